/*
 * Stand-in for ilog.cplex.IloCplex (CPLEX): a modeler for linear or convex quadratic programs,
 * minimised with ojAlgo (stubs.opt.LpQp). Duals are d(objective)/d(bound), as CPLEX gives them.
 */
package ilog.cplex;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import ilog.concert.IloException;
import ilog.concert.IloMPModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import stubs.opt.LpQp;

public class IloCplex implements IloMPModeler {

    /** Integer parameters; the algorithm choices have no say over ojAlgo. */
    public static class IntParam {
        public static final IntParam RootAlg = new IntParam("RootAlg"), BarAlg = new IntParam("BarAlg");
        private final String name;

        private IntParam(String name) {
            this.name = name;
        }

        public String toString() {
            return name;
        }
    }

    private final List<IloNumVar> vars = new ArrayList<>();
    private final Map<IloNumVar, Integer> index = new IdentityHashMap<>();
    private final List<IloRange> ranges = new ArrayList<>();
    private final Map<IloRange, Integer> rangeIndex = new IdentityHashMap<>();
    private IloNumExpr objective;
    private LpQp.Result result;
    private double[] cost;
    private double[][] quad, rows;
    private String status = "Unknown";
    private PrintStream out = System.out, warning = System.err;

    public IloCplex() throws IloException {
    }

    /**
     * Every parameter and value is dropped here, while CPLEX applies them to its next solve, so
     * settings such as RootAlg never change how the model is solved.
     */
    public void setParam(IntParam p, int value) throws IloException {
    }

    /** Where the solve log goes; null for none. */
    public void setOut(OutputStream s) {
        out = s == null ? null : s instanceof PrintStream ? (PrintStream) s : new PrintStream(s, true);
    }

    public void setWarning(OutputStream s) {
        warning = s == null ? null : s instanceof PrintStream ? (PrintStream) s : new PrintStream(s, true);
    }

    // ---- modeling

    public IloNumVar[] numVarArray(int n, double[] lb, double[] ub) throws IloException {
        return numVarArray(n, lb, ub, null);
    }

    public IloNumVar[] numVarArray(int n, double[] lb, double[] ub, String[] names) throws IloException {
        IloNumVar[] x = new IloNumVar[n];
        for (int j = 0; j < n; j++) {
            String name = names != null && names[j] != null ? names[j] : "x" + (vars.size() + 1);
            x[j] = new IloNumVar(lb[j], ub[j], name);
            index.put(x[j], vars.size());
            vars.add(x[j]);
        }
        return x;
    }

    public IloNumExpr constant(double value) {
        return IloNumExpr.of(value);
    }

    public IloNumExpr scalProd(double[] values, IloNumVar[] x) throws IloException {
        return scalProd(values, x, 0, x.length);
    }

    public IloNumExpr scalProd(double[] values, IloNumVar[] x, int start, int num) throws IloException {
        IloNumExpr e = IloNumExpr.of(0.0);
        for (int k = start; k < start + num; k++) if (values[k] != 0.0) e = e.plus(x[k].times(values[k]));
        return e;
    }

    public IloNumExpr sum(double value, IloNumExpr e) {
        return e.plus(IloNumExpr.of(value));
    }

    public IloNumExpr sum(IloNumExpr a, IloNumExpr b) {
        return a.plus(b);
    }

    public IloNumExpr prod(double value, IloNumExpr e) {
        return e.times(value);
    }

    public IloNumExpr prod(IloNumExpr a, IloNumExpr b) throws IloException {
        return a.times(b);
    }

    public IloNumExpr square(IloNumExpr e) throws IloException {
        return e.times(e);
    }

    public IloNumExpr negative(IloNumExpr e) {
        return e.times(-1.0);
    }

    public void addMinimize(IloNumExpr e) {
        objective = e;
        result = null;
    }

    public IloRange addLe(double value, IloNumExpr e) throws IloException {
        return addLe(value, e, null);
    }

