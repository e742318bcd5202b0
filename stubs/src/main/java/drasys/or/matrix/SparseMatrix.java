/*
 * Stand-in for drasys.or.matrix.SparseMatrix (DRA Systems OR-Objects): a resizable matrix that stores
 * only its non-null entries (those above the epsilon in size), one hash map per row.
 */
package drasys.or.matrix;

import java.util.HashMap;
import java.util.Map;

public class SparseMatrix {

    private int rows, columns;
    private Map<Integer, Double>[] data;
    private double epsilon = 0.0;

    public SparseMatrix(int rows, int columns) {
        setSize(rows, columns);
    }

    public SparseMatrix(double[][] values) {
        this(values.length, values.length == 0 ? 0 : values[0].length);
        for (int i = 0; i < rows; i++)
            for (int j = 0; j < columns; j++) setElementAt(i, j, values[i][j]);
    }

    public int sizeOfRows() {
        return rows;
    }

    public int sizeOfColumns() {
        return columns;
    }

    /** Entries no larger than epsilon in size are not stored (they read as zero). */
    public void setEpsilon(double epsilon) {
        this.epsilon = epsilon;
    }

    public double elementAt(int row, int column) {
        check(row, column);
        Double d = data[row].get(column);
        return d == null ? 0.0 : d;
    }

    public void setElementAt(int row, int column, double value) {
        check(row, column);
        if (Math.abs(value) <= epsilon) data[row].remove(column);
        else data[row].put(column, value);
    }

    /** True where no entry is stored. */
    public boolean isNull(int row, int column) {
        check(row, column);
        return !data[row].containsKey(column);
    }

    /** Keeps the entries that still fit. */
    @SuppressWarnings("unchecked")
    public void setSize(int rows, int columns) {
        Map<Integer, Double>[] n = new Map[rows];
        for (int i = 0; i < rows; i++) {
            n[i] = new HashMap<>();
            if (data != null && i < data.length)
                for (Map.Entry<Integer, Double> e : data[i].entrySet())
                    if (e.getKey() < columns) n[i].put(e.getKey(), e.getValue());
        }
        data = n;
        this.rows = rows;
        this.columns = columns;
    }

    /** The stored entries of one row, column to value (read only use). */
    public Map<Integer, Double> row(int row) {
        return data[row];
    }

    /** A dense copy, for the algebra classes. */
    public double[][] toArray() {
        double[][] a = new double[rows][columns];
        for (int i = 0; i < rows; i++)
            for (Map.Entry<Integer, Double> e : data[i].entrySet()) a[i][e.getKey()] = e.getValue();
        return a;
    }

    private void check(int row, int column) {
        if (row < 0 || row >= rows || column < 0 || column >= columns)
            throw new IndexOutOfBoundsException("(" + row + "," + column + ") outside " + rows + "x" + columns);
    }
}
