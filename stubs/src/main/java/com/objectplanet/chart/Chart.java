/*
 * Stand-in for com.objectplanet.chart.Chart (ObjectPlanet EasyCharts): the common part of the bar,
 * line and pie chart AWT components. It keeps the values (series by samples), labels, colours and
 * the settings that change the picture, and draws them with JFreeChart. Settings for interactive
 * parts (scrollers, range adjusters, highlighting, label spacing) are accepted and have no effect.
 */
package com.objectplanet.chart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleEdge;

public abstract class Chart extends Component {

    double[][] values = new double[1][0];
    String[] sampleLabels, seriesLabels, legendLabels;
    Color[] sampleColors;
    String title;
    boolean titleOn, legendOn, valueLabelsOn, sampleLabelsOn = true, gridLinesOn, threeD;
    boolean[] seriesValueLabels = new boolean[0];
    int legendPosition = -1;
    Double[] upper = new Double[2], lower = new Double[2];
    int sampleDecimals = -1, rangeDecimals = -1;
    Color chartBackground, chartForeground, gridColor;
    final Map<String, String> labels = new HashMap<>();
    final Map<String, Integer> angles = new HashMap<>();
    final Map<String, Font> fonts = new HashMap<>();
    private Dimension preferred;

    Chart(int series, int samples) {
        setSeriesCount(series);
        setSampleCount(samples);
    }

    /** Builds the JFreeChart picture of the current state. */
    abstract JFreeChart build();

    // ---- values and labels

    public void setSeriesCount(int n) {
        double[][] v = new double[Math.max(n, 1)][];
        for (int i = 0; i < v.length; i++)
            v[i] = i < values.length ? values[i] : new double[values[0].length];
        values = v;
        repaint();
    }

    public int getSeriesCount() {
        return values.length;
    }

    public void setSampleCount(int n) {
        for (int i = 0; i < values.length; i++) values[i] = Arrays.copyOf(values[i], Math.max(n, 0));
        repaint();
    }

    public void setSampleValues(int series, double[] v) {
        if (series >= values.length) setSeriesCount(series + 1);
        if (v.length > values[series].length) setSampleCount(v.length);
        System.arraycopy(v, 0, values[series], 0, v.length);
        repaint();
    }

    public void setSampleValue(int series, int sample, double v) {
        if (series >= values.length) setSeriesCount(series + 1);
        if (sample >= values[series].length) setSampleCount(sample + 1);
        values[series][sample] = v;
        repaint();
    }

    public double[] getSampleValues(int series) {
        return values[series].clone();
    }

    public void setSampleLabels(String[] labels) {
        sampleLabels = labels;
        repaint();
    }

    public String[] getSampleLabels() {
        return sampleLabels;
    }

    public void setSampleLabelsOn(boolean on) {
        sampleLabelsOn = on;
    }

    public void setSampleLabelStyle(int style) {
    }

    public void setSeriesLabel(int series, String label) {
        if (seriesLabels == null || seriesLabels.length <= series)
            seriesLabels = Arrays.copyOf(seriesLabels == null ? new String[0] : seriesLabels, Math.max(series + 1, values.length));
        seriesLabels[series] = label;
    }

    public void setLegendLabels(String[] labels) {
        legendLabels = labels;
    }

    public void setSampleColors(Color[] colors) {
        sampleColors = colors;
        repaint();
    }

    public void setSampleColor(int index, Color color) {
        if (sampleColors == null || sampleColors.length <= index)
            sampleColors = Arrays.copyOf(sampleColors == null ? new Color[0] : sampleColors, index + 1);
        sampleColors[index] = color;
    }

    /** Smallest value of a series. */
    public double getMinValue(int series) {
        double m = Double.POSITIVE_INFINITY;
        for (double v : values[series]) if (!Double.isNaN(v)) m = Math.min(m, v);
        return m == Double.POSITIVE_INFINITY ? 0.0 : m;
    }

    /** Largest value of a series. */
    public double getMaxValue(int series) {
        double m = Double.NEGATIVE_INFINITY;
        for (double v : values[series]) if (!Double.isNaN(v)) m = Math.max(m, v);
        return m == Double.NEGATIVE_INFINITY ? 0.0 : m;
    }

    // ---- look

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleOn(boolean on) {
        titleOn = on;
    }

    public void setLegendOn(boolean on) {
        legendOn = on;
    }

    /** 0 right, 1 left, 2 top, 3 bottom. */
    public void setLegendPosition(int position) {
        legendPosition = position;
    }