    public IloRange addLe(double value, IloNumExpr e, String name) throws IloException {
        return add(new IloRange(value, e, Double.POSITIVE_INFINITY, name));
    }

    public IloRange addGe(double value, IloNumExpr e) throws IloException {
        return addGe(value, e, null);
    }

    public IloRange addGe(double value, IloNumExpr e, String name) throws IloException {
        return add(new IloRange(Double.NEGATIVE_INFINITY, e, value, name));
    }

    public IloRange addEq(double value, IloNumExpr e) throws IloException {
        return addEq(value, e, null);
    }

    public IloRange addEq(double value, IloNumExpr e, String name) throws IloException {
        return add(new IloRange(value, e, value, name));
    }

    private IloRange add(IloRange r) throws IloException {
        // Quadratic constraints are rejected in this stub with an IloException, though CPLEX
        // accepts convex quadratic constraints.
        if (!r.getExpr().quadratic().isEmpty()) throw new IloException("quadratic constraints are not supported");
        rangeIndex.put(r, ranges.size());
        ranges.add(r);
        result = null;
        return r;
    }

    /** Forgets variables, constraints, objective and solution. */
    public void clearModel() {
        vars.clear();
        index.clear();
        ranges.clear();
        rangeIndex.clear();
        objective = null;
        result = null;
        status = "Unknown";
    }

    public void end() {
        // Unlike CPLEX, where end() releases the model and the object may not be used again, this
        // only clears the model, so the same instance can still be built on and solved.
        clearModel();
    }

    // ---- solving

    public boolean solve() throws IloException {
        int n = vars.size(), m = ranges.size();
        double[] c = new double[n], l = new double[n], u = new double[n], lo = new double[m], hi = new double[m];
        double[][] q = new double[n][n], a = new double[m][n];
        for (int j = 0; j < n; j++) {
            l[j] = vars.get(j).getLB();
            u[j] = vars.get(j).getUB();
        }
        if (objective != null) {
            for (Map.Entry<IloNumVar, Double> t : objective.linear().entrySet()) c[col(t.getKey())] += t.getValue();
            for (Map.Entry<IloNumVar, Map<IloNumVar, Double>> t : objective.quadratic().entrySet())
                for (Map.Entry<IloNumVar, Double> s : t.getValue().entrySet()) {
                    int i = col(t.getKey()), j = col(s.getKey());
                    q[i][j] += s.getValue();
                    q[j][i] += s.getValue();
                }
        }
        for (int i = 0; i < m; i++) {
            IloRange r = ranges.get(i);
            for (Map.Entry<IloNumVar, Double> t : r.getExpr().linear().entrySet()) a[i][col(t.getKey())] += t.getValue();
            lo[i] = r.getLB() - r.getExpr().constant();
            hi[i] = r.getUB() - r.getExpr().constant();
        }
        cost = c;
        quad = q;
        rows = a;
        result = LpQp.solve(q, c, a, lo, hi, l, u, false, true);
        status = result.optimal ? "Optimal" : result.state;
        if (out != null) out.println("ojAlgo: " + n + " variables, " + m + " rows, status " + status
                + (result.optimal ? ", objective " + getObjValue() : ""));
        if (!result.optimal && warning != null) warning.println("No optimal solution: " + result.state);
        return result.optimal;
    }

    private int col(IloNumVar v) throws IloException {
        Integer j = index.get(v);
        if (j == null) throw new IloException("variable " + v + " is not in this model");
        return j;
    }

    private LpQp.Result solved() throws IloException {
        // Any status other than optimal fails here, so getObjValue, getValue, getValues, getDual
        // and getReducedCost all throw; CPLEX still reports values for a feasible solution that is
        // not proven optimal.
        if (result == null || !result.optimal) throw new IloException("no solution available");
        return result;
    }

    public String getStatus() {
        // CPLEX returns an IloCplex.Status object here; this stub returns a String, "Optimal",
        // "Unknown" or the ojAlgo state text, so comparisons against CPLEX status constants will
        // not work.
        return status;
    }

