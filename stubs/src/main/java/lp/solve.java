/*
 * Stand-in for lp.solve of the old Java port of lp_solve 3: builds an lprec and solves it with ojAlgo.
 * Columns have lower bound 0 unless set_lowbo changes it, and no upper bound. Duals are
 * d(objective)/d(right-hand side).
 */
package lp;

import java.util.StringTokenizer;

import stubs.opt.LpQp;

public class solve implements constant {

    private static final int OPTIMAL = 0, INFEASIBLE = 2, UNBOUNDED = 3, FAILURE = 4;

    /** row[1..n] are the objective's coefficients. */
    public void set_obj_fn(lprec lp, double[] row) {
        lp.objective = new double[lp.columns + 1];
        System.arraycopy(row, 1, lp.objective, 1, Math.min(lp.columns, row.length - 1));
    }

    /** The coefficients of columns 1..n, separated by blanks. */
    public void str_set_obj_fn(lprec lp, String row) {
        set_obj_fn(lp, parse(lp, row));
    }

    public void set_minim(lprec lp) {
        lp.maximise = false;
    }

    public void set_maxim(lprec lp) {
        lp.maximise = true;
    }

    public void set_lowbo(lprec lp, int column, double value) {
        lp.lower[column] = value;
    }

    /** row[1..n] are the coefficients; type is LE, EQ or GE. */
    public void add_constraint(lprec lp, double[] row, short type, double rhs) {
        if (type != LE && type != EQ && type != GE) throw new IllegalArgumentException("row type " + type);
        double[] r = new double[lp.columns + 1];
        System.arraycopy(row, 1, r, 1, Math.min(lp.columns, row.length - 1));
        lp.rows.add(r);
        lp.types.add(type);
        lp.rhs.add(rhs);
    }

    public void str_add_constraint(lprec lp, String row, short type, double rhs) {
        add_constraint(lp, parse(lp, row), type, rhs);
    }

    /** Copies row number rowNr (0 = objective) into row[1..n]. */
    public void get_row(lprec lp, int rowNr, double[] row) {
        double[] r = rowNr == 0 ? lp.objective : lp.rows.get(rowNr - 1);
        row[0] = 0.0;
        System.arraycopy(r, 1, row, 1, Math.min(lp.columns, row.length - 1));
    }

    /** Returns 0 when optimal, else 2 infeasible, 3 unbounded, 4 failure (results then all zero). */
    public int solve(lprec lp) {
        int n = lp.columns, m = lp.rows.size();
        double[] c = new double[n], l = new double[n], u = new double[n];
        double[][] a = new double[m][n];
        double[] lo = new double[m], hi = new double[m];
        for (int j = 0; j < n; j++) {
            c[j] = lp.objective[j + 1];
            l[j] = lp.lower[j + 1];
            u[j] = Double.POSITIVE_INFINITY;
        }
        for (int i = 0; i < m; i++) {
            System.arraycopy(lp.rows.get(i), 1, a[i], 0, n);
            short t = lp.types.get(i);
            double r = lp.rhs.get(i);
            lo[i] = t == LE ? Double.NEGATIVE_INFINITY : r;
            hi[i] = t == GE ? Double.POSITIVE_INFINITY : r;
        }
        LpQp.Result r = LpQp.solve(null, c, a, lo, hi, l, u, lp.maximise, true);
        lp.best = new double[1 + m + n];
        lp.duals = new double[m + 1];
        if (!r.optimal) {
            return r.state.startsWith("INFEASIBLE") ? INFEASIBLE : r.state.startsWith("UNBOUNDED") ? UNBOUNDED : FAILURE;
        }
        lp.best[0] = r.value;
        for (int i = 0; i < m; i++) {
            double s = 0.0;
            for (int j = 0; j < n; j++) s += a[i][j] * r.x[j];
            lp.best[1 + i] = s;
        }
        System.arraycopy(r.x, 0, lp.best, 1 + m, n);
        System.arraycopy(r.rowDuals, 0, lp.duals, 1, m);
        return OPTIMAL;
    }

    private static double[] parse(lprec lp, String row) {
        double[] r = new double[lp.columns + 1];
        StringTokenizer st = new StringTokenizer(row);
        for (int j = 1; j <= lp.columns && st.hasMoreTokens(); j++) r[j] = Double.parseDouble(st.nextToken());
        return r;
    }
}
