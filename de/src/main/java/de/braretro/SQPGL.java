/*
 * Computes a least-cost dispatch of the schematic's injections and unserved load on a DC network
 * with angle-dependent losses, by solving one quadratic subproblem per iteration in the step from
 * the current point. Calculate drives it: initNetwork counts the components, builds per-unit
 * branch data and the busbar conductance and reactance matrices, and startPoint, make_vec_c and
 * make_DiagMat_Q fix the start and the costs. Each iteration then rebuilds the gradient, the
 * linearised rows, the mismatches, the Lagrangian Hessian and the step bounds before one solver
 * call. All of these share the solution vector vec_xtempabs and the multipliers vec_lam as fields,
 * so they must run in this order after initNetwork. The loops over the schematic's components map
 * them to variable indices by counting, so they rely on the same component order and the same
 * active, valid and in-service filter each time.
 */
package de.braretro;

import VisualNumerics.math.Complex;

import ilog.concert.IloException;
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
import java.util.Vector;

/**
 * Generalized economic dispatch: the least-cost generation of all injections of the schematic
 * with the network losses (G·(1-cos Δδ), or G·Δδ²/2 with the quadratic loss model) and, if
 * chosen, the branch limits, solved as a sequence of quadratic subproblems (SQP) like SQPGLAI.
 * Variables (per unit of sref): the power of each injection, the unserved power of each load and
 * the bus angles (the slack busbar's fixed at 0). Each subproblem is solved by the outside QP
 * program cuadra (metodo 1) or by CPLEX (metodo 4). The results are written back to the schematic
 * (injection powers, unserved load, busbar angles and spot prices, branch flows) and to
 * ./results/SQPGL.dat.
 * The one-argument constructor opens the options frame (menu Generalized Economic Dispatch); the
 * three-argument one is used without a frame by the servers (mode "AGC" or "SCED").
 */
public class SQPGL extends AnalysisTool {

    /**
     * Created only by the one-argument constructor; it stays null in the servers' runs.
     */
    SQPGLFrame MySQPGLFrame = null;

    /**
     * Per busbar pair, the series conductance and reactance of all branches joining them, taken
     * from the admittance matrix at the end of initNetwork; a MatX entry of about zero means no
     * branch, and every balance then skips the pair.
     */
    double[][] MatG, MatX;
    protected Vector BusbarVectorI;
    /**
     * numvar = numgen + numlast + numnod; numres is numnod balance rows plus, with linres, two
     * limit rows per branch.
     */
    int numbran = 0, numnod = 0, numgen = 0, numlast = 0, numvar = 0, numres = 0;
    /**
     * Indexed by branch order; R, X and B per unit of sref, BranchSmax in MW with 0 meaning no
     * limit.
     */
    double BranchR[], BranchX[], BranchB[], BranchSmax[];
    /**
     * BranchI and BranchJ are the busbar indices of a branch's two ends; VarNode gives the busbar
     * of each injection variable and each load variable.
     */
    int BranchI[], BranchJ[], VarNode[];
    String NomBra[];
    /**
     * DC part of each branch flow in MW, used only by the report.
     */
    double Flujo[];
    int slackbus = 0;

    /**
     * Names ending in abs hold absolute values and absolute bounds; the others hold the step of
     * the current subproblem and its bounds. Layout of every numvar vector: injections from 0,
     * unserved load from numgen, busbar angles from numgen + numlast. node_p is the fixed busbar
     * injection in p.u., that is, minus the loads.
     */
    double vec_xminabs[], vec_xmaxabs[], vec_xmin[], vec_xmax[], vec_xtemp[], vec_xtempabs[], vec_c[],
            vec_RHS[], vec_OBJ[], vec_lam[], DiagMat_Q[], node_p[];
    /**
     * Row type per constraint, set by make_vec_clave.
     */
    int vec_clave[];
    /**
     * mat_W is the numvar x numvar Hessian of the subproblem; mat_A is the numres x numvar row
     * matrix.
     */
    double[][] mat_W, mat_A;

    public double totcost = 0.0;
    /**
     * In MW and $, filled by WriteResults; totloss is derived afterwards in Calculate.
     */
    double totgen = 0.0, totunser = 0.0, totloss = 0.0, totdem = 0.0, totincome = 0.0, totsales = 0.0;
    /**
     * Set when the loop ends without meeting both tolerances.
     */
    boolean overiter = false;
    int iteration = 0;

    /**
     * iteraciones caps the subproblems; tolfeas and tolcost are percentages, of the demand and of
     * the mean cost respectively.
     */
    int iteraciones = 20;
    double tolfeas = 0.01, tolcost = 0.01;
    /** 1: the outside QP program cuadra, 4: CPLEX */
    int metodo = 1;
    /**
     * When true, the two limit rows per branch are added to the subproblem.
     */
    boolean linres = true;
    /** true: losses G·Δδ²/2 (R·I²), false: G·(1-cos Δδ) */
    boolean cuadLossModel = false;
    /** true: each injection moves at most its ramp (gradU/gradD per minute) times nummin from its power */
    public boolean incremental = false;
    /**
     * Length of the ramp window in minutes; it is used only with incremental.
     */
    double nummin = 1;
    /** "AGC", "SCED" or "" (menu) */
    String modo = "";
    /** cost of unserved load [$/MWh] for a load without its own beta */
    double failcost = 1000.0;
    /** branch limit used when a branch has none (smax 0) [MW] */
    static double infTx = 1.0e6;

