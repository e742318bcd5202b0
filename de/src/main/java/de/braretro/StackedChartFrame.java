package de.braretro;

import com.objectplanet.chart.Chart;
import com.objectplanet.chart.LineChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;

import javax.swing.JFrame;

/**
 * Frame that draws valor3[sample][actor][state] summed over the actors as stacked series: the
 * first line is state 0, each next line adds the next state on top (the chart library draws
 * lines, so the stack shows as cumulative lines). Optional lines: the first-date capacity valor2b
 * (fann), the credibility index valor (cred, in %), and the sample indicefecha marked as today
 * (fa).
 */
public class StackedChartFrame extends JFrame {

	public String comentario;
	public Label lcomentario;
	public double[][][] valor3;
	/** credibility index per sample (column 0), drawn when cred */
	public double[][] valor;
	/** capacity at the first date per sample (column 0), drawn when fann */
	public double[][] valor2b;
	public String[] leyenda;
	public String titulo;
	public String[] ejex;
	public String etiquetaejex;
	public String etiquetaejey;
	public boolean fa = false, fann = false, cred = false;
	/** index of today's sample, marked when fa */
	public int indicefecha = -1;
	public LineChart chart;
	public Panel f;

	public StackedChartFrame(String ttitulo, double[][][] vvalor, String[] lleyenda, String ccomentario, String[] eejex,
			String eetiquetaejex, String eetiquetaejey) {
		super(ttitulo);
		titulo = ttitulo;
		leyenda = lleyenda;
		ejex = eejex;
		etiquetaejex = eetiquetaejex;
		etiquetaejey = eetiquetaejey;
		comentario = ccomentario;
		lcomentario = new Label(comentario);
		// f is still null here, so actualizar only builds the chart, and it is added to the panel
		// below.
		actualizar(vvalor, ccomentario);
		f = new Panel();
		f.setLayout(new BorderLayout());
		f.add(chart, BorderLayout.CENTER);
		f.add(lcomentario, BorderLayout.SOUTH);
		this.add(f);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setLocation(450, 50);
		this.setSize(350, 250);
	}

	/**
	 * Rebuilds the chart from vvalor; unidad is the unit of the credibility index line. The
	 * series: one cumulative line per state, then the first-date capacity and the index.
	 */
	public void actualizar(double[][][] vvalor, String unidad) {
		valor3 = vvalor;
		int ns = valor3.length;
		// valor3[0] must hold at least one actor, and every actor is read with this state count.
		int nst = ns == 0 ? 0 : valor3[0][0].length;
		// fann, cred, valor2b and valor must be set before calling, or their lines are left out.
		// valor2b and valor need ns rows.
		int nseries = nst + (fann && valor2b != null ? 1 : 0) + (cred && valor != null ? 1 : 0);
		String[] labels = new String[nseries];
		double[][] series = new double[nseries][ns];
		for (int i = 0; i < ns; i++) {
			// acc is not reset per state, so series k holds states 0 to k summed over actors. For
			// example, actors {1,2} and {3,4} give 4, then 10.
			double acc = 0;
			for (int k = 0; k < nst; k++) {
				for (int a = 0; a < valor3[i].length; a++) acc += valor3[i][a][k];
				series[k][i] = acc;
			}
		}
		// Missing legend names fall back to the state index.
		for (int k = 0; k < nst; k++) labels[k] = k < leyenda.length ? leyenda[k] : "" + k;
		int next = nst;
		if (fann && valor2b != null) {
			labels[next] = "First date";
			for (int i = 0; i < ns; i++) series[next][i] = valor2b[i][0];
			next++;
		}
		if (cred && valor != null) {
			labels[next] = "Credibility Index [" + unidad + "]";
			for (int i = 0; i < ns; i++) series[next][i] = valor[i][0];
		}
		String[] x = new String[ns];
		for (int i = 0; i < ns; i++) {
			x[i] = i < ejex.length ? ejex[i] : "";
			if (fa && i == indicefecha) x[i] = x[i] + " (today)";
		}
		double max = 0;
		for (double[] s : series) for (double v : s) max = Math.max(max, v);

		lcomentario.setText(comentario);
		LineChart old = chart;
		// The range top sits 10% above the highest value, or 1 when nothing is above zero.
		chart = new LineChart(nseries, ns, max > 0 ? max * 1.1 : 1);
		chart.setTitleOn(true);
		chart.setTitle(titulo);
		int[][] pig = MMTool.colores(Math.max(1, nseries));
		Color[] colors = new Color[nseries];
		for (int k = 0; k < nseries; k++) {
			chart.setSampleValues(k, series[k]);
			chart.setConnectedLinesOn(k, true);
			colors[k] = new Color(pig[k][0], pig[k][1], pig[k][2]);
		}
		chart.setSampleColors(colors);
		chart.setLegendOn(true);
		chart.setLegendLabels(labels);
		chart.setLegendPosition(3);
		chart.setFont(new Font("Verdana", Font.PLAIN, 12));
		chart.setSampleLabels(x);
		chart.setLabel("rangeAxisLabel", etiquetaejey);
		chart.setLabel("sampleAxisLabel", etiquetaejex);
		chart.setSampleLabelsOn(true);
		chart.setAutoLabelSpacingOn(true);
		chart.setValueLabelsOn(-1, true);
		chart.setBackground(Color.white);
		// On a later refresh, the old chart is swapped out of the panel for the new one.
		if (f != null) {
			f.remove(old);
			f.add(chart, BorderLayout.CENTER);
			f.validate();
			f.repaint();
		}
	}

	public Chart getChart() {
		return chart;
	}
}
