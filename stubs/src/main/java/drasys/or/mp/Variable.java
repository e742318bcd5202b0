/* Stand-in for drasys.or.mp.Variable: a column of a Problem (bounds default to 0 and +infinity). */
package drasys.or.mp;

public class Variable {

    final String name;
    double lower = 0.0, upper = Double.POSITIVE_INFINITY, cost;

    Variable(String name) {
        this.name = name;
    }

    /** The callers pass only the continuous type, the only one solved here. */
    public void setType(byte type) {
    }

    public void setLowerBound(double lower) {
        this.lower = lower;
    }

    public void setUpperBound(double upper) {
        this.upper = upper;
    }

    public void setObjectiveCoefficient(double cost) {
        this.cost = cost;
    }
}
