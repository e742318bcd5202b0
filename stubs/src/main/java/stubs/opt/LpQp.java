/*
 * Shared helper of the stand-ins for lp.* (lp_solve port), drasys.or.mp.* and ilog.* (CPLEX);
 * not a stand-in itself. Solves
 *     min or max  1/2 x'Qx + c'x   over   lo <= A x <= hi,  l <= x <= u
 * with ojAlgo and reports each row's dual as d(objective)/d(right-hand side).
 * Linear problems: ojAlgo's model for x, and the dual linear program for the duals.
 * Quadratic problems: ojAlgo's convex solver, whose multipliers give the duals.
 */
package stubs.opt;

import java.util.ArrayList;
import java.util.List;

import org.ojalgo.matrix.store.MatrixStore;
import org.ojalgo.matrix.store.Primitive64Store;
import org.ojalgo.optimisation.Expression;
import org.ojalgo.optimisation.ExpressionsBasedModel;
import org.ojalgo.optimisation.Optimisation;
import org.ojalgo.optimisation.Variable;
import org.ojalgo.optimisation.convex.ConvexSolver;

public final class LpQp {

    /** Bounds at or beyond this size count as infinite (CPLEX's and lp_solve's own convention). */
    public static final double INF = 1e20;

    public static final class Result {
        public final boolean optimal;
        public final String state;
        public final double value;
        public final double[] x;
        public final double[] rowDuals;

        Result(boolean optimal, String state, double value, double[] x, double[] rowDuals) {
            this.optimal = optimal;
            this.state = state;
            this.value = value;
            this.x = x;
            this.rowDuals = rowDuals;
        }
    }

    private LpQp() {
    }

    /**
     * q may be null (linear). a has one row per constraint, lo/hi their sides (infinite where
     * absent), l/u the variable bounds. Duals are computed only when wanted.
     */
    public static Result solve(double[][] q, double[] c, double[][] a, double[] lo, double[] hi,
            double[] l, double[] u, boolean maximise, boolean wantDuals) {
        int n = c.length;
        boolean quadratic = false;
        if (q != null)
            for (double[] row : q)
                for (double v : row)
                    if (v != 0.0) quadratic = true;
        double s = maximise ? -1.0 : 1.0;
        double[] cc = new double[n];
        for (int j = 0; j < n; j++) cc[j] = s * c[j];
        double[][] qq = null;
        if (quadratic) {
            qq = new double[n][n];
            for (int i = 0; i < n; i++)
                for (int j = 0; j < n; j++) qq[i][j] = s * 0.5 * (q[i][j] + q[j][i]);
        }
        Result r = quadratic ? convex(qq, cc, a, lo, hi, l, u) : linear(cc, a, lo, hi, l, u, wantDuals);
        if (!maximise) return r;
        double[] d = r.rowDuals;
        if (d != null) for (int i = 0; i < d.length; i++) d[i] = -d[i];
        return new Result(r.optimal, r.state, -r.value, r.x, d);
    }

    private static Result linear(double[] c, double[][] a, double[] lo, double[] hi, double[] l, double[] u,
            boolean wantDuals) {
        int n = c.length, m = a.length;
        ExpressionsBasedModel model = new ExpressionsBasedModel();
        Variable[] x = new Variable[n];
        for (int j = 0; j < n; j++) {
            x[j] = model.addVariable("x" + j);
            // Any bound at or beyond 1e20 is dropped as infinite. That matches CPLEX, but
            // lp_solve's default infinity is 1e30, so lp_solve would keep a bound between the two
            // that this helper ignores.
            if (l[j] > -INF) x[j].lower(l[j]);
            if (u[j] < INF) x[j].upper(u[j]);
        }
        Expression obj = model.addExpression("obj").weight(1.0);
        for (int j = 0; j < n; j++) if (c[j] != 0.0) obj.set(x[j], c[j]);
        for (int i = 0; i < m; i++) {
            Expression e = model.addExpression("r" + i);
            if (lo[i] > -INF) e.lower(lo[i]);
            if (hi[i] < INF) e.upper(hi[i]);
            for (int j = 0; j < n; j++) if (a[i][j] != 0.0) e.set(x[j], a[i][j]);
        }
        Optimisation.Result res = model.minimise();
        double[] xs = new double[n];
        for (int j = 0; j < n; j++) xs[j] = res.doubleValue(j);
        boolean ok = res.getState().isOptimal();
        double[] duals = ok && wantDuals ? linearDuals(c, a, lo, hi, l, u) : null;
        return new Result(ok, res.getState().toString(), res.getValue(), xs, duals);
    }

