/* Stand-in for ilog.concert.IloRange (CPLEX Concert): lb <= expression <= ub. */
package ilog.concert;

/**
 * In CPLEX an interface; here bounds cannot change.
 */
public class IloRange {

    private final double lb, ub;
    private final IloNumExpr expr;
    private final String name;

    public IloRange(double lb, IloNumExpr expr, double ub, String name) {
        this.lb = lb;
        this.expr = expr;
        this.ub = ub;
        this.name = name;
    }

    public double getLB() {
        return lb;
    }

    public double getUB() {
        return ub;
    }

    public IloNumExpr getExpr() {
        return expr;
    }

    public String getName() {
        return name;
    }
}
