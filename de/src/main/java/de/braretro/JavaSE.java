/*
 * Estimates the state of a power network, meaning each busbar's voltage magnitude and angle, from
 * probe measurements by weighted least squares. Calculate drives one run: getNetwork reads the
 * busbars, lines, trafos and probes of a control area into admittance matrices and index-aligned
 * measurement arrays, verificarGrafo checks connectivity, observableIslands tests observability,
 * NewtonRaphson iterates on SE_V and SE_D, and writeResults reports residuals and a possible bad
 * measurement. fillJacobian is the shared kernel that fills SE_H and SE_h for the current state.
 * Most methods print into the report writer that Calculate opens, so they expect to run inside
 * Calculate.
 */
package de.braretro;

import VisualNumerics.math.Complex;

import cern.colt.matrix.impl.DenseDoubleMatrix1D;
import cern.colt.matrix.impl.DenseDoubleMatrix2D;
import cern.colt.matrix.linalg.Algebra;
import cern.colt.matrix.linalg.LUDecomposition;
import cern.jet.math.Functions;
import cern.jet.random.ChiSquare;
import cern.jet.random.Normal;
import cern.jet.random.engine.DRand;

import de.beldelix.StringUtil;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class performs the State Estimation of a Power network, running a
 * zone or the whole network given a control area as input.
 */
public final class JavaSE extends AnalysisTool {

    JavaSEFrame MyJavaSEFrame = null;
    /**
     * Observability view frame, created on the first getObservableBranches call and only made
     * visible again on later calls.
     */
    JavaSEVisualFrame MyJSEVFrame = null;
    String ctrla = null;
    /**
     * Chart window; convergenceReport creates a new one each time it runs.
     */
    DEMainChartFrame myMChartFrame = null;
    protected DeepEdit deepEdApp;
    /**
     * Stream of the report file, opened in Calculate and closed at the end of the same call.
     */
    protected FileOutputStream os = null;

    /**
     * Autoflush writer over os, shared by every report and print method of a run.
     */
    protected PrintWriter myPrintStream = null;

    /*schematic reference to access its vectors*/
    protected Schematic mySch;
    /**
     * When non-null, Calculate shows this text instead of the exception text; Calculate resets it
     * at the start of each run.
     */
    private String errorMsg = null;
    /**
     * System base power used for every per-unit conversion; it is replaced by getSref() in both
     * constructors.
     */
    private double sref = 100.0;
    /**
     * A single row of J(x) values, one per Newton iteration, sized to maxIter; the one-row shape
     * is what the chart call takes.
     */
    double[][] residualHistory;

    /**
     * Iteration numbers as text, used as chart x-axis labels; entry k is filled only when
     * iteration k+1 runs.
     */
    String[] residualIteration;
    /*used when a convergence graphic is necessary*/
    String[] seriesLabel;

    String[] graphLabel;

    Integer stringIter;
    /**
     * Report file name inside WORK_FOLDER; each run overwrites it.
     */
    private static final String WORK_FILE = "JavaSE.dat";
    //data base variables

    static Connection probeDB;

    /**
     * Statement and result set of the current getFromDB call; both are closed before that call
     * returns.
     */
    private Statement stmt;

    private ResultSet rs;
    /**
     * True when the last getFromDB query returned a row.
     */
    boolean moreRs = false;

    /*------------------to get parameters-----------------------*/
    private boolean getFromDB = false;
    /**
     * When false, NewtonRaphson performs a single pass.
     */
    private boolean runSE = false;
    private boolean showCrp = false;
    /**
     * Enables the chi-square summary printed by badDataTest.
     */
    private boolean runBDTest = false;
    private boolean addNoise = false;
    /**
     * Standard deviation of the noise that perturbZ adds, in the units of Z.
     */
    private double noiseSD = 0.0;
    /**
     * NewtonRaphson stops once J(x) falls below this value.
     */
    private double tolerance = 0.0;
    /**
     * Iteration limit; NewtonRaphson may lower it at convergence, so after a run it holds the
     * number of passes actually made.
     */
    private int maxIter = 0;
    /*----------------end parameters--------------------------------*/
    /*---------------system matrix and vectors---------------------*/
    Complex[][] Ybus;
    /**
     * Busbars of the modeled area. A busbar's position here is its bus index in every matrix and
     * in Zbus1 and Zbus2.
     */
    protected Vector BusbarVector;
    /**
     * Series resistance and reactance of branch k in per unit, aligned with BranchI and BranchJ.
     */
    double[] BranchR;
    double[] BranchX;

    /**
     * Shunt susceptance added at each end of branch k, in per unit.
     */
    double[] BranchB;
    /**
     * Bus indices of the con1 and con2 ends of branch k.
     */
    int[] BranchI;

    int[] BranchJ;

    int numbran = 0;

    /**
     * Real part of the bus admittance matrix; fillJacobian reads it together with Bbus.
     */
    private DenseDoubleMatrix2D Gbus;

    private DenseDoubleMatrix2D Bbus;

    /**
     * True where at least one branch joins two buses; verificarGrafo reads it.
     */
    private boolean[][] matCx;

    /**
     * When true, Calculate shows no dialog, frame, chart or listing and does not repaint.
     */
    boolean simplecalc = false;
    /*---------------end system matrix and vectors----------------*/
    /*--------------------estimation variables-----------------------*/
    /*Telemetered values names*/
    private String[] Zprobe;

    /*Telemetered values Type*/
    private int[] Ztype;
    /*Bus number of each telemetered value*/
    private int[] Zbus1;
    /*Bus number 2 for branch flow telemetry types 4 and 5*/
    private int[] Zbus2;
    /*number of telemetered values (vector length)*/
    private int numZ = 0;
    /*Telemetered values vector*/
    private DenseDoubleMatrix1D Z;
    /*Measurement weights diagonal matrix*/
    private DenseDoubleMatrix2D W;
    private comp auxComps;
    /*h(x) vector, same size as Z*/
    private DenseDoubleMatrix1D SE_h;
    /*Jacobian matrix*/
    private DenseDoubleMatrix2D SE_H;
    /*Calculation result voltage vector*/
    private DenseDoubleMatrix1D SE_V;
    /*Calculation result angle vector*/
    private DenseDoubleMatrix1D SE_D;
    /*System status after calculation*/
    private String status = "ok";
    /*Vector for getting observable islands*/
    protected DenseDoubleMatrix2D Oo;
    /*Vector for getting unobservable branches*/
    protected Vector unObsBranch;
    private int[] tipobarra;
    /*Slack bus indicator (bus number)*/
    private int indic_bSL = -1;
    /** Probe name and quantity flagged by the last bad-data test, or null. */
    String badMeasurement = null;

    /**
     * sref is read once here; simplecalc stays false, so runs made through this constructor show
     * dialogs and result windows.
     */
    public JavaSE(DeepEdit deepApplet, Schematic sch) {
        super(sch);
        deepEdApp = deepApplet;
        mySch = sch;
        sref = getSref();
    }

    /**
     * constructor JavaSe
     * @param sch Schematic
     * @param simple boolean
     */
    public JavaSE(DeepEdit deepApplet, Schematic sch, boolean simple) {
        // Same as the other constructor, but the caller chooses whether runs are silent.
        super(sch);
        deepEdApp = deepApplet;
        mySch = sch;
        simplecalc = simple;
        sref = getSref();
    }

    /**
     * @param cctrla String
     * @throws Exception
     */
    public void Calculate(String cctrla) throws Exception {
        // The per-run state is reset first so that a reused instance does not carry over a flagged
        // measurement, status or error message from its previous run.
        ctrla = cctrla;
        status = "ok";
        badMeasurement = null;
        errorMsg = null;
        String SEsal = WORK_FOLDER + File.separator + WORK_FILE;
        // Default message, replaced below on success or on failure.
        message = "Some problems, sorry!";
        try {
            CreateDirectory(WORK_FOLDER);
            os = new FileOutputStream(SEsal);
            // Autoflush makes every printed line reach the file even if a later step throws.
            myPrintStream = new PrintWriter(os, true);
            myPrintStream.println("Java State Estimation      System: " + ActSchematic.getsysname() +
                                  "      Control Area: " + ctrla);
            // getNetwork fills every array the later steps read, and verificarGrafo needs its
            // matCx. perturbZ and getZsort then change Z in place before it is printed.
            getNetwork();
            verificarGrafo();
            if (addNoise)
                perturbZ();
            getZsort();
            printStateVector(myPrintStream, Z, W);
            // observableIslands sets status to "Unobservable" when it flags any branch; the Newton
            // iterations run only if status is still "ok".
            observableIslands();
            if (status.equals("ok")) {
                // NewtonRaphson may change status to "Numerically unobservable". writeResults
                // still runs, and the message then shows that status.
                NewtonRaphson();
                if (runBDTest)
                    badDataTest();
                writeResults();
                message = status.equals("ok") ? "State Estimation Done" : status;
            } else {
                myPrintStream.println("\nThe network is not observable with these measurements: " +
                                      unObsBranch.size() + " branch(es) shown in red.");
                message = status;
            }
            if (!simplecalc) {
                getObservableBranches();
                // residualIteration stays null until NewtonRaphson has run at least once, so no
                // chart is drawn after a first run that was unobservable.
                if (showCrp && residualIteration != null)
                    convergenceReport();
                DeepEdit.MySchematicPanel.repaint();
            }
        }
        catch (Exception e) {
            // Any exception ends the run here. The text goes to the report if the writer was
            // already opened, and to a dialog unless the run is in simple mode.
            if (errorMsg != null)
                message = errorMsg;
            else
                message = e.toString();
            if (myPrintStream != null)
                myPrintStream.println(message);
            if (!simplecalc) {
                String[] DlgButtons = {"OK"};
                new SimpleDialog(DeepEdit.frame, "Java State Estimation", message, DlgButtons, 1, 0, 0, 1);
            }
        }
        // The stream is closed outside the try, so it is closed after both success and failure;
        // errors on close are ignored.
        try {
            if (os != null)
                os.close();
        }
        catch (Exception e) {}
        if (!simplecalc)
            DoListResults(SEsal);
        // Drops the admittance matrices; getNetwork rebuilds them on the next Calculate.
        finalize();
    }

