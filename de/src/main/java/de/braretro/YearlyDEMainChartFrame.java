/*
 * Displays charts from the com.objectplanet library inside a single window that holds a desktop
 * pane, with one internal frame per chart and an optional text panel under each chart. Static
 * factory methods build line, bar and pie charts from a series-by-sample data matrix. The line and
 * bar factories round the value range outward to a power of ten. The busbar helpers combine one of
 * those factories with addChart. Two toolbar buttons act on whichever internal frame is selected:
 * one writes its chart to a GIF file and one puts its image on the system clipboard, with this
 * object serving as the Transferable that supplies that image.
 */
package de.braretro;

import Acme.JPM.Encoders.GifEncoder;

import com.objectplanet.chart.BarChart;
import com.objectplanet.chart.Chart;
import com.objectplanet.chart.LineChart;
import com.objectplanet.chart.PieChart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JToolBar;

/**
 * Acts as the window, the listener for its own toolbar buttons, and the clipboard contents and
 * owner all at once.
 */
class YearlyDEMainChartFrame extends JFrame implements ActionListener, Transferable , ClipboardOwner{

  private DeepEdit myDE;

  /**
   * Static, so every instance shares one desktop pane, and each constructor call replaces it; the
   * chart lookup and addChart both go through this field.
   */
  private static JDesktopPane deskChartPanel;
  /**
   * Counts the charts added since the last construction and drives the cascade offset in addChart.
   */
  private static int frameCount;
  /**
   * Pixel step between cascaded internal frames.
   */
  private static int offX = 20, offY = 20;
  /**
   * Desktop layer that every chart frame is added to.
   */
  private static Integer layer = new Integer(1);
  /**
   * Image captured by the last clipboard copy, handed out by getTransferData for the image flavor.
   */
  private java.awt.Image lastClBdImg = null;
  /**
   * Text handed out for the string flavor.
   */
  private  java.lang.String lastSelChTitle = null;
  // buttons instances
  private static JButton b2GifF , b2ClipB;
  private static java.awt.datatransfer.Clipboard clip = null;  // for the clipboard copy

  /**
   * Created lazily by convert2GifF and then reused, so the dialog keeps its current directory
   * between saves.
   */
  private static JFileChooser chooser = null;

