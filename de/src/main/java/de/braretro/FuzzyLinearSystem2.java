package de.braretro;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Linear system A x = b with a crisp matrix A and a triangular fuzzy right-hand side: each row of
 * b is (low, middle, high). The solution is x = A^-1 b by the extension principle: the middle
 * column is the crisp solution of the middle values, and each bound adds, term by term, the
 * smaller (low) or larger (high) of A^-1_ij b_low_j and A^-1_ij b_high_j.
 */
class FuzzyLinearSystem2 {

    FuzzyLinearSystem2() {
    }

    double[][] solveSystem(double[][] A, double[][] b) {
        int n = A.length;
        // A must be square and non-singular, or the LU solver throws SingularMatrixException.
        RealMatrix inv = new LUDecomposition(new Array2DRowRealMatrix(A)).getSolver().getInverse();
        double[][] x = new double[n][3];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                double a = inv.getEntry(i, j);
                // A negative inverse entry swaps which bound gives the smaller product. Example: a
                // = -2 and b = (1, 2, 3) give lo -2 and hi -6, so -6 goes to the low bound.
                double lo = a * b[j][0], hi = a * b[j][2];
                x[i][0] += Math.min(lo, hi);
                x[i][1] += a * b[j][1];
                x[i][2] += Math.max(lo, hi);
            }
        }
        return x;
    }
}