    public double getObjValue() throws IloException {
        return solved().value + (objective == null ? 0.0 : objective.constant());
    }

    public double getValue(IloNumVar v) throws IloException {
        return solved().x[col(v)];
    }

    public double[] getValues(IloNumVar[] x) throws IloException {
        double[] r = new double[x.length];
        for (int j = 0; j < x.length; j++) r[j] = getValue(x[j]);
        return r;
    }

    public double getDual(IloRange r) throws IloException {
        Integer i = rangeIndex.get(r);
        if (i == null) throw new IloException("constraint is not in this model");
        return solved().rowDuals[i];
    }

    /** d(objective)/d(x_j): (c + Q x)_j minus the duals times column j. */
    public double getReducedCost(IloNumVar v) throws IloException {
        LpQp.Result r = solved();
        int j = col(v);
        double d = cost[j];
        for (int k = 0; k < r.x.length; k++) d += quad[j][k] * r.x[k];
        for (int i = 0; i < rows.length; i++) d -= rows[i][j] * r.rowDuals[i];
        return d;
    }

    // ---- export

    /** Writes the model in LP file format. */
    public void exportModel(String file) throws IloException {
        // The file is always written in LP format whatever its extension, whereas CPLEX picks the
        // format from the extension, for example MPS for a .mps name.
        try (PrintWriter w = new PrintWriter(new FileWriter(file))) {
            w.println("Minimize");
            w.println(" obj: " + (objective == null ? "0" : text(objective, true)));
            w.println("Subject To");
            for (int i = 0; i < ranges.size(); i++) {
                IloRange r = ranges.get(i);
                String name = r.getName() != null ? r.getName() : "c" + (i + 1);
                String lhs = text(r.getExpr(), false);
                double k = r.getExpr().constant();
                if (r.getLB() == r.getUB()) w.println(" " + name + ": " + lhs + " = " + (r.getUB() - k));
                else if (r.getUB() < LpQp.INF) w.println(" " + name + ": " + lhs + " <= " + (r.getUB() - k));
                else w.println(" " + name + ": " + lhs + " >= " + (r.getLB() - k));
            }
            w.println("Bounds");
            for (IloNumVar v : vars) {
                String lb = v.getLB() <= -LpQp.INF ? "-inf" : "" + v.getLB();
                String ub = v.getUB() >= LpQp.INF ? "+inf" : "" + v.getUB();
                w.println(" " + lb + " <= " + v.getName() + " <= " + ub);
            }
            w.println("End");
        } catch (IOException e) {
            throw new IloException("cannot write " + file + ": " + e.getMessage());
        }
    }

    private static String text(IloNumExpr e, boolean objective) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<IloNumVar, Double> t : e.linear().entrySet()) b.append(term(b, t.getValue(), t.getKey().getName()));
        if (!e.quadratic().isEmpty()) {
            StringBuilder qb = new StringBuilder();
            double f = objective ? 2.0 : 1.0;
            for (Map.Entry<IloNumVar, Map<IloNumVar, Double>> t : e.quadratic().entrySet())
                for (Map.Entry<IloNumVar, Double> s : t.getValue().entrySet())
                    qb.append(term(qb, f * s.getValue(), t.getKey() == s.getKey() ? t.getKey().getName() + " ^2"
                            : t.getKey().getName() + " * " + s.getKey().getName()));
            b.append(b.length() > 0 ? " + [ " : "[ ").append(qb).append(objective ? " ] / 2" : " ]");
        }
        if (objective && e.constant() != 0.0) b.append(term(b, e.constant(), ""));
        return b.length() == 0 ? "0" : b.toString();
    }

    private static String term(StringBuilder before, double v, String name) {
        String sign = v < 0 ? "- " : before.length() > 0 ? "+ " : "";
        return (before.length() > 0 ? " " : "") + sign + Math.abs(v) + (name.isEmpty() ? "" : " " + name);
    }
}
