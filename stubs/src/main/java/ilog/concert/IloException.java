/* Stand-in for ilog.concert.IloException (CPLEX Concert): errors of the modeler and solver. */
package ilog.concert;

public class IloException extends Exception {

    public IloException(String message) {
        super(message);
    }
}
