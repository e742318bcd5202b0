/* Stand-in for com.objectplanet.chart.LineChart (ObjectPlanet EasyCharts): one line per series over the samples. */
package com.objectplanet.chart;

import java.awt.BasicStroke;
import java.util.Arrays;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;

public class LineChart extends Chart {

    private int[] lineWidths = new int[0];
    private boolean[] lineOff = new boolean[0];
    private boolean markers;

    public LineChart() {
        super(1, 0);
    }

    /** range: the top of the value axis. */
    public LineChart(int series, int samples, double range) {
        super(series, samples);
        setRange(range);
    }

    /** Joins the samples of a series with lines (the default). */
    public void setConnectedLinesOn(int series, boolean on) {
        setSeriesLineOn(series, on);
    }

    public void setSeriesLineOn(int series, boolean on) {
        if (lineOff.length <= series) lineOff = Arrays.copyOf(lineOff, series + 1);
        lineOff[series] = !on;
    }

    public void setLineWidth(int series, int width) {
        if (lineWidths.length <= series) lineWidths = Arrays.copyOf(lineWidths, series + 1);
        lineWidths[series] = width;
    }

    /** Marks each sample with a dot. */
    public void setSampleHighlightOn(boolean on) {
        markers = on;
    }

    /**
     * Both arguments are ignored in this stub, so per-series highlighting never changes; in
     * EasyCharts this turns sample highlighting on or off for that one series.
     */
    public void setSampleHighlightOn(int series, boolean on) {
    }

    /**
     * Ignored here, so markers keep the renderer's default shape and size; EasyCharts applies the
     * given style and size.
     */
    public void setSampleHighlightStyle(int series, int style, int size) {
    }

    JFreeChart build() {
        JFreeChart c = ChartFactory.createLineChart(title, labels.get("sampleAxisLabel"), labels.get("rangeAxisLabel"),
                dataset(sampleLabels), PlotOrientation.VERTICAL, true, false, false);
        CategoryPlot p = c.getCategoryPlot();
        LineAndShapeRenderer r = (LineAndShapeRenderer) p.getRenderer();
        for (int i = 0; i < values.length; i++) {
            if (i < lineWidths.length && lineWidths[i] > 0) r.setSeriesStroke(i, new BasicStroke(lineWidths[i]));
            boolean off = i < lineOff.length && lineOff[i];
            r.setSeriesLinesVisible(i, !off);
            r.setSeriesShapesVisible(i, markers || off);
        }
        axes(p);
        return common(c);
    }
}
