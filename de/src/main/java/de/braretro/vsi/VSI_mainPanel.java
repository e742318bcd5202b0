/*
 * Builds a Swing panel that shows one report output as a table and a JFreeChart in a split pane.
 * Picking an output in cboReportName stores its name in currentOutput and calls setOutputFile.
 * That method clears the filters, table and chart, then either opens a text viewer or parses the
 * file on a SwingWorker, whose done() rebuilds the filter combo boxes on the toolbar and calls
 * update. update builds a filter array from the mapped identifier fields and the selected filter
 * values, fetches the matching dataset from the report, and fills both the table and the chart
 * from it. The chart-type menu items and the Chronological option act on the stored main_chart,
 * and prevChartType records the type last shown.
 */
package de.braretro.vsi;

import de.braretro.DeepEdit;
import de.braretro.ZFileViewer;
import de.beldelix.DE_ChartFactory;
import de.beldelix.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.general.PieDataset;

/**
 * Holds one report for its whole lifetime. The mapping returned by report.getConfigInfo decides,
 * for each output id, which fields become X categories, series and Y values.
 */
public class VSI_mainPanel extends javax.swing.JPanel {

    /**
     * Starts at -1 and is set by setChartView and setChartType. setChartValues reuses it for the
     * next chart when a chart already exists, the last type was not pie and the new chart has no
     * right axis.
     */
    private int prevChartType = -1;
    /**
     * Starts empty, so the first real selection in cboReportName differs from it and triggers
     * loading. It is compared with the selection case-insensitively.
     */
    private String currentOutput = "";
    private final VSI_report report;
    private String[] filters;
    /**
     * Built by setChartValues and never reset to null. clearChartArea only empties it, and
     * clearChartArea and setChartType do nothing while it is still null.
     */
    private JFreeChart main_chart;

    /**
     * The components must exist before initReport fills cboReportName, so initComponents runs
     * first.
     */
    public VSI_mainPanel(VSI_report report) {
        this.report = report;
        initComponents();
        initReport();
    }

    /**
     * Replaces the placeholder "Report" entry with the report's outputs: getNameList for a
     * PET_report, otherwise getFileList. With a null report the placeholder stays.
     */
    private void initReport() {
        if (report != null) {
            cboReportName.removeAllItems();
            if (report instanceof PET_report) { //Can have a non-consecutive list
                PET_report petreport = (PET_report) report;
                for (String sOutput : petreport.getNameList()) {
                    cboReportName.addItem(sOutput);
                }
            } else {
                for (String sFile : report.getFileList()) {
                    cboReportName.addItem(sFile);
                }
            }
        }
        // Added without a constraint, so BorderLayout puts the menu bar in the center region that
        // lblEmpty was given.
        pnlChartMenu.add(mbChartArea);
    }

    /**
     * This is the single refresh path, called after parsing and on every filter change. When the
     * report has no dataset for the current filters, it returns before touching the table or
     * chart, so the previous view stays on screen.
     */
    public void update() {
        String[] filter = getSelectedDatasetFilterArray();
        String sName = getSelectedOutput();
        // The filter array holds one slot per identifier field in mapping order, with null for
        // each field that has no filter combo box.
        VSI_dataset dataset = report.getDataset(filter, sName);
        if (dataset == null) {
            return;//nothing to do here
        }
        setTableValues(dataset);
        setChartValues(dataset);
        repaint();
    }

    /**
     * Setting the row count to zero empties the table but keeps its three columns.
     */
    public void clearTableArea() {
        DefaultTableModel model = (DefaultTableModel) tblMain.getModel();
        model.setNumRows(0);
    }

    /**
     * For a category plot, empties each dataset and removes the axes, then drops the title. The
     * chart object stays in main_chart. A pie chart shown by setChartView is a separate object and
     * is not touched here.
     */
    public void clearChartArea() {
        if (main_chart != null) {
            if (main_chart.getPlot() instanceof CategoryPlot) {
                CategoryPlot plot = main_chart.getCategoryPlot();
                // Clearing the datasets in place, instead of replacing the chart, leaves any
                // ChartPanel showing main_chart in place but empty.
                for (int i = 0; i < plot.getDatasetCount(); i++) {
                    ((DefaultCategoryDataset) plot.getDataset(i)).clear();
                }
                plot.clearDomainAxes();
                plot.clearRangeAxes();
            }
            main_chart.setTitle((String) null);
        }
    }

