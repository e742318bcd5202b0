/* Stand-in for lp.constant of the old Java port of lp_solve 3: the row type codes. */
package lp;

public interface constant {
    short LE = 0;
    short EQ = 1;
    short GE = 2;
}
