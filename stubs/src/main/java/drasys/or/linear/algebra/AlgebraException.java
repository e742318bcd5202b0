/* Stand-in for drasys.or.linear.algebra.AlgebraException: size mismatch or singular matrix. */
package drasys.or.linear.algebra;

public class AlgebraException extends Exception {

    public AlgebraException(String message) {
        super(message);
    }
}
