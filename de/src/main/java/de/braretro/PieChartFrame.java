/*
 * Shows a 3D pie chart in a closable window, with one slice per column of a two-dimensional value
 * matrix and a comment label underneath. The constructor stores the data and creates the chart,
 * then calls actualizar to turn the matrix into slice values and style the chart before wrapping
 * it in panels. actualizar can be called again later to redraw with new data. When postfix equals
 * "MWh", each slice is the sum of its column over all rows; otherwise only the last row is used.
 * Any action event disposes the frame.
 */
package de.braretro;

import com.objectplanet.chart.Chart;
import com.objectplanet.chart.NonFlickerPanel;
import com.objectplanet.chart.PieChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.UIManager;

public class PieChartFrame extends JFrame implements ActionListener {
	public String comentario;
	public double [][]valor; //Valor[x][y] x la variable , y la columna
	public double []dvalor; //Valor reducido a variable
	public String []leyenda;
	public String titulo; 
	public PieChart chart;
	/**
	 * Unit text for value labels, which also selects the reduction mode in actualizar. The
	 * constructor calls actualizar before any caller can assign this field, so the first drawing
	 * always uses the last row.
	 */
	public String postfix=" ";

	 public PieChartFrame(String ttitulo,double vvalor[][], String lleyenda[], String ccomentario) {
		super(ttitulo);
		valor=vvalor;
		leyenda=lleyenda;
		comentario=ccomentario;
		titulo=ttitulo;
		// dvalor is sized once, from the first row. Later actualizar calls reuse it, so any new
		// matrix needs the same column count or its loops index past the end.
		dvalor=new double[valor[0].length];
		chart = new PieChart();
		// chart must already exist here, because actualizar configures it directly.
		actualizar(vvalor,ccomentario);
		NonFlickerPanel p = new NonFlickerPanel(new BorderLayout());
		p.add("Center", chart);
		Panel f=new Panel();
		f.setLayout(new BorderLayout());
		f.add(p,"Center");
		f.add(new java.awt.Label(comentario),"South");
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
		add(f);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocation(200, 50);
		setSize(350,250);
		
		
	}
	 
	/**
	 * Closes the frame on any action.
	 * 
	 * @param ev
	 *            the action event.
	 */
	public void actionPerformed(final ActionEvent ev) {
		dispose();
	}
	public void actualizar(double vvalor[][], String ccomentario){
		int i,j;
		valor=vvalor;
		comentario=ccomentario;
		// dvalor is reused between calls, so it is zeroed before accumulating.
		for(i=0;i<dvalor.length;i++)dvalor[i]=0.0;
		if (postfix.equals("MWh")){
			// Example: for {{1,2},{3,4}}, "MWh" gives slices {4,6}; any other postfix gives {3,4}.
			for(i=0;i<valor.length;i++){
				for(j=0;j<valor[0].length;j++)dvalor[j]=dvalor[j]+Double.valueOf(valor[i][j]); // Si se suma el acumulado
			}
		}
		else{
			for(j=0;j<valor[0].length;j++)dvalor[j]=dvalor[j]+Double.valueOf(valor[valor.length-1][j]);// Si es el ultimo valor solo
		}
		// This edits the caller's legend array in place, adding a line break to each entry on
		// every call.
		for(j=0;j<valor[0].length;j++)leyenda[j]=leyenda[j]+"\n";
		int [][]pig=new int[valor[0].length][3];
		int aux_alfa=0;
		pig=MMTool.colores(valor[0].length);
		Color sampleColors[] = new Color[valor[0].length];
		// Each row of the colour table holds red, green and blue components, one row per slice.
		for(j=0;j<valor[0].length;j++)sampleColors[j]=new Color (pig[j][0],pig[j][1],pig[j][2]);
		
		//-------------------
		// Title
		//-------------------
		chart.setTitleOn(true);
		chart.setTitle(titulo);
		chart.setFont("titleFont", new Font("Verdana",Font.PLAIN,20));
		//-------------
		// Slice data
		//-------------
		chart.setSampleCount(dvalor.length);
		chart.setSampleColors(sampleColors);
		chart.setSampleValues(0, dvalor);
		
	
		chart.setSampleLabels(leyenda);
		chart.setSampleLabelsOn(true);
		chart.setSampleLabelStyle(1);
		
		chart.setValueLabelsOn(true);
		chart.setValueLabelStyle(1);
		// Value labels show the unit after the number, followed by a line break.
		chart.setLabel("valueLabelPostfix", " "+postfix+"\n");
		
		chart.setPercentLabelsOn(true);
		chart.setPercentLabelStyle(1);
		
		chart.setSliceSeperatorOn(false);
		chart.setFont("insideLabelFont",new Font("Verdana",Font.BOLD,12));
		chart.setSelectionStyle(2);
		chart.setSliceSeperatorColor(Color.black);
		
		chart.setDepth(0.3);
		chart.setFont(new Font("Verdana",Font.PLAIN,12));
		chart.set3DModeOn(true);
		
		chart.setBackground(Color.white);
	}
	
	public Chart getChart(){
		return chart;
	}


}
