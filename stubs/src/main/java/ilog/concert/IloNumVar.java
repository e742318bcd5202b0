/* Stand-in for ilog.concert.IloNumVar (CPLEX Concert): a continuous variable with bounds. */
package ilog.concert;

/**
 * In CPLEX an interface; here a constructible class.
 */
public class IloNumVar extends IloNumExpr {

    private final double lb, ub;
    private final String name;

    public IloNumVar(double lb, double ub, String name) {
        this.lb = lb;
        this.ub = ub;
        this.name = name;
        self(this);
    }

    public double getLB() {
        return lb;
    }

    public double getUB() {
        return ub;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
