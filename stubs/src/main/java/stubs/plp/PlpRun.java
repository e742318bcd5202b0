/*
 * Stand-in for the PLP model program, the outside long-term hydro-thermal planning solver that
 * PLPFrame starts as PLPFiles/plprun.bat (AnalysisTool.Dorun; the launcher stubs/bin/plprun). It is
 * not in the repository.
 * This plain replacement reads the input files PLPtool writes (PLPBAR, PLPETA, PLPDEM, PLPCNFLI,
 * PLPCNFCE, PLPAFLCE, PLPIDSIM .DAT) and writes the result tables the program reads back through
 * the PLPRes text data source: plpcen.csv, plpbar.csv, plplin.csv, plpser.csv, plpemb.csv and
 * ValorAgua.csv in <folder>/Resultados. It does no optimisation over time: for every simulation
 * and stage-block it runs the hydro units on their inflows (reservoirs move linearly from their
 * initial to their final volume), fills the rest of the demand by merit order of the thermal and
 * failure units on one node, prices the stage-block at the marginal unit's cost and spreads the
 * injections over the lines with a DC load flow.
 *
 * Usage: java stubs.plp.PlpRun [folder]   (default ./PLPFiles; a PLPPATH.DAT in the folder whose
 * third line names an existing directory, "# dir", points at the input files)
 */
