package de.braretro;

import de.beldelix.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Yearly load flow statistics of the schematic. For every month of the study (iniperiod/inimonth
 * to endperiod/endmonth) and each of the three load levels Low, Mean and Peak (load factors 1/0,
 * 0.5/0.5, 0/1 of the loads' duration curve, with their growth) it sets the schematic's time,
 * runs a DC load flow and, if asked, an AC load flow (JavaLF in its yearly mode, which reads the
 * public fields below), and gathers per branch the flows and per busbar the voltages. The report
 * WORK_FOLDER/YearlyDCLFStatistics.dat gives count, mean, standard deviation, minimum and maximum;
 * the AC voltages of each flow go to WORK_FOLDER/YearlyStatVolt.csv, and the flow duration curve of
 * the branch with the largest flow is drawn in a YearlyStatTieFrame.
 */
public class YearlyDCLFStatistics extends AnalysisTool {

    /** Loads and generators of the present flow, in Components order; read by JavaLF. */
    public String[] NameLDB;
    public double[] actLas;
    public double[] reactLas;
    public String[] NameGenDB;
    public double[] actGen;
    /** Number of AC flows run so far (JavaLF writes the CSV header on the first). */
    public int countacflow = 0;
    public FileOutputStream os_yearly = null;

    DeepEdit applet;
    boolean flujoac = true;
    boolean showChart = true;
    static final String[] LEVELS = {"Low", "Mean", "Peak"};
    static final double[][] FACTORS = {{1.0, 0.0}, {0.5, 0.5}, {0.0, 1.0}};
    /** Samples per branch (MW), per slack generation (MW) and per busbar voltage (pu). */
    Map<String, List<Double>> flows = new LinkedHashMap<String, List<Double>>();
    Map<String, List<Double>> volts = new LinkedHashMap<String, List<Double>>();
    List<Double> slackGen = new ArrayList<Double>();
    int countdcflow = 0;
    int countacdiv = 0;
    YearlyStatTieFrame MyYearlyStatTieFrame = null;

    public YearlyDCLFStatistics(Schematic sch, DeepEdit app) {
        super(sch);
        applet = app;
    }

    public void Calculate(String cctrla, boolean ac) {
        flujoac = ac;
        flows.clear();
        volts.clear();
        slackGen.clear();
        countdcflow = 0;
        countacflow = 0;
        countacdiv = 0;
        // Saves the schematic's time and load factors so the finally block can put them back
        // whether the study ends normally or fails.
        int actPeriod = ActSchematic.getactperiod(), actMonth = ActSchematic.getactmonth();
        double fac1 = ActSchematic.getloadfac1(), fac2 = ActSchematic.getloadfac2();
        String name = WORK_FOLDER + File.separator + "YearlyDCLFStatistics.dat";
        try {
            CreateDirectory(WORK_FOLDER);
            os_yearly = new FileOutputStream(WORK_FOLDER + File.separator + "YearlyStatVolt.csv");
            int y1 = ActSchematic.getiniperiod(), y2 = ActSchematic.getendperiod();
            // Throwing here reaches the same dialog as any other failure, and the finally block
            // still restores the schematic.
            if (y2 < y1) throw new JavaLFException("The study ends (" + y2 + ") before it begins (" + y1 + ")");
            for (int y = y1; y <= y2; y++) {
                // Only the first year starts at inimonth and only the last ends at endmonth,
                // clamped to 1..12. Example: three years with inimonth 7 and endmonth 3 give 6 +
                // 12 + 3 = 21 months, that is 63 flows. A one-year study with inimonth after
                // endmonth runs no flow.
                int m1 = (y == y1) ? Math.max(1, ActSchematic.getinimonth()) : 1;
                int m2 = (y == y2) ? Math.min(12, Math.max(1, ActSchematic.getendmonth())) : 12;
                for (int m = m1; m <= m2; m++) {
                    for (int l = 0; l < LEVELS.length; l++) {
                        flow(cctrla, y, m, FACTORS[l][0], FACTORS[l][1]);
                    }
                }
            }
            // Closing here flushes the voltage CSV before the report is written. The second close
            // in the finally block then has no further effect.
            os_yearly.close();
            PrintWriter out = new PrintWriter(name, "UTF-8");
            writeresults(out, cctrla);
            out.close();
        } catch (Exception e) {
            // On failure the report is neither listed nor charted, but the finally block still
            // runs first.
            message = e.toString();
            String[] DlgButtons = {"OK"};
            new SimpleDialog(DeepEdit.frame, "Yearly Load Flow Statistics", message, DlgButtons, 1, 0, 0, 1);
            return;
        } finally {
            try {
                if (os_yearly != null) os_yearly.close();
            } catch (Exception e) {}
            // Restores the saved time and factors, then refreshes the active components and loads
            // so the schematic is left as it was before the study.
            ActSchematic.setactperiod(actPeriod);
            ActSchematic.setactmonth(actMonth);
            ActSchematic.setloadfac1(fac1);
            ActSchematic.setloadfac2(fac2);
            ActSchematic.CheckActive();
            ActSchematic.updateload();
        }
        // Only reached when every flow and the report succeeded.
        DoListResults(name);
        if (showChart) chart();
    }

    /** One DC flow (and AC flow) at year y, month m and load factors fac1/fac2. */
    void flow(String cctrla, int y, int m, double fac1, double fac2) throws Exception {
        ActSchematic.setactperiod(y);
        ActSchematic.setactmonth(m);
        // The active set is refreshed for the new month, and updateload runs last so it sees both
        // the new time and the new factors.
        ActSchematic.CheckActive();
        ActSchematic.setloadfac1(fac1);
        ActSchematic.setloadfac2(fac2);
        ActSchematic.updateload();
        DCLF dclf = new DCLF(ActSchematic);
        dclf.getNetwork(cctrla);
        double[] flujo = new double[dclf.numbran];
        dclf.calcular_DCLF(dclf.injections(), flujo);
        countdcflow++;
        for (int k = 0; k < dclf.numbran; k++) {
            // Flows come per unit and are scaled by getSref to MW. Example: 0.35 with Sref 100
            // gives 35 MW.
            sample(flows, ((comp) dclf.BranchVector.elementAt(k)).getName(), flujo[k] * getSref());
        }
        // There is one slack sample per DC flow, so its count equals countdcflow.
        slackGen.add(dclf.slackGeneration());
        if (!flujoac) return;
        // The AC flow takes the loads and generators as they are now.
        Vector loads = new Vector(), gens = new Vector();
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp c = (comp) ActSchematic.Components.elementAt(ix);
            // Components that are inactive, invalid or out of service at this time are left out of
            // the arrays JavaLF reads.
            if (!(c.getactive() && c.getvalid() && c.getinservice())) continue;
            if (c instanceof Load) loads.addElement(c);
            else if (c instanceof Generator) gens.addElement(c);
        }
        NameLDB = new String[loads.size()];
        actLas = new double[loads.size()];
        reactLas = new double[loads.size()];
        for (int i = 0; i < loads.size(); i++) {
            Load l = (Load) loads.elementAt(i);
            NameLDB[i] = l.getName();
            actLas[i] = l.getp0();
            reactLas[i] = l.getq0();
        }
        NameGenDB = new String[gens.size()];
        actGen = new double[gens.size()];
        for (int i = 0; i < gens.size(); i++) {
            Generator g = (Generator) gens.elementAt(i);
            NameGenDB[i] = g.getName();
            actGen[i] = g.getp0();
        }
        JavaLF lf = new JavaLF(applet, ActSchematic, this);
        lf.setParameters(0.01, false, true, false, false, true);
        lf.yearlylf = true;
        // Counted before the run, so JavaLF sees 1 on the first AC flow, and flows that do not
        // converge are counted too.
        countacflow++;
        double[] volt = new double[dclf.numnod];
        lf.Calculate(cctrla, volt);
        // A negative conver counts as divergence and its voltages are not sampled, so a busbar's N
        // can be smaller than a branch's N.
        if (lf.conver < 0) {
            countacdiv++;
            return;
        }
        // volt is indexed in the BusbarVector order of the DC network.
        for (int i = 0; i < dclf.numnod; i++) {
            sample(volts, ((comp) dclf.BusbarVector.elementAt(i)).getName(), volt[i]);
        }
    }

    /**
     * Starts a list on the first sample of a key. The LinkedHashMap keeps keys in first-seen
     * order, which is also the order of the report.
     */
    private static void sample(Map<String, List<Double>> map, String key, double v) {
        List<Double> l = map.get(key);
        if (l == null) {
            l = new ArrayList<Double>();
            map.put(key, l);
        }
        l.add(v);
    }

    /** {count, mean, standard deviation, minimum, maximum} */
    static double[] stats(List<Double> l) {
        // Population deviation from running sums. Example: {1, 3} gives mean 2 and sum2/n 5, so 5
        // - 4 = 1 and a deviation of 1. The max with 0 stops rounding from taking the root of a
        // small negative. An empty list gives a NaN mean.
        double n = l.size(), sum = 0, sum2 = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (double v : l) {
            sum += v;
            sum2 += v * v;
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        double mean = sum / n;
        return new double[] {n, mean, Math.sqrt(Math.max(sum2 / n - mean * mean, 0.0)), min, max};
    }

    void writeresults(PrintWriter out, String cctrla) {
        out.println("Yearly Load Flow Statistics      System: " + ActSchematic.getsysname() + "      Control Area: " + cctrla);
        out.println("Study " + ActSchematic.getiniperiod() + "/" + ActSchematic.getinimonth() + " to "
                + ActSchematic.getendperiod() + "/" + ActSchematic.getendmonth()
                + ", load levels Low, Mean and Peak each month");
        out.println("DC flows: " + countdcflow + "    AC flows: " + countacflow + " (not converged: " + countacdiv + ")");
        out.println();
        out.println("DC branch flows [MW]   N        Mean         Std         Min         Max");
        for (Map.Entry<String, List<Double>> e : flows.entrySet()) line(out, e.getKey(), stats(e.getValue()), 3);
        line(out, "Slack generation", stats(slackGen), 3);
        // The voltage section appears only if at least one AC flow converged.
        if (!volts.isEmpty()) {
            out.println();
            out.println("AC busbar voltages [pu] N        Mean         Std         Min         Max");
            for (Map.Entry<String, List<Double>> e : volts.entrySet()) line(out, e.getKey(), stats(e.getValue()), 5);
        }
    }

    private static void line(PrintWriter out, String name, double[] s, int dec) {
        // The sample count is printed as an integer.
        out.println(StringUtil.strformat(name, 20) + StringUtil.numformat((int) s[0], 5)
                + StringUtil.numformat(s[1], 12, dec) + StringUtil.numformat(s[2], 12, dec)
                + StringUtil.numformat(s[3], 12, dec) + StringUtil.numformat(s[4], 12, dec));
    }

    /** Flow duration curve of the branch whose flow is largest in magnitude. */
    void chart() {
        String best = null;
        // Starting below zero lets even an all-zero branch be picked. On a tie the first branch in
        // map order is kept.
        double bestMax = -1.0;
        for (Map.Entry<String, List<Double>> e : flows.entrySet()) {
            for (double v : e.getValue()) {
                if (Math.abs(v) > bestMax) {
                    bestMax = Math.abs(v);
                    best = e.getKey();
                }
            }
        }
        // A curve needs at least two samples.
        if (best == null || flows.get(best).size() < 2) return;
        List<Double> sorted = new ArrayList<Double>(flows.get(best));
        // Descending order makes the duration curve, with the largest flow first.
        Collections.sort(sorted, Collections.reverseOrder());
        double[] s = stats(sorted);
        MyYearlyStatTieFrame = new YearlyStatTieFrame("Flow duration of " + best, null, s[1], s[2],
                new Vector<Double>(sorted));
    }
}
