/* Stand-in for com.objectplanet.chart.BarChart (ObjectPlanet EasyCharts): bars of each series per sample. */
package com.objectplanet.chart;

import java.awt.Color;
import java.awt.Paint;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.BarRenderer3D;
import org.jfree.chart.renderer.category.StandardBarPainter;

public class BarChart extends Chart {

    private String[] barLabels;
    private boolean barLabelsOn = true, outline, multiColor;
    private double barWidth = 0.8;
    private int depth = 8;

    public BarChart() {
        super(1, 0);
    }

    public BarChart(int samples) {
        super(1, samples);
    }

    public BarChart(int series, int samples, double lowerRange, double upperRange) {
        super(series, samples);
        setLowerRange(lowerRange);
        setRange(upperRange);
    }

    /** Names under the bars, in place of the sample labels. */
    public void setBarLabels(String[] labels) {
        barLabels = labels;
    }

    public void setBarLabelsOn(boolean on) {
        barLabelsOn = on;
    }

    public void setBarLabelStyle(int style) {
    }

    public void setBarOutlineOn(boolean on) {
        outline = on;
    }

    /** Share of the space of a sample (0 to 1). */
    public void setBarWidth(double width) {
        barWidth = width;
    }

    public void set3DDepth(int depth) {
        this.depth = depth;
    }

    /**
     * The alignment argument is ignored: build always passes PlotOrientation.VERTICAL, so bars
     * stand upright here, whereas EasyCharts can also lay them out horizontally.
     */
    public void setBarAlignment(int alignment) {
    }

    /** One colour per bar (per sample) when there is one series. */
    public void setMultiColorOn(boolean on) {
        multiColor = on;
    }

    public void setMultiSeriesOn(boolean on) {
    }

    JFreeChart build() {
        String[] names = barLabels != null ? barLabels : sampleLabels;
        JFreeChart c = threeD
                ? ChartFactory.createBarChart3D(title, labels.get("sampleAxisLabel"), labels.get("rangeAxisLabel"),
                        dataset(names), PlotOrientation.VERTICAL, true, false, false)
                : ChartFactory.createBarChart(title, labels.get("sampleAxisLabel"), labels.get("rangeAxisLabel"),
                        dataset(names), PlotOrientation.VERTICAL, true, false, false);
        CategoryPlot p = c.getCategoryPlot();
        final boolean perBar = multiColor && values.length == 1;
        final Paint[] palette = org.jfree.chart.ChartColor.createDefaultPaintArray();
        BarRenderer r = threeD ? new BarRenderer3D(depth, depth) {
            public Paint getItemPaint(int row, int col) {
                return perBar ? barColor(col, palette) : super.getItemPaint(row, col);
            }
        } : new BarRenderer() {
            public Paint getItemPaint(int row, int col) {
                return perBar ? barColor(col, palette) : super.getItemPaint(row, col);
            }
        };
        r.setBarPainter(new StandardBarPainter());
        r.setShadowVisible(false);
        r.setDrawBarOutline(outline);
        r.setMaximumBarWidth(Math.max(0.05, Math.min(1.0, barWidth)) / Math.max(1, values[0].length));
        p.setRenderer(r);
        axes(p);
        p.getDomainAxis().setTickLabelsVisible(barLabelsOn || sampleLabelsOn);
        return common(c);
    }

    private Paint barColor(int sample, Paint[] palette) {
        if (sampleColors != null && sample < sampleColors.length && sampleColors[sample] != null) return sampleColors[sample];
        Paint pt = palette[sample % palette.length];
        return pt instanceof Color ? pt : Color.blue;
    }
}
