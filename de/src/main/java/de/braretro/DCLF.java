package de.braretro;

import de.beldelix.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;

/**
 * DC load flow: B' theta = P, with the slack angle held at 0 and branch flows (theta_i -
 * theta_j)/x from con1 to con2, all in pu on sref.
 *
 * Bus and branch numbering follow the callers' GetActiveNetwork: every active, valid, in-service
 * Busbar in Components order, and every such Line and Trafo in Components order (other branch
 * classes take no slot). The constructors build the network once; calcular_DCLF then reuses the
 * factored matrix for each injection vector. The slack is the busbar of the Generator with lf_type
 * 3 and takes whatever balance the injections leave.
 */
public class DCLF extends AnalysisTool {

    DCLFFrame MyDCLFFrame = null;
    String ctrla = "ALL CONTROL AREAS";
    String errorMsg = null;
    protected Vector BusbarVector;
    protected Vector BranchVector;
    double[] BranchX;
    double[] BranchR;
    /**
     * Busbar indices of the branch ends, in BranchVector order.
     */
    int[] BranchI;
    int[] BranchJ;
    int numbran = 0;
    /**
     * Busbar index of the slack, -1 until getNetwork finds one.
     */
    int indic_bSL = -1;
    /** Results of the last flow: angles in rad, flows and injections in pu. */
    double[] theta;
    double[] flow;
    double[] pbus;
    double[] loss;
    int iterLoss = 0;
    /** MW of the non-slack units and loads on the slack busbar (see injections). */
    double slackBusOther = 0.0;
    static final double tolLoss = 1.0e-6;
    static final int maxIterLoss = 50;
    private DecompositionSolver solver;

    /** Network of every control area. */
    public DCLF(Schematic sch) {
        super(sch);
        buildQuietly("ALL CONTROL AREAS");
    }

    /**
     * The callers keep their own numbering over the whole active network, so the network is built
     * without an area filter; cctrla is only remembered for the report.
     */
    public DCLF(Schematic sch, String cctrla) {
        super(sch);
        if (cctrla != null) ctrla = cctrla;
        buildQuietly("ALL CONTROL AREAS");
    }

    /**
     * Errors are printed and kept in errorMsg instead of thrown, so a constructor never fails and
     * calcular_DCLF reports the error later.
     */
    private void buildQuietly(String area) {
        try {
            getNetwork(area);
        } catch (Exception e) {
            errorMsg = e.toString();
            System.out.println("DCLF: " + errorMsg);
        }
    }

    /** Opens the options frame of the menu entry. */
    public void openFrame() {
        // A new frame shows itself in its constructor. close() clears this field, so the area list
        // is reloaded on the next open.
        if (MyDCLFFrame == null) {
            MyDCLFFrame = new DCLFFrame(this);
        } else {
            MyDCLFFrame.setVisible(true);
        }
    }

