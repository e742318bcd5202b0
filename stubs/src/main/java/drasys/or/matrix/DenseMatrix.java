/* Stand-in for drasys.or.matrix.DenseMatrix (DRA Systems OR-Objects): a resizable dense matrix. */
package drasys.or.matrix;

public class DenseMatrix {

    double[][] m;

    public DenseMatrix(int rows, int columns) {
        m = new double[rows][columns];
    }

    public DenseMatrix(double[][] values) {
        m = new double[values.length][];
        for (int i = 0; i < values.length; i++) m[i] = values[i].clone();
    }

    public double elementAt(int row, int column) {
        return m[row][column];
    }

    public void setElementAt(int row, int column, double value) {
        m[row][column] = value;
    }

    /** Keeps the entries that still fit; new ones are zero. */
    public void setSize(int rows, int columns) {
        double[][] n = new double[rows][columns];
        for (int i = 0; i < Math.min(rows, m.length); i++)
            System.arraycopy(m[i], 0, n[i], 0, Math.min(columns, m[i].length));
        m = n;
    }

    /** A copy of the entries, for the algebra classes. */
    public double[][] toArray() {
        return new DenseMatrix(m).m;
    }
}
