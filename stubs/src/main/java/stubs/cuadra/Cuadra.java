/*
 * Stand-in for the outside QP program "cuadra" (cuadra.exe / cuadra.bat), which the dispatch tools
 * (SCED, SQPGLAI, HTGLED) start through AnalysisTool.Dorun; started here by the launcher
 * stubs/bin/cuadra. It reads the subproblem from the working directory and solves it with the
 * stubs' ojAlgo helper (stubs.opt.LpQp):
 *   ./economic.dat  numvar; numres; the linear costs c (numvar); the right-hand sides b (numres);
 *                   the rows of A (numres x numvar); the row types (1: A x = b, 2: A x <= b,
 *                   3: A x >= b, any other: a free row); the lower bounds (numvar); the upper bounds (numvar); "min" or
 *                   "max"; a title line. Values are one per line, blocks separated by blank lines.
 *   ./matw.dat      numvar, then W row by row (numvar x numvar).
 * and solves  min (or max)  c'x + 1/2 x'Wx  over those rows and bounds. It writes
 *   ./soluci.dat    the objective value, the numvar values of x, then the numres row duals
 *                   (d objective / d b), one per line.
 * A problem without a solution leaves soluci.dat empty and ends with exit code 1.
 */
package stubs.cuadra;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.opt.LpQp;

public final class Cuadra {

    private Cuadra() {
    }

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : ".");
        System.exit(run(dir) ? 0 : 1);
    }

    /** Solves dir/economic.dat with dir/matw.dat into dir/soluci.dat; false when there is no solution. */
    public static boolean run(File dir) throws IOException {
        Tokens e = new Tokens(new File(dir, "economic.dat"));
        int n = e.nextInt(), m = e.nextInt();
        double[] c = e.next(n), b = e.next(m);
        double[][] a = new double[m][];
        for (int i = 0; i < m; i++) a[i] = e.next(n);
        double[] type = e.next(m), l = e.next(n), u = e.next(n);
        boolean maximise = e.hasWord() && "max".equalsIgnoreCase(e.word());

        double[][] w = null;
        File mw = new File(dir, "matw.dat");
        if (mw.isFile()) {
            Tokens t = new Tokens(mw);
            int nw = t.nextInt();
            if (nw != n) throw new IOException("matw.dat has " + nw + " variables, economic.dat " + n);
            w = new double[n][];
            for (int i = 0; i < n; i++) w[i] = t.next(n);
        }

        double[] lo = new double[m], hi = new double[m];
        for (int i = 0; i < m; i++) {
            int k = (int) Math.round(type[i]);
            lo[i] = k == 1 || k == 3 ? b[i] : -LpQp.INF;
            hi[i] = k == 1 || k == 2 ? b[i] : LpQp.INF;
        }
        for (int j = 0; j < n; j++) {
            if (l[j] <= -LpQp.INF) l[j] = -LpQp.INF;
            if (u[j] >= LpQp.INF) u[j] = LpQp.INF;
        }

        LpQp.Result r = LpQp.solve(w, c, a, lo, hi, l, u, maximise, true);
        File out = new File(dir, "soluci.dat");
        try (PrintWriter p = new PrintWriter(out, "UTF-8")) {
            if (!r.optimal) {
                System.out.println("cuadra: no optimal solution (" + r.state + ")");
                return false;
            }
            p.println(r.value);
            for (int j = 0; j < n; j++) p.println(r.x[j]);
            for (int i = 0; i < m; i++) p.println(r.rowDuals == null ? 0.0 : r.rowDuals[i]);
        }
        System.out.println("cuadra: " + n + " variables, " + m + " rows, objective " + r.value);
        return true;
    }

    /** The whitespace separated words of a file. */
    private static final class Tokens {
        private final List<String> words = new ArrayList<>();
        private int pos;

        Tokens(File f) throws IOException {
            for (String ln : Files.readAllLines(f.toPath(), StandardCharsets.ISO_8859_1))
                for (String s : ln.trim().split("\\s+"))
                    if (!s.isEmpty()) words.add(s);
        }

        int nextInt() throws IOException {
            return (int) Math.round(next(1)[0]);
        }

        double[] next(int k) throws IOException {
            double[] v = new double[k];
            for (int i = 0; i < k; i++) {
                if (pos >= words.size()) throw new IOException("the file ends early");
                try {
                    v[i] = Double.parseDouble(words.get(pos++));
                } catch (NumberFormatException ex) {
                    throw new IOException("not a number: " + words.get(pos - 1));
                }
            }
            return v;
        }

        boolean hasWord() {
            return pos < words.size();
        }

        String word() {
            return words.get(pos++);
        }
    }
}
