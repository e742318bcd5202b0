/*
 * Shows a set of named values as a pie chart in a window with an exit button below it. The
 * constructor gives the chart the values as series 0 and the names as sample and series labels,
 * places chart and button in the frame, sizes and shows it. The button and the window close
 * dispose it, and keyPressed does so on Escape.
 */
package de.braretro;

import com.objectplanet.chart.PieChart;

import java.awt.Button;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JFrame;

//----------------------------------------------------------------
class TPPieFrame extends JFrame implements KeyListener, ActionListener {
	/**
	 * Field initializers run after the JFrame constructor, so getFontMetrics is called on an
	 * existing component.
	 */
	protected Font TextDialogFont = DeepEdit.TextFont;
	protected FontMetrics TextDialogFontMetrics = getFontMetrics( TextDialogFont );
	
	//---------------------------------------------
	TPPieFrame(String titulo, int dim, String [] sliceName, double [] sliceValue) {
		super("TP Graphic Options");
		setFont( TextDialogFont );

		//----------------------------------------------------------------------
		
		PieChart myChart;
		
		// dim goes to the PieChart constructor; sliceValue becomes series 0.
		myChart = new PieChart(dim);
		myChart.setSampleValues(0, sliceValue);

		myChart.setTitle(titulo);
		
		myChart.setSampleLabels(sliceName);
		myChart.setTitleOn(true);
			
		// The later setLegendOn(true) replaces this, so the legend is shown.
		myChart.setLegendOn(false);
		//muestra los porcentajes de cada pedazo
		myChart.setPercentLabelsOn(true);
		myChart.setSeriesLabels(sliceName);
		myChart.setFloatingOnLegendOn(true);
		myChart.setValueLabelsOn(true);
		//muestra series labels
	    myChart.setSeriesLabelsOn(true);
		//muestra etiquetas
		myChart.setSampleLabelsOn(true);
		myChart.setLegendOn(true);
		
		//define posicion de las etiquetas
		myChart.setSampleLabelStyle(0);
		//la misma de arriba para el porciento
		myChart.setPercentLabelStyle(0);
		
        myChart.setPreferredSize(600, 300);
        add("Center", myChart);        
        
        
		Button button2 = new Button("      EXIT     ");
        button2.setActionCommand("Cancel");
        button2.addActionListener(this);					

        add("South", button2);
        
        // pack sizes the frame around the chart's preferred 600 by 300 plus the button.
        pack();
        setVisible(true);
        // Set after setVisible, it still applies to later closes, which dispose the frame.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	
		//-----------------------------------------------------------------------
	}	        	        	             
	
	public void keyPressed(KeyEvent event)
	{
		if(event.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
                              setVisible(false);
				dispose();
				return;
			}
	}

	public void keyReleased(KeyEvent event)
	{
        }

	public void keyTyped(KeyEvent event)
	{
        }


    //  Opciones de botones o cambios de situacion de las variables
        public void actionPerformed(ActionEvent ev) {


                Object obj = ev.getSource();


                // Any button source disposes the frame; the exit button is the only one registered
                // here.
                if(obj instanceof Button)
                        dispose();
        }
}
