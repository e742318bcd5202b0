/*
 * Window that draws one series of values as a 3D bar chart, with a scrollable sample axis, range
 * adjusters and value labels, and shows itself as soon as it is built. The constructor sets the
 * value axis from the data so that bars and their labels fit. The EXIT button disposes the window,
 * and keyPressed does the same on Escape. strformat is a separate static helper that pads text
 * with spaces.
 */
package de.braretro;

import com.objectplanet.chart.BarChart;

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

class PLPBarFrame extends Frame implements KeyListener, ActionListener {

protected Font TextDialogFont;
protected FontMetrics TextDialogFontMetrics;

PLPBarFrame(String titulo, int Dim, String SeriesName, String[] BarName, double[] BarValue){

super("Salida Gráfica de PLP");

int j=0;
int i=0;
double min=0;
double max=0;
double delta=0;
double rango=0;

	setBackground(SystemColor.control);
	TextDialogFont = DeepEdit.TextFont;
	TextDialogFontMetrics = getFontMetrics(TextDialogFont);
	setFont(TextDialogFont);
    // Dim is the sample count given to BarChart; the values and labels below fill those samples.
    BarChart myChart = new BarChart(Dim);
// La dimension es cuantas muestras se hacen sobre el eje x


    myChart.setSampleValues(0,BarValue);
    min=myChart.getMinValue(0);
    max=myChart.getMaxValue(0);
    // The lower end is min or 0, whichever is smaller; the upper end is the larger of |min| and
    // max plus 10% of the spread. For example, values from 2 to 12 give delta 1, rango 13 and a
    // lower end of 0.
    delta=0.1*(max-min);
    rango=Math.max(Math.abs(myChart.getMinValue(0)),
    						  Math.abs(myChart.getMaxValue(0)+delta));
    myChart.setLowerRange(Math.min(min, 0));
    myChart.setRange(rango);
    myChart.setRangeLabelsOn(true);
    myChart.setTitle(titulo);
	myChart.setSampleLabels(BarName);
    myChart.setSeriesLabel(0,SeriesName);
    myChart.setMultiSeriesOn(false);
    myChart.setBarWidth(0.6);

    myChart.set3DModeOn(true);
    myChart.set3DDepth(7);
	myChart.setTitleOn(true);
	myChart.setLegendOn(false);
	myChart.setFloatingOnLegendOn(true);
    myChart.setValueLabelsOn(true);
	myChart.setSampleScrollerOn(true);
    myChart.setRangeAdjusterOn(0,true);
	myChart.setRangeAdjusterOn(1,true);
    myChart.setRangeLabelsOn(true);
    myChart.setMultiColorOn(true);
    myChart.setBarLabelsOn(true);
    myChart.setSampleDecimalCount(0,1);
    myChart.setGridLinesOn(true);
    myChart.setGridColor(Color.gray);
    myChart.setValueLinesOn(true);
    myChart.setBarLabelStyle(1);
    myChart.setPreferredSize(600,300);
    add("Center",myChart);

    // Any button click disposes the frame; the action command set here is never checked.
    Button button2 = new Button("      EXIT     ");
	button2.setActionCommand("Cancel");
	button2.addActionListener(this);
    add("South",button2);
	pack(); 
	setVisible(true);

}

// ================================================================== 
public void keyPressed(KeyEvent event){
	if (event.getKeyCode() == KeyEvent.VK_ESCAPE){
		setVisible(false);
		dispose();
	}
}
	
public void keyReleased(KeyEvent event) {}    
public void keyTyped(KeyEvent event) {}
// Handle the pressing of the actionButton. ------------------------------
public void actionPerformed(ActionEvent ev){
   Object obj = ev.getSource();
   String cmd = ev.getActionCommand();
   if (obj instanceof Button){
       dispose();
   }
} 
// ------------------------------------------------------------------------
// ====================strformat====================
// Añade espacios en blanco a la derecha de una cadena
// hasta ajustar el largo de la cadena resultante a ltot caracteres
public static String strformat(String cad, int ltot){
// Longer or equal strings come back unchanged; for example, ("ab",4) gives "ab" followed by two
// spaces.
String cadmod=cad;
int i=0;
	if (cad.length() < ltot)
		for (i=cad.length(); i<ltot; i++) cadmod=cadmod+" ";
	return cadmod;
}
// ---------------------------------------------------------------------




} //Ends Class PLPBarFrame