    /**
     * Dual of min c'x, lo <= Ax <= hi, l <= x <= u:
     * max lo'p - hi'q + l'r - u's  with  A'(p - q) + r - s = c,  p, q, r, s >= 0 (each only where
     * its bound is finite). The row dual is p - q.
     */
    private static double[] linearDuals(double[] c, double[][] a, double[] lo, double[] hi, double[] l, double[] u) {
        int n = c.length, m = a.length;
        ExpressionsBasedModel model = new ExpressionsBasedModel();
        Variable[] p = new Variable[m], q = new Variable[m];
        Expression obj = model.addExpression("obj").weight(1.0);
        for (int i = 0; i < m; i++) {
            if (lo[i] > -INF) { p[i] = model.addVariable("p" + i).lower(0.0); obj.set(p[i], lo[i]); }
            if (hi[i] < INF) { q[i] = model.addVariable("q" + i).lower(0.0); obj.set(q[i], -hi[i]); }
        }
        for (int j = 0; j < n; j++) {
            Expression e = model.addExpression("c" + j).level(c[j]);
            for (int i = 0; i < m; i++) {
                if (a[i][j] == 0.0) continue;
                if (p[i] != null) e.set(p[i], a[i][j]);
                if (q[i] != null) e.set(q[i], -a[i][j]);
            }
            if (l[j] > -INF) { Variable r = model.addVariable("r" + j).lower(0.0); e.set(r, 1.0); obj.set(r, l[j]); }
            if (u[j] < INF) { Variable t = model.addVariable("s" + j).lower(0.0); e.set(t, -1.0); obj.set(t, -u[j]); }
        }
        Optimisation.Result res = model.maximise();
        double[] y = new double[m];
        if (!res.getState().isFeasible()) return y;
        for (int i = 0; i < m; i++) {
            if (p[i] != null) y[i] += p[i].getValue().doubleValue();
            if (q[i] != null) y[i] -= q[i].getValue().doubleValue();
        }
        return y;
    }

    private static Result convex(double[][] q, double[] c, double[][] a, double[] lo, double[] hi, double[] l, double[] u) {
        int n = c.length, m = a.length;
        List<double[]> ae = new ArrayList<>(), ai = new ArrayList<>();
        List<Double> be = new ArrayList<>(), bi = new ArrayList<>();
        // where each row's multipliers land: index into equalities, upper side, lower side
        int[] eqAt = new int[m], upAt = new int[m], loAt = new int[m];
        for (int i = 0; i < m; i++) {
            eqAt[i] = upAt[i] = loAt[i] = -1;
            if (lo[i] == hi[i]) {
                eqAt[i] = ae.size();
                ae.add(a[i]);
                be.add(hi[i]);
                continue;
            }
            if (hi[i] < INF) {
                upAt[i] = ai.size();
                ai.add(a[i]);
                bi.add(hi[i]);
            }
            if (lo[i] > -INF) {
                loAt[i] = ai.size();
                double[] neg = new double[n];
                for (int j = 0; j < n; j++) neg[j] = -a[i][j];
                ai.add(neg);
                bi.add(-lo[i]);
            }
        }
        for (int j = 0; j < n; j++) {
            if (u[j] < INF) { double[] e = new double[n]; e[j] = 1.0; ai.add(e); bi.add(u[j]); }
            if (l[j] > -INF) { double[] e = new double[n]; e[j] = -1.0; ai.add(e); bi.add(-l[j]); }
        }
        org.ojalgo.matrix.store.PhysicalStore.Factory<Double, Primitive64Store> f = Primitive64Store.FACTORY;
        double[] negC = new double[n];
        for (int j = 0; j < n; j++) negC[j] = -c[j];
        ConvexSolver.Builder b = ConvexSolver.newBuilder().objective(f.rows(q), f.column(negC));
        if (!ae.isEmpty()) b.equalities(f.rows(ae.toArray(new double[0][])), column(f, be));
        if (!ai.isEmpty()) b.inequalities(f.rows(ai.toArray(new double[0][])), column(f, bi));
        Optimisation.Result res = b.build().solve();
        double[] xs = new double[n];
        for (int j = 0; j < n; j++) xs[j] = res.doubleValue(j);
        double value = 0.0;
        for (int i = 0; i < n; i++) {
            value += c[i] * xs[i];
            for (int j = 0; j < n; j++) value += 0.5 * q[i][j] * xs[i] * xs[j];
        }
        double[] duals = new double[m];
        if (res.getMultipliers().isPresent()) {
            org.ojalgo.structure.Access1D<?> mu = res.getMultipliers().get();
            int ne = ae.size();
            for (int i = 0; i < m; i++) {
                if (eqAt[i] >= 0) duals[i] = -mu.doubleValue(eqAt[i]);
                if (upAt[i] >= 0) duals[i] -= mu.doubleValue(ne + upAt[i]);
                if (loAt[i] >= 0) duals[i] += mu.doubleValue(ne + loAt[i]);
                if (Double.isNaN(duals[i])) duals[i] = 0.0;
            }
        }
        return new Result(res.getState().isOptimal(), res.getState().toString(), value, xs, duals);
    }

    private static MatrixStore<Double> column(org.ojalgo.matrix.store.PhysicalStore.Factory<Double, Primitive64Store> f, List<Double> v) {
        double[] d = new double[v.size()];
        for (int i = 0; i < d.length; i++) d[i] = v.get(i);
        return f.column(d);
    }
}