package stubs.plp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PlpRun {

    static class Unit {
        String name;
        int kind;            // 0 reservoir, 1 series, 2 run-of-river, 3 thermal, 4 failure
        double pmin, pmax, cost, rendi, affmed;
        int bus, turbTo, spillTo; // 1-based, 0 = none
        double vIni, vFin, vMin, vMax, fac = 1.0;
        // per stage-block results of the simulation being run
        double v, inflow, qTurb, qSpill, p;
    }

    static class Branch {
        String name;
        int a, b;
        double x;
        boolean operative;
    }

    String[] busNames;
    int numEtapas;
    int[] hours, etaYear, etaMonth;
    double[][] demand;      // [bus][etapa] MW
    List<Branch> lines = new ArrayList<Branch>();
    List<Unit> units = new ArrayList<Unit>();
    int numHydro;           // reservoirs + series + run-of-river, in file order
    Map<String, double[][]> inflows = new HashMap<String, double[][]>(); // name -> [etapa][hydrology]
    int[][] hydOfSim;       // [etapa][sim] 1-based hydrology
    int numSim = 1;

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "PLPFiles");
        File data = folder;
        File path = new File(folder, "PLPPATH.DAT");
        if (path.isFile()) {
            List<String> l = lines(path);
            if (l.size() >= 3) {
                File d = new File(l.get(2).replaceFirst("^#\\s*", "").trim());
                if (d.isDirectory()) data = d;
            }
        }
        File out = new File(folder, "Resultados");
        out.mkdirs();
        PlpRun run = new PlpRun();
        run.read(data);
        run.solve(out);
        // The count printed is the simulations read from PLPIDSIM.DAT, or 1 when that file is
        // absent; no optimisation has been run.
        System.out.println("PLP (stand-in): " + run.numSim + " simulaciones, " + run.numEtapas
                + " etapas-bloque, resultados en " + out.getPath());
    }

    // ------------------------------------------------------------------ reading
    static List<String> lines(File f) throws IOException {
        List<String> l = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new FileReader(f));
        String s;
        while ((s = in.readLine()) != null) l.add(s);
        in.close();
        return l;
    }

    /** Lines without comments (#) and blanks. */
    static List<String> data(File dir, String name) throws IOException {
        File f = new File(dir, name);
        if (!f.isFile()) f = new File(dir, name.toLowerCase(Locale.ROOT));
        List<String> l = new ArrayList<String>();
        if (!f.isFile()) return l;
        for (String s : lines(f)) {
            String t = s.trim();
            if (t.length() > 0 && !t.startsWith("#")) l.add(s);
        }
        return l;
    }

    static String[] tok(String s) {
        return s.trim().split("\\s+");
    }

    static double num(String s) {
        return Double.parseDouble(s.replace(',', '.').replace("d0", "").replace("D0", ""));
    }

    static boolean numeric(String s) {
        for (String t : tok(s)) {
            try {
                num(t);
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }

    static String quoted(String s) {
        int i = s.indexOf('\''), j = s.indexOf('\'', i + 1);
        return (i < 0 || j < 0) ? s.trim() : s.substring(i + 1, j).trim();
    }

    void read(File dir) throws IOException {
        List<String> l = data(dir, "PLPBAR.DAT");
        int nb = (int) num(tok(l.get(0))[0]);
        busNames = new String[nb];
        for (int i = 0; i < nb; i++) busNames[i] = quoted(l.get(1 + i));

        l = data(dir, "PLPETA.DAT");
        numEtapas = (int) num(tok(l.get(0))[0]);
        hours = new int[numEtapas];
        etaYear = new int[numEtapas];
        etaMonth = new int[numEtapas];
        for (int e = 0; e < numEtapas; e++) {
            String[] t = tok(l.get(1 + e));
            etaYear[e] = (int) num(t[0]);
            etaMonth[e] = (int) num(t[1]);
            hours[e] = (int) num(t[3]);
        }

        demand = new double[nb][numEtapas];
        l = data(dir, "PLPDEM.DAT");
        int k = 1;
        for (int b = 0; b < nb && k < l.size(); b++) {
            int bus = index(busNames, quoted(l.get(k++)));
            int n = (int) num(tok(l.get(k++))[0]);
            for (int i = 0; i < n; i++) {
                String[] t = tok(l.get(k++));
                int e = (int) num(t[1]) - 1;
                if (bus >= 0 && e >= 0 && e < numEtapas) demand[bus][e] = num(t[2]);
            }
        }

        l = data(dir, "PLPCNFLI.DAT");
        int nl = l.isEmpty() ? 0 : (int) num(tok(l.get(0))[0]);
        for (int i = 0; i < nl; i++) {
            String s = l.get(1 + i);
            Branch br = new Branch();
            br.name = quoted(s);
            String[] t = tok(s.substring(s.lastIndexOf('\'') + 1));
            br.a = (int) num(t[2]);
            br.b = (int) num(t[3]);
            br.x = num(t[6]);
            br.operative = t[t.length - 1].startsWith("T");
            lines.add(br);
        }

        readCentrals(data(dir, "PLPCNFCE.DAT"));

        l = data(dir, "PLPAFLCE.DAT");
        if (!l.isEmpty()) {
            int nc = (int) num(tok(l.get(0))[0]);
            k = 1;
            for (int c = 0; c < nc && k < l.size(); c++) {
                String name = quoted(l.get(k++));
                int n = (int) num(tok(l.get(k++))[0]);
                double[][] q = new double[numEtapas][];
                for (int i = 0; i < n; i++) {
                    String[] t = tok(l.get(k++));
                    int e = (int) num(t[1]) - 1;
                    double[] v = new double[t.length - 2];
                    for (int j = 2; j < t.length; j++) v[j - 2] = num(t[j]);
                    if (e >= 0 && e < numEtapas) q[e] = v;
                }
                inflows.put(name, q);
            }
        }

        l = data(dir, "PLPIDSIM.DAT");
        if (!l.isEmpty()) {
            numSim = Math.max(1, (int) num(tok(l.get(0))[0]));
            hydOfSim = new int[numEtapas][numSim];
            for (int i = 1; i < l.size(); i++) {
                String[] t = tok(l.get(i));
                int e = (int) num(t[1]) - 1;
                if (e < 0 || e >= numEtapas) continue;
                for (int s = 0; s < numSim && s + 2 < t.length; s++) hydOfSim[e][s] = (int) num(t[s + 2]);
            }
        }
    }

    /** PLPCNFCE.DAT: a header with the counts, then one block per central in the order
     * reservoirs, series, run-of-river, thermal, failure. */
    void readCentrals(List<String> l) {
        if (l.isEmpty()) return;
        String[] h = tok(l.get(0));
        int tot = (int) num(h[0]), ne = (int) num(h[1]), ns = (int) num(h[2]);
        int nf = (int) num(h[3]), np = (int) num(h[4]);
        numHydro = ne + ns + np;
        Unit u = null;
        List<double[]> nums = new ArrayList<double[]>();
        for (int i = 1; i <= l.size(); i++) {
            String s = i < l.size() ? l.get(i) : null;
            boolean head = s != null && s.matches("\\s*\\d+\\s+'.*");
            if (s == null || head) {
                if (u != null) finish(u, nums);
                if (s == null) break;
                u = new Unit();
                u.name = quoted(s);
                int n = units.size();
                u.kind = n < ne ? 0 : n < ne + ns ? 1 : n < ne + ns + np ? 2 : n < tot - nf ? 3 : 4;
                units.add(u);
                nums = new ArrayList<double[]>();
            } else if (u != null && numeric(s)) {
                String[] t = tok(s);
                double[] v = new double[t.length];
                for (int j = 0; j < t.length; j++) v[j] = num(t[j]);
                nums.add(v);
            }
        }
    }

    static void finish(Unit u, List<double[]> nums) {
        if (nums.size() < 2) return;
        double[] a = nums.get(0), b = nums.get(1);
        u.pmin = a[0];
        u.pmax = a[1];
        u.cost = b[0];
        u.rendi = b[1];
        u.bus = (int) b[2];
        u.turbTo = (int) b[3];
        u.spillTo = (int) b[4];
        if (b.length > 6) u.affmed = b[6];
        if (b.length > 11) {
            u.fac = b[11];
            u.vIni = b[7] * u.fac;
            u.vFin = b[8] * u.fac;
            u.vMin = b[9] * u.fac;
            u.vMax = b[10] * u.fac;
        }
    }

    static int index(String[] a, String s) {
        for (int i = 0; i < a.length; i++)
            if (a[i].equals(s)) return i;
        return -1;
    }

    // ------------------------------------------------------------------ solving
    void solve(File out) throws IOException {
        int nu = units.size(), nb = busNames.length, nl = lines.size();
        double[][][] p = new double[numSim][nu][numEtapas];
        double[][][] qt = new double[numSim][nu][numEtapas];
        double[][][] qs = new double[numSim][nu][numEtapas];
        double[][][] qa = new double[numSim][nu][numEtapas];
        double[][][] vi = new double[numSim][nu][numEtapas];
        double[][][] vf = new double[numSim][nu][numEtapas];
        double[][] cmg = new double[numSim][numEtapas];
        double[][][] flow = new double[numSim][nl][numEtapas];
        int totalHours = 0;
        for (int e = 0; e < numEtapas; e++) totalHours += hours[e];

        for (int s = 0; s < numSim; s++) {
            for (Unit u : units) u.v = u.vIni;
            int hoursLeft = totalHours;
            for (int e = 0; e < numEtapas; e++) {
                double sec = hours[e] * 3600.0;
                double dem = 0;
                for (int b = 0; b < nb; b++) dem += demand[b][e];
                int hyd = hydOfSim != null && hydOfSim[e][s] > 0 ? hydOfSim[e][s] : 1;
                // reservoirs release toward their final volume, in a straight line
                double[] drawdown = new double[nu];
                for (int i = 0; i < nu; i++) {
                    Unit u = units.get(i);
                    u.inflow = ownInflow(u, e, hyd);
                    // Each reservoir releases its remaining volume above the final volume evenly
                    // over the hours left. The release does not depend on prices or future
                    // inflows.
                    if (u.kind == 0) drawdown[i] = (u.v - u.vFin) / (hoursLeft * 3600.0);
                }
                double[] cut = new double[nu];
                double hydroP = 0;
                for (int pass = 0; pass < 4; pass++) {
                    hydroP = runHydro(e, hyd, sec, drawdown, cut);
                    double excess = hydroP - dem;
                    if (excess <= 1e-6) break;
                    // more hydro than demand: reservoirs store the excess, run-of-river spills
                    for (int i = 0; i < numHydro && excess > 1e-6; i++) {
                        Unit u = units.get(i);
                        if (u.kind != 0 || u.rendi <= 0 || u.p <= 0) continue;
                        double d = Math.min(u.p, excess);
                        cut[i] += d / u.rendi;
                        excess -= d;
                    }
                    if (excess > 1e-6) {
                        for (int i = 0; i < numHydro && excess > 1e-6; i++) {
                            Unit u = units.get(i);
                            if (u.kind == 0 || u.rendi <= 0 || u.p <= 0) continue;
                            double d = Math.min(u.p, excess);
                            cut[i] += d / u.rendi;
                            excess -= d;
                        }
                    }
                }
                // thermal and failure units by merit order, each from its minimum
                double rest = dem - hydroP;
                List<Unit> merit = new ArrayList<Unit>();
                for (Unit u : units)
                    if (u.kind >= 3) {
                        // Every thermal and failure unit is first set to its minimum, capped by
                        // the demand still uncovered and taken in file order, before the merit
                        // order by cost.
                        u.p = Math.min(u.pmin, Math.max(rest, 0));
                        rest -= u.p;
                        merit.add(u);
                    }
                merit.sort((x, y) -> Double.compare(x.cost, y.cost));
                double price = 0;
                for (Unit u : merit) {
                    if (rest <= 1e-9) break;
                    double add = Math.min(u.pmax - u.p, rest);
                    if (add <= 0) continue;
                    u.p += add;
                    rest -= add;
                    price = u.cost;
                }
                // The stage-block price is the cost of the last unit that was raised, one value
                // for all buses. It is 0 when hydro alone covers the demand.
                if (price == 0 && !merit.isEmpty() && hydroP < dem - 1e-9) price = merit.get(0).cost;
                cmg[s][e] = price;
                for (int i = 0; i < nu; i++) {
                    Unit u = units.get(i);
                    p[s][i][e] = u.p;
                    qt[s][i][e] = u.qTurb;
                    qs[s][i][e] = u.qSpill;
                    qa[s][i][e] = u.inflow;
                    if (u.kind == 0) {
                        vi[s][i][e] = u.v;
                        u.v = Math.max(u.vMin, u.v + (u.inflow - u.qTurb - u.qSpill) * sec);
                        vf[s][i][e] = u.v;
                    }
                }
                double[] inj = new double[nb];
                for (int b = 0; b < nb; b++) inj[b] = -demand[b][e];
                for (Unit u : units)
                    if (u.bus >= 1 && u.bus <= nb) inj[u.bus - 1] += u.p;
                // Flows come from the load flow alone. No line capacity is read from PLPCNFLI.DAT
                // or enforced, so a flow can exceed any limit.
                double[] f = dcFlow(inj);
                for (int k = 0; k < nl; k++) flow[s][k][e] = f[k];
                hoursLeft -= hours[e];
            }
        }
        write(out, p, qt, qs, qa, vi, vf, cmg, flow);
    }

    double ownInflow(Unit u, int e, int hyd) {
        if (u.kind > 2) return 0;
        double[][] q = inflows.get(u.name);
        if (q != null && q[e] != null && q[e].length > 0) return q[e][Math.min(hyd, q[e].length) - 1];
        return u.affmed;
    }

    /** Water from the units upstream, then each hydro unit's turbined and spilled flow and power;
     * returns the hydro power. Repeated passes settle a chain of any order. */
    double runHydro(int e, int hyd, double sec, double[] drawdown, double[] cut) {
        double[] up = new double[numHydro];
        for (int pass = 0; pass <= numHydro; pass++) {
            double[] next = new double[numHydro];
            for (int i = 0; i < numHydro; i++) {
                Unit u = units.get(i);
                u.inflow = ownInflow(u, e, hyd) + up[i];
                double turbMax = u.rendi > 0 ? u.pmax / u.rendi : 0;
                double avail = u.inflow + (u.kind == 0 ? drawdown[i] : 0);
                u.qTurb = Math.max(0, Math.min(avail - cut[i], turbMax));
                u.qSpill = 0;
                if (u.kind == 0) {
                    double vEnd = u.v + (u.inflow - u.qTurb) * sec;
                    if (u.vMax > 0 && vEnd > u.vMax) u.qSpill = (vEnd - u.vMax) / sec;
                    if (vEnd < u.vMin) u.qTurb = Math.max(0, u.qTurb - (u.vMin - vEnd) / sec);
                } else {
                    u.qSpill = Math.max(0, u.inflow - u.qTurb);
                }
                // units without a busbar (filtration, irrigation, grounded) move water only
                u.p = u.bus >= 1 ? u.qTurb * u.rendi : 0;
                if (u.turbTo >= 1 && u.turbTo <= numHydro) next[u.turbTo - 1] += u.qTurb;
                if (u.spillTo >= 1 && u.spillTo <= numHydro) next[u.spillTo - 1] += u.qSpill;
            }
            up = next;
        }
        double sum = 0;
        for (int i = 0; i < numHydro; i++) sum += units.get(i).p;
        return sum;
    }

    /** DC load flow with bus 1 as reference; flows in MW from bus A to bus B. */
    double[] dcFlow(double[] inj) {
        int n = busNames.length;
        double[] flows = new double[lines.size()];
        if (n < 2) return flows;
        double[][] B = new double[n - 1][n];
        for (Branch l : lines) {
            if (!l.operative || l.a < 1 || l.b < 1 || l.a > n || l.b > n) continue;
            double y = 1.0 / (Math.abs(l.x) < 1e-6 ? 1e-6 : l.x);
            int a = l.a - 2, b = l.b - 2;
            if (a >= 0) { B[a][a] += y; if (b >= 0) B[a][b] -= y; }
            if (b >= 0) { B[b][b] += y; if (a >= 0) B[b][a] -= y; }
        }
        for (int i = 0; i < n - 1; i++) B[i][n - 1] = inj[i + 1];
        // Gauss-Jordan; a bus without a path to the reference keeps angle 0
        for (int c = 0; c < n - 1; c++) {
            int piv = c;
            for (int r = c + 1; r < n - 1; r++) if (Math.abs(B[r][c]) > Math.abs(B[piv][c])) piv = r;
            if (Math.abs(B[piv][c]) < 1e-12) continue;
            double[] t = B[c]; B[c] = B[piv]; B[piv] = t;
            for (int r = 0; r < n - 1; r++) {
                if (r == c || B[r][c] == 0) continue;
                double f = B[r][c] / B[c][c];
                for (int k = c; k < n; k++) B[r][k] -= f * B[c][k];
            }
        }
        double[] th = new double[n];
        for (int i = 0; i < n - 1; i++) th[i + 1] = Math.abs(B[i][i]) < 1e-12 ? 0 : B[i][n - 1] / B[i][i];
        for (int k = 0; k < lines.size(); k++) {
            Branch l = lines.get(k);
            if (!l.operative || l.a < 1 || l.b < 1 || l.a > n || l.b > n) continue;
            flows[k] = (th[l.a - 1] - th[l.b - 1]) / (Math.abs(l.x) < 1e-6 ? 1e-6 : l.x);
        }
        return flows;
    }

    // ------------------------------------------------------------------ writing
    static String f(double v) {
        return String.format(Locale.ROOT, "%.3f", v);
    }

    static String hidro(int s, int numSim) {
        return s == numSim ? "MEDIA" : String.format(Locale.ROOT, "Sim%3d", s + 1);
    }

    /** value of simulation s, or the mean over the simulations when s == numSim */
    static double at(double[][][] a, int s, int i, int e) {
        if (s < a.length) return a[s][i][e];
        double m = 0;
        for (double[][] x : a) m += x[i][e];
        return m / a.length;
    }

    void write(File out, double[][][] p, double[][][] qt, double[][][] qs, double[][][] qa,
            double[][][] vi, double[][][] vf, double[][] cmg, double[][][] flow) throws IOException {
        double[][][] cm = new double[numSim][1][];
        for (int s = 0; s < numSim; s++) cm[s][0] = cmg[s];
        PrintWriter cen = new PrintWriter(new File(out, "plpcen.csv"));
        PrintWriter bar = new PrintWriter(new File(out, "plpbar.csv"));
        PrintWriter lin = new PrintWriter(new File(out, "plplin.csv"));
        PrintWriter ser = new PrintWriter(new File(out, "plpser.csv"));
        PrintWriter emb = new PrintWriter(new File(out, "plpemb.csv"));
        PrintWriter agua = new PrintWriter(new File(out, "ValorAgua.csv"));
        cen.println("Hidro,Ano,Mes,Etapa,CenNom,CenNum,CenBar,CenQgen,CenQver,CenPgen,CenEgen,CenCVar");
        bar.println("Hidro,Ano,Etapa,BarNum,BarNom,CMgBar,DemBarP,DemBarE");
        lin.println("Hidro,Ano,Etapa,LinNum,LinNom,BarA,BarB,LinFluP,LinFluE");
        ser.println("Hidro,Ano,Mes,Etapa,SerNum,SerNom,SerPgen,SerEgen,SerQGen,SerQVer,SerQAfl");
        emb.println("Hidro,Ano,Mes,Etapa,EmbNom,EmbFac,EmbVini,EmbVfin,EmbPgen,EmbQgen,EmbQdef,EmbQafl");
        agua.println("Hidro,Etapa,EmbNom,ValorAgua");
        // The extra pass with s == numSim writes the MEDIA rows, the mean over all simulations.
        for (int s = 0; s <= numSim; s++) {
            String h = hidro(s, numSim);
            for (int i = 0; i < units.size(); i++) {
                Unit u = units.get(i);
                for (int e = 0; e < numEtapas; e++) {
                    double pg = at(p, s, i, e);
                    String pre = h + "," + etaYear[e] + "," + etaMonth[e] + "," + (e + 1) + ",";
                    cen.println(pre + u.name + "," + (i + 1) + "," + u.bus + "," + f(at(qt, s, i, e)) + ","
                            + f(at(qs, s, i, e)) + "," + f(pg) + "," + f(pg * hours[e] / 1000.0) + "," + f(u.cost));
                    if (u.kind == 1)
                        ser.println(pre + (i + 1) + "," + u.name + "," + f(pg) + "," + f(pg * hours[e] / 1000.0) + ","
                                + f(at(qt, s, i, e)) + "," + f(at(qs, s, i, e)) + "," + f(at(qa, s, i, e)));
                    if (u.kind == 0) {
                        emb.println(pre + u.name + "," + f(u.fac) + ","
                                + String.format(Locale.ROOT, "%.6f", at(vi, s, i, e) / u.fac) + ","
                                + String.format(Locale.ROOT, "%.6f", at(vf, s, i, e) / u.fac) + "," + f(pg) + ","
                                + f(at(qt, s, i, e)) + "," + f(at(qs, s, i, e)) + "," + f(at(qa, s, i, e)));
                        // The water value is the stage-block price times the unit's yield. It is
                        // not a dual value from a planning model.
                        agua.println(h + "," + (e + 1) + "," + u.name + "," + f(at(cm, s, 0, e) * u.rendi));
                    }
                }
            }
            for (int b = 0; b < busNames.length; b++)
                for (int e = 0; e < numEtapas; e++)
                    bar.println(h + "," + etaYear[e] + "," + (e + 1) + "," + (b + 1) + "," + busNames[b] + ","
                            + f(at(cm, s, 0, e)) + "," + f(demand[b][e]) + "," + f(demand[b][e] * hours[e] / 1000.0));
            for (int k = 0; k < lines.size(); k++) {
                Branch l = lines.get(k);
                for (int e = 0; e < numEtapas; e++) {
                    double fl = at(flow, s, k, e);
                    lin.println(h + "," + etaYear[e] + "," + (e + 1) + "," + (k + 1) + "," + l.name + "," + l.a + ","
                            + l.b + "," + f(fl) + "," + f(fl * hours[e] / 1000.0));
                }
            }
        }
        for (PrintWriter w : new PrintWriter[] {cen, bar, lin, ser, emb, agua}) w.close();
    }
}
