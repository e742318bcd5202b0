/*
 * Dialog that runs a transmission congestion analysis. It owns one TACongestion engine, shows that
 * engine's case header (software source, date range, database path) and ranks congested branches
 * in a table. Execute hides the dialog, recalculates on a background thread, then refills the
 * table and shows the dialog again on the event thread. Once exactly one ranked row is selected,
 * the user can open detail, flow-chart and balance windows for that branch. Table rows are mapped
 * back to TACongestionInfo objects by branch name through lCongestion, the list cached at the last
 * table refresh. Closing, by the Exit button or the window close box, resets the engine's defaults
 * and disposes the dialog.
 */
package de.braretro;

import de.beldelix.Utils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Main window of Transmission Congestion Analysis
 * This class contains all GUI handling and GUI from transmission analysis tool
 * It also instantiates the object responsible for the processing, TACongestion
 */
public class TAMainFrame extends JDialog {
    /**
     * DeepEdit instance taken from the parent frame; TACongestion is constructed from it when the
     * engine is first created.
     */
    private de.braretro.DeepEdit myDeepEdit;
    /**
     * Options window; showOptions replaces it with a fresh instance on every call.
     */
    private de.braretro.TAOptionFrame myOptionFrame;
    /**
     * Analysis engine shared by every handler. It is assigned only in initializeTA and only while
     * still null, so one instance lives for the dialog's lifetime and keeps its results across
     * Execute runs.
     */
    private de.braretro.TACongestion myTA;
    /**
     * Reference to this dialog, assigned in showLDC so the anonymous runnables there can use it as
     * dialog owner; it stays null until showLDC first runs.
     */
    private de.braretro.TAMainFrame myTAFrame;
    /**
     * Congestion list captured by the last updateGUI. getSelectedCongestion searches it to turn a
     * table row back into its TACongestionInfo, and close checks it to tell whether results exist.
     */
    ArrayList<TACongestionInfo> lCongestion;
    
    
    
    /**
     * Creates new form TAMainFrame
     */
    public TAMainFrame(DeepEditFrame parent, boolean modal) {
        super(parent, modal);
        // The generated components must exist before updateHeader writes into the labels and text
        // pane.
        initComponents();
        // The DeepEdit reference has to be stored before initializeTA, because the engine is
        // constructed from it.
        this.myDeepEdit = parent.applet;
        initializeTA();
        // The header shows whatever the newly created engine already holds; the ranking table
        // stays empty until Execute fills it.
        updateHeader();
        
    }

    /**
     * Creates the engine on first use; every later call keeps the same TACongestion and only
     * resets its schematic lists. The constructor, getTransmissionCongestion, updateAll and
     * showOptions all call this, so each of them also refreshes those lists.
     */
    private void initializeTA(){
        if (myTA == null){
            myTA = new TACongestion(myDeepEdit);
        } else {
            myTA.initSchematicLists();
        }
    }

    /** Getter for TAMainFrame.myTA attribute (core of the tool):
     *  instantiates it if missing, otherwise reinitializes its schematic lists */
    public TACongestion getTransmissionCongestion(){
        // Reading the engine through this getter has the side effect of resetting the schematic
        // lists of an engine that already exists.
        initializeTA();
        return myTA; 
    }
    /**
     * Formats the engine's initial date with pattern dd/MM/yyyy. If the engine or its date is
     * null, the NullPointerException is caught and the literal pattern text is returned as a
     * placeholder.
     */
    public String getStringInitialDate(){
        try {
            Calendar initialDate = myTA.getInitialDate();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            return sdf.format(initialDate.getTime());
        } catch (java.lang.NullPointerException e){
            return "dd/MM/yyyy";
        }
    }

