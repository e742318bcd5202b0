/*
 * Shows charts and tables as internal frames inside a desktop pane of a top-level window, and
 * exports the selected one. Callers build a LineChart, BarChart or PieChart with the makeDef
 * methods, which scan the data, round the value axis outward and apply fixed styling, then hand
 * the chart to addChart. addChart wraps it in a cascading internal frame and shows the window if
 * it is hidden. Toolbar buttons route through actionPerformed: the GIF and clipboard buttons look
 * up the chart in the selected internal frame, and the CSV button looks up a JTable in a scroll
 * pane there. The desktop pane, buttons, clipboard and file chooser are static, so each new
 * instance replaces those of earlier ones, and the frame itself serves as the clipboard
 * Transferable.
 */
package de.braretro;

import Acme.JPM.Encoders.GifEncoder;

import com.objectplanet.chart.BarChart;
import com.objectplanet.chart.Chart;
import com.objectplanet.chart.LineChart;
import com.objectplanet.chart.PieChart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Acts as the listener for all three toolbar buttons, and as the Transferable and ClipboardOwner
 * handed to the system clipboard.
 */
public class DEMainChartFrame extends JFrame
        implements ActionListener, Transferable, ClipboardOwner {
    private DeepEdit myDE;

    /**
     * Holds every internal frame; getSelectedChart and getSelectedTable search it, and each
     * constructor call replaces it.
     */
    private static JDesktopPane deskChartPanel;
    /**
     * Counts frames added since construction; its value mod 10 sets the cascade position of the
     * next frame.
     */
    private static int frameCount;
    /**
     * Pixel step per cascade position along x; offY does the same along y.
     */
    private static int offX = 20;
    private static int offY = 20;
    /**
     * All internal frames are added on this one desktop layer.
     */
    private static Integer layer = new Integer(1);

    // Image and title offered to the system clipboard through this Transferable
    private Image lastClBdImg = null;
    /**
     * Set to an empty string by the constructor and served for the string flavor of the clipboard
     * content.
     */
    private String lastSelChTitle = null;

    /**
     * Static so actionPerformed can match the event source by identity; a second instance replaces
     * them.
     */
    private static JButton b2GifF;
    private static JButton b2ClipB;
    private static JButton b2Csv;

    /**
     * System clipboard, fetched in the constructor and used only by the clipboard button path.
     */
    private static Clipboard clip = null;

    /**
     * Created lazily by whichever export runs first and then reused by both, so it keeps its last
     * directory and filters between saves.
     */
    private static JFileChooser chooser = null;

    /**
     * Builds the desktop in the center and the toolbar at the north, then resets the shared frame
     * count so cascading restarts at the top-left corner.
     */
    DEMainChartFrame(DeepEdit applet, String wintitle) {
        super(wintitle);
        myDE = applet;
        setBounds(200, 0, 600, 580);
        deskChartPanel = new JDesktopPane();
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(deskChartPanel, "Center");
        frameCount = 0;
        // Closing hides and disposes the window and clears the myMChartFrame reference held
        // through DeepEdit.frame.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                setVisible(false);
                dispose();
                DeepEdit.frame.myMChartFrame = null;
            }
        });
        JToolBar toolBar = new JToolBar();
        b2GifF = new JButton("to Gif File");
        b2GifF.setToolTipText("Convert Selected Chart to a Gif File");
        b2GifF.addActionListener(this);
        b2ClipB = new JButton("to Clipboard");
        b2ClipB.setToolTipText("Copy Selected Chart to Clipboard");
        b2ClipB.addActionListener(this);
        b2Csv = new JButton("to CSV File");
        b2Csv.setToolTipText("Save Selected Chart to CSV File");
        b2Csv.addActionListener(this);
        toolBar.add(b2GifF);
        toolBar.add(b2ClipB);
        toolBar.add(b2Csv);

        getContentPane().add(toolBar, "North");
        clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        lastClBdImg = null;
        lastSelChTitle = "";
    }

    /**
     * Wraps the chart in a resizable, closable, maximizable and iconifiable internal frame. When
     * infoSt is non-null it is shown below the chart on a white bevelled panel; a null infoSt
     * gives a frame holding only the chart.
     */
    public void addChart(String inFrameTile, Chart pchart, String infoSt) {
        JInternalFrame currF = new JInternalFrame(inFrameTile, true, true, true, true);
        JPanel infoPanel = null;

        if (infoSt != null) {
            infoPanel = new JPanel();
        }
        currF.getContentPane().setLayout(new BorderLayout());
        currF.getContentPane().add("Center", pchart);
        if (infoPanel != null) {
            JTextArea infoArea = new JTextArea(infoSt);
            infoPanel.setBackground(Color.white);
            infoPanel.add(infoArea);
            infoPanel.setBorder(BorderFactory.createLoweredBevelBorder());
            currF.getContentPane().add("South", infoPanel);
        }
        // Cascades new frames diagonally over ten positions: with frameCount 12, 12 % 10 = 2
        // places the frame at (40, 40), the same spot as the third frame.
        currF.setLocation(offX * (frameCount % 10), offY * (frameCount % 10));
        currF.pack();
        try {
            // Selection is requested before the frame joins the desktop; a veto is only printed,
            // and the frame is still added.
            currF.setSelected(true);
        } catch (PropertyVetoException pve) {
            pve.printStackTrace();
        }
        frameCount++;
        deskChartPanel.add(currF, layer);
        // Shows the outer window if it was hidden, so adding a chart is enough to bring the window
        // up.
        checkVisible();
        currF.setVisible(true);
    } // end of addChart

    /**
     * Adds any scroll pane, such as a table view, in a frame placed with the same cascade as
     * charts. On an internal frame, setLayout and add go to its content pane, which is where
     * getSelectedTable looks.
     */
    public void addChart(String inFrameTile, JScrollPane pan) {
        JInternalFrame currF = new JInternalFrame(inFrameTile, true, true, true, true);
        JPanel infoPanel = null;

        currF.setLayout(new BorderLayout());
        currF.add(pan, "Center");
        currF.setLocation(offX * (frameCount % 10), offY * (frameCount % 10));
        currF.pack();
        try {
            currF.setSelected(true);
        } catch (PropertyVetoException pve) {
            pve.printStackTrace();
        }
        frameCount++;
        deskChartPanel.add(currF, layer);
        checkVisible();
        currF.setVisible(true);
    } // end of addChart

    private void checkVisible() {
        if (!isVisible())
            setVisible(true);
    } // end of checkVisible

    /**
     * Builds a line chart with one series per row of data and one sample per column. data needs at
     * least one row, seriesLabels one entry per row, and graphLabels three entries: title, sample
     * axis label and range axis label.
     */
    public LineChart makeDefLineChart(double[][] data, String[] seriesLabels, String[] samplesLabels,
            String[] graphLabels) {
        LineChart chart = new LineChart(data.length, data[0].length, 10.0);
        double maxV = -java.lang.Double.MAX_VALUE;
        double minV = java.lang.Double.MAX_VALUE;
        int ix;
        // Scans every value for the extremes; because the scan starts from opposite ends of the
        // double range, the first value sets both.
        for (ix = 0; ix < data.length; ix++)
            for (int jx = 0; jx < data[ix].length; jx++) {
                if (data[ix][jx] < minV)
                    minV = data[ix][jx];
                if (data[ix][jx] > maxV)
                    maxV = data[ix][jx];
            }
        // The sign of the product picks the case: positive when all values lie on one side of
        // zero, negative when they straddle it, and zero when an extreme is exactly zero.
        double sign = minV * maxV;
        if (sign > 0.0)
            if (maxV > 0.0) {
                // All values positive: the axis is anchored at zero and the maximum is rounded up
                // to a multiple of its leading power of ten. For example, max 37 gives floorENum
                // 10 and ceil(3.7) * 10 = 40, and max 0.042 gives 0.01 and 0.05.
                minV = 0.0;
                double floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(maxV) / java.lang.Math.log(10.0)));
                maxV = java.lang.Math.ceil(maxV / floorENum) * floorENum;
            } else {
                // All values negative: the top is anchored at zero and the minimum is rounded down
                // the same way, e.g. -4.2 gives floorENum 1 and a minimum of -5.
                maxV = 0.0;
                double floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(-minV) / java.lang.Math.log(10.0)));
                minV = java.lang.Math.floor(minV / floorENum) * floorENum;
            }
        else if (sign < 0.0) {
            // Mixed signs: each end is rounded outward by its own power of ten, so data from -4.2
            // to 37 gets the range -5 to 40.
            double floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(maxV) / java.lang.Math.log(10.0)));
            maxV = java.lang.Math.ceil(maxV / floorENum) * floorENum;
            floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(-minV) / java.lang.Math.log(10.0)));
            minV = java.lang.Math.floor(minV / floorENum) * floorENum;
        } else if (minV == 0.0) {
            if (maxV > 0.0) {
                double floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(maxV) / java.lang.Math.log(10.0)));
                maxV = java.lang.Math.ceil(maxV / floorENum) * floorENum;
            }
        } else {
            // minV < 0
            double floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(-minV) / java.lang.Math.log(10.0)));
            // Reaching this branch means maxV is zero and the other values are negative, so only
            // the minimum is rounded down.
            minV = java.lang.Math.floor(minV / floorENum) * floorENum;
        }
        chart.setLowerRange(0, minV);
        chart.setRange(0, maxV);
        chart.setTitle(graphLabels[0]);
        // Every series is drawn with connected lines and gets its label and its row of values.
        for (ix = 0; ix < data.length; ix++) {
            chart.setConnectedLinesOn(ix, true);
            chart.setSeriesLabel(ix, seriesLabels[ix]);
            chart.setSampleValues(ix, data[ix]);
        }
        chart.setSampleLabels(samplesLabels);
        chart.setLabel("sampleAxisLabel", graphLabels[1]);
        chart.setLabel("rangeAxisLabel", graphLabels[2]);
        chart.setRangeDecimalCount(0, 2);
        chart.setTitleOn(true);
        // A legend is shown only when there is more than one series.
        if (seriesLabels != null && seriesLabels.length > 1)
            chart.setLegendOn(true);
        chart.setValueLinesOn(true);
        chart.setRangeAdjusterOn(0, true);
        chart.setSampleLabelsOn(true);
        chart.setGridLinesOn(true);
        chart.setSampleScrollerOn(true);
        chart.setAutoLabelSpacingOn(true);
        chart.setPreferredSize(375, 250);
        return chart;
    }

    /**
     * Uses the same data scan and range rounding as makeDefLineChart, but allows null seriesLabels
     * or samplesLabels, which simply skip that labelling. Bars are multicoloured, with vertical
     * value labels, on a light blue background.
     */
    public BarChart makeDefBarChart(double[][] data, String[] seriesLabels, String[] samplesLabels,
            String[] graphLabels) {
        BarChart chart = new BarChart(data.length, data[0].length, 0.0, 10.0);
        double maxV = -java.lang.Double.MAX_VALUE;
        double minV = java.lang.Double.MAX_VALUE;
        int ix;
        for (ix = 0; ix < data.length; ix++)
            for (int jx = 0; jx < data[ix].length; jx++) {
                if (data[ix][jx] < minV)
                    minV = data[ix][jx];
                if (data[ix][jx] > maxV)
                    maxV = data[ix][jx];
            }
        // Uses the same case split as the line chart; worked numbers are given there.
        double sign = minV * maxV;
        if (sign > 0.0)
            if (maxV > 0.0) {
                minV = 0.0;
                double floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(maxV) / java.lang.Math.log(10.0)));
                maxV = java.lang.Math.ceil(maxV / floorENum) * floorENum;
            } else {
                maxV = 0.0;
                double floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(-minV) / java.lang.Math.log(10.0)));
                minV = java.lang.Math.floor(minV / floorENum) * floorENum;
            }
        else if (sign < 0.0) {
            double floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(maxV) / java.lang.Math.log(10.0)));
            maxV = java.lang.Math.ceil(maxV / floorENum) * floorENum;
            floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(-minV) / java.lang.Math.log(10.0)));
            minV = java.lang.Math.floor(minV / floorENum) * floorENum;
        } else if (minV == 0.0) {
            if (maxV > 0.0) {
                double floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(maxV) / java.lang.Math.log(10.0)));
                maxV = java.lang.Math.ceil(maxV / floorENum) * floorENum;
            }
        } else {
            // minV < 0
            double floorENum = java.lang.Math.pow(10.0, java.lang.Math.floor(java.lang.Math.log(-minV) / java.lang.Math.log(10.0)));
            minV = java.lang.Math.floor(minV / floorENum) * floorENum;
        }
        chart.setLowerRange(0, minV);
        chart.setRange(0, maxV);
        chart.setTitle(graphLabels[0]);
        if (seriesLabels != null) {
            for (ix = 0; ix < data.length; ix++) {
                chart.setSeriesLabel(ix, seriesLabels[ix]);
                chart.setSampleValues(ix, data[ix]);
            }
        } else
        {
            for (ix = 0; ix < data.length; ix++)
                chart.setSampleValues(ix, data[ix]);
        }
        if (samplesLabels != null)
            chart.setSampleLabels(samplesLabels);
        chart.setLabel("sampleAxisLabel", graphLabels[1]);
        chart.setLabel("rangeAxisLabel", graphLabels[2]);
        chart.setRangeDecimalCount(-1, 2);
        chart.setSampleDecimalCount(-1, 2);
        chart.setTitleOn(true);
        if (seriesLabels != null && seriesLabels.length > 1)
            chart.setLegendOn(true);
        chart.setValueLinesOn(true);
        chart.setRangeAdjusterOn(0, true);
        chart.setGridLinesOn(true);
        chart.setSampleScrollerOn(true);
        chart.setAutoLabelSpacingOn(true);
        chart.setMultiColorOn(true);
        chart.setLabelAngle("barLabelAngle", 270);
        chart.setBarLabelsOn(true);
        chart.setPreferredSize(375, 250);
        chart.setBackground(new Color(158, 194, 214));
        return chart;
    }

    /**
     * Builds a 3D pie chart with no range scan. seriesLabels and samplesLabels must be non-null,
     * seriesLabels needs one entry per row, and graphLabels needs three entries.
     */
    public PieChart makeDefPieChart(double[][] data, String[] seriesLabels, String[] samplesLabels,
            String[] graphLabels) {
        PieChart chart = new PieChart(data.length, data[0].length);
        chart.setTitle(graphLabels[0]);
        for (int ix = 0; ix < data.length; ix++) {
            chart.setSeriesLabel(ix, seriesLabels[ix]);
            chart.setSampleValues(ix, data[ix]);
        }
        chart.setSampleLabels(samplesLabels);
        chart.setLegendPosition(3);
        chart.setLabel("sampleAxisLabel", graphLabels[1]);
        chart.setLabel("rangeAxisLabel", graphLabels[2]);
        chart.setPieLabelsOn(true);
        chart.setValueLabelsOn(-1, true);
        chart.setValueLabelStyle(0);
        chart.setSampleDecimalCount(-1, 2);
        chart.setTitleOn(true);
        if (seriesLabels != null && seriesLabels.length > 1)
            chart.setLegendOn(true);
        chart.setSelectionStyle(2);
        chart.set3DModeOn(true);
        chart.setSliceSeperatorOn(true);
        chart.setPreferredSize(375, 250);
        chart.setBackground(new Color(230, 236, 223));
        return chart;
    }

    /**
     * Fills the frame with four demonstration charts: two line charts, one without and one with an
     * info panel, a bar chart over the same 40 samples, and a pie chart over 8 coarser samples.
     */
    public static void doExample(DEMainChartFrame myMChartFrame) {
        // Here, an example to see the different types of Charts...
        String seriesLabels[] = {"30*Log(x+1)", "1+1.5*x", "20/(20-x)"};
        String samplesLabels[] = new String[40];
        String[] graphLabels = {"Test de Funciones", "x", "Valor\nde F(x)"};

        double[][] data = new double[3][40];
        int ix;
        for (ix = 0; ix < 40; ix++) {
            // Samples step x by 0.5 from 0 to 19.5, so the labels read 0.0, 0.5 and so on. The
            // third series, 20 / (20 - x), stays finite, with its largest value 20 / 0.5 = 40.
            samplesLabels[ix] = ix * 0.5 + "";
            data[0][ix] = java.lang.Math.log(ix * 0.5 + 1.0);
            data[1][ix] = 1.0 + ix * 0.5 / 10.0;
            data[2][ix] = 20.0 / (20.0 - (ix * 0.5));
        }
        // testing NULL Info
        myMChartFrame.addChart("Without info", myMChartFrame.makeDefLineChart(data, seriesLabels,
                samplesLabels, graphLabels), null);
        myMChartFrame.addChart("Default Line Chart", myMChartFrame.makeDefLineChart(data,
                seriesLabels, samplesLabels, graphLabels),
                "The showing chart is the default Line Chart Pattern\n"
                + "This's just for testing purpose\n" + "If all OK... Smile Once More ;-)");
        myMChartFrame.addChart("Default Bar Chart", myMChartFrame.makeDefBarChart(data,
                seriesLabels, samplesLabels, graphLabels),
                "The showing chart is the default Bar Chart Pattern\n"
                + "This's just for testing purpose\n" + "If all OK... Smile ;-)");
        // The pie uses fresh arrays of 8 samples stepping x by 2.5 from 0 to 17.5, so the third
        // series peaks at 20 / 2.5 = 8.
        samplesLabels = new String[8];
        data = new double[3][8];
        for (ix = 0; ix < 8; ix++) {
            samplesLabels[ix] = "F(" + (ix * 2.5) + ")";
            data[0][ix] = java.lang.Math.log(ix * 2.5 + 1.0);
            data[1][ix] = 1.0 + ix * 2.5 / 10.0;
            data[2][ix] = 20.0 / (20.0 - (ix * 2.5));
        }
        myMChartFrame.addChart("Default Pie Chart", myMChartFrame.makeDefPieChart(data,
                seriesLabels, samplesLabels, graphLabels),
                "The showing chart is the default Pie Chart Pattern\n"
                + "This's just for testing purpose\n" + "If all OK... Smile ;-)");
    } // end of doExample

    /**
     * Dispatches by comparing the event source to the static buttons. Both chart exports share one
     * lookup and show a message dialog when no selected frame holds a chart.
     */
    public void actionPerformed(ActionEvent ae) {
        Object actObj = ae.getSource();
        if (actObj == b2GifF || actObj == b2ClipB) {
            Chart selChart = getSelectedChart(lastSelChTitle);
            if (selChart != null) {
                if (actObj == b2GifF)
                    convert2GifF(selChart);
                else {
                    Cursor currCursor = getCursor();
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    // The image is rendered at the chart's current size and kept in a field,
                    // because getTransferData reads it when the clipboard asks for the data.
                    lastClBdImg = selChart
                            .getImage(selChart.getWidth(), selChart.getHeight());
                    // Registers this frame both as the content and as its owner, so lostOwnership
                    // is called on it when something else takes the clipboard.
                    clip.setContents(this, this); // ClipboardOwner-interface
                    setCursor(currCursor);
                } // Chart to Clipboard
            } // selChart NOT NULL
            else // Msg there's no selected chart
            {
                JOptionPane.showMessageDialog(this, "There's no selected Chart",
                        getTitle(), JOptionPane.INFORMATION_MESSAGE);
            }
        }
        else if(actObj == b2Csv)
        {
            // The CSV button works on a table, not a chart, so it uses the scroll-pane lookup.
            JTable selTable = getSelectedTable();
            if (selTable != null) {
                convert2CSV(selTable);
            }else{
                JOptionPane.showMessageDialog(this, "There's no selected Table",
                        getTitle(), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Returns the first Chart placed directly in the content pane of the first selected internal
     * frame. It returns null when no frame is selected or the selected one holds no chart, as with
     * table frames.
     */
    private static Chart getSelectedChart(String frameName) {
        Chart chart = null;
        JInternalFrame[] allIntFrames = deskChartPanel.getAllFrames();
        frameName = "";
        for (int ix = 0; ix < allIntFrames.length; ix++) {
            if (allIntFrames[ix].isSelected()) {
                frameName = allIntFrames[ix].getTitle();
                Component[] allcomp = allIntFrames[ix].getContentPane().getComponents();
                for (int jx = 0; jx < allcomp.length; jx++)
                    if (allcomp[jx] instanceof Chart) {
                        chart = (Chart) allcomp[jx];
                        return chart;
                    }
            } // end of "if"
        }
        return null;
    } // end of getSelectedChart
    
    /**
     * Looks in selected internal frames for a scroll pane whose viewport shows a JTable. It keeps
     * scanning rather than returning early, so the last match found wins; null means none was
     * found.
     */
    private JTable getSelectedTable() 
    {
            JTable table = null;
        JInternalFrame[] allIntFrames = deskChartPanel.getAllFrames();
        for (int ix = 0; ix < allIntFrames.length; ix++) {
            if (allIntFrames[ix].isSelected()) {
                Component[] allcomp = allIntFrames[ix].getContentPane().getComponents();
                for (int jx = 0; jx < allcomp.length; jx++)
                    if (allcomp[jx] instanceof JScrollPane) {
                        JScrollPane scrollPane = (JScrollPane)allcomp[jx];
                        if (scrollPane.getViewport().getView() instanceof JTable) 
                        {
                            table = (JTable)scrollPane.getViewport().getView();                           
                        }
                    }
            } // end of "if"
        }
        return table;
    }
    
    
    
    /**
     * Asks for a target file, forces a .gif extension and writes the chart's current image through
     * GifEncoder; the chooser and its GIF filter are set up only when the chooser is first created
     * here.
     */
    private void convert2GifF(Chart pChart) {
        if (chooser == null) {
            chooser = new JFileChooser();
            chooser.setDialogType(JFileChooser.SAVE_DIALOG);
            chooser.setAcceptAllFileFilterUsed(true);
            chooser.addChoosableFileFilter(new javax.swing.filechooser.FileFilter() {

                // Directories stay visible so the user can navigate; other files pass only with a
                // gif extension, in any letter case.
                public boolean accept(File f) {
                    if (f != null) {
                        if (f.isDirectory()) {
                            return true;
                        }
                        String extension = getExtension(f);
                        if (extension != null && extension.equalsIgnoreCase("gif")) {
                            return true;
                        }
                    }
                    return false;
                }

                public String getExtension(File f) {
                    if (f != null) {
                        String filename = f.getName();
                        int i = filename.lastIndexOf('.');
                        // A dot at index 0 or at the end yields no extension, so names like .gif
                        // or photo. count as having none.
                        if (i > 0 && i < filename.length() - 1) {
                            return filename.substring(i + 1).toLowerCase();
                        }
                    }
                    return null;
                }

                public String getDescription() {
                    return "GIF Image Files";
                }
            });
        }
        int returnVal = chooser.showSaveDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            // / The Code To Save the File...
            Cursor currCursor = getCursor();
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            File file2save = chooser.getSelectedFile();
            // Works on the bare name: a name without a gif extension gets .gif appended, e.g.
            // chart.png becomes chart.png.gif and chart becomes chart.gif.
            String filename = file2save.getName();
            int i = filename.lastIndexOf('.');
            if (i > 0 && i < filename.length() - 1) {
                if (!filename.substring(i + 1).equalsIgnoreCase("gif")) {
                    file2save = new File(file2save.getName() + ".gif");
                }
            } else {
                file2save = new File(file2save.getName() + ".gif");
            }
            // A rebuilt name is relative, so it is joined to the chooser's current directory.
            if (!file2save.isAbsolute()) {
                file2save = new File(chooser.getCurrentDirectory(), file2save.getName());
            }

            // Any failure while opening, encoding or closing ends in one error dialog, and the
            // cursor is restored after either outcome.
            try {
                FileOutputStream out = new FileOutputStream(file2save);
                GifEncoder gif = new GifEncoder(pChart.getImage(pChart.getWidth(), pChart.getHeight()), out);
                gif.encode();
                out.flush();
                out.close();
            } catch (java.lang.Exception e) {
                JOptionPane.showMessageDialog(this, "Can't create output file", "Saving Gif File", JOptionPane.ERROR_MESSAGE);
            }

            setCursor(currCursor);
        }
    }
    
    /**
     * Writes the whole table model, header row first, to a CSV file chosen by the user. The
     * default name is replaced whenever the dialog is approved, and nothing is written if it is
     * cancelled.
     */
    private void convert2CSV(JTable table){
        int i,j;
        String dondeGrabar = "salida.csv";
        if(chooser == null)
            chooser = new JFileChooser();
        // The shared chooser stops offering the accept-all filter, and a filter for csv and dat
        // files is added.
        chooser.setAcceptAllFileFilterUsed(false);
        FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv", "dat");
        chooser.addChoosableFileFilter(filtro);
        int retorno = chooser.showSaveDialog(this);
        if(retorno == JFileChooser.APPROVE_OPTION){
            dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
            // Only a lower-case .csv suffix counts, so data.dat becomes data.dat.csv.
            if(!dondeGrabar.endsWith(".csv"))
                dondeGrabar += ".csv";
            PrintWriter pw;
            try {
                pw = new PrintWriter(new FileWriter(dondeGrabar));
                String resp = "";
                // row -1 writes the column headers
                for (i = -1; i < table.getModel().getRowCount(); i++) {
                   // Every cell is followed by a comma, with no quoting: a header for columns A
                   // and B reads "A,B," and a row holding 1 and null reads "1,null,".
                   for (j = 0; j < table.getModel().getColumnCount(); j++) {
                       if(i == -1){
                        resp += table.getModel().getColumnName(j) + ",";
                       }else{                       
                           resp += table.getModel().getValueAt(i, j) + ",";
                       }
                   }
                   pw.println(resp);
                   resp = "";
                }
                pw.close();
                // Success and failure are both reported only on standard output, naming the chosen
                // file with .csv added.
                System.out.println("File " + chooser.getSelectedFile().getName() + ".csv was saved succesfully");
            } catch (Exception e) {
                System.out.println("Currently " + chooser.getSelectedFile().getName() + ".csv it's opened");
            }
            
        }
    }
    
    /**
     * Offers the chart image and the title string; getTransferData answers for both.
     */
    public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] flavors = {DataFlavor.imageFlavor, DataFlavor.stringFlavor};
        return flavors;
    } // end of getTransferDataFlavors

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Flavors are matched by identity against the two DataFlavor constants.
        if (flavor == DataFlavor.imageFlavor || flavor == DataFlavor.stringFlavor) {
            return true;
        }
        return false;
    }

    /**
     * Hands back the fields captured at copy time; any other flavor gets a plain new Object
     * instead of an exception.
     */
    public Object getTransferData(DataFlavor flavor) {
        if (flavor == DataFlavor.stringFlavor) {
            return (Object) lastSelChTitle;
        } else if (flavor == DataFlavor.imageFlavor) {
            return (Object) lastClBdImg;
        }
        return new Object();
    } // end of getTransferData

    /**
     * The captured image stays in place when ownership is lost; the next copy overwrites it.
     */
    public void lostOwnership(Clipboard clip, Transferable transfer) { /*Nothing here!!*/ }
}
