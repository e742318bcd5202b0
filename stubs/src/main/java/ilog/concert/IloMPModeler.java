/*
 * Stand-in for ilog.concert.IloMPModeler (CPLEX Concert): the modelling calls the callers make.
 * addLe(v, e) means v <= e, addGe(v, e) means v >= e, addEq(v, e) means v == e.
 */
package ilog.concert;

public interface IloMPModeler {

    IloNumVar[] numVarArray(int n, double[] lb, double[] ub) throws IloException;

    IloNumVar[] numVarArray(int n, double[] lb, double[] ub, String[] names) throws IloException;

    IloNumExpr constant(double value) throws IloException;

    IloNumExpr scalProd(double[] values, IloNumVar[] vars) throws IloException;

    /** values[k] * vars[k] for k from start to start + num - 1. */
    IloNumExpr scalProd(double[] values, IloNumVar[] vars, int start, int num) throws IloException;

    IloNumExpr sum(double value, IloNumExpr e) throws IloException;

    IloNumExpr sum(IloNumExpr a, IloNumExpr b) throws IloException;

    IloNumExpr prod(double value, IloNumExpr e) throws IloException;

    IloNumExpr prod(IloNumExpr a, IloNumExpr b) throws IloException;

    IloNumExpr square(IloNumExpr e) throws IloException;

    IloNumExpr negative(IloNumExpr e) throws IloException;

    void addMinimize(IloNumExpr e) throws IloException;

    IloRange addLe(double value, IloNumExpr e) throws IloException;

    IloRange addLe(double value, IloNumExpr e, String name) throws IloException;

    IloRange addGe(double value, IloNumExpr e) throws IloException;

    IloRange addGe(double value, IloNumExpr e, String name) throws IloException;

    IloRange addEq(double value, IloNumExpr e) throws IloException;

    IloRange addEq(double value, IloNumExpr e, String name) throws IloException;
}
