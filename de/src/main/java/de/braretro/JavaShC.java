/*
 * Runs a balanced three-phase fault study on one busbar. Calculate opens the output file first.
 * Then getNetwork gathers the busbars of the area and inverts the bus admittance matrix into Zr
 * and Zi, calcular_ShC derives the fault current and each generator and branch contribution from
 * that inverse, and writeResults prints them. These three must run in that order, because each
 * reads the fields the previous one filled. A failure raised through shC_Error records errorMsg
 * and throws, and the run ends in an error dialog; on success, the mean contribution share is
 * passed to a new ShCColorSpec and a new JavaShCVisualFrame colours the schematic.
 */
package de.braretro;

import VisualNumerics.math.Complex;

import de.beldelix.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

/**
 * Balanced three-phase fault at one busbar. The bus admittance matrix holds the lines and trafos
 * (as in Admittance.InitNetwork) and each generator's subtransient admittance 1/(j xd2); loads are
 * left out. With a prefault voltage of 1.0 pu everywhere, the fault current is If = 1/Zff, the
 * busbar voltages during the fault are V_i = 1 - Z_if If, and each generator and branch carries the
 * current those voltages drive through it. Results go to WORK_FOLDER/JavaShC.dat and colour the
 * schematic through JavaShCVisualFrame.
 */
public final class JavaShC extends AnalysisTool {

    JavaShCVisualFrame MyJavaShCVisualFrame = null;
    ShCColorSpec MyColorSpec = null;
    DeepEdit deepEdApp;
    String ctrla = "ALL CONTROL AREAS";
    String errorMsg = null;
    /** Faulted busbar; barra is its name object, which the visual frame compares with ==. */
    Busbar BadBusbar = null;
    String barra = null;
    /** Fault current and contributions in pu on sref. */
    Complex IFalla;
    /** One per active, valid, in-service Generator in Components order. */
    Complex[] Ifgen;
    /** One per active, valid, in-service ndb_branch in Components order. */
    Complex[] Ifbranch;
    /** Mean of |contribution| / |IFalla| over the generators and branches. */
    double ifpromedio = 0.0;
    protected Vector BusbarVector;
    double[][] G, B;
    /** Zbus = Ybus^-1, real and imaginary parts. */
    double[][] Zr, Zi;
    double[] Vr, Vi;
    static final String WORK_FILE = "JavaShC.dat";

    public JavaShC(DeepEdit deepApplet, Schematic sch) {
        super(sch);
        deepEdApp = deepApplet;
        System.out.println("---------- Java Short Circuit Started ------------");
    }

