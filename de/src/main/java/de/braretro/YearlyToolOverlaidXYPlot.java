/*
 * Builds a JFreeChart application frame for yearly DC load flows: one flow series drawn as a
 * filled area against time percentage, plus five horizontal reference lines. The lines sit at the
 * mean, at mean plus and minus the deviation, and at plus and minus the capacity. The
 * five-argument constructor draws the area from the summary points in puntos, and the six-argument
 * one draws it from detFlows. Both store their inputs in fields before calling
 * createOverlaidChart, which reads those fields. puntos must have at least four rows in both
 * cases, because every reference line runs from puntos[0][0] to puntos[3][0]. The constructors set
 * the content pane and icon but do not pack the frame or make it visible.
 */
package de.braretro;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.ApplicationFrame;

public class YearlyToolOverlaidXYPlot extends ApplicationFrame implements WindowListener {
    String titulo;

    double[][] puntos;

    double media;

    double desv;

    /**
     * The capacity magnitude, drawn as a line at +fmax and a second line at -fmax.
     */
    double fmax = 0;

    /**
     * This is set only by the six-argument constructor; it stays null in the five-argument case,
     * which never reads it.
     */
    double[] detFlows;

    private Image DEimageIcon;

    public YearlyToolOverlaidXYPlot(String ttitulo, double[][] ppuntos, double mmedia, double ddesv, double ffmax) {
        super("YearlyTool DC Load Flows");
        titulo = ttitulo;
        puntos = ppuntos;
        media = mmedia;
        desv = ddesv;
        fmax = ffmax;
        JFreeChart chart = createOverlaidChart(true);
        ChartPanel panel = new ChartPanel(chart, true, true, true, true, true);
        panel.setPreferredSize(new Dimension(500, 270));
        setContentPane(panel);
        DEimageIcon = getDeepEditIconImage();
        if (DEimageIcon != null) {
            this.setIconImage(DEimageIcon);
        }
    }

    public YearlyToolOverlaidXYPlot(String ttitulo, double[][] ppuntos, double mmedia, double ddesv, double ffmax,
            double[] detFlows) {
        super("YearlyTool DC Load Flows");
        titulo = ttitulo;
        puntos = ppuntos;
        media = mmedia;
        desv = ddesv;
        fmax = ffmax;
        this.detFlows = detFlows;
        JFreeChart chart = createOverlaidChart(false);
        ChartPanel panel = new ChartPanel(chart, true, true, true, true, true);
        panel.setPreferredSize(new Dimension(500, 270));
        setContentPane(panel);
        DEimageIcon = getDeepEditIconImage();
        if (DEimageIcon != null) {
            this.setIconImage(DEimageIcon);
        }
    }

