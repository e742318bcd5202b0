/*
 * Stand-in for ilog.concert.IloNumExpr (CPLEX Concert): a numeric expression of at most second
 * degree, constant + sum a_j x_j + sum q_ij x_i x_j. The expressions are values: every operation
 * returns a new one. The public methods below serve the stand-in IloCplex.
 */
package ilog.concert;

import java.util.LinkedHashMap;
import java.util.Map;

public class IloNumExpr {

    private double constant;
    private final Map<IloNumVar, Double> linear = new LinkedHashMap<>();
    private final Map<IloNumVar, Map<IloNumVar, Double>> quadratic = new LinkedHashMap<>();

    protected IloNumExpr() {
    }

    /** A constant expression. */
    public static IloNumExpr of(double value) {
        IloNumExpr e = new IloNumExpr();
        e.constant = value;
        return e;
    }

    public double constant() {
        return constant;
    }

    /** Variable to coefficient. */
    public Map<IloNumVar, Double> linear() {
        return linear;
    }

    /** First variable to (second variable to coefficient). */
    public Map<IloNumVar, Map<IloNumVar, Double>> quadratic() {
        return quadratic;
    }

    public IloNumExpr plus(IloNumExpr o) {
        IloNumExpr r = copy(1.0);
        r.add(o, 1.0);
        return r;
    }

    public IloNumExpr times(double f) {
        return copy(f);
    }

    /** The product of two expressions; fails beyond second degree. */
    public IloNumExpr times(IloNumExpr o) throws IloException {
        if ((!quadratic.isEmpty() && !o.isConstant()) || (!o.quadratic.isEmpty() && !isConstant()))
            throw new IloException("product of degree above two");
        IloNumExpr r = copy(o.constant);
        r.add(o, constant);
        r.constant -= constant * o.constant;
        for (Map.Entry<IloNumVar, Double> a : linear.entrySet())
            for (Map.Entry<IloNumVar, Double> b : o.linear.entrySet())
                r.addQuadratic(a.getKey(), b.getKey(), a.getValue() * b.getValue());
        return r;
    }

    private boolean isConstant() {
        return linear.isEmpty() && quadratic.isEmpty();
    }

    private IloNumExpr copy(double f) {
        IloNumExpr r = new IloNumExpr();
        r.add(this, f);
        return r;
    }

    private void add(IloNumExpr o, double f) {
        if (f == 0.0) return;
        constant += f * o.constant;
        for (Map.Entry<IloNumVar, Double> e : o.linear.entrySet()) linear.merge(e.getKey(), f * e.getValue(), Double::sum);
        for (Map.Entry<IloNumVar, Map<IloNumVar, Double>> e : o.quadratic.entrySet())
            for (Map.Entry<IloNumVar, Double> g : e.getValue().entrySet()) addQuadratic(e.getKey(), g.getKey(), f * g.getValue());
    }

    private void addQuadratic(IloNumVar a, IloNumVar b, double v) {
        quadratic.computeIfAbsent(a, k -> new LinkedHashMap<>()).merge(b, v, Double::sum);
    }

    /** Puts the variable itself in as 1 x. */
    void self(IloNumVar v) {
        linear.put(v, 1.0);
    }
}
