/*
 * Stand-in for quick.dbtable.DBTable (Quicktable): a Swing table bound to a JDBC query. It connects
 * (a given Connection, or a driver class and URL), runs the select SQL, shows the rows, lets the
 * user edit, add and delete them, and saves through the update, insert and delete SQL the caller
 * adds. Each SQL comes with the 1-based table columns bound to its parameters, e.g.
 * addUpdateSql("update T set A=?,B=? where ID=?", "2,3,1"). Several SQL of one kind all run.
 * Edits stay pending until save(); insert(Vector) and deletions reach the database at once.
 */
package quick.dbtable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;

public class DBTable extends JPanel {

    private final Model model = new Model();
    private final JTable table;
    private final List<Column> columns = new ArrayList<>();
    private Connection connection;
    private boolean ownConnection;
    private String driver, url, selectSql;
    private final List<String[]> updateSql = new ArrayList<>(), insertSql = new ArrayList<>(), deleteSql = new ArrayList<>();
    private final List<DBTableErrorListener> errorListeners = new ArrayList<>();
    private final List<DBTableCellListener> cellListeners = new ArrayList<>();
    private final List<DatabaseChangeListener> changeListeners = new ArrayList<>();
    private boolean editable;
    private CellPropertiesModel cellProperties;
    private Skin skin;
    private JPanel controlPanel;
    private int controlButtons = 3;

    public DBTable() {
        super(new BorderLayout());
        table = new JTable(model, new DefaultTableColumnModel());
        table.setAutoCreateColumnsFromModel(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setDefaultRenderer(Object.class, new Renderer());
        table.setDefaultEditor(Object.class, new DefaultCellEditor(new JTextField()) {
            public Component getTableCellEditorComponent(JTable t, Object v, boolean sel, int row, int viewCol) {
                Object shown = v == null ? null : display(v, t.convertColumnIndexToModel(viewCol));
                return super.getTableCellEditorComponent(t, shown == null ? "" : shown.toString(), sel, row, viewCol);
            }
        });
        table.setFont(getFont());
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    // ---- connection and SQL

    public void setConnection(Connection connection) {
        this.connection = connection;
        ownConnection = false;
    }

    public void setDatabaseDriver(String driver) {
        this.driver = driver;
    }

    public void setJdbcUrl(String url) {
        this.url = url;
    }

    public void setSelectSql(String sql) {
        selectSql = sql;
    }

    public String getSelectSql() {
        return selectSql;
    }

    public void addUpdateSql(String sql, String columnIndexes) {
        updateSql.add(new String[] {sql, columnIndexes});
    }

    public void addInsertSql(String sql, String columnIndexes) {
        insertSql.add(new String[] {sql, columnIndexes});
    }

    public void addDeleteSql(String sql, String columnIndexes) {
        deleteSql.add(new String[] {sql, columnIndexes});
    }

    public void clearAllUpdateSql() {
        updateSql.clear();
    }

    public void clearAllInsertSql() {
        insertSql.clear();
    }

    public void clearAllDeleteSql() {
        deleteSql.clear();
    }

    private Connection connection() throws SQLException {
        if (connection != null) return connection;
        if (url == null) throw new SQLException("DBTable: no connection and no JDBC URL");
        if (driver != null) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                if (!error(2, "JDBC driver not found: " + driver, e)) System.err.println("JDBC driver not found: " + driver);
            }
        }
        connection = DriverManager.getConnection(url);
        ownConnection = true;
        return connection;
    }

    /** Closes the connection if the table opened it from the URL; a given connection stays open. */
    public void close() throws SQLException {
        if (ownConnection && connection != null) connection.close();
        if (ownConnection) connection = null;
    }

    // ---- columns and rows

    /** Builds the columns (headers, SQL types) from the select SQL's result. */
    public void createColumnModelFromQuery() throws SQLException {
        try (Statement st = connection().createStatement(); ResultSet rs = st.executeQuery(selectSql)) {
            buildColumns(rs.getMetaData());
        }
    }

