/*
 * Builds a bar chart from the given names and values and sets its value range from the data, so
 * the axis always includes zero and there is room above the top bar. The titulo argument goes into
 * the chart, while the window title stays fixed. Pressing EXIT closes the frame.
 */
package de.braretro;

import com.objectplanet.chart.BarChart;

import java.awt.Button;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

//----------------------------------------------------------------
// Bar chart of one series (the bar twin of TPPieFrame): dim bars named barName with heights barValue.
class TPBarFrame extends JFrame implements KeyListener, ActionListener {
	protected Font TextDialogFont = DeepEdit.TextFont;
	protected FontMetrics TextDialogFontMetrics = getFontMetrics( TextDialogFont );

	/**
	 * dim is the number of bars the chart is created with; barName and barValue supply their
	 * labels and heights.
	 */
	TPBarFrame(String titulo, int dim, String [] barName, double [] barValue) {
		super("TP Graphic Options");
		setFont( TextDialogFont );

		BarChart myChart = new BarChart(dim);
		myChart.setSampleValues(0, barValue);
		// Clamping at 0 keeps zero inside the range: values {3, 5} give min 0, not 3.
		double min = Math.min(0, myChart.getMinValue(0));
		double max = myChart.getMaxValue(0);
		// headroom above the tallest bar
		double delta = 0.1*(max-min);
		myChart.setLowerRange(min);
		// Worked: values {-2, 8} give delta 1, lower range -2 and range max(2, 9) = 9; values {-4,
		// -1} give delta 0.3 and range max(4, 0.7) = 4.
		myChart.setRange(Math.max(Math.abs(min), Math.abs(max+delta)));
		myChart.setTitle(titulo);
		myChart.setSampleLabels(barName);
		myChart.setMultiSeriesOn(false);
		myChart.setBarWidth(0.6);
		myChart.setTitleOn(true);
		myChart.setLegendOn(false);
		myChart.setFloatingOnLegendOn(true);
		myChart.setValueLabelsOn(true);
		myChart.setRangeLabelsOn(true);
		myChart.setMultiColorOn(true);
		myChart.setBarLabelsOn(true);
		myChart.setSampleDecimalCount(0,2);
		myChart.setGridLinesOn(true);
		myChart.setGridColor(Color.gray);
		myChart.setBarLabelStyle(1);
		myChart.setPreferredSize(600, 300);
		add("Center", myChart);

		Button button2 = new Button("      EXIT     ");
		button2.setActionCommand("Cancel");
		button2.addActionListener(this);
		add("South", button2);

		// pack sizes the frame from the chart's preferred 600 by 300 plus the button row.
		pack();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	}

	public void keyPressed(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
		{
			setVisible(false);
			dispose();
		}
	}

	public void keyReleased(KeyEvent event) {}

	public void keyTyped(KeyEvent event) {}

	public void actionPerformed(ActionEvent ev) {
		// EXIT is the frame's only Button, so any button event disposes it.
		if(ev.getSource() instanceof Button) dispose();
	}
}
