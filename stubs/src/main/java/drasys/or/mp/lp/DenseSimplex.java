/* Stand-in for drasys.or.mp.lp.DenseSimplex: minimises a drasys.or.mp.Problem through ojAlgo. */
package drasys.or.mp.lp;

import drasys.or.matrix.DenseVector;
import drasys.or.mp.Problem;
import stubs.opt.LpQp;

public class DenseSimplex {

    private final Problem problem;
    private DenseVector solution;

    public DenseSimplex(Problem problem) {
        this.problem = problem;
    }

    /** Returns the minimum; without an optimum getSolution() gives null and this NaN. */
    public double solve() {
        LpQp.Result r = problem.minimise();
        solution = r.optimal ? new DenseVector(r.x) : null;
        return r.optimal ? r.value : Double.NaN;
    }

    public DenseVector getSolution() {
        return solution;
    }
}
