/*
 * Shows a table of series as a line chart in a frame, with a comment label underneath. The
 * constructor stores the titles, labels and data, sizes the working arrays from the first data
 * set, and calls actualizar to build the chart before placing it in a panel. actualizar can be
 * called again later with new data. Each call builds a fresh LineChart and swaps it into the
 * panel. The public flags prom and de_2, together with the promedio and desvest arrays, decide how
 * many series are drawn per data column. Each row of the data is one sample on the x axis, and
 * each column is one series.
 */
package de.braretro;

import com.objectplanet.chart.Chart;
import com.objectplanet.chart.LineChart;
import com.objectplanet.chart.NonFlickerPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class StripChartFrame extends JFrame implements ActionListener {

	public String comentario;
	public Label lcomentario;
	/**
	 * Rows are samples and columns are series; it must have at least one row, because the
	 * constructor reads valor[0].
	 */
	public double [][] valor;
	public double [][][] valor3;
	/**
	 * Arrays passed to the chart. They are allocated once, in the constructor, at the shape of the
	 * first data set, so later calls to actualizar need data with no more rows or columns than
	 * that.
	 */
	public double [][] dvalor; //para dibujar
	public double [][][] dvalor3;
	public String[] leyenda;
	public String titulo;
	public String [] ejex;
	public String etiquetaejex;
	public String etiquetaejey;
	public double[][] promedio;
	public double[][] dpromedio;
	public double[][] desvestarriba;
	public double[][] ddesvestarriba;
	public double[][] desvestabajo;
	public double[][] ddesvestabajo;
	/**
	 * When set, each column also gets a series from promedio, which then must be filled before
	 * actualizar runs.
	 */
	public boolean prom=false;
	/**
	 * When set, each column also gets upper and lower series from desvestarriba and desvestabajo,
	 * which then must be filled before actualizar runs.
	 */
	public boolean de_2=false;
	/**
	 * When true, a raw value of exactly 0 is drawn as NaN so that the line breaks there. This only
	 * applies when prom and de_2 are both false.
	 */
	boolean eliminaceros=false;
	public LineChart chart;
	public NonFlickerPanel p;
	public Panel f;
	/**
	 * Optional bounds for the range axis. When maxext is given, its largest entry replaces the
	 * data maximum. When minext is given, its smallest entry replaces the lower bound of 0.
	 */
	public double[] maxext, minext;

	public StripChartFrame(String ttitulo, double [][] vvalor, String[] lleyenda, String ccomentario, String[] eejex, String eetiquetaejex,
			String eetiquetaejey ){
		super(ttitulo);
		
		ejex =  eejex;
		etiquetaejex = eetiquetaejex;
		etiquetaejey = eetiquetaejey;
		valor = vvalor;
		leyenda = lleyenda;
		comentario= ccomentario;
		titulo=ttitulo;
		
		dvalor = new double [valor.length][valor[0].length];
		dpromedio =  new double [valor.length][valor[0].length];
		ddesvestabajo =  new double [valor.length][valor[0].length];
		ddesvestarriba =  new double [valor.length][valor[0].length];
		

		// The label must exist before actualizar runs, since actualizar sets its text.
		lcomentario = new Label(comentario);

		// f is still null here, so actualizar only builds the chart; the lines below add it to the
		// panel.
		actualizar(vvalor, ccomentario);

        f= new Panel();
        f.setLayout(new BorderLayout());
        f.add(chart, BorderLayout.CENTER);
        f.add(lcomentario, BorderLayout.SOUTH);

		try { 
		  UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName()); 
		}
		catch (Exception e) {}
		this.add(f);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setLocation(450, 50);
		this.setSize(350,250);
	}
	/**
	 * Any action event delivered to this frame closes it.
	 */
	public void actionPerformed(ActionEvent ev){
		dispose();
	}  

	/**
	 * Rebuilds the chart from vvalor and the current flags, then puts it into the panel if the
	 * panel already exists.
	 */
	public void actualizar(double [][] vvalor, String ccomentario){
		int i; //índice de bloques
		int j;

		double auxmax=0, auxmin=100000000;

		valor = vvalor;

		comentario = ccomentario; 
		lcomentario.setText(comentario); 
		// A new LineChart is made on every call; a frame already showing has the old one in
		// panel f replaced by it.
		if (f != null && chart != null) f.remove(chart);
		chart=null;
	    chart = new LineChart();
	    chart.setTitleOn(true);
	    chart.setTitle(titulo);
		// One sample for each row of valor. The series count set below depends on the mode.
		chart.setSampleCount(valor.length);
		
		int[][] pig =new int[dvalor[0].length][3];
		// Gives one colour triple per column. Every series derived from column i reuses colour i.
		pig=MMTool.colores(dvalor[0].length);	
		 
		Color[] sampleColors ;
		
		if(prom==false){
			if(de_2==false){
				//dibuja datos brutos
				chart.setSeriesCount(dvalor[0].length);

				int[] discontinuidades = new int[valor[0].length];
				for (i=0; i<valor.length;i++){
					for(j=0; j<valor[0].length;j++){
						if (eliminaceros) {
							//cuando son perdidos hay un cero, pero se debe dibujar como NaN para que se breque la linea
							if (valor[i][j]==0){
								dvalor[i][j]=Double.NaN;
								discontinuidades[j]++;
							}
							else
								dvalor[i][j]=valor[i][j];
						}else{
							dvalor[i][j]=valor[i][j];
						}
						auxmax = Math.max(dvalor[i][j], auxmax);
						auxmin = Math.min(dvalor[i][j], auxmin);
					}
				}
				
				// discontinuidades is indexed by column, so leyenda needs an entry for every
				// column that had a zero.
				for (i=0; i<discontinuidades.length;i++){
					if (discontinuidades[i] != 0)
						System.out.println("Reservoir " +leyenda[i]+ " has " + discontinuidades[i] + " points in MMS database.");
				}
					

				sampleColors = new Color[dvalor[0].length];

				for(i=0; i<dvalor[0].length;i++){
					sampleColors[i]=new Color(pig[i][0],pig[i][1],pig[i][2]);	
					chart.setSampleValues(i,getColumn(dvalor,i));
				}
			}
			else { //no hay promedio, pero es 2o de desvest
				//three times more data series should be generated
				
				chart.setSeriesCount(dvalor[0].length*3);
				sampleColors = new Color[dvalor[0].length*3];
				
				for (i=0; i<valor.length;i++){
					for(j=0; j<valor[0].length;j++){
						dvalor[i][j]=Double.valueOf(valor[i][j]);
						ddesvestarriba[i][j]=Double.valueOf(desvestarriba[i][j]);
						ddesvestabajo[i][j]=Double.valueOf(desvestabajo[i][j]);
						auxmax = Math.max(dvalor[i][j], auxmax);
						auxmin = Math.min(dvalor[i][j], auxmin);
					}
				}
				for(i=0; i<dvalor[0].length;i++){
					sampleColors[i]=new Color(pig[i][0],pig[i][1],pig[i][2]);
					sampleColors[i+dvalor[0].length]=sampleColors[i];
					sampleColors[i+2*dvalor[0].length]=sampleColors[i];
					
					chart.setSampleValues(i,getColumn(dvalor,i));
					chart.setSampleValues(i+dvalor[0].length,getColumn(ddesvestarriba,i));					
					chart.setSampleValues(i+2*dvalor[0].length,getColumn(ddesvestabajo,i));					
				}
			}
		}else{ //promedio
			if(de_2==false){
				// The average of column i becomes series i+n and is drawn 4 pixels wide so that it
				// stands out from the raw line.
				chart.setSeriesCount(dvalor[0].length*2);
				//twice the data series
				sampleColors = new Color[dvalor[0].length*2];
				for (i=0; i<valor.length;i++){
					for(j=0; j<valor[0].length;j++){
						dvalor[i][j]=Double.valueOf((valor[i][j]));
						dpromedio[i][j]=Double.valueOf(promedio[i][j]);
						auxmax = Math.max(dvalor[i][j], auxmax);
						auxmin = Math.min(dvalor[i][j], auxmin);
					}
				}
				for(i=0; i<dvalor[0].length;i++){
					sampleColors[i]=new Color(pig[i][0],pig[i][1],pig[i][2]);
					sampleColors[i+dvalor[0].length]=sampleColors[i];	
					chart.setSampleValues(i,getColumn(dvalor,i));
					chart.setSampleValues(i+dvalor[0].length,getColumn(dpromedio,i));
					chart.setLineWidth(i+dvalor[0].length, 4);
				}
			}
			else{
				/* avg+1std.dev: desvestarriba 
				   avg: promedio
		           avg-1std.dev: desvestabajo */
				
				chart.setSeriesCount(dvalor[0].length*4);
				sampleColors = new Color[dvalor[0].length*4];
				
				for (i=0; i<valor.length;i++){
					for(j=0; j<valor[0].length;j++){
						dvalor[i][j]=Double.valueOf(valor[i][j]);
						dpromedio[i][j]=Double.valueOf(promedio[i][j]);
						ddesvestarriba[i][j]=Double.valueOf(desvestarriba[i][j]);
						ddesvestabajo[i][j]=Double.valueOf(desvestabajo[i][j]);
						auxmax = Math.max(dvalor[i][j], auxmax);
						auxmin = Math.min(dvalor[i][j], auxmin);
					}
				}
				for(i=0; i<dvalor[0].length;i++){
					sampleColors[i]=new Color(pig[i][0],pig[i][1],pig[i][2]);
					sampleColors[i+dvalor[0].length]=sampleColors[i];	
					sampleColors[i+2*dvalor[0].length]=sampleColors[i];
					sampleColors[i+3*dvalor[0].length]=sampleColors[i];	
					
					chart.setSampleValues(i,getColumn(dvalor,i));  //original
					
					chart.setSampleValues(i+dvalor[0].length,getColumn(ddesvestarriba,i)); //desv + 1
					chart.setLineWidth(i+dvalor[0].length,1);
					
					chart.setSampleValues(i+2*dvalor[0].length,getColumn(ddesvestabajo,i)); //desv - 1
					chart.setLineWidth(i+2*dvalor[0].length,1);
					
					chart.setSampleValues(i+3*dvalor[0].length,getColumn(dpromedio,i)); //promedio
					chart.setLineWidth(i+3*dvalor[0].length,4);
				}
	
			}
		}
		// The range axis starts at 0 whatever the data holds; only minext can move the lower
		// bound.
		auxmin = 0;
		
		if (maxext != null) {
			auxmax = maxext[0];
			for(i=0; i<maxext.length;i++){
					// For example, maxext {5, 9, 7} gives a top of 9, even if the data goes
					// higher.
					auxmax= Math.max(auxmax, (Double.valueOf(maxext[i])).doubleValue());
			}
		}
		if (minext != null) {
			auxmin = minext[0];
			for(i=0; i<minext.length;i++){
					auxmin= Math.min(auxmin, (Double.valueOf(minext[i])).doubleValue());
			}
		}

		chart.setRange(0, auxmax);
		chart.setLowerRange(0, auxmin);
		chart.setLegendOn(true);
		// Legend labels are per data column, so the extra band and average series share the labels
		// of their columns.
		chart.setLegendLabels(leyenda);

		chart.setFont(new Font("Verdana", Font.PLAIN, 12));
		chart.setSampleColors(sampleColors);

		chart.setLegendPosition(3);

		chart.setSampleLabels(ejex);
		chart.setLabel("rangeAxisLabel", etiquetaejey);
		chart.setLabel("sampleAxisLabel", etiquetaejex);
		chart.setSampleLabelsOn(true);
		chart.setSampleLabelsOn(true);
		chart.setAutoLabelSpacingOn(true);
		chart.setLabelAngle("rangeAxisLabelAngle", 270);
		chart.setLabelAngle("sampleLabelAngle", 270);

		chart.setSampleScrollerOn(true);

		chart.setRangeAdjusterOn(0, true);
		chart.setValueLabelsOn(-1, true);
		chart.setValueLabelStyle(2);

		chart.setBackground(Color.white);
		if (f != null) {
			// When a frame is already showing, the new chart goes where the old one was removed,
			// and validate re-lays out the panel so that it appears.
			f.add(chart, BorderLayout.CENTER);
			f.validate();
			f.repaint();
		}
	}
	/**
	 * Returns a particular column from a 2-D array.
	 */
	protected double[] getColumn(double[][] arreglo, int columna) {
		int l = arreglo.length;
		double[] ret = new double[l];
		for (int i = 0; i < l; i++){
			ret[i] = arreglo[i][columna];
		}
		return ret;
	}
	/**
	 * Returns the chart built by the last call to actualizar. A reference taken before a later
	 * call still points to the old chart, which is no longer in the panel.
	 */
	public Chart getChart(){
		return chart;
	}
	/**
	 * Returns a particular column from a 3-D array.
	 */
	protected double[] getColumn(double[][][] arreglo, int columna, int profundidad) {
		int l = arreglo.length;
		double[] ret = new double[l];
		for (int i = 0; i < l; i++){
			ret[i] = arreglo[i][columna][profundidad];
		}
		return ret;
	}

}
