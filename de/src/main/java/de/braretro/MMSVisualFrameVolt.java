package de.braretro;

/**
 * Voltage change of the yearly statistics (MMS): how many busbars changed their voltage from the
 * first to the last selected flow by <= -10 %, -10..-5 %, -5..-2.5 %, -2.5..0 %, 0, 0..2.5 %,
 * 2.5..5 %, 5..10 %, >= 10 % (MMS.intervolt), one bar series per hydrology, drawn in the chart
 * desktop.
 */
class MMSVisualFrameVolt {
    /**
     * Order must match the first index of mms.intervolt: intervolt[b] holds the counts for
     * BINS[b].
     */
    static final String[] BINS = {"<=-10%", "-10..-5%", "-5..-2.5%", "-2.5..0%", "0%", "0..2.5%", "2.5..5%", "5..10%", ">=10%"};
    DEMainChartFrame MyChartFrame;
    MMS MyMMS;

    MMSVisualFrameVolt(DEMainChartFrame chart, MMS mms, boolean visible) {
        MyMMS = mms;
        // Without a chart frame, the shared chart desktop is set up and used.
        if (chart == null) {
            DeepEdit.frame.chartSetUp();
            chart = DeepEditFrame.myMChartFrame;
        }
        MyChartFrame = chart;
        // intervolt is [bin][hydrology] and must have at least nine rows. The loop turns it into
        // one series per hydrology, e.g. intervolt[3][1] becomes data[1][3], that is Hydrology 2
        // at -2.5..0%.
        int nh = mms.intervolt[0].length;
        double[][] data = new double[nh][BINS.length];
        String[] series = new String[nh];
        for (int h = 0; h < nh; h++) {
            series[h] = "Hydrology " + (h + 1);
            for (int b = 0; b < BINS.length; b++) data[h][b] = mms.intervolt[b][h];
        }
        String[] graphLabels = {"Voltage change of the busbars", "Change", "Busbars"};
        chart.addChart("Yearly voltage change", chart.makeDefBarChart(data, series, BINS, graphLabels),
                "Busbars by voltage change from the first to the last selected flow");
        setVisible(true);
    }

    void setVisible(boolean b) {
        MyChartFrame.setVisible(b);
    }
}
