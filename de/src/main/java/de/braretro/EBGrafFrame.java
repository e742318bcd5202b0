/*
 * Builds the set of energy-balance charts for a simulation run. The constructor takes per-company
 * sales, purchases and balances indexed [company][hour][day] and flattens each into one time
 * series per company. It adds a "Transmision" series equal to the negative sum of all company
 * balances. It then adds line charts (Simtype 1) or bar charts (any other type) to a
 * DEMainChartFrame: one chart each for sales, purchases and balances, one per company, a bar chart
 * of totals per company, and a pie chart of total sales against purchases.
 */
package de.braretro;

import com.objectplanet.chart.BarChart;
import com.objectplanet.chart.LineChart;
import com.objectplanet.chart.PieChart;

import java.awt.Choice;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;

public class EBGrafFrame extends Frame {

    EBDG MyEBDG;

    private boolean aver = false;

    // Font for text in dialog
    protected Font TextDialogFont;

    // FontMetrics for text label in dialog = needed for dynamic text length
    protected FontMetrics TextDialogFontMetrics;

    private Choice MyChoiceLine;

    private LineChart chart;
    private BarChart bchart;
    private PieChart pchart;

    private String[] GNames, GNames2;
    private double[][][] GSales, GPurch, GBalance;
    private double[][] GBalanceTot2;
    double[][] aux, aux2, aux3;

    /**
     * Simtype 1 means a full month of hourly results; any other value is treated as a single hour,
     * so only index [.][0][0] of the input arrays is read.
     */
    int Simtype, numGenco, MonthDays, Simhour;

    double mzcon = 100, mzgendg = 100, mzbal = 100, maxchar = 100, minchar = 0;
    double SisSales = 0, SisPurch = 0, SisBalance = 0;

    DEMainChartFrame MyChart;
    DeepEdit deepEdApp;
    String opg = "";
    int t, p;