    /**
     * Option labels of the frame; setParameters maps index 0 to metodo 1 and index 1 to metodo 4.
     */
    static final String[] solverOptions = {"Minos", "Cplex"};
    static final String[] maxIterOptions = {"5", "10", "15", "20", "25", "30", "40", "50", "60", "80", "100", "1000"};
    static final String[] maxRHSTolOptions = {"0.0001", "0.001", "0.01", "0.1", "1", "5", "10"};
    static final String[] maxCostTolOptions = {"0.0001", "0.001", "0.01", "0.1", "0.5", "1", "5", "10"};
    static final String[] TimeFrameOptions = {"1", "5", "10", "15", "30", "60"};

    /**
     * Report stream on ./results/SQPGL.dat, opened in initNetwork and closed at the end of
     * Calculate.
     */
    PrintStream myPPrintStream;
    /**
     * Base power for all per-unit values; both constructors replace it before any conversion.
     */
    private double sref = 100.0;

    public SQPGL(Schematic sch) {
        super(sch);
        System.out.println("---------- In SQPGL Calculation Tool ------------");
        // Must be set before Calculate, since every per-unit conversion divides by it.
        sref = getSref();
        if (MySQPGLFrame == null) MySQPGLFrame = new SQPGLFrame(this);
        else MySQPGLFrame.setVisible(true);
    }

    /** Without a frame; solver is the metodo (1 cuadra, 4 CPLEX), mode "AGC" or "SCED". */
    public SQPGL(Schematic sch, int solver, String mode) {
        super(sch);
        System.out.println("---------- In SQPGL Calculation Tool (" + mode + ") ------------");
        sref = getSref();
        // Any solver number other than 4 falls back to cuadra.
        metodo = solver == 4 ? 4 : 1;
        modo = mode;
    }

    /** Indices into the option arrays above. */
    public void setParameters(int solverOpIndex, int iterOpIndex, int tolRHSIndex, int tolCostOpIndex,
            boolean linr, boolean lossMod, boolean iincremental, int TimeFrameIndex) {
        // Any other index leaves metodo as it was.
        if (solverOpIndex == 0) metodo = 1;
        else if (solverOpIndex == 1) metodo = 4;
        // The indices select entries of the option arrays; for example, iterOpIndex 3 gives 20
        // iterations and tolRHSIndex 2 gives 0.01 %.
        iteraciones = Integer.parseInt(maxIterOptions[iterOpIndex]);
        tolfeas = Double.parseDouble(maxRHSTolOptions[tolRHSIndex]);
        tolcost = Double.parseDouble(maxCostTolOptions[tolCostOpIndex]);
        linres = linr;
        cuadLossModel = lossMod;
        incremental = iincremental;
        nummin = Double.parseDouble(TimeFrameOptions[TimeFrameIndex]);
    }

