/*
 * Builds and shows a window holding a single-series line chart of the given values, labelled by
 * the given names, with an exit button that disposes the window. The constructor does all the
 * setup and makes the frame visible, so creating an instance is enough to display it. The static
 * strformat helper pads strings on the right with spaces.
 */
package de.braretro;

import com.objectplanet.chart.LineChart;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

// Ventana con grafico de lineas para la salida de PLP

class PLPLineGFrame extends Frame
		implements KeyListener, ActionListener {




	protected Font TextDialogFont;
	protected FontMetrics TextDialogFontMetrics;


	/**
	 * Dim must be the number of values in BarValue and labels in BarName, since the chart is
	 * created with one series of Dim samples.
	 */
	PLPLineGFrame(String titulo, int Dim , String SeriesName , String[] BarName , double[] BarValue ){
		super("Salida Gráfica de PLP");
		int j=0, i=0;

		setBackground(SystemColor.control);
		TextDialogFont = DeepEdit.TextFont;
		TextDialogFontMetrics =  getFontMetrics(TextDialogFont);
		setFont(TextDialogFont);
		/* crear el grafico */

		LineChart myChart= new LineChart( 1, Dim, 500.0);
		myChart.setSampleValues(0,BarValue);

		// The upper range is the larger of the absolute minimum and the maximum plus 10% of the
		// span. For example, min 2 and max 12 give 12+1=13 against 2, so 13; min -20 and max 10
		// give 10+3=13 against 20, so 20.
		double rango = Math.max( Math.abs( myChart.getMinValue(0)) ,Math.abs(myChart.getMaxValue(0) + .1 * ( myChart.getMaxValue(0) - myChart.getMinValue(0))));
		myChart.setLowerRange( myChart.getMinValue(0) );
		myChart.setRange( rango );


		myChart.setRangeLabelsOn( true );
		myChart.setTitle( titulo);
		myChart.setSampleLabels( BarName );
		myChart.setSeriesLabel(0,SeriesName);

		myChart.setPreferredSize(600, 300);
		myChart.setTitleOn( true );
		myChart.setLegendOn( true );
		myChart.setValueLinesOn( true );

		myChart.setRangeAdjusterOn( 0, true);
		myChart.setRangeAdjusterOn(1, true);
		myChart.setSampleLabelsOn( true);
		myChart.setGridLinesOn( true);
		myChart.setGridColor( Color.gray);
		myChart.setValueLinesOn( true);
		myChart.setSampleScrollerOn( true);
		myChart.setAutoLabelSpacingOn( true);
		myChart.setSampleDecimalCount( 0, 1);

		add("Center",myChart);
		Button button2 = new Button("      EXIT     ");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);
		add("South",button2);

		pack();
		setVisible(true);
	}




	/**
	 * Escape hides and then disposes the frame, closing it the same way the exit button does.
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyCode()==KeyEvent.VK_ESCAPE) {
			setVisible(false);
			dispose();
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}



	/**
	 * Any button event disposes the window, whatever its action command, so the "Cancel" command
	 * set on the exit button is not checked here.
	 */
	public void actionPerformed(ActionEvent ev){
		Object obj = ev.getSource();
		String label = ev.getActionCommand();
		if(obj instanceof Button){
			this.dispose();
		}
	}


	/**
	 * Pads cad with trailing spaces until it is ltot long; longer strings come back unchanged,
	 * e.g. ("ab",5) gives "ab   " and ("abcdef",3) gives "abcdef".
	 */
	public static String strformat(String cad, int ltot)
	{
		String cadmod= cad;
		int i;
		if (cad.length()<ltot)
		{
			for (i=cad.length();i<ltot;i++)
				cadmod=cadmod+ " ";
		}
		return cadmod;
	}




}