    /**
     * The input arrays must hold at least numgen companies, and, for Simtype 1, 24 hours by days
     * days; otherwise the flattening loops throw ArrayIndexOutOfBoundsException.
     */
    public EBGrafFrame(EBDG ms, String[] genconame, double[][][] gencosales, double[][][] gencopurch, double[][][] gencobalance, int type, int numgen, int days, int hour) {
        super("Balances de Energía");
        MyEBDG = ms;
        GNames = genconame;
        GSales = gencosales;
        GPurch = gencopurch;
        GBalance = gencobalance;
        Simtype = type;
        numGenco = numgen;
        MonthDays = days;
        Simhour = hour;

        MyChart = new DEMainChartFrame(deepEdApp, "Energy Balance");

        // One column per simulated hour: for Simtype 1 with 30 days this gives 30 * 24 = 720
        // columns, otherwise one column.
        int TotHours;
        if (Simtype == 1) {
            TotHours = (MonthDays * 24);
        } else {
            TotHours = 1;
            MonthDays = 1;

        }

        double[][] GSalesTot = null;
        double[][] GPurchTot = null;
        double[][] GBalanceTot = null;
        GSalesTot = new double[numGenco][TotHours];
        GPurchTot = new double[numGenco][TotHours];
        GBalanceTot = new double[numGenco][TotHours];
        GNames2 = new String[numGenco + 1];
        GBalanceTot2 = new double[numGenco + 1][TotHours];
        // Hours per day used to compute the flattened index below; it must match the 24 used for
        // TotHours, or the flattened arrays would be partly empty or overrun.
        int simhoras;
        if (Simtype == 1) {
            simhoras = 24;
        } else {
            simhoras = 1;
        }

        // Column index is day * simhoras + hour, so day-major order; with simhoras 24, day 2 (l =
        // 1) hour 5 lands in column 29.
        for (int k = 0; k < numGenco; k++) {
            GNames2[k] = GNames[k];
            for (int l = 0; l < MonthDays; l++) {
                for (int j = 0; j < simhoras; j++) {
                    GSalesTot[k][l * simhoras + j] = GSales[k][j][l];
                    GPurchTot[k][l * simhoras + j] = GPurch[k][j][l];
                    GBalanceTot[k][l * simhoras + j] = GBalance[k][j][l];
                    GBalanceTot2[k][l * simhoras + j] = GBalance[k][j][l];

                }
            }
        }
        // The extra row at index numGenco holds the transmission series, so GBalanceTot2 and
        // GNames2 are one longer than the per-company arrays.
        GNames2[numGenco] = "Transmision";

        // Transmission balance: negative sum of all company balances
        for (int k = 0; k < numGenco; k++) {
            GNames2[k] = GNames[k];
            for (int l = 0; l < MonthDays; l++) {
                for (int j = 0; j < simhoras; j++) {
                    // Starts from the zero-filled new array and subtracts each company's balance;
                    // for balances 10 and -4 in one hour the transmission value is -6, so each
                    // column of GBalanceTot2 sums to zero.
                    GBalanceTot2[numGenco][l * simhoras + j] -= GBalance[k][j][l];

                }
            }
        }

        aux = new double[3][TotHours];
        String[] LabelsGenco = new String[numGenco];
        String time_Labels[] = new String[TotHours];
        String graphLabels[] = {"", "Dias", "US$"};

        // Only the last hour of each day gets a label, the day number: ix 23 gives "1", ix 47
        // gives "2", all others are blank so the axis is not crowded.
        for (int ix = 0; ix < TotHours; ix++) {
            if ((ix + 1) % 24 == 0) {
                time_Labels[ix] = "" + (ix + 1) / 24;
            } else {
                time_Labels[ix] = "";

            }
        }
        String Label_1[] = {"Ventas", "Compras", "Balance"};
        // Monthly runs get line charts over the hourly axis; single-hour runs get bar charts,
        // since a one-point line would show nothing useful.
        if (Simtype == 1) {
            MyChart.addChart("Ventas por Hora", MyChart.makeDefLineChart(GSalesTot, GNames, time_Labels, graphLabels), null);
            MyChart.addChart("Compras por Hora", MyChart.makeDefLineChart(GPurchTot, GNames, time_Labels, graphLabels), null);
            MyChart.addChart("Balances por Hora", MyChart.makeDefLineChart(GBalanceTot2, GNames2, time_Labels, graphLabels), null);
            // The same aux array is refilled for each company with its sales, purchases and
            // balance rows before its chart is built.
            for (int i = 0; i < numGenco; i++) {
                for (int k = 0; k < TotHours; k++) {
                    aux[0][k] = GSalesTot[i][k];
                    aux[1][k] = GPurchTot[i][k];
                    aux[2][k] = GBalanceTot[i][k];
                }
                MyChart.addChart("Empresa " + GNames[i], MyChart.makeDefLineChart(aux, Label_1, time_Labels, graphLabels), null);
            }
        } else {
            MyChart.addChart("Ventas por Hora", MyChart.makeDefBarChart(GSalesTot, GNames, time_Labels, graphLabels), null);
            MyChart.addChart("Compras por Hora", MyChart.makeDefBarChart(GPurchTot, GNames, time_Labels, graphLabels), null);
            MyChart.addChart("Balances por Hora", MyChart.makeDefBarChart(GBalanceTot2, GNames2, time_Labels, graphLabels), null);
            for (int i = 0; i < numGenco; i++) {
                for (int k = 0; k < TotHours; k++) {
                    aux[0][k] = GSalesTot[i][k];
                    aux[1][k] = GPurchTot[i][k];
                    aux[2][k] = GBalanceTot[i][k];
                }
                MyChart.addChart("Empresa " + GNames[i], MyChart.makeDefBarChart(aux, Label_1, time_Labels, graphLabels), null);
            }
        }
        // Totals over all hours per company, one row per quantity (sales, purchases, balance); the
        // transmission row is not included.
        aux2 = new double[3][numGenco];
        for (int i = 0; i < numGenco; i++) {
            for (int j = 0; j < TotHours; j++) {
                aux2[0][i] += GSalesTot[i][j];
                aux2[1][i] += GPurchTot[i][j];
                aux2[2][i] += GBalanceTot[i][j];
            }

        }
        String graphLabels_2[] = {"", "Empresa", "US$"};
        MyChart.addChart("Ventas, Compras y Balances Totales por Empresa",
                MyChart.makeDefBarChart(aux2, Label_1, GNames, graphLabels_2), null);

        // Sales and purchase totals are transposed to [company][quantity] for the pie chart, with
        // the balance dropped.
        aux3 = new double[numGenco][2];
        String[] Label_2 = {"Ventas", "Compras"};
        for (int i = 0; i < numGenco; i++) {
            aux3[i][0] = aux2[0][i];
            aux3[i][1] = aux2[1][i];
        }
        MyChart.addChart("Relación de Ventas y Compras por Empresa",
                MyChart.makeDefPieChart(aux3, GNames, Label_2, graphLabels_2), null);

    }
}