    /**
     * Builds the model, iterates subproblems until both tolerances hold or iteraciones is reached,
     * then writes the point back to the schematic and to the report; the sino and modelo arguments
     * are not read.
     */
    public void Calculate(boolean sino, int modelo) {
        boolean konv = false;
        double cost1, cost2, cost3 = 0.0;
        FileOutputStream os = null;
        iteration = 0;
        overiter = false;
        try {
            CreateDirectory(RESULT_FOLDER);
            os = new FileOutputStream("./results/SQPGL.dat");
            // Must come first, because it allocates every array and opens myPPrintStream.
            initNetwork(os);
            // The start point must exist before make_cost and before the first make_vec_OBJ.
            startPoint();
            make_vec_c();
            make_DiagMat_Q();
            make_vec_clave();
            cost2 = make_cost();
            cost1 = cost2;
            // With zero multipliers the first Hessian holds only the cost terms, because
            // make_mat_W weights the loss curvature by vec_lam.
            for (int i = 0; i < numres; i++) vec_lam[i] = 0.0;

            while (!konv && iteration < iteraciones) {
                iteration++;
                System.out.println("SQPGL-iteration... " + iteration);
                // Order matters: gradient, linearised rows, mismatches and Hessian all use the
                // current point, and the Hessian uses the multipliers of the previous subproblem.
                make_vec_OBJ();
                make_mat_A();
                make_vec_RHS();
                make_mat_W();
                // Without this call the step bounds would still refer to the point before the last
                // step.
                update_vec_xlimits();
                myPPrintStream.println("ITERATION: " + iteration);

                boolean solved = metodo == 4 ? solveCplex() : solveCuadra();
                // A failed subproblem ends the loop; the results of the last accepted point are
                // still written below, and overiter gets set.
                if (!solved) {
                    String[] DlgButtons = {"OK"};
                    if (DeepEdit.frame != null && llamadaConFrame())
                        new SimpleDialog(DeepEdit.frame, "SQPGL", "No solution of subproblem " + iteration, DlgButtons, 1, 0, 0, 1);
                    System.out.println("SQPGL: no solution of subproblem " + iteration);
                    break;
                }
                // Optimum of the step's quadratic model, only reported.
                cost3 = subcost;
                // The full step is taken, with no line search.
                for (int i = 0; i < numvar; i++) vec_xtempabs[i] += vec_xtemp[i];

                cost2 = make_cost();
                // Recomputed at the new point so that the test measures the remaining mismatch.
                make_vec_RHS();
                double feasIndex = 0.0;
                // Euclidean norm over the bus balance rows only; the branch limit rows are left
                // out.
                for (int i = 0; i < numnod; i++) feasIndex += vec_RHS[i] * vec_RHS[i];
                feasIndex = Math.sqrt(feasIndex);
                // The floor keeps the percentage finite when there is no demand.
                double dem = Math.max(totdem / sref, 1e-6);
                myPPrintStream.println(" RHS TOL [%]  = " + feasIndex * 100.0 / dem);
                myPPrintStream.println(" COS TOL [%]  = " + Math.abs(cost2 - cost1) * 200.0 / Math.max(Math.abs(cost2 + cost1), 1e-9));
                myPPrintStream.println(" SP Result [$] = " + cost3);
                myPPrintStream.println(" Fun Ob [$]   = " + cost2);
                // Example: demand 500 MW with sref 100 gives dem 5; tolfeas 0.01 allows a norm of
                // 0.0005 p.u. (0.05 MW). With tolcost 0.01, costs of 1000 and 1000.05 allow a
                // change of 0.01*2000.05/200 ≈ 0.1, so their change of 0.05 passes.
                if (feasIndex <= tolfeas * dem / 100.0
                        && Math.abs(cost2 - cost1) <= tolcost * Math.abs(cost2 + cost1) / 200.0 + 1e-9) {
                    myPPrintStream.println(" Convergence found");
                    konv = true;
                }
                cost1 = cost2;
                // The first iteration never counts as converged, so at least two subproblems run
                // when iteraciones allows it.
                if (iteration == 1) konv = false;
            }
            if (!konv) overiter = true;

            cost2 = make_cost();
            totcost = cost2;
            // The fitness is the negative cost, so a cheaper dispatch has a higher fitness.
            ActSchematic.setfitnes(-cost2);
            ActSchematic.settotcost(totcost);
            // Must precede totloss, because WriteResults recomputes totgen, totunser and totdem.
            WriteResults();
            // Unserved load counts as supply; for example, 510 MW generated, 0 unserved and 500 MW
            // demand give 10 MW of losses.
            totloss = totgen + totunser - totdem;
            ActSchematic.settotgen(totgen);
            ActSchematic.settotunser(totunser);
            ActSchematic.settotloss(totloss);
            ActSchematic.settotdem(totdem);
            printResults(myPPrintStream, konv);
            printResults(System.out, konv);
            myPPrintStream.close();
            os.close();

            // The run's results count as the schematic's current state, and the map is redrawn.
            ActSchematic.Modified = false;
            ActSchematic.Modifiedstate = false;
            ActSchematic.changeGIS = true;
            if (DeepEdit.MySchematicPanel != null) DeepEdit.MySchematicPanel.repaint();
            if (llamadaConFrame()) DoListResults("./results/SQPGL.dat");
        } catch (Exception e) {
            // Any failure is printed and, in the menu's run, shown in a dialog; the result file is
            // closed if it was opened.
            e.printStackTrace();
            String[] DlgButtons = {"OK"};
            if (DeepEdit.frame != null && llamadaConFrame())
                new SimpleDialog(DeepEdit.frame, "SQPGL", e.toString(), DlgButtons, 1, 0, 0, 1);
            try {
                if (os != null) os.close();
            } catch (Exception e2) {
            }
        }
    }

    /** The menu's run shows its results; the servers' runs do not. */
    private boolean llamadaConFrame() {
        // Only the server constructor sets modo, so an empty modo means the menu started the run.
        return modo.length() == 0;
    }

    /**
     * Objective value of the last solved subproblem, set by solveCuadra or solveCplex.
     */
    private double subcost = 0.0;

    /** Writes economic.dat and matw.dat, runs cuadra and reads soluci.dat. */
    private boolean solveCuadra() throws Exception {
        // The layout of economic.dat is: numvar, numres, gradient, RHS, mat_A row by row, row
        // types, lower and upper step bounds, the sense "min" and a title, with blank lines
        // between blocks.
        PrintStream p = new PrintStream(new BufferedOutputStream(new FileOutputStream("./economic.dat"), 32768), false);
        p.println(numvar);
        p.println(" ");
        p.println(numres);
        p.println(" ");
        for (int i = 0; i < numvar; i++) p.println(vec_OBJ[i]);
        p.println(" ");
        for (int i = 0; i < numres; i++) p.println(vec_RHS[i]);
        p.println(" ");
        for (int i = 0; i < numres; i++) {
            for (int j = 0; j < numvar; j++) p.println(mat_A[i][j]);
            p.println(" ");
        }
        p.println(" ");
        for (int i = 0; i < numres; i++) p.println(vec_clave[i]);
        p.println(" ");
        for (int i = 0; i < numvar; i++) p.println(vec_xmin[i]);
        p.println(" ");
        for (int i = 0; i < numvar; i++) p.println(vec_xmax[i]);
        p.println(" ");
        p.println("min");
        p.println("Ergebnisse aus SQPGL");
        p.close();

        // matw.dat holds numvar followed by the Hessian row by row.
        p = new PrintStream(new BufferedOutputStream(new FileOutputStream("./matw.dat"), 32768), false);
        p.println(numvar);
        p.println(" ");
        for (int i = 0; i < numvar; i++) {
            for (int j = 0; j < numvar; j++) p.println(mat_W[i][j]);
            p.println(" ");
        }
        p.close();

        // The old solution is removed first, so a cuadra run that writes nothing makes the open
        // below fail instead of returning stale values.
        new java.io.File("./soluci.dat").delete();
        Dorun(DeepEdit.PathDOS + "cuadra.bat", DeepEdit.PathUNIX + "cuadra.bat", false);

        int i = 0;
        BufferedReader is;
        try {
            is = new BufferedReader(new InputStreamReader(new FileInputStream("./soluci.dat")));
        } catch (java.io.FileNotFoundException e) {
            return false;
        }
        String ln;
        // Blank lines are skipped; the first value is the objective, the next numvar values are
        // the step and the following numres values are the multipliers; reading stops after numvar
        // + numres + 1 values.
        while ((ln = is.readLine()) != null && i <= numvar + numres) {
            if (ln.trim().length() == 0) continue;
            double v = Double.parseDouble(ln.trim());
            if (i == 0) subcost = v;
            else if (i <= numvar) vec_xtemp[i - 1] = v;
            else vec_lam[i - numvar - 1] = v;
            i++;
        }
        is.close();
        // A short file counts as a failure, even though the values already read have been stored.
        return i == numvar + numres + 1;
    }