    /**
     * Writes one table row per Y value of each dataset entry. An entry with two left Y fields and
     * one right Y field gives three rows that share the same Domain. Series is either the
     * identifier value named by the matching series field or the Y field name itself. Range is the
     * Y value parsed as a double. Unlike setChartValues, X fields that are also filters are kept
     * here.
     */
    public void setTableValues(VSI_dataset dataset) {
        VSI_mapping reportconfig = report.getConfigInfo();
        getSelectedOutput();
        String id = getSelectedOutputID();
        // All five arrays come from the mapping entry of the selected output's id. A null y1 would
        // stop the loop over left fields, so every shown output needs left Y fields.
        String[] xFields = reportconfig.getXFields(id);
        String[] series1 = reportconfig.getYLeftSeries(id);
        String[] series2 = reportconfig.getYRightSeries(id);
        String[] y1 = reportconfig.getYLeftField(id);
        String[] y2 = reportconfig.getYRightField(id);
        
        clearTableArea();//clear the table

        DefaultTableModel model = (DefaultTableModel) tblMain.getModel();
        model.setNumRows(0);
        //iterate over dataset
        for (Map.Entry<Object[], Object[]> entry : dataset.values().entrySet()) {
            String sRange = "";
            String sSerie = "";
            String sY = "";
            Object[] identifiers = entry.getKey();
            Object[] values = entry.getValue();
            // The same row array is refilled for every Y value. DefaultTableModel.addRow copies
            // its values into a new row vector, so earlier rows keep their own contents.
            Object[] row = new Object[4];
            //get X as a concatenation of the different fields
            for (String x : xFields) {
                int index = dataset.getIdentifierColumnIndex(x);
                // Each X value is prefixed with a space. The values "A" and "1" give " A 1", with
                // a leading space, while the chart builds the same category without it.
                sRange += " " + identifiers[index].toString();
            }
            row[0] = sRange;
            
            //get Series + Y from Y1
            for (int i = 0; i < y1.length; i++) {
                int index = dataset.getValueColumnIndex(y1[i]);
                sY = values[index].toString();
                // The value is read through toString first, so any object type stored in the
                // dataset reaches the parser as text.
                double dY = StringUtil.safeParseDouble(sY);
                // series1[i] pairs with y1[i], so a series list must have at least as many entries
                // as the Y field list.
                if (series1 != null) {//if using series1, get the identifier column index and use it to extract the series
                    int index_s = dataset.getIdentifierColumnIndex(series1[i]);
                    sSerie = identifiers[index_s].toString();
                } else {//otherwise, y is the series
                    sSerie = y1[i];
                }
                row[1] = sSerie;
                row[2] = dY;
                model.addRow(row);
            }
            //add the rest if using y2
            if (y2 != null) {
                for (int i = 0; i < y2.length; i++) {
                    int index = dataset.getValueColumnIndex(y2[i]);
                    sY = values[index].toString();
                    double dY = StringUtil.safeParseDouble(sY);
                    if (series2 != null) {//if using series2, get the identifier column index and use it to extract the series
                        int index_s = dataset.getIdentifierColumnIndex(series2[i]);
                        sSerie = identifiers[index_s].toString();
                    } else {//otherwise, y is the series
                        sSerie = y2[i];
                    }
                    row[1] = sSerie;
                    row[2] = dY;
                    model.addRow(row);
                }
            }
        }
    }