    /**
     * @throws Exception
     */
    public void getNetwork() throws Exception {
        // A null area or "ALL CONTROL AREAS" takes components from every area. The counters and
        // the slack index are reset so that repeated calls start fresh.
        boolean all = ctrla == null || ctrla.equals("ALL CONTROL AREAS");
        BusbarVector = new Vector();
        Vector branches = new Vector();
        Vector probes = new Vector();
        numnod = 0;
        numbran = 0;
        numZ = 0;
        indic_bSL = -1;
        // First pass: only active, valid, in-service ndb_comp objects of the area are kept, and
        // they are sorted into busbars, lines, trafos and probes.
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
            if (!(TempComponent instanceof ndb_comp) || !TempComponent.getactive() ||
                !TempComponent.getvalid() || !TempComponent.getinservice())
                continue;
            if (!all && !((ndb_comp)TempComponent).getctrla().equals(ctrla))
                continue;
            if (TempComponent instanceof Busbar) {
                TempComponent.InformAllComponents();
                // numbus searches only the busbars added so far, so a second busbar with the same
                // name is rejected before it gets an index.
                if (numbus(TempComponent.getName()) != -1)
                    javaSE_Error("There's more than one busbar with name \"" + TempComponent.getName() + "\"");
                BusbarVector.addElement(TempComponent);
                numnod++;
            }
            else if (TempComponent instanceof Line) {
                Line TempLine = (Line)TempComponent;
                TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
                TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
                branches.addElement(TempLine);
            }
            else if (TempComponent instanceof Trafo) {
                TempComponent.InformAllComponents();
                branches.addElement(TempComponent);
            }
            else if (TempComponent instanceof ndb_branch) {
                // The Line and Trafo tests come first, so any other ndb_branch reaching this point
                // stops the run.
                javaSE_Error("State estimation models lines and two-winding trafos only; \"" +
                             TempComponent.getName() + "\" is a " + TempComponent.getClassName());
            }
            else if (TempComponent instanceof Probe) {
                probes.addElement(TempComponent);
            }
            else {
                TempComponent.InformAllComponents();
            }
        }
        // Only busbars kept by the filters above count toward this minimum of two.
        if (numnod < 2)
            javaSE_Error("Not valid System, Area or Editor");
        numbran = branches.size();
        // The angle reference is the busbar of the slack generator (lf_type 3), else the first one.
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
            // A later matching generator overwrites an earlier one, so with several lf_type 3
            // generators the last one in component order sets the reference. A generator whose
            // busbar is outside the model is skipped.
            if (TempComponent instanceof Generator && TempComponent.getactive() && TempComponent.getvalid() &&
                TempComponent.getinservice() && ((Generator)TempComponent).getlf_type() == 3 &&
                numbus(((Generator)TempComponent).getcon2()) > -1)
                indic_bSL = numbus(((Generator)TempComponent).getcon2());
        }
        if (indic_bSL < 0)
            indic_bSL = 0;
        // Measurements: one row per quantity in service of each probe. A probe whose pin also
        // touches a branch measures that branch's flow leaving its busbar (types 4 and 5), else the
        // busbar injection (types 2 and 3); V is always the busbar voltage (type 1).
        Vector mName = new Vector(), mType = new Vector(), mBus1 = new Vector(), mBus2 = new Vector(),
               mValue = new Vector(), mWeight = new Vector();
        for (int ip = 0; ip < probes.size(); ip++) {
            Probe TempProbe = (Probe)probes.elementAt(ip);
            TempProbe.InformConnectedComponents(0);
            int bus1 = numbus(TempProbe.getcon1());
            // Every measurement needs a bus index, so a probe whose con1 is not a modeled busbar
            // stops the run.
            if (bus1 < 0)
                javaSE_Error("Probe \"" + TempProbe.getName() + "\" is not connected to a busbar of the area");
            comp other = TempProbe.getcon2Comp();
            ndb_branch TempBran = null;
            int bus2 = -1;
            if (other instanceof ndb_branch) {
                if (!branches.contains(other))
                    javaSE_Error("Probe \"" + TempProbe.getName() + "\" measures a branch outside the model");
                TempBran = (ndb_branch)other;
                // bus2 is the other end of the branch: if con1 maps to bus1, con2 is taken,
                // otherwise con1.
                bus2 = (numbus(TempBran.getcon1()) == bus1) ? numbus(TempBran.getcon2()) : numbus(TempBran.getcon1());
            }
            boolean[] inServ = {TempProbe.inServiceV, TempProbe.inServiceP, TempProbe.inServiceQ};
            boolean[] fromLF = {TempProbe.fromLFV, TempProbe.fromLFP, TempProbe.fromLFQ};
            double[] value1 = {TempProbe.value1V, TempProbe.value1P, TempProbe.value1Q};
            double[] value2 = {TempProbe.value2V, TempProbe.value2P, TempProbe.value2Q};
            String[] column = {"value1V", "value1P", "value1Q"};
            for (int q = 0; q < 3; q++) {
                if (!inServ[q])
                    continue;
                // The type comes from the quantity index q and whether a branch is attached. q=0
                // always gives 1; q=1 gives 2 without a branch and 4 with one; q=2 gives 3 or 5.
                int type = (q == 0) ? 1 : ((TempBran == null) ? q + 1 : q + 3);
                double value;
                // Value source in order of precedence: the database, then load flow results, then
                // the stored value1.
                if (getFromDB)
                    value = getFromDB(TempProbe.getName(), column[q]);
                else if (fromLF[q])
                    value = lfValue(type, bus1, TempBran);
                else
                    value = value1[q];
                // value2 is 1/s.d., and its square becomes the weight. For example, value2 = 50
                // (s.d. 0.02) gives a W entry of 2500.
                if (value2[q] <= 0.0)
                    javaSE_Error("Probe \"" + TempProbe.getName() + "\" has a weight (1/s.d.) that is not positive");
                mName.addElement(TempProbe.getName());
                mType.addElement(Integer.valueOf(type));
                mBus1.addElement(Integer.valueOf(bus1));
                // Zbus2 is -1 for types 1 to 3; printStateVector uses this to leave the second
                // busbar name blank.
                mBus2.addElement(Integer.valueOf(type > 3 ? bus2 : -1));
                mValue.addElement(Double.valueOf(value));
                mWeight.addElement(Double.valueOf(value2[q] * value2[q]));
            }
        }
        numZ = mName.size();
        // The state has 2·numnod−1 unknowns: every magnitude, plus every angle except the
        // reference. Three busbars therefore need at least five measurement rows.
        if (numZ < 2 * numnod - 1)
            javaSE_Error("Not enough measurements (" + numZ + ") for " + (2 * numnod - 1) + " state variables");
        // ini_var_sist sizes its arrays from numnod, numbran and numZ, so it must run after all
        // three are final.
        ini_var_sist();
        for (int k = 0; k < numZ; k++) {
            Zprobe[k] = (String)mName.elementAt(k);
            Ztype[k] = ((Integer)mType.elementAt(k)).intValue();
            Zbus1[k] = ((Integer)mBus1.elementAt(k)).intValue();
            Zbus2[k] = ((Integer)mBus2.elementAt(k)).intValue();
            Z.set(k, ((Double)mValue.elementAt(k)).doubleValue());
            W.set(k, k, ((Double)mWeight.elementAt(k)).doubleValue());
        }
        // Branch admittances as JavaLF builds them: pi model of each line (exact model for long
        // lines), trafo with its magnetising susceptance and off-nominal tap on the con1 side.
        double[][] g = new double[numnod][numnod], b = new double[numnod][numnod];
        // Parallel branches between the same two buses add up, because every stamp below uses +=
        // or -=.
        for (int k = 0; k < numbran; k++) {
            ndb_branch TempBran = (ndb_branch)branches.elementAt(k);
            int i = numbus(TempBran.getcon1()), j = numbus(TempBran.getcon2());
            if (i < 0 || j < 0)
                javaSE_Error("Branch \"" + TempBran.getName() + "\", is not connected");
            double t = 1.0;
            if (TempBran instanceof Line) {
                Line TempLine = (Line)TempBran;
                // Above this product of sqrt(x·b) and length, R, X and B come from elements 0, 1
                // and 3 of getExactLineParam. Below it, series values are scaled by length and
                // half of the total shunt goes to each end.
                if (Math.sqrt(TempLine.getxx1() * TempLine.getb1()) * TempLine.getlen() > 0.1396) {
                    double[] param = getExactLineParam(TempLine.getr1(), TempLine.getxx1(), TempLine.getg1(),
                                                       TempLine.getb1(), TempLine.getlen());
                    BranchR[k] = param[0];
                    BranchX[k] = param[1];
                    BranchB[k] = param[3];
                }
                else {
                    BranchR[k] = TempLine.getr1() * TempLine.getlen();
                    BranchX[k] = TempLine.getxx1() * TempLine.getlen();
                    BranchB[k] = TempLine.getb1() * TempLine.getlen() / 2;
                }
                // R and X are multiplied by sref/un1² and B is divided by it. With sref 100 and
                // un1 20 the factor is 0.25.
                double Ybase = sref / (TempLine.getun1() * TempLine.getun1());
                BranchR[k] *= Ybase;
                BranchX[k] *= Ybase;
                BranchB[k] /= Ybase;
            }
            else {
                Trafo TempTrafo = (Trafo)TempBran;
                TempTrafo.actualizet();
                // ueb1 compares the nominal voltage ratio with the rated ratio, and ueb is rated
                // over nominal voltage on side 1; together they rescale the rated-base impedance
                // to the sref base.
                double ueb1 = TempTrafo.getun1() / TempTrafo.getun2() / (TempTrafo.getur1() / TempTrafo.getur2());
                double ueb = TempTrafo.getur1() / TempTrafo.getun1();
                // res comes from getpcu and z from the percent uk. X is the remainder
                // sqrt(z²−res²), clipped at zero and given the sign of uk.
                double res = 0.001 * TempTrafo.getpcu() * ueb * ueb / TempTrafo.getsn() * sref / TempTrafo.getsn() * ueb1 * ueb1;
                double z = 0.01 * TempTrafo.getuk() * ueb * ueb * sref / TempTrafo.getsn() * ueb1 * ueb1;
                BranchR[k] = res;
                BranchX[k] = (TempTrafo.getuk() >= 0 ? 1 : -1) * Math.sqrt(Math.max(z * z - res * res, 0.0));
                BranchB[k] = -0.01 * TempTrafo.geti0() * 0.5 / sref * TempTrafo.getsn() / ueb / ueb;
                // Tap ratio from gett_re, read after actualizet; lines keep t = 1.
                t = TempTrafo.gett_re();
            }
            double d = BranchR[k] * BranchR[k] + BranchX[k] * BranchX[k];
            // Rejects |Z|² below 1e-18, since the admittance computed next divides by it.
            if (d < 1e-18)
                javaSE_Error("Branch \"" + TempBran.getName() + "\", too low Impedance.");
            // gs + j·bs is 1/(R + jX): G = R/|Z|², B = −X/|Z|².
            double gs = BranchR[k] / d, bs = -BranchX[k] / d;
            BranchI[k] = i;
            BranchJ[k] = j;
            // With the tap on the con1 side, the off-diagonal entry is −y/t, the con1 diagonal
            // gets (y + jB)/t² and the con2 diagonal gets y + jB. For t = 1.05 the off-diagonal is
            // about 0.952·y and the con1 diagonal about 0.907·(y + jB).
            g[i][j] -= gs / t; b[i][j] -= bs / t;
            g[j][i] -= gs / t; b[j][i] -= bs / t;
            g[i][i] += gs / (t * t); b[i][i] += (bs + BranchB[k]) / (t * t);
            g[j][j] += gs; b[j][j] += bs + BranchB[k];
            matCx[i][j] = matCx[j][i] = true;
        }
        // Ybus holds the same values as Gbus and Bbus. Ybus is only printed, while fillJacobian
        // reads Gbus and Bbus.
        for (int i = 0; i < numnod; i++) {
            for (int j = 0; j < numnod; j++) {
                Ybus[i][j] = new Complex(g[i][j], b[i][j]);
                Gbus.set(i, j, g[i][j]);
                Bbus.set(i, j, b[i][j]);
            }
        }
    }

    /**
     * A measurement taken from the last load flow results: busbar voltage un2/un1, the busbar
     * injection as the sum of the LF powers of its generators and injections (p, q) minus its loads
     * (p1, q1) in pu, or the branch flow p12/q12 (p21/q21 from the con2 end).
     */
    private double lfValue(int type, int bus1, ndb_branch TempBran) throws Exception {
        // Load flow results are required: un2 must be positive for the measurement's busbar.
        Busbar TempBusbar = (Busbar)BusbarVector.elementAt(bus1);
        if (TempBusbar.getun2() <= 0.0)
            javaSE_Error("Busbar \"" + TempBusbar.getName() + "\" has no load flow results; run a Load Flow first");
        // Per-unit voltage; for example un2 10.5 over un1 10 gives 1.05.
        if (type == 1)
            return TempBusbar.getun2() / TempBusbar.getun1();
        if (type > 3) {
            // The end is chosen by name: if con1 is this busbar the 1→2 flow is returned,
            // otherwise the 2→1 flow.
            boolean fromEnd1 = TempBran.getcon1().equals(TempBusbar.getName());
            if (type == 4)
                return fromEnd1 ? TempBran.getp12() : TempBran.getp21();
            return fromEnd1 ? TempBran.getq12() : TempBran.getq21();
        }
        // Every active, valid, in-service one-pole whose con2 is this busbar contributes: loads
        // subtract p1 or q1, all others add getp or getq. A unit giving 50 and a load of 20 with
        // sref 100 yield 0.3.
        double sum = 0.0;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
            if (!(TempComponent instanceof ndb_1pol) || TempComponent instanceof Busbar ||
                !TempComponent.getactive() || !TempComponent.getvalid() || !TempComponent.getinservice())
                continue;
            ndb_1pol Temp1pol = (ndb_1pol)TempComponent;
            if (!TempBusbar.getName().equals(Temp1pol.getcon2()))
                continue;
            if (Temp1pol instanceof Load)
                sum -= (type == 2) ? ((Load)Temp1pol).p1 : ((Load)Temp1pol).q1;
            else
                sum += (type == 2) ? Temp1pol.getp() : Temp1pol.getq();
        }
        return sum / sref;
    }

    /* Returns the index of the busbar with the given name, or -1 if not found */
    public int numbus(String Busbarname) {
        // Linear scan returning the first match; the hash comparison only filters before equals.
        // Returns -1 when nothing matches, including when the vector is empty.
        for (int ix = 0; ix < BusbarVector.size(); ix++) {
            comp TempComponent = (comp)BusbarVector.elementAt(ix);
            if((TempComponent.getName().hashCode() == Busbarname.hashCode()) &&
               TempComponent.getName().equals(Busbarname))
                return ix;
        }
        return -1;
    }

    /*allocate memory for the system matrix*/

    private void ini_var_sist() {
        // Allocates all per-run matrices and arrays for the current counts; Colt matrices start at
        // zero.
        Ybus = new Complex[numnod][numnod];
        Gbus = new DenseDoubleMatrix2D(numnod, numnod);
        Bbus = new DenseDoubleMatrix2D(numnod, numnod);
        tipobarra = new int[numnod];
        matCx = new boolean[numnod][numnod];
        BranchR = new double[numbran];
        BranchX = new double[numbran];
        BranchB = new double[numbran];
        BranchI = new int[numbran];
        BranchJ = new int[numbran];
        for (int i = 0; i < numnod; i++) {
            for (int j = 0; j < numnod; j++) {
                Ybus[i][j] = new Complex(0, 0);
            }
        }
        Zprobe = new String[numZ];
        Ztype = new int[numZ];
        Zbus1 = new int[numZ];
        Zbus2 = new int[numZ];
        // Z, W and the four Z* arrays are index-aligned. W is dense numZ×numZ, but only its
        // diagonal is ever set.
        Z = new DenseDoubleMatrix1D(numZ);
        W = new DenseDoubleMatrix2D(numZ, numZ);
        SE_h = new DenseDoubleMatrix1D(Z.size());
        // 'flat start' values for the Newton iterations
        SE_V = new DenseDoubleMatrix1D(numnod);
        SE_D = new DenseDoubleMatrix1D(numnod);
        SE_V.assign(1.0);
        SE_D.assign(0.0);
    }

    /**
     * Runs after NewtonRaphson and uses the final SE_V and SE_D.
     */
    private void writeResults() throws Exception {
        Algebra ALG = new cern.colt.matrix.linalg.Algebra();
        String[] textProbe = {"V ", "P ", "Q ", "Pf", "Qf"};
        // h(x) and H at the estimated state
        SE_H = new DenseDoubleMatrix2D(Z.size(), 2 * numnod);
        fillJacobian();
        // The reference angle column is removed, as in NewtonRaphson. This G does not include the
        // 1e-3 diagonal term used there.
        DenseDoubleMatrix2D H = deleteColumn(SE_H, indic_bSL);
        DenseDoubleMatrix2D G = (DenseDoubleMatrix2D)ALG.mult(ALG.mult(ALG.transpose(H), W), H);
        // Residual covariance Omega = W^-1 - H G^-1 H^T; the normalized residual is r/sqrt(Omega_kk).
        DenseDoubleMatrix2D HGH = (DenseDoubleMatrix2D)ALG.mult(ALG.mult(H, ALG.inverse(G)), ALG.transpose(H));
        double J = 0.0, maxRN = 0.0;
        int maxK = -1;
        double[] rN = new double[Z.size()];
        for (int k = 0; k < Z.size(); k++) {
            // J accumulates W_kk·r². For example, r = 0.02 with W_kk = 2500 adds 1.0.
            double r = Z.get(k) - SE_h.get(k);
            J += r * r * W.get(k, k);
            double omega = 1.0 / W.get(k, k) - HGH.get(k, k);
            // Rows whose variance omega is at most 1e-10 of 1/W_kk get a normalized residual of 0
            // and cannot be flagged. Example: r = 0.02, W_kk = 2500, HGH_kk = 0.0001 give omega =
            // 0.0003 and rN ≈ 1.15.
            rN[k] = (omega > 1e-10 / W.get(k, k)) ? Math.abs(r) / Math.sqrt(omega) : 0.0;
            if (rN[k] > maxRN) {
                maxRN = rN[k];
                maxK = k;
            }
        }
        // Redundancy: for example, 7 rows on 3 buses give 2 degrees of freedom.
        int freeDg = numZ - (2 * numnod - 1);
        double prob = (freeDg > 0) ? chiSquareTest(freeDg, J) : 0.0;
        // A measurement is flagged only when there is redundancy, the chi-square probability
        // exceeds 95% and the largest normalized residual exceeds 3. It is named by probe and
        // trimmed type label, such as "P1 Pf".
        if (freeDg > 0 && prob > 0.95 && maxRN > 3.0)
            badMeasurement = Zprobe[maxK] + " " + textProbe[Ztype[maxK] - 1].trim();
        myPrintStream.println("\n================ STATE ESTIMATION RESULTS ================");
        myPrintStream.println("Busbar                  V[pu]      V[kV]   Angle[deg]");
        for (int i = 0; i < numnod; i++) {
            Busbar TempBusbar = (Busbar)BusbarVector.elementAt(i);
            myPrintStream.println(StringUtil.strformat(TempBusbar.getName(), 20) + "  " +
                                  StringUtil.numformat(SE_V.get(i), 9, 5) + "  " +
                                  StringUtil.numformat(SE_V.get(i) * TempBusbar.getun1(), 9, 3) + "  " +
                                  StringUtil.numformat(SE_D.get(i) * 180 / Math.PI, 11, 4));
        }
        myPrintStream.println("\nProbe     Type   Measured z   Estimated h(x)   Residual   Normalized");
        // "BAD DATA" marks only the row with the largest normalized residual, and only when a
        // measurement was flagged.
        for (int k = 0; k < Z.size(); k++) {
            myPrintStream.println(StringUtil.strformat(Zprobe[k], 8) + "  " +
                                  StringUtil.strformat(textProbe[Ztype[k] - 1], 5) + " " +
                                  StringUtil.numformat(Z.get(k), 12, 5) + "   " +
                                  StringUtil.numformat(SE_h.get(k), 14, 5) + "   " +
                                  StringUtil.numformat(Z.get(k) - SE_h.get(k), 9, 5) + "   " +
                                  StringUtil.numformat(rN[k], 9, 2) + (k == maxK && badMeasurement != null ? "   BAD DATA" : ""));
        }
        myPrintStream.println("\nJ(x) = " + StringUtil.numformat(J, 10, 4) + "   degrees of freedom = " + freeDg +
                              "   P(chi-square <= J) = " + StringUtil.numformat(prob * 100, 6, 2) + "%");
        if (badMeasurement != null)
            myPrintStream.println("Bad measurement detected: " + badMeasurement +
                                  " (largest normalized residual " + StringUtil.numformat(maxRN, 6, 2) + ")");
        else
            myPrintStream.println("No bad measurement detected.");
    }

    /** Store calculation parameters */

    public void setParameters(boolean getFDB, boolean runStateEstimation,
                              boolean showConvergence, boolean runBadDataTest,
                              boolean addGausseanNoise, double noiseSDeviation,
                              double tolerancia, int maxIterations) {
        // The values persist between runs and are read by Calculate and its steps, so they must be
        // set before Calculate.
        getFromDB = getFDB;
        runSE = runStateEstimation;
        showCrp = showConvergence;
        runBDTest = runBadDataTest;
        addNoise = addGausseanNoise;
        noiseSD = noiseSDeviation;
        tolerance = tolerancia;
        maxIter = maxIterations;
    }

    /**
     * Looks for  nodal graph isolated subsystems
     * @throws Exception
     */

    private void verificarGrafo() throws Exception {
        // Breadth-first search from bus 0 over matCx. grupnod1[0] holds the number of buses
        // reached, and grupnod1[1..count] lists them in discovery order, serving as the queue
        // while i walks it. Chain 0–1–2: [0], then 1 is added, then 2; the count reaches 3 and the
        // search stops.
        int[] grupnod1 = new int[numnod + 1];
        boolean[] ingrup1 = new boolean[numnod];
        grupnod1[0] = 1;
        grupnod1[1] = 0;
        ingrup1[0] = true;
        for (int i = 1;
             i <= grupnod1[0];
             i++) {
            for (int j = 0;
                         j < numnod;
                         j++) {
                if (matCx[grupnod1[i]][j] && !ingrup1[j]) {
                    grupnod1[0] = grupnod1[0] + 1;
                    grupnod1[grupnod1[0]] = j;
                    ingrup1[j] = true;
                }
            }
            if (grupnod1[0] == numnod)
                break;
        }
        // The error names the first bus index that was not reached.
        if (grupnod1[0] < numnod) {
            int i = 0;
            while (i < numnod && ingrup1[i]) {
                i++;
            }
            Busbar TempBusbar = (Busbar)BusbarVector.elementAt(i);
            javaSE_Error("There's an isolated Subsystem; \"" + TempBusbar.getName() + "\","+
                         "...");
        }
    }

    @Override
    public void finalize() {
        Ybus = null;
        matCx = null;
        tipobarra = null;
        Gbus = null;
        Bbus = null;

    }

    /**
     * Fills Jacobian and h(x) vectors used for calculation
     */

    public void fillJacobian() {
        // Two passes per measurement row. The first fills columns 0..numnod−1 with derivatives
        // with respect to the angles; the second fills columns numnod..2·numnod−1 with derivatives
        // with respect to the magnitudes and also stores h(x). Callers allocate SE_H anew with
        // Z.size() rows and 2·numnod columns before each call.
        int jj;
        double tempX1, tempX2, tempX3, tempX11, tempX12, tempX13;
        int ii;
        for (int Hrow = 0;
                     Hrow < Zprobe.length;
                     Hrow++) {
            for (int Hcol = 0;
                         Hcol < numnod;
                         Hcol++) {
                // Derivatives with respect to the angles
                switch (Ztype[Hrow]) {
                case 1: //Voltage
                    SE_H.set(Hrow, Hcol, 0);
                    break;
                case 2: //Pi
                    if (Zbus1[Hrow] == Hcol) {
                        // tempX2 ends up as Q_i = Σ V_iV_j(G_ij sin(θ_i−θ_j) − B_ij cos(θ_i−θ_j))
                        // at the current state.
                        tempX2 = 0;
                        for (jj = 0;
                                     jj < numnod;
                                     jj++) {
                            tempX13 = 0;
                            tempX13 = - Gbus.get(Hcol, jj) * Math.sin(SE_D.get(jj) - SE_D.get(Hcol));
                            tempX13 = tempX13 - Bbus.get(Hcol, jj) * Math.cos(SE_D.get(jj) - SE_D.get(Hcol));
                            tempX13 = tempX13 * SE_V.get(Hcol) * SE_V.get(jj);
                            tempX2 = tempX2 + tempX13;
                        }
                        // The loop above includes j = i, whose term is -V_i^2 B_ii. Subtracting it
                        // leaves the sum over the other buses only.
                        tempX13 = - SE_V.get(Hcol) * SE_V.get(Hcol) * Bbus.get(Hcol, Hcol);
                        SE_H.set(Hrow, Hcol, - (tempX2 - tempX13));
                    } else {
                        // ∂P_i/∂θ_j = V_iV_j(G_ij sin(θ_i−θ_j) − B_ij cos(θ_i−θ_j)); this is zero
                        // when no branch joins i and j.
                        tempX1 = 0;
                        ii = Zbus1[Hrow];
                        jj = Hcol;
                        tempX1 = Gbus.get(ii, jj) * Math.sin(SE_D.get(jj) - SE_D.get(ii));
                        tempX1 = tempX1 + Bbus.get(ii, jj) * Math.cos(SE_D.get(jj) - SE_D.get(ii));
                        tempX1 = tempX1 * SE_V.get(ii) * SE_V.get(jj);
                        SE_H.set(Hrow, Hcol, - tempX1);
                    }
                    break;
                case 3: //Qi
                    if (Zbus1[Hrow] == Hcol) {
                        // tempX2 ends up as P_i, and the entry is ∂Q_i/∂θ_i = P_i − V_i²G_ii.
                        tempX2 = 0;
                        for (jj = 0;
                                     jj < numnod;
                                     jj++) {
                            tempX1 = 0;
                            tempX1 = Gbus.get(Hcol, jj) * Math.cos(SE_D.get(Hcol) - SE_D.get(jj));
                            tempX1 = tempX1 + Bbus.get(Hcol, jj) * Math.sin(SE_D.get(Hcol) - SE_D.get(jj));
                            tempX1 = tempX1 * SE_V.get(Hcol) * SE_V.get(jj);
                            tempX2 = tempX2 + tempX1;
                        }
                        tempX13 = SE_V.get(Hcol) * SE_V.get(Hcol) * Gbus.get(Hcol, Hcol);
                        SE_H.set(Hrow, Hcol, (tempX2 - tempX13));
                    } else {
                        // ∂Q_i/∂θ_j = −V_iV_j(G_ij cos(θ_i−θ_j) + B_ij sin(θ_i−θ_j)).
                        tempX11 = 0;
                        ii = Zbus1[Hrow];
                        jj = Hcol;
                        tempX11 = Gbus.get(ii, jj) * Math.cos(SE_D.get(ii) - SE_D.get(jj));
                        tempX11 = tempX11 + Bbus.get(ii, jj) * Math.sin(SE_D.get(ii) - SE_D.get(jj));
                        tempX11 = tempX11 * SE_V.get(ii) * SE_V.get(jj);
                        SE_H.set(Hrow, Hcol, - tempX11);
                    }
                    break;
                case 4: //Pij
                    // A branch flow depends only on the angles of its two ends; every other column
                    // of the row is zero.
                    if (Zbus1[Hrow] == Hcol) {
                        tempX11 = 0;
                        ii = Zbus1[Hrow];
                        jj = Zbus2[Hrow];
                        tempX11 = - Gbus.get(ii, jj) * Math.sin(SE_D.get(ii) - SE_D.get(jj));
                        tempX11 = tempX11 + Bbus.get(ii, jj) * Math.cos(SE_D.get(ii) - SE_D.get(jj));
                        tempX11 = tempX11 * SE_V.get(ii) * SE_V.get(jj);
                        SE_H.set(Hrow, Hcol, tempX11);
                    } else if (Zbus2[Hrow] == Hcol) {
                        tempX13 = 0;
                        ii = Zbus1[Hrow];
                        jj = Zbus2[Hrow];
                        tempX13 = Gbus.get(ii, jj) * Math.sin(SE_D.get(ii) - SE_D.get(jj));
                        tempX13 = tempX13 - Bbus.get(ii, jj) * Math.cos(SE_D.get(ii) - SE_D.get(jj));
                        tempX13 = tempX13 * SE_V.get(ii) * SE_V.get(jj);
                        SE_H.set(Hrow, Hcol, tempX13);
                    } else if ((Zbus1[Hrow] != Hcol) && (Zbus2[Hrow] != Hcol)) {
                        tempX12 = 0;
                        SE_H.set(Hrow, Hcol, tempX12);
                    }
                    break;
                case 5: //Qij
                    // Same two-column pattern for the reactive flow; the two end derivatives
                    // differ only in sign.
                    if (Zbus1[Hrow] == Hcol) {
                        tempX12 = 0;
                        ii = Zbus1[Hrow];
                        jj = Zbus2[Hrow];
                        tempX12 = Gbus.get(ii, jj) * Math.cos(SE_D.get(ii) - SE_D.get(jj));
                        tempX12 = tempX12 + Bbus.get(ii, jj) * Math.sin(SE_D.get(ii) - SE_D.get(jj));
                        tempX12 = tempX12 * SE_V.get(ii) * SE_V.get(jj);
                        SE_H.set(Hrow, Hcol, tempX12);
                    } else if (Zbus2[Hrow] == Hcol) {
                        tempX13 = 0;
                        ii = Zbus1[Hrow];
                        jj = Zbus2[Hrow];
                        tempX13 = Gbus.get(ii, jj) * Math.cos(SE_D.get(ii) - SE_D.get(jj));
                        tempX13 = tempX13 + Bbus.get(ii, jj) * Math.sin(SE_D.get(ii) - SE_D.get(jj));
                        tempX13 = tempX13 * SE_V.get(ii) * SE_V.get(jj);
                        SE_H.set(Hrow, Hcol, - tempX13);
                    } else if ((Zbus1[Hrow] != Hcol) && (Zbus2[Hrow] != Hcol)) {
                        tempX13 = 0;
                        SE_H.set(Hrow, Hcol, tempX13);
                    }
                    break;
                }
            }
        }
        for (int Hrow = 0;
                     Hrow < Zprobe.length;
                     Hrow++) {
            for (int Hcol = 0;
                         Hcol < numnod;
                         Hcol++) {
                // Derivatives with respect to the voltage magnitudes, and h(x) values
                switch (Ztype[Hrow]) {
                case 1: //Voltage
                    // A voltage row has a single 1 in its own bus's magnitude column, and h is
                    // that magnitude.
                    if (Zbus1[Hrow] == Hcol) {
                        SE_H.set(Hrow, Hcol + numnod, 1);
                        SE_h.set(Hrow, SE_V.get(Hcol));
                    }
                    else
                        SE_H.set(Hrow, Hcol + numnod, 0);
                    break;
                case 2: //Pi
                    if (Zbus1[Hrow] == Hcol) {
                        // tempX2 = Σ V_j(G_ij cos(θ_i−θ_j) + B_ij sin(θ_i−θ_j)), so P_i =
                        // V_i·tempX2 and ∂P_i/∂V_i = tempX2 + V_iG_ii.
                        tempX2 = 0;
                        for (jj = 0;
                                     jj < numnod;
                                     jj++) {
                            tempX13 = 0;
                            tempX13 = Gbus.get(Hcol, jj) * Math.cos(SE_D.get(jj) - SE_D.get(Hcol));
                            tempX13 = tempX13 - Bbus.get(Hcol, jj) * Math.sin(SE_D.get(jj) - SE_D.get(Hcol));
                            tempX13 = tempX13 * SE_V.get(jj);
                            tempX2 = tempX2 + tempX13;
                        }
                        tempX13 = SE_V.get(Hcol) * Gbus.get(Hcol, Hcol);
                        tempX3 = SE_V.get(Hcol) * tempX2;
                        SE_H.set(Hrow, Hcol + numnod, (tempX2 + tempX13));
                        SE_h.set(Hrow, tempX3);
                    }
                    else {
                        // ∂P_i/∂V_j = V_i(G_ij cos(θ_i−θ_j) + B_ij sin(θ_i−θ_j)).
                        tempX1 = 0;
                        ii = Zbus1[Hrow];
                        jj = Hcol;
                        tempX1 = Gbus.get(ii, jj) * Math.cos(SE_D.get(jj) - SE_D.get(ii));
                        tempX1 = tempX1 - Bbus.get(ii, jj) * Math.sin(SE_D.get(jj) - SE_D.get(ii));
                        tempX1 = tempX1 * SE_V.get(ii);
                        SE_H.set(Hrow, Hcol + numnod, tempX1);
                    }
                    break;
                case 3: //Qi
                    if (Zbus1[Hrow] == Hcol) {
                        tempX2 = 0;
                        for (jj = 0;
                                     jj < numnod;
                                     jj++) {
                            tempX1 = 0;
                            tempX1 = Gbus.get(Hcol, jj) * Math.sin(SE_D.get(Hcol) - SE_D.get(jj));
                            tempX1 = tempX1 - Bbus.get(Hcol, jj) * Math.cos(SE_D.get(Hcol) - SE_D.get(jj));
                            tempX1 = tempX1 * SE_V.get(jj);
                            tempX2 = tempX2 + tempX1;
                        }
                        // Q_i is V_i times the sum, and its V_i derivative the sum minus V_i B_ii.
                        tempX13 = SE_V.get(Hcol) * Bbus.get(Hcol, Hcol);
                        tempX3 = SE_V.get(Hcol) * tempX2;
                        SE_H.set(Hrow, Hcol + numnod, (tempX2 - tempX13));
                        SE_h.set(Hrow, tempX3);
                    }
                    else {
                        tempX11 = 0;
                        ii = Zbus1[Hrow];
                        jj = Hcol;
                        tempX11 = Gbus.get(ii, jj) * Math.sin(SE_D.get(ii) - SE_D.get(jj));
                        tempX11 = tempX11 - Bbus.get(ii, jj) * Math.cos(SE_D.get(ii) - SE_D.get(jj));
                        tempX11 = tempX11 * SE_V.get(ii);
                        SE_H.set(Hrow, Hcol + numnod, tempX11);
                    }
                    break;
                case 4: //Pij
                    // ∂P_ij/∂V_i = V_j(G_ij cos + B_ij sin) − 2V_iG_ij. Since G_ij is the
                    // off-diagonal entry, −G_ij equals the branch's series conductance.
                    if (Zbus1[Hrow] == Hcol) {
                        tempX11 = 0;
                        ii = Zbus1[Hrow];
                        jj = Zbus2[Hrow];
                        tempX11 = Gbus.get(ii, jj) * Math.cos(SE_D.get(ii) - SE_D.get(jj));
                        tempX11 = tempX11 + Bbus.get(ii, jj) * Math.sin(SE_D.get(ii) - SE_D.get(jj));
                        tempX11 = tempX11 * SE_V.get(jj);
                        tempX2 = 2 * SE_V.get(ii) * Gbus.get(ii, jj);
                        SE_H.set(Hrow, Hcol + numnod, (tempX11 - tempX2));
                    }
                    else if (Zbus2[Hrow] == Hcol) {
                        // h is stored in this branch: P_ij = V_iV_j(G_ij cos + B_ij sin) −
                        // G_ijV_i². At a flat start (V = 1, θ = 0) this gives G_ij − G_ij = 0.
                        tempX13 = 0;
                        ii = Zbus1[Hrow];
                        jj = Zbus2[Hrow];
                        tempX13 = Gbus.get(ii, jj) * Math.cos(SE_D.get(ii) - SE_D.get(jj));
                        tempX13 = tempX13 + Bbus.get(ii, jj) * Math.sin(SE_D.get(ii) - SE_D.get(jj));
                        tempX13 = tempX13 * SE_V.get(ii);
                        tempX2 = Gbus.get(ii, jj) * SE_V.get(ii) * SE_V.get(ii);
                        tempX3 = tempX13 * SE_V.get(jj);
                        SE_H.set(Hrow, Hcol + numnod, tempX13);
                        SE_h.set(Hrow, tempX3 - tempX2);
                    }
                    else if ((Zbus1[Hrow] != Hcol) && (Zbus2[Hrow] != Hcol)) {
                        tempX12 = 0;
                        SE_H.set(Hrow, Hcol + numnod, tempX12);
                    }
                    break;
                case 5: //Qij
                    // ∂Q_ij/∂V_i = V_j(G_ij sin − B_ij cos) + 2V_iB_ij.
                    if (Zbus1[Hrow] == Hcol) {
                        tempX12 = 0;
                        ii = Zbus1[Hrow];
                        jj = Zbus2[Hrow];
                        tempX12 = Gbus.get(ii, jj) * Math.sin(SE_D.get(ii) - SE_D.get(jj));
                        tempX12 = tempX12 - Bbus.get(ii, jj) * Math.cos(SE_D.get(ii) - SE_D.get(jj));
                        tempX12 = tempX12 * SE_V.get(jj);
                        tempX2 = 2 * SE_V.get(ii) * Bbus.get(ii, jj);
                        SE_H.set(Hrow, Hcol + numnod, (tempX12 + tempX2));
                    }
                    else if (Zbus2[Hrow] == Hcol) {
                        // Q_ij = B_ijV_i² + V_iV_j(G_ij sin − B_ij cos), stored as h; at a flat
                        // start this is B_ij − B_ij = 0.
                        tempX13 = 0;
                        ii = Zbus1[Hrow];
                        jj = Zbus2[Hrow];
                        tempX13 = Gbus.get(ii, jj) * Math.sin(SE_D.get(ii) - SE_D.get(jj));
                        tempX13 = tempX13 - Bbus.get(ii, jj) * Math.cos(SE_D.get(ii) - SE_D.get(jj));
                        tempX13 = tempX13 * SE_V.get(ii);
                        tempX2 = Bbus.get(ii, jj) * SE_V.get(ii) * SE_V.get(ii);
                        tempX3 = tempX13 * SE_V.get(jj);
                        SE_H.set(Hrow, Hcol + numnod, tempX13);
                        SE_h.set(Hrow, tempX2 + tempX3);
                    }
                    else if ((Zbus1[Hrow] != Hcol) && (Zbus2[Hrow] != Hcol)) {
                        tempX13 = 0;
                        SE_H.set(Hrow, Hcol + numnod, tempX13);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Used to update state vector while performing Newton Raphson
     *
     * @param Xx State vector correction
     */

    public void updateState(DenseDoubleMatrix2D Xx) {
        // Xx has 2·numnod−1 rows: first the angle corrections of the non-reference buses in bus
        // order, then magnitude corrections for every bus. With numnod 3 and reference 1: bus 0
        // angle in row 0, bus 2 angle in row 1, magnitudes in rows 2, 3 and 4.
        int counter = 0;
        for (int iii = 0;
                     iii < numnod;
                     iii++) {
            if (iii != indic_bSL) {
                SE_D.set(iii, SE_D.get(iii) + Xx.get(counter, 0));
                counter++;
            }
            else {
                // The reference angle is held at 0 rather than updated.
                SE_D.set(iii, 0);
            }
            SE_V.set(iii, SE_V.get(iii) + Xx.get(iii + numnod - 1, 0));
        }
    }

    /**
     * Stable reorder of all measurement arrays by type, in the order Pf, P, Qf, Q, V, keeping the
     * original order within each type. Types [1,2,4,2] give order [2,1,3,0].
     */
    public void getZsort() {
        int[] order = new int[Z.size()];
        int pos = 0;
        int[] mType = {
                      4, 2, 5, 3, 1
        };
        for (int m = 0;
                     m < 5;
                     m++) {
            for (int kk = 0;
                         kk < Z.size();
                         kk++) {
                if (Ztype[kk] == mType[m]) {
                    order[pos] = kk;
                    pos++;
                }
            }
        }
        // The reordered values go into copies first and are then written back, because a
        // permutation done in place would overwrite entries still to be read. Only W's diagonal
        // moves, since the rest is zero.
        DenseDoubleMatrix1D Zs = new DenseDoubleMatrix1D(Z.toArray());
        DenseDoubleMatrix2D Ws = new DenseDoubleMatrix2D(W.toArray());
        String[] ZprobeS = new String[Z.size()];
        int[] ZtypeS = new int[Z.size()];
        int[] Zbus1S = new int[Z.size()];
        int[] Zbus2S = new int[Z.size()];
        for (int kk = 0;
                     kk < Z.size();
                     kk++) {
            Zs.set(kk, Z.get(order[kk]));
            Ws.set(kk, kk, W.get(order[kk], order[kk]));
            ZprobeS[kk] = Zprobe[order[kk]];
            ZtypeS[kk] = Ztype[order[kk]];
            Zbus1S[kk] = Zbus1[order[kk]];
            Zbus2S[kk] = Zbus2[order[kk]];
        }
        for (int kk = 0;
                     kk < Z.size();
                     kk++) {
            Z.set(kk, Zs.get(kk));
            W.set(kk, kk, Ws.get(kk, kk));
            Zprobe[kk] = ZprobeS[kk];
            Ztype[kk] = ZtypeS[kk];
            Zbus1[kk] = Zbus1S[kk];
            Zbus2[kk] = Zbus2S[kk];
        }
    }

    /**
     * Returns sub Jacobian matrix made with Pi and Pij rows
     * @return DenseDoubleMatrix2D
     * @throws Exception
     */
    public DenseDoubleMatrix2D getHaa() throws Exception {
        // Counts the P and Pf rows and stops the run when there are none.
        int validMeasure = 0;
        for (int kk = 0; kk < Z.size(); kk++) {
            if ((Ztype[kk] == 2) || (Ztype[kk] == 4))
                validMeasure++;
        }
        if (validMeasure < 1)
            javaSE_Error("Not enough power measurements to run Observability Test." +
                         " Insert at least one Power Measurement");

        // Copies the angle columns 0..numnod−1 of those rows; this expects SE_H with all 2·numnod
        // columns, before the reference column is removed.
        DenseDoubleMatrix2D auxHaa = new DenseDoubleMatrix2D(validMeasure, numnod);
        validMeasure = 0;
        for (int kk = 0; kk < Z.size(); kk++) {
            if ((Ztype[kk] == 2) || (Ztype[kk] == 4)) {
                for (int mm = 0; mm < numnod; mm++) {
                    auxHaa.set(validMeasure, mm, SE_H.get(kk, mm));
                }
                validMeasure++;
            }
        }
        return auxHaa;
    }

    /**
     * Check the state estimation result via ChiSquare test
     *
     * @param freedomDegrees Essentialy size of Z minus system size
     * @param testedValue Value to be checked
     * @return Chi Square goodness index
     */
    public double chiSquareTest(int freedomDegrees, double testedValue) {
        // Returns P(X ≤ testedValue) for a chi-square variable with freedomDegrees degrees of
        // freedom; the engine only serves the distribution's constructor. With 1 degree and 3.84
        // the result is about 0.95.
        DRand DR = new DRand();
        ChiSquare ChSq = new ChiSquare(freedomDegrees, DR);
        return ChSq.cdf(testedValue);
    }

    /**
     * Applies Gaussean noise to telemetered values
     */

    public void perturbZ() {
        // Initialize the random number generator.
        DRand DR = new DRand();
        // Adds an independent N(0, noiseSD) draw to each Z entry; W is left unchanged.
        Normal gsNs = new Normal(0.0,
                                 this.noiseSD,
                                 DR);
        double tempNum = 0;
        double tempNoise = 0;
        for (int kk = 0;
                     kk < Z.size();
                     kk++) {
            tempNoise = gsNs.nextDouble();
            tempNum = Z.get(kk);
            Z.set(kk, (tempNum + tempNoise));
        }
    }

    /**
     * Opens a connection per call and reads column valueType of the Probe row named ProbeName.
     * Only the name is bound as a parameter; valueType is concatenated, and getNetwork passes only
     * its fixed column names. Returns 0 when no row is found or when open or query errors occur,
     * which are printed rather than thrown.
     */
    private double getFromDB(String ProbeName, String valueType)
                          throws java.sql.SQLException {
        double resultado = 0;
        try {
            probeDB = openDataBase("Probe");
            probeDB.setAutoCommit(true); // set the commit mode
        }
        catch (Exception e) {
            e.toString();
            System.out.println("Open Probe Database error:" + e);
        }
        rs = null;
        stmt = null;
        try {
            PreparedStatement pstmt = probeDB.prepareStatement("SELECT " + valueType + " FROM Probe" +
                                   " WHERE (Name = ?)");
            stmt = pstmt;
            pstmt.setString(1, ProbeName);
            rs = pstmt.executeQuery();
            // Only the first row is read, even if several probes share the name.
            moreRs = rs.next ();
            if (moreRs) {
                resultado = rs.getDouble(valueType);
            }
        }
        catch (Exception e) {
            e.toString();
            System.out.println("Open Probe Database error:" + e);
        }
        if (!moreRs) {
            System.out.println("DATABASE ERROR: " + ProbeName + " has no " + valueType + " data");
        }
        // The nested finally blocks close the result set, the statement and the connection in that
        // order, each even if the close before it throws.
        try {
            if (rs != null)
                rs.close();
        }
        finally {
            try {
                if (stmt != null)
                    stmt.close();
            }
            finally {
                if (probeDB != null)
                    probeDB.close();
            }
        }
        return resultado;
    }

    /**
     * Gauss-Newton iteration for weighted least squares. Each pass fills H and h at the current
     * state, drops the reference column, forms G = HᵀWH, solves G·Δx = HᵀW(z − h(x)) and adds Δx
     * to the state.
     */
    private void NewtonRaphson() throws Exception {
        int numIter = 1;
        double residual = 0;
        Functions F = cern.jet.math.Functions.functions;
        Algebra ALG = new cern.colt.matrix.linalg.Algebra();
        residualHistory = new double[1][maxIter];
        residualIteration = new String[maxIter];
        Integer stringIter = new Integer(0);
        myPrintStream.println("\n Matriz de admitancia");
        printMatrix(myPrintStream, Ybus, numnod, numnod);
        // With runSE false, a single correction is computed and applied.
        if (!runSE)
            maxIter = 1;
        // Runs until maxIter passes are done or status leaves "ok".
        while ( (numIter < maxIter + 1) && (status == "ok")) {
            myPrintStream.println("-----Iteration number: " + numIter + " of: " + maxIter + " -----");
            SE_H = new DenseDoubleMatrix2D(Z.size(), 2 * numnod);
            this.fillJacobian();
            printMatrix(myPrintStream, this.SE_h, "h(x)");
            printMatrix(myPrintStream, this.SE_H, "H(x)");
            this.SE_H = deleteColumn(SE_H, indic_bSL);
            printMatrix(myPrintStream, this.SE_H, "H(x) no slack");
            DenseDoubleMatrix2D HtW = (DenseDoubleMatrix2D)
                                      ALG.mult(ALG.transpose(SE_H), W);
            DenseDoubleMatrix2D G = (DenseDoubleMatrix2D) ALG.mult(HtW, SE_H);
            /*add a small value to the gain matrix diagonal*/
            for (int fil = 0;
                 fil < G.rows();
                 fil++) {
                for (int col = 0;
                     col < G.columns();
                     col++) {
                    if (fil == col) {
                        // A bus that no measurement touches gives a zero column in H and hence a
                        // zero row and column in G; the added 1e-3 keeps that diagonal nonzero and
                        // also shortens each step slightly.
                        G.set(fil, col, G.get(fil, col) + 1E-3);
                    }
                }
            }
            printMatrix(myPrintStream, G, "G(x)");
            // Works on a copy, so Z itself stays unchanged.
            DenseDoubleMatrix1D dZ = (DenseDoubleMatrix1D)Z.copy();
            dZ.assign(SE_h, F.minus);
            printMatrix(myPrintStream, Z, "Z");
            printMatrix(myPrintStream, SE_h, "h(x)");
            printMatrix(myPrintStream, dZ, "dZ(x)");
            // J(x) = dZᵀ·W·dZ. Two rows with residuals 0.01 and 0.02, each weighted 2500, give
            // 0.25 + 1 = 1.25.
            residual = ALG.mult(dZ, ALG.mult(W, dZ));
            myPrintStream.println("Residual function J(x)=|W\u00b7dZ^2|= " + residual +
                                   ", iteration: " + numIter + ", m=" + numZ);
            residualHistory[0][numIter - 1] = residual;
            residualIteration[numIter - 1] = Integer.toString(numIter);
            // Lowering maxIter to the current count makes this the last pass; the correction below
            // is still applied, so the final state is one step past the J that met the tolerance.
            if (residual < this.tolerance) {
                maxIter = numIter;
            }
            try {
                // If the solve throws, status changes and the loop ends; the state keeps its last
                // successful update.
                DenseDoubleMatrix2D X = (DenseDoubleMatrix2D)ALG.solve(G, ALG.mult(HtW, convert2D(dZ)));
                printMatrix(myPrintStream, X, "X");
                this.updateState(X);
            }
            catch (Exception e) {
                System.out.println(e.toString() + " Numerically unobservable system, on iteration " + numIter);
                status = "Numerically unobservable";
            }
            printMatrix(myPrintStream, SE_D, "Angle");
            printMatrix(myPrintStream, SE_V, "Voltage");
            numIter++;
        }
    }

    /**
     * Numerical observability test on the P–θ model. Haa is taken at the current state, which is
     * the flat start because this runs before NewtonRaphson. Gaa = HaaᵀHaa is LU-factored, and
     * pivots of magnitude above 10 count as observable. Each remaining pivot gets a distinct value
     * in Ob, the observable values follow from G11·Oa = −G12·Ob, and branches whose two end values
     * in Oo differ by more than 0.5 are listed as unobservable.
     */
    private void observableIslands() throws Exception{
        int obsNodes = 0;
        int unobsNodes = 0;
        // The first obsNodes slots receive the Gaa rows of observable pivots in order; the other
        // rows fill the slots from the end backwards.
        int pivots[] = new int [this.numnod];
        Functions F = cern.jet.math.Functions.functions;
        Algebra ALG = new cern.colt.matrix.linalg.Algebra();
        int count =0;
        int con1=10000;
        int con2=10000;
        comp TempComponent;
        ndb_comp TempNdb_comp;
        ndb_branch TempBran;
        this.unObsBranch = new Vector();
        System.out.println("starting observable island detection");
        this.SE_H = new DenseDoubleMatrix2D ( this.Z.size(), 2*this.numnod);
        this.fillJacobian();
        DenseDoubleMatrix2D Haa = getHaa();
        printMatrix (this.myPrintStream, Haa,"Haa");
        DenseDoubleMatrix2D Gaa = (DenseDoubleMatrix2D)
                                  ALG.mult( (DenseDoubleMatrix2D)ALG.transpose(Haa),Haa);
        LUDecomposition myLUD = new LUDecomposition(Gaa);
        printMatrix(this.myPrintStream, Gaa,"Gaa");
        DenseDoubleMatrix2D U = (DenseDoubleMatrix2D) myLUD.getU();
        printMatrix (this.myPrintStream, (DenseDoubleMatrix2D) myLUD.getU(),"U");
        int[] gPermut = myLUD.getPivot();
        printVector(this.myPrintStream,gPermut, gPermut.length);
        for (int pv=0; pv < Gaa.rows(); pv++){
            if (Math.abs(U.get(pv,pv)) > 10){
                for (int rp=0; rp<gPermut.length; rp++){/*Locate pivot row*/
                    if (gPermut[rp] == pv)
                        pivots[obsNodes]=rp;
                }
                obsNodes++;
            }
            else{
                for (int rp=0; rp<gPermut.length; rp++)/*Locate pivot row*/
                    if (gPermut[rp] == pv)
                        pivots[this.numnod-1-unobsNodes]=rp;
                unobsNodes++;
            }
        }
        // G11 couples observable rows with each other and G12 couples them with the rest, both in
        // pivot slot order.
        DenseDoubleMatrix2D G11 = new DenseDoubleMatrix2D (obsNodes,obsNodes),
                        G12 = new DenseDoubleMatrix2D(obsNodes,unobsNodes);
        for (int Ii=0;Ii<obsNodes;Ii++){
            for (int Jj=0;Jj<obsNodes;Jj++)
                G11.set(Ii,Jj,Gaa.get(pivots[Ii],pivots[Jj]));
            for (int Jj=obsNodes;Jj<this.numnod;Jj++)
                G12.set(Ii,Jj-obsNodes,Gaa.get(pivots[Ii],pivots[Jj]));
        }
        printMatrix (this.myPrintStream, G11,"G11");
        printMatrix (this.myPrintStream, G12,"G12");
        DenseDoubleMatrix2D Oa = new DenseDoubleMatrix2D(obsNodes,1),
                        Ob = new DenseDoubleMatrix2D(unobsNodes,1);
        for (int Ii=0;Ii<unobsNodes;Ii++){
            // The unobservable slots get 4, 6, 8 and so on; these are at least 2 apart, so the 0.5
            // test below tells them apart.
            Ob.set(Ii,0,(Ii+2)*2);
        }
        // Oa = −G11⁻¹·G12·Ob.
        Oa = (DenseDoubleMatrix2D) ALG.mult(ALG.inverse(G11),ALG.mult(G12,Ob)).assign(F.mult(-1));
        this.Oo = new DenseDoubleMatrix2D(this.numnod,1);
        // Scatters Oa and Ob back to bus order through pivots, so Oo is indexed by bus number.
        for (int Ii=0;Ii<obsNodes;Ii++)
            Oo.set(pivots[Ii],0,Oa.get(Ii,0));
        for (int Ii=obsNodes;Ii<this.numnod;Ii++)
            Oo.set(pivots[Ii],0,Ob.get(Ii-obsNodes,0));
        printMatrix(this.myPrintStream, Oo,"Oo");
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            TempComponent = (comp)ActSchematic.Components.elementAt(ix);
            if (TempComponent instanceof ndb_comp) {
                TempNdb_comp = (ndb_comp)TempComponent;

                // Checks branches of the area that are active, valid and in service and have both
                // ends among the modeled busbars.
                if ((TempNdb_comp.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS")) &&
                    TempComponent.getactive() && TempComponent.getvalid() &&
                    TempComponent.getinservice() &&
                    (TempComponent instanceof ndb_branch)) {
                    TempBran = (ndb_branch)TempComponent;
                    if (((con1 = this.numbus(TempBran.getcon1())) > -1) &&
                        ((con2 = this.numbus(TempBran.getcon2())) > -1)) {
                        if (Math.abs(Oo.get(con1, 0) - Oo.get(con2, 0)) > 0.5) {
                            this.unObsBranch.addElement(TempBran);
                            this.status = "Unobservable";
                            System.out.println(TempComponent.getName() + "  Detected");
                        }
                    }

                }
            }
        }

    }
    /**
     * Opens or reshows the view, paints every active, in-service ndb_comp yellow and then the
     * branches in unObsBranch red.
     */
    private void getObservableBranches(){
        if (MyJSEVFrame == null) {
          MyJSEVFrame = new JavaSEVisualFrame (mySch);
        }else
             MyJSEVFrame.setVisible(true);
        int count =0;
        int con1=10000;
        int con2=10000;
        int cnbr=0;
        Color ObsColor = Color.yellow;
        Color unObsColor = Color.red;
        comp TempComponent;
        ndb_comp TempNdb_comp;
        ndb_branch TempBran;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            TempComponent = (comp)ActSchematic.Components.elementAt(ix);
            if (TempComponent.getactive() && TempComponent.getinservice() && TempComponent instanceof ndb_comp) {
                TempNdb_comp = (ndb_comp)TempComponent;
                // Color1 to Color3 are assigned through the class, so every component shares them;
                // assigning them inside the loop repeats the same value.
                ndb_comp.Color1=ObsColor;
                ndb_comp.Color2=ObsColor;
                ndb_comp.Color3=ObsColor;
                TempNdb_comp.setAlternatekv_Color(ObsColor);
            } 
        }
        for (int ix = 0; ix < this.unObsBranch.size(); ix++){
            TempBran = (ndb_branch)this.unObsBranch.elementAt(ix);
            System.out.println(TempBran.getName() + " Unobservable");
            TempBran.setAlternatekv_Color(unObsColor);
        }
    }
    /**
     * Builds a line chart of J(x) per iteration from residualHistory, labelled by
     * residualIteration. Slots for iterations that were not run stay 0 with null labels.
     */
    private void convergenceReport() {
        this.seriesLabel = new String[1];
        seriesLabel[0] = new String("J(x) Residual evolution");
        this.graphLabel = new String[3];
        graphLabel[0] = new String("Residual function evolution");
        graphLabel[1] = new String("Iteration number");
        graphLabel[2] = new String("Residual \n function");
        myMChartFrame = new DEMainChartFrame(deepEdApp,
                                             "DeepEdit Desktop Chart Window");
        myMChartFrame.addChart("Convergence report",
                               myMChartFrame.makeDefLineChart(this.
            residualHistory,
            this.seriesLabel,
            this.residualIteration, this.graphLabel), null);
        myMChartFrame.setVisible(true);
    }

    /**
     * Applies the chi-square CDF to the J stored at index maxIter−1, which is the last pass run
     * whether the loop converged or used up its count, and prints it as a percentage. Without
     * redundancy it prints −1 instead.
     */
    private void badDataTest() {
        double ChSqr;
        int freeDg;
        if ( (numZ - (2 * numnod - 1)) > 0) {
            freeDg = numZ - (2 * numnod - 1);
            ChSqr = 100 * chiSquareTest(freeDg, residualHistory[0][maxIter - 1]);
            myPrintStream.println("\nChi-square Bad-Data Test Results:");
            myPrintStream.println("   Residual     J(x)=|W\u00b7dZ^2| = " +
                                  StringUtil.numformat(residualHistory[0][maxIter - 1], 6, 2) +
                                  "\n   Prob. of Non-Gaussean meas.= " +
                                  StringUtil.numformat(ChSqr, 6, 2) + "%" + "\n");
        }
        else {
            ChSqr = -1;
            myPrintStream.println("\nX-square test");
            myPrintStream.println("   not enough measures Residual =" + Z.size() +
                                  " ChiSquare test result=" + ChSqr + "%");
        }
    }

    /**
     * Only the text before the first ':' is kept; a busbar name such as "A:1" inside a message
     * cuts the message at that colon.
     */
    void javaSE_Error(String mensaje) throws JavaSEException {
        StringTokenizer st = new StringTokenizer(mensaje, ":");
        mensaje = st.nextToken();
        throw new JavaSEException(mensaje);
    }

    void javaSE_Warning(String mensaje) {
        System.out.println(mensaje);
    }

    /**
     * Loads the JDBC-ODBC bridge driver by class name. A load failure is only printed, and the
     * connection request then fails if no driver accepts the URL. The caller closes the returned
     * connection.
     */
    public Connection openDataBase(String DBName) throws java.sql.SQLException {

        System.out.println("---------- In " + DBName + " ------------");
        try {

            // Instantiate and register JDBC/ODBC Bridge Driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        }
        catch (Exception e) {
            e.toString();
            System.out.println("Open Probe Database error:" + e);
        }

        //  Construct URL.  DBName is the DSN.
        String dsn = "jdbc:odbc:" + DBName;
        String user = "Administrator";
        String password = "<DB_PASSWORD>";

        // Connect to the database
        return DriverManager.getConnection(dsn, user, password);
    }

    /**
     * Turns a vector into an n×1 matrix, the shape that Algebra.mult with 2D matrices and
     * Algebra.solve expect.
     */
    private DenseDoubleMatrix2D convert2D(DenseDoubleMatrix1D v1D) {
        DenseDoubleMatrix2D v2D = new DenseDoubleMatrix2D(v1D.size(), 1);
        for (int rrr = 0; rrr < v1D.size(); rrr++) {
            v2D.set(rrr, 0, v1D.get(rrr));
        }
        return v2D;

    }

    /**
     * Copies every column except the given one, shifting later columns left. Removing column 1 of
     * 5 maps columns 0, 2, 3, 4 to 0, 1, 2, 3.
     */
    private DenseDoubleMatrix2D deleteColumn(DenseDoubleMatrix2D mJ, int column) {
        DenseDoubleMatrix2D mJr = new DenseDoubleMatrix2D(mJ.rows(), mJ.columns() - 1);
        int delCol = 0;
        for (int j = 0;
                     j < mJ.columns();
                     j++) {
            if (j != column) {
                for (int i = 0; i < mJ.rows(); i++) {
                    mJr.set(i, delCol, mJ.get(i, j));
                }
                delCol++;
            }
        }
        return mJr;
    }

    /**
     * Same as deleteColumn, but for rows: later rows shift up by one.
     */
    private DenseDoubleMatrix2D deleteRow(DenseDoubleMatrix2D mJ, int row) {
        DenseDoubleMatrix2D mJr = new DenseDoubleMatrix2D(mJ.rows() - 1, mJ.columns());
        int delRow = 0;
        for (int i = 0;
                     i < mJ.rows();
                     i++) {
            if (i != row) {
                for (int j = 0; j < mJ.columns(); j++) {
                    mJr.set(delRow, j, mJ.get(i, j));
                }
                delRow++;
            }
        }
        return mJr;
    }

    public static void printMatrix(PrintWriter myPrintStream, Complex[][] m, int ii, int jj) {
        String plus_minus = " +";
        for (int i = 0; i < ii; i++) {
            for (int j = 0; j < jj; j++) {
                // " +" goes before a positive imaginary part; otherwise a single space, since a
                // negative value carries its own sign.
                if (m[i][j].im > 0)
                    plus_minus = " +";
                else plus_minus = " ";
                myPrintStream.print(StringUtil.numformat(m[i][j].re, 5, 2) + plus_minus + StringUtil.numformat(m[i][j].im, 5, 2) + "\t \t");
            }
            myPrintStream.println();
        }
        myPrintStream.println();
    }

    /**
     * Print Matrix
     * @param myPrintStream PrintWriter
     * @param m DenseDoubleMatrix2D
     * @param TitleOf String Main title to identify matrix issue
     */
    public static void printMatrix (PrintWriter myPrintStream, DenseDoubleMatrix2D m, String TitleOf){
        // Prints the title, then one line per row with two decimals, so entries below 0.005 show
        // as zero.
        myPrintStream.println(TitleOf);
        for (int rri=0; rri<m.rows(); rri++){
            for (int ccj=0; ccj<m.columns(); ccj++){
                myPrintStream.print(StringUtil.numformat(m.get (rri, ccj),11,2)
                                +"\t");
            }
            myPrintStream.println();
        }
        myPrintStream.println();
    }
    /**
     * Print Matrix
     * @param myPrintStream PrintWriter
     * @param m DenseDoubleMatrix1D
     * @param TitleOf String Main title to identify matrix issue
     */
    public static void printMatrix (PrintWriter myPrintStream, DenseDoubleMatrix1D m, String TitleOf){
        // One entry per line with five decimals.
        myPrintStream.println(TitleOf);
        for (int rri=0; rri< m.size(); rri++){
            myPrintStream.print(StringUtil.numformat(m.get (rri),11,5));
            myPrintStream.println();
        }
        myPrintStream.println();
    }
    /**
     * Print vector
     * @param myPrintStream PrintWriter
     * @param v int []
     * @param ii int vector size
     */

    public static void printVector (PrintWriter myPrintStream, int[] v, int ii){
        // One line per entry, showing its index and value.
        for (int i=0; i<ii; i++){
            myPrintStream.print(i+"\t"+v[i]+"\t");
            myPrintStream.println();
        }
        myPrintStream.println();
    }
    /**
     * Print Vector
     *
     * @param myPrintStream PrintWriter
     * @param Z DenseDoubleMatrix1D telemetered values
     * @param W DenseDoubleMatrix2D squared diagonal matrix representing measures uncertainty
     */

    public void printStateVector(PrintWriter myPrintStream,DenseDoubleMatrix1D Z,
                                 DenseDoubleMatrix2D W){
        // Labels are indexed by Ztype−1, so type 1 prints "V " and type 5 prints "Qf". The Z and W
        // parameters shadow the fields, while the other arrays are read from the fields.
        String []textProbe = {"V ","P ","Q ","Pf","Qf"};
        String Busbar1, Busbar2;
        Busbar TempBusbar=null;
        myPrintStream.println("\nZprobe       Z      W    Ztype     Zbus1-->Zbus2   Busbar1--->Busbar2");
        for (int mm=0 ;mm<this.Zprobe.length; mm++){
            TempBusbar = (Busbar)BusbarVector.elementAt(Zbus1[mm]);
            Busbar1=TempBusbar.getName();
            // A Zbus2 of −1 marks a measurement without a second busbar.
            if (this.Zbus2[mm]==-1)
                Busbar2="";
            else{
                TempBusbar = (Busbar)BusbarVector.elementAt(Zbus2[mm]);
                Busbar2 = TempBusbar.getName();
            }
            myPrintStream.println(StringUtil.strformat (this.Zprobe[mm],8) +
                                  "  " + StringUtil.numformat(Z.get (mm),6,4) +
                                  "  "+ StringUtil.numformat(W.get (mm,mm),5,0) +
                                  "    "+
                                  StringUtil.strformat(textProbe[this.Ztype[mm]-1],5) +
                                  "    "+
                                  StringUtil.numformat(Zbus1[mm],3,0) +
                                  "     "+
                                  StringUtil.numformat(Zbus2[mm],3,0) +"      "+
                                  StringUtil.strformat(Busbar1,8)+"  "+
                                  StringUtil.strformat(Busbar2,8)
                                  );
        }
        myPrintStream.println("");
    }

}