    /** The same subproblem through the CPLEX modeler. */
    private boolean solveCplex() throws IloException {
        IloCplex cplex = new IloCplex();
        cplex.setOut(myPPrintStream);
        // The variables are the step, so their bounds are the shifted ones from
        // update_vec_xlimits.
        IloNumVar[] var = cplex.numVarArray(numvar, vec_xmin, vec_xmax);
        IloNumExpr obj = cplex.scalProd(vec_OBJ, var);
        // Every nonzero entry appears as both (i,j) and (j,i), so halving it builds the objective
        // OBJ·x + x'Wx/2 that cuadra receives.
        for (int i = 0; i < numvar; i++)
            for (int j = 0; j < numvar; j++)
                if (mat_W[i][j] != 0.0)
                    obj = cplex.sum(obj, cplex.prod(mat_W[i][j] / 2.0, cplex.prod(var[i], var[j])));
        cplex.addMinimize(obj);
        IloRange[] res = new IloRange[numres];
        for (int i = 0; i < numres; i++) {
            IloNumExpr row = cplex.scalProd(mat_A[i], var);
            // Type 1 is row = RHS; type 2 is addGe(RHS, row), that is, row <= RHS; any other type
            // is row >= RHS.
            if (vec_clave[i] == 1) res[i] = cplex.addEq(vec_RHS[i], row);
            else if (vec_clave[i] == 2) res[i] = cplex.addGe(vec_RHS[i], row);
            else res[i] = cplex.addLe(vec_RHS[i], row);
        }
        boolean ok = cplex.solve();
        if (ok) {
            subcost = cplex.getObjValue();
            // getValues returns a new array, which replaces vec_xtemp.
            vec_xtemp = cplex.getValues(var);
            for (int i = 0; i < numres; i++) vec_lam[i] = cplex.getDual(res[i]);
        }
        // Releases the model whether or not it was solved.
        cplex.end();
        return ok;
    }