    /**
     * is set to true draws the area from puntos, and false draws it from detFlows.
     */
    private JFreeChart createOverlaidChart(boolean is) {

        // primeira serie - series com todos valores //
        XYSeries serie1 = new XYSeries("Flow Distribution");
        // The detailed flows are spread evenly from 0 to 100 %.
        // Otherwise puntos needs at least four rows of {x, y}. Same-sign ends give two points. A
        // positive start with a negative end gives six, opening at (0, 0) and closing at y = 1e-3.
        // Any other case leaves the series empty.
        if (!is) {
            for (int i = 0; i < detFlows.length; i++) {
                // For example, five flows give x values 0, 25, 50, 75, 100. A single flow gives
                // 0.0/0, which is NaN.
                serie1.add(100.0 * i / (detFlows.length - 1), detFlows[i]);
            }
        }
        else if ((puntos[0][1] > 0.0 && puntos[3][1] > 0.0) || (puntos[0][1] < 0.0 && puntos[3][1] < 0.0)) {
            serie1.add(puntos[0][0] + 1e-7, puntos[0][1] + 1e-6);
            serie1.add(puntos[3][0] + 1e-6, puntos[3][1] + 1e-6);
        }
        else if ((puntos[0][1] > 0.0 && puntos[3][1] < 0.0)) {
            serie1.add(0.0, 0.0);
            serie1.add(puntos[0][0] + 1e-7, puntos[0][1] + 1e-7);
            serie1.add(puntos[1][0] + 1e-6, puntos[1][1] + 1e-6);
            serie1.add(puntos[2][0] + 1e-5, puntos[2][1] + 1e-5);
            serie1.add(puntos[3][0] + 1e-4, puntos[3][1] + 1e-4);
            serie1.add(puntos[3][0] + 1e-3, 1e-3);
        }

        XYSeriesCollection dataset1 = new XYSeriesCollection(serie1);

        XYItemRenderer renderer1 = new XYAreaRenderer();
        ValueAxis domainAxis = new NumberAxis("Time[%]");
        ValueAxis rangeAxis = new NumberAxis("Active Power[MW]");
        // The flow area is dataset 0 with the only visible axis pair, and each reference line
        // below gets its own dataset index and renderer on those same axes.
        XYPlot plot = new XYPlot(dataset1, domainAxis, rangeAxis, renderer1);

        // segunda serie - series com valor medio //

        XYSeries serie2 = new XYSeries("Average Flow");
        // Even in detailed-flow mode, the reference lines span puntos[0][0] to puntos[3][0], not
        // the 0 to 100 range of the area.
        serie2.add(puntos[0][0], media);
        serie2.add(puntos[3][0], media);

        // terceira serie - series com valor medio +/- desvio padrao //

        XYSeries serie3 = new XYSeries("Average Flow + Deviation");
        serie3.add(puntos[0][0], media + desv);
        serie3.add(puntos[3][0], media + desv);

        XYSeries serie4 = new XYSeries("Average Flow - Deviation");
        serie4.add(puntos[0][0], media - desv);
        serie4.add(puntos[3][0], media - desv);

        // quinta serie - series com valor fmax +/-
        XYSeries serie5 = new XYSeries("Capacity +");
        serie5.add(puntos[0][0], fmax);
        serie5.add(puntos[3][0], fmax);

        XYSeries serie6 = new XYSeries("Capacity -");
        serie6.add(puntos[0][0], -fmax);
        serie6.add(puntos[3][0], -fmax);

        XYSeriesCollection dataset2 = new XYSeriesCollection(serie2);
        XYSeriesCollection dataset3 = new XYSeriesCollection(serie3);
        XYSeriesCollection dataset4 = new XYSeriesCollection(serie4);
        XYSeriesCollection dataset5 = new XYSeriesCollection(serie5);
        XYSeriesCollection dataset6 = new XYSeriesCollection(serie6);

        XYItemRenderer renderer2 = new StandardXYItemRenderer();
        // The cast is valid because the renderer was just created as a StandardXYItemRenderer. The
        // base paint colors this renderer's single line, and the stroke widens it to 2 pixels.
        StandardXYItemRenderer r2 = (StandardXYItemRenderer) renderer2;
        r2.setBasePaint(Color.blue);
        renderer2.setSeriesStroke(0, new BasicStroke(2.0f));

        plot.setDataset(1, dataset2);
        plot.setRenderer(1, renderer2);

        XYItemRenderer renderer3 = new StandardXYItemRenderer();
        StandardXYItemRenderer r3 = (StandardXYItemRenderer) renderer3;
        r3.setBasePaint(Color.gray);
        renderer3.setSeriesStroke(0, new BasicStroke(2.0f));

        plot.setDataset(2, dataset3);
        plot.setRenderer(2, renderer3);

        XYItemRenderer renderer4 = new StandardXYItemRenderer();
        StandardXYItemRenderer r4 = (StandardXYItemRenderer) renderer4;
        r4.setBasePaint(Color.gray);
        renderer4.setSeriesStroke(0, new BasicStroke(2.0f));

        plot.setDataset(3, dataset4);
        plot.setRenderer(3, renderer4);

        XYItemRenderer renderer5 = new StandardXYItemRenderer();
        StandardXYItemRenderer r5 = (StandardXYItemRenderer) renderer5;
        r5.setBasePaint(Color.green);
        renderer5.setSeriesStroke(0, new BasicStroke(2.0f));

        plot.setDataset(4, dataset5);
        plot.setRenderer(4, renderer5);

        // Unlike the other four lines, no wider stroke is set here, so the negative capacity line
        // keeps the renderer's default stroke.
        XYItemRenderer renderer6 = new StandardXYItemRenderer();
        StandardXYItemRenderer r6 = (StandardXYItemRenderer) renderer6;
        r6.setBasePaint(Color.green);
        plot.setDataset(5, dataset6);
        plot.setRenderer(5, renderer6);

        return new JFreeChart(titulo, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
    }

    /**
     * The other WindowListener methods are inherited from ApplicationFrame; this handler disposes
     * just this frame.
     */
    public void windowClosing(WindowEvent event) {
        if (event.getWindow() == this) {
            dispose();
        }
    }

    private Image getDeepEditIconImage() {
        try {
            // Any failure is printed to standard output and falls through to return null, so no
            // icon is set.
            URL imageURL = this.getClass().getResource("/images/DEfavicon.png");
            Image tmpImg = Toolkit.getDefaultToolkit().getImage(imageURL);
            return tmpImg;
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return null;
    }
}
