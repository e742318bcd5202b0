/*
 * Shows a Swing window with a JFreeChart plot of one flow series as a filled area against time
 * percentage, plus horizontal lines at the mean and at mean plus and minus the standard deviation.
 * The mean and deviation, rounded, also appear in labels below the chart. The constructor turns
 * the optional Vector of detailed flows into an array and calls the five-argument getOverlayChart.
 * That method builds the point set, routes it through a thin overload into the generic
 * eight-argument builder, and then appends the three stat lines to dataset 0 with
 * addSeriesToOverlayChart. The generic builder keeps the supplied series in an area dataset at
 * index 1 and optional computed stat lines in a line dataset at index 0, both mapped to the same
 * visible axes.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.geom.Point2D;
import java.net.URL;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;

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

public class YearlyStatTieFrame extends JFrame implements WindowListener {
	private Image DEimageIcon;
	public YearlyStatTieFrame(String titulo, double[][] puntos, double media, double desv, Vector<Double> detFlows) {
		super("Yearly DCLF Statistics Graphics Options");
		
		double [] dFlows=null;
		
		// A null Vector leaves dFlows null, which makes getOverlayChart build the area from the
		// summary points in puntos instead.
		if (detFlows!=null){
			dFlows=new double[detFlows.size()];
			for(int i=0;i<detFlows.size();i++)
				dFlows[i]=detFlows.get(i);
			
		}
		JFreeChart myChart = getOverlayChart(titulo, puntos, media, desv,dFlows);

		ChartPanel chartPanel = new ChartPanel(myChart);
		JPanel TextPanel = new JPanel();
		// Multiplying by 100, rounding to the nearest integer and dividing back keeps two
		// decimals, e.g. 12.3456 becomes 1234.56, then 1235, then 12.35.
		TextPanel.add(new Label(" Mean = " + Math.rint(media * 100) / 100 + " [MW]"));
		TextPanel.add(new Label(" std  = " + Math.rint(desv * 100) / 100 + " [MW]"));
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add("Center", chartPanel);
		getContentPane().add("South", TextPanel);
		pack();
		DEimageIcon = getDeepEditIconImage();
		if (DEimageIcon != null) {
			setIconImage(DEimageIcon);
		}
		addWindowListener(this);
		setVisible(true);
	}
	//------------------------------------------------------------------------------------------------
	public static JFreeChart getOverlayChart(String titulo, double[][] puntos, double media,
			double desv,double[] detFlows ) {
		// With no detailed flows, puntos needs at least four rows of {x, y}, and only the signs of
		// the first and fourth y values pick the shape. Both arrays start at six zeros, so any
		// unfilled slot stays a (0, 0) point.
		double[][] dNewX;
		double[][] dNewY;
		
		if (detFlows==null){
			dNewX = new double[1][6];
			dNewY = new double[1][6];
	
			// When both ends have the same sign, only slots 0 to 3 are filled, so slots 4 and 5
			// add two more (0, 0) points to the series. A negative start with a positive end, or a
			// zero at either end, matches neither branch and leaves all six points at (0, 0).
			if ((puntos[0][1] > 0.0 && puntos[3][1] > 0.0) || (puntos[0][1] < 0.0 && puntos[3][1] < 0.0) ) {
				dNewX[0][0] = 0.0;
				dNewY[0][0] = 0.0;
				dNewX[0][1] = puntos[0][0] + 1e-7;
				dNewY[0][1] = puntos[0][1] + 1e-6;
				dNewX[0][2] = puntos[3][0] + 1e-6;
				dNewY[0][2] = puntos[3][1] + 1e-6;
				dNewX[0][3] = puntos[3][0] + 1e-5;
				dNewY[0][3] = 1e-7;
			}
			else if ((puntos[0][1] > 0.0 && puntos[3][1] < 0.0)) {
				dNewX[0][0] = 0.0;
				dNewY[0][0] = 0.0;
				dNewX[0][1] = puntos[0][0] + 1e-7;
				dNewY[0][1] = puntos[0][1] + 1e-7;
				dNewX[0][2] = puntos[1][0] + 1e-6;
				dNewY[0][2] = puntos[1][1] + 1e-6;
				dNewX[0][3] = puntos[2][0] + 1e-5;
				dNewY[0][3] = puntos[2][1] + 1e-5;
				dNewX[0][4] = puntos[3][0] + 1e-4;
				dNewY[0][4] = puntos[3][1] + 1e-4;
				dNewX[0][5] = puntos[3][0] + 1e-3;
				dNewY[0][5] = 1e-3;
			}
		}else{
			dNewX = new double[1][detFlows.length];
			dNewY = new double[1][detFlows.length];
			// The detailed flows are spaced evenly from 0 to 100 %, e.g. five flows give a step of
			// 25 and x values 0, 25, 50, 75, 100. A single flow gives 1.0/0, which is infinity,
			// and infinity times 0 is NaN as its x.
			double aux=1.0/(detFlows.length-1)*100.0;
			for (int i=0;i<detFlows.length;i++){
				dNewX[0][i]=aux*i;
				dNewY[0][i]=detFlows[i];
			}
		}
		String sLabels[];
		sLabels=new String[1];
		sLabels[0]="Flows Distribution";
		// Stats are off here, so the line dataset at index 0 is created empty and the three calls
		// below fill it with the caller's mean and deviation.
		JFreeChart myChart = getOverlayChart(titulo, dNewY, dNewX, sLabels,
				"Flow[MW]", "Time[%]", false);
		// The stat lines take the given mean and deviation, the ones the frame's labels show.
		double dMinX = Utils.getMinimum(dNewX[0]), dMaxX = Utils.getMaximum(dNewX[0]);
		addSeriesToOverlayChart(myChart, new Point2D[] {new Point2D.Double(dMinX, media), new Point2D.Double(dMaxX, media)}, 0, "Mean", null);
		addSeriesToOverlayChart(myChart, new Point2D[] {new Point2D.Double(dMinX, media + desv), new Point2D.Double(dMaxX, media + desv)}, 0, "Mean + STD", null);
		addSeriesToOverlayChart(myChart, new Point2D[] {new Point2D.Double(dMinX, media - desv), new Point2D.Double(dMaxX, media - desv)}, 0, "Mean - STD", null);
		return myChart;
	}
	/**
	 * Passing null colors leaves the area renderer with its default series paints.
	 */
	public static JFreeChart getOverlayChart(String sTitle,
											 double[][] dYValues,
											 double[][] dXValues,
											 String[] seriesLabels,
											 String yLabel,
											 String xLabel,
											 boolean bDisplayStats) {
		return getOverlayChart(sTitle,
				dYValues,
				dXValues,
				seriesLabels,
				null,
				yLabel,
				xLabel,
				bDisplayStats);
	}
	public static JFreeChart getOverlayChart(String sTitle,
											 Point2D[][] seriesValues,
											 String[] seriesLabels,
											 Color[] seriesColors,
											 String yLabel,
											 String xLabel,
											 boolean bDisplayStats) {
		// The points are unpacked into parallel y and x rows of the same length so the array-based
		// builder can be reused.
		double[][]dYValues = new double[seriesValues.length][];
		double[][]dXValues= new double[seriesValues.length][];
		//convert the series in a format that is easy to understand
		for (int i = 0; i < seriesValues.length; i++) {
			dYValues[i]=new double[seriesValues[i].length];
			dXValues[i]=new double[seriesValues[i].length];
			for (int k = 0; k < seriesValues[i].length; k++) {
				dYValues[i][k]=seriesValues[i][k].getY();
				dXValues[i][k]=seriesValues[i][k].getX();
			}
		}
		return getOverlayChart(sTitle,
				dYValues,
				dXValues,
				seriesLabels,
				seriesColors,
				yLabel,
				xLabel,
				bDisplayStats);
	}
	//------------------------------------------------------------------------------------------------
	public static JFreeChart getOverlayChart(String sTitle,
										   double[][] dYValues,
										   double[][] dXValues,
											 String[] seriesLabels,
											 Color[] seriesColors,
										   String yLabel,
										   String xLabel,
										   boolean bDisplayStats) {
		int nSeries = dYValues.length;
		// Both bounds start at 0, so the span always includes 0, e.g. x values from 20 to 80 give
		// dMinX 0 and dMaxX 80. The upper bound becomes the domain axis maximum, and both bounds
		// set where the stat lines start and end.
		double dMaxX = 0;
		double dMinX = 0;
		
		// These checks run only when the JVM has assertions enabled; otherwise a short label or
		// color array fails later with an index error.
		assert (seriesLabels.length >= nSeries) : "You are missing labels for some of your series!! All labels must have a name";
		assert (seriesColors == null) || (seriesColors.length >= nSeries) : "You are missing Color definition for some of your series!! All series must have a Color!";
		
		// Create the data plot
		XYPlot plot = new XYPlot();
		plot.setBackgroundPaint(Color.WHITE);
		XYSeries[] mySeries = new XYSeries[nSeries];
		XYSeriesCollection datasetArea = new XYSeriesCollection();
		XYSeriesCollection datasetLine = new XYSeriesCollection();
		for (int s = 0; s < nSeries; s++) {
			int nYdata = dYValues[s].length;
			// A missing x row is generated as i*100/n and stored back into the caller's array,
			// e.g. four values give 0, 25, 50, 75. This never reaches 100, unlike the
			// detailed-flow spacing. An empty series skips the loop, so the division is never
			// made.
			if (dXValues[s] == null) {
				dXValues[s] = new double[nYdata];
				for (int i = 0; i < nYdata; i++)
					dXValues[s][i] = Utils.safeDivision(i*100.0 , nYdata);
			}
			
			assert (dYValues[s].length == dXValues[s].length) : "Series '" + s+ "' has different number of x and y values. Series must have identical lengths!";
				
			mySeries[s] = new XYSeries(seriesLabels[s]);
			for (int y = 0; y < dYValues[s].length; y++)
				mySeries[s].add(dXValues[s][y], dYValues[s][y]);
			datasetArea.addSeries(mySeries[s]);

			dMaxX = Math.max(dMaxX, Utils.getMaximum(dXValues[s]));
			dMinX = Math.min(dMinX, Utils.getMinimum(dXValues[s]));
		}
		ValueAxis domain1 = new NumberAxis(xLabel);
		domain1.setUpperBound(dMaxX);
		ValueAxis range1 = new NumberAxis(yLabel);
		plot.setDomainAxis(0, domain1);
		plot.setRangeAxis(0, range1);
		XYItemRenderer rendererLine = new StandardXYItemRenderer(StandardXYItemRenderer.SHAPES_AND_LINES);
		if (bDisplayStats) {
			XYSeries serieMean = new XYSeries("Mean");
			XYSeries serieMeanPlus = new XYSeries("Mean + STD");
			XYSeries serieMeanMinus = new XYSeries("Mean - STD");
			
			// The stat lines are computed only from the first series, whatever the number of
			// series.
			double media = Utils.getAverage(dYValues[0]);
			double desv = Utils.getStandardDeviation(dYValues[0]);
			
			serieMean.add(dMinX, media);
			serieMean.add(dMaxX, media);
			
			serieMeanPlus.add(dMinX, media + desv);
			serieMeanPlus.add(dMaxX, media + desv);
			
			serieMeanMinus.add(dMinX, media - desv);
			serieMeanMinus.add(dMaxX, media - desv);
			
			datasetLine.addSeries(serieMean);
			datasetLine.addSeries(serieMeanPlus);
			datasetLine.addSeries(serieMeanMinus);
		}
		// Dataset 0 is the line dataset even when it holds no series, so callers can add lines to
		// it later by index 0.
		plot.setDataset(0, datasetLine);
		plot.setRenderer(0, rendererLine);
		// The secondary axes are hidden, and both datasets are mapped to axis 0, so every series
		// shares the visible axis pair.
		ValueAxis domain2 = new NumberAxis();
		domain2.setVisible(false);
		ValueAxis range2 = new NumberAxis();
		range2.setVisible(false);
		plot.setDomainAxis(1, domain2);
		plot.setRangeAxis(1, range2);
		plot.mapDatasetToDomainAxis(0, 0);
		plot.mapDatasetToRangeAxis(0, 0);
		XYItemRenderer rendererArea = new XYAreaRenderer(XYAreaRenderer.AREA);
		if (seriesColors != null) {
			for (int i = 0; i < nSeries; i++)
				rendererArea.setSeriesPaint(i, seriesColors[i]);
		}
		plot.setDataset(1, datasetArea);
		plot.setRenderer(1, rendererArea);
		plot.mapDatasetToDomainAxis(1, 0);
		plot.mapDatasetToRangeAxis(1, 0);
		
		return new JFreeChart(sTitle, JFreeChart.DEFAULT_TITLE_FONT, plot, true);
	}
	public static void addSeriesToOverlayChart(JFreeChart myChart, Point2D[] dSeriesValues, int nDataset, String seriesLabel, Color seriesColor) {
		XYPlot myplot = myChart.getXYPlot();
		// The method returns without changes when the index is greater than the dataset count or
		// the slot holds no dataset. Any dataset that is not an XYSeriesCollection fails the cast.
		if(nDataset>myplot.getDatasetCount())
			return;
		XYSeriesCollection datasetStat = (XYSeriesCollection) myplot.getDataset(nDataset);
		
		if(datasetStat==null)
			return;
		assert (datasetStat.getSeriesIndex(seriesLabel) == -1) : "Why are you adding series '"+nDataset+"' again??";
		
		XYSeries newSeries = new XYSeries(seriesLabel);
		for(Point2D dSeriesValue:dSeriesValues)
			newSeries.add(dSeriesValue.getX(), dSeriesValue.getY());
		
		
		datasetStat.addSeries(newSeries);
		myplot.setDataset(nDataset, datasetStat);
		// The new series' index in the collection is looked up by label so that only that series
		// is recolored. A null color keeps the renderer's default paint, which is what the chart
		// builder above relies on.
		int nLastSeries = datasetStat.getSeriesIndex(seriesLabel);
		if (nLastSeries != -1 && seriesColor!=null) {
			XYItemRenderer rendererLine = myplot.getRendererForDataset(datasetStat);
			rendererLine.setSeriesPaint(nLastSeries, seriesColor);
			myplot.setRenderer(nDataset, rendererLine);
		}
		myplot.setDataset(nDataset, datasetStat);
	}
	
	public void windowClosing(WindowEvent event) {
		// Closing disposes only this window; the other listener methods do nothing.
		if (event.getWindow() == this) {
			dispose();
		}
	}

	public void windowClosed(WindowEvent e) {
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}
	private Image getDeepEditIconImage() {
		try {
			// Any failure while loading the icon is printed to standard output and yields null, so
			// the constructor then sets no icon.
			URL imageURL = getClass().getResource("/images/DEfavicon.png");
			Image tmpImg = Toolkit.getDefaultToolkit().getImage(imageURL);
			return tmpImg;
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return null;
		}
	}

}
