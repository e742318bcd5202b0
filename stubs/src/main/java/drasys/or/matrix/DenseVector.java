/* Stand-in for drasys.or.matrix.DenseVector (DRA Systems OR-Objects): a growable vector of doubles. */
package drasys.or.matrix;

public class DenseVector {

    double[] v;

    public DenseVector() {
        v = new double[0];
    }

    public DenseVector(int size) {
        v = new double[size];
    }

    public DenseVector(double[] values) {
        v = values.clone();
    }

    public int size() {
        return v.length;
    }

    public double elementAt(int i) {
        return v[i];
    }

    public void setElementAt(int i, double value) {
        v[i] = value;
    }

    /** Keeps the entries that still fit; new ones are zero. */
    public void setSize(int size) {
        v = java.util.Arrays.copyOf(v, size);
    }

    public String toString() {
        return java.util.Arrays.toString(v);
    }
}