    private void buildColumns(ResultSetMetaData md) throws SQLException {
        for (Column c : columns) table.removeColumn(c);
        columns.clear();
        model.names.clear();
        for (int i = 1; i <= md.getColumnCount(); i++) {
            String name = md.getColumnLabel(i);
            model.names.add(name);
            Column c = new Column(i - 1, name, md.getColumnType(i));
            columns.add(c);
            table.addColumn(c);
        }
        model.rows.clear();
        model.fireTableStructureChanged();
        applySkin();
    }

    public Column getColumn(int index) {
        return columns.get(index);
    }

    public JTable getTable() {
        return table;
    }

    /** Runs the select SQL again and shows its rows; edits not saved are dropped. */
    public void refresh() throws SQLException {
        if (table.isEditing()) table.getCellEditor().cancelCellEditing();
        try (Statement st = connection().createStatement(); ResultSet rs = st.executeQuery(selectSql)) {
            ResultSetMetaData md = rs.getMetaData();
            if (columns.size() != md.getColumnCount()) buildColumns(md);
            List<Object[]> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] r = new Object[md.getColumnCount()];
                for (int i = 0; i < r.length; i++) r[i] = rs.getObject(i + 1);
                rows.add(r);
            }
            model.rows.clear();
            model.rows.addAll(rows);
            model.changed.clear();
            model.added.clear();
            model.fireTableDataChanged();
        }
    }

    /** Adds a row with these values (one per column, in order) and inserts it into the database. */
    public void insert(Vector row) {
        Object[] r = new Object[columns.size()];
        for (int i = 0; i < r.length && i < row.size(); i++) {
            try {
                r[i] = convert(row.get(i), i);
            } catch (RuntimeException e) {
                r[i] = row.get(i);
            }
        }
        model.rows.add(r);
        int at = model.rows.size() - 1;
        model.fireTableRowsInserted(at, at);
        if (run(insertSql, r)) model.fireTableRowsUpdated(at, at);
        else model.added.add(r);
    }

    /** Writes the pending new and edited rows. */
    public void save() {
        if (table.isEditing()) table.getCellEditor().stopCellEditing();
        for (Object[] r : new ArrayList<>(model.rows)) {
            boolean ok = true;
            if (model.added.contains(r)) {
                ok = run(insertSql, r);
                if (ok) model.added.remove(r);
            } else if (model.changed.contains(r)) {
                ok = run(updateSql, r);
                if (ok) model.changed.remove(r);
            }
            if (!ok) return;
        }
    }

    private void deleteSelected() {
        int row = table.getSelectedRow();
        if (row < 0) return;
        for (DatabaseChangeListener l : changeListeners) if (!l.beforeDelete(row)) return;
        Object[] r = model.rows.get(row);
        if (!model.added.contains(r) && !run(deleteSql, r)) return;
        model.rows.remove(row);
        model.added.remove(r);
        model.changed.remove(r);
        model.fireTableRowsDeleted(row, row);
        for (DatabaseChangeListener l : changeListeners) l.afterDelete(row);
    }

    private void newRow() {
        boolean own = true;
        for (DatabaseChangeListener l : changeListeners) own &= l.onNewButtonClick();
        if (!own || !editable) return;
        Object[] r = new Object[columns.size()];
        model.rows.add(r);
        model.added.add(r);
        int at = model.rows.size() - 1;
        model.fireTableRowsInserted(at, at);
        table.changeSelection(at, 0, false, false);
    }

    /** Runs each SQL of one kind on a row; false (after telling the error listeners) on failure. */
    private boolean run(List<String[]> sqls, Object[] row) {
        try {
            Connection con = connection();
            for (String[] sql : sqls) {
                try (PreparedStatement ps = con.prepareStatement(sql[0])) {
                    String[] idx = sql[1].trim().isEmpty() ? new String[0] : sql[1].split(",");
                    for (int k = 0; k < idx.length; k++) ps.setObject(k + 1, row[Integer.parseInt(idx[k].trim()) - 1]);
                    ps.executeUpdate();
                }
            }
            return true;
        } catch (SQLException e) {
            if (!error(3, e.getMessage(), e)) e.printStackTrace();
            return false;
        }
    }

    private boolean error(int id, String message, Exception e) {
        boolean handled = false;
        for (DBTableErrorListener l : errorListeners) handled |= l.errorOccured(id, message, e);
        return handled;
    }

    // ---- conversion of shown or typed values

    /** Converts a typed or given value to the column's type; IllegalArgumentException when it does not fit. */
    private Object convert(Object v, int col) {
        Column c = columns.get(col);
        if (c.dataMap != null && v instanceof String) v = c.dataMap.convertDataToStore(v);
        if (v == null) return null;
        switch (c.type) {
        case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.BIGINT:
            if (v instanceof String && ((String) v).trim().isEmpty()) return null;
            double d = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
            if (d != Math.rint(d)) throw new IllegalArgumentException("not a whole number: " + v);
            check(c, d);
            return c.type == Types.BIGINT ? (Object) (long) d : (Object) (int) d;
        case Types.DOUBLE: case Types.FLOAT: case Types.REAL: case Types.NUMERIC: case Types.DECIMAL:
            if (v instanceof String && ((String) v).trim().isEmpty()) return null;
            double x = v instanceof Number ? ((Number) v).doubleValue() : Double.parseDouble(v.toString().trim());
            check(c, x);
            if (c.scale >= 0 && !Double.isNaN(x) && !Double.isInfinite(x))
                x = new BigDecimal(x).setScale(c.scale, RoundingMode.HALF_UP).doubleValue();
            return x;
        case Types.BIT: case Types.BOOLEAN:
            return v instanceof Boolean ? v : Boolean.valueOf(v.toString().trim());
        default:
            return v;
        }
    }

    private static void check(Column c, double d) {
        if (!c.signed && d < 0) throw new IllegalArgumentException("negative value not allowed");
    }

    private Object display(Object v, int col) {
        Column c = columns.get(col);
        if (c.choices != null) {
            Object shown = choice(c.choices, v);
            if (shown != null) return shown;
        }
        if (c.dataMap != null) return c.dataMap.convertDataToDisplay(v);
        return v;
    }

    private static Object choice(Map<?, ?> choices, Object key) {
        if (key == null) return null;
        Object shown = choices.get(key);
        if (shown == null)
            for (Map.Entry<?, ?> e : choices.entrySet())
                if (e.getKey().toString().equals(key.toString())) return e.getValue();
        return shown;
    }

    // ---- look and editing

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (controlPanel != null) createControlPanel(controlButtons);
    }

    public void setCellPropertiesModel(CellPropertiesModel cellProperties) {
        this.cellProperties = cellProperties;
        table.repaint();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        applySkin();
    }

    private void applySkin() {
        if (skin == null) return;
        if (skin.get("Quicktable.tableFont") instanceof Font) setFont((Font) skin.get("Quicktable.tableFont"));
        if (skin.get("Quicktable.headerFont") instanceof Font) table.getTableHeader().setFont((Font) skin.get("Quicktable.headerFont"));
        if (controlPanel != null && skin.get("Quicktable.navigationFont") instanceof Font)
            for (Component b : controlPanel.getComponents()) b.setFont((Font) skin.get("Quicktable.navigationFont"));
    }

    public void setFont(Font font) {
        super.setFont(font);
        if (table != null && font != null) {
            table.setFont(font);
            table.setRowHeight(Math.max(16, getFontMetrics(font).getHeight() + 4));
        }
    }

    /** Shows the column's values through the table (key to shown text), editing them with a list. */
    public void setCellComponent(Column c, int componentType, Hashtable values) {
        setCellComponent(c, componentType, values, false);
    }

    /** As above; listEditable lets the user type values not in the list. */
    public void setCellComponent(Column c, int componentType, Hashtable values, boolean listEditable) {
        c.choices = values;
        c.choicesEditable = listEditable;
        Map<Object, Object> sorted = new TreeMap<>((a, b) -> a instanceof Comparable && a.getClass() == b.getClass()
                ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString()));
        sorted.putAll(values);
        JComboBox<Object> box = new JComboBox<>(sorted.values().toArray());
        box.setEditable(listEditable);
        c.setCellEditor(new DefaultCellEditor(box) {
            public Component getTableCellEditorComponent(JTable t, Object value, boolean sel, int row, int col) {
                return super.getTableCellEditorComponent(t, choice(values, value), sel, row, col);
            }

            public Object getCellEditorValue() {
                Object shown = super.getCellEditorValue();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) values).entrySet()) if (e.getValue().equals(shown)) return e.getKey();
                return shown;
            }
        });
    }

    /** Ctrl+C copies the selected cells as tab separated text, Ctrl+V pastes such text from the selected cell on. */
    public void enableExcelCopyPaste() {
        int ctrl = Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx();
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_C, ctrl), "dbtCopy");
        table.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_V, ctrl), "dbtPaste");
        table.getActionMap().put("dbtCopy", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                StringBuilder b = new StringBuilder();
                for (int r : table.getSelectedRows()) {
                    int[] cols = table.getSelectedColumns();
                    for (int k = 0; k < cols.length; k++) {
                        Object v = table.getValueAt(r, cols[k]);
                        Object shown = v == null ? "" : display(v, table.convertColumnIndexToModel(cols[k]));
                        b.append(k > 0 ? "\t" : "").append(shown == null ? "" : shown);
                    }
                    b.append('\n');
                }
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(b.toString()), null);
            }
        });
        table.getActionMap().put("dbtPaste", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                int r0 = Math.max(0, table.getSelectedRow()), c0 = Math.max(0, table.getSelectedColumn());
                try {
                    String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
                    String[] lines = text.split("\r?\n");
                    for (int i = 0; i < lines.length && r0 + i < table.getRowCount(); i++) {
                        String[] cells = lines[i].split("\t", -1);
                        for (int k = 0; k < cells.length && c0 + k < table.getColumnCount(); k++)
                            if (table.isCellEditable(r0 + i, c0 + k)) table.setValueAt(cells[k], r0 + i, c0 + k);
                    }
                } catch (Exception ex) {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });
    }

    // ---- control panel, find, print

    public void createControlPanel() {
        createControlPanel(3);
    }

    /** buttons: 1 navigation (first, previous, next, last), 2 editing (new, delete, save), 3 both. */
    public void createControlPanel(int buttons) {
        if (controlPanel != null) remove(controlPanel);
        controlButtons = buttons;
        controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        if ((buttons & 1) != 0) {
            button("|<", "First row", () -> go(0));
            button("<", "Previous row", () -> go(table.getSelectedRow() - 1));
            button(">", "Next row", () -> go(table.getSelectedRow() + 1));
            button(">|", "Last row", () -> go(table.getRowCount() - 1));
        }
        if ((buttons & 2) != 0) {
            button("New", "Add a row", this::newRow).setEnabled(editable);
            button("Delete", "Delete the selected row", this::deleteSelected).setEnabled(editable);
            button("Save", "Save the changes", this::save).setEnabled(editable);
        }
        add(controlPanel, BorderLayout.SOUTH);
        applySkin();
        revalidate();
    }

    private JButton button(String text, String tip, Runnable action) {
        JButton b = new JButton(text);
        b.setToolTipText(tip);
        b.addActionListener(e -> action.run());
        controlPanel.add(b);
        return b;
    }

    private void go(int row) {
        if (table.getRowCount() == 0) return;
        row = Math.max(0, Math.min(table.getRowCount() - 1, row));
        table.changeSelection(row, Math.max(0, table.getSelectedColumn()), false, false);
    }

    /** Asks for a text and selects the next cell (after the selected one) that shows it. */
    public void doFind() {
        String what = JOptionPane.showInputDialog(this, "Find:");
        if (what == null || what.isEmpty()) return;
        int rows = table.getRowCount(), cols = table.getColumnCount(), n = rows * cols;
        int start = Math.max(0, table.getSelectedRow()) * cols + Math.max(0, table.getSelectedColumn());
        for (int k = 1; k <= n; k++) {
            int at = (start + k) % n, r = at / cols, c = at % cols;
            if (shown(r, c).toLowerCase().contains(what.toLowerCase())) {
                table.changeSelection(r, c, false, false);
                return;
            }
        }
        JOptionPane.showMessageDialog(this, "\"" + what + "\" not found.");
    }

    /** Asks for a text and its replacement and replaces it in every editable cell. */
    public void doFindAndReplace() {
        String what = JOptionPane.showInputDialog(this, "Find:");
        if (what == null || what.isEmpty()) return;
        String with = JOptionPane.showInputDialog(this, "Replace \"" + what + "\" with:");
        if (with == null) return;
        int count = 0;
        for (int r = 0; r < table.getRowCount(); r++)
            for (int c = 0; c < table.getColumnCount(); c++)
                if (table.isCellEditable(r, c) && shown(r, c).contains(what)) {
                    table.setValueAt(shown(r, c).replace(what, with), r, c);
                    count++;
                }
        JOptionPane.showMessageDialog(this, count + " cell(s) replaced.");
    }

    private String shown(int row, int viewCol) {
        Object v = table.getValueAt(row, viewCol);
        Object s = v == null ? null : display(v, table.convertColumnIndexToModel(viewCol));
        return s == null ? "" : s.toString();
    }

    public void print() {
        try {
            table.print();
        } catch (PrinterException e) {
            JOptionPane.showMessageDialog(this, "Printing failed: " + e.getMessage());
        }
    }

    /** Shows the printed pages, each width x height points, with a button to print them. */
    public void printPreview(int width, int height) {
        Printable p = table.getPrintable(JTable.PrintMode.FIT_WIDTH, null, null);
        PageFormat pf = new PageFormat();
        Paper paper = new Paper();
        paper.setSize(width, height);
        paper.setImageableArea(36, 36, width - 72, height - 72);
        pf.setPaper(paper);
        JPanel pages = new JPanel();
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        try {
            for (int i = 0; i < 500; i++) {
                BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = img.createGraphics();
                g.setColor(java.awt.Color.white);
                g.fillRect(0, 0, width, height);
                int res = p.print(g, pf, i);
                g.dispose();
                if (res != Printable.PAGE_EXISTS) break;
                pages.add(new JLabel(new ImageIcon(img)));
            }
        } catch (PrinterException e) {
            pages.add(new JLabel(e.getMessage()));
        }
        JDialog d = new JDialog(SwingUtilities.getWindowAncestor(this), "Print preview");
        d.add(new JScrollPane(pages), BorderLayout.CENTER);
        JButton b = new JButton("Print");
        b.addActionListener(e -> print());
        d.add(b, BorderLayout.SOUTH);
        d.setSize(width + 40, Math.min(height + 80, 800));
        d.setVisible(true);
    }

    // ---- listeners

    public void addDBTableErrorListener(DBTableErrorListener l) {
        if (!errorListeners.contains(l)) errorListeners.add(l);
    }

    public void addTableCellListener(DBTableCellListener l) {
        if (!cellListeners.contains(l)) cellListeners.add(l);
    }

    public void addDatabaseChangeListener(DatabaseChangeListener l) {
        if (!changeListeners.contains(l)) changeListeners.add(l);
    }

    // ---- model and renderer

    private final class Model extends AbstractTableModel {
        final List<String> names = new ArrayList<>();
        final List<Object[]> rows = new ArrayList<>();
        final Set<Object[]> changed = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        final Set<Object[]> added = Collections.newSetFromMap(new java.util.IdentityHashMap<>());

        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return names.size();
        }

        public String getColumnName(int col) {
            return names.get(col);
        }

        public Object getValueAt(int row, int col) {
            return rows.get(row)[col];
        }

        public boolean isCellEditable(int row, int col) {
            return editable && !columns.get(col).readOnly;
        }

        public void setValueAt(Object value, int row, int col) {
            Object[] r = rows.get(row);
            Object v;
            try {
                v = convert(value, col);
            } catch (RuntimeException e) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            for (DBTableCellListener l : cellListeners) v = l.cellValueChanged(row, col, r[col], v);
            r[col] = v;
            if (!added.contains(r)) changed.add(r);
            fireTableCellUpdated(row, col);
        }
    }

    private final class Renderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable t, Object value, boolean sel, boolean focus, int row, int viewCol) {
            int col = t.convertColumnIndexToModel(viewCol);
            Object shown = value == null ? null : display(value, col);
            super.getTableCellRendererComponent(t, shown, sel, focus, row, viewCol);
            Font f = cellProperties == null ? null : cellProperties.getFont(row, col);
            setFont(f != null ? f : t.getFont());
            int align = cellProperties == null ? -1 : cellProperties.getAlignment(row, col);
            setHorizontalAlignment(align >= 0 ? align : value instanceof Number ? SwingConstants.RIGHT : SwingConstants.LEFT);
            return this;
        }
    }
}
