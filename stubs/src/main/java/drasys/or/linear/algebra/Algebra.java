/* Stand-in for drasys.or.linear.algebra.Algebra: the vector and matrix-vector products the callers use. */
package drasys.or.linear.algebra;

import java.util.Map;

import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

public class Algebra {

    /** A x */
    public DenseVector multiply(SparseMatrix a, DenseVector x) throws AlgebraException {
        if (a.sizeOfColumns() != x.size())
            throw new AlgebraException("matrix has " + a.sizeOfColumns() + " columns, vector " + x.size() + " entries");
        DenseVector r = new DenseVector(a.sizeOfRows());
        for (int i = 0; i < a.sizeOfRows(); i++) {
            double s = 0.0;
            for (Map.Entry<Integer, Double> e : a.row(i).entrySet()) s += e.getValue() * x.elementAt(e.getKey());
            r.setElementAt(i, s);
        }
        return r;
    }

    /** x' A, as a vector */
    public DenseVector multiply(DenseVector x, SparseMatrix a) throws AlgebraException {
        if (a.sizeOfRows() != x.size())
            throw new AlgebraException("matrix has " + a.sizeOfRows() + " rows, vector " + x.size() + " entries");
        DenseVector r = new DenseVector(a.sizeOfColumns());
        for (int i = 0; i < a.sizeOfRows(); i++)
            for (Map.Entry<Integer, Double> e : a.row(i).entrySet())
                r.setElementAt(e.getKey(), r.elementAt(e.getKey()) + x.elementAt(i) * e.getValue());
        return r;
    }

    public DenseVector add(DenseVector a, DenseVector b) throws AlgebraException {
        return combine(a, b, 1.0);
    }

    public DenseVector subtract(DenseVector a, DenseVector b) throws AlgebraException {
        return combine(a, b, -1.0);
    }

    /** The scalar (dot) product. */
    public double scalerProduct(DenseVector a, DenseVector b) throws AlgebraException {
        same(a, b);
        double s = 0.0;
        for (int i = 0; i < a.size(); i++) s += a.elementAt(i) * b.elementAt(i);
        return s;
    }

    private static DenseVector combine(DenseVector a, DenseVector b, double f) throws AlgebraException {
        same(a, b);
        DenseVector r = new DenseVector(a.size());
        for (int i = 0; i < a.size(); i++) r.setElementAt(i, a.elementAt(i) + f * b.elementAt(i));
        return r;
    }

    private static void same(DenseVector a, DenseVector b) throws AlgebraException {
        if (a.size() != b.size()) throw new AlgebraException("vector sizes " + a.size() + " and " + b.size() + " differ");
    }
}