    // ------------------------------------------------------------------ the network
    public void initNetwork(FileOutputStream os) {
        // Collects the modelled busbars, counts the injections, loads and branches, sizes every
        // array, then fills the per-unit branch data, bounds and admittance matrix in one pass
        // over the components.
        myPPrintStream = new PrintStream(os);
        myPPrintStream.println("Datos, System Name:  " + ActSchematic.getsysname());
        BusbarVectorI = new Vector();
        // The counts are reset so that a repeated Calculate does not add to the previous run's
        // counts.
        numnod = numbran = numgen = numlast = numlin = numtran = 0;
        totdem = 0.0;
        int ix, i, j;
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())) continue;
            if (TempComponent instanceof Busbar) {
                TempComponent.InformAllComponents();
                myPPrintStream.println(numnod + "\t" + TempComponent.getName() + "\tBarra Considerada");
                numnod++;
                // A busbar's index is its position in BusbarVectorI, and numbus returns it.
                BusbarVectorI.addElement(TempComponent);
            }
            if (TempComponent instanceof Line) {
                Line TempLine = (Line) TempComponent;
                TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
                TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
                numlin++;
            }
            if (TempComponent instanceof Trafo) {
                TempComponent.InformAllComponents();
                numtran++;
            }
            if (TempComponent instanceof ndb_inj) {
                TempComponent.InformAllComponents();
                numgen++;
            }
            if (TempComponent instanceof Load) {
                TempComponent.InformAllComponents();
                numlast++;
                // Demand in MW from the loads' own power, used by the convergence test.
                totdem += ((Load) TempComponent).getp();
            }
        }
        // branches with both ends on a modelled busbar
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            // Only branches with both ends on a modelled busbar are counted; the filling loop
            // below skips the same branches, so count stays within numbran.
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()
                    && (TempComponent instanceof Line || TempComponent instanceof Trafo)
                    && numbus(TempComponent.getcon1()) >= 0 && numbus(TempComponent.getcon2()) >= 0)
                numbran++;
        }
        Busbar slack = getSlackBurbar();
        // If there is no slack busbar, or it is not modelled, busbar 0 takes the fixed angle.
        slackbus = slack == null ? 0 : Math.max(0, numbus(slack.getName()));

        numvar = numgen + numlast + numnod;
        // Example: 2 injections, 1 load, 3 busbars and 3 branches with linres give numvar 6 and
        // numres 9.
        numres = linres ? numnod + 2 * numbran : numnod;
        System.out.println("SQPGL: numgen=" + numgen + " numlast=" + numlast + " numnod=" + numnod
                + " numbran=" + numbran + " numvar=" + numvar + " numres=" + numres);

        BranchR = new double[numbran];
        BranchX = new double[numbran];
        BranchB = new double[numbran];
        BranchSmax = new double[numbran];
        BranchI = new int[numbran];
        BranchJ = new int[numbran];
        NomBra = new String[numbran];
        Flujo = new double[numbran];
        VarNode = new int[numgen + numlast];
        vec_clave = new int[numres];
        vec_xminabs = new double[numvar];
        vec_xmaxabs = new double[numvar];
        vec_xmin = new double[numvar];
        vec_xmax = new double[numvar];
        vec_xtemp = new double[numvar];
        vec_xtempabs = new double[numvar];
        vec_lam = new double[numres];
        vec_c = new double[numvar];
        vec_RHS = new double[numres];
        vec_OBJ = new double[numvar];
        DiagMat_Q = new double[numvar];
        node_p = new double[numnod];
        MatG = new double[numnod][numnod];
        MatX = new double[numnod][numnod];
        mat_A = new double[numres][numvar];
        mat_W = new double[numvar][numvar];
        Complex[][] MatY = new Complex[numnod][numnod];
        for (i = 0; i < numnod; i++) for (j = 0; j < numnod; j++) MatY[i][j] = new Complex();

        // count indexes branches, count1 injections and count2 loads, all in the order of the
        // components.
        int count = 0, count1 = 0, count2 = 0;
        for (ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())) continue;
            if (TempComponent instanceof Line || TempComponent instanceof Trafo) {
                int con1 = numbus(TempComponent.getcon1()), con2 = numbus(TempComponent.getcon2());
                if (con1 < 0 || con2 < 0) continue;
                double tap = 1.0;
                if (TempComponent instanceof Line) {
                    Line TempLine = (Line) TempComponent;
                    // zb = un1²/sref is the base impedance; R and X scale with length, and B is
                    // half the line charging per end, times zb.
                    double zb = TempLine.getun1() * TempLine.getun1() / sref;
                    BranchX[count] = TempLine.getxx1() * TempLine.getlen() / zb;
                    BranchR[count] = TempLine.getr1() * TempLine.getlen() / zb;
                    BranchB[count] = TempLine.getb1() * TempLine.getlen() / 2.0 * zb;
                    BranchSmax[count] = TempLine.getsmax();
                } else {
                    Trafo TempTrafo = (Trafo) TempComponent;
                    TempTrafo.actualizet();
                    TempTrafo.sett_re_old(TempTrafo.gett_re());
                    // ueb corrects the impedances for the ratio of the nominal voltages against
                    // the rated voltages.
                    double ueb = TempTrafo.getun1() / TempTrafo.getun2() / (TempTrafo.getur1() / TempTrafo.getur2());
                    double res = TempTrafo.getpcu() * 0.001 * ueb * ueb / TempTrafo.getsn() * sref / TempTrafo.getsn();
                    double z = TempTrafo.getuk() * 0.01 * ueb * ueb * sref / TempTrafo.getsn();
                    BranchR[count] = res;
                    // X is the rest of |z| after R, floored at 0, and takes the sign of uk.
                    BranchX[count] = (TempTrafo.getuk() >= 0 ? 1 : -1) * Math.sqrt(Math.max(z * z - res * res, 0.0));
                    BranchB[count] = TempTrafo.geti0() * 0.01 * 0.5 / sref * TempTrafo.getsn();
                    BranchSmax[count] = TempTrafo.getsmax();
                    // A tap is used only when t_re exceeds 1e-6; otherwise it stays 1.
                    if (TempTrafo.gett_re() > 1e-6) tap = TempTrafo.gett_re();
                }
                BranchI[count] = con1;
                BranchJ[count] = con2;
                NomBra[count] = TempComponent.getName();
                Complex y = Complex.divide(new Complex(1.0), new Complex(BranchR[count], BranchX[count]));
                Complex ysh = new Complex(0.0, BranchB[count]);
                // The tap acts on end 1: the off-diagonal entries get -y/tap, end 1's diagonal
                // gets (y+ysh)/tap² and end 2's diagonal gets y+ysh.
                MatY[con1][con2].add(Complex.negate(Complex.divide(y, tap)));
                MatY[con2][con1].add(Complex.negate(Complex.divide(y, tap)));
                MatY[con1][con1].add(Complex.add(y, ysh).divide(tap * tap));
                MatY[con2][con2].add(Complex.add(y, ysh));
                count++;
            }
            if (TempComponent instanceof ndb_inj) {
                ndb_inj TempInj = (ndb_inj) TempComponent;
                double pmin = TempInj.getpmin() / sref, pmax = TempInj.getpmax() / sref;
                // Only Generators are ramp-limited. Example: p 50 MW, gradD and gradU 2, nummin 5
                // give [40, 60] MW, intersected with pmin and pmax.
                if (incremental && TempComponent instanceof Generator) {
                    Generator TempGen = (Generator) TempComponent;
                    pmin = Math.max(pmin, (TempGen.getp() - TempGen.getgradD() * nummin) / sref);
                    pmax = Math.min(pmax, (TempGen.getp() + TempGen.getgradU() * nummin) / sref);
                    // If the ramp window lies outside the limits, the range collapses to pmax.
                    if (pmin > pmax) pmin = pmax;
                }
                vec_xminabs[count1] = pmin;
                vec_xmaxabs[count1] = pmax;
                VarNode[count1] = Math.max(0, numbus(TempInj.getcon2()));
                count1++;
            }
            if (TempComponent instanceof Load) {
                Load TempLoad = (Load) TempComponent;
                int bus = Math.max(0, numbus(TempLoad.getcon2()));
                VarNode[numgen + count2] = bus;
                // Loads enter the balances as a fixed negative injection; their variable is the
                // unserved part.
                node_p[bus] -= TempLoad.getp() / sref;
                vec_xminabs[numgen + count2] = 0.0;
                // Unserved power lies between 0 and the load, and it is 0 for a negative load.
                vec_xmaxabs[numgen + count2] = Math.max(TempLoad.getp(), 0.0) / sref;
                count2++;
            }
        }
        int off = numgen + numlast;
        for (i = 0; i < numnod; i++) {
            // Angles in radians are bounded to ±3, and the slack's is held at 0.
            vec_xminabs[off + i] = i == slackbus ? 0.0 : -3.0;
            vec_xmaxabs[off + i] = i == slackbus ? 0.0 : 3.0;
        }
        // series conductance and reactance between each pair of busbars
        for (i = 0; i < numnod; i++) {
            for (j = 0; j < numnod; j++) {
                if (i != j && Complex.abs(MatY[i][j]) > 1e-6) {
                    // For a single branch, z = -1/Y_ij = tap·(R + jX), so MatG = Re(1/z) and MatX
                    // = tap·X; parallel branches combine through their summed admittance.
                    Complex z = Complex.negate(Complex.divide(new Complex(1.0, 0.0), MatY[i][j]));
                    MatG[i][j] = z.re / (z.re * z.re + z.im * z.im);
                    MatX[i][j] = z.im;
                }
            }
        }
    }

    /** Index of the busbar in BusbarVectorI, -1 when it is not modelled. */
    public int numbus(String Busbarname) {
        // Linear search by name; the first match wins, and null or an unknown name gives -1.
        if (Busbarname == null) return -1;
        for (int ix = 0; ix < BusbarVectorI.size(); ix++)
            if (((comp) BusbarVectorI.elementAt(ix)).getName().equals(Busbarname)) return ix;
        return -1;
    }

    /** Injections start at their power within their limits, no unserved load, flat angles. */
    public void startPoint() {
        int count = 0;
        // Unserved load and angles start at 0.
        for (int i = 0; i < numvar; i++) vec_xtempabs[i] = 0.0;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()
                    && TempComponent instanceof ndb_inj) {
                double p = ((ndb_inj) TempComponent).getp() / sref;
                // Example: a power of 120 MW with pmax 100 MW and sref 100 starts at 1.0 p.u.
                vec_xtempabs[count] = Math.min(Math.max(p, vec_xminabs[count]), vec_xmaxabs[count]);
                count++;
            }
        }
    }

    /** Linear costs [$ per p.u.]: beta of each injection, beta (or failcost) of each load's unserved power. */
    public void make_vec_c() {
        int count = 0, count2 = 0;
        for (int i = 0; i < numvar; i++) vec_c[i] = 0.0;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())) continue;
            if (TempComponent instanceof ndb_inj) {
                // beta in $/MWh times sref gives the cost per p.u.
                vec_c[count] = ((ndb_inj) TempComponent).getbeta() * sref;
                count++;
            }
            if (TempComponent instanceof Load) {
                double beta = ((Load) TempComponent).getbeta();
                // A load without a positive beta is priced at failcost; for example, 1000 $/MWh
                // becomes 100000 per p.u. with sref 100.
                vec_c[numgen + count2] = (beta > 0 ? beta : failcost) * sref;
                count2++;
            }
        }
    }

    /** Quadratic costs: 2·gamma·sref² of each injection and load. */
    public void make_DiagMat_Q() {
        int count = 0, count2 = 0;
        for (int i = 0; i < numvar; i++) DiagMat_Q[i] = 0.0;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())) continue;
            if (TempComponent instanceof ndb_inj) {
                // With Q = 2·gamma·sref², the term Q/2·x² equals gamma·P² with P in MW.
                DiagMat_Q[count] = 2.0 * ((ndb_inj) TempComponent).getgamma() * sref * sref;
                count++;
            }
            if (TempComponent instanceof Load) {
                DiagMat_Q[numgen + count2] = 2.0 * ((Load) TempComponent).getgamma() * sref * sref;
                count2++;
            }
        }
    }

    /**
     * Cost of the current point, Σ c·x + Q/2·x² over the injections and unserved load, with angles
     * excluded. Example: beta 20, gamma 0.01, P 50 MW (x 0.5): c 2000, Q 200, cost 0.5·(2000 + 50)
     * = 1025 = 20·50 + 0.01·2500.
     */
    public double make_cost() {
        double cost = 0.0;
        for (int i = 0; i < numgen + numlast; i++)
            cost += vec_xtempabs[i] * (vec_c[i] + DiagMat_Q[i] / 2.0 * vec_xtempabs[i]);
        return cost;
    }

    public void make_vec_OBJ() {
        // Gradient of make_cost at the current point; the angle entries stay 0.
        for (int i = 0; i < numvar; i++) vec_OBJ[i] = vec_c[i] + DiagMat_Q[i] * vec_xtempabs[i];
    }

    // loss term of a branch side and its derivatives in the angle difference
    private double loss(double d) {
        // Near d = 0 both models give about d²/2, and the cosine form grows more slowly for large
        // angles.
        return cuadLossModel ? d * d / 2.0 : 1.0 - Math.cos(d);
    }

    private double dloss(double d) {
        return cuadLossModel ? d : Math.sin(d);
    }

    private double ddloss(double d) {
        return cuadLossModel ? 1.0 : Math.cos(d);
    }

    private double delta(int i, int j) {
        int off = numgen + numlast;
        // Angle difference between busbars i and j at the current point.
        return vec_xtempabs[off + i] - vec_xtempabs[off + j];
    }

    /**
     * Rows 0..numnod-1: the bus balances injections - flows(δ) = 0 linearised at the current
     * point; then, with line limits, per branch its DC flow (δi-δj)/x twice, against +smax and -smax.
     */
    public void make_mat_A() {
        int off = numgen + numlast;
        for (int i = 0; i < numres; i++) for (int j = 0; j < numvar; j++) mat_A[i][j] = 0.0;
        // A unit increase of an injection or of unserved load adds to its busbar's balance.
        for (int k = 0; k < numgen + numlast; k++) mat_A[VarNode[k]][k] += 1.0;
        for (int i = 0; i < numnod; i++) {
            for (int k = 0; k < numnod; k++) {
                if (k == i || Math.abs(MatX[i][k]) <= 1e-6) continue;
                // d is the derivative of the flow G·loss(δi-δk) + (δi-δk)/X with respect to δi;
                // the row takes -d on δi and +d on δk, so A·dx is the injection change minus the
                // flow change.
                double d = MatG[i][k] * dloss(delta(i, k)) + 1.0 / MatX[i][k];
                mat_A[i][off + k] += d;
                mat_A[i][off + i] -= d;
            }
        }
        if (linres) {
            for (int b = 0; b < numbran; b++) {
                // Branches of almost zero reactance keep all-zero limit rows.
                if (Math.abs(BranchX[b]) <= 1e-7) continue;
                // Both limit rows hold -(dδi - dδj)/x, the negative change of the branch's DC
                // flow.
                mat_A[numnod + b][off + BranchI[b]] = -1.0 / BranchX[b];
                mat_A[numnod + b][off + BranchJ[b]] = 1.0 / BranchX[b];
                mat_A[numnod + numbran + b][off + BranchI[b]] = -1.0 / BranchX[b];
                mat_A[numnod + numbran + b][off + BranchJ[b]] = 1.0 / BranchX[b];
            }
        }
    }

    /** Mismatches at the current point, so that A·dx = RHS brings the balances to zero. */
    public void make_vec_RHS() {
        for (int i = 0; i < numres; i++) vec_RHS[i] = 0.0;
        // A balance row reads load - injections + outgoing flows, which is zero at a feasible
        // point, so A·dx = RHS cancels it to first order.
        for (int i = 0; i < numnod; i++) vec_RHS[i] = -node_p[i];
        for (int k = 0; k < numgen + numlast; k++) vec_RHS[VarNode[k]] -= vec_xtempabs[k];
        for (int i = 0; i < numnod; i++)
            for (int j = 0; j < numnod; j++)
                if (j != i && Math.abs(MatX[i][j]) > 1e-6)
                    vec_RHS[i] += MatG[i][j] * loss(delta(i, j)) + delta(i, j) / MatX[i][j];
        if (linres) {
            for (int b = 0; b < numbran; b++) {
                // With the row types: the first row gives -df >= -smax + f, that is, f + df <=
                // smax; the second gives f + df >= -smax. Example: smax 100 MW, sref 100, f 0.8
                // p.u. allow df up to 0.2. A branch without a limit uses infTx.
                double smax = (BranchSmax[b] > 0 ? BranchSmax[b] : infTx) / sref;
                double f = Math.abs(BranchX[b]) > 1e-7 ? delta(BranchI[b], BranchJ[b]) / BranchX[b] : 0.0;
                vec_RHS[numnod + b] = -smax + f;
                vec_RHS[numnod + numbran + b] = smax + f;
            }
        }
    }

    /** Row types for cuadra: 1 equal, 2 less or equal, 3 greater or equal. */
    public void make_vec_clave() {
        // Type 1 is used for the balances, type 3 for the upper limit rows and type 2 for the
        // lower ones, matching the branch rows of make_vec_RHS.
        for (int i = 0; i < numnod; i++) vec_clave[i] = 1;
        if (linres) {
            for (int i = numnod; i < numnod + numbran; i++) vec_clave[i] = 3;
            for (int i = numnod + numbran; i < numnod + 2 * numbran; i++) vec_clave[i] = 2;
        }
    }

    /** Hessian of the Lagrangian: the cost terms and the loss terms weighted by the bus multipliers. */
    public void make_mat_W() {
        int off = numgen + numlast;
        for (int i = 0; i < numvar; i++) for (int j = 0; j < numvar; j++) mat_W[i][j] = 0.0;
        // The cost curvature of the injections and unserved load is on the diagonal; angle rows
        // start at 0.
        for (int i = 0; i < off; i++) mat_W[i][i] = DiagMat_Q[i];
        for (int i = 0; i < numnod; i++) {
            for (int j = 0; j < numnod; j++) {
                if (j == i || Math.abs(MatX[i][j]) <= 1e-6) continue;
                // Second derivative of busbar i's loss term on pair (i,j), weighted by i's
                // multiplier; it adds to both diagonals and subtracts from both cross entries,
                // like a conductance stamp.
                double h = vec_lam[i] * MatG[i][j] * ddloss(delta(i, j));
                mat_W[off + i][off + i] += h;
                mat_W[off + j][off + j] += h;
                mat_W[off + i][off + j] -= h;
                mat_W[off + j][off + i] -= h;
            }
        }
    }

    public void update_vec_xlimits() {
        for (int i = 0; i < numvar; i++) {
            // The subproblem variables are steps, so the bounds move with the point; for example,
            // xabs 0.5 in [0.2, 1.0] gives step bounds [-0.3, 0.5].
            vec_xmin[i] = vec_xminabs[i] - vec_xtempabs[i];
            vec_xmax[i] = vec_xmaxabs[i] - vec_xtempabs[i];
        }
    }

    /** Injection powers, unserved load, busbar angles and spot prices, branch flows. */
    public void WriteResults() {
        // Copies the point to the schematic in MW and degrees and sums the totals; loads, busbars
        // and branches must appear in the same order as in initNetwork.
        int off = numgen + numlast;
        int count = 0, count2 = 0, nodo = 0, b = 0;
        totgen = 0.0;
        totdem = 0.0;
        totunser = 0.0;
        totincome = 0.0;
        totsales = 0.0;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())) continue;
            if (TempComponent instanceof ndb_inj) {
                // Values below 0.001 MW in magnitude are written as 0.
                double p = round(vec_xtempabs[count] * sref);
                ((ndb_inj) TempComponent).setp(p);
                totgen += p;
                // lam/sref is the busbar price in $/MWh, so income is MW times price.
                totincome += p * vec_lam[VarNode[count]] / sref;
                count++;
            }
            if (TempComponent instanceof Load) {
                Load TempLoad = (Load) TempComponent;
                double u = round(vec_xtempabs[numgen + count2] * sref);
                TempLoad.setunser_p(u);
                totunser += u;
                // Demand is recomputed from the loads' own power.
                totdem += TempLoad.getp();
                totsales += TempLoad.getp() * vec_lam[VarNode[numgen + count2]] / sref;
                count2++;
            }
            if (TempComponent instanceof Busbar) {
                Busbar TempBusbar = (Busbar) TempComponent;
                // Angles are converted from radians to degrees, and the balance multiplier becomes
                // the spot price.
                TempBusbar.setdelta2(vec_xtempabs[off + nodo] * 180.0 / Math.PI);
                TempBusbar.setspot_p(vec_lam[nodo] / sref);
                nodo++;
            }
            // A branch is matched both by its position in NomBra and by its name, so branches not
            // modelled are passed over without advancing b.
            if ((TempComponent instanceof Line || TempComponent instanceof Trafo) && b < numbran
                    && TempComponent.getName().equals(NomBra[b])) {
                double f12 = 0.0, f21 = 0.0;
                if (Math.abs(BranchX[b]) > 1e-6) {
                    // Uses the branch's own conductance rather than MatG.
                    double g = BranchR[b] / (BranchR[b] * BranchR[b] + BranchX[b] * BranchX[b]);
                    double d = delta(BranchI[b], BranchJ[b]);
                    // Each end's flow is its DC flow plus half of the branch loss, so f12 + f21 =
                    // 2·g·loss(d).
                    f12 = d / BranchX[b] + g * loss(d);
                    f21 = -d / BranchX[b] + g * loss(d);
                    Flujo[b] = d / BranchX[b] * sref;
                }
                // branch flows are kept per unit (the line draws them times sref)
                ((ndb_branch) TempComponent).setp12(f12);
                ((ndb_branch) TempComponent).setp21(f21);
                b++;
            }
        }
    }

    /**
     * Magnitudes under 0.001 become 0.
     */
    private static double round(double v) {
        return Math.abs(v) < 0.001 ? 0.0 : v;
    }

    private void printResults(PrintStream ps, boolean konv) {
        ps.println("************************************************************");
        ps.println(" Generalized Economic Dispatch " + modo + (konv ? "" : "  (no convergence)")
                + ", " + iteration + " iterations, solver " + (metodo == 4 ? "Cplex" : "cuadra"));
        ps.println("************************************************************");
        int count = 0;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp c = (comp) ActSchematic.Components.elementAt(ix);
            if (!(c.getactive() && c.getvalid() && c.getinservice())) continue;
            if (c instanceof ndb_inj) {
                // The marginal cost (c + Q·x)/sref equals beta + 2·gamma·P in $/MWh.
                ps.println(" Generator " + strformat(c.getName(), 16) + numformat(((ndb_inj) c).getp(), 10, 3) + " [MW]"
                        + "   marginal cost " + numformat((vec_c[count] + DiagMat_Q[count] * vec_xtempabs[count]) / sref, 10, 3) + " [$/MWh]");
                count++;
            }
            if (c instanceof Load)
                ps.println(" Load      " + strformat(c.getName(), 16) + numformat(((Load) c).getp(), 10, 3) + " [MW]"
                        + "   unserved " + numformat(((Load) c).getunser_p(), 10, 3) + " [MW]");
            if (c instanceof Busbar)
                ps.println(" Busbar    " + strformat(c.getName(), 16) + numformat(((Busbar) c).getspot_p(), 10, 3) + " [$/MWh]"
                        + "   angle " + numformat(((Busbar) c).getdelta2(), 8, 3) + " [deg]");
        }
        // The flow shown is the DC part in MW; a limit of 0 is printed as none.
        for (int b = 0; b < numbran; b++)
            ps.println(" Branch    " + strformat(NomBra[b], 16) + numformat(Flujo[b], 10, 3) + " [MW]   limit "
                    + (BranchSmax[b] > 0 ? numformat(BranchSmax[b], 10, 3) : "      none"));
        ps.println(" Operation costs          = " + totcost + " [$]");
        ps.println(" Active Generation        = " + totgen + " [MW]");
        ps.println(" Load Unserved            = " + totunser + " [MW]");
        ps.println(" Total Active Loss        = " + totloss + " [MW]");
        ps.println(" Total Active Demand      = " + totdem + " [MW]");
        ps.println(" Total Load Sales         = " + totsales + " [$]");
        ps.println(" Total Generator Income   = " + totincome + " [$]");
        ps.println("************************************************************");
    }
}