    /**
     * Collects the busbars and branches of area (all areas for "ALL CONTROL AREAS"), stamps B with
     * 1/x and factors it without the slack row and column.
     */
    void getNetwork(String area) throws JavaLFException {
        boolean all = area == null || area.equals("ALL CONTROL AREAS");
        errorMsg = null;
        // Cleared before anything can throw, so after a failed build calcular_DCLF throws instead
        // of solving with the previous factorization.
        solver = null;
        BusbarVector = new Vector();
        BranchVector = new Vector();
        numnod = 0;
        numbran = 0;
        slack = -1;
        indic_bSL = -1;
        // Busbars get indices 0 to numnod-1 in Components order. InformPartner and
        // InformAllComponents run here for every collected component, before any getcon1, getcon2
        // or numbus lookup in the branch loop.
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()))
                continue;
            if (!(TempComponent instanceof ndb_comp)) continue;
            if (!all && !((ndb_comp) TempComponent).getctrla().equals(area)) continue;
            if (TempComponent instanceof Busbar) {
                TempComponent.InformAllComponents();
                // Checked before the add, so the second busbar with a name fails. Names must match
                // exactly.
                if (numbus(TempComponent.getName()) != -1)
                    dclf_Error("There´s more than one busbar with name \"" + TempComponent.getName() + "\"");
                BusbarVector.addElement(TempComponent);
                numnod++;
            } else if (TempComponent instanceof Line) {
                Line TempLine = (Line) TempComponent;
                TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
                TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
                BranchVector.addElement(TempLine);
            } else if (TempComponent instanceof Trafo) {
                TempComponent.InformAllComponents();
                BranchVector.addElement(TempComponent);
            } else if (TempComponent instanceof ndb_1pol) {
                TempComponent.InformAllComponents();
            }
        }
        // Two busbars at least, so the matrix without the slack is at least 1x1.
        if (numnod < 2) dclf_Error("Not valid System, Area or Editor");
        numbran = BranchVector.size();
        BranchX = new double[numbran];
        BranchR = new double[numbran];
        BranchI = new int[numbran];
        BranchJ = new int[numbran];
        double[][] B = new double[numnod][numnod];
        for (int k = 0; k < numbran; k++) {
            ndb_branch TempBran = (ndb_branch) BranchVector.elementAt(k);
            int con1 = numbus(TempBran.getcon1());
            int con2 = numbus(TempBran.getcon2());
            if (con1 < 0 || con2 < 0)
                dclf_Error("Branch \"" + TempBran.getName() + "\", is not connected");
            if (TempBran instanceof Line) {
                Line TempLine = (Line) TempBran;
                // Ohms per length times length, to pu on sref: 0.4*100*100/220^2 = 0.0826 pu.
                BranchX[k] = TempLine.getxx1() * TempLine.getlen() * getSref() / (TempLine.getun1() * TempLine.getun1());
                BranchR[k] = TempLine.getr1() * TempLine.getlen() * getSref() / (TempLine.getun1() * TempLine.getun1());
            } else {
                Trafo TempTrafo = (Trafo) TempBran;
                TempTrafo.actualizet();
                double ueb = (TempTrafo.getun1() / TempTrafo.getun2()) / (TempTrafo.getur1() / TempTrafo.getur2());
                double res = TempTrafo.getpcu() * 0.001 * ueb * ueb / TempTrafo.getsn() * getSref() / TempTrafo.getsn();
                double z = TempTrafo.getuk() * 0.01 * ueb * ueb * getSref() / TempTrafo.getsn();
                // Max keeps the root real when res exceeds z; reac is then 0 and the branch fails
                // the reactance check below. Worked: uk 10, pcu 100, sn 100, sref 100 and ueb 1
                // give z = 0.1, res = 0.001 and reac = 0.099995.
                double reac = Math.sqrt(Math.max(z * z - res * res, 0.0));
                // The sign of uk is applied after the root, because z*z has lost it.
                if (TempTrafo.getuk() < 0) reac = -reac;
                BranchX[k] = reac / TempTrafo.gett_re();
                BranchR[k] = res;
            }
            // Checked before 1/x is taken, which would otherwise put a huge or infinite entry into
            // B.
            if (Math.abs(BranchX[k]) < 1.0e-9)
                dclf_Error("Branch \"" + TempBran.getName() + "\", too low Reactance.");
            BranchI[k] = con1;
            BranchJ[k] = con2;
            double y = 1.0 / BranchX[k];
            // Parallel branches add up. A branch whose con1 equals con2 adds y twice and takes it
            // off twice, so it leaves B unchanged and its flow is always 0.
            B[con1][con1] += y;
            B[con2][con2] += y;
            B[con1][con2] -= y;
            B[con2][con1] -= y;
        }
        // This scan covers every Components entry, not only the area's, and a slack generator
        // counts only if its busbar was collected. Several lf_type 3 generators on one busbar are
        // accepted, and slack keeps the Components index of the last one.
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent instanceof Generator && TempComponent.getactive() && TempComponent.getvalid()
                    && TempComponent.getinservice() && ((Generator) TempComponent).getlf_type() == 3) {
                int bus = numbus(((Generator) TempComponent).getcon2());
                if (bus < 0) continue;
                if (indic_bSL > -1 && indic_bSL != bus)
                    dclf_Error("There´s more than one slack busbar \"" + TempComponent.getName() + "\"");
                indic_bSL = bus;
                slack = ix;
            }
        }
        if (indic_bSL < 0) dclf_Error("there´s not slack busbar in system");
        // B has rows that sum to zero and is itself singular. Dropping the slack row and column
        // fixes that angle at 0 and makes the rest solvable. Bred keeps the busbar order with the
        // slack index skipped, and solve relies on that same order.
        double[][] Bred = new double[numnod - 1][numnod - 1];
        for (int i = 0, r = 0; i < numnod; i++) {
            if (i == indic_bSL) continue;
            for (int j = 0, c = 0; j < numnod; j++) {
                if (j == indic_bSL) continue;
                Bred[r][c++] = B[i][j];
            }
            r++;
        }
        // The singularity threshold is 1e-12. A busbar with no branch path to the slack makes Bred
        // singular, so a split network stops here instead of giving angles.
        solver = new LUDecomposition(new Array2DRowRealMatrix(Bred, false), 1.0e-12).getSolver();
        if (!solver.isNonSingular()) {
            solver = null;
            dclf_Error("There's an isolated Subsystem");
        }
        theta = new double[numnod];
        pbus = new double[numnod];
        flow = new double[numbran];
        loss = new double[numbran];
    }

    /** Position of the busbar in BusbarVector, or -1. */
    public int numbus(String Busbarname) {
        // Linear first-match search, so building the network grows with the square of the busbar
        // count.
        for (int ix = 0; ix < BusbarVector.size(); ix++) {
            if (((comp) BusbarVector.elementAt(ix)).getName().equals(Busbarname)) return ix;
        }
        return -1;
    }

    void dclf_Error(String mensaje) throws JavaLFException {
        throw new JavaLFException(mensaje);
    }

    /**
     * Flows for the injections P (pu, generation positive, one per busbar; the slack entry is
     * ignored). Flujo receives one flow per Line/Trafo in pu, positive from con1 to con2.
     */
    public void calcular_DCLF(double[] P, double[] Flujo) {
        // errorMsg holds the failure only when the build came through buildQuietly.
        if (solver == null)
            throw new IllegalStateException(errorMsg != null ? errorMsg : "DC load flow network not built");
        solve(P);
        // A shorter Flujo gets only its first entries, and extra entries of a longer one keep
        // their values. P needs at least numnod entries.
        for (int k = 0; k < numbran && k < Flujo.length; k++) Flujo[k] = flow[k];
    }

    /** Same as calcular_DCLF(P, Flujo) for a calling tool. */
    public void calcular_DCLF(double[] P, double[] Flujo, AnalysisTool caller) {
        calcular_DCLF(P, Flujo);
    }

    /**
     * Flows with losses: each branch loss R*F^2 is taken half from each end busbar and the flow is
     * solved again until the flows change by less than tolLoss. Returns false when that does not
     * happen within maxIterLoss passes (the caller's message then says so).
     */
    public boolean calcular_DCLFwLoss(double[] P, double[] Flujo, AnalysisTool caller) {
        if (solver == null)
            throw new IllegalStateException(errorMsg != null ? errorMsg : "DC load flow network not built");
        double[] Peff = new double[numnod];
        double[] old = new double[numbran];
        for (int k = 0; k < numbran; k++) loss[k] = 0.0;
        boolean converged = false;
        // old starts at 0, so the first pass compares against zero flows; if every flow is under
        // tolLoss it stops after one pass. Without convergence iterLoss ends at maxIterLoss + 1
        // and Flujo still gets the last flows.
        for (iterLoss = 1; iterLoss <= maxIterLoss; iterLoss++) {
            // Peff starts again from P on every pass, so only the latest losses are taken off.
            for (int i = 0; i < numnod; i++) Peff[i] = P[i];
            for (int k = 0; k < numbran; k++) {
                Peff[BranchI[k]] -= loss[k] / 2.0;
                Peff[BranchJ[k]] -= loss[k] / 2.0;
            }
            solve(Peff);
            double maxdif = 0.0;
            for (int k = 0; k < numbran; k++) {
                maxdif = Math.max(maxdif, Math.abs(flow[k] - old[k]));
                old[k] = flow[k];
                // Worked: R 0.01 and flow 1.0 pu give 0.01 pu, taken as 0.005 from each end on the
                // next pass. The half at the slack end falls on the slack entry, which solve
                // ignores.
                loss[k] = BranchR[k] * flow[k] * flow[k];
            }
            if (maxdif < tolLoss) {
                converged = true;
                break;
            }
        }
        for (int k = 0; k < numbran && k < Flujo.length; k++) Flujo[k] = flow[k];
        if (!converged && caller != null)
            caller.message = "DC load flow with losses: convergence not reached";
        return converged;
    }

    private void solve(double[] P) {
        double[] rhs = new double[numnod - 1];
        for (int i = 0, r = 0; i < numnod; i++) {
            if (i != indic_bSL) rhs[r++] = P[i];
        }
        double[] x = solver.solve(new ArrayRealVector(rhs, false)).toArray();
        for (int i = 0, r = 0; i < numnod; i++) {
            // Worked: slack bus 0, bus 1, one branch 0 to 1 with x 0.1 and P[1] = -0.5 give
            // theta[1] = -0.05, flow 0.5 and pbus {0.5, -0.5}.
            theta[i] = (i == indic_bSL) ? 0.0 : x[r++];
            pbus[i] = 0.0;
        }
        // pbus is rebuilt from the flows, so for non-slack busbars it equals the injections just
        // solved and the slack entry is the balance; the entries always sum to 0.
        for (int k = 0; k < numbran; k++) {
            flow[k] = (theta[BranchI[k]] - theta[BranchJ[k]]) / BranchX[k];
            pbus[BranchI[k]] += flow[k];
            pbus[BranchJ[k]] -= flow[k];
        }
    }

    /**
     * Busbar injections of the schematic in pu: generator and injection p0 positive, load p0
     * negative, SVC and slack generators none.
     */
    double[] injections() {
        double[] P = new double[numnod];
        slackBusOther = 0.0;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!(TempComponent instanceof ndb_1pol) || TempComponent instanceof Busbar) continue;
            if (!(TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())) continue;
            ndb_1pol Temp1pol = (ndb_1pol) TempComponent;
            int bus = numbus(Temp1pol.getcon2());
            if (bus < 0) continue;
            double p;
            // Slack generators take no entry and stay out of slackBusOther, and SVC counts 0. A
            // unit whose con2 is not a collected busbar is skipped.
            if (Temp1pol instanceof Load) p = -Temp1pol.getp0();
            else if (Temp1pol instanceof SVC) p = 0.0;
            else if (Temp1pol instanceof Generator && ((Generator) Temp1pol).getlf_type() == 3) continue;
            else p = Temp1pol.getp0();
            P[bus] += p / getSref();
            // Kept in MW, before the division by sref.
            if (bus == indic_bSL) slackBusOther += p;
        }
        return P;
    }

    /** MW of the slack generator in the last flow of injections(): its busbar's balance. */
    double slackGeneration() {
        // Worked: sref 100, pbus 1.0 at the slack and a 50 MW load there (slackBusOther -50) give
        // 100 - (-50) = 150 MW.
        return pbus[indic_bSL] * getSref() - slackBusOther;
    }

    /** Writes the last flow to WORK_FOLDER/DCLF.dat. */
    public void writeresults() {
        String name = WORK_FOLDER + File.separator + "DCLF.dat";
        try {
            CreateDirectory(WORK_FOLDER);
            FileOutputStream os = new FileOutputStream(name);
            // The writer flushes on every println, so closing the stream keeps every line.
            writeresults(new PrintWriter(os, true));
            os.close();
        } catch (Exception e) {
            System.out.println("DCLF: " + e);
        }
    }

    /**
     * Bus table (angle, injection from the solved flows) and branch table. The injection of each
     * busbar is the sum of the flows leaving it, so each line of the bus table is its balance.
     */
    void writeresults(PrintWriter out) {
        double sref = getSref();
        out.println("DC Load Flow      System: " + ActSchematic.getsysname() + "      Control Area: " + ctrla
                + "      Sref = " + StringUtil.numformat(sref, 8, 1) + " MVA");
        out.println();
        out.println("Busbar                  Angle[deg]        P[MW]        P[p.u.]");
        out.println("--------------------   -----------   ----------   ------------");
        for (int i = 0; i < numnod; i++) {
            Busbar TempBusbar = (Busbar) BusbarVector.elementAt(i);
            out.println(StringUtil.strformat(TempBusbar.getName(), 20) + "   "
                    + StringUtil.numformat(theta[i] * 180 / Math.PI, 11, 4) + "   "
                    + StringUtil.numformat(pbus[i] * sref, 10, 3) + "   "
                    + StringUtil.numformat(pbus[i], 12, 5) + (i == indic_bSL ? "   slack" : ""));
        }
        out.println();
        out.println("Branch                 From                  To                     X[p.u.]     Flow[MW]    Flow[p.u.]   Loss[MW]");
        out.println("--------------------   -------------------   -------------------   ---------   ----------   ----------   --------");
        for (int k = 0; k < numbran; k++) {
            ndb_branch TempBran = (ndb_branch) BranchVector.elementAt(k);
            out.println(StringUtil.strformat(TempBran.getName(), 20) + "   "
                    + StringUtil.strformat(((Busbar) BusbarVector.elementAt(BranchI[k])).getName(), 19) + "   "
                    + StringUtil.strformat(((Busbar) BusbarVector.elementAt(BranchJ[k])).getName(), 19) + "   "
                    + StringUtil.numformat(BranchX[k], 9, 5) + "   "
                    + StringUtil.numformat(flow[k] * sref, 10, 3) + "   "
                    + StringUtil.numformat(flow[k], 10, 5) + "   "
                    + StringUtil.numformat(loss[k] * sref, 8, 3));
        }
        out.println();
        out.println("Slack busbar: " + ((Busbar) BusbarVector.elementAt(indic_bSL)).getName()
                + "   net injection = " + StringUtil.numformat(pbus[indic_bSL] * sref, 10, 3) + " MW");
    }

    /**
     * Menu job: the network of cctrla, injections from the schematic (generator and injection p0
     * positive, load p0 negative, in MW over sref), one flow, results written back (branch p12/p21,
     * busbar angle, slack generator p) and listed from WORK_FOLDER/DCLF.dat.
     */
    public void Calculate(String cctrla) {
        ctrla = cctrla;
        String name = WORK_FOLDER + File.separator + "DCLF.dat";
        try {
            // Unlike the constructors, this build applies the area filter of cctrla.
            getNetwork(cctrla);
            double[] P = injections();
            calcular_DCLF(P, new double[numbran]);
            for (int k = 0; k < numbran; k++) {
                ndb_branch TempBran = (ndb_branch) BranchVector.elementAt(k);
                // Rounded to 4 decimals in pu, so 0.123456 becomes 0.1235. p21 is the exact
                // negative of p12, since this flow has no losses.
                TempBran.setp12(Math.round(flow[k] * 10000) / 10000.0);
                TempBran.setp21(-Math.round(flow[k] * 10000) / 10000.0);
                TempBran.setq12(0.0);
                TempBran.setq21(0.0);
            }
            for (int i = 0; i < numnod; i++) {
                Busbar TempBusbar = (Busbar) BusbarVector.elementAt(i);
                // The DC flow solves angles only, so un2 takes un1.
                TempBusbar.setun2(TempBusbar.getun1());
                TempBusbar.setdelta2(theta[i] * 180 / Math.PI);
            }
            ((Generator) ActSchematic.Components.elementAt(slack)).setp(slackGeneration());
            // getNetwork has just reallocated loss, so the Loss column of this report lists 0.
            writeresults();
            ActSchematic.Modified = false;
            ActSchematic.Modifiedstate = false;
            ActSchematic.changeGIS = true;
            DeepEdit.MySchematicPanel.repaint();
        } catch (Exception e) {
            message = e.toString();
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "DC Load Flow", message, DlgButtons, 1, 0, 0, 1);
            return;
        }
        // Reached only when every step succeeded, since the catch returns first.
        DoListResults(name);
    }
}
