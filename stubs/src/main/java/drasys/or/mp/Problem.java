/*
 * Stand-in for drasys.or.mp.Problem: a linear program to minimise, built column by column and row
 * by row (indexes count in the order of creation, from 0).
 */
package drasys.or.mp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.opt.LpQp;

public class Problem {

    final List<Variable> variables;
    final List<Constraint> constraints;
    final Map<Long, Double> coefficients = new HashMap<>();

    /** The sizes are only the expected capacity. */
    public Problem(int variables, int constraints) {
        this.variables = new ArrayList<>(variables);
        this.constraints = new ArrayList<>(constraints);
    }

    public Variable newVariable(String name) {
        Variable v = new Variable(name);
        variables.add(v);
        return v;
    }

    public Constraint newConstraint(String name) {
        Constraint c = new Constraint(name);
        constraints.add(c);
        return c;
    }

    public void setCoefficientAt(int row, int column, double value) {
        if (row < 0 || row >= constraints.size() || column < 0 || column >= variables.size())
            throw new IndexOutOfBoundsException("(" + row + "," + column + ")");
        coefficients.put(((long) row << 32) | column, value);
    }

    /** Solves the minimum with ojAlgo (for DenseSimplex; not part of the original API). */
    public LpQp.Result minimise() {
        int n = variables.size(), m = constraints.size();
        double[] c = new double[n], l = new double[n], u = new double[n], lo = new double[m], hi = new double[m];
        for (int j = 0; j < n; j++) {
            Variable v = variables.get(j);
            c[j] = v.cost;
            l[j] = v.lower;
            u[j] = v.upper;
        }
        for (int i = 0; i < m; i++) {
            Constraint k = constraints.get(i);
            lo[i] = k.type == 11 ? Double.NEGATIVE_INFINITY : k.rhs;
            hi[i] = k.type == 12 ? Double.POSITIVE_INFINITY : k.rhs;
        }
        double[][] a = new double[m][n];
        for (Map.Entry<Long, Double> e : coefficients.entrySet())
            a[(int) (e.getKey() >>> 32)][(int) (long) e.getKey()] = e.getValue();
        return LpQp.solve(null, c, a, lo, hi, l, u, false, false);
    }
}
