/*
 * Stand-in for quick.dbtable.Column (Quicktable): a table column with the settings DBTable uses when
 * it shows and converts values (SQL type, scale, sign, read only, shown or hidden, data map).
 */
package quick.dbtable;

import java.util.Hashtable;

import javax.swing.table.TableColumn;

public class Column extends TableColumn {

    int type;
    int precision;
    int scale = -1;
    boolean signed = true;
    boolean readOnly;
    boolean visible = true;
    DataMap dataMap;
    Hashtable<?, ?> choices;
    boolean choicesEditable;
    private int shownWidth = 75;

    Column(int modelIndex, String header, int sqlType) {
        super(modelIndex);
        setHeaderValue(header);
        type = sqlType;
    }

    /** A java.sql.Types code; edited text is converted to it. */
    public void setType(int type) {
        this.type = type;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /** Decimals kept of an edited number. */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /** false: negative numbers are refused. */
    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setDataMap(DataMap dataMap) {
        this.dataMap = dataMap;
    }

    /** A hidden column keeps its data (the SQL can still use it) but takes no width. */
    public void setVisible(boolean visible) {
        if (visible == this.visible) return;
        this.visible = visible;
        if (!visible) {
            shownWidth = getPreferredWidth();
            setMinWidth(0);
            setMaxWidth(0);
            super.setPreferredWidth(0);
            setWidth(0);
        } else {
            setMaxWidth(Integer.MAX_VALUE);
            setMinWidth(15);
            super.setPreferredWidth(shownWidth);
            setWidth(shownWidth);
        }
    }

    public void setPreferredWidth(int width) {
        if (visible) super.setPreferredWidth(width);
        else shownWidth = width;
    }
}
