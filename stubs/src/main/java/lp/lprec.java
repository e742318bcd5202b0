/*
 * Stand-in for lp.lprec of the old Java port of lp_solve 3: the model (columns 1..n, rows 1..m,
 * row 0 is the objective) and, after solve, its results.
 */
package lp;

import java.util.ArrayList;
import java.util.List;

public class lprec {

    final int columns;
    final List<double[]> rows = new ArrayList<>();
    final List<Short> types = new ArrayList<>();
    final List<Double> rhs = new ArrayList<>();
    double[] objective;
    final double[] lower;
    boolean maximise;
    /** [0] objective, [1..m] row activities, [m+1..m+n] the columns */
    double[] best;
    /** [1..m] row duals */
    double[] duals;

    public lprec(int rows, int columns) {
        this.columns = columns;
        objective = new double[columns + 1];
        lower = new double[columns + 1];
        for (int i = 0; i < rows; i++) {
            this.rows.add(new double[columns + 1]);
            types.add(constant.LE);
            rhs.add(0.0);
        }
    }

    public int getRows() {
        return rows.size();
    }

    public double getBestSolution(int index) {
        return best[index];
    }

    public double getDuals(int row) {
        return duals[row];
    }
}
