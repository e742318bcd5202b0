/*
 * Stand-in for drasys.or.linear.algebra.CroutPivot: LU factors (with pivoting) of a square matrix,
 * taken when constructed, through commons-math3's LUDecomposition.
 */
package drasys.or.linear.algebra;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;

import drasys.or.matrix.DenseMatrix;
import drasys.or.matrix.DenseVector;
import drasys.or.matrix.SparseMatrix;

public class CroutPivot {

    private final DecompositionSolver solver;
    private final int n;

    public CroutPivot(SparseMatrix a) throws AlgebraException {
        this(a.toArray());
    }

    public CroutPivot(DenseMatrix a) throws AlgebraException {
        this(a.toArray());
    }

    private CroutPivot(double[][] a) throws AlgebraException {
        n = a.length;
        if (n == 0 || a[0].length != n) throw new AlgebraException("matrix is not square");
        solver = new LUDecomposition(new Array2DRowRealMatrix(a, false)).getSolver();
        if (!solver.isNonSingular()) throw new AlgebraException("matrix is singular");
    }

    /** Solves A x = b. */
    public DenseVector solveEquations(DenseVector b) throws AlgebraException {
        if (b.size() != n) throw new AlgebraException("vector has " + b.size() + " entries, matrix " + n + " rows");
        double[] rhs = new double[n];
        for (int i = 0; i < n; i++) rhs[i] = b.elementAt(i);
        return new DenseVector(solver.solve(new ArrayRealVector(rhs, false)).toArray());
    }

    public DenseMatrix computeInverse() throws AlgebraException {
        return new DenseMatrix(solver.getInverse().getData());
    }
}
