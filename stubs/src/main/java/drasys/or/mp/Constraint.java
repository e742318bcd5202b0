/* Stand-in for drasys.or.mp.Constraint: a row of a Problem; type 11 is <=, 12 is >=, 13 is =. */
package drasys.or.mp;

public class Constraint {

    final String name;
    byte type = 11;
    double rhs;

    Constraint(String name) {
        this.name = name;
    }

    public void setType(byte type) {
        if (type < 11 || type > 13) throw new IllegalArgumentException("constraint type " + type);
        this.type = type;
    }

    public void setRightHandSide(double rhs) {
        this.rhs = rhs;
    }
}