    /**
     * Rebuilds main_chart from the dataset with one category per entry and one series per Y field
     * or per series identifier value. Left fields go into datasetLeft and right fields into
     * datasetRigth, which exists only when the mapping has right fields. Axis labels are the
     * field-name lists printed by Arrays.toString. For example, left fields Load and Peak give the
     * label "[Load, Peak]".
     */
    public void setChartValues(VSI_dataset dataset) {
        VSI_mapping reportconfig = report.getConfigInfo();
        String report_name = getSelectedOutput();
        String id = getSelectedOutputID();
        // Filter fields are looked up by output name, while the mapping is looked up by id.
        // Without any filters, lFilter stays an empty list and every X field is kept.
        String[] Filters = report.getFilterList(report_name);
        List<String> lFilter = new ArrayList<String>();//normal arraylist for fast filtering below
        if (Filters != null) {
            lFilter = Arrays.asList(Filters);
        }
        
        // The mapped title is followed by the selected filter values. A title "Load" with filters
        // A and B gives "Load[A, B]".
        String sTitle = reportconfig.getTitle(id) + Arrays.toString(getSelectedFilters());
        String[] xFields = reportconfig.getXFields(id);
        String[] series1 = reportconfig.getYLeftSeries(id);
        String[] series2 = reportconfig.getYRightSeries(id);
        String[] y1 = reportconfig.getYLeftField(id);
        int[] y1_types = reportconfig.getYLeftType(id);
        int y1_charttype;
        // A mapped type list takes precedence, and only its first entry is used. Without one, the
        // selected menu item decides.
        if (y1_types != null) {
            y1_charttype = y1_types[0];
        } else {
            y1_charttype = getSelectedChartType();
        }
        String[] y2 = reportconfig.getYRightField(id);
        int[] y2_types = reportconfig.getYRightType(id);
        int y2_charttype;
        if (y2_types != null) {
            y2_charttype = y2_types[0];
        } else {
            y2_charttype = getSelectedChartType();
        }

        //Chart stuff:
        DefaultCategoryDataset datasetLeft = new DefaultCategoryDataset();
        DefaultCategoryDataset datasetRigth = null;
        //Compute the X range as a list of indexes
        //Names concatenates every column if more than one
        List<Integer> lX_index = new ArrayList<Integer>();
        List<String> lX_labels = new ArrayList<String>();
        for (String xField : xFields) {
            if (!lFilter.contains(xField)) {//don't include filter
                lX_index.add(dataset.getIdentifierColumnIndex(xField));
                lX_labels.add(xField);
            }
        }
        
        //add Y(from series) and Y1
        List<Integer> lSeries1_index = new LinkedList<Integer>();
        List<String> lSeries1_labels = new LinkedList<String>();
        List<Integer> lY1_index = new LinkedList<Integer>();
        List<String> lY1_labels = new LinkedList<String>();
        for (String s : y1) {
            lY1_index.add(dataset.getValueColumnIndex(s));
            lY1_labels.add(s);
        }
        // Without series1 the series lists stay empty. The loop below never reads them in that
        // case, because it checks series1 first.
        if (series1 != null) {
            for (String s : series1) {
                lSeries1_index.add(dataset.getIdentifierColumnIndex(s));
                lSeries1_labels.add(s);
            }
        }
        
        //if using y2 as well, create a new dataset and also include all required fields
        boolean useRightAxis = (y2 != null);
        List<Integer> lSeries2_index = new LinkedList<Integer>();
        List<String> lSeries2_labels = new LinkedList<String>();
        List<Integer> lY2_index = new LinkedList<Integer>();
        List<String> lY2_labels = new LinkedList<String>();
        if (useRightAxis) {
            for (String s : y2) {
                lY2_index.add(dataset.getValueColumnIndex(s));
                lY2_labels.add(s);
            }
            if (series2 != null) {
                for (String s : series2) {
                    lSeries2_index.add(dataset.getIdentifierColumnIndex(s));
                    lSeries2_labels.add(s);
                }
            } else {//connect line to y
                lSeries2_index.addAll(lY2_index);
                lSeries2_labels.addAll(lY2_labels);
            }
            datasetRigth = new DefaultCategoryDataset();
        }
        
        //iterate over dataset
        for (Map.Entry<Object[], Object[]> entry : dataset.values().entrySet()) {
            String sX = "";
            String sSerie = "";
            String sY = "";
            Object[] identifiers = entry.getKey();
            Object[] values = entry.getValue();
            //Chart stuff: get X as a concatenation of the different fields
            for (int x_index : lX_index) {
                // Identifier values are joined with a space between fields; for example the values
                // "A" and "1" give the category "A 1".
                sX += (sX.isEmpty() ? "" : " ") + identifiers[x_index];
            }
            //Chart stuff: get Series + Y from Y1
            for (int i = 0; i < lY1_index.size(); i++) {
                // DefaultCategoryDataset.setValue replaces an existing value for the same series
                // and category. If two entries give the same X text and series, the later entry's
                // value is the one charted.
                if (series1 != null) {//if using series1, get the identifier column index and use it to extract the series
                    sSerie = identifiers[lSeries1_index.get(i)].toString();
                } else {//otherwise, y is the series
                    sSerie = lY1_labels.get(i);
                }
                sY = values[lY1_index.get(i)].toString();
                double dY = StringUtil.safeParseDouble(sY);
                datasetLeft.setValue(dY, sSerie, sX);
            }
            //Chart stuff: add the rest if using y2
            if (useRightAxis) {
                for (int i = 0; i < lY2_index.size(); i++) {
                    if (series2 != null) {//if using series2, get the identifier column index and use it to extract the series
                        sSerie = identifiers[lSeries2_index.get(i)].toString();
                    } else {//otherwise, y is the series
                        sSerie = lY2_labels.get(i);
                    }
                    sY = values[lY2_index.get(i)].toString();
                    double dY = StringUtil.safeParseDouble(sY);
                    datasetRigth.setValue(dY, sSerie, sX);
                }
            }
        }
        
        //keep the previously shown chart type when an existing chart has no pie and no right axis
        if (main_chart != null) {
            // Because main_chart is never nulled, this also applies after switching outputs. A
            // type chosen from the menu therefore survives filter changes and reloads, unless the
            // last view was pie or the new chart has a right axis.
            if (prevChartType != DE_ChartFactory.SERIES_TYPE_PIE && !useRightAxis) {
                y1_charttype = prevChartType;
            }
        }
        //create main chart
        main_chart = DE_ChartFactory.createCategoryChart(sTitle, datasetLeft, Arrays.toString(lY1_labels.toArray()), y1_charttype,
                datasetRigth, Arrays.toString(lY2_labels.toArray()), y2_charttype, Arrays.toString(lX_labels.toArray()));
        //reset sorted flag
        chkChrono.setSelected(true);
        setChartView(y1_charttype, main_chart);
    }