    /** Known names: "rangeAxisLabel", "sampleAxisLabel", "valueLabelPostfix". */
    public void setLabel(String name, String value) {
        labels.put(name, value);
    }

    /** Known names: "sampleLabelAngle", "barLabelAngle", "rangeAxisLabelAngle" (degrees). */
    public void setLabelAngle(String name, int degrees) {
        angles.put(name, degrees);
    }

    /** Known names: "titleFont", "sampleLabelFont", "rangeLabelFont", "valueLabelFont", "insideLabelFont". */
    public void setFont(String name, Font font) {
        fonts.put(name, font);
    }

    public void setValueLabelsOn(boolean on) {
        valueLabelsOn = on;
    }

    /** Value labels of one series; -1 for all. */
    public void setValueLabelsOn(int series, boolean on) {
        if (series < 0) {
            valueLabelsOn = on;
            seriesValueLabels = new boolean[0];
        } else {
            if (seriesValueLabels.length <= series) seriesValueLabels = Arrays.copyOf(seriesValueLabels, series + 1);
            seriesValueLabels[series] = on;
        }
    }

    public void setValueLabelStyle(int style) {
    }

    /** Decimals of the value labels (the series argument is not told apart). */
    public void setSampleDecimalCount(int series, int count) {
        sampleDecimals = count;
    }

    /** Decimals of the range axis labels (the axis argument is not told apart). */
    public void setRangeDecimalCount(int axis, int count) {
        rangeDecimals = count;
    }

    public void setChartBackground(Color c) {
        chartBackground = c;
    }

    public void setChartForeground(Color c) {
        chartForeground = c;
    }

    public void set3DModeOn(boolean on) {
        threeD = on;
    }

    public void setPreferredSize(int width, int height) {
        preferred = new Dimension(width, height);
        setPreferredSize(preferred);
    }

    public Dimension getPreferredSize() {
        return preferred != null ? preferred : isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(400, 300);
    }

    public void setSampleScrollerOn(boolean on) {
    }

    public void setRangeAdjusterOn(boolean on) {
    }

    public void setRangeAdjusterOn(int axis, boolean on) {
    }

    public void setAutoLabelSpacingOn(boolean on) {
    }

    public void setFloatingOnLegendOn(boolean on) {
    }

    public void setSelectionStyle(int style) {
    }

    // ---- axis settings (bar and line charts)

    public void setRange(double max) {
        setRange(0, max);
    }

    public void setRange(int axis, double max) {
        upper[axis] = max;
    }

    public void setLowerRange(double min) {
        setLowerRange(0, min);
    }

    public void setLowerRange(int axis, double min) {
        lower[axis] = min;
    }

    /** The range follows the values (the factor is not used). */
    public void setRelativeRange(double factor) {
        upper[0] = null;
    }

    public void setLowerRelativeRange(double factor) {
        lower[0] = null;
    }

    public void setGridLinesOn(boolean on) {
        gridLinesOn = on;
    }

    public void setGridColor(Color c) {
        gridColor = c;
    }

    public void setValueLinesOn(boolean on) {
        gridLinesOn |= on;
    }

    public void setRangeLabelsOn(boolean on) {
    }

    public void setMaxValueLineCount(int count) {
    }