  /**
   * Builds the window: the desktop pane in the centre, the toolbar at the top, and a handle on the
   * system clipboard.
   */
  YearlyDEMainChartFrame(DeepEdit applet,java.lang.String wintitle) {
	super(wintitle);
	myDE=applet;
	this.setBounds(200,0,600,580);
	deskChartPanel=new JDesktopPane();
	getContentPane().setLayout(new java.awt.BorderLayout());
	getContentPane().add(deskChartPanel, "Center");
	// Resets the shared cascade counter, so the first chart of a new window starts at the top-left
	// corner.
	frameCount=0;
	// Closing hides and disposes the window, then sets myDE.frame.myMChartFrame to null so the
	// owner stops pointing at it.
	addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent event) {
		setVisible(false);
		dispose();
		myDE.frame.myMChartFrame=null;
      }
	});

	JToolBar toolBar = new JToolBar();
	b2GifF = new JButton("to Gif File");
	b2GifF.setToolTipText("Convert Selected Chart to a Gif File");
	b2GifF.addActionListener(this);
	b2ClipB = new JButton("to Clipboard");
	b2ClipB.setToolTipText("Copy Selected Chart to Clipboard");
	b2ClipB.addActionListener(this);
	toolBar.add(b2GifF);
	toolBar.add(b2ClipB);
	getContentPane().add(toolBar , "North");

	clip= Toolkit.getDefaultToolkit().getSystemClipboard();
	lastClBdImg = null;
	lastSelChTitle="";
    setIconImage(applet.getFrameIconImage());

  }

  /**
   * Wraps the chart in a resizable, closable, maximizable and iconifiable internal frame; when
   * infoSt is not null, a white bevelled text panel goes under the chart. It also shows the main
   * window if it is hidden.
   */
  public void addChart(java.lang.String inFrameTile,Chart pchart ,String infoSt) {
	JInternalFrame currF=new JInternalFrame(inFrameTile,true,true,true,true);
	JPanel infoPanel=null;

	if(infoSt!=null) {
		infoPanel=new JPanel();
		JTextArea infoArea=new JTextArea(infoSt);
		infoPanel.setBackground(Color.white);
		infoPanel.add(infoArea);
		infoPanel.setBorder(BorderFactory.createLoweredBevelBorder());
	}
	currF.getContentPane().setLayout(new java.awt.BorderLayout());
	currF.getContentPane().add("Center",pchart);
	if(infoPanel!=null) currF.getContentPane().add("South",infoPanel);
	// Cascades diagonally and wraps every ten charts: frameCount 3 gives (60,60), and frameCount
	// 10 goes back to (0,0).
	currF.setLocation(offX* (frameCount % 10),offY* (frameCount % 10));
	currF.pack();
	// Selecting the new frame makes it the target of the toolbar buttons; a veto is only printed,
	// and the chart is still added.
	try {
		currF.setSelected(true);	}
	catch (java.beans.PropertyVetoException e) {
		e.printStackTrace();
    }
	frameCount++;
	// The frame is sized by pack above before it joins the desktop, and is made visible last.
	deskChartPanel.add(currF,layer);
	checkVisible();
	currF.setVisible(true);
  }


  /**
   * Shows the outer frame only when it is hidden, so adding charts to a visible window does not
   * call setVisible again.
   */
  private void checkVisible() {
    if(!isVisible()) {
	  setVisible(true);
	}
  }

  // "Patterns" for Charting.
  public static LineChart makeDefLineChart(double data[][],java.lang.String[] seriesLabels,java.lang.String[] samplesLabels, java.lang.String[] graphLabels) {
	// data is indexed [series][sample] and needs at least one row, because data[0] sets the sample
	// count; seriesLabels needs one entry per row, and graphLabels gives the title, the
	// sample-axis label and the range-axis label in that order.
	LineChart chart = new LineChart(data.length,data[0].length,10.);
	double maxV = -Double.MAX_VALUE;
	double minV = Double.MAX_VALUE;
	int ix;
	for(ix = 0; ix < data.length; ix++) {
	  for(int jx = 0; jx< data[ix].length; jx++) {
		if(data[ix][jx] < minV) minV = data[ix][jx];
		if(data[ix][jx] > maxV) maxV = data[ix][jx];
	  }
	}
	// The sign of the product of the extremes picks the case: positive when both extremes share a
	// sign, negative when they straddle zero, and zero when one of them is exactly zero.
	double sign = minV*maxV;
	// Find the first power of 10 below the maxValue
        double floorENum=1;
   	// All positive: the axis starts at 0 and the maximum rounds up to a multiple of its leading
   	// power of ten, so min 5 and max 37 give floorENum 10 and a range of 0 to 40; all negative
   	// mirrors this, so -37 to -5 becomes -40 to 0.
   	if(sign > 0) {
	   if(maxV > 0){
		minV=0.;
        floorENum = Math.pow(10.0,Math.floor((Math.log(maxV)/Math.log(10.0))) );
        maxV = floorENum * Math.ceil(maxV/floorENum);
	  }
	  else {
		maxV = 0.;
        floorENum = Math.pow(10.0,Math.floor((Math.log(-minV)/Math.log(10.0))) );
        minV = floorENum * Math.floor(minV/floorENum);
	  }
	}
	else if(sign < 0) {
	  // Each end rounds outward on its own power of ten, so min -3 and max 250 become -3 and 300.
	  floorENum = Math.pow(10.0,Math.floor( (Math.log(maxV)/Math.log(10.0))) );
      maxV = floorENum * Math.ceil(maxV/floorENum);
      floorENum = Math.pow(10.0,Math.floor( (Math.log(-minV)/Math.log(10.0))) );
      minV = floorENum * Math.floor(minV/floorENum);
	}
	else {
	  // When min is zero, only the maximum rounds (0.73 gives floorENum 0.1 and a maximum of 0.8);
	  // when both are zero, floorENum stays 1 and the maximum stays 0. Otherwise the maximum is
	  // zero and only the negative minimum rounds down.
	  if(minV == 0.) {
       if(maxV > 0.) floorENum = Math.pow(10.0,Math.floor((Math.log(maxV)/Math.log(10.0))) );
       maxV = floorENum * Math.ceil(maxV/floorENum);
	  }
	  else {
        floorENum = Math.pow(10.0,Math.floor((Math.log(-minV)/Math.log(10.0))) );
        minV = floorENum * Math.floor(minV/floorENum);
	  }
	}

    chart.setLowerRange(0,minV);
	chart.setRange(0,maxV);
	chart.setTitle(graphLabels[0]);
	for(ix = 0; ix< data.length; ix++) {
	  chart.setConnectedLinesOn(ix,true);
	  chart.setSeriesLabel(ix,seriesLabels[ix]);
	  chart.setSampleValues(ix,data[ix]);
	}
	chart.setSampleLabels(samplesLabels);
	chart.setLabel("sampleAxisLabel",graphLabels[1]);
	chart.setLabel("rangeAxisLabel",graphLabels[2]);
	chart.setRangeDecimalCount(0,2);
	chart.setTitleOn(true);
	// A legend appears only when there are two or more series, so the single-label busbar charts
	// have none.
	if(seriesLabels!=null && seriesLabels.length>1) chart.setLegendOn(true);
	chart.setValueLinesOn(true);
	chart.setRangeAdjusterOn(0,true);
	chart.setSampleLabelsOn(true);
	chart.setGridLinesOn(true);
	chart.setSampleScrollerOn(true);
	chart.setAutoLabelSpacingOn(true);
	chart.setPreferredSize(375,250);
	return chart;
  }

  // "Patterns" for Charting.
  public static BarChart makeDefBarChart(double data[][],java.lang.String[] seriesLabels,java.lang.String[] samplesLabels, java.lang.String[] graphLabels) {
	// Same data layout and range rounding as makeDefLineChart, but seriesLabels and samplesLabels
	// may be null; it also turns on per-bar colours and vertical value labels and sets a blue-grey
	// background.
	BarChart chart = new BarChart(data.length,data[0].length,0.,10.);
	double maxV = -Double.MAX_VALUE;
	double minV = Double.MAX_VALUE;
	int ix;
	for(ix = 0; ix < data.length; ix++) {
	  for(int jx = 0; jx < data[ix].length; jx++) {
		if(data[ix][jx] < minV) minV = data[ix][jx];
		if(data[ix][jx] > maxV) maxV = data[ix][jx];
	  }
	}
	//Rounding values
	double sign = minV*maxV;
	// Power of ten of the extreme being rounded, with the same cases as in makeDefLineChart: max
	// 37 over non-negative data gives 10 and a range of 0 to 40.
	double floorENum=1;
   	if(sign > 0) {	   if(maxV > 0){
		minV=0.;
        floorENum = Math.pow(10.0,Math.floor((Math.log(maxV)/Math.log(10.0))) );
        maxV = floorENum * Math.ceil(maxV/floorENum);  }
	  else {
		maxV = 0.;
        floorENum = Math.pow(10.0,Math.floor( (Math.log(-minV)/Math.log(10.0))) );
        minV = floorENum * Math.floor(minV/floorENum);   }
	}
	else if(sign < 0) {	  floorENum = Math.pow(10.0,Math.floor( (Math.log(maxV)/Math.log(10.0))) );
      maxV = floorENum * Math.ceil(maxV/floorENum);
      floorENum = Math.pow(10.0,Math.floor( (Math.log(-minV)/Math.log(10.0))) );
      minV = floorENum * Math.floor(minV/floorENum); }
	else {	  if(minV == 0.) {       floorENum = Math.pow(10.0,Math.floor((Math.log(maxV)/Math.log(10.0))) );
       maxV = floorENum * Math.ceil(maxV/floorENum);  }
	  else {        floorENum = Math.pow(10.0,Math.floor((Math.log(-minV)/Math.log(10.0))) );
        minV = floorENum * Math.floor(minV/floorENum);    }	}
	chart.setLowerRange(0,minV);
	chart.setRange(0,maxV);
	chart.setTitle(graphLabels[0]);
	if(seriesLabels!=null){  for(ix = 0; ix < data.length; ix++) {     chart.setSeriesLabel(ix,seriesLabels[ix]);
	  chart.setSampleValues(ix,data[ix]);   }  } // end if
	else{  for(ix = 0; ix < data.length; ix++) {     chart.setSampleValues(ix,data[ix]);   }} //end else
	if(samplesLabels!=null)	   chart.setSampleLabels(samplesLabels);
	chart.setLabel("sampleAxisLabel",graphLabels[1]);
	chart.setLabel("rangeAxisLabel",graphLabels[2]);

	chart.setRangeDecimalCount(-1,2);
	chart.setSampleDecimalCount(-1,2);
	chart.setTitleOn(true);
	if(seriesLabels!=null && seriesLabels.length>1) chart.setLegendOn(true);
	chart.setValueLinesOn(true);
	chart.setRangeAdjusterOn(0,true);
	chart.setGridLinesOn(true);
	chart.setSampleScrollerOn(true);
	chart.setAutoLabelSpacingOn(true);
	chart.setMultiColorOn(true);
	chart.setLabelAngle("barLabelAngle",270);
	chart.setBarLabelsOn(true);
	chart.setPreferredSize(375,250);
	chart.setBackground(new Color(158,194,214));
	return chart;
  }

   // "Patterns" for Charting.
  public static PieChart makeDefPieChart(double data[][],java.lang.String[] seriesLabels,java.lang.String[] samplesLabels, java.lang.String[] graphLabels) {
	// No range rounding is done here; each row of data becomes one series of slices, and
	// seriesLabels, samplesLabels and graphLabels must be non-null and sized as for the line
	// chart.
	PieChart chart = new PieChart(data.length,data[0].length);
	chart.setTitle(graphLabels[0]);
	for(int ix = 0; ix< data.length; ix++) {
	  chart.setSeriesLabel(ix,seriesLabels[ix]);
	  chart.setSampleValues(ix,data[ix]);
	}
	chart.setSampleLabels(samplesLabels);
	chart.setLegendPosition(3);
	chart.setLabel("sampleAxisLabel",graphLabels[1]);
	chart.setLabel("rangeAxisLabel",graphLabels[2]);
	chart.setPieLabelsOn(true);
	chart.setValueLabelsOn(-1,true);
	chart.setValueLabelStyle(0);
	chart.setSampleDecimalCount(-1,2);
	chart.setTitleOn(true);
	if(seriesLabels!=null && seriesLabels.length>1) chart.setLegendOn(true);
	chart.setSelectionStyle(2);
	chart.set3DModeOn(true);
	chart.setSliceSeperatorOn(true);
	chart.setPreferredSize(375,250);
	chart.setBackground(new Color(230,236,223));
	return chart;
  }

  public void doStatTie (YearlyDEMainChartFrame myMChartFrame,java.lang.String titulo,double puntos[][],double media, double desv, double fmax){
//jfree chart not implemented
	assert false : "Don't use this method to create an Overlay chart. It used completely deprecated (deleted) JFreeChart API";

  }

  // Test method
  public static void doExample(DEMainChartFrame myMChartFrame) {
      // Demo that sends line, bar and pie charts built from three sample functions to the given
      // frame, with and without an info panel.
      java.lang.String seriesLabels[] = {"30*Log(x+1)","1+1.5*x","20/(20-x)"};
	  java.lang.String samplesLabels[]=new java.lang.String[40];
	  java.lang.String graphLabels[]=new java.lang.String[] {"Test de Funciones","x","Valor\nde F(x)"};
	  double data[][]=new double[3][40];
	  int ix;
	  // x = ix*0.5 runs from 0 to 19.5, so the third series stays finite and peaks at 20/0.5 = 40.
	  for( ix=0;ix<40;ix++) {
  	    samplesLabels[ix]=""+ix*0.50;
        data[0][ix]=Math.log (ix*0.50+1);
        data[1][ix]=1+ix*0.50/10.0;
        data[2][ix]=20/(20-ix*0.50);
	  }
	  myMChartFrame.addChart("Without info",myMChartFrame.makeDefLineChart(data,seriesLabels,samplesLabels,graphLabels),null);
	  myMChartFrame.addChart("Default Line Chart",myMChartFrame.makeDefLineChart(data,seriesLabels,samplesLabels,graphLabels),"The showing chart is the default Line Chart Pattern\nThis's just for testing purpose\nIf all OK... Smile Once More ;-)");
	  myMChartFrame.addChart("Default Bar Chart",myMChartFrame.makeDefBarChart(data,seriesLabels,samplesLabels,graphLabels),"The showing chart is the default Bar Chart Pattern\nThis's just for testing purpose\nIf all OK... Smile ;-)");
	  // The pie chart gets a shorter set of eight samples: x = ix*2.5 runs from 0 to 17.5, and the
	  // third series tops out at 20/2.5 = 8.
	  samplesLabels = new java.lang.String[8];
	  data=new double[3][8];
	  for(ix=0;ix<8;ix++) {
  	    samplesLabels[ix]="F("+ix*2.5+")";
        data[0][ix]=Math.log (ix*2.5+1);
        data[1][ix]=1+ix*2.5/10.0;
        data[2][ix]=20/(20-ix*2.5);
	  }
	  myMChartFrame.addChart("Default Pie Chart",myMChartFrame.makeDefPieChart(data,seriesLabels,samplesLabels,graphLabels),"The showing chart is the default Pie Chart Pattern\nThis's just for testing purpose\nIf all OK... Smile ;-)");
  } // end method

  /**
   * Line chart of one busbar's voltage over time blocks; estad needs at least four entries, read
   * as mean, deviation, maximum and minimum for the info panel.
   */
  public static void doBusbarVolt (YearlyDEMainChartFrame myMChartFrame,double data[][],java.lang.String[]samplesLabels,java.lang.String barra, int hydro, java.lang.String[] estad){
		String seriesLabels[] = {" "};
		String ssamplesLabels[]=samplesLabels;
		String graphLabels[]=new String[] {"Evolución de Voltaje en Barra","Tiempo[bloque]","Voltaje[pu]"};
		double ddata[][]=data;
		java.lang.String mensaje="Variacion temporal de la tensión en barra "+barra+" "+"en hidrología h"+hydro;
		myMChartFrame.addChart(mensaje, makeDefLineChart(ddata,seriesLabels,ssamplesLabels,graphLabels),"Media:"+estad[0]+" "+"pu"+"  "+"Desv:"+estad[1]+"  "+"Max:"+estad[2]+" "+"pu"+"  "+"Min:"+estad[3]+" "+"pu");
	}

 	/**
 	 * Bar chart of percentage voltage deviation per busbar, with no info panel; the single blank
 	 * series label keeps the legend off.
 	 */
 	public static void doBusbarVolt (YearlyDEMainChartFrame myMChartFrame,double data[][],java.lang.String[]samplesLabels,int hydro){
		String seriesLabels[] = {" "};
		String ssamplesLabels[]=samplesLabels;
		String graphLabels[]=new String[] {"Desviación porcentual entre tensión final y tensión inicial","Número de barras","Desviación[%]"};
		double ddata[][]=data;
		java.lang.String mensaje="Desviación porcentual de tensión en hidrología h"+hydro;
		myMChartFrame.addChart(mensaje, makeDefBarChart(ddata,seriesLabels,ssamplesLabels,graphLabels),null);
	}

   	/**
   	 * Bar chart of mean voltage per busbar for one hydrology; samplesLabels name the bars.
   	 */
   	public static void doBusbarMeanVolt (YearlyDEMainChartFrame myMChartFrame,double data[][],java.lang.String[]samplesLabels,int hydro){
		String seriesLabels[] = {" "};
		String ssamplesLabels[]=samplesLabels;
		String graphLabels[]=new String[] {"Voltaje medio en barras del sistema","Nombre Barra","Voltaje[p.u]"};
		double ddata[][]=data;
		java.lang.String mensaje="Voltaje medio en barras del sistema en hidrología h"+hydro;
		myMChartFrame.addChart(mensaje, makeDefBarChart(ddata,seriesLabels,ssamplesLabels,graphLabels),null);
	}

	/**
	 * Bar chart of one busbar's mean voltage across hydrologies; the given mean and deviation
	 * strings go into the chart title instead of an info panel.
	 */
	public static void doBusbarMeanVolt (YearlyDEMainChartFrame myMChartFrame,double data[][],java.lang.String[]samplesLabels,java.lang.String mean, java.lang.String var, java.lang.String namebusbar){
		String seriesLabels[] = {" "};
		String ssamplesLabels[]=samplesLabels;
		String graphLabels[]=new String[] {"Voltaje medio: "+mean+" "+" "+" "+"Desviación:"+" "+var,"Hidrología","Voltaje[p.u]"};
		double ddata[][]=data;
		java.lang.String mensaje="Voltaje medio en barra "+namebusbar;
		myMChartFrame.addChart(mensaje, makeDefBarChart(ddata,seriesLabels,ssamplesLabels,graphLabels),null);
	}

    // -------------------------------------------------------------------------------
    // Listener
    // -------------------------------------------------------------------------------

    public void actionPerformed(ActionEvent e) {
	// Responds only to the two toolbar buttons; if no selected internal frame holds a chart, it
	// shows a notice.
	Object actObj=e.getSource();
	if(actObj==b2GifF || actObj==b2ClipB) {
	  Chart selChart=getSelectedChart(lastSelChTitle);
	  if(selChart!=null){   if(actObj==b2GifF) convert2GifF(selChart);
			else {
			   Cursor currCursor=this.getCursor();
			   this.setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR ));
			   // The image is captured before setContents, because the clipboard can ask
			   // getTransferData for it as soon as this object becomes the contents.
			   lastClBdImg = selChart.getImage(selChart.getWidth(),selChart.getHeight());
			   clip.setContents(this, this);
			   this.setCursor(currCursor);
			}
	  }
	  else {
		JOptionPane.showMessageDialog(this,"There's no selected Chart",this.getTitle() , JOptionPane.INFORMATION_MESSAGE);
	  }// end lese
	}//end if!!!
  }// end method


  /**
   * Returns the first Chart component in the content pane of the first selected internal frame, or
   * null when no frame is selected or the selected frame holds no chart.
   */
  private static Chart getSelectedChart(java.lang.String frameName) {
										JInternalFrame allIntFrames[]=deskChartPanel.getAllFrames();
										frameName="";
										for(int ix=0;ix<allIntFrames.length;ix++) {
										  if(allIntFrames[ix].isSelected()) {
											frameName=allIntFrames[ix].getTitle();
											Component allcomp[]=allIntFrames[ix].getContentPane().getComponents();
											for(int jx =0;jx<allcomp.length;jx++)
											   if(allcomp[jx] instanceof Chart) return (Chart)allcomp[jx];							  }
										  } // end for
										return null;
  }

  /**
   * Asks for a target file, forces a .gif name, and encodes the chart's current on-screen size as
   * a GIF; any failure while writing shows an error dialog, and the cursor is restored either way.
   */
  private void convert2GifF(Chart pChart) {
	if(chooser==null) {
	  chooser = new JFileChooser();
	  chooser.setDialogType(JFileChooser.SAVE_DIALOG);
	  chooser.setAcceptAllFileFilterUsed(true);
	  // The filter lists directories, plus files whose text after the last dot is gif in any case.
	  chooser.addChoosableFileFilter(new javax.swing.filechooser.FileFilter() {
					public boolean accept(java.io.File f) {
					  if(f!=null) {
						if(f.isDirectory()) return true;
						String extension = getExtension(f);
						if(extension!=null && extension.equalsIgnoreCase("gif")) return true;
								}
								return false;
					}

					// A dot at index 0 or at the end yields null, so ".gif" and "chart." count as
					// having no extension.
					public String getExtension(java.io.File f) {
					       if(f!=null) {
							 String filename = f.getName();
							 int i = filename.lastIndexOf('.');
							 if(i>0 && i<filename.length()-1) return filename.substring(i+1).toLowerCase();
					       };
					       return null;
					}
					public String getDescription(){ return "GIF Image Files"; }
   	    });
	}//fin if (chooser==null)
	int returnVal = chooser.showSaveDialog(this);
	if(returnVal == JFileChooser.APPROVE_OPTION) {
	  Cursor currCursor=this.getCursor();
	  this.setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR ));
      java.io.File file2save=chooser.getSelectedFile();
      // Appends .gif whenever the extension is missing or different, so "chart.png" becomes
      // "chart.png.gif" and "chart" becomes "chart.gif".
      String filename=file2save.getName();
      int i = filename.lastIndexOf('.');
      if(i>0 && i<filename.length()-1) {
        if(!filename.substring(i+1).equalsIgnoreCase("gif"))
		  file2save=new java.io.File( file2save.getName()+".gif");
	  }
	  else file2save=new java.io.File(file2save.getName()+".gif");
	  // Only the file name was kept above, so the path is rebuilt from the chooser's current
	  // directory.
	  if(!file2save.isAbsolute())
	    file2save=new java.io.File( chooser.getCurrentDirectory(), file2save.getName() );
	  try {
		 java.io.FileOutputStream out=new java.io.FileOutputStream(file2save);
		 GifEncoder gif=new GifEncoder(pChart.getImage(pChart.getWidth(),pChart.getHeight()),out );
		 gif.encode();
	     out.flush();
		 out.close();		}
	  catch(Exception e) {
		 JOptionPane.showMessageDialog(this,"Can't create output file" , "Saving Gif File" , JOptionPane.ERROR_MESSAGE);
	  }
      this.setCursor(currCursor);
	}//end returnVal
  }//end method

  // -------------------------------------------------------------------------------
  //          methods for pasting to clipboard
  // -------------------------------------------------------------------------------

  public java.awt.datatransfer.DataFlavor[] getTransferDataFlavors() {
	// Offers the image first, and the text second.
	java.awt.datatransfer.DataFlavor flavors[] = new java.awt.datatransfer.DataFlavor[2];
	flavors[0]=java.awt.datatransfer.DataFlavor.imageFlavor;
	flavors[1]=java.awt.datatransfer.DataFlavor.stringFlavor;
	return flavors;
  }

  /**
   * Compares against the two DataFlavor constants by identity rather than with equals.
   */
  public boolean isDataFlavorSupported(java.awt.datatransfer.DataFlavor flavor) {
	if(flavor==java.awt.datatransfer.DataFlavor.imageFlavor || flavor==java.awt.datatransfer.DataFlavor.stringFlavor) return true;
	return false;
  }

  /**
   * For any other flavor, this returns a fresh Object instead of throwing.
   */
  public java.lang.Object  getTransferData(java.awt.datatransfer.DataFlavor flavor) {
	if(flavor==java.awt.datatransfer.DataFlavor.stringFlavor) return lastSelChTitle;
	if(flavor==java.awt.datatransfer.DataFlavor.imageFlavor) return lastClBdImg;
	return new Object();
  }

  /**
   * Nothing to release; lastClBdImg keeps the last image until the next copy replaces it.
   */
  public void lostOwnership(java.awt.datatransfer.Clipboard clip,java.awt.datatransfer.Transferable transfer) {
	return;
  }
}// end main class