    /** Fault at the busbar selected in the schematic. */
    public void Calculate(String cctrla) {
        // Only the first selected Busbar in Components order is used; any other selected busbars
        // are ignored.
        Busbar selected = null;
        for (int ix = 0; ix < ActSchematic.Components.size() && selected == null; ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (TempComponent instanceof Busbar && TempComponent.isSelected()) selected = (Busbar) TempComponent;
        }
        if (selected == null) {
            message = "Select the faulted busbar in the schematic first.";
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "Short Circuit Study", message, DlgButtons, 1, 0, 0, 2);
            return;
        }
        Calculate(cctrla, selected);
    }

    public void Calculate(String cctrla, Busbar fault) {
        ctrla = cctrla;
        String name = WORK_FOLDER + File.separator + WORK_FILE;
        FileOutputStream os = null;
        try {
            CreateDirectory(WORK_FOLDER);
            // The work file is opened before any computation, so a run that fails later still
            // leaves the previous results file truncated.
            os = new FileOutputStream(name);
            PrintWriter out = new PrintWriter(os, true);
            getNetwork();
            calcular_ShC(fault);
            writeResults(out);
            os.close();
        } catch (Exception e) {
            try {
                if (os != null) os.close();
            } catch (Exception e2) {}
            // When the failure came through shC_Error, its plain message is shown; otherwise the
            // exception's toString is shown.
            message = (errorMsg != null) ? errorMsg : e.toString();
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "Short Circuit Study", message, DlgButtons, 1, 0, 0, 1);
            return;
        }
        DoListResults(name);
        // The previous colour definition and visual frame are disposed before new ones are
        // created, so each run leaves one of each.
        if (MyColorSpec != null) MyColorSpec.dispose();
        MyColorSpec = new ShCColorSpec(ifpromedio, "Short Circuit Color Definition");
        if (MyJavaShCVisualFrame != null) MyJavaShCVisualFrame.dispose();
        MyJavaShCVisualFrame = new JavaShCVisualFrame(this, ctrla);
        MyJavaShCVisualFrame.visualG();
        DeepEdit.MySchematicPanel.repaint();
    }

    /** Busbars of the area and the bus admittance matrix with the generators' xd2. */
    void getNetwork() throws JavaLFException {
        // This literal must match the first entry of the area list. Any other value keeps only the
        // busbars whose getctrla equals it.
        boolean all = ctrla.equals("ALL CONTROL AREAS");
        BusbarVector = new Vector();
        // numnod becomes the matrix size. Each busbar's row is its index in BusbarVector, which
        // numbus looks up by name.
        numnod = 0;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            // Components that are off, or are not ndb_comp, take no part. This first pass lets
            // every remaining component inform its neighbours before the second pass reads getcon1
            // and getcon2.
            if (!isOn(TempComponent) || !(TempComponent instanceof ndb_comp)) continue;
            if (TempComponent instanceof Busbar) {
                if (all || ((Busbar) TempComponent).getctrla().equals(ctrla)) {
                    TempComponent.InformAllComponents();
                    BusbarVector.addElement(TempComponent);
                    numnod++;
                }
            } else if (TempComponent instanceof Line) {
                Line TempLine = (Line) TempComponent;
                // A line informs the partners at each of its two end points separately, passing
                // end number 1 or 2.
                TempLine.InformPartner(TempLine.ConnComps1, TempLine.getx1(), TempLine.gety1(), 1);
                TempLine.InformPartner(TempLine.ConnComps2, TempLine.getx2(), TempLine.gety2(), 2);
            } else {
                TempComponent.InformAllComponents();
            }
        }
        // shC_Error throws, so nothing below runs unless at least one busbar was found.
        if (numnod < 1) shC_Error("Not valid System, Area or Editor");
        G = new double[numnod][numnod];
        B = new double[numnod][numnod];
        boolean source = false;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!isOn(TempComponent)) continue;
            if (TempComponent instanceof Line || TempComponent instanceof Trafo) {
                ndb_branch TempBran = (ndb_branch) TempComponent;
                int i = numbus(TempBran.getcon1());
                int j = numbus(TempBran.getcon2());
                // A branch with an end outside BusbarVector, for example a tie to another control
                // area, is left out of the matrix entirely.
                if (i < 0 || j < 0) continue;
                double[] y = seriesShunt(TempBran);
                // Lines use a tap of 1.0, which reduces the stamp below to the plain pi model.
                double tap = (TempBran instanceof Trafo) ? ((Trafo) TempBran).gett_re() : 1.0;
                // Off-nominal tap on the con1 side: y/t off the diagonal, y/t^2 on the con1 diagonal.
                G[i][j] -= y[0] / tap; B[i][j] -= y[1] / tap;
                G[j][i] -= y[0] / tap; B[j][i] -= y[1] / tap;
                G[i][i] += y[0] / (tap * tap); B[i][i] += (y[1] + y[2]) / (tap * tap);
                // The con2 end receives the series admittance and the half shunt without the tap
                // factor. Example: a line with y = 2 - j10 and bh = 0.05 adds 2 to G and -9.95 to
                // B on both diagonals, subtracts 2 from G[i][j] and adds 10 to B[i][j].
                G[j][j] += y[0]; B[j][j] += y[1] + y[2];
            } else if (TempComponent instanceof Generator) {
                Generator TempGen = (Generator) TempComponent;
                // A generator is attached to the busbar named by its con2.
                int i = numbus(TempGen.getcon2());
                if (i < 0) continue;
                double xg = genReactance(TempGen);
                // The subtransient admittance 1/(j xg) equals -j/xg, so only B changes. For xg =
                // 0.2 the diagonal susceptance drops by 5.
                B[i][i] += -1.0 / xg;
                source = true;
            }
        }
        // Without any generator shunt the matrix has no path to ground and the fault current would
        // be zero, so the study stops here.
        if (!source) shC_Error("There is no generator in the area: the fault current is zero");
        // The complex system G + jB is written as the real block matrix [G -B; B G] of size 2n.
        // Its inverse has the form [Zr -Zi; Zi Zr], so the left block column holds both Zr and Zi.
        double[][] M = new double[2 * numnod][2 * numnod];
        for (int i = 0; i < numnod; i++) {
            for (int j = 0; j < numnod; j++) {
                M[i][j] = G[i][j];
                M[i][j + numnod] = -B[i][j];
                M[i + numnod][j] = B[i][j];
                M[i + numnod][j + numnod] = G[i][j];
            }
        }
        // A pivot below 1e-12 counts as singular. This happens when part of the network has no
        // generator shunt to ground.
        DecompositionSolver solver = new LUDecomposition(new Array2DRowRealMatrix(M, false), 1.0e-12).getSolver();
        if (!solver.isNonSingular())
            shC_Error("There's an isolated Subsystem without generation");
        RealMatrix Minv = solver.getInverse();
        Zr = new double[numnod][numnod];
        Zi = new double[numnod][numnod];
        for (int i = 0; i < numnod; i++) {
            for (int j = 0; j < numnod; j++) {
                Zr[i][j] = Minv.getEntry(i, j);
                Zi[i][j] = Minv.getEntry(i + numnod, j);
            }
        }
    }

    /** Series conductance, series susceptance and half shunt susceptance of a branch in pu. */
    double[] seriesShunt(ndb_branch TempBran) {
        double r, x, bh;
        if (TempBran instanceof Line) {
            Line TempLine = (Line) TempBran;
            // The base impedance zb = un1²/Sref is in ohm; for example, 110 kV on 100 MVA gives
            // 121 ohm. The series r and x are divided by zb, and the shunt susceptance is
            // multiplied by it.
            double zb = TempLine.getun1() * TempLine.getun1() / getSref();
            r = TempLine.getr1() * TempLine.getlen() / zb;
            x = TempLine.getxx1() * TempLine.getlen() / zb;
            bh = TempLine.getb1() * TempLine.getlen() / 2 * zb;
        } else {
            Trafo TempTrafo = (Trafo) TempBran;
            TempTrafo.actualizet();
            // ueb is 1 when the nominal ratio un1/un2 equals the rated ratio ur1/ur2, for example
            // 110/20 against 110/20.
            double ueb = (TempTrafo.getun1() / TempTrafo.getun2()) / (TempTrafo.getur1() / TempTrafo.getur2());
            r = TempTrafo.getpcu() * 0.001 * ueb * ueb / TempTrafo.getsn() * getSref() / TempTrafo.getsn();
            // Example: uk = 10 on sn = 50 MVA with Sref = 100 and ueb = 1 gives z = 0.2 pu.
            double z = TempTrafo.getuk() * 0.01 * ueb * ueb * getSref() / TempTrafo.getsn();
            // x is the part of z that is not r; the max keeps the square root real when r exceeds
            // z.
            x = Math.sqrt(Math.max(z * z - r * r, 0.0));
            bh = 0.0;
        }
        double d = r * r + x * x;
        // A near-zero impedance would make the division below blow up, so the branch is stamped
        // instead as a very stiff tie with susceptance -1e9 pu.
        if (d < 1.0e-18) return new double[] {0.0, -1.0e9, 0.0};
        // y = 1/(r + jx) = (r - jx)/(r² + x²). For example, r = 0.01 and x = 0.1 give about 0.99 -
        // j9.9.
        return new double[] {r / d, -x / d, bh};
    }

    /** xd2 on the machine base sn (or smax) converted to sref. */
    double genReactance(Generator TempGen) throws JavaLFException {
        // A zero or negative xd2 would give an infinite admittance, so the run stops and names the
        // generator.
        if (TempGen.getxd2() <= 0.0)
            shC_Error("Generator \"" + TempGen.getName() + "\" has no subtransient reactance xd2");
        // The base is chosen in the order sn, smax, Sref. For example, xd2 = 0.2 pu on sn = 50 MVA
        // with Sref = 100 gives 0.4 pu.
        double base = TempGen.getsn() > 0 ? TempGen.getsn() : (TempGen.getsmax() > 0 ? TempGen.getsmax() : getSref());
        return TempGen.getxd2() * getSref() / base;
    }

    /** If = 1/Zff, voltages during the fault and the generator and branch contributions. */
    void calcular_ShC(Busbar fault) throws JavaLFException {
        // numbus returns -1 for a busbar that belongs to another area.
        int f = numbus(fault.getName());
        if (f < 0) shC_Error("The faulted busbar \"" + fault.getName() + "\" is not in the area");
        BadBusbar = fault;
        barra = fault.getName();
        // If = 1/(Zr + jZi)
        double d = Zr[f][f] * Zr[f][f] + Zi[f][f] * Zi[f][f];
        // Example: Zff = j0.1 gives d = 0.01, so If = 0 - j10 pu.
        double ifr = Zr[f][f] / d, ifi = -Zi[f][f] / d;
        IFalla = new Complex(ifr, ifi);
        Vr = new double[numnod];
        Vi = new double[numnod];
        for (int i = 0; i < numnod; i++) {
            // V_i = 1 - Z_if·If with the complex product written out. At the faulted busbar
            // Z_ff·If = 1, so its voltage is 0.
            Vr[i] = 1.0 - (Zr[i][f] * ifr - Zi[i][f] * ifi);
            Vi[i] = -(Zr[i][f] * ifi + Zi[i][f] * ifr);
        }
        // This counting pass sizes the arrays. It uses the same isOn and type tests as the filling
        // pass below and writeResults, so the k-th generator or branch is the same component in
        // all three loops.
        int ngen = 0, nbran = 0;
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!isOn(TempComponent)) continue;
            if (TempComponent instanceof Generator) ngen++;
            else if (TempComponent instanceof ndb_branch) nbran++;
        }
        Ifgen = new Complex[ngen];
        Ifbranch = new Complex[nbran];
        ngen = 0;
        nbran = 0;
        double sum = 0.0;
        double absIf = Math.sqrt(ifr * ifr + ifi * ifi);
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!isOn(TempComponent)) continue;
            if (TempComponent instanceof Generator) {
                Generator TempGen = (Generator) TempComponent;
                int i = numbus(TempGen.getcon2());
                Complex c = new Complex(0.0, 0.0);
                // A generator outside the area keeps a zero current, but it still takes its slot
                // and counts in the average.
                if (i >= 0) {
                    // (E - V)/(j xg) with E = 1.0 pu
                    double xg = genReactance(TempGen);
                    // Written out, this is (-Vi - j(1 - Vr))/xg. A generator directly at the fault
                    // (V = 0, xg = 0.1) gives -j10.
                    c = new Complex(-Vi[i] / xg, -(1.0 - Vr[i]) / xg);
                }
                Ifgen[ngen++] = c;
                sum += Complex.abs(c) / absIf;
            } else if (TempComponent instanceof ndb_branch) {
                ndb_branch TempBran = (ndb_branch) TempComponent;
                int i = numbus(TempBran.getcon1());
                int j = numbus(TempBran.getcon2());
                Complex c = new Complex(0.0, 0.0);
                // Branches other than Line and Trafo, or with an end outside the area, keep a zero
                // entry so the slot order stays unchanged.
                if (i >= 0 && j >= 0 && (TempBran instanceof Line || TempBran instanceof Trafo)) {
                    double[] y = seriesShunt(TempBran);
                    double tap = (TempBran instanceof Trafo) ? ((Trafo) TempBran).gett_re() : 1.0;
                    // current from con1 to con2 through the series element
                    double dr = Vr[i] / tap - Vr[j], di = Vi[i] / tap - Vi[j];
                    // The complex product (dr + j di)(y0 + j y1); the shunt part of the branch is
                    // not included.
                    c = new Complex(dr * y[0] - di * y[1], dr * y[1] + di * y[0]);
                }
                Ifbranch[nbran++] = c;
                sum += Complex.abs(c) / absIf;
            }
        }
        // Mean share of |If| over all counted slots, zero slots included; Calculate passes this
        // value to ShCColorSpec.
        ifpromedio = (ngen + nbran) > 0 ? sum / (ngen + nbran) : 0.0;
    }

    void writeResults(PrintWriter out) {
        // Looks up the faulted row again by the saved name.
        int f = numbus(barra);
        double absIf = Complex.abs(IFalla);
        double kv = BadBusbar.getun1();
        // Base current in kA at the faulted busbar. For example, 100 MVA at 110 kV gives about
        // 0.525 kA, so 10 pu is about 5.25 kA.
        double ibase = getSref() / (Math.sqrt(3.0) * kv);
        out.println("Java Three-Phase Balanced Fault      System: " + ActSchematic.getsysname()
                + "      Sref = " + StringUtil.numformat(getSref(), 8, 1) + " MVA");
        out.println("Prefault voltage 1.0 pu at every busbar; generators behind xd2; loads not represented.");
        out.println();
        out.println("Faulted busbar           : " + barra + "  (" + StringUtil.numformat(kv, 8, 2) + " kV)");
        out.println("Thevenin impedance Zff   : " + StringUtil.numformat(Zr[f][f], 10, 6) + " + j"
                + StringUtil.numformat(Zi[f][f], 10, 6) + " pu");
        out.println("Fault current Ik''       : " + StringUtil.numformat(absIf, 10, 4) + " pu   "
                + StringUtil.numformat(absIf * ibase, 10, 4) + " kA   angle "
                + StringUtil.numformat(Math.atan2(IFalla.im, IFalla.re) * 180 / Math.PI, 8, 2) + " deg");
        // Sk'' = |If|·Sref, because the prefault voltage is 1.0 pu.
        out.println("Fault power Sk''         : " + StringUtil.numformat(absIf * getSref(), 10, 2) + " MVA");
        out.println();
        out.println("Busbar                 |V| fault[pu]   Zkk[pu]      Ik'' if faulted here[pu]   [kA]");
        out.println("--------------------   -------------   ----------   -------------------------  ---------");
        for (int i = 0; i < numnod; i++) {
            Busbar TempBusbar = (Busbar) BusbarVector.elementAt(i);
            // Each busbar's own Zkk gives the current a fault there would draw, 1/|Zkk|, from the
            // same matrix without another inversion.
            double zkk = Math.sqrt(Zr[i][i] * Zr[i][i] + Zi[i][i] * Zi[i][i]);
            out.println(StringUtil.strformat(TempBusbar.getName(), 20) + "   "
                    + StringUtil.numformat(Math.sqrt(Vr[i] * Vr[i] + Vi[i] * Vi[i]), 13, 4) + "   "
                    + StringUtil.numformat(zkk, 10, 6) + "   "
                    + StringUtil.numformat(1.0 / zkk, 25, 4) + "  "
                    + StringUtil.numformat(1.0 / zkk * getSref() / (Math.sqrt(3.0) * TempBusbar.getun1()), 9, 4));
        }
        out.println();
        out.println("Contributions                |I| [pu]    share[%]");
        out.println("--------------------------   ---------   --------");
        int ng = 0, nb = 0;
        // Walks Components with the same filter as calcular_ShC, so ng and nb index Ifgen and
        // Ifbranch in the order those arrays were filled.
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);
            if (!isOn(TempComponent)) continue;
            Complex c = null;
            if (TempComponent instanceof Generator) c = Ifgen[ng++];
            else if (TempComponent instanceof ndb_branch) c = Ifbranch[nb++];
            if (c == null) continue;
            out.println(StringUtil.strformat(TempComponent.getClassName() + " " + TempComponent.getName(), 26) + "   "
                    + StringUtil.numformat(Complex.abs(c), 9, 4) + "   "
                    + StringUtil.numformat(Complex.abs(c) / absIf * 100, 8, 2));
        }
    }

    static boolean isOn(comp c) {
        // The single on/off test used by every loop here. Changing it changes the network and the
        // contribution slots together.
        return c.getactive() && c.getvalid() && c.getinservice();
    }

    public int numbus(String Busbarname) {
        // Linear search by name. Of two busbars with the same name the first wins, and -1 means
        // the busbar is not in the area.
        for (int ix = 0; ix < BusbarVector.size(); ix++) {
            if (((comp) BusbarVector.elementAt(ix)).getName().equals(Busbarname)) return ix;
        }
        return -1;
    }

    void shC_Error(String mensaje) throws JavaLFException {
        // Setting errorMsg lets Calculate show the plain message instead of the exception's
        // toString.
        errorMsg = mensaje;
        throw new JavaLFException(mensaje);
    }
}
