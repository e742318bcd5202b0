package de.braretro;

import java.util.Vector;

/**
 * Linear (DC) sensitivities of the branch flows to the busbar injections, and the share of each
 * branch's use that falls to each owner of generation and of load.
 *
 * GSDF[k][n] is the change of the flow on branch k (pu, con1 to con2) when 1 pu is injected at
 * busbar n and taken out at the slack busbar; the numbering is that of DCLF (active Busbars and
 * Lines/Trafos in Components order). The use of branch k by a generator g is |GSDF[k][n_g] P_g|,
 * with P_g its present output; ProrrataG[k][o] is the percentage of the generators' total use of
 * branch k that belongs to the generators of owner o. ProrrataL does the same for the loads.
 */
public class SensitivitiesJAVA extends AnalysisTool {

    String ctrla = "ALL CONTROL AREAS";
    DCLF MyDCLF;
    double[][] GSDF;
    String[] NomBra;
    String[] NomOwnerG;
    String[] NomOwnerL;
    double[][] ProrrataG;
    double[][] ProrrataL;
    int numbran = 0;

    /** All control areas; optimizador (the GA's solver choice) does not change DC sensitivities. */
    public SensitivitiesJAVA(Schematic sch, int optimizador) {
        this(sch, "ALL CONTROL AREAS", false, optimizador, false, false);
    }

    /**
     * cctrla "All" or "ALL CONTROL AREAS" takes every area. The remaining arguments are the
     * callers' options (report, type, two flags); the DC sensitivities do not depend on them.
     */
    public SensitivitiesJAVA(Schematic sch, String cctrla, boolean rep, int type, boolean b1, boolean b2) {
        super(sch);
        // null or "All" (any case) keeps every control area; anything else is passed to getNetwork
        // as the area.
        if (cctrla != null && !cctrla.equalsIgnoreCase("All")) ctrla = cctrla;
        MyDCLF = new DCLF(sch);
        try {
            MyDCLF.getNetwork(ctrla);
        } catch (Exception e) {
            message = e.toString();
            System.out.println("SensitivitiesJAVA: " + message);
            NomBra = new String[0];
            NomOwnerG = new String[0];
            NomOwnerL = new String[0];
            ProrrataG = new double[0][0];
            ProrrataL = new double[0][0];
            GSDF = new double[0][0];
            return;
        }
        numnod = MyDCLF.numnod;
        numbran = MyDCLF.numbran;
        NomBra = new String[numbran];
        for (int k = 0; k < numbran; k++) NomBra[k] = ((comp) MyDCLF.BranchVector.elementAt(k)).getName();
        GSDF = new double[numbran][numnod];
        double[] flow = new double[numbran];
        for (int n = 0; n < numnod; n++) {
            // The slack column stays 0: injecting and taking out 1 pu at the same busbar moves no
            // flow.
            if (n == MyDCLF.indic_bSL) continue;
            double[] P = new double[numnod];
            P[n] = 1.0;
            // flow is reused for every busbar, so its values are copied into GSDF before the next
            // solve.
            MyDCLF.calcular_DCLF(P, flow);
            for (int k = 0; k < numbran; k++) GSDF[k][n] = flow[k];
        }
        Vector ownersG = new Vector(), ownersL = new Vector();
        // Owners are kept in first-seen Components order; an owner's position in ownersG or
        // ownersL is its column in ProrrataG or ProrrataL.
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp c = (comp) ActSchematic.Components.elementAt(ix);
            if (!use(c)) continue;
            Vector owners = (c instanceof Load) ? ownersL : ownersG;
            if (!owners.contains(c.getinv_owner())) owners.addElement(c.getinv_owner());
        }
        NomOwnerG = new String[ownersG.size()];
        ownersG.copyInto(NomOwnerG);
        NomOwnerL = new String[ownersL.size()];
        ownersL.copyInto(NomOwnerL);
        ProrrataG = new double[numbran][NomOwnerG.length];
        ProrrataL = new double[numbran][NomOwnerL.length];
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp c = (comp) ActSchematic.Components.elementAt(ix);
            if (!use(c)) continue;
            ndb_1pol p = (ndb_1pol) c;
            int n = MyDCLF.numbus(p.getcon2());
            // A unit whose p is 0 is counted at p0, e.g. p 0 and p0 50 gives 50.
            double power = (p.getp() != 0.0) ? p.getp() : p.getp0();
            boolean load = c instanceof Load;
            int o = load ? ownersL.indexOf(c.getinv_owner()) : ownersG.indexOf(c.getinv_owner());
            for (int k = 0; k < numbran; k++) {
                // The absolute value keeps uses in opposite directions from cancelling within an
                // owner's total.
                double u = Math.abs(GSDF[k][n] * power);
                if (load) ProrrataL[k][o] += u;
                else ProrrataG[k][o] += u;
            }
        }
        toPercent(ProrrataG);
        toPercent(ProrrataL);
    }

    /** Active, valid, in-service generators and loads on a busbar of the network. */
    private boolean use(comp c) {
        if (!(c instanceof Generator || c instanceof Load)) return false;
        if (!(c.getactive() && c.getvalid() && c.getinservice())) return false;
        c.InformAllComponents();
        // Units not on a network busbar (numbus -1) are left out, so n is always a valid GSDF
        // column.
        return MyDCLF.numbus(((ndb_1pol) c).getcon2()) > -1;
    }

    /**
     * Each row becomes percentages of its own sum: uses 30 and 10 give 75 and 25. A row summing to
     * 0 becomes all 0 instead of dividing by zero.
     */
    private static void toPercent(double[][] m) {
        for (int k = 0; k < m.length; k++) {
            double sum = 0.0;
            for (int o = 0; o < m[k].length; o++) sum += m[k][o];
            for (int o = 0; o < m[k].length; o++) m[k][o] = (sum > 0.0) ? m[k][o] / sum * 100.0 : 0.0;
        }
    }

    /** [branch][busbar]; the DC network is the same for every block and hydrology. */
    public double[][] getGSDF(int nBlock, int nHydro) {
        // The arguments are ignored and the array itself is returned, so a caller's changes show
        // in this object.
        return GSDF;
    }

    /** Index of the branch in NomBra, or -1. */
    public int getBranchID(String name) {
        for (int k = 0; k < NomBra.length; k++) if (NomBra[k].equals(name)) return k;
        return -1;
    }

    /** Index of the busbar in the GSDF columns, or -1. */
    public int numbus(String name) {
        return MyDCLF.BusbarVector == null ? -1 : MyDCLF.numbus(name);
    }
}