    /**
     * Shows either the category chart or, for pie, a new pie chart built from the left dataset,
     * and then records the type. main_chart keeps the category chart while a pie is shown, so
     * switching back only needs the stored chart.
     */
    private void setChartView(int chartType, JFreeChart chart) {
        if (chartType == DE_ChartFactory.SERIES_TYPE_PIE) {//pie chart
            CategoryDataset datasetLeft = chart.getCategoryPlot().getDataset();
            // The pie takes column index 0 of the left dataset, meaning the first X category.
            PieDataset pie_dataset = DatasetUtilities.createPieDatasetForColumn(datasetLeft, 0);
            JFreeChart pieChart = DE_ChartFactory.createPieChart(chart.getTitle().getText(), pie_dataset);
            ChartPanel chartPanel = new ChartPanel(pieChart);
            jScrollPane2.setViewportView(chartPanel);
        } else {
            //create chartpanel
            ChartPanel chartPanel = new ChartPanel(chart);
            jScrollPane2.setViewportView(chartPanel);
        }
        prevChartType = chartType;
    }

    /**
     * The menu's button group has already moved the selection when this runs, so
     * getSelectedChartType returns the clicked type. The comparison with prevChartType skips a
     * click on the type already shown. Pie only swaps the view. Any other type changes main_chart
     * in place and re-shows it only when leaving pie, since the viewport then holds the pie panel.
     * Before the first chart exists, nothing happens here.
     */
    public void setChartType(int newChartType) {
        if (main_chart != null) {
            int currentChartType = getSelectedChartType();
            if (currentChartType != prevChartType) {
                if (newChartType == DE_ChartFactory.SERIES_TYPE_PIE) {//pie is special--needs a recreation of dataset
                    setChartView(newChartType, main_chart);
                } else {
                    DE_ChartFactory.changeCategoryChartType(main_chart, newChartType);
                    if (prevChartType == DE_ChartFactory.SERIES_TYPE_PIE) {//special pie is being exited
                        setChartView(newChartType, main_chart);
                    }
                }
                // setChartView may already have stored the type. Storing the selected type again
                // keeps prevChartType equal to what the menu shows.
                prevChartType = currentChartType;
            }
        }
    }

    /**
     * Shows the table and chart at the same time
     */
    private void showBoth() {
        pnlMainSplit.setDividerLocation(0.5);
    }

    /**
     * Removes the table from view, leaving only the chart
     */
    private void hideTable() {
        // The chart is the left component, so a divider at the full width leaves only the chart
        // visible.
        pnlMainSplit.setDividerLocation(1.0);
    }

    /**
     * Removes the chart from view, leaving only the table
     */
    private void hideChart() {
        // A divider at the left edge collapses the chart pane and leaves only the table.
        pnlMainSplit.setDividerLocation(0.0);
    }

    /**
     * Collects the current value of each toolbar combo box whose name starts with "vsi_", in
     * toolbar order. A repeated field name keeps its first position but takes the later value. The
     * result is used only for the chart title.
     */
    private String[] getSelectedFilters() {
        Map<String, String> mFilter = new LinkedHashMap<String, String>();
        for (Component c : tbConfigTable.getComponents()) {
            if (c.getName() != null && c.getName().startsWith("vsi_")) {
                String field_name = c.getName().replaceFirst("vsi_", "");
                // Each filter combo box must have a selected item at this point, because its
                // toString is read without a check.
                String filter_value = ((JComboBox) c).getSelectedItem().toString();
                String oldVal = mFilter.put(field_name, filter_value);
            }
        }
        return mFilter.values().toArray(new String[mFilter.size()]);
    }
    
    private String[] getSelectedDatasetFilterArray() {
        return getSelectedDatasetFilterList().toArray(new String[0]);
    }

