package de.braretro;

import ilog.concert.IloException;
import ilog.concert.IloMPModeler;
import ilog.concert.IloNumExpr;
import ilog.concert.IloNumVar;
import ilog.concert.IloRange;
import ilog.cplex.IloCplex;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Dispatch solved as a sequence of quadratic subproblems. Each iteration rebuilds the linear term,
 * constraints and W, then solves for an increment and multipliers and adds the increment to
 * vec_xtempabs. It stops once the nodal mismatch and cost change fall within tolerance, or when
 * iteraciones is reached.
 */
public class SCED extends AnalysisTool {

    SCEDAnalysisFrame MySCEDAnalysisFrame = null;

    double[][] MatG;
    double[][] MatX;

    int numbran = 0;
    int numnod = 0;
    int numgen = 0;
    int numlast = 0;
    int numvar, numres,
            numcon;                // number of decision variables and constraints
    boolean overiter = false;
    int[] vec_clave;                    // constraints type in vector A
    double[][] mat_W, mat_A;
    double[] vec_xminabs, vec_xmaxabs;
    double[] vec_xmin, vec_xmax,  // bounding of desicion variables
            vec_xtemp, vec_xtempabs,   // temporary variable for update
            vec_c,                     // function terms 1st order
            vec_RHS,                   // constraint RightHand Side
            vec_OBJ,                   // vector for linear model
            vec_lam;                   // vector for multipliers
    double[] node_p;

    double totcost = 0.0;
    double totgen = 0.0;
    double totunser = 0.0;
    double totloss = 0.0;
    double totdem = 0.0;
    double totincome = 0.0;
    double totsales = 0.0;
    double totit = 0.0;
    double totunsercost = 0.0;

    int iteraciones;                    // maximun number of iterations
    double tolcost;                     // error tolerance in cost(%)
    double tolfeas;                     // error tolerance in feasibility(%)
    /**
     * 1 to 3 select the external QP program, and 4 selects CPLEX.
     */
    int metodo = 1;

    DeepEdit applet;
    PrintStream myPPrintStream;
    /**
     * Selects whether the branch rows and their larger row count are part of the CPLEX model.
     */
    public boolean linres = true;

    /**
     * Scales duals and reduced costs when they are reported.
     */
    private double sref = 100.0;

    double[] Rupp, Rdnp, Rups, Rdns, CMgs;
    /**
     * Per generator, four reduced costs: Rp up, Rp dn, P up, P dn.
     */
    double[][] COgen;
    double[] COload;

    /**
     * The value 2 suppresses the result windows.
     */
    int llamada = 0;

    int Requp = 0, Reqdn = 0, Reqdemup = 0, Reqdemdn = 0;
    /**
     * Holds the CPLEX status after a failed solve, " " otherwise.
     */
    String status = " ";