    // ---- drawing

    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        build().draw(g2, new Rectangle2D.Double(0, 0, getWidth(), getHeight()));
    }

    /** The chart drawn on an image of this size (the preferred size where a size is not positive). */
    public Image getImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            width = getPreferredSize().width;
            height = getPreferredSize().height;
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        build().draw(g, new Rectangle2D.Double(0, 0, width, height));
        g.dispose();
        return img;
    }

    String seriesKey(int i, Set<String> used) {
        String s = legendLabels != null && i < legendLabels.length ? legendLabels[i]
                : seriesLabels != null && i < seriesLabels.length ? seriesLabels[i] : null;
        return unique(s == null || s.isEmpty() ? "Series " + (i + 1) : s, used);
    }

    String sampleKey(int j, String[] names, Set<String> used) {
        String s = names != null && j < names.length ? names[j] : null;
        return unique(s == null ? "" + (j + 1) : s, used);
    }

    private static String unique(String s, Set<String> used) {
        String k = s;
        for (int n = 2; !used.add(k); n++) k = s + " (" + n + ")";
        return k;
    }

    /** Series by samples, NaN left out. */
    DefaultCategoryDataset dataset(String[] sampleNames) {
        DefaultCategoryDataset d = new DefaultCategoryDataset();
        Set<String> rowKeys = new HashSet<>(), colKeys = new HashSet<>();
        String[] cols = new String[values[0].length];
        for (int j = 0; j < cols.length; j++) cols[j] = sampleKey(j, sampleNames, colKeys);
        for (int i = 0; i < values.length; i++) {
            String row = seriesKey(i, rowKeys);
            for (int j = 0; j < cols.length; j++)
                d.addValue(j < values[i].length && !Double.isNaN(values[i][j]) ? (Double) values[i][j] : null, row, cols[j]);
        }
        return d;
    }

    DecimalFormat format(int decimals) {
        if (decimals < 0) return new DecimalFormat("#,##0.##");
        StringBuilder p = new StringBuilder("#,##0");
        if (decimals > 0) p.append('.');
        for (int i = 0; i < decimals; i++) p.append('0');
        return new DecimalFormat(p.toString());
    }

    /** Title, legend, background and fonts shared by all charts. */
    JFreeChart common(JFreeChart c) {
        if (!titleOn || title == null) c.setTitle((String) null);
        else if (fonts.containsKey("titleFont")) c.getTitle().setFont(fonts.get("titleFont"));
        LegendTitle legend = c.getLegend();
        if (legend != null) {
            legend.setVisible(legendOn);
            RectangleEdge[] edges = {RectangleEdge.RIGHT, RectangleEdge.LEFT, RectangleEdge.TOP, RectangleEdge.BOTTOM};
            if (legendPosition >= 0 && legendPosition < edges.length) legend.setPosition(edges[legendPosition]);
            if (getFont() != null) legend.setItemFont(getFont());
        }
        c.setBackgroundPaint(getBackground() != null ? getBackground() : Color.white);
        c.getPlot().setBackgroundPaint(chartBackground != null ? chartBackground : Color.white);
        return c;
    }

    /** Axes, grid, colours and value labels of the bar and line charts. */
    void axes(CategoryPlot p) {
        NumberAxis range = (NumberAxis) p.getRangeAxis();
        if (upper[0] != null || lower[0] != null) {
            double lo = lower[0] != null ? lower[0] : Math.min(0.0, range.getLowerBound());
            double hi = upper[0] != null ? upper[0] : range.getUpperBound();
            if (hi > lo) range.setRange(lo, hi);
        }
        if (rangeDecimals >= 0) range.setNumberFormatOverride(format(rangeDecimals));
        Font base = getFont();
        if (base != null) {
            range.setTickLabelFont(base);
            p.getDomainAxis().setTickLabelFont(base);
        }
        if (fonts.containsKey("rangeLabelFont")) range.setTickLabelFont(fonts.get("rangeLabelFont"));
        if (fonts.containsKey("sampleLabelFont")) p.getDomainAxis().setTickLabelFont(fonts.get("sampleLabelFont"));
        p.getDomainAxis().setTickLabelsVisible(sampleLabelsOn);
        Integer angle = angles.containsKey("sampleLabelAngle") ? angles.get("sampleLabelAngle") : angles.get("barLabelAngle");
        if (angle != null && angle % 180 != 0)
            p.getDomainAxis().setCategoryLabelPositions(angle % 360 == 90 || angle % 360 == 270
                    ? CategoryLabelPositions.UP_90 : CategoryLabelPositions.UP_45);
        p.setRangeGridlinesVisible(gridLinesOn);
        if (gridColor != null) p.setRangeGridlinePaint(gridColor);
        if (chartForeground != null) {
            range.setTickLabelPaint(chartForeground);
            p.getDomainAxis().setTickLabelPaint(chartForeground);
        }
        CategoryItemRenderer r = p.getRenderer();
        for (int i = 0; i < values.length; i++) {
            if (sampleColors != null && i < sampleColors.length && sampleColors[i] != null) r.setSeriesPaint(i, sampleColors[i]);
            boolean labelled = i < seriesValueLabels.length ? seriesValueLabels[i] : valueLabelsOn;
            r.setSeriesItemLabelsVisible(i, labelled);
        }
        String postfix = labels.getOrDefault("valueLabelPostfix", "").trim();
        r.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator("{2}" + (postfix.isEmpty() ? "" : " " + postfix),
                format(sampleDecimals)));
        if (fonts.containsKey("valueLabelFont")) r.setBaseItemLabelFont(fonts.get("valueLabelFont"));
    }
}