    /**
     * Builds the key passed to report.getDataset: one slot per mapped identifier field, in mapping
     * order, left null unless a filter combo box sets it. For identifiers Year, Site and Unit with
     * only Site filtered to "North", the result is [null, "North", null]. A filter field that is
     * not an identifier is appended after them.
     */
    private Collection<String> getSelectedDatasetFilterList() {
        Map<String, String> mFilter = new LinkedHashMap<String, String>();

        VSI_mapping reportconfig = report.getConfigInfo();
        getSelectedOutput();
        String id = getSelectedOutputID();
        //get all id fields first. Setting default null value allows them to appear first
        String[] identifiers = reportconfig.getDatasetIdentifiers(id);
        // This check runs only when assertions are enabled. Without it, a null identifier array
        // fails in the loop below.
        assert (identifiers != null) : "Error in vsi mapping file! Identifiers fields can never be null!";
        for (String si : identifiers) {
            mFilter.put(si, null);
        }

        for (Component c : tbConfigTable.getComponents()) {
            if (c.getName() != null && c.getName().startsWith("vsi_")) {
                String field_name = c.getName().replaceFirst("vsi_", "");
                String filter_value = ((JComboBox) c).getSelectedItem().toString();
                String oldVal = mFilter.put(field_name, filter_value);
            }
        }
        // A LinkedHashMap keeps each key where it was first put, so filter values land in their
        // identifier's slot rather than at the end.
        return mFilter.values();
    }

    /**
     * The combo box must have a selection, because toString is called on the selected item
     * directly.
     */
    private String getSelectedOutput() {
        return cboReportName.getSelectedItem().toString();
    }

    /**
     * Maps the displayed name back to its mapping id by a case-insensitive match against each
     * mapped name, and the first match wins. With assertions disabled, a name that matches nothing
     * yields null.
     */
    private String getSelectedOutputID() {
        VSI_mapping reportconfig = report.getConfigInfo();
        String name = getSelectedOutput();
        for (String id : reportconfig.getIds()) {
            String id_name = reportconfig.getName(id);
            if (name.equalsIgnoreCase(id_name)) {
                return id;
            }
        }
        assert (false) : "Why we couldn't find a value in combobox??" + name;
        return null;
    }

    /**
     * getComponents returns an array, so removing toolbar children inside the loop skips none of
     * them. cboReportName and cboReportOptions stay, because their names are not "vsi_" names.
     */
    private void clearGUIFilters() {
        for (Component c : tbConfigTable.getComponents()) {
            if (c.getName() != null && c.getName().startsWith("vsi_")) {
                tbConfigTable.remove(c);
            }
        }
        tbConfigTable.revalidate();
        tbConfigTable.repaint();
    }