    /**
     * Counterpart of getStringInitialDate for the final date, with the same placeholder when the
     * engine or the date is null.
     */
    public String getStringFinalDate(){
        try {
            Calendar finalDate = myTA.getFinalDate();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            return sdf.format(finalDate.getTime());
        } catch (java.lang.NullPointerException e){
            return "dd/MM/yyyy";
        }     
    }
    /**
     * Copies dates, software source and database path from the engine into the header row. Both
     * date getters absorb their own null cases, so a missing engine still shows placeholder dates.
     * The exception then stops at the source label, which keeps its earlier text along with the
     * path, and the problem is only printed to standard output. Declared final so the
     * constructor's call cannot reach an override.
     */
    public final void updateHeader(){
        try{
            lblDateFrom.setText(getStringInitialDate());
            lblDateTo.setText(getStringFinalDate());
            lblSoftSource.setText(myTA.getSoftwareSource());
            txtDBPath.setText(myTA.getsDBPath());
        } catch (java.lang.NullPointerException e) {
            System.out.println("Invalid database. Change the TA-Database or re-run tools. Exception details: " + e);
        }
    }
    /**
     * Recalculation behind the Execute button. The header is refreshed before initializeTA resets
     * the schematic lists. The dialog is then hidden while Calculate runs on a plain background
     * thread, which keeps the event thread free during the work.
     */
    private void updateAll(){
        updateHeader();
        initializeTA(); 
        setVisible(false); 
        new Thread(new Runnable() {
            @Override
            public void run() {
                try { //If exception, shown in stacktrace
                    // The recalculate flag is raised on every Execute before Calculate runs, so an
                    // earlier result is not simply returned again.
                    myTA.setRecalculate(true);
                    myTA.Calculate();
                    // A 3 ms pause separates the calculation from queuing the refresh; its
                    // InterruptedException is the only checked exception handled in this block.
                    Thread.sleep(3);
                    // Table model and visibility are Swing state, so the table refresh and the
                    // reshow are queued onto the event thread instead of done on the worker
                    // thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            updateGUI();
                            setVisible(true);
                        }
                    });
                } catch (InterruptedException ex) {
                    ex.printStackTrace(System.err);
                } catch (final RuntimeException ex) {
                    ex.printStackTrace(System.err);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(TAMainFrame.this, "Details: " + ex, "Exception during calculation", JOptionPane.ERROR_MESSAGE);
                            setVisible(true);
                        }
                    });
                }
            }
        }).start();      
        
    }
    /** Fills ranking table with the congestion list */
    public final void updateGUI(){
        // The list is cached in lCongestion for later row lookups; a null list returns before the
        // model is touched, leaving the rows already displayed.
        lCongestion = myTA.getCongestionList();     
        if (lCongestion == null) return;
        DefaultTableModel model = (DefaultTableModel)tblRanking.getModel();
        // Clearing the rows first means each Execute replaces the table contents instead of
        // appending to them.
        model.setRowCount(0); //Reset table
        for (TACongestionInfo oCongestion:lCongestion){
            ndb_branch branch = oCongestion.getBranch();
            Object[] o = new Object[5]; //5 sized row
            o[0] = branch.getName();
            o[1] = branch.getcon1();
            o[2] = branch.getcon2();
            // Probability is shown as a percentage, for example 0.37 becomes 37.0; the column is
            // declared Double, so the row sorter orders it numerically.
            o[3] = oCongestion.getProbability() * 100; 
            o[4] = oCongestion.getIndex();
            // Rows are added in list order; with the auto-created row sorter, the displayed order
            // can differ once the user sorts a column.
            model.addRow(o);
        }
        tblRanking.setModel(model);
    }
    /** Updates block schematic from TPDB */
    public void updateSchematicFromTPDB(int nBlock, int nHydro){
        // Delegates straight to the engine with the given block and hydro indices, without calling
        // initializeTA; the engine already exists because the constructor always creates it.
        myTA.updateSchematicFromTPDB(nBlock, nHydro);

    }
    private void showOptions(){
        // Schematic lists are reset before the options window opens; a new TAOptionFrame owned by
        // this dialog is created on every call.
        initializeTA();
        myOptionFrame = new de.braretro.TAOptionFrame(this);
        myOptionFrame.setLocationRelativeTo(this);
        myOptionFrame.setVisible(true);
    }

    /**
     * Displays window with details of congestion
     * @param myTACI is the selected row object of transmission congestion
     */
    private void showDetails(TACongestionInfo myTACI){
        de.braretro.TADetailsFrame myTADframe;
        // A new details window is built for each request with this dialog as owner, and it is
        // centred over the dialog.
        myTADframe = new de.braretro.TADetailsFrame(this, myTACI);
        myTADframe.setLocationRelativeTo(this);
        myTADframe.setVisible(true);

    }
    /** After a balance worker ends: true, with the error shown, when its calculation threw. */
    private boolean balanceFailed(SwingWorker worker){
        // Called from done, after the worker has finished, so get returns at once. An exception
        // from doInBackground arrives wrapped in an ExecutionException and lands in the catch, as
        // does a cancellation or interruption; true makes the caller skip opening the window.
        try {
            worker.get();
            return false;
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, "Details: " + ex, "Exception showing Finantial Balance", JOptionPane.ERROR_MESSAGE);
            ex.printStackTrace(System.err);
            return true;
        }
    }
    private void calculateSupplierBalance(TACongestionInfo myTACI){
        // Affected market participants are computed only when the congestion has no bilateral
        // market balance yet, so later requests for the same row reuse the first result. This runs
        // on a SwingWorker background thread, not the event thread.
        if (!myTACI.hasBilateralMarketBalance()) myTA.updateAffectedMarketParticipants(myTACI); 
    }
    private void showSupplierBalance(TACongestionInfo myTACI){
        de.braretro.TADetailsAffectedFrame myTADAframe;
        // The SUPPLIER_BALANCE constant is the only difference from showCustomerBalance; both open
        // the same TADetailsAffectedFrame over this dialog.
        myTADAframe = new de.braretro.TADetailsAffectedFrame(this, myTACI, TACongestionInfo.SUPPLIER_BALANCE);        
        myTADAframe.setLocationRelativeTo(this);
        myTADAframe.setVisible(true);
    }
    private void calculateCustomerBalance(TACongestionInfo myTACI){
        // Customer counterpart of calculateSupplierBalance: affected customers are computed once
        // per congestion and skipped when a customer balance is already present.
        if (!myTACI.hasCustomerBalance()) myTA.updateAffectedCustomers(myTACI);
    }
    private void showCustomerBalance(TACongestionInfo myTACI){
        de.braretro.TADetailsAffectedFrame myTADAframe;
        // Same window as showSupplierBalance, opened with the CUSTOMER_BALANCE constant instead.
        myTADAframe = new de.braretro.TADetailsAffectedFrame(this, myTACI, TACongestionInfo.CUSTOMER_BALANCE);
        myTADAframe.setLocationRelativeTo(this);
        myTADAframe.setVisible(true);
    }
    /**
     * Method goes to TPDB to get branch flow from selected congestion
     * If querying TPDB fails an error message is shown
     * @param sBranchName is name of branch
     */
    private void showLDC(final String sBranchName){
        // Stores this dialog so the anonymous runnables below can name it as owner of the chart
        // and error dialogs.
        myTAFrame = this;
        // Both database queries run on a new thread; only building and showing the chart are
        // queued to the event thread.
        new Thread(new Runnable(){
            @Override
            public void run() {
                try{
                    final double[] Flow = myTA.getFlowInTPDB(sBranchName);
                    final double[] dMaxFlowArray = myTA.getPmaxFromTPDB(sBranchName);
                    // The Pmax array is reduced to one value by Utils.getMaximum, and that value
                    // draws both limit lines.
                    final double dMaxFlow = Utils.getMaximum(dMaxFlowArray);
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // A null flow array means there is nothing to plot, so no dialog
                            // opens.
                            if (Flow == null) return; 
                            // The dialog is modal, so setVisible at the end blocks this
                            // event-thread runnable until the chart window is closed.
                            JDialog jTie = new JDialog(myTAFrame, sBranchName, true);
                            double[][] yVal = new double[3][];
                            double[][] xVal = new double[3][];
                            String[] sLabels = new String[]{"Flow", "Max Flow", "Min Flow"};
                            Color[] cSeries = new Color[]{new Color(0, 162, 232) , new Color(223, 223, 223), new Color(223, 223, 223)};
                            //Series 0 is Flow 
                            yVal[0] = new double[Flow.length];
                            xVal[0] = new double[Flow.length];
                            // Sample i is placed at x = i*100 over the sample count via
                            // Utils.safeDivision, spreading the curve across 0 to 100 percent.
                            // With 4 samples the points sit at 0, 25, 50 and 75, so the last
                            // sample lands below 100.
                            for (int i=0;i<Flow.length;i++){
                                yVal[0][i] = Flow[i];
                                xVal[0][i] = Utils.safeDivision(i*100.0, Flow.length);
                            }
                            //Series 1 is MaxFlow
                            yVal[1] = new double[2];
                            xVal[1] = new double[2];
                            yVal[1][0] = dMaxFlow; yVal[1][1] = dMaxFlow;
                            xVal[1][0] = 0;        xVal[1][1] = 100;
                            //Series 2 is MinFlow
                            yVal[2] = new double[2];
                            xVal[2] = new double[2];
                            yVal[2][0] = -1 * dMaxFlow; yVal[2][1] = -1 * dMaxFlow;
                            xVal[2][0] = 0;        xVal[2][1] = 100;

                            // The arrays are indexed by series: index 0 pairs the flow data with
                            // the label Flow and the blue colour, while 1 and 2 pair the limit
                            // lines with grey.
                            JFreeChart myChart = YearlyStatTieFrame.getOverlayChart(sBranchName, yVal, xVal, sLabels, cSeries, "Flow[MW]", "Time[%]", true);
                            ChartPanel chartPanel = new ChartPanel(myChart); // Container for chart


                            jTie.getContentPane().add(chartPanel);
                            jTie.setSize(500, 350);
                            jTie.setLocationRelativeTo(myTAFrame);
                            jTie.setVisible(true);
                        }
                    });
                    } catch (SQLException ex) {
                        JOptionPane.showMessageDialog(myTAFrame, "Error querying flows from TPDB database: \n" + ex, "SQL Exception", JOptionPane.ERROR_MESSAGE);
                    }
            }
        }).start(); 
    }
    /**
     * Display chrono chart of flow for full period 
     * @param sBranchName is the name of the branch whose flows are to be displayed
     */
    private void showChronoFlow(String sBranchName) throws Exception{
        // Unlike showLDC, this runs entirely on the calling event thread, and any exception
        // propagates to cboFlowChartActionPerformed, which reports it.
        Double[][] dFlow = myTA.getFlowFromTPDB(sBranchName); 
        double[] dMaxFlowArray = myTA.getPmaxFromTPDB(sBranchName);
        String[] sLabels;
        Color[] cFlowSeries;
        cFlowSeries = new Color[myTA.finalHydro];
        // Flow arrives indexed [block][hydro] and is transposed into one series per hydro, with
        // the block number as x. For example, finalHydro 2 and finalBlock 3 give two series of
        // points (0, f[0][h]), (1, f[1][h]) and (2, f[2][h]). dFlow must cover at least finalBlock
        // by finalHydro entries.
        Point2D[][] seriesFlow = new Point2D.Double[myTA.finalHydro][myTA.finalBlock]; //X axis is block, Y axis is Flow
        for (int h=0;h<myTA.finalHydro;h++){
            for (int b=0;b<myTA.finalBlock;b++){
                seriesFlow[h][b] = new Point2D.Double(b,dFlow[b][h]);
            }
        }
        sLabels = new String[]{"Max Flow", "Min Flow"};
        Color[] cMinMaxFlowSeries = new Color[]{new Color(223, 223, 223) , new Color(223, 223, 223)};
        // The limit lines get one point per Pmax entry, at plus and minus that block's Pmax, so
        // they step wherever Pmax changes between blocks. Their length follows the Pmax array, not
        // finalBlock.
        Point2D[][] seriesMinMaxFlow = new Point2D.Double[2][dMaxFlowArray.length];
        for (int b=0;b<dMaxFlowArray.length;b++){ //Min and Max flow horizontal line (maxFlow = hmax, minFlow = -1*hmax)
            seriesMinMaxFlow[0][b] = new Point2D.Double(b, dMaxFlowArray[b]); //One point at each block
            seriesMinMaxFlow[1][b] = new Point2D.Double(b, -1*dMaxFlowArray[b]);  //One point at each block
        }
        
        // Modal like the LDC chart, so this handler does not return until the chart window is
        // closed.
        JDialog jTie = new JDialog(this, sBranchName, true);
        // The chart is created holding only the two grey limit series; the flow series are added
        // afterwards.
        JFreeChart myChart = YearlyStatTieFrame.getOverlayChart(sBranchName, seriesMinMaxFlow, sLabels, cMinMaxFlowSeries, "Flow[MW]", "Time [blocks]", false);
        //Adding flow series series to chart
        int s =0;
        for (Point2D[] pFlow:seriesFlow){
            // Each hydro series is labelled Flow{h} but all share the same blue, so the legend
            // hidden below would not tell them apart.
            YearlyStatTieFrame.addSeriesToOverlayChart(myChart, pFlow, 0, "Flow{" + s + "}", new Color(0, 162, 232));
            s++;
        }
        myChart.getLegend().setVisible(false);
        ChartPanel chartPanel = new ChartPanel(myChart); // Container for chart

        jTie.getContentPane().add(chartPanel);
        jTie.setSize(500, 350);
        jTie.setLocationRelativeTo(myTAFrame);
        jTie.setVisible(true);       
        
    }
    /** Returns TACongestionInfo selected by user in main window table*/
    private TACongestionInfo getSelectedCongestion(){
        //Should be used to show details
        int nRow = tblRanking.getSelectedRow();
        // getSelectedRow and JTable.getValueAt both work in view indices, so the branch name is
        // read correctly even after the user sorts. Column 0 stays the name because column
        // reordering is disabled. Callers check for exactly one selected row first, since with no
        // selection the row index is -1.
        String strNameBranch = (String) tblRanking.getValueAt(nRow, 0);
        // Rows are matched by branch name against the cached list; the first match wins if names
        // repeat, and null is returned when the list holds no such name.
        for (TACongestionInfo myCongestion:lCongestion){
            if (myCongestion.getBranch().getName().equals(strNameBranch)) return myCongestion;
        }
        return null;
    }
    
    /**
     * Closes window and restores TA defaults
     */
    public void close(){
        // Runs from both the Exit button and the window-closing listener. The console note appears
        // only when a non-empty result list is cached. dispose sits in finally, so the window
        // closes even if resetting the engine throws.
        try {
            if (lCongestion != null && lCongestion.size()>0){
                System.out.println("Solution is temporarly available. Use AnalysisTool/Yearly Tools/Technical/Transmission Analysis to return to main TA window"); 
            }
            if (myTA != null) myTA.safeDefaults();
        } catch (Exception e) {
            e.printStackTrace(System.err);
            
        } finally {
            this.dispose();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        ExecutePane = new javax.swing.JPanel();
        btnExecute = new javax.swing.JButton();
        btnOptions = new javax.swing.JButton();
        btnShowDetails = new javax.swing.JButton();
        btnExit = new javax.swing.JButton();
        cboFlowChart = new javax.swing.JComboBox();
        cboBalance = new javax.swing.JComboBox();
        RankingPane = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblRanking = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        jLabel2 = new javax.swing.JLabel();
        lblSoftSource = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        lblDateFrom = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        lblDateTo = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        txtDBPath = new javax.swing.JTextPane();

        // The close-box listener calls close, which already disposes; DISPOSE_ON_CLOSE then
        // disposes again after the listener returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Transmission Congestion Analysis");
        setName("TAMainFrame"); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                WindowClose(evt);
            }
        });

        btnExecute.setText("Execute");
        btnExecute.setPreferredSize(new java.awt.Dimension(95, 23));
        btnExecute.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnExecuteActionPerformed(evt);
            }
        });

        btnOptions.setText("Options");
        btnOptions.setPreferredSize(new java.awt.Dimension(95, 23));
        btnOptions.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnOptionsMouseClicked(evt);
            }
        });

        btnShowDetails.setText("Show Details");
        btnShowDetails.setPreferredSize(new java.awt.Dimension(95, 23));
        btnShowDetails.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnShowDetailsActionPerformed(evt);
            }
        });

        btnExit.setText("Exit");
        btnExit.setPreferredSize(new java.awt.Dimension(95, 23));
        btnExit.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                btnExitMouseClicked(evt);
            }
        });

        // Item order matters: cboFlowChartActionPerformed treats index 0 as the load duration
        // curve and index 1 as the chronological chart.
        cboFlowChart.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Flow LDC", "Flow Chrono" }));
        cboFlowChart.setToolTipText("Display chart with Flows as Load Duration Curve or chronologically (samples in series)");
        cboFlowChart.setMaximumSize(new java.awt.Dimension(81, 22));
        cboFlowChart.setMinimumSize(new java.awt.Dimension(81, 22));
        cboFlowChart.setPreferredSize(new java.awt.Dimension(95, 21));
        // A combo box fires its action on every selection, including reselecting the current item,
        // so each pick opens a chart for the selected row.
        cboFlowChart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboFlowChartActionPerformed(evt);
            }
        });

        // Item order matters: cboBalanceActionPerformed treats index 0 as the supplier balance and
        // index 1 as the customer balance.
        cboBalance.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Balance Sup", "Balance Customer" }));
        cboBalance.setToolTipText("Display chart with Flows as Load Duration Curve or chronologically (samples in series)");
        cboBalance.setMaximumSize(new java.awt.Dimension(81, 22));
        cboBalance.setMinimumSize(new java.awt.Dimension(81, 22));
        cboBalance.setPreferredSize(new java.awt.Dimension(95, 21));
        cboBalance.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cboBalanceActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout ExecutePaneLayout = new javax.swing.GroupLayout(ExecutePane);
        ExecutePane.setLayout(ExecutePaneLayout);
        ExecutePaneLayout.setHorizontalGroup(
            ExecutePaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ExecutePaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnExecute, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnOptions, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboFlowChart, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnShowDetails, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cboBalance, javax.swing.GroupLayout.PREFERRED_SIZE, 95, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnExit, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(48, Short.MAX_VALUE))
        );
        ExecutePaneLayout.setVerticalGroup(
            ExecutePaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(ExecutePaneLayout.createSequentialGroup()
                .addGroup(ExecutePaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(btnExit, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, ExecutePaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btnShowDetails, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(cboBalance, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, ExecutePaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(btnOptions, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(cboFlowChart, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(btnExecute, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 11, Short.MAX_VALUE))
        );

        // The auto-created sorter lets users reorder rows; lookups stay correct because
        // getSelectedCongestion reads values through view indices.
        tblRanking.setAutoCreateRowSorter(true);
        tblRanking.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Line", "BusbarFrom", "BusbarTo", "Probability", "Ranking"
            }
        ) {
            // Declaring Probability and Ranking as Double makes the sorter compare them as numbers
            // rather than as text.
            Class[] types = new Class [] {
                java.lang.Object.class, java.lang.Object.class, java.lang.Object.class, java.lang.Double.class, java.lang.Double.class
            };
            // No cell is editable, so the table contents change only through updateGUI.
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        // A fixed column order keeps view column 0 as the Line name that getSelectedCongestion
        // reads.
        tblRanking.getTableHeader().setReorderingAllowed(false);
        jScrollPane1.setViewportView(tblRanking);
        if (tblRanking.getColumnModel().getColumnCount() > 0) {
            tblRanking.getColumnModel().getColumn(0).setPreferredWidth(125);
        }

        javax.swing.GroupLayout RankingPaneLayout = new javax.swing.GroupLayout(RankingPane);
        RankingPane.setLayout(RankingPaneLayout);
        RankingPaneLayout.setHorizontalGroup(
            RankingPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(RankingPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1)
                .addContainerGap())
        );
        RankingPaneLayout.setVerticalGroup(
            RankingPaneLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, RankingPaneLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 326, Short.MAX_VALUE))
        );

        jPanel1.setPreferredSize(new java.awt.Dimension(649, 20));

        jLabel2.setForeground(new java.awt.Color(102, 102, 102));
        jLabel2.setText("Active Case:");

        lblSoftSource.setBackground(new java.awt.Color(204, 204, 204));
        lblSoftSource.setText("No Database...");
        lblSoftSource.setOpaque(true);

        jLabel4.setForeground(new java.awt.Color(102, 102, 102));
        jLabel4.setText("From:");

        lblDateFrom.setBackground(new java.awt.Color(204, 204, 204));
        lblDateFrom.setForeground(new java.awt.Color(0, 0, 255));
        lblDateFrom.setText("dd/mm/yyyy");
        lblDateFrom.setOpaque(true);

        jLabel6.setText("To:");

        lblDateTo.setBackground(new java.awt.Color(204, 204, 204));
        lblDateTo.setForeground(new java.awt.Color(0, 0, 255));
        lblDateTo.setText("dd/mm/yyyy");
        lblDateTo.setOpaque(true);

        jLabel8.setForeground(new java.awt.Color(102, 102, 102));
        jLabel8.setText("Database:");

        jScrollPane3.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane3.setToolTipText("");
        jScrollPane3.setHorizontalScrollBar(null);
        jScrollPane3.setMaximumSize(new java.awt.Dimension(50565660, 20));
        jScrollPane3.setName(""); // NOI18N
        jScrollPane3.setPreferredSize(new java.awt.Dimension(146, 20));

        txtDBPath.setEditable(false);
        txtDBPath.setBackground(new java.awt.Color(204, 204, 204));
        // This initial text stays until updateHeader succeeds in reading a path from the engine.
        txtDBPath.setText("./results/TPDB(new).mdb");
        txtDBPath.setToolTipText("");
        txtDBPath.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        txtDBPath.setMaximumSize(new java.awt.Dimension(52234520, 20));
        txtDBPath.setName(""); // NOI18N
        jScrollPane3.setViewportView(txtDBPath);

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel2)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblSoftSource)
                .addGap(46, 46, 46)
                .addComponent(jLabel4)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblDateFrom)
                .addGap(18, 18, 18)
                .addComponent(jLabel6)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblDateTo)
                .addGap(36, 36, 36)
                .addComponent(jLabel8)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(lblSoftSource, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblDateTo, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lblDateFrom, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2, javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel6, javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jLabel8, javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.Alignment.CENTER, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(RankingPane, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(ExecutePane, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, 658, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(RankingPane, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ExecutePane, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void btnExitMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnExitMouseClicked
        // Exit follows the same path as the window close box.
        close();
    }//GEN-LAST:event_btnExitMouseClicked

    private void btnOptionsMouseClicked(MouseEvent evt) {//GEN-FIRST:event_btnOptionsMouseClicked
        showOptions();
    }//GEN-LAST:event_btnOptionsMouseClicked

    private void btnExecuteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnExecuteActionPerformed
        // Execute hands off to updateAll, which hides the dialog during the threaded
        // recalculation.
        updateAll();
    }//GEN-LAST:event_btnExecuteActionPerformed

    private void btnShowDetailsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnShowDetailsActionPerformed
        // Exactly one row must be selected, because getSelectedCongestion reads the selected row
        // index directly.
        if (tblRanking.getSelectedRowCount()==1) {
            showDetails(getSelectedCongestion());
        } else {
            JOptionPane.showMessageDialog(this, "Please select (only) 1 congestion line in main table to show details", "Invalid line selection", JOptionPane.INFORMATION_MESSAGE);
        }
    }//GEN-LAST:event_btnShowDetailsActionPerformed

    private void WindowClose(WindowEvent evt) {//GEN-FIRST:event_WindowClose
            close();
    }//GEN-LAST:event_WindowClose

    private void cboFlowChartActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboFlowChartActionPerformed
        // The same single-row check guards both chart types before a branch name is looked up.
        if (tblRanking.getSelectedRowCount()==1) {
            try {
                if (evt.getSource() instanceof JComboBox) {
                    JComboBox evItem = (JComboBox) evt.getSource();
                    // The load duration chart queries the database in the background and reports
                    // its own errors; the chronological chart is built here, and its exceptions
                    // fall to the catch below.
                    if (evItem.getSelectedIndex()==0) showLDC(getSelectedCongestion().getBranch().getName());
                    else if (evItem.getSelectedIndex()==1) {
                        showChronoFlow(getSelectedCongestion().getBranch().getName());
                    }
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Details: " + e, "Exception showing chrono chart", JOptionPane.ERROR_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(this, "Please select (only) 1 congestion line in main table to show details", "Invalid line selection", JOptionPane.INFORMATION_MESSAGE);
        }
    }//GEN-LAST:event_cboFlowChartActionPerformed

    private void cboBalanceActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cboBalanceActionPerformed
        if (tblRanking.getSelectedRowCount()==1) {
            try {
                if (evt.getSource() instanceof JComboBox) {
                    JComboBox evItem = (JComboBox) evt.getSource();
                    // Both branches follow one pattern: the calculation runs in doInBackground off
                    // the event thread, then done, back on the event thread, opens the window only
                    // if balanceFailed saw no exception.
                    if (evItem.getSelectedIndex()==0){
                        SwingWorker workerBalance = new SwingWorker<Boolean,Void>(){ //Needs to be called from outside so it does not block
                        @Override
                        public Boolean doInBackground(){
                            // An exception thrown here is reported by done, not by the catch
                            // below.
                            calculateSupplierBalance(getSelectedCongestion());
                            return true;
                        }
                        @Override
                        public void done() {
                            if (!balanceFailed(this)) showSupplierBalance(getSelectedCongestion());
                        }
                        };
                        workerBalance.execute();
                    } else if (evItem.getSelectedIndex()==1){
                        SwingWorker workerBalance = new SwingWorker<Boolean,Void>(){ //Needs to be called from outside so it does not block
                        @Override
                        public Boolean doInBackground(){
                            calculateCustomerBalance(getSelectedCongestion());
                            return true;
                        }
                        @Override
                        public void done() {
                            if (!balanceFailed(this)) showCustomerBalance(getSelectedCongestion());
                        }
                        };
                        workerBalance.execute();
                    }
                }
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Details: " + e, "Exception showing Finantial Balance", JOptionPane.ERROR_MESSAGE);
	        e.printStackTrace(System.err);
            }
        } else {
            JOptionPane.showMessageDialog(this, "Please select (only) 1 congestion line in main table to show details", "Invalid line selection", JOptionPane.INFORMATION_MESSAGE);
        }
    }//GEN-LAST:event_cboBalanceActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel ExecutePane;
    private javax.swing.JPanel RankingPane;
    private javax.swing.JButton btnExecute;
    private javax.swing.JButton btnExit;
    private javax.swing.JButton btnOptions;
    private javax.swing.JButton btnShowDetails;
    private javax.swing.JComboBox cboBalance;
    private javax.swing.JComboBox cboFlowChart;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JLabel lblDateFrom;
    private javax.swing.JLabel lblDateTo;
    private javax.swing.JLabel lblSoftSource;
    /**
     * Ranking table; each row holds the branch name, both busbar ends, the probability as a
     * percentage and the ranking index.
     */
    private javax.swing.JTable tblRanking;
    /**
     * Read-only display of the engine's database path, filled by updateHeader.
     */
    private javax.swing.JTextPane txtDBPath;
    // End of variables declaration//GEN-END:variables
}