    /**
     * Runs the whole solve and publishes the totals to ActSchematic. Any error shows a dialog and
     * ends the call early.
     */
    public void Calculate(boolean sino, int modelo) {

        boolean konv = false;

        double cost1 = 0, cost2 = 0, cost3 = 0, tol = 0;

        FileOutputStream os;
        BufferedOutputStream bos;
        PrintStream myPrintStream;
        FileInputStream is1 = null;
        BufferedReader is;

        try {
            int iteration = 0, i = 0, j = 0;
            // Writing a debug file
            String SCEDdat = "./results/SCED.dat";
            os = new FileOutputStream(SCEDdat);

            // Read network data
            initNetwork(os);

            // Optimization start point
            System.out.println("a. Definiendo punto de partida optimizacion...");
            startPoint();
            // Arrange cost vector
            System.out.println("b. Escribiendo vector de costos...");
            make_vec_c();
            // Arrange quadratic matrix
            System.out.println("c. Escribiendo matriz de costos cuadr\u0087ticos...");
            make_DiagMat_Q();
            // Arrange Fixed part of A (always same constraints)
            System.out.println("d. Armado de parte fija de Matriz de Restricciones A...");
            make_mat_Afix();
            // Arrange constraints type
            System.out.println("e. Definicion del tipo de restricciones...");
            make_vec_clave();
            // Cost of initial dispatch
            System.out.println("f. Determinacion Costo inicial del Sistema...");
            cost2 = make_cost();
            System.out.println("g. Igualacion de Costos.");
            // Both costs start equal before the first iteration
            cost1 = cost2;
            // Demand requirements
            System.out.println("h. Requerimiento Subida : " + String.valueOf(Requp) + " [MW]");
            System.out.println("i. Requerimiento Bajada : " + String.valueOf(Reqdn) + " [MW]");
            System.out.println("j. Variacion Dda. Subida: " + String.valueOf(Reqdemup) + " [MW]");
            System.out.println("k. Variacion Dda. Bajada: " + String.valueOf(Reqdemdn) + " [MW]");
            System.out.println("   Fin Armado Matrices y Vectores - Comienzo Iteraciones");
            //Init Values
            for (i = 0; i < numvar; i++) vec_xtemp[i] = 0.0;
            for (i = 0; i < numres; i++) vec_lam[i] = 0.0;

            // Iterative solution in SCED approach
            System.out.println("------------ R E S O L V I E N D O ---------------");
            // With iteraciones <= 0 no subproblem is solved, and cost2 stays at the initial
            // make_cost value.
            while (!konv && iteration < iteraciones) {

                iteration++;
                System.out.println("SCED-ITERATION... : " + iteration);
                // Arrange actual objective function(linear part)
                make_vec_OBJ();
                System.out.println("   a. Armando Matriz A... ");
                make_mat_A();
                make_vec_RHS();
                // Arrange quadratic term of objective function
                System.out.println("   b. Armando Matriz W... ");
                make_mat_W();

                // Setting vector bounds (min & max)
                update_vec_xlimits();
                myPPrintStream.println("Limites Inferiores Vector de Estado: ");
                myPPrintStream.println(" ");
                printVector(myPPrintStream, vec_xminabs, numvar);

                myPPrintStream.println("Limites Superiores Vector de Estado: ");
                myPPrintStream.println(" ");
                printVector(myPPrintStream, vec_xmaxabs, numvar);

                myPPrintStream.println("ITERACION: " + iteration);
                myPPrintStream.println(" ");
                myPPrintStream.println("Vector absoluto");
                printVector(myPPrintStream, vec_xtempabs, numvar);

                myPPrintStream.println("Vector OBJ");
                printVector(myPPrintStream, vec_OBJ, numvar);

                myPPrintStream.println("Matriz A");
                printMatrix(myPPrintStream, mat_A, numres, numvar);

                myPPrintStream.println("Matriz W");
                printMatrix(myPPrintStream, mat_W, numvar, numvar);

                myPPrintStream.println("- RHS");
                printVector(myPPrintStream, vec_RHS, numres);


                // metodo 1, 2 and 3 share the external-solver path, and metodo 4 uses CPLEX. Any
                // other value solves nothing, so vec_xtemp, vec_lam and cost3 keep their previous
                // values.
                if (metodo == 1 || metodo == 2 || metodo == 3)     // Using DeepEdit QP solver
                {

                    // DeepEdit QP Call
                    // Write the problem data to economic.dat
                    try {
                        // The blocks go out in a fixed order: numvar, numres, OBJ, RHS, A row by
                        // row, clave, xmin, xmax, then "min" and a title line. Blank lines
                        // separate them. This order is the layout of economic.dat.
                        os = new FileOutputStream("./economic.dat");
                        bos = new BufferedOutputStream(os, 32768);
                        // Autoflush is off, so nothing reaches the file until close(). An
                        // exception before close leaves the file incomplete.
                        myPrintStream = new PrintStream(bos, false);
                        System.out.println("   Escritura de economic.dat");
                        myPrintStream.println(numvar);
                        myPrintStream.println(" ");
                        myPrintStream.println(numres);
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) myPrintStream.println(vec_OBJ[i]);
                        myPrintStream.println(" ");
                        for (i = 0; i < numres; i++) myPrintStream.println(vec_RHS[i]);
                        myPrintStream.println(" ");
                        for (i = 0; i < numres; i++) {
                            for (j = 0; j < numvar; j++) {
                                myPrintStream.println(mat_A[i][j]);
                            }
                            myPrintStream.println(" ");
                        }
                        myPrintStream.println(" ");
                        for (i = 0; i < numres; i++) myPrintStream.println(vec_clave[i]);
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) myPrintStream.println(vec_xmin[i]);
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) myPrintStream.println(vec_xmax[i]);
                        myPrintStream.println(" ");
                        myPrintStream.println("min");
                        myPrintStream.println("Ergebnisse aus SQP");
                        myPrintStream.close();
                    } catch (Exception e) {
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        // The suffixes C1 to C5 in the dialogs tell which step failed.
                        new SimpleDialog(DeepEdit.frame, "SQPB-economic.dat", message + " C1", DlgButtons, 1, 0, 0, 1);
                        return;
                    }
                    // Write matrix W to matw.dat
                    try {
                        // W is written row by row, numvar*numvar values after its size.
                        os = new FileOutputStream("./matw.dat");
                        bos = new BufferedOutputStream(os, 32768);
                        myPrintStream = new PrintStream(bos, false);

                        myPrintStream.println(numvar);
                        myPrintStream.println(" ");
                        for (i = 0; i < numvar; i++) {
                            for (j = 0; j < numvar; j++) {
                                myPrintStream.println(mat_W[i][j]);
                            }
                            myPrintStream.println(" ");
                        }
                        myPrintStream.println(" ");
                        myPrintStream.close();
                    } catch (Exception e) {
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        new SimpleDialog(DeepEdit.frame, "SQPB-Matw", message + " C2", DlgButtons, 1, 0, 0, 1);
                        return;
                    }
                    // Calling QP solver
                    System.out.println("   Call Solver");
                    try {
                        // Two command strings are passed, one for cmd and one for a Unix shell.
                        // Both send console output to sys.log.
                        Dorun("cmd /C " + DeepEdit.PathDOS + "cuadra.exe>sys.log", "./cuadra >sys.log", false);
                    } catch (Exception e) {
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        new SimpleDialog(DeepEdit.frame, "Call Cuadra", message + " C3", DlgButtons, 1, 0, 0, 1);
                        return;
                    }
                    System.out.println("   End Solver");

                    // Start reading soluci.dat
                    try {
                        // Line 0 of soluci.dat is the subproblem cost. Lines 1..numvar are
                        // increments, added to vec_xtempabs in place. The remaining lines are
                        // multipliers stored from vec_lam[0]. More than numvar+numres lines throws
                        // an index error, which ends up in the catch below.
                        is1 = new FileInputStream("./soluci.dat");
                        i = 0;

                        is = new BufferedReader(new InputStreamReader(is1));
                        String ln;
                        while ((ln = is.readLine()) != null) {
                            if (i != 0) {
                                if (i <= numvar) {
                                    vec_xtemp[i - 1] = Double.valueOf(ln).doubleValue();// solution increment
                                    vec_xtempabs[i - 1] += vec_xtemp[i - 1];
                                } else {
                                    vec_lam[i - numvar - 1] = Double.valueOf(ln).doubleValue();// multipliers
                                }
                            } else cost3 = Double.valueOf(ln).doubleValue();// subproblem cost

                            i++;
                        }
                        // Close Buffer
                        is.close();
                        is = null;
                    } catch (Exception e) {
                        // A read failure only shows a dialog. Unlike the write and solver failures
                        // it does not return, so the iteration continues with whatever was parsed
                        // before the error, and vec_xtempabs may already hold part of the
                        // increment.
                        String message = e.toString();
                        String[] DlgButtons = {"OK"};
                        new SimpleDialog(DeepEdit.frame, "SQPB, reading soluci.dat", message + " C4", DlgButtons, 1, 0, 0, 1);
                    }
                    // end of multipliers reading
                } else if (metodo == 4) // using CPLEX solver
                {
                    try {
                        IloCplex cplex = new IloCplex();
                        IloMPModeler qp = cplex;

                        String[] Variables = new String[numvar];

                        // The variable vector is laid out in fixed blocks: P, dP per contingency,
                        // P up, P dn, dD per contingency, ð, ð per contingency, ð up, ð dn, Rp up,
                        // Rp dn, Rd load, df, PU. Every offset below must match the columns of
                        // mat_A, mat_W and the bounds. Example with numgen=2, numcon=1, numlast=1,
                        // numnod=3: P 0-1, dP 2-3, P up 4-5, P dn 6-7, dD 8, ð 9-11, contingency ð
                        // 12-14, up 15-17, dn 18-20, Rp up 21-22, Rp dn 23-24, Rd 25, df 26, PU
                        // 27. So numvar must be at least 28.
                        int aux = 0;
                        for (i = 0; i < numgen; i++) {
                            aux = i + 1;
                            Variables[i] = "P" + aux;
                        }
                        for (j = 0; j < numcon; j++) {
                            aux = 0;
                            for (i = 0; i < numgen; i++) {
                                aux = i + 1;
                                Variables[i + numgen * (1 + j)] = "dP" + aux + "," + (j + 1);
                            }
                        }

                        aux = 0;
                        for (i = 0; i < numgen; i++) {
                            aux = i + 1;
                            Variables[i + numgen * (numcon + 1)] = "P" + aux + ",up";
                        }
                        aux = 0;
                        for (i = 0; i < numgen; i++) {
                            aux = i + 1;
                            Variables[i + numgen * (numcon + 2)] = "P" + aux + ",dn";
                        }
                        for (j = 0; j < numcon; j++) {
                            aux = 0;
                            for (i = 0; i < numlast; i++) {
                                aux = i + 1;
                                Variables[i + numgen * (numcon + 3) + numlast * j] = "dD" + aux + "," + (j + 1);
                            }
                        }
                        aux = 0;
                        for (i = 0; i < numnod; i++) {
                            aux = i + 1;
                            // The ð block starts right after the last dD entry, because
                            // numcon*(numgen+numlast)+3*numgen equals
                            // numgen*(numcon+3)+numlast*numcon.
                            Variables[i + numcon * (numgen + numlast) + 3 * numgen] = "ð" + aux;
                        }
                        for (j = 0; j < numcon; j++) {
                            aux = 0;
                            for (i = 0; i < numnod; i++) {
                                aux = i + 1;
                                Variables[i + numcon * (numgen + numlast) + 3 * numgen + numnod + j * numnod] = "ð" + aux + "," + (j + 1);
                            }
                        }
                        aux = 0;
                        for (i = 0; i < numnod; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 3 * numgen + numnod] = "ð" + aux + ",up";
                        }
                        aux = 0;
                        for (i = 0; i < numnod; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 3 * numgen + 2 * numnod] = "ð" + aux + ",dn";
                        }
                        aux = 0;
                        for (i = 0; i < numgen; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 3 * numgen + 3 * numnod] = "Rp" + aux + ",up";
                        }
                        aux = 0;
                        for (i = 0; i < numgen; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 4 * numgen + 3 * numnod] = "Rp" + aux + ",dn";
                        }
                        aux = 0;
                        for (i = 0; i < numlast; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod] = "Rd" + aux + ",Load";
                        }
                        aux = 0;
                        for (i = 0; i < numcon; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + numlast] = "df" + aux;
                        }
                        aux = 0;
                        for (i = 0; i < numlast; i++) {
                            aux = i + 1;
                            Variables[i + numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod + numlast + numcon] = "PU" + aux;
                        }

                        IloNumVar[] var = cplex.numVarArray(numvar, vec_xmin, vec_xmax, Variables);

                        IloNumExpr lin, obj, aux1, aux2, aux3;

                        lin = cplex.scalProd(vec_OBJ, var);
                        aux3 = cplex.sum(0.0, var[0]);
                        // Every nonzero W[i][j] adds W[i][j]/2·x_i·x_j. A symmetric off-diagonal
                        // pair therefore contributes W[i][j]·x_i·x_j in total, and the quadratic
                        // part equals ½xᵀWx. Diagonal entries use the square of the variable.
                        for (j = 0; j < numvar; j++) {
                            for (i = 0; i < numvar; i++) {
                                if (mat_W[i][j] != 0) {
                                    if (i == j) {
                                        aux2 = cplex.prod(mat_W[i][j] / 2 + 0, cplex.square(var[i]));
                                        aux3 = cplex.sum(aux3, aux2);
                                    } else {
                                        aux1 = cplex.prod(mat_W[i][j] / 2, var[j]);
                                        aux2 = cplex.prod(aux1, var[i]);
                                        aux3 = cplex.sum(aux3, aux2);
                                    }
                                }
                            }
                        }

                        obj = cplex.sum(lin, aux3);

                        cplex.addMinimize(obj);

                        int numCRest;
                        if (linres) {
                            // Size of res. The linres form adds 2*numbran*(numcon+1)+4*numbran
                            // branch rows. Example with numnod=3, numbran=2, numgen=2, numlast=1,
                            // numcon=1: 14+11+16+6+4+8+3 = 62. Only 59 rows are filled below, so
                            // the last (numgen+1)*numcon entries of res stay empty.
                            numCRest = (numcon + 1) * (numnod + 2 * numbran)
                                    + numcon * (4 * numgen + 3 * numlast) + 8 * numgen + 2 * numnod
                                    + 4 + 4 * numbran + (numgen + 1) * numcon;
                        } else {
                            numCRest = (numcon + 1) * numnod
                                    + numcon * (4 * numgen + 3 * numlast) + 8 * numgen + 2 * numnod
                                    + 4 + (numgen + 1) * numcon;
                        }

                        IloRange[] res = new IloRange[numCRest];

                        for (i = 0; i < numnod * (numcon + 3); i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addEq(vec_RHS[i], cplex.scalProd(coef, var));
                        }
                        // Concert's addLe(v, e) builds the range v <= e with the constant on the
                        // left. So every addLe row in this model enforces A_i·x >= RHS_i, and
                        // every addGe row enforces A_i·x <= RHS_i. Swapping the call reverses the
                        // inequality.
                        for (i = numnod * (numcon + 3); i < numnod * (numcon + 3) + 2; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                        }
                        for (i = numnod * (numcon + 3) + 2; i < numnod * (numcon + 3) + 4; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                        }
                        if (linres == true) {
                            // Each branch gets two rows, i and i+numbran. The addLe row is the
                            // lower limit and the addGe row is the upper limit, so the two rows of
                            // a pair must stay numbran apart in mat_A.
                            for (i = numnod * (numcon + 3) + 4; i < numnod * (numcon + 3) + 4 + numbran; i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                                coef = mat_A[i + numbran];
                                res[i + numbran] = cplex.addGe(vec_RHS[i + numbran], cplex.scalProd(coef, var));

                            }
                            // Same pairing for the numcon*numbran contingency rows, with an offset
                            // of numcon*numbran. The range starts after the 2*numbran base-case
                            // rows.
                            for (i = numnod * (numcon + 3) + 4 + 2 * numbran; i < numnod * (numcon + 3) + 4 + numbran * (numcon + 2); i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                                coef = mat_A[i + (numcon) * numbran];
                                res[i + numbran * numcon] = cplex.addGe(vec_RHS[i + numbran * numcon], cplex.scalProd(coef, var));
                            }
                            // From here the offsets start after all branch rows, at
                            // numnod*(numcon+3)+4+2*numbran*(numcon+1). These
                            // 2*numcon*(numgen+numlast)+4*numgen rows are lower limits.
                            for (i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1); i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen; i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addGe(vec_RHS[i], cplex.scalProd(coef, var));
                            }
                            // The next numcon*2*numgen rows are upper limits.
                            for (i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * 2 * numgen; i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                            }
                            // Then come numcon*numlast equality rows.
                            for (i = numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * 2 * numgen; i < numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + numcon * (2 * numgen + numlast); i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addEq(vec_RHS[i], cplex.scalProd(coef, var));
                            }
                            // This start is the end of the previous block written another way,
                            // since (numcon+1)*numnod+2*numnod equals numnod*(numcon+3). Two more
                            // sets of numbran row pairs follow.
                            for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4 + numbran; i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                                coef = mat_A[i + numbran];
                                res[i + numbran] = cplex.addGe(vec_RHS[i + numbran], cplex.scalProd(coef, var));
                            }
                            for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4 + 2 * numbran; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4 + 3 * numbran; i++) {
                                double[] coef = mat_A[i];
                                res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                                coef = mat_A[i + numbran];
                                res[i + numbran] = cplex.addGe(vec_RHS[i + numbran], cplex.scalProd(coef, var));
                            }
                        }
                        // Four blocks of numgen rows each follow: three of lower limits, then one
                        // of upper limits.
                        for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4 + 4 * numbran; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 5 * numgen + 2 * numnod + 4 + 4 * numbran; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addGe(vec_RHS[i], cplex.scalProd(coef, var));
                            System.out.println("Requp" + i);
                        }
                        for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 5 * numgen + 2 * numnod + 4 + 4 * numbran; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 6 * numgen + 2 * numnod + 4 + 4 * numbran; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addGe(vec_RHS[i], cplex.scalProd(coef, var));
                            System.out.println("Reqdn" + i);
                        }
                        for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 6 * numgen + 2 * numnod + 4 + 4 * numbran; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 7 * numgen + 2 * numnod + 4 + 4 * numbran; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addGe(vec_RHS[i], cplex.scalProd(coef, var));
                        }
                        for (i = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 7 * numgen + 2 * numnod + 4 + 4 * numbran; i < (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 8 * numgen + 2 * numnod + 4 + 4 * numbran; i++) {
                            double[] coef = mat_A[i];
                            res[i] = cplex.addLe(vec_RHS[i], cplex.scalProd(coef, var));
                        }

                        // Export Model
                        cplex.exportModel("SCED.lp");

                        // Solve
                        System.out.println("   c. Resolviendo el subproblema cuadtr\u00e1tico #" + iteration);
                        if (cplex.solve()) {
                            cost3 = cplex.getObjValue();
                            // getValues returns a new array of length numvar that replaces
                            // vec_xtemp. Its values are increments added to the running absolute
                            // point.
                            vec_xtemp = cplex.getValues(var);
                            // Absolute Solution
                            for (i = 0; i < numvar; i++) vec_xtempabs[i] += vec_xtemp[i];
                            // Multipliers
                            for (i = 0; i < (numcon + 1) * (numnod + 2 * numbran)
                                    + numcon * (4 * numgen + 3 * numlast) + 8 * numgen + 2 * numnod
                                    + 4 + 4 * numbran; i++) {
                                // Duals are read for every filled row, which is the linres count
                                // minus the (numgen+1)*numcon tail. The res entries past that
                                // point are never read.
                                vec_lam[i] = cplex.getDual(res[i]);
                            }
                            System.out.println(" ");
                            for (i = 0; i < numgen; i++) {
                                // Columns are 0 Rp up, 1 Rp dn, 2 P up, 3 P dn. Each reduced cost
                                // is negated, divided by sref and rounded to two decimals.
                                // Example: -1234.567 with sref 100 gives 12.34567, and
                                // rint(1234.567)/100 = 12.35.
                                COgen[i][0] = Math.rint(-cplex.getReducedCost(var[i + numcon * (numgen + numlast + numnod) + 3 * numgen + 3 * numnod]) / sref * 100) / 100;
                                COgen[i][1] = Math.rint(-cplex.getReducedCost(var[i + numcon * (numgen + numlast + numnod) + 4 * numgen + 3 * numnod]) / sref * 100) / 100;
                                COgen[i][2] = Math.rint(-cplex.getReducedCost(var[i + numgen * (numcon + 1)]) / sref * 100) / 100;
                                COgen[i][3] = Math.rint(-cplex.getReducedCost(var[i + numgen * (numcon + 2)]) / sref * 100) / 100;
                            }

                            for (i = 0; i < numlast; i++) {
                                // Same two-decimal rounding, but this value is multiplied by sref
                                // rather than divided.
                                COload[i] = Math.rint(-cplex.getReducedCost(var[i + numcon * (numgen + numlast + numnod) + 5 * numgen + 3 * numnod]) * sref * 100) / 100;
                            }

                        } else {
                            status = cplex.getStatus().toString();
                            System.out.println(cplex.getStatus());
                            System.out.println("");
                            System.out.println("   No Optimal Solution Founded");
                            System.out.println("   Some problems in problem definition. ");
                        }
                        cplex.end();
                    } catch (IloException e) {
                        System.err.println("   Concert exception caugth : " + e);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }

                }

                // Arrange Cost of solution with general model of quadratic function Ct(Sobj)
                cost2 = make_cost();
                // The iteration total is the make_cost value plus the subproblem objective cost3.
                cost2 = cost2 + cost3;
                tol = (cost2 - cost1) * (cost2 - cost1);
                // Check equilibrium constraint is achieved
                double feasIndex = 0.0;
                double maxModRHS = 0.0;

                // Only the first numnod RHS entries enter the feasibility measure. feasIndex is
                // their Euclidean norm and maxModRHS their largest magnitude.
                for (i = 0; i < numnod; i++) {
                    feasIndex = feasIndex + vec_RHS[i] * vec_RHS[i];
                    if (Math.abs(vec_RHS[i]) > maxModRHS) maxModRHS = Math.abs(vec_RHS[i]);
                }

                feasIndex = Math.sqrt(feasIndex);

                System.out.println(" ----------------------------------------------");
                // sqrt(totdem*totdem) is |totdem|. With totdem 0 the percentage prints as Infinity
                // or NaN; no exception is thrown.
                System.out.println(" RHS TOL [%]         = " + feasIndex * 100 / Math.sqrt(totdem * totdem));
                // This is the change relative to the mean of the two costs, in percent. Example:
                // 1000 and 1004 give 4*200/2004, about 0.40%.
                System.out.println(" COS TOL [%]         = " + (Math.abs(cost2 - cost1) * 200) / (cost2 + cost1));
                System.out.println(" ----------------------------------------------");
                System.out.println(" Feasibility         = " + feasIndex);
                System.out.println(" Max corrimiento     = " + maxModRHS);
                System.out.println(" ----------------------------------------------");

                System.out.println(" Valor Absoluto      = " + Math.abs(cost2 - cost1));
                System.out.println(" 0.5 [%] costo medio = " + 0.005 * (cost2 + cost1) / 2);
                System.out.println(" ----------------------------------------------");

                System.out.println(" ----------------------------------------------");
                System.out.println(" Fun Ob [$]          = " + cost2);
                System.out.println(" ----------------------------------------------");

                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" RHS TOL [%]         = " + feasIndex * 100 / Math.sqrt(totdem * totdem));
                myPPrintStream.println(" COS TOL [%]         = " + (Math.abs(cost2 - cost1) * 200) / (cost2 + cost1));
                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" Feasibility         = " + feasIndex);
                myPPrintStream.println(" Max corrimiento     = " + maxModRHS);
                myPPrintStream.println(" SP Result [$]       = " + cost3);
                myPPrintStream.println(" ----------------------------------------------");

                myPPrintStream.println(" Valor Absoluto      = " + Math.abs(cost2 - cost1));
                myPPrintStream.println(" 0.5 [%] costo medio = " + 0.005 * (cost2 + cost1) / 2);
                myPPrintStream.println(" ----------------------------------------------");

                myPPrintStream.println(" ----------------------------------------------");
                myPPrintStream.println(" Fun Ob [$]          = " + cost2);
                myPPrintStream.println(" ----------------------------------------------");

                // Convergencia..?
                if (feasIndex <= tolfeas * Math.sqrt(totdem * totdem) / 100 && Math.abs(cost2 - cost1) <= tolcost * (cost2 + cost1) / 2 / 100) {
                    // This branch is reached only when two tests both hold. The RHS norm must be
                    // within tolfeas percent of |totdem|, and the cost change within tolcost
                    // percent of the mean cost. Example: totdem 500 with tolfeas 1 allows a norm
                    // of 5. Costs 1000 and 1004 with tolcost 0.5 allow a change of 5.01, so a
                    // change of 4 passes.
                    System.out.println("   ");
                    System.out.println("          -------------------------  ");
                    System.out.println("           Convergencia Encontrada   ");
                    System.out.println("          -------------------------  ");
                    System.out.println("   ");

                    myPPrintStream.println("   ");
                    myPPrintStream.println("          *************************  ");
                    myPPrintStream.println("          *Convergencia Encontrada*  ");
                    myPPrintStream.println("          *************************  ");
                    myPPrintStream.println("   ");

                    konv = true;
                }

                myPPrintStream.println("Vector incremental");
                printVector(myPPrintStream, vec_xtemp, numvar);

                myPPrintStream.println("Vector de Costos");
                printVector(myPPrintStream, vec_c, numvar);

                myPPrintStream.println("Vector absoluto");
                printVector(myPPrintStream, vec_xtempabs, numvar);

                myPPrintStream.println("Multiplicadores");
                printVector(myPPrintStream, vec_lam, numres);

                myPPrintStream.println("Matriz X");
                printMatrix(myPPrintStream, MatX, numnod, numnod);

                myPPrintStream.println("Matriz G");
                printMatrix(myPPrintStream, MatG, numnod, numnod);

                // cost1 is updated after the test, so the next iteration compares consecutive
                // totals.
                cost1 = cost2;

                // The first iteration never counts as converged, and its comparison is against the
                // start-point cost. At least two subproblems are solved when iteraciones is 2 or
                // more.
                if (iteration == 1) {
                    konv = false;
                }

                if (iteration > iteraciones) {
                    overiter = true;
                }
            }

            // Fitness is the negated total cost, so a cheaper dispatch scores higher.
            ActSchematic.setfitnes(-cost2);
            totcost = cost2;
            ActSchematic.settotcost(totcost);

            // Write results
            WriteResults();

            ActSchematic.settotgen(totgen);
            ActSchematic.settotunser(totunser);
            // Example: 510 generated + 0 unserved - 500 demand = 10 of loss.
            totloss = totgen + totunser - totdem;
            ActSchematic.settotloss(totloss);
            ActSchematic.settotdem(totdem);

            System.out.println("------------------------------------------------------------");
            System.out.println(" Optimization Results");
            System.out.println(" Objective Function  [$]  = " + cost2);
            System.out.println("------------------------------------------------------------");
            System.out.println(" Operation costs             = " + totcost + " [$]");
            System.out.println(" Active Generation           = " + totgen + " [MW]");
            System.out.println(" Load Unserved               = " + totunser + " [MW]");
            // The console percentage is (totgen-totdem)/totgen and leaves unserved load out, while
            // the file line below uses totloss/totdem. Example: gen 510, unserved 5, demand 500
            // gives 1.96% here and 3% in the file.
            System.out.println(" Total Active Loss           = " + totloss + " <=> " + 100 * (totgen - totdem) / (totgen) + " [%]");
            System.out.println(" Total Active Demand         = " + totdem + " [MW]");

            System.out.println(" Total Load Sales            = " + totsales + " [$]");
            System.out.println(" Total Generator Income      = " + totincome + " [$]");
            System.out.println(" Total Unserved Energy Costs = " + totunsercost + " [$]");
            System.out.println(" Total Marginal Income       = " + -totit + " [$]");
            System.out.println("------------------------------------------------------------");

            myPPrintStream.println("************************************************************");
            myPPrintStream.println(" Optimization Results");
            myPPrintStream.println(" Objective Function  [$]  = " + cost2);
            myPPrintStream.println("************************************************************");
            myPPrintStream.println(" Operation costs             = " + totcost + " [$]");
            myPPrintStream.println(" Active Generation           = " + totgen + " [MW]");
            myPPrintStream.println(" Load Unserved               = " + totunser + " [MW]");
            myPPrintStream.println(" Total Active Loss           = " + totloss + " <=> " + 100 * totloss / totdem + " [%]");
            myPPrintStream.println(" Total Active Demand         = " + totdem + " [MW]");

            myPPrintStream.println(" Total Load Sales            = " + totsales + " [$]");
            myPPrintStream.println(" Total Generator Income      = " + totincome + " [$]");
            myPPrintStream.println(" Total Unserved Energy Costs = " + totunsercost + " [$]");
            myPPrintStream.println(" Total Marginal Income       = " + -totit + " [$]");
            myPPrintStream.println("************************************************************");

            Rupp = new double[numgen];
            Rdnp = new double[numgen];
            Rups = new double[numgen];
            Rdns = new double[numgen];
            int auxi;

            for (i = 0; i < numgen; i++) {
                Rupp[i] = 0;
                Rdnp[i] = 0;

                // These offsets follow the variable layout. The P up/dn blocks start at
                // numgen*(numcon+1) and numgen*(numcon+2), and the Rp up/dn blocks follow the ð dn
                // block. The values are absolute, summed over all iterations.
                Rups[i] = vec_xtempabs[numgen * (numcon + 1) + i];
                Rdns[i] = vec_xtempabs[numgen * (numcon + 2) + i];

                Rupp[i] = vec_xtempabs[numcon * (numgen + numlast + numnod) + 3 * numgen + 3 * numnod + i];
                Rdnp[i] = vec_xtempabs[numcon * (numgen + numlast + numnod) + 4 * numgen + 3 * numnod + i];
            }

            double[] CMgRup;
            CMgRup = new double[numgen];

            // Each entry starts from the dual of the first row after the equality block. It then
            // adds numcon duals from the upper-limit block, at i*numcon+k.
            for (i = 0; i < numgen; i++) CMgRup[i] = vec_lam[numnod * (numcon + 3)];

            for (i = 0; i < numgen; i++) {
                for (int k = 0; k < numcon; k++) CMgRup[i] = CMgRup[i] + vec_lam[numnod * (numcon + 3) + 4 + 2 * numbran * (numcon + 1) + 2 * numcon * (numgen + numlast) + 4 * numgen + i * numcon + k];
            }

            auxi = (numcon + 1) * (numnod + 2 * numbran) + numcon * (4 * numgen + 3 * numlast) + 4 * numgen + 2 * numnod + 4 + 4 * numbran;

            CMgs = new double[4];
            // CMgs[0] and CMgs[1] are the duals of the first two rows after the numnod*(numcon+3)
            // equality rows, divided by sref. The new array starts at zero, which the sums for [2]
            // and [3] rely on.
            CMgs[0] = vec_lam[numnod * (numcon + 3)] / sref;
            CMgs[1] = vec_lam[numnod * (numcon + 3) + 1] / sref;
            for (i = 0; i < numnod; i++) {
                // These are demand-weighted sums of the nodal duals in the blocks starting at
                // numnod*(numcon+1) and numnod*(numcon+2). The weight is node_p[i]/totdem, and the
                // two sums take opposite signs.
                CMgs[2] = CMgs[2] + vec_lam[numnod * (numcon + 1) + i] * (-node_p[i]) / totdem;
                CMgs[3] = CMgs[3] - vec_lam[numnod * (numcon + 2) + i] * (-node_p[i]) / totdem;
            }

            ActSchematic.Modified = false;
            ActSchematic.Modifiedstate = false;
            ActSchematic.changeGIS = true;
            DeepEdit.MySchematicPanel.repaint();

            os.close();

            // Output windows
            System.out.println(metodo);
            // llamada 2 suppresses all result windows. The frame is created once and shown again
            // on later calls.
            if (llamada != 2) {
                if (metodo == 4) {
                    // status is set only when CPLEX finds no solution. Other failure statuses
                    // still open the results frame.
                    if ("Infeasible".equals(status) || "InfeasibleOrUnbounded".equals(status)) {
                        String[] DlgButtons = {"OK"};
                        new SimpleDialog(DeepEdit.frame, "SCED Calculate", "No Optimal Solution Founded. Problem " + status, DlgButtons, 1, 0, 0, 1);
                    } else {
                        if (MySCEDAnalysisFrame == null) MySCEDAnalysisFrame = new SCEDAnalysisFrame(this);
                        else MySCEDAnalysisFrame.setVisible(true);
                    }
                } else {
                    if (MySCEDAnalysisFrame == null) MySCEDAnalysisFrame = new SCEDAnalysisFrame(this);
                    else MySCEDAnalysisFrame.setVisible(true);
                }
            }
            System.out.println("Método Finalizado...");
            // Reset so the next call does not see this call's CPLEX status.
            status = " ";

        } catch (Exception e) {
            String message = e.toString();
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "SCED Calculate", message + " C5", DlgButtons, 1, 0, 0, 1);
            e.printStackTrace();
            return;
        }

        // Reached only when no exception was caught above, because that catch returns.
        try {
            myPPrintStream.close();
            if (os != null) os.close();
        } catch (Exception e) {
            // errors on close are ignored
        }
    }

}