    /**
     * Appends one combo box per filter field of currentOutput, filled with that field's values.
     * The array constructor selects the first value when there is one, so update can read a
     * selection right away.
     */
    private void updateGUIFilters() {
        String[] Filters = report.getFilterList(currentOutput);
        if (Filters != null) {
            for (String s : Filters) {
                Object[] oList = report.getFilterValues(s, currentOutput);
                JComboBox cboFilter = new JComboBox(oList);
                // getSelectedFilters, getSelectedDatasetFilterList and clearGUIFilters all find
                // filter boxes by this prefix.
                cboFilter.setName("vsi_" + s);//marks the combo box as a filter
                final ActionListener actionl = new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        cboFilterActionPerformed(e);
                    }
                };
                // The listener is added after construction, so the initial selection does not
                // trigger an update. Only later changes call update.
                cboFilter.addActionListener(actionl);
                tbConfigTable.add(cboFilter);
                tbConfigTable.revalidate();
                tbConfigTable.repaint();
            }
        }
    }

    /**
     * Resets the view for currentOutput. It then either shows the file in a ZFileViewer, when the
     * report has no identifiers for this output, or parses it off the event thread. It returns
     * with an empty view when a PET_report gives no path for the output.
     */
    private void setOutputFile() {
        assert (currentOutput != null) : "Never use null here!";
        clearGUIFilters();
        clearTableArea();
        clearChartArea();
        String csvFile;
        if (report instanceof PET_report) {
            csvFile = ((PET_report) report).getFullPathFile(currentOutput);
        } else {
            csvFile = currentOutput;
        }

        if (csvFile == null) {
            return;
        }
        // Without identifier fields no dataset key can be built, so the file is shown as plain
        // text instead of a table and chart.
        if (report.getDatasetIdentifiers(currentOutput) == null) {//use text viewer instead
            ZFileViewer MyZFileViewer = new ZFileViewer(de.braretro.DeepEdit.frame, csvFile);
            MyZFileViewer.setVisible(true);
            return;
        } //continue regular action

        // doInBackground runs on a worker thread, while done runs on the event dispatch thread
        // after parsing ends. That ordering keeps every Swing change here after parseFile has
        // returned. An IOException is only printed, and done still calls update.
        final SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
            @Override
            public Void doInBackground() {
                try {
                    // currentOutput is read when the worker runs, not when it is created.
                    report.parseFile(currentOutput);
                } catch (IOException e) {
                    e.printStackTrace(System.out);
                }
                return null;
            }

            @Override
            public void done() {
                // Filters are cleared again just before they are rebuilt, so the toolbar holds
                // only the set for the currentOutput read at this moment.
                clearGUIFilters();
                updateGUIFilters();
                update();
            }
        };
        worker.execute();
    }

    private void cboFilterActionPerformed(ActionEvent e) {
        update();
    }

    /**
     * Maps the selected radio item to its chart type. Area is preselected in initComponents, and
     * line is returned only if no item in the group is selected.
     */
    private int getSelectedChartType() {
        if (btnAreaChart.isSelected()) {
            return DE_ChartFactory.SERIES_TYPE_AREA;
        } else if (btnAreaStack.isSelected()) {
            return DE_ChartFactory.SERIES_TYPE_AREASTACK;
        } else if (btnColumn.isSelected()) {
            return DE_ChartFactory.SERIES_TYPE_COLUMN;
        } else if (btnColumnStack.isSelected()) {
            return DE_ChartFactory.SERIES_TYPE_COLUMNSTACK;
        } else if (btnLineChart.isSelected()) {
            return DE_ChartFactory.SERIES_TYPE_LINE;
        } else if (btnPie.isSelected()) {
            return DE_ChartFactory.SERIES_TYPE_PIE;
        } else {
            return DE_ChartFactory.SERIES_TYPE_LINE;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mbChartArea = new JMenuBar();
        menuChart = new JMenu();
        btnAreaChart = new JRadioButtonMenuItem();
        btnLineChart = new JRadioButtonMenuItem();
        btnAreaStack = new JRadioButtonMenuItem();
        btnColumn = new JRadioButtonMenuItem();
        btnColumnStack = new JRadioButtonMenuItem();
        btnPie = new JRadioButtonMenuItem();
        menuOption = new JMenu();
        chkChrono = new JCheckBoxMenuItem();
        btnGroupChartType = new ButtonGroup();
        pnlMainSplit = new JSplitPane();
        pnlChartArea = new JPanel();
        jScrollPane2 = new JScrollPane();
        pnlControlChart = new JPanel();
        lblMinChart = new JLabel();
        pnlChartMenu = new JPanel();
        lblEmpty = new JLabel();
        pnlTableArea = new JPanel();
        jScrollPane1 = new JScrollPane();
        tblMain = new JTable();
        tbConfigTable = new JToolBar();
        cboReportName = new JComboBox<String>();
        cboReportOptions = new JComboBox<String>();
        pnlControlTable = new JPanel();
        lblMinTable = new JLabel();

        menuChart.setText("Chart");

        // All six chart-type items share btnGroupChartType, so selecting one deselects the others
        // before its handler calls setChartType.
        btnGroupChartType.add(btnAreaChart);
        btnAreaChart.setSelected(true);
        btnAreaChart.setText("Area");
        btnAreaChart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAreaChartActionPerformed(evt);
            }
        });
        menuChart.add(btnAreaChart);

        btnGroupChartType.add(btnLineChart);
        btnLineChart.setText("Line");
        btnLineChart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnLineChartActionPerformed(evt);
            }
        });
        menuChart.add(btnLineChart);

        btnGroupChartType.add(btnAreaStack);
        btnAreaStack.setText("AreaStack");
        btnAreaStack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAreaStackActionPerformed(evt);
            }
        });
        menuChart.add(btnAreaStack);

        btnGroupChartType.add(btnColumn);
        btnColumn.setText("Column");
        btnColumn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnColumnActionPerformed(evt);
            }
        });
        menuChart.add(btnColumn);

        btnGroupChartType.add(btnColumnStack);
        btnColumnStack.setText("ColumnStack");
        btnColumnStack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnColumnStackActionPerformed(evt);
            }
        });
        menuChart.add(btnColumnStack);

        btnGroupChartType.add(btnPie);
        btnPie.setText("Pie");
        btnPie.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnPieActionPerformed(evt);
            }
        });
        menuChart.add(btnPie);

        mbChartArea.add(menuChart);

        menuOption.setText("Options");

        // Starts checked, matching the unsorted order in which setChartValues fills the chart.
        chkChrono.setSelected(true);
        chkChrono.setText("Chronological");
        chkChrono.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkChronoActionPerformed(evt);
            }
        });
        menuOption.add(chkChrono);

        mbChartArea.add(menuOption);

        setPreferredSize(new Dimension(600, 400));

        pnlMainSplit.setDividerLocation(298);
        pnlMainSplit.setDividerSize(4);
        // A resize weight of 0.5 gives extra width to both panes equally. The divider starts at
        // 298 pixels of the 600-pixel preferred width.
        pnlMainSplit.setResizeWeight(0.5);
        pnlMainSplit.setToolTipText("");

        lblMinChart.setText("<<");
        lblMinChart.setToolTipText("Show Table");
        lblMinChart.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                lblMinChartMouseReleased(evt);
            }
        });

        GroupLayout pnlControlChartLayout = new GroupLayout(pnlControlChart);
        pnlControlChart.setLayout(pnlControlChartLayout);
        pnlControlChartLayout.setHorizontalGroup(
            pnlControlChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlControlChartLayout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(lblMinChart))
        );
        pnlControlChartLayout.setVerticalGroup(
            pnlControlChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlControlChartLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblMinChart)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        pnlChartMenu.setLayout(new BorderLayout());

        lblEmpty.setText(" ");
        pnlChartMenu.add(lblEmpty, BorderLayout.CENTER);

        GroupLayout pnlChartAreaLayout = new GroupLayout(pnlChartArea);
        pnlChartArea.setLayout(pnlChartAreaLayout);
        pnlChartAreaLayout.setHorizontalGroup(
            pnlChartAreaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlControlChart, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPane2)
            .addComponent(pnlChartMenu, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pnlChartAreaLayout.setVerticalGroup(
            pnlChartAreaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlChartAreaLayout.createSequentialGroup()
                .addComponent(pnlChartMenu, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 348, Short.MAX_VALUE)
                .addGap(0, 0, 0)
                .addComponent(pnlControlChart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // The chart is the left pane and the table the right one. hideTable and hideChart rely on
        // this side assignment.
        pnlMainSplit.setLeftComponent(pnlChartArea);

        tblMain.setAutoCreateRowSorter(true);
        // The three columns Domain, Series and Range match the first three slots that
        // setTableValues fills.
        tblMain.setModel(new DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Domain", "Series", "Range"
            }
        ) {
            // Declaring Range as Double lets the automatic row sorter compare numbers, so 10 sorts
            // after 9 instead of before it as text would.
            Class[] types = new Class [] {
                Object.class, Object.class, Double.class
            };
            // No cell can be edited, so the table is display-only.
            boolean[] canEdit = new boolean [] {
                false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        tblMain.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(tblMain);

        tbConfigTable.setFloatable(false);
        tbConfigTable.setRollover(true);

        // The placeholder entry is replaced by initReport. This combo box's name lacks the "vsi_"
        // prefix, so the filter loops skip it.
        cboReportName.setModel(new DefaultComboBoxModel<String>(new String[] { "Report" }));
        cboReportName.setName("cboReportName"); // NOI18N
        cboReportName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cboReportNameActionPerformed(evt);
            }
        });
        // The toolbar order is: output name, options box, then the filter combo boxes appended by
        // updateGUIFilters.
        tbConfigTable.add(cboReportName);

        cboReportOptions.setModel(new DefaultComboBoxModel<String>(new String[] { "+" }));
        cboReportOptions.setMaximumSize(new Dimension(56, 30));
        tbConfigTable.add(cboReportOptions);

        lblMinTable.setText(">>");
        lblMinTable.setToolTipText("Show Chart");
        lblMinTable.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                lblMinTableMouseReleased(evt);
            }
        });

        GroupLayout pnlControlTableLayout = new GroupLayout(pnlControlTable);
        pnlControlTable.setLayout(pnlControlTableLayout);
        pnlControlTableLayout.setHorizontalGroup(
            pnlControlTableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlControlTableLayout.createSequentialGroup()
                .addComponent(lblMinTable)
                .addGap(0, 280, Short.MAX_VALUE))
        );
        pnlControlTableLayout.setVerticalGroup(
            pnlControlTableLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlControlTableLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lblMinTable)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout pnlTableAreaLayout = new GroupLayout(pnlTableArea);
        pnlTableArea.setLayout(pnlTableAreaLayout);
        pnlTableAreaLayout.setHorizontalGroup(
            pnlTableAreaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
            .addComponent(tbConfigTable, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(pnlControlTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );
        pnlTableAreaLayout.setVerticalGroup(
            pnlTableAreaLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, pnlTableAreaLayout.createSequentialGroup()
                .addComponent(tbConfigTable, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 335, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(pnlControlTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        pnlMainSplit.setRightComponent(pnlTableArea);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlMainSplit)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pnlMainSplit)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * A divider at 0 means the chart is collapsed, so ">>" restores both panes. Otherwise it
     * collapses the table.
     */
    private void lblMinTableMouseReleased(MouseEvent evt) {//GEN-FIRST:event_lblMinTableMouseReleased
        int pos = pnlMainSplit.getDividerLocation();
        if (pos == 0) {//we can assume, chart is hidden
            showBoth();
        } else {//hide the table
            hideTable();
        }
    }//GEN-LAST:event_lblMinTableMouseReleased

    /**
     * From the collapsed-chart state both panes return. Otherwise the chart is collapsed, so a
     * second click on "<<" restores the split.
     */
    private void lblMinChartMouseReleased(MouseEvent evt) {//GEN-FIRST:event_lblMinChartMouseReleased
        int pos = pnlMainSplit.getDividerLocation();
        if (pos == 0) {//we can assume, chart is hidden
            showBoth();
        } else {//hide the chart
            hideChart();
        }
    }//GEN-LAST:event_lblMinChartMouseReleased

    /**
     * An output is loaded only when the selected text differs from currentOutput, ignoring case.
     * Reselecting the current output therefore does not reparse it. A null selection, as happens
     * while the list is emptied, is ignored.
     */
    private void cboReportNameActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboReportNameActionPerformed
        Object oSource = evt.getSource();
        if (oSource instanceof JComboBox) {
            Object oFile = cboReportName.getSelectedItem();
            if (oFile == null) {
                return;
            }
            if (!currentOutput.equalsIgnoreCase(oFile.toString())) {
                currentOutput = oFile.toString();
                setOutputFile();
            }
        }
    }//GEN-LAST:event_cboReportNameActionPerformed

    /**
     * Each chart-type item passes its own constant, but setChartType acts on the type read back
     * from the menu selection.
     */
    private void btnAreaChartActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAreaChartActionPerformed
        setChartType(DE_ChartFactory.SERIES_TYPE_AREA);
    }//GEN-LAST:event_btnAreaChartActionPerformed

    private void btnLineChartActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnLineChartActionPerformed
        setChartType(DE_ChartFactory.SERIES_TYPE_LINE);
    }//GEN-LAST:event_btnLineChartActionPerformed

    private void btnAreaStackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnAreaStackActionPerformed
        setChartType(DE_ChartFactory.SERIES_TYPE_AREASTACK);
    }//GEN-LAST:event_btnAreaStackActionPerformed

    private void btnColumnActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnColumnActionPerformed
        setChartType(DE_ChartFactory.SERIES_TYPE_COLUMN);
    }//GEN-LAST:event_btnColumnActionPerformed

    private void btnColumnStackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnColumnStackActionPerformed
        setChartType(DE_ChartFactory.SERIES_TYPE_COLUMNSTACK);
    }//GEN-LAST:event_btnColumnStackActionPerformed

    private void btnPieActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnPieActionPerformed
        setChartType(DE_ChartFactory.SERIES_TYPE_PIE);
    }//GEN-LAST:event_btnPieActionPerformed

    /**
     * Unchecking the option sorts dataset 0 of main_chart through DE_ChartFactory.sortDataset.
     * Checking it again starts no sort, and the unsorted order returns only when setChartValues
     * rebuilds the chart.
     */
    private void chkChronoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkChronoActionPerformed
        Object o = evt.getSource();
        if (o instanceof JCheckBoxMenuItem) {
            JCheckBoxMenuItem chkBox = (JCheckBoxMenuItem) o;
            if (!chkBox.isSelected()) {
                DE_ChartFactory.sortDataset(main_chart, 0, true, true);
            }
        }
    }//GEN-LAST:event_chkChronoActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JRadioButtonMenuItem btnAreaChart;
    private JRadioButtonMenuItem btnAreaStack;
    private JRadioButtonMenuItem btnColumn;
    private JRadioButtonMenuItem btnColumnStack;
    private ButtonGroup btnGroupChartType;
    private JRadioButtonMenuItem btnLineChart;
    private JRadioButtonMenuItem btnPie;
    /**
     * Its entries are output names, and the selected text is matched against mapping names in
     * getSelectedOutputID.
     */
    private JComboBox cboReportName;
    private JComboBox cboReportOptions;
    private JCheckBoxMenuItem chkChrono;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JLabel lblEmpty;
    private JLabel lblMinChart;
    private JLabel lblMinTable;
    private JMenuBar mbChartArea;
    private JMenu menuChart;
    private JMenu menuOption;
    private JPanel pnlChartArea;
    private JPanel pnlChartMenu;
    private JPanel pnlControlChart;
    private JPanel pnlControlTable;
    /**
     * The divider position is the only state that tells which panes are visible. The show and hide
     * label handlers read it back.
     */
    private JSplitPane pnlMainSplit;
    private JPanel pnlTableArea;
    /**
     * This toolbar also holds the filter combo boxes added at run time, which are told apart from
     * its fixed components by their "vsi_" names.
     */
    private JToolBar tbConfigTable;
    private JTable tblMain;
    // End of variables declaration//GEN-END:variables
}
