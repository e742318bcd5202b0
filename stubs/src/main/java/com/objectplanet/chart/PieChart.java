/* Stand-in for com.objectplanet.chart.PieChart (ObjectPlanet EasyCharts): a slice per sample, a pie per series. */
package com.objectplanet.chart;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.MultiplePiePlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.util.TableOrder;

public class PieChart extends Chart {

    private boolean percentLabels, pieLabels = true, separators = true;
    private Color separatorColor = Color.white;
    private double depth = 0.12;

    public PieChart() {
        super(1, 0);
    }

    public PieChart(int samples) {
        super(1, samples);
    }

    public PieChart(int series, int samples) {
        super(series, samples);
    }

    public void setPercentLabelsOn(boolean on) {
        percentLabels = on;
    }

    /**
     * The style is ignored in this stub, so percent labels keep the fixed " (x.x%)" form built in
     * style(); EasyCharts applies the chosen style.
     */
    public void setPercentLabelStyle(int style) {
    }

    /** Labels beside the slices. */
    public void setPieLabelsOn(boolean on) {
        pieLabels = on;
    }

    public void setSeriesLabels(String[] labels) {
        seriesLabels = labels;
    }

    /**
     * Ignored in this stub; in EasyCharts this shows or hides the series labels.
     */
    public void setSeriesLabelsOn(boolean on) {
    }

    public void setSliceSeperatorOn(boolean on) {
        separators = on;
    }

    public void setSliceSeperatorColor(Color c) {
        separatorColor = c;
    }

    /** Depth of the 3D pie, as a share of its size. */
    public void setDepth(double depth) {
        this.depth = depth;
    }

    JFreeChart build() {
        JFreeChart c;
        if (values.length > 1) {
            c = threeD ? ChartFactory.createMultiplePieChart3D(title, dataset(sampleLabels), TableOrder.BY_ROW, true, false, false)
                    : ChartFactory.createMultiplePieChart(title, dataset(sampleLabels), TableOrder.BY_ROW, true, false, false);
            style((PiePlot) ((MultiplePiePlot) c.getPlot()).getPieChart().getPlot());
        } else {
            DefaultPieDataset d = new DefaultPieDataset();
            Set<String> used = new HashSet<>();
            for (int j = 0; j < values[0].length; j++)
                d.setValue(sampleKey(j, sampleLabels, used), Double.isNaN(values[0][j]) ? 0.0 : values[0][j]);
            c = threeD ? ChartFactory.createPieChart3D(title, d, true, false, false) : ChartFactory.createPieChart(title, d, true, false, false);
            style((PiePlot) c.getPlot());
        }
        return common(c);
    }

    private void style(PiePlot p) {
        String postfix = labels.getOrDefault("valueLabelPostfix", "").trim();
        String text = "{0}" + (valueLabelsOn ? " {1}" + (postfix.isEmpty() ? "" : " " + postfix) : "")
                + (percentLabels ? " ({2})" : "");
        p.setLabelGenerator(pieLabels || valueLabelsOn || percentLabels
                ? new StandardPieSectionLabelGenerator(text, format(sampleDecimals), new java.text.DecimalFormat("0.0%")) : null);
        if (fonts.containsKey("insideLabelFont")) p.setLabelFont(fonts.get("insideLabelFont"));
        else if (getFont() != null) p.setLabelFont(getFont());
        p.setSectionOutlinesVisible(separators);
        p.setBaseSectionOutlinePaint(separatorColor);
        if (sampleColors != null && p.getDataset() != null)
            for (int j = 0; j < sampleColors.length && j < values[0].length; j++)
                if (sampleColors[j] != null) p.setSectionPaint(p.getDataset().getKey(j), sampleColors[j]);
        if (p instanceof PiePlot3D) ((PiePlot3D) p).setDepthFactor(depth);
    }
}
