package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Busbars, Generators, Loads, ndb_branches, sref, ActSchematic and ActFrame are used here without
 * a declaration in this class, so they are inherited through AnalysisTool. The message and
 * progress-frame helpers are used the same way.
 */
public class TACongestion extends AnalysisTool implements Runnable{
    /**
     * Day, month and four-digit year pattern, written with the letters of
     * java.text.SimpleDateFormat.
     */
    public static final String DATE_FOMAT = "dd/MM/yyyy";
    protected DeepEdit MyDeepEdit;
    /**
     * Calculate sets this to false when it finishes. isRecalculate() still reports true while any
     * result list is null, whatever this flag holds.
     */
    protected boolean bRecalculate;     //Indicate if results have to be calculated again

    //Attributes below are of the last db file that was read.
    protected Calendar initialDateDB;
    /**
     * Set by initializeDatesFromTPDB to the start time of block finalBlock, or of the last block
     * read from blockTime when that one is reached first.
     */
    protected Calendar finalDateDB;
    /**
     * initializeDatesFromTPDB sets this to 0, and the date walk there compares block indices
     * against it.
     */
    protected int initialBlock;
    /**
     * Number of blocks taken from SimInfo.BlockNumber. Every loop over blocks uses it as an
     * exclusive upper bound, and every [block] array is sized with it.
     */
    protected int finalBlock;
    /**
     * Number of hydrologies taken from SimInfo.HydroNumber. It is the exclusive bound of every
     * hydro loop, and balances are divided by it to average over hydrologies.
     */
    protected int finalHydro;
    protected ArrayList<Calendar> iniBlockDate;

    // Default Parameters
    protected boolean bMakeReport;                       // Do you like to write reports (TPDB/schematic comparison and results)?
    protected boolean bUseDoubleCircuit;                 // Do you wish to calculate only double circuit lines?
    protected boolean bCalculateMarketBalance;           // Do you wish to calculate Market balance?
    protected boolean bUsePriceDiff;                     // Do you wish to consider Absolute Price difference congestions?
    protected boolean bUseLineLoad;                      // Do you wish to consider transmission line congestions?
    protected boolean bUseRelPriceDiff;                  // Do you wish to consider Relative Price difference congestions?
    protected boolean bUseDynPriceDiff;                          // Does this relative price difference indicates a congestion only if it is higher than nodal marginal losses?
    protected double dLineTol;                           //Use this value only if Line Load is used to classify lines as congested
    protected double dPriceDiffTol;                      //Use this value only if Absolute Price difference is used to classify lines as congested
    protected double dPriceFactor;                       //How much weight the Absolute Price difference will have in the overall congestion index calculation
    protected double dLineLoadFactor;                    //How much weight the Line Load will have in the overall congestion index calculation
    protected double dProbabilityFactor;                 //How much weight the Probability of Congestion (frequency) will have in the overall congestion index calculation
    protected double dRevenueLossFactor;                 //How much weight the loss of marginal revenue the congestion generates will have in the overall congestion index calculation
    protected double dMarginalIncomeFactor;              //How much weight the Marginal Income the congestion generates could represent in the overall congestion index calculation
    protected String sDBPath;                            // File path or server address of the TPDB database to be read
    protected String sUserName;                          // Username in case of SQL Server. Not used for SQLite or Access databases
    protected String sPass;                              // Password in case of SQL Server. Not used for SQLite or Access databases
    protected String sServer;                            // Network address of the server in case of SQL Server. Not used for SQLite or Access databases
    private String strInputFolder;                       // Folder with input files used when a TPDB database is constructed.
    private String strOutputFolder;                      // Folder where a constructed TPDB database will be saved.
    private String strPLEXOSOutputDBName;
    protected String sSchDiffReportFile;                 // File path where differences between the TPDB and the active schematic are saved.
    protected String sSoftwareSource;                // Saves the name of last simulation source software.
    protected String sLastSourceFileType;              // Type of the last dispatch input file
    protected String sLogFilePath;                       //Path of last results' report
    protected double dRelPriceDiffTol;                   //Relative Price difference used to consider we have congestion in a line (for dynamic criteria it is TOL over nodal marginal loss)
    protected String sLimitXMLFile;                      // File containing branch transmission limits details

    // non primary property, but still stored in memory
    protected ArrayList<Double> blockDuration;              //Gives the duration of a each block in TPDB database
    protected ArrayList<ParameterData> lFlowP;                 // Contains a parameter p12 per branch, block and hydro
    protected ArrayList<ParameterData> lFlowPMax;              // Contains a parameter maxflow_p per branch, block and hydro
    protected ArrayList<ParameterData> lInservice;             // Contains a parameter inservice (in units table) per branch, block and hydro
    protected ArrayList<ParameterData> lFlowPMin;              // Contains a parameter minflow_p per branch, block and hydro
    protected ArrayList<ParameterData> lCmg;                   // Contains a parameter cmg per bus, block and hydro
    protected ArrayList<ParameterData> lGenerationP;           // Contains a parameter gen_p per Generator, block and hydro
    protected ArrayList<ParameterData> lLoadP;                 // Contains a parameter Load_p per Load, block and hydro

    //Stores central result of Transmission Congestion Analysis
    protected ArrayList<ParameterData> lCmgDiff;               // Stores the relative price difference between the busbars of each line
    protected ArrayList<ParameterData> lFlow;
    protected ArrayList<ParameterData> lBranchLoad;            // Stores the result of the flow found in the branch, divided by the maximum capacity of the branch
    protected ArrayList<TACongestionInfo> lCongestion;         // Stores the congestion info final result of a DeepEdit analysis of transmission congestion.

    /**
     * Indexed [sensitivity node id][block][hydro]. computePenaltyFactor fills it on first use
     * after initializeCalculate sets it to null. Callers apply it as a (1 - pf) correction to the
     * slack price.
     */
    double[][][] pf;           // Stores Power Loss penalty Factor
    /**
     * Filled by computePenaltyFactor, and only for branches whose sensitivity-tool id is not -1.
     */
    Map<String, Integer> mBranchName2GSDF_ID;
    /**
     * Busbar name to sensitivity node id, filled only for busbars the sensitivity tool numbers.
     * getMarginalLossAtNode returns 0 for any name that is absent here.
     */
    Map<String, Integer> mNodesName2GSDF_ID;

    /**
     * Spot price of the slack busbar, indexed [block][hydro]. It is built on first use by
     * computeTheoreticalMarginalCost, and cells without a database row stay 0.
     */
    private double[][] Cmg_Theory;
    /**
     * Flow per branch and period, keyed by the hashCode of "branchName_block_hydro". It is created
     * lazily by addFlowFromTPDB, and deleteData does not clear it.
     */
    private Map<Integer,Double> mFlow;
    /**
     * Relative price difference per branch and period, with the same hash key as mFlow. The
     * congestion list and the load-based entries read it back through getCmgDiffFromTPDB.
     */
    private Map<Integer,Double> mCmgDiff;
    /**
     * Limit per [row][block], where the row comes from mNames. Each value is the maxflow_p limit
     * multiplied by the in-service value, with gaps filled forward from the last defined block.
     */
    private double[][] Pmax;
    private Map<String, Integer> mNames;                                      //Helper object to tell the row of a branch in the Pmax array
    /**
     * Branch name to the limit reason read from the XML limits file. It is reread while
     * isRecalculate() is true.
     */
    private Map<String,String> mTransmissionDetails;
    /**
     * Wheeling contracts of the schematic, filled with the other schematic lists by
     * initSchematicLists.
     */
    protected ArrayList<mdb_wheel> mdb_wheels = new ArrayList<mdb_wheel>();

    //Creator
    //***********************************************************************************************************************************
    public TACongestion(DeepEdit MyDE){
        // The superclass receives the static DeepEdit.MySchematic, while the DeepEdit instance
        // passed in is kept in MyDeepEdit.
        super(DeepEdit.MySchematic);
        MyDeepEdit = MyDE;
        // Loads every threshold, weight, flag and path from the saved DeepEdit options, so a new
        // instance starts with the last settings written by safeDefaults.
        initializeDefaults(null);
    }

    //Public interface
    //***********************************************************
    // Description:  Computes price differences and line loads of all branches, builds the congestion list and
    //               optionally the market balance of the affected participants.
    public void Calculate(){
        long elapsed = 0;
        long iniTime = System.currentTimeMillis();
        // Saved so that the forced warning print below can be switched back to the user's setting.
        boolean bOldPrint = DeepEdit.PrintConnecWarnings;

        // With bUpdateSchematic true, this first marks every schematic component in service and
        // then disables those without results in the database. Validation below therefore sees
        // only components that the dispatch contains.
        checkActSchematicCompatibility(false, false, true);

        setMessageText("---------- Initializing Transmission Analysis Tools ----------", 0);
        // Drops the Pmax, loss, slack-price and flow caches, so a change of sDBPath between runs
        // does not reuse tables from the previous database.
        initializeCalculate();

        if(!isSchematicValid()) {

            DeepEdit.PrintConnecWarnings = true;
            // This second call runs only to print the warnings, because PrintConnecWarnings was
            // switched on just before it.
            isSchematicValid();                                          //This line should prompt a list of warnings to screen
            DeepEdit.PrintConnecWarnings = bOldPrint;

            int nYesNo = JOptionPane.showConfirmDialog(ActFrame, "Schematic has validation errors. \n Do you wish to continue?", "Invalid Schematic", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            // The method returns before any progress frame is opened, so there is nothing to
            // dispose. Closing the dialog returns CLOSED_OPTION rather than NO_OPTION, so the
            // analysis then continues.
            if(nYesNo == JOptionPane.NO_OPTION)      //No, please don't.
            {
                return;
            }
        }

        showProgressFrame("Executing Transmission Congestion Analysis", null);
        setMessageText("Finished Validating schematic...", 5);

        // finalBlock and finalHydro here are the values of the last database read. Each branch
        // reads them again from the current database before using them.
        if (!useFullMemory()) {          // If DE is not executed using full memory, then compute and save things on the fly (block by block)
            setMessageText("Computing price differences and line's load for all transmission branches...", 5);
            // Reads SimInfo and blockTime, which sets finalBlock, finalHydro and blockDuration for
            // the loops below. On failure the progress frame is closed before returning.
            if(!initializeDatesFromTPDB()){
                disposeProgressFrame();
                return;
            }
            // The private Calculate overload appends to these lists, so they are replaced here to
            // drop the entries of a previous run.
            lCmgDiff = new ArrayList<ParameterData>();
            lBranchLoad = new ArrayList<ParameterData>();
            int nBlock = 0, nHydro = 0;
                // Retrieve flow per [branch, block,hydro]
            setMessageText("Retrieving Line's flow values from TPDB database...", 0);
            // All flows are stored in a first full pass because the second pass needs flows of
            // every block and hydrology. It reads them for the line loads, and
            // getMarginalLossAtNode builds pf from mFlow across all periods on its first call.
            Connection conTADB = DeepEdit.OpenJDBCConnection(sDBPath, true);
            try{
                for(nBlock=0; nBlock<finalBlock;nBlock++){
                    for(nHydro=0; nHydro<finalHydro;nHydro++){
                        CalculateFlow(conTADB, nBlock, nHydro);
                        // Integer percentage of the periods done. For example, with 10 blocks and
                        // 2 hydrologies, block 3 and hydro 1 give 100*(3*2+1)/20 = 35.
                        setProgress(100 * (nBlock*finalHydro + nHydro) / (finalBlock*finalHydro));
                    }
                }
            } catch (SQLException ex) {
                System.out.println("Unexpected error querying flows from TPDB at period " + nBlock + " hydro " + nHydro + ". Execution stopped");
                ex.printStackTrace(System.out);
                return;
            } finally {
                // The finally block closes the connection on success and also on the early return
                // after an SQLException.
                DeepEdit.CloseJDBCConnection(conTADB);
            }
            // Retrieve Nodal Prices per [bus, block,hydro] and calculate the price differences + Branch load for each branch
            setMessageText("Retrieving Nodal prices from TPDB database...", 0);
            // Second pass: reads the busbar prices of each period and derives price differences
            // and line loads, using the flows stored by the first pass.
            conTADB = DeepEdit.OpenJDBCConnection(sDBPath, true);
            try{
                for(nBlock=0; nBlock<finalBlock;nBlock++){
                    for(nHydro=0; nHydro<finalHydro;nHydro++){
                        Calculate(conTADB, nBlock, nHydro);
                        setProgress(100 * (nBlock*finalHydro + nHydro) / (finalBlock*finalHydro));
                    }
                }
            } catch (SQLException ex) {
                System.out.println("Unexpected error calculating period " + nBlock + " hydro " + nHydro + ". Execution stopped");
                ex.printStackTrace(System.out);
                return;
            } finally {
                DeepEdit.CloseJDBCConnection(conTADB);
            }
        }       // end of if(!useFullMemory)
        else {
            setMessageText("Initializing connection to TPDB database. Please wait...", 5);

            // Reads flows, limits, in-service states and prices of all periods into the lFlowP,
            // lFlowPMax, lFlowPMin, lInservice and lCmg lists. It also stores every flow in mFlow,
            // so that the loss factors and the line loads below can find them.
            if(!updateALLFromTADatabase()){
                disposeProgressFrame();
                return;
            }
            elapsed = System.currentTimeMillis() - iniTime;
            setMessageText("Finished reading dispatch data from database. Time: " + (elapsed / 1000) + "[sec]", 85);

            /**********************************************   Prepare CmgDiff list  **********************************************/
            // Pull the price difference of each branch:
            setMessageText("Computing price differences for all transmission branches...", 85);
            // Needs lCmg from the bulk read. When the dynamic criterion is active, it also builds
            // pf from the flows stored in mFlow.
            lCmgDiff = computeAllPriceDiff();
            long currentProcessTime = (System.currentTimeMillis() - iniTime) - elapsed;
            elapsed = System.currentTimeMillis() - iniTime;
            setMessageText("Finished computing price differences. Time: " + (currentProcessTime / 1000) + "[sec]", 90);
            /**********************************************  Prepare Flow/Pmax list   **********************************************/
            // Pull the Flow/Pmax of each branch:
            setMessageText("Computing line's load margin for all transmission branches...", 90);
            // Reads lFlowP and builds the Pmax table on its first lookup when initializeCalculate
            // has cleared it.
            lBranchLoad = computeAllLoadMargin();
            currentProcessTime = (System.currentTimeMillis() - iniTime) - elapsed;
            elapsed = System.currentTimeMillis() - iniTime;
            setMessageText("Finished computing line's loads. Time: " + (currentProcessTime / 1000) + "[sec]", 95);
        }

        setMessageText("Preparing congestion list...", 50);
        // Both paths reach this point with lCmgDiff and lBranchLoad filled, which
        // computeCongestionList scans per branch.
        lCongestion = computeCongestionList();

        setMessageText("Calculating spot market balance and affected market participants...", 50);
        if (bCalculateMarketBalance) {
            int nCongestion = 0;
            for (TACongestionInfo oCongestion : lCongestion) {
                // The progress runs from 50 to 99 over the congestions. For example, the third of
                // four gives 50 + (int)(49*0.5) = 74.
                setMessageText("Calculating affected market participants for line " + oCongestion.getBranch().getName() + "...", 50 + (int) (49 * Utils.safeDivision(nCongestion, lCongestion.size())));
                updateAffectedMarketParticipants(oCongestion);
                double dIndex = oCongestion.getIndex();
                // The revenue-loss term is added only here, after the affected participants are
                // known, so it is absent from the index built by computeCongestionList. For
                // example, a factor of 0.5 and total losses of -200 add 100 to the index.
                dIndex += dRevenueLossFactor * Math.abs(oCongestion.getTotalLosses());
                oCongestion.setIndex(dIndex);
                nCongestion++;
            }
        }

        // Frees the raw result lists. mFlow, mCmgDiff, Pmax and lInservice stay in memory, so the
        // flow, limit and price-difference getters still answer after the run.
        deleteData();
        // With lCmgDiff, lBranchLoad and lCongestion set and this flag false, isRecalculate() is
        // false. The date getters then return the cached values instead of reading the database.
        bRecalculate = false;
        long currentProcessTime = (System.currentTimeMillis() - iniTime) - elapsed;
        setMessageText("Finished computing affected market participants. Time: " + (currentProcessTime / 1000) + "[sec]", 99);
        if (bMakeReport) {
            File f = new File(sLogFilePath);
            try {
                // FileWriter replaces any existing file at sLogFilePath. A write error is reported
                // through the message area and does not stop the run.
                PrintWriter pw = new PrintWriter(new FileWriter(f));
                writeResults(pw);
                pw.close();
                setMessageText("Finished writing results to log file:" + f.getAbsoluteFile(), 100);
            } catch (IOException ex) {
                setMessageText("Error while writing congestion analysis log file " + f.getAbsolutePath(), 100);
                setMessageText("Exception details: " + ex.getMessage(), 100);
            }
        }
        elapsed = (System.currentTimeMillis() - iniTime);
        setMessageText("Process finished successfully. Total execution time: " + (elapsed / 1000) + "[sec]", 100);
        setMessageText("---------- Finished Transmission Analysis Tools ----------");
        disposeProgressFrame();
    }

    //description:   Retrieves flow data of one block/hydro from TPDB database and stores it in the flow map.
    private void CalculateFlow(Connection conTADB, int nBlock, int nHydro) throws SQLException  {
        // Reads the branch flows ("p12" of the "flow" result) of one block and hydrology on the
        // connection the caller opened and will close.
        ArrayList<ParameterData> lDataFlow = TPDBProcessor.executeTPDBQuery(conTADB, "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", "flow", nBlock,nHydro, "p12", "ndb_branch");

        // Each row overwrites the map entry for its branch and period, so if a branch appears
        // twice only its last value is kept.
        for(ParameterData pDataFlow : lDataFlow){
            double dFlow = pDataFlow.getdValue();
            addFlowFromTPDB(dFlow,pDataFlow.getStrOwnerName(),nBlock,nHydro);
        }
    }

    //description:   Retrieves marginal costs data from TPDB database and calculates prices differences and each line's loading.
    //               Results are saved inside classes's arrays lCmgDiff and lBranchLoad respectively.
    private void Calculate(Connection conTADB, int nBlock, int nHydro) throws SQLException  {
        // The price rows of this period are read once and then scanned again for every branch
        // below.
        ArrayList<ParameterData> lDataCmg = TPDBProcessor.executeTPDBQuery(conTADB, "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", "cmg", nBlock,nHydro, "cmg_p", "Busbar");       // Cmg
        for(ndb_branch branch : ndb_branches){
            branch.InformAllComponents();
            // The two connection names are busbar names, matched against the owner names of the
            // cmg rows.
            String strNode1 = branch.getcon1();
            String strNode2 = branch.getcon2();
            double cmgBar1 = 0.0;
            double cmgBar2 = 0.0;
            double dCmgDiff = 0.0;
            double dCmgRelDiff = 0.0;
            double dCmgDynPriceDiffTol = 0.0;
            double dFlow = 0.0, dPmax=0.0, dPmin=0.0,  dLineLoad =0.0;
            int nID = 0;

            dPmax = getPmaxFromTPDB(branch.getName(), nBlock);
            // A branch with no limit at this block (not listed with maxflow_p, or out of service)
            // is skipped entirely, including its price difference.
            if(dPmax == 0.0) continue;

            nID = (branch.getName() + "_" + nBlock + "_" + nHydro).hashCode();
            // When no flow was stored for this period, dFlow stays 0, so the line load below is 0.
            if(mFlow.containsKey(nID)) dFlow = mFlow.get((branch.getName() + "_" + nBlock + "_" + nHydro).hashCode());

            // The difference is recomputed on every row, so after the loop it uses the last
            // matched price of each end. With no rows, both prices and both differences stay 0.
            for(ParameterData pDataCmg : lDataCmg){
                if(pDataCmg.getStrOwnerName().equals(strNode1)) cmgBar1 = pDataCmg.getdValue();
                if(pDataCmg.getStrOwnerName().equals(strNode2)) cmgBar2 = pDataCmg.getdValue();

                dCmgDiff = Math.abs(cmgBar1 - cmgBar2);
                dCmgRelDiff = Utils.safeDivision(dCmgDiff, Math.abs(cmgBar1));
            }
            // The dynamic tolerance is the relative gap in marginal losses. For example, losses of
            // 0.05 and 0.02 give (0.05-0.02)/(1-0.02) ≈ 0.0306, which is added in absolute value
            // to dRelPriceDiffTol.
            if(bUseDynPriceDiff) dCmgDynPriceDiffTol = Utils.safeDivision(getMarginalLossAtNode(strNode1, nBlock, nHydro)- getMarginalLossAtNode(strNode2, nBlock, nHydro), 1 - getMarginalLossAtNode(strNode2, nBlock,nHydro));
            //Collect this values into the price difference time series and line load series
            if (((bUsePriceDiff && dCmgDiff  >  dPriceDiffTol) || ((bUseDynPriceDiff || bUseRelPriceDiff) && dCmgRelDiff     >  (Math.abs(dCmgDynPriceDiffTol) + dRelPriceDiffTol)))) {
                // Reached when the absolute difference exceeds dPriceDiffTol, or when the relative
                // one exceeds |dynamic tolerance| + dRelPriceDiffTol. For example, prices 50 and
                // 40 give a difference of 10 and a relative difference of 10/50 = 0.2, which
                // passes a 0.1 tolerance. The relative value is the one stored.
                ParameterData pDataIncomep = new ParameterData("m_incomep");
                pDataIncomep.setStrOwnerName(branch.getName());
                pDataIncomep.setnBlock(nBlock);
                pDataIncomep.setnHydro(nHydro);
                pDataIncomep.setdValue(dCmgRelDiff);
                lCmgDiff.add(pDataIncomep);
                // mCmgDiff and lCmgDiff both receive the relative difference here.
                addCmgDiffFromTPDB(dCmgRelDiff, branch.getName(), nBlock, nHydro);

            }
            // A negative limit skips the load test. Since dPmin is still 0, it becomes -dPmax, and
            // the load reduces to |flow|/dPmax. For example, a flow of -80 with dPmax 100 gives
            // 0.8, which counts when dLineTol is 0.8 because the test is >=. In this path the load
            // test does not check bUseLineLoad.
            if(dPmax > 0){
                if(dPmin == 0) dPmin = -1 * dPmax;
                dLineLoad = Math.abs(dFlow / Math.min(Math.abs(dPmax), Math.abs(dPmin)));
                if (dLineLoad >=  dLineTol){
                    ParameterData pDataLineload = new ParameterData("lineload");
                    pDataLineload.setStrOwnerName(branch.getName());
                    pDataLineload.setnBlock(nBlock);
                    pDataLineload.setnHydro(nHydro);
                    pDataLineload.setdValue(dLineLoad);
                    lBranchLoad.add(pDataLineload);
                    addCmgDiffFromTPDB(dCmgRelDiff, branch.getName(), nBlock, nHydro);         //Price difference is needed later for line load congestions too
                }
            }
        }
    }

    /**
     * Clears the lazily built caches so they are rebuilt from the current database. A null
     * lCongestion also makes isRecalculate() true. Pmax and mNames are cleared as well, so the
     * limit table is rebuilt from the current database.
     */
    private void initializeCalculate(){
        pf = null;
        Pmax = null;
        mNames = null;
        Cmg_Theory = null;
        mCmgDiff = null;
        mFlow = null;
        lCongestion = null;
    }

    //  description:  Computes the price difference of every branch for all block/hydro combinations
    //                and returns the ones classified as congested.
    private ArrayList<ParameterData> computeAllPriceDiff(){

        // With both bUsePriceDiff and bUseRelPriceDiff off, the list is empty, even when
        // bUseDynPriceDiff is set directly from the options.
        ArrayList<ParameterData> lDataIncomep = new ArrayList<ParameterData>();
        if (!(bUsePriceDiff || bUseRelPriceDiff)) return lDataIncomep;
        for(ndb_branch branch : ndb_branches) {
            branch.InformAllComponents();
            String strNode1 = branch.getcon1();
            String strNode2 = branch.getcon2();
            // Per-branch price grids. Cells of periods without a cmg row for that busbar stay 0,
            // and block and hydro ids from the data must be below finalBlock and finalHydro.
            double[][] cmgBar1 = new double[finalBlock][finalHydro];
            double[][] cmgBar2 = new double[finalBlock][finalHydro];

            // lCmg is scanned once per branch, so the work grows with branches times price rows.
            for (ParameterData pDataCmg : lCmg) {
                // cmg is organized by busbar name
                int nBlockId = pDataCmg.getnBlock();
                int nHydroId = pDataCmg.getnHydro();
                if (pDataCmg.getStrOwnerName().equals(strNode1))
                    cmgBar1[nBlockId][nHydroId] = pDataCmg.getdValue();   // lCmg, Busbar Name, Block, Hydro
                if (pDataCmg.getStrOwnerName().equals(strNode2))
                    cmgBar2[nBlockId][nHydroId] = pDataCmg.getdValue();   // lCmg, Busbar Name, Block, Hydro
            }
            for (int b = 0; b < finalBlock; b++) {
                double pmax =  getPmaxFromTPDB(branch.getName(), b);

                // As in the streaming path, blocks where the branch has no limit (0) are skipped.
                if (pmax != 0) {
                    for (int h = 0; h < finalHydro; h++) {
                        double dCmgDiff     = Math.abs(cmgBar1[b][h] - cmgBar2[b][h]);
                        double dCmgRelDiff  = Utils.safeDivision(dCmgDiff, Math.abs(cmgBar1[b][h]));
                        // Stored for every period that has a limit, congested or not, so a period
                        // later counted only for line load still finds its price difference in
                        // mCmgDiff.
                        addCmgDiffFromTPDB(dCmgRelDiff, branch.getName(), b, h);

                        double dCmgDynPriceDiffTol = 0.0;
                        if(bUseDynPriceDiff) {
                            dCmgDynPriceDiffTol = Utils.safeDivision(getMarginalLossAtNode(strNode1, b, h)- getMarginalLossAtNode(strNode2, b, h), 1 - getMarginalLossAtNode(strNode2, b,h));
                        }
                        //Collect this values into the price difference time series
                        if (((bUsePriceDiff && dCmgDiff >  dPriceDiffTol) ||((bUseDynPriceDiff || bUseRelPriceDiff) && dCmgRelDiff >  (Math.abs(dCmgDynPriceDiffTol) + dRelPriceDiffTol)))) {
                            // The same test as the streaming path. For example, prices 30 and 33
                            // give an absolute difference of 3 and a relative one of 0.1; with
                            // dPriceDiffTol 5 and dRelPriceDiffTol 0.05 only the relative test
                            // passes, and 0.1 is stored.
                            ParameterData pDataIncomep = new ParameterData("m_incomep");
                            pDataIncomep.setStrOwnerName(branch.getName());
                            pDataIncomep.setnBlock(b);
                            pDataIncomep.setnHydro(h);
                            pDataIncomep.setdValue(dCmgRelDiff);
                            lDataIncomep.add(pDataIncomep);
                        }
                    }
                }
            }
        }
        return lDataIncomep;
    }

    //description:  Returns the line loads that reach the line load tolerance
    private ArrayList<ParameterData> computeAllLoadMargin(){
        ArrayList<ParameterData> lDataLineLoad = new ArrayList<ParameterData>();
        if(!bUseLineLoad) return lDataLineLoad;
        for(ParameterData pDataFlow : lFlowP) {
            double dFlow = pDataFlow.getdValue();
            // Flows with |flow| below 0.1 are treated as zero and never produce a load entry.
            if(-0.1 < dFlow && dFlow < 0.1) continue;
            String strCompName = pDataFlow.getStrOwnerName();
            // This call builds mNames on the first lookup after initializeCalculate, so the null
            // check on mNames just below must stay after it.
            double dPmax = getPmaxFromTPDB(strCompName, pDataFlow.getnBlock());
            if(mNames.get(strCompName) == null) continue;
            double dPmin = 0;
            if(dPmax > 0){
                if(dPmin == 0) dPmin = -1 * dPmax;
                double dLineLoad = Math.abs(dFlow / Math.min(Math.abs(dPmax), Math.abs(dPmin)));
                // The assertion is checked only when the JVM runs with assertions enabled.
                // Otherwise loads above 1 pass through and are stored like any other.
                assert dLineLoad <= 1.0 : "Why flow is greater than limit in line "+ pDataFlow.getStrOwnerName();
                if (dLineLoad >=  dLineTol){
                    ParameterData pDataLineload = new ParameterData("lineload");
                    pDataLineload.setStrOwnerName(pDataFlow.getStrOwnerName());
                    pDataLineload.setnBlock(pDataFlow.getnBlock());
                    pDataLineload.setnHydro(pDataFlow.getnHydro());
                    pDataLineload.setdValue(dLineLoad);
                    lDataLineLoad.add(pDataLineload);
                }
            }
        }
        return lDataLineLoad;
    }

    //Description:  Returns the congestion list, computing it if it was not computed yet.
    public ArrayList<TACongestionInfo> getCongestionList() {
        // The list is built only once per run. Building it scans lCmgDiff and lBranchLoad, so
        // Calculate must have filled them before the first call.
        if(lCongestion == null) lCongestion = computeCongestionList();
        return lCongestion;
    }

    /**
     * Returns one entry per eligible branch that has at least one price or load occurrence. The
     * weighted congestion index is computed here without the revenue-loss term, which Calculate
     * adds later.
     */
    private ArrayList<TACongestionInfo> computeCongestionList() {
        ArrayList<TACongestionInfo> lmyCongestion = new ArrayList<TACongestionInfo>();

        for(ndb_branch branch : ndb_branches) {
            // Only branches that are active and in service qualify. When bUseDoubleCircuit is set,
            // the branch must also have parallel branches.
            if (branch.getactive() && branch.getinservice() && ((!bUseDoubleCircuit) || branch.hasParallelBranches())) {

                // Branches that have no entry in the XML limits file, or whose file cannot be
                // read, get the default text.
                String sLimitDetails = getTransmissionDetails(branch.getName());
                if (sLimitDetails == null) sLimitDetails = "No available description";

                //Initialize objects.
                TACongestionInfo oCongestion = new TACongestionInfo(finalBlock, finalHydro);
                //Collect price difference results
                for (ParameterData pData : lCmgDiff) {
                    // A price entry passes its relative difference both as the congestion value
                    // and as the price difference. The flow comes from mFlow, or is 0 when none
                    // was stored.
                    if (pData.getStrOwnerName().equals(branch.getName())) {
                        double dCmgDiff = pData.getdValue();
                        double dFlow = getFlowFromTPDB(branch.getName(), pData.getnBlock(), pData.getnHydro());
                        oCongestion.addCongestion(dCmgDiff, DE_GeneralEnums.CongestionType.MarginalCostDiff, dCmgDiff, dFlow, pData.getnBlock(), pData.getnHydro(), sLimitDetails);
                    }
                }
                //Collect line load results
                for (ParameterData pData : lBranchLoad) {
                    if (pData.getStrOwnerName().equals(branch.getName())) {
                        double dLoadMargin = pData.getdValue();
                        // The price difference of a load entry comes from mCmgDiff. It is 0 when
                        // no price criterion stored one for that period.
                        double dCmgDiff = getCmgDiffFromTPDB(branch.getName(), pData.getnBlock(), pData.getnHydro());
                        double dFlow = getFlowFromTPDB(branch.getName(), pData.getnBlock(), pData.getnHydro());
                        oCongestion.addCongestion(dLoadMargin, DE_GeneralEnums.CongestionType.BranchLoadMargin, dCmgDiff, dFlow, pData.getnBlock(), pData.getnHydro(), sLimitDetails);
                    }
                }
                //If congestion was found for this Line, then calculate everything around it
                if (oCongestion.getTotalOccurrences() > 0) {
                    // calculate its congestion index
                    oCongestion.setBranch(branch);
                    // The index is a weighted sum. For example, an average price difference of 0.2
                    // and an average load of 0.9 with weights 1 and 1, plus a probability of 0.1
                    // with weight 2, plus a marginal income of 0 give 0.2+0.9+0.2 = 1.3.
                    double dIndex = dPriceFactor * oCongestion.getAverage(DE_GeneralEnums.CongestionType.MarginalCostDiff);
                    dIndex += dLineLoadFactor * oCongestion.getAverage(DE_GeneralEnums.CongestionType.BranchLoadMargin);
                    dIndex += dProbabilityFactor * oCongestion.getProbability();
                    dIndex += dMarginalIncomeFactor * oCongestion.getAvgMarginalIncome();
                    oCongestion.setIndex(dIndex);
                    lmyCongestion.add(oCongestion);
                }
            }
        }
        return lmyCongestion;
    }

    //This tool is for consumption and supply details
    //For generation details, it is necesary to read the schematic
    //For getting congestion details it is necesary to provide a congestion
    public void updateAffectedMarketParticipants(TACongestionInfo myCongestion) {
        // Arrays below are indexed by period id up to finalBlock*finalHydro. This assumes
        // getPeriodID maps each block and hydro into that range.
        int nContract=0, nTotalWheelContract=0, nTotalPeriods = finalBlock*finalHydro;
        nTotalWheelContract = mdb_wheels.size();

        // A null congestion returns before any progress frame is opened.
        if(myCongestion == null) return;
        // Inside Calculate's loop bCalculateMarketBalance is true, so the frame Calculate opened
        // is reused. The method opens and closes a frame of its own only when called on its own.
        if(!bCalculateMarketBalance) showProgressFrame("Calculating Affected Customers", null);
        setMessageText("Initializing calculation of customer balance. Please wait...", 2);

        // Each contract is processed on its own, including its own database reads.
        for(mdb_wheel myWheel:mdb_wheels){
            myWheel.InformAllComponents();
            //Assign the suppliers and customer attached to this contract
            comp tempComp = (comp) myWheel.getoSupplier();

            // Only contracts whose supplier is an mdb_sup and whose customer is an mdb_cust are
            // processed. Other contracts are skipped and do not advance nContract.
            if( tempComp instanceof mdb_sup)
            {
                mdb_sup mySupplier = (mdb_sup) tempComp;
                tempComp = (comp) myWheel.getoCustomer();
                if( tempComp instanceof mdb_cust)
                {
                    mdb_cust myCustomer = (mdb_cust) tempComp;

                    int nTotalUnits = mySupplier.Components.size();
                    int nTotalLoads = myCustomer.Components.size();
                    // Rows are sized by all supplier or customer components, but only Generator
                    // and Load components get a row index in the loops below.
                    double[][] CmgInj = new double[nTotalUnits][nTotalPeriods];               //Real Marginal cost of the injection point, at the connection busbar
                    double[][] CmgInj_Theory = new double[nTotalUnits][nTotalPeriods];        //Theoretical constrained Marginal cost at the injection point
                    double[][] Inj_p = new double[nTotalUnits][nTotalPeriods];
                    double[][] CmgLoad = new double[nTotalLoads][nTotalPeriods];              //Real Marginal cost of the customer bus. Consumers can pay different, if they are not in the same busbar
                    double[][] CmgLoad_Theory = new double[nTotalLoads][nTotalPeriods];       //Theoretical constrained Marginal cost at the consumption point
                    double[][] Load_p = new double[nTotalLoads][nTotalPeriods];
                    ArrayList<String> sBusbar = new ArrayList<String>();
                    ArrayList<String> sGenerators = new ArrayList<String>();
                    ArrayList<String> sLoads = new ArrayList<String>();

                    // Collects the generator names and their busbars (con2), so prices are read
                    // for injection and consumption points together.
                    for (Object o : mySupplier.Components) {
                        comp oComp = (comp) o;                  //Get the generator pointer
                        oComp.InformAllComponents();
                        sGenerators.add(oComp.getName());
                        sBusbar.add(oComp.getcon2());
                    }

                    for (Object o : myCustomer.Components) {
                        comp oComp = (comp) o;          //Get the load pointer
                        oComp.InformAllComponents();
                        sLoads.add(oComp.getcon2());
                        sBusbar.add(oComp.getcon2());
                    }
                    //Build the query conditions, quotes in names are escaped
                    String sWhereCmg = "resultName='cmg'";
                    // Each clause gets a parenthesised OR list of names with quotes doubled. For
                    // example, busbars A and B'C give "resultName='cmg' AND (objectName='A' OR
                    // objectName='B''C')". An empty name list leaves only the resultName
                    // condition.
                    String sWhereGen = "resultName='gen_p'";
                    String sWhereLoad = "resultName='load_p'";
                    boolean isFirst=true;
                    for(String s: sBusbar){
                        if(isFirst){
                            sWhereCmg += " AND (objectName='" + String.valueOf(s).replace("'", "''") + "'";
                            isFirst=false;
                        }else{
                            sWhereCmg += " OR objectName='" + String.valueOf(s).replace("'", "''") + "'";
                        }
                    }
                    if(!isFirst) sWhereCmg += ")";
                    isFirst=true;
                    for(String s: sGenerators){
                        if(isFirst){
                            sWhereGen += " AND (objectName='" + String.valueOf(s).replace("'", "''") + "'";
                            isFirst=false;
                        }else{
                            sWhereGen += " OR objectName='" + String.valueOf(s).replace("'", "''") + "'";
                        }
                    }
                    if(!isFirst) sWhereGen += ")";
                    isFirst=true;
                    for(String s: sLoads){
                        if(isFirst){
                            sWhereLoad += " AND (objectName='" + String.valueOf(s).replace("'", "''") + "'";
                            isFirst=false;
                        }else{
                            sWhereLoad += " OR objectName='" + String.valueOf(s).replace("'", "''") + "'";
                        }
                    }
                    if(!isFirst) sWhereLoad += ")";
                    //Establish database connection
                    Connection conTADB = null;
                    try {
                        // One connection serves the three reads. If one fails, the contract is
                        // skipped by continue and the finally block still closes the connection.
                        conTADB = DeepEdit.OpenJDBCConnection(sDBPath, false);
                        // These assignments replace the fields of the same name, so bulk data
                        // loaded earlier is overwritten by this contract's rows.
                        lCmg        = TPDBProcessor.executeTPDBQuery(conTADB, "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", sWhereCmg, "spotp", "Busbar");                          //Cmg
                        lGenerationP= TPDBProcessor.executeTPDBQuery(conTADB, "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", sWhereGen, "p0"   , "Generator");     //Power generated
                        lLoadP      = TPDBProcessor.executeTPDBQuery(conTADB, "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", sWhereLoad, "pini" , "Load");     //Power consumed
                    } catch (SQLException e) {
                        System.out.println("Error querying balance data for wheeling contract '"+ myWheel.getName() +"' from TPDB. Details: " + e);
                        continue;
                    } finally {
                        DeepEdit.CloseJDBCConnection(conTADB);
                    }
                    double dLoadFactor;
                    //Cmg
                    for(ParameterData pData: lCmg){
                        // Rows of periods in which the branch was not congested are skipped, which
                        // leaves those cells at 0.
                        int nBlock = pData.getnBlock();
                        int nHydro = pData.getnHydro();
                        int nPeriod= myCongestion.getPeriodID(nBlock,nHydro);
                        if(!myCongestion.lperiodId.contains(nPeriod)) continue;     //If this period was not part of the congestion do not include in the set
                        // The slack-busbar price of the period, read once for all units and loads.
                        double dCmgSlack = getTheoreticalMarginalCost(nBlock, nHydro);

                        // nUnit advances only for Generator components, so it matches the row
                        // order used for Inj_p below.
                        int nUnit = 0;
                        for (Object o : mySupplier.Components) {
                            if( o instanceof Generator )
                            {
                                Generator myGen = (Generator)(o);
                                String strBusbarInj = myGen.con2;
                                if(pData.getStrOwnerName().equals(strBusbarInj)) {
                                    CmgInj[nUnit][nPeriod] = pData.getdValue();
                                    // The theoretical injection price is the slack price corrected
                                    // by marginal losses. For example, a slack price of 50 and a
                                    // loss of 0.02 give 50*(1-0.02) = 49.
                                    CmgInj_Theory[nUnit][nPeriod] = dCmgSlack * (1 - getMarginalLossAtNode(strBusbarInj, nBlock, nHydro));
                                }
                                nUnit++;
                            }
                        }
                        int nLoad = 0;
                        for (Object o : myCustomer.Components) {
                            if( o instanceof Load )
                            {
                                Load myLoad = (Load)(o);
                                String strBusbarLoad = myLoad.con2;
                                if(pData.getStrOwnerName().equals(strBusbarLoad)) {
                                    CmgLoad[nLoad][nPeriod] = pData.getdValue();
                                    CmgLoad_Theory[nLoad][nPeriod] = dCmgSlack * (1 - getMarginalLossAtNode(strBusbarLoad, nBlock, nHydro));
                                }
                                nLoad++;
                            }

                        }
                    }
                    //Generation
                    for(ParameterData pData: lGenerationP){
                        // Stores each generator's output under its period, matched by generator
                        // name.
                        int nBlock = pData.getnBlock();
                        int nHydro = pData.getnHydro();
                        int nPeriod= myCongestion.getPeriodID(nBlock,nHydro);
                        if(!myCongestion.lperiodId.contains(nPeriod)) continue;
                        int nUnit = 0;
                        for (Object o : mySupplier.Components) {
                            if( o instanceof Generator )
                            {
                                Generator myGen = (Generator)(o);
                                if(pData.getStrOwnerName().equals(myGen.getName())) Inj_p[nUnit][nPeriod] = pData.getdValue();
                                nUnit++;
                            }
                        }
                    }
                    //Load
                    int nLoad = 0;
                    // Each load's consumption is the busbar demand at its con2 busbar times its
                    // load factor. For example, a demand of 100 with a factor of 0.3 gives 30.
                    for (Object o : myCustomer.Components) {
                        if( o instanceof Load )
                        {
                            Load myLoad = (Load)(o);

                            dLoadFactor = myLoad.getLoadFactor();
                            for(ParameterData pData: lLoadP){
                                int nBlock = pData.getnBlock();
                                int nHydro = pData.getnHydro();
                                int nPeriod= myCongestion.getPeriodID(nBlock,nHydro);
                                if(!myCongestion.lperiodId.contains(nPeriod)) continue;

                                String strBusbarLoad = myLoad.con2;
                                if(pData.getStrOwnerName().equals(strBusbarLoad))   Load_p[nLoad][nPeriod] = pData.getdValue()*dLoadFactor;
                            }
                        }
                        nLoad++;
                    }
                    //Define priorities, so we start assigning energy to each wheeling contract
                    mdb_wheel[] wheels = myCustomer.InformAllWheelingContracts(); //Contracts are not guaranteed to be ordered in the database
                    // Insertion sort by ascending getprio(). A contract with a priority equal to
                    // ones already placed is inserted before them.
                    mdb_wheel[] orderedWheels = new mdb_wheel[wheels.length];
                    for(int i = 0; i < wheels.length; i++)
                    {
                        if(i == 0) {
                            orderedWheels[i] = wheels[i];
                            continue;
                        }
                        // A larger priority than the last placed one is appended. Otherwise,
                        // larger entries are shifted one slot right until the insertion point is
                        // found.
                        if(wheels[i].getprio() > orderedWheels[i-1].getprio()){
                            //Enter this wheeling in next array
                            orderedWheels[i] = wheels[i];
                        } else {
                            int j = i;
                            while(j > 0 && wheels[i].getprio() <= orderedWheels[j-1].getprio()){
                                orderedWheels[j]=orderedWheels[j-1];
                                j--;
                            }
                            orderedWheels[j] = wheels[i];
                        }
                    }
                    double dDuration=0;
                    double dMyPmax = 0;
                    int nBlock=0;
                    int nHydro = 0;
                    int nUnit;
                    double dRelPriceLoad = 0, dRelPriceLoad_Theory = 0, dRelPriceInj = 0, dRelPriceInj_Theory = 0;
                    // Balances are computed separately for each period in which the branch was
                    // congested.
                    for (int periodID : myCongestion.getCongestionPeriods()) {
                        double dBalanceReal=0, dBalanceTheory=0;
                        nBlock = myCongestion.getBlockFromPeriodID(periodID);
                        nHydro = myCongestion.getHydroFromPeriodID(periodID);
                        // The duration of the block weights energy: price times power times
                        // duration.
                        dDuration = blockDuration.get(nBlock);
                        //Verify that both nodes suffered an increase or decrease in the selling or buying price at the same time.
                        boolean bIsAffected =  false;
                        // A period counts as affected when, for any unit and load pair that both
                        // have a positive output, one side's price exceeds the other's by more
                        // than its theoretical relative gap plus dRelPriceDiffTol.
                        for(nUnit=0;nUnit< nTotalUnits;nUnit++){
                            double dCmgInj = CmgInj[nUnit][periodID], dCmgInj_Theory = CmgInj_Theory[nUnit][periodID], dInj = Inj_p[nUnit][periodID];
                            for(nLoad=0;nLoad<nTotalLoads;nLoad++){
                                double dCmgLoad = CmgLoad[nLoad][periodID];
                                double dCmgLoad_Theory = CmgLoad_Theory[nLoad][periodID];
                                double dLoad_p = Load_p[nLoad][periodID];
                                // Pairs where the load or the injection is below 1e-3 are ignored,
                                // so idle units or loads cannot mark the period as affected.
                                if(!((dLoad_p < 1e-3) || (dInj < 1e-3))){
                                    dRelPriceLoad = Utils.safeDivision(dCmgLoad-dCmgInj,dCmgInj);
                                    dRelPriceLoad_Theory = 0;
                                    if(bUseDynPriceDiff) dRelPriceLoad_Theory = Utils.safeDivision(dCmgLoad_Theory-dCmgInj_Theory,dCmgInj_Theory);
                                    // For example, an injection price of 40 and a load price of 50
                                    // give (50-40)/40 = 0.25. Without the dynamic criterion the
                                    // theoretical gap is 0, so a tolerance of 0.1 marks the period
                                    // as affected.
                                    if(dRelPriceLoad > (dRelPriceLoad_Theory+dRelPriceDiffTol) )    bIsAffected = true;
                                    dRelPriceInj = Utils.safeDivision(dCmgInj-dCmgLoad ,dCmgLoad);
                                    dRelPriceInj_Theory = 0;
                                    if(bUseDynPriceDiff) dRelPriceInj_Theory = Utils.safeDivision(dCmgInj_Theory-dCmgLoad_Theory,dCmgLoad_Theory);
                                    if(dRelPriceInj > (dRelPriceInj_Theory+dRelPriceDiffTol) )    bIsAffected = true;
                                }
                            }
                        }
                        //If not affected, theoretical cost follows the spot price
                        for(nUnit=0;nUnit< nTotalUnits;nUnit++){
                            // In an unaffected period the theoretical prices are set to the spot
                            // prices. The two balances then come out equal, and the test at the
                            // end adds no participant.
                            for(nLoad=0;nLoad<nTotalLoads;nLoad++){
                                if(!bIsAffected){
                                    CmgInj_Theory[nUnit][periodID] = CmgInj[nUnit][periodID];
                                    CmgLoad_Theory[nLoad][periodID] = CmgLoad[nLoad][periodID];
                                }
                            }
                        }


                        //Calculate load requirements considering pmax of this contract, the pmax of other contracts, and its prio.
                        double dCustLoad = 0;
                        // The customer's total load of this period, summed over its loads.
                        for(nLoad=0;nLoad < nTotalLoads;nLoad++) dCustLoad += Load_p[nLoad][periodID];
                        dMyPmax = myWheel.getpcontract();

                        // Identify which wheeling contract I am and calculate my contract load factor
                        double dPmaxOtherContract = 0;
                        // Contracts earlier in priority order take their contracted power first,
                        // and this contract is capped by what remains. For example, with a load of
                        // 150, an earlier contract of 100 and this one of 80, the cap is min(80,
                        // 150-100) = 50.
                        for(mdb_wheel w : orderedWheels ){
                            // The current contract is recognised by hashCode. The break stops the
                            // subtraction at this contract, so later contracts do not reduce its
                            // share.
                            if(w.hashCode() == myWheel.hashCode()){         // it is me
                                if(dCustLoad-dPmaxOtherContract > 0) dMyPmax = Math.min(dMyPmax,dCustLoad-dPmaxOtherContract);
                                break;
                            }
                            dPmaxOtherContract += w.getpcontract();
                        }
                        double dContLoadFactor;
                        // The factor is this contract's share of the customer load. Continuing the
                        // example, 50/150 ≈ 0.33. A cap above the load gives 1.
                        if(dMyPmax > dCustLoad){
                            dContLoadFactor = 1;
                        }else{
                            dContLoadFactor = Utils.safeDivision(dMyPmax,dCustLoad);
                        }

                        // Finally calculate spot and theoretical balance...
                        for(nUnit=0;nUnit< nTotalUnits;nUnit++){
                            // Generator income counts as positive and customer payments as
                            // negative. Both are computed at spot prices (real) and at theoretical
                            // prices.
                            dBalanceReal        += CmgInj[nUnit][periodID]*Inj_p[nUnit][periodID]* dDuration;
                            dBalanceTheory      += CmgInj_Theory[nUnit][periodID]*Inj_p[nUnit][periodID]* dDuration;
                        }

                        for(nLoad=0;nLoad < nTotalLoads;nLoad++){
                            // Income to the customer as part of the contract
                            dBalanceReal        -= CmgLoad[nLoad][periodID]*Load_p[nLoad][periodID]* dDuration * dContLoadFactor;
                            dBalanceTheory      -= CmgLoad_Theory[nLoad][periodID]*Load_p[nLoad][periodID]* dDuration * dContLoadFactor;
                        }

                        // Dividing by finalHydro averages the balance over hydrologies, since each
                        // hydrology is one equally weighted period.
                        dBalanceReal = dBalanceReal/finalHydro;
                        dBalanceTheory = dBalanceTheory/finalHydro;
                        // Only contracts whose spot balance is below the theoretical one are
                        // recorded as affected.
                        if(dBalanceReal < dBalanceTheory){
                            myCongestion.addAffectedMarketParticipant(mySupplier, myWheel.getName(), dBalanceReal, dBalanceTheory, nBlock, nHydro);
                        }
                    }
                    nContract++;
                    // Contract progress. For example, 3 of 12 contracts gives (int)(100*0.25) =
                    // 25.
                    setProgress((int) (100.0 * Utils.safeDivision(nContract, nTotalWheelContract)));
                }
            }
        }
        if(!bCalculateMarketBalance) disposeProgressFrame();
        setMessageText("Finished updating market balance and affected participants for congestion periods in line " + myCongestion.getBranch().getName());
    }

    /**
     * Computes the balance of each schematic load in the periods where the branch was congested.
     * It reads prices per period and demand per block from the database, and records loads whose
     * busbar price deviates from the loss-corrected slack price by more than dRelPriceDiffTol.
     */
    public void updateAffectedCustomers(TACongestionInfo myCongestion){
        if(myCongestion == null) return;
        long timeQry = 0;
        long timeComp = 0;
        // One connection serves every period. It is closed at the end, or on the first
        // SQLException, which ends the method.
        Connection conTADB = DeepEdit.OpenJDBCConnection(sDBPath, false);
        ArrayList<Integer> lUniqueBlocks = new ArrayList<Integer>();
        Map<Integer, ArrayList<ParameterData>> mLoadByBlock = new HashMap<Integer, ArrayList<ParameterData>>();
        if(!bCalculateMarketBalance) showProgressFrame("Calculating Affected Customers", null);
        setMessageText("Initializing calculation of customer balance. Please wait...", 2);
        // Progress denominator. This assumes getCongestionPeriods yields the non-concurrent
        // occurrences counted here.
        int nTotalCongestionPeriods = myCongestion.getNonConcurrentOccurrences();
        int nCurrentPeriod = 0;
        //Approach here is querying the results for each period having congestion
        for (int periodID : myCongestion.getCongestionPeriods()) {
            double dBalanceReal=0, dBalanceTheory=0;
            int nBlock = myCongestion.getBlockFromPeriodID(periodID);
            int nHydro = myCongestion.getHydroFromPeriodID(periodID);
            double dDuration = getBlockDuration(nBlock);
            long timeIni = System.currentTimeMillis();
            ArrayList<ParameterData> lCmgL = new ArrayList<ParameterData>();
            ArrayList<ParameterData> lLoad_P = new ArrayList<ParameterData>();
            //Read the min amount of information regarding cmg and load
            try {
                // Prices are read anew for each congested period, since they depend on the
                // hydrology.
                lCmgL = TPDBProcessor.executeTPDBQuery(conTADB, "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", "cmg", nBlock, nHydro, "cmg_p", "Busbar");
                //Load is only queried once per block
                if(!lUniqueBlocks.contains(nBlock)){
                    // Demand is read by block only, and the list is cached in mLoadByBlock, so
                    // several hydrologies of the same block share one read.
                    lLoad_P = TPDBProcessor.executeTPDBQuery(conTADB, "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", "load_p", nBlock, "pini", "Load");
                    lUniqueBlocks.add(nBlock);
                    mLoadByBlock.put(nBlock, lLoad_P);
                } else {
                    lLoad_P = mLoadByBlock.get(nBlock);
                }
            } catch (SQLException e) {
                System.out.println("Error querying customer balance period [" + nBlock + "] hydro{" + nHydro + "] from TPDB. Details: " + e);
                DeepEdit.CloseJDBCConnection(conTADB);
                return;
            }
            timeQry+= System.currentTimeMillis() - timeIni;
            timeIni = System.currentTimeMillis();
            // The maps give the array position of each busbar name, replacing a list scan for
            // every load.
            Map<String, Integer> mBusNamesInCmg = new HashMap<String, Integer>(lCmgL.size());
            Map<String, Integer> mBusNamesInLoad = new HashMap<String, Integer>(lLoad_P.size());
            double[] CmgLoad = new double[lCmgL.size()], CmgLoad_Theory = new double[lCmgL.size()];
            double[] Load_P = new double[lLoad_P.size()];
            //Create Map for faster searching algoritm
            double dCmgSlack = getTheoreticalMarginalCost(nBlock, nHydro);
            int cont = 0;
            for(ParameterData pData : lCmgL) {
                mBusNamesInCmg.put(pData.getStrOwnerName(),cont);
                CmgLoad[cont] = pData.getdValue();
                // The reference price of each busbar is the slack price reduced by that busbar's
                // marginal loss.
                CmgLoad_Theory[cont] = dCmgSlack * (1 - getMarginalLossAtNode(pData.getStrOwnerName(), nBlock, nHydro));          //Correct costs with marginal losses
                cont++;
            }
            cont = 0;
            for(ParameterData pData : lLoad_P) {
                mBusNamesInLoad.put(pData.getStrOwnerName(), cont);
                Load_P[cont] = pData.getdValue();
                cont++;
            }
            //Now for each load get the correct consumption and cmg
            //mBusNamesInCmg store the coordinate of the array for each busbar
            //mBusNamesInLoad store the coordinate of the array for each busbar
            for(Load load : Loads)  {
                load.InformAllComponents();
                String busbarName = load.getcon2();
                double dLoadFactor = load.getLoadFactor();
                // Loads without a connected busbar name are skipped.
                if(busbarName == null) continue;

                Integer nLoad = mBusNamesInLoad.get(busbarName);
                Integer nBusbar = mBusNamesInCmg.get(busbarName);

                // A load is evaluated only when its busbar has both a price row and a demand row,
                // and the demand is at least 1e-3.
                if(nLoad != null && nBusbar != null && (!(Load_P[nLoad] < 1e-3))) {   //If there is consumption at that period
                    // Relative deviation from the reference price. For example, a price of 60
                    // against 50 gives 0.2, which passes a 0.1 tolerance.
                    if(Math.abs(Utils.safeDivision(CmgLoad[nBusbar]-CmgLoad_Theory[nBusbar],CmgLoad_Theory[nBusbar])) > dRelPriceDiffTol){             //If the Node has affected its price, then check markets
                        // Payments are negative and averaged over hydrologies. For example, a
                        // price of 60, demand 10, load factor 0.5, duration 2 and 4 hydrologies
                        // give -60*10*0.5*2/4 = -150 real against -125 theoretical.
                        dBalanceReal = -CmgLoad[nBusbar] * Load_P[nLoad] * dLoadFactor * dDuration /finalHydro;
                        dBalanceTheory = -CmgLoad_Theory[nBusbar] * Load_P[nLoad] * dLoadFactor * dDuration /finalHydro;
                        myCongestion.addAffectedMarketParticipant(load, TACongestionInfo.CUSTOMER_BALANCE, dBalanceReal, dBalanceTheory, nBlock, nHydro);
                    }
                }
            }
            timeComp += System.currentTimeMillis() - timeIni;
            nCurrentPeriod++;
            setProgress((int) (100.0 * Utils.safeDivision(nCurrentPeriod, nTotalCongestionPeriods)));
        }

        if(!bCalculateMarketBalance) disposeProgressFrame();
        DeepEdit.CloseJDBCConnection(conTADB);
        setMessageText("Finished updating customer balance. Total querying time: " + (timeQry/1000)+"[sec]");
        setMessageText("Total calculation time: " + ((timeQry+timeComp)/1000) +"[sec]");
    }

    public double getMarginalLossAtNode(String BusbarName, int nBlock, int nHydro){
        // The whole loss table is built on the first call. It reads flows of every period from
        // mFlow, so the flows must be stored before the first call.
        if(pf == null) computePenaltyFactor();
        Integer nodeID = this.mNodesName2GSDF_ID.get(BusbarName);
        if(nodeID == null) return 0.0;
        // block and hydro must be below finalBlock and finalHydro as they stood when pf was built.
        return pf[nodeID][nBlock][nHydro];
    }

    /**
     * Computes the marginal loss of each busbar and period as the sum over branches of the
     * incremental branch losses, weighted by the generation shift factor that ties the busbar to
     * the branch.
     */
    private void computePenaltyFactor(){
        int nBranches = this.ndb_branches.size();
        int nBusbars = this.Busbars.size();
        double[] Resistance = new double[nBranches];
        int[] Conn1 = new int[nBranches];
        int[] Conn2 = new int[nBranches];
        // Rows are sized by the busbar count, while node ids come from the sensitivity tool. This
        // assumes those ids stay below that count.
        pf = new double[nBusbars][finalBlock][finalHydro];
        mBranchName2GSDF_ID= new HashMap<String, Integer>();
        mNodesName2GSDF_ID = new HashMap<String, Integer>();
        SensitivitiesJAVA mySensi = new SensitivitiesJAVA(ActSchematic,"All",false,1,false,false);

        // Branch rows and node columns of this matrix follow the ids returned by getBranchID and
        // numbus.
        double[][] dGSDF = mySensi.getGSDF(0,0);            //This matrix has all the related branches and all the related nodes in a given order.
        for (ndb_branch branch : ndb_branches) {
            int idBranch = mySensi.getBranchID(branch.getName());
            // Branches outside the sensitivity model get no id and add nothing to the losses.
            if(idBranch == -1) continue;        // Branch not used by the sensitivity tool

            mBranchName2GSDF_ID.put(branch.getName(),idBranch);
            // Resistance is taken on the sref base, and flows are divided by sref below, so both
            // are in per unit.
            Resistance[idBranch] = branch.getSeriesResistance(sref);
            Conn1[idBranch] = mySensi.numbus(branch.getcon1());
            Conn2[idBranch] = mySensi.numbus(branch.getcon2());
            assert Conn1[idBranch] != -1 : "GSDF tool used the branch "+branch.getName()+" but not the sender node. Posible bug in Sensitivity tool";
            assert Conn2[idBranch] != -1 : "GSDF tool used the branch "+branch.getName()+" but not the reciever node. Posible bug in Sensitivity tool";
        }
        for (Busbar bar  : Busbars) {
            int idNode = mySensi.numbus(bar.getName());
            // Busbars outside the sensitivity model are left unmapped, and getMarginalLossAtNode
            // returns 0 for them.
            if(idNode == -1) continue;
            mNodesName2GSDF_ID.put(bar.getName(),idNode);
        }

        //Marginal loses for each busbar are calculated as:
        //pf[nodeID][nBlock][nHydro] += 2*Resistance[idBranch] * Flow[idBranch][nBlock][nHydro] / sref * dGSDF[idBranch][idBus];
        for (ndb_branch branch : ndb_branches) {
            Integer idBranch = mBranchName2GSDF_ID.get(branch.getName());    //only branches valid in the Sensitivity tool are used
            if (idBranch == null) continue;
            for (int nBlock = 0; nBlock < finalBlock; nBlock++) {
                for (int nHydro = 0; nHydro < finalHydro; nHydro++) {
                    // For example, R = 0.01 pu and a flow of 100 MW on a base of 100 give
                    // 2*0.01*100/100 = 0.02. With a shift factor of 0.5, this adds 0.01 to that
                    // busbar's loss.
                    double incrLosses = 2 * Resistance[idBranch] * getFlowFromTPDB(branch.getName(), nBlock, nHydro) / sref;
                    // Only busbars with a sensitivity id receive a contribution.
                    for(int idBus : mNodesName2GSDF_ID.values()){
                        pf[idBus][nBlock][nHydro] += incrLosses * dGSDF[idBranch][idBus];
                    }
                }
            }
        }
    }

    public double getTheoreticalMarginalCost(int nBlock, int nHydro) {
        // The table is built on the first call after initializeCalculate.
        if (Cmg_Theory == null) {
            Busbar oSlackBus = getSlackBurbar();
            // Without a slack busbar, the method returns 0 and the table stays null, so the next
            // call tries again.
            if (oSlackBus == null) return 0.0;
            computeTheoreticalMarginalCost();
        }
        // A period outside the table gives 0 instead of an index error.
        if (nBlock >= Cmg_Theory.length
         || nHydro >= Cmg_Theory[0].length) return 0.0;
        return Cmg_Theory[nBlock][nHydro];
    }

    //Description:  Retrieve marginal cost at slack bus for each period and hydrology
    private void computeTheoreticalMarginalCost() {

        // Cells without a database row stay 0. If the query fails, the table keeps all zeros.
        Cmg_Theory = new double[finalBlock][finalHydro];
        Busbar oSlackBus = getSlackBurbar();
        if (oSlackBus == null) return;

        double dCmgSlack = 0;
        ArrayList<ParameterData> lCmgSlack = new ArrayList<ParameterData>();

        Connection conTADB = null;
        int nCurrentBlock, nCurrentHydro;

        try{
            conTADB = DeepEdit.OpenJDBCConnection(sDBPath, false);
            // Reads the price rows of the slack busbar for every period.
            lCmgSlack = TPDBProcessor.executeTPDBQuery(conTADB, "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", "cmg", oSlackBus.getName(), "spotp", "Busbar");
        } catch (SQLException e) {
            System.out.println("Error querying slack bus '"+ oSlackBus.getName() +"' marginal cost. Details: "+e);
        } finally {
            DeepEdit.CloseJDBCConnection(conTADB);
        }
        for(ParameterData pData :lCmgSlack) {
            // Only rows owned by the slack busbar are written, each into its own block and hydro
            // cell.
            if(pData.getStrOwnerName().equals(oSlackBus.getName())){
                nCurrentBlock = pData.getnBlock();
                nCurrentHydro = pData.getnHydro();
                dCmgSlack = pData.getdValue();
                Cmg_Theory[nCurrentBlock][nCurrentHydro] = dCmgSlack;
            }
        }
    }

    // Section of TPDB functions & methods, for bulk readings into the database
    //***********************************************************************************************************************************
    //Description:  Assigned the parameter ObjectName value to an instance of each type of object within the grid
    //Input:        Schematic with loaded components, ArrayList<ParameterData> and the strClass of the object where cmg will be assigned
    public static void setSchematicObjectOwner(Schematic sch, ArrayList<ParameterData> lData, String strClass){
        // Links each parameter row to the schematic component of the given class that has the same
        // name. Rows with no such component are left without an owner.
        for (ParameterData pData: lData){
            comp c = sch.SearchComponentByName(strClass, pData.getStrOwnerName());
            if(c == null) continue;
            pData.setoOwnerComponent(c);
            c.InformAllComponents();
        }
    }

    //description:  Transfer all the information in the TPDB (Database) to DeepEdit parameters
    //Output:       true if all parameters are loaded from the Database or false otherwise
    private boolean updateALLFromTADatabase() {

        // One connection serves the date read and all five bulk queries.
        Connection conTADB = DeepEdit.OpenJDBCConnection(sDBPath, true);
        // The dates must be read first, because finalBlock and finalHydro size the flow map and
        // every later table.
        if (!initializeDatesFromTPDB(conTADB)) {
            System.out.println("Error initializing dates. Execution stopped. No further queries will be performed");

            try {
                conTADB.close();
            } catch (SQLException ex) {
                System.out.println("Error closing the database connection after retrieving dates. Details: " + ex);
                return false;
            }
            return false;
        }

        setMessageText("Retrieving flow data from Database", 25);
        try {
            // Each flow is also put in mFlow, which the loss factors and the line loads read by
            // branch and period.
            lFlowP = TPDBProcessor.executeTPDBQuery("flow", "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", conTADB, "p12",      null);          //Flow in lines
            for(ParameterData pDataFlow: lFlowP){
                addFlowFromTPDB(pDataFlow.getdValue(), pDataFlow.getStrOwnerName(), pDataFlow.getnBlock(), pDataFlow.getnHydro());
            }
        } catch (SQLException ex) {
            System.out.println("Error retrieving flow from database: " + ex.getMessage());
            return false;
        }
        try {
            // Kept for calculatePmaxFromTPDB, which reuses these rows when both this list and
            // lInservice are set.
            lFlowPMax = TPDBProcessor.executeTPDBQuery("maxflow_p", "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", conTADB, "smax",       null);         //Upper limit for flows on lines
        } catch (SQLException ex) {
            System.out.println("Error retrieving maxflow_p from database: " + ex.getMessage());
            return false;
        }
        try {
            lFlowPMin = TPDBProcessor.executeTPDBQuery("minflow_p", "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", conTADB, "pmin",       null);          //Lower limit for flows on lines
        } catch (SQLException ex) {
            System.out.println("Error retrieving minflow_p from database: " + ex.getMessage());
            return false;
        }
        try {
            // Branch in-service values per period. calculatePmaxFromTPDB multiplies them into the
            // limits.
            lInservice = TPDBProcessor.executeTPDBQuery("units", "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", conTADB, "inservice", null);
        } catch (SQLException ex) {
            System.out.println("Error retrieving units from database: " + ex.getMessage());
            return false;
        }
        setMessageText("Retrieving busbar data from Database", 65);
        try {
            // All busbar prices. computeAllPriceDiff matches them by busbar name and period.
            lCmg = TPDBProcessor.executeTPDBQuery("cmg", "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", conTADB, "spotp",      "Busbar");
        } catch (SQLException ex) {
            System.out.println("Error retrieving cmg from database: " + ex.getMessage());
            return false;
        }

        //Close database connection
        DeepEdit.CloseJDBCConnection(conTADB);
        // True means every list was read. A failed query returns false without closing the
        // connection here.
        return true;
    }

    /**
     * Converts dispatch input files into a TPDB database on a new thread named "Thread-Calculate".
     * The method returns at once without waiting for the conversion.
     */
    public void dispatchFileDataToDatabase(String strTPDBDabasePath, String strInputFolder, String strOutFolder, String nInputFileType){
        TPDBProcessor myProcess = new TPDBProcessor(strTPDBDabasePath, strInputFolder, strOutFolder, nInputFileType);
        Thread TAThread;
        TAThread = new Thread(myProcess, "Thread-Calculate");
        TAThread.start();
    }

    //description:  returns all the flows of the given line stored in the TPDB database,
    //              ordered from greatest to lowest.
    //Input:        sBranchName The name of the line on which the flow should be returned
    //Output:       Double Array filled with flows at sBranchName ordered from greatest to lowest.
    public double[] getFlowInTPDB(String sBranchName) throws SQLException  {
        String TPDBparameterName = "flow";
        // Quotes in the branch name are doubled for the SQL text. For example, A'B becomes 'A''B'.
        String strWhere = " objectName = '" + String.valueOf(sBranchName).replace("'", "''") + "' AND resultName='" + TPDBparameterName +"'";

        //Establish database connection
        Connection conTADB = DeepEdit.OpenJDBCConnection(sDBPath, true);

        ArrayList<ParameterData> lData = TPDBProcessor.executeTPDBQuery(conTADB, "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", strWhere, TPDBparameterName, null);
        DeepEdit.CloseJDBCConnection(conTADB);
        //Get Only values from database, not the records, then Order those values
        Double[] Flows = new Double[lData.size()];
        for(int i=0; i<lData.size(); i++) {
            Flows[i] = lData.get(i).getdValue();
        }
        // Sorting goes through boxed Double because Collections.reverseOrder needs objects. For
        // example, flows 3, -5 and 10 come back as 10, 3, -5.
        Arrays.sort(Flows, Collections.reverseOrder());
        double[] dFlows = new double[Flows.length];
        for(int i=0; i<Flows.length; i++) {
            dFlows[i] = (double) Flows[i];
        }
        return  dFlows;
    }

    // description:   Opens a connection to the TPDB and reads simulation dates and block durations.
    private boolean initializeDatesFromTPDB() {
        // Opens and closes a connection of its own, for callers that have none.
        Connection conTADB = DeepEdit.OpenJDBCConnection(sDBPath, true);
        boolean bIsSuccess = initializeDatesFromTPDB(conTADB);
        DeepEdit.CloseJDBCConnection(conTADB);
        return bIsSuccess;
    }

    // Description:  Load params from database needed for internal functioning and GUI help.
    private boolean initializeDatesFromTPDB(Connection conTADB) {
        // Reads simulation size and start from the first SimInfo row, then the block durations,
        // and derives the first and last block dates from them.
        int nInitialYearDB, nInitialMonthDB, nInitialDayDB, nInitialHourDB;

        //Read database parameters
        try {
            Statement s = conTADB.createStatement();
            ResultSet r = s.executeQuery("SELECT * FROM SimInfo");
            // An empty SimInfo table returns false and leaves the block counts from the previous
            // read unchanged.
            if (!r.next()) return false;

            //load date definition
            nInitialYearDB  = r.getInt("InitialYear");
            nInitialMonthDB = r.getInt("InitialMonth");
            nInitialDayDB   = r.getInt("InitialDay");
            nInitialHourDB  = r.getInt("InitialHour");
            initialBlock    = 0;    // Always starts from zero
            finalBlock      = r.getInt("BlockNumber");
            finalHydro      = r.getInt("HydroNumber");
            sSoftwareSource = r.getString("SoftwareSource");
        } catch (SQLException ex) {
            System.out.println("Error querying 'SimInfo' table from database: " + ex.getMessage());
            DeepEdit.CloseJDBCConnection(conTADB);
            return false;
        }

        //load blocks duration
        blockDuration = new ArrayList<Double>();
        // blockDuration is replaced before the query, so a failed read leaves it empty rather than
        // holding old values.
        try {
            Statement s = conTADB.createStatement();
            // Ordering by BlockNumber makes the list index equal to the block number that
            // getBlockDuration and the balance loops use.
            ResultSet r = s.executeQuery("SELECT * FROM blockTime ORDER BY BlockNumber");
            while (r.next()) {
                blockDuration.add(r.getDouble("Duration"));
            }
        } catch (SQLException ex) {
            System.out.println("Error querying 'blockTime' table from database: " + ex.getMessage());
            DeepEdit.CloseJDBCConnection(conTADB);
            return false;
        }

        //Calculate initial and final date according to above params
        double dCumulateDuration = 0.0;
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the -1.
        c.set(nInitialYearDB, nInitialMonthDB - 1, nInitialDayDB, nInitialHourDB, 0);
        for (int b = 0; b < blockDuration.size(); b++) {
            dCumulateDuration += blockDuration.get(b);
            // initialDateDB is the start of block 0. finalDateDB is the start of block finalBlock
            // or of the last listed block. For example, three 24-hour blocks give a final date 48
            // hours after the start.
            if (b == initialBlock) {
                initialDateDB = Calendar.getInstance();
                initialDateDB.setTime(c.getTime());
            } else if(b == finalBlock || b == blockDuration.size()-1) {
                finalDateDB = Calendar.getInstance();
                finalDateDB.setTime(c.getTime());
            }
            c.add(Calendar.HOUR_OF_DAY, blockDuration.get(b).intValue());      // block duration is rounded down to whole hours
        }
        return true;
    }

    private boolean useFullMemory() {
        // Bulk memory is used only for SQLite with fewer than 3000 block-hydro periods. For
        // example, 100 blocks and 20 hydrologies give 2e6 < 3e6, so it is used. The block counts
        // here are those of the last database read.
        return (getDBVendor() == DE_GeneralEnums.DatabaseVendor.SQLite) && (finalBlock * finalHydro * 1000 < 3e6);        // Only for SQLite databases with a limited number of periods
    }

    public void checkActSchematicCompatibility(boolean bShowReport, boolean bUseCSVFormat, boolean bUpdateSchematic) {
        ArrayList<String> lstrMissingBranchesInSch = new ArrayList<String>();
        ArrayList<String> lstrMissingBranchesInTPDB = new ArrayList<String>();
        ArrayList<String> lstrMissingGeneratorsInSch = new ArrayList<String>();
        ArrayList<String> lstrMissingGeneratorsInTPDB = new ArrayList<String>();
        ArrayList<String> lstrMissingBusbarsInSch = new ArrayList<String>();
        ArrayList<String> lstrMissingBusbarsInTPDB = new ArrayList<String>();
        ArrayList<String> lstrMissingLoadsInSch = new ArrayList<String>();
        ArrayList<String> lstrMissingLoadsInTPDB = new ArrayList<String>();


        // A null connection returns before any schematic change, so in-service states stay as they
        // were.
        Connection MyConnTADB = DeepEdit.OpenJDBCConnection(sDBPath, true); //Connection to the TPDB
        if (MyConnTADB == null){
            System.out.println("Error opening TPDB database. Current Schematic hasn't been updated.");
            return;
        }
        try {
            // Each call fills two lists: names in the database but not in the schematic, and
            // schematic components without results in the database.
            checkTPDBSchDifferences(MyConnTADB, "flow",   ndb_branches,    lstrMissingBranchesInSch,  lstrMissingBranchesInTPDB);
            checkTPDBSchDifferences(MyConnTADB, "gen_p",  Generators,      lstrMissingGeneratorsInSch,lstrMissingGeneratorsInTPDB);
            checkTPDBSchDifferences(MyConnTADB, "cmg",    Busbars,         lstrMissingBusbarsInSch,   lstrMissingBusbarsInTPDB);
            // Loads are compared against the names that have price results, the same set used for
            // busbars.
            checkTPDBSchDifferences(MyConnTADB, "cmg",    Loads,           lstrMissingLoadsInSch,     lstrMissingLoadsInTPDB);
        } catch (SQLException ex) {
            System.out.println("Unable to verify database compatibility with current Schematic.");
            System.out.println("Error retrieving parameters required to update schematic from database: " + ex.getMessage());
            return;
        } finally {
            DeepEdit.CloseJDBCConnection(MyConnTADB);
        }
        // Update Schematic data according to differences between the two
        if (bUpdateSchematic) {
            // First enable all, then disable what is not included in the database
            for (ndb_branch branch : ndb_branches) {
                // Everything is switched back on first, so a component disabled by a previous
                // database is restored when the current one contains it.
                branch.setinservice(true);
            }
            for (Generator gen : Generators) {
                gen.setinservice(true);
            }
            for (Load load : Loads) {
                load.setinservice(true);
            }
            for (Busbar bus : Busbars) {
                bus.setinservice(true);
            }

            for (String s : lstrMissingBranchesInTPDB) {
                // A missing branch is looked up first as a Line, then as a Trafo.
                comp TempComponent = ActSchematic.SearchComponentByName("Line", s);
                if (TempComponent == null) TempComponent = ActSchematic.SearchComponentByName("Trafo", s);
                assert TempComponent != null : "Bug in function checkDifferences(): it shouldn't have returned component " + s + " as missing if it wasn't in schematic ";
                TempComponent.setinservice(false);
                if (DeepEdit.PrintConnecWarnings) System.out.println(TempComponent.getName() + " disabled in current schematic...");
            }
            for (String s : lstrMissingGeneratorsInTPDB) {
                comp TempComponent = ActSchematic.SearchComponentByName("Generator", s);
                if (TempComponent == null) TempComponent = ActSchematic.SearchComponentByName("GeneratorEO", s);
                if (TempComponent == null) TempComponent = ActSchematic.SearchComponentByName("GeneratorPV", s);
                assert TempComponent != null : "Bug in function checkDifferences(): it shouldn't have returned component " + s + " as missing if it wasn't in schematic ";
                TempComponent.setinservice(false);
                if (DeepEdit.PrintConnecWarnings) System.out.println(TempComponent.getName() + " disabled in current schematic...");
            }
            // Busbars missing in database are disabled together with the load of the same name
            for (String s : lstrMissingBusbarsInTPDB) {
                // A busbar without price results is disabled together with a load of the same
                // name, when one exists. Loads listed as missing are only reported.
                comp TempComponent = ActSchematic.SearchComponentByName("Busbar", s);
                assert TempComponent != null : "Bug in function checkDifferences(): it shouldn't have returned component " + s + " as missing if it wasn't in schematic ";
                TempComponent.setinservice(false);

                TempComponent = ActSchematic.SearchComponentByName("Load", s);
                if (TempComponent == null) {
                    if (DeepEdit.PrintConnecWarnings)
                        System.out.println("Load " + s + " is missing from schematic...");
                } else {
                    TempComponent.setinservice(false);
                    if (DeepEdit.PrintConnecWarnings)
                        System.out.println(TempComponent.getName() + " disabled in current schematic...");
                }
            }
        }
        //Write the differences report
        if (bMakeReport) {
            ArrayList<String> sPrintDifferences = new ArrayList<String>();
            String strSeparator;
            // CSV output separates columns with commas. Otherwise a long run of spaces is used.
            if (bUseCSVFormat) strSeparator = ","; else strSeparator = "                                       ";

            for (String s : lstrMissingBranchesInSch) {
                sPrintDifferences.add(StringUtil.printf("MissingInSchematic" + strSeparator, 35) + StringUtil.printf(" Branch" + strSeparator, 35) + s);
            }
            for (String s : lstrMissingGeneratorsInSch) {
                sPrintDifferences.add(StringUtil.printf("MissingInSchematic" + strSeparator, 35) + StringUtil.printf(" Generator" + strSeparator, 35) + s);
            }
            for (String s : lstrMissingBusbarsInSch) {
                sPrintDifferences.add(StringUtil.printf("MissingInSchematic" + strSeparator, 35) + StringUtil.printf(" Busbar" + strSeparator, 35) + s);
            }
            for (String s : lstrMissingLoadsInSch) {
                sPrintDifferences.add(StringUtil.printf("MissingInSchematic" + strSeparator, 35) + StringUtil.printf(" Load" + strSeparator, 35) + s);
            }
            for (String s : lstrMissingBranchesInTPDB) {
                sPrintDifferences.add(StringUtil.printf("MissingInTPDBDatabase" + strSeparator, 35) + StringUtil.printf(" Branch" + strSeparator, 35) + s);
            }
            for (String s : lstrMissingGeneratorsInTPDB) {
                sPrintDifferences.add(StringUtil.printf("MissingInTPDBDatabase" + strSeparator, 35) + StringUtil.printf(" Generator" + strSeparator, 35) + s);
            }
            for (String s : lstrMissingBusbarsInTPDB) {
                sPrintDifferences.add(StringUtil.printf("MissingInTPDBDatabase" + strSeparator, 35) + StringUtil.printf(" Busbar" + strSeparator, 35) + s);
            }
            for (String s : lstrMissingLoadsInTPDB) {
                sPrintDifferences.add(StringUtil.printf("MissingInTPDBDatabase" + strSeparator, 35) + StringUtil.printf(" Load" + strSeparator, 35) + s);
            }

            File f = new File(sSchDiffReportFile);
            try {
                PrintWriter pw = new PrintWriter(new FileWriter(f));
                pw.println(StringUtil.printf("MissMatchType" + strSeparator, 35) + StringUtil.printf(" Class" + strSeparator, 35) + "Name");
                for (String linea : sPrintDifferences) {
                    pw.println(linea);
                }
                pw.close();
            } catch (IOException ex) {
                System.out.println("Error while writing comparison results to the log file " + f.getAbsolutePath());
                System.out.println("Exception details: " + ex.getMessage());
                return;
            }

            // Only the plain-text report is shown in the results window, and only when bShowReport
            // is set.
            if ((!bUseCSVFormat) && bShowReport) ActFrame.DoListResults(f.getAbsolutePath());
        }
    }

    /**
     * Matches schematic components against the object names that have the given result. Each
     * database name is consumed on its first match, so a second component with the same name is
     * reported as missing in the database, and a name listed twice in the database leaves one copy
     * reported as missing in the schematic.
     */
    private void checkTPDBSchDifferences(Connection conTADB, String TPDBparameterName, ArrayList<? extends comp> lwhereToLook,
                                         ArrayList<String> lstrMissingInSch, ArrayList<String> lstrMissingInTPDB) throws SQLException {
        assert lwhereToLook!=null|| lstrMissingInSch!=null|| lstrMissingInTPDB!=null : "This function requires arrays to be initialized. Do so from where you call it";

        ArrayList<String> lObjectNamesinDB = TPDBProcessor.getObjectNameInTPDBDatabase(TPDBparameterName, conTADB);

        for(comp TempComponent : lwhereToLook){
            if(!lObjectNamesinDB.contains(TempComponent.getName())) lstrMissingInTPDB.add(TempComponent.getName());
            else                                                    lObjectNamesinDB.remove(TempComponent.getName());
        }
        // The names left over were not matched by any component, so they are missing in the
        // schematic.
        lstrMissingInSch.addAll(lObjectNamesinDB);
    }

    //description:  Filters the parameters of the given block and hydro and sets them on the schematic
    //Input:        ArrayList which data will be pulled
    private void updateSchematic(ArrayList<ParameterData> lData, int nBlock, int nHydro) {
        // Only the rows of the given block and hydrology are passed on to setParameterInfo.
        ArrayList<ParameterData> lOutData = ParameterData.filterParameterData(lData, nBlock, nHydro);
        setParameterInfo(lOutData);
        return;
    }

    //Description:  Refills the busbar, generator, load, branch and wheeling contract lists with the
    //              components of the schematic open now (it may have changed since this tool was made)
    public void initSchematicLists() {
        // The current DeepEdit schematic replaces ActSchematic when one is open. Otherwise, the
        // one this tool was built with is kept.
        if (DeepEdit.MySchematic != null) ActSchematic = DeepEdit.MySchematic;
        sref = getSref();
        Busbars.clear();
        Generators.clear();
        Loads.clear();
        ndb_branches.clear();
        mdb_wheels.clear();
        // Inactive components are left out of every list, and a component is added to the first
        // matching list only.
        for (int ix = 0; ix < ActSchematic.Components.size(); ix++) {
            comp c = (comp) ActSchematic.Components.elementAt(ix);
            if (!c.getactive()) continue;
            if (c instanceof Busbar) Busbars.add((Busbar) c);
            else if (c instanceof Generator) Generators.add((Generator) c);
            else if (c instanceof Load) Loads.add((Load) c);
            else if (c instanceof ndb_branch) ndb_branches.add((ndb_branch) c);
            else if (c instanceof mdb_wheel) mdb_wheels.add((mdb_wheel) c);
        }
    }

    //Description:  Writes the dispatch stored in the TPDB for one block and hydrology into the schematic:
    //              generation, marginal costs, branch flows (per unit) and the demand of each busbar,
    //              split among its loads by their load factor. PLP keeps the demand with the first
    //              hydrology only, so that one is used when the chosen one has none.
    public void updateSchematicFromTPDB(int nBlock, int nHydro) {
        // The lists are refilled only when they are both empty.
        if (Busbars.isEmpty() && ndb_branches.isEmpty()) initSchematicLists();
        Connection conTADB = DeepEdit.OpenJDBCConnection(sDBPath, true);
        if (conTADB == null) {
            System.out.println("Error opening TPDB database. Current Schematic hasn't been updated.");
            return;
        }
        ArrayList<ParameterData> lGen, lBus, lBranchFlow, lLoad;
        try {
            lGen        = TPDBProcessor.executeTPDBQuery(conTADB, TPDBProcessor.qryALLVALUES_TPDB, "gen_p", nBlock, nHydro, "p0", "Generator");
            lBus        = TPDBProcessor.executeTPDBQuery(conTADB, TPDBProcessor.qryALLVALUES_TPDB, "cmg", nBlock, nHydro, "spotp", "Busbar");
            lBranchFlow = TPDBProcessor.executeTPDBQuery(conTADB, TPDBProcessor.qryALLVALUES_TPDB, "flow", nBlock, nHydro, "p12", null);
            // Demand is read by block only. Its hydrology is picked from the rows further below.
            lLoad       = TPDBProcessor.executeTPDBQuery(conTADB, TPDBProcessor.qryALLVALUES_TPDB, "load_p", nBlock, "pini", "Load");
        } catch (SQLException ex) {
            System.out.println("Error querying block " + nBlock + " hydro " + nHydro + " from TPDB: " + ex.getMessage());
            return;
        } finally {
            DeepEdit.CloseJDBCConnection(conTADB);
        }
        // Owners are set before updateSchematic so that each row can reach its component.
        setSchematicObjectOwner(ActSchematic, lGen, "Generator");
        setSchematicObjectOwner(ActSchematic, lBus, "Busbar");
        updateSchematic(lGen, nBlock, nHydro);
        updateSchematic(lBus, nBlock, nHydro);
        // Each generator's output is also written through setp.
        for (ParameterData pData : ParameterData.filterParameterData(lGen, nBlock, nHydro)) {
            if (pData.getoOwnerComponent() instanceof Generator) ((Generator) pData.getoOwnerComponent()).setp(pData.getdValue());
        }

        // Flow rows are linked to Lines here. A row with no Line owner is looked up as a Trafo
        // below.
        setSchematicObjectOwner(ActSchematic, lBranchFlow, "Line");
        for (ParameterData pData : lBranchFlow) {
            comp c = pData.getoOwnerComponent();
            if (c == null) c = ActSchematic.SearchComponentByName("Trafo", pData.getStrOwnerName());
            // Flows are stored in per unit of sref, with opposite signs at the two ends. For
            // example, 50 MW on a base of 100 gives p12 0.5 and p21 -0.5.
            if (!(c instanceof ndb_branch)) continue;
            ((ndb_branch) c).setp12(pData.getdValue() / sref);
            ((ndb_branch) c).setp21(-pData.getdValue() / sref);
        }

        ArrayList<ParameterData> lLoadP = ParameterData.filterParameterData(lLoad, nBlock, nHydro);
        // When the chosen hydrology has no demand rows, hydrology 0 is used.
        if (lLoadP.isEmpty()) lLoadP = ParameterData.filterParameterData(lLoad, nBlock, 0);
        double[] dLoadFactor = new double[Loads.size()];
        for (int i = 0; i < Loads.size(); i++) {
            Loads.get(i).InformAllComponents();
            dLoadFactor[i] = Loads.get(i).getLoadFactor();
        }
        for (int i = 0; i < Loads.size(); i++) {
            for (ParameterData pData : lLoadP) {
                // Each load takes the demand of its busbar times its own factor. For example,
                // busbar demand 80 and factor 0.25 give 20 for pini, p0 and p.
                if (pData.getStrOwnerName().equals(Loads.get(i).getcon2())) {
                    Loads.get(i).setpini(pData.getdValue() * dLoadFactor[i]);
                    Loads.get(i).setp0(pData.getdValue() * dLoadFactor[i]);
                    Loads.get(i).setp(pData.getdValue() * dLoadFactor[i]);
                }
            }
        }
        // the schematic now shows results: the flows are drawn again
        ActSchematic.Modifiedstate = false;
        // Marks the schematic as unmodified and switches it to simulation type 1 before it is
        // redrawn.
        ActSchematic.settypsim(1);
        if (DeepEdit.MySchematicPanel != null) DeepEdit.MySchematicPanel.repaint();
        // Block and hydrology are shown counting from 1.
        setMessageText("Schematic updated with the dispatch of block " + (nBlock + 1) + ", hydrology " + (nHydro + 1) + " of the TPDB");
    }

    //Description:  Given a certain branch and a block/hydro coordinate, returns the stored flow
    private double getFlowFromTPDB(String strBranchName, int nBlock, int nHydro){
        // Returns 0 when the map was never filled, as well as for a branch or period with no
        // stored flow.
        if(mFlow == null) {
            assert false: "Never call this function before calling calculateFlow()";
            return 0.0;
        }
        int nID = (strBranchName+"_"+nBlock+"_"+nHydro).hashCode();
        Double dFlow = mFlow.get(nID);
        if(dFlow == null) return 0.0;
        return dFlow;
    }

    private void addFlowFromTPDB(double dValue, String strBranchName, int nBlock, int nHydro){
        // The map is sized for one entry per period. It grows as needed when several branches are
        // stored.
        if(mFlow == null) mFlow = new HashMap<Integer, Double>(finalBlock*finalHydro);
        int nID = (strBranchName+"_"+nBlock+"_"+nHydro).hashCode();
        mFlow.put(nID, dValue);
    }

    //description:  given a certain branch, get all the Flows for that branch at each time of the scenario
    public Double[][] getFlowFromTPDB(String sBranchName){
        // Cells are boxed values, with 0 for periods that have no stored flow.
        Double[][] dFlows = new Double[finalBlock][finalHydro];
        for(int nBlock=0; nBlock < finalBlock; nBlock++){
            for(int nHydro = 0; nHydro < finalHydro; nHydro++){
                dFlows[nBlock][nHydro] = getFlowFromTPDB(sBranchName, nBlock, nHydro);
            }
        }
        return dFlows;
    }

    //Description:  Return the price difference for a certain branch at a certain period/hydro, but only if the value was populated
    public double getCmgDiffFromTPDB(String strBranchName, int nBlock, int nHydro){
        int nID = (strBranchName + "_" + nBlock + "_" + nHydro).hashCode();
        // Nothing is stored when no price criterion is used or the branch has no limit there.
        if (mCmgDiff == null || !mCmgDiff.containsKey(nID)) return 0.0;
        return mCmgDiff.get(nID);
    }

    private void addCmgDiffFromTPDB(double dValue, String strBranchName, int nBlock, int hydro){
        // Created lazily with the same key scheme as mFlow. A later value for the same branch and
        // period replaces the earlier one.
        if(mCmgDiff == null) mCmgDiff = new HashMap<Integer, Double>(finalBlock*finalHydro);
        int nID = (strBranchName+"_"+nBlock+"_"+hydro).hashCode();
        mCmgDiff.put(nID, dValue);
    }

    //Description: Returns Pmax of a branch at a block, computing the Pmax table on first use
    public double getPmaxFromTPDB(String strBranchName, int nBlock){
        // The table is built on the first call after initializeCalculate cleared it. Branches not
        // listed with maxflow_p give 0, which callers treat as having no limit.
        if (Pmax == null || mNames == null) {
            calculatePmaxFromTPDB();
            if(mNames.containsKey(strBranchName)){
                return Pmax[mNames.get(strBranchName)][nBlock];
            } else return 0;
        }
        if(mNames.containsKey(strBranchName)){
            return Pmax[mNames.get(strBranchName)][nBlock];
        } else return 0;
    }

    //Description: Builds the Pmax table [branch, block] from maxflow_p and inservice values of the first hydro.
    //             A value not defined for a block is kept from the last defined block.
    private void calculatePmaxFromTPDB() {
        // Builds the limit table from hydrology 0 only, so every hydrology of a block shares one
        // limit.
        Connection myConn = DeepEdit.OpenJDBCConnection(sDBPath, true);
        int nBranchesWithPMaxInTPDB;
        try {
            ArrayList<String> l = TPDBProcessor.getObjectNameInTPDBDatabase("maxflow_p", myConn);
            nBranchesWithPMaxInTPDB = l.size();
        } catch (SQLException ex) {
            System.out.println("Unable to retrieve object list from TPDB database. Branches's line loads calculation interrupted");
            System.out.println("SQL Exception details: " + ex);
            DeepEdit.CloseJDBCConnection(myConn);
            return;
        }
        boolean[][] NewInservice, NewPmax;
        mNames = new HashMap<String, Integer>();
        // One row per distinct name that has maxflow_p. Rows are handed out in the order names
        // first appear in lFlowPMax.
        Pmax = new double[nBranchesWithPMaxInTPDB][finalBlock];
        double[][] PmaxTemp = new double[nBranchesWithPMaxInTPDB][finalBlock];
        NewPmax = Utils.getInitBoolean2DArray(nBranchesWithPMaxInTPDB, finalBlock,false);
        // The lists from the bulk read are reused when both are present. Otherwise both are read
        // here.
        if (lFlowPMax == null || lInservice == null) {
            try {
                lFlowPMax = TPDBProcessor.executeTPDBQuery("maxflow_p", "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", myConn, "smax",       null);         //Upper limit for flows on lines
            } catch (SQLException ex) {
                System.out.println("Error retrieving maxflow_p from database: " + ex.getMessage());
                DeepEdit.CloseJDBCConnection(myConn);
                return;
            }
            try {
                lInservice = TPDBProcessor.executeTPDBQuery("units", "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ", myConn, "inservice", null);
            } catch (SQLException ex) {
                System.out.println("Error retrieving units from database: " + ex.getMessage());
                DeepEdit.CloseJDBCConnection(myConn);
                return;
            }
        }
        DeepEdit.CloseJDBCConnection(myConn);
        for (ParameterData pDataMaxFlow : lFlowPMax) {
            // Rows of hydrologies other than 0 are skipped.
            if (pDataMaxFlow.getnHydro() > 0) continue;
            //Identify the position of this component in the Pmax Matrix
            int row;
            if (mNames.containsKey(pDataMaxFlow.getStrOwnerName())) {
                row = mNames.get(pDataMaxFlow.getStrOwnerName());
            } else {
                row = mNames.size();
            // Store this name in a map structure for future reuse
                mNames.put(pDataMaxFlow.getStrOwnerName(), row);
            }
            assert (row < nBranchesWithPMaxInTPDB) : "Map names should always return an index lower than number of branches in TPDB";

            NewPmax[row][pDataMaxFlow.getnBlock()] = true;
            PmaxTemp[row][pDataMaxFlow.getnBlock()] = pDataMaxFlow.getdValue();
            Pmax[row][pDataMaxFlow.getnBlock()] = pDataMaxFlow.getdValue();
            // This assumes that when a pmax is not defined, is not supposed to change since last defined value
            for (int t = pDataMaxFlow.getnBlock() + 1; t < finalBlock; t++) {
                // Forward filling stops at the next block that has its own value, so the result
                // does not depend on row order. For example, 100 at block 0 and 120 at block 3
                // with 5 blocks give 100, 100, 100, 120, 120.
                if (NewPmax[row][t]) break;
                PmaxTemp[row][t] = pDataMaxFlow.getdValue();
                Pmax[row][t] = pDataMaxFlow.getdValue();
            }
        }
        // The in-service values are applied on top of the filled limits, and each one is filled
        // forward the same way.
        NewInservice = Utils.getInitBoolean2DArray(nBranchesWithPMaxInTPDB, finalBlock, false);
        for (ParameterData pDataInservice : lInservice) {
            if (pDataInservice.getnHydro() > 0) continue;
            Integer ObjRow = mNames.get(pDataInservice.getStrOwnerName());
            if (ObjRow != null) {
                int row = ObjRow;
                NewInservice[row][pDataInservice.getnBlock()] = true;
                // For example, an in-service value of 0 at block 2 sets the limit to 0 from block
                // 2 on, until the next block with an in-service row. Callers then skip the branch
                // in those blocks.
                Pmax[row][pDataInservice.getnBlock()] = PmaxTemp[row][pDataInservice.getnBlock()] * pDataInservice.getdValue();
                // This assumes that when a new inservice state is not defined, it is supposed not to change since last defined value
                for (int t = pDataInservice.getnBlock() + 1; t < finalBlock; t++) {
                    if (NewInservice[row][t]) break;
                Pmax[row][t] = PmaxTemp[row][t] * pDataInservice.getdValue();
                }
            }
        }
    }

    //Description: Return Pmax for a given branch at all periods, keep the block id index
    public double[] getPmaxFromTPDB(String sBranchName){
        // Index i of the result is block i, with 0 where the branch has no limit.
        double[] dMaxFlow = new double[finalBlock];
        for(int i=0; i<finalBlock;i++) dMaxFlow[i] = getPmaxFromTPDB(sBranchName, i);
        return dMaxFlow;
    }

    public void createLineLimitXMLFileFromSchematic(String sLimitXMLFile){

        ArrayList<XmlBranchLimitInfo> myLimits = new ArrayList<XmlBranchLimitInfo>();
        for(ndb_branch branch : ndb_branches){
            // Each branch's limit record is built only from its smax, with the negative of smax as
            // the lower value and "Thermal" as the reason.
            XmlBranchLimitInfo myLimit = new XmlBranchLimitInfo(branch.getName(),branch.getsmax(),branch.getsmax(),-1 * branch.getsmax(),branch.getsmax(),"Thermal", null);
            myLimits.add(myLimit);
        }
        XmlBranchLimitInfos myXmlLimitList = new XmlBranchLimitInfos();
        myXmlLimitList.setBranchLimitInfo(myLimits);
        try{
            saveLimitsInXml(sLimitXMLFile, myXmlLimitList);
        } catch (JAXBException ex) {
            System.out.println("Error saving branch limit details to xml file :" + ex.getMessage());
            System.out.println("Details: " + ex.toString());
        }
    }

    public static void saveLimitsInXml(String sLimitXMLFile, XmlBranchLimitInfos myLimits) throws JAXBException {
        // The file is written in the XmlBranchLimitInfos format that loadLimitsFromXML reads back.
        JAXBContext jaxbContext = JAXBContext.newInstance(XmlBranchLimitInfos.class);
        Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
        // output pretty printed
        jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        jaxbMarshaller.marshal(myLimits, new File(sLimitXMLFile));
    }

    public static XmlBranchLimitInfos loadLimitsFromXML(String sLimitXMLFile) throws JAXBException {
        JAXBContext jaxbContext = JAXBContext.newInstance(XmlBranchLimitInfos.class);
        javax.xml.bind.Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
        // DTDs and external entities are not processed when reading the limits file
        XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
        // Reading goes through a StAX reader so that these two parser properties can be set before
        // unmarshalling.
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        try (InputStream xmlInput = new FileInputStream(new File(sLimitXMLFile))) {
            XMLStreamReader xmlReader = xmlInputFactory.createXMLStreamReader(xmlInput);
            XmlBranchLimitInfos myLimits = (XmlBranchLimitInfos)jaxbUnmarshaller.unmarshal(xmlReader);
            return myLimits;
        } catch (IOException | XMLStreamException ex) {
            // File and stream errors are wrapped so that callers handle a single exception type.
            throw new JAXBException(ex);
        }
    }

    private static Map<String,String> getTransmissionDetailsFromXML(String sLimitXMLFile){
        // Any error returns an empty map. Every branch then gets the default description in
        // computeCongestionList.
        Map<String,String> mData = new HashMap<String,String>();
        XmlBranchLimitInfos myInfos;
        try {
            myInfos = loadLimitsFromXML(sLimitXMLFile);
        } catch (JAXBException ex) {
            System.out.println("Unexpected error retrieving limits from input xml file");
            System.out.println("Exception details: " + ex);
            return mData;
        }
        if(myInfos == null) return mData;
        // When two records share a branch name, the later one wins.
        for(XmlBranchLimitInfo x : myInfos.getBranchLimitInfo()){
            mData.put(x.getBranchName(), x.getRealLimitReason());
        }
        return mData;
    }

    // Description: look for a branch with the name ComponentName in the map of transmission details, or force re-reading of them.
    private String getTransmissionDetails(String ComponentName){
        // The file is reread whenever isRecalculate() is true. This includes every call made while
        // lCongestion is still null, as during Calculate.
        if(mTransmissionDetails == null || isRecalculate())
            mTransmissionDetails = getTransmissionDetailsFromXML(sLimitXMLFile);
        String sLimitReason = mTransmissionDetails.get(ComponentName);
        return sLimitReason;
    }

    //Description:   Create and write results file of the congestion analysis
    protected void writeResults(PrintWriter myPrintStream){
        // The participant columns are added only when the market balance was computed.
        boolean bPrintDetails = bCalculateMarketBalance;

        String strHeader = "Branch,type,value,block,hydro,description";
        if(bPrintDetails) strHeader += ",Participant_affected,contract,revenue,revenue_unconstrained,losses";
        myPrintStream.println(strHeader);

        // Writes only the header when no congestion list exists.
        if (lCongestion != null) {
            for (TACongestionInfo myCongestion : lCongestion) {
                myCongestion.writeResultsInCSV(myPrintStream,bPrintDetails);
            }
        }
    }

    //If results are loaded, then return last read value, otherwise obtain it from DB
    public Calendar getInitialDate() {
        // Cached dates are returned once results exist. Otherwise the database is read, and null
        // is returned if that fails.
        if(!isRecalculate()) return initialDateDB;
        if(initializeDatesFromTPDB()) return initialDateDB;
        return null;
    }

    //If results are loaded, then return last read value, otherwise obtain it from DB
    public Calendar getFinalDate() {
        if(!isRecalculate()) return finalDateDB;
        if(initializeDatesFromTPDB()) return finalDateDB;
        return null;
    }

    public String getSoftwareSource() {
        // The database is reread while results are pending or when the stored source name is null
        // or empty.
        if(isRecalculate()||sSoftwareSource==null||sSoftwareSource.isEmpty()) initializeDatesFromTPDB();
        return sSoftwareSource;
    }

    public String getsLastSourceFileType() {
        // With no stored file type, the PLEXOS_ST name is returned.
        if(sLastSourceFileType==null) return DE_GeneralEnums.DispatchSoftware.PLEXOS_ST.name();
        return sLastSourceFileType;
    }
    public void setsLastSourceFileType(String sLastSourceFileType) {
        this.sLastSourceFileType = sLastSourceFileType;
    }

    public boolean isbMakeReport() {
        return bMakeReport;
    }

    public void setbMakeReport(boolean bMakeReport) {
        this.bMakeReport = bMakeReport;
    }

    public boolean isbUseDoubleCircuit() {
        return bUseDoubleCircuit;
    }

    public void setbUseDoubleCircuit(boolean bUseDoubleCircuit) {
        this.bUseDoubleCircuit = bUseDoubleCircuit;
    }

    public boolean isbCalculateMarketBalance() {
        return bCalculateMarketBalance;
    }

    public void setbCalculateMarketBalance(boolean bCalculateMarketBalance) {
        this.bCalculateMarketBalance = bCalculateMarketBalance;
    }

    public double getdLineTol() {
        return dLineTol;
    }

    public void setdLineTol(double dLineTol) {
        this.dLineTol = dLineTol;
    }

    public double getdPriceDiffTol() {
        return dPriceDiffTol;
    }

    public void setdPriceDiffTol(double dPriceDiffTol) {
        this.dPriceDiffTol = dPriceDiffTol;
    }

    public double getBlockDuration(int nBlock) {
        // The durations are read on first use. Blocks at or beyond finalBlock are caught only by
        // the assertion when assertions are enabled.
        if(blockDuration==null) initializeDatesFromTPDB();
        assert (nBlock < finalBlock) : "Why are you asking for a period outside the scope?";
        return blockDuration.get(nBlock);
    }

    public String getsUserName() {
        return sUserName;
    }

    public void setsUserName(String sUserName) {
        this.sUserName = sUserName;
    }

    public String getsPass() {
        return sPass;
    }

    public void setsPass(String sPass) {
        this.sPass = sPass;
    }

    public String getsServer() {
        return sServer;
    }

    public void setsServer(String sServer) {
        this.sServer = sServer;
    }

    public String getsDBPath() {
        return sDBPath;
    }

    public void setsDBPath(String sDBPath) {
        this.sDBPath = sDBPath;
    }

    public DE_GeneralEnums.DatabaseVendor getDBVendor() {
        // The vendor is decided from the path alone. For example, "grid.accdb" means MSAccess, and
        // any path without ".mdb" or ".accdb" means SQLite.
        return ((sDBPath.contains(".mdb") || sDBPath.contains(".accdb")) ? DE_GeneralEnums.DatabaseVendor.MSAccess : DE_GeneralEnums.DatabaseVendor.SQLite);
    }

    public double getdPriceFactor() {
        return dPriceFactor;
    }

    public void setdPriceFactor(double dPriceFactor) {
        this.dPriceFactor = dPriceFactor;
    }

    public double getdLineLoadFactor() {
        return dLineLoadFactor;
    }

    public void setdLineLoadFactor(double dLineLoadFactor) {
        this.dLineLoadFactor = dLineLoadFactor;
    }

    public double getdProbabilityFactor() {
        return dProbabilityFactor;
    }

    public void setdProbabilityFactor(double dProbabilityFactor) {
        this.dProbabilityFactor = dProbabilityFactor;
    }

    public String getsSchDiffReportFile() {
        return sSchDiffReportFile;
    }

    public void setsSchDiffReportFile(String sSchDiffReportFile) {
        this.sSchDiffReportFile = sSchDiffReportFile;
    }

    public String getsLogFilePath() {
        return sLogFilePath;
    }

    public void setsLogFilePath(String sLogFilePath) {
        this.sLogFilePath = sLogFilePath;
    }

    public double getdRelPriceDiffTol() {
        return dRelPriceDiffTol;
    }

    public void setdRelPriceDiffTol(double dRelPriceDiff) {
        this.dRelPriceDiffTol = dRelPriceDiff;
    }

    public String getsLimitXMLFile() {
        return sLimitXMLFile;
    }

    public void setsLimitXMLFile(String sLimitXMLFile) {
        this.sLimitXMLFile = sLimitXMLFile;
    }

    public double getdRevenueLossFactor() {
        return dRevenueLossFactor;
    }

    public void setdRevenueLossFactor(double dRevenueLossFactor) {
        this.dRevenueLossFactor = dRevenueLossFactor;
    }

    public double getdMarginalIncomeFactor() {
        return dMarginalIncomeFactor;
    }

    public void setdMarginalIncomeFactor(double dMarginalIncomeFactor) {
        this.dMarginalIncomeFactor = dMarginalIncomeFactor;
    }

    public boolean isRecalculate() {
        // True until a Calculate run has filled all three result lists, and again whenever
        // setRecalculate(true) is called.
        return (lCmgDiff == null || lBranchLoad == null || lCongestion == null || bRecalculate);
    }

    public void setRecalculate(boolean bRecalculate) {
        this.bRecalculate = bRecalculate;
    }

    public boolean isbUsePriceDiff() {
        return bUsePriceDiff;
    }

    public void setbUsePriceDiff(boolean bUsePriceDiff) {
        this.bUsePriceDiff = bUsePriceDiff;
    }

    public boolean isbUseLineLoad() {
        return bUseLineLoad;
    }

    public void setbUseLineLoad(boolean bUseLineLoad) {
        this.bUseLineLoad = bUseLineLoad;
    }

    public boolean isbUseRelPriceDiff() {
        return bUseRelPriceDiff;
    }


    public boolean isbUseDynPriceDiff() {
        return bUseDynPriceDiff;
    }

    public void setbUseRelPriceDiff(boolean bUseRelPriceDiff) {
        this.bUseRelPriceDiff = bUseRelPriceDiff;
    }

    public void setbUseDynPriceDiff(boolean bUseDynPriceDiff) {
        this.bUseDynPriceDiff = bUseDynPriceDiff;
        // Switching the dynamic criterion on also turns on the relative one, which it extends.
        // Switching it off leaves the relative setting unchanged.
        if (bUseDynPriceDiff) {
            this.bUseRelPriceDiff = bUseDynPriceDiff;
        }
    }

    public String getStrInputFolder() {
        return strInputFolder;
    }

    public void setStrInputFolder(String strInputFolder) {
        this.strInputFolder = strInputFolder;
    }

    public String getStrOutputFolder() {
        return strOutputFolder;
    }

    public void setStrOutputFolder(String strOutputFolder) {
        this.strOutputFolder = strOutputFolder;
    }

    public String getStrPLEXOSOutputDBName() {
        return strPLEXOSOutputDBName;
    }

    public void setStrPLEXOSOutputDBName(String strPLEXOSOutputDBName) {
        this.strPLEXOSOutputDBName = strPLEXOSOutputDBName;
    }

    private void initializeDefaults(String inputOptionFile){
        bMakeReport    = DeepEdit.getBooleanOptionValue("TA_MakeReport");
        bUseDoubleCircuit = DeepEdit.getBooleanOptionValue("TA_UseDoubleCircuit");
        // The market balance option is not read from the saved options, so every new instance
        // starts with it off.
        bCalculateMarketBalance = false;
        bUseLineLoad = DeepEdit.getBooleanOptionValue("TA_UseLineLoad");
        bUsePriceDiff = DeepEdit.getBooleanOptionValue("TA_UsePriceDiff");
        bUseRelPriceDiff = DeepEdit.getBooleanOptionValue("TA_UseRelPriceDiff");
        bUseDynPriceDiff = DeepEdit.getBooleanOptionValue("TA_UseDynPriceDiff");
        dLineTol = DeepEdit.getDoubleOptionValue("TA_LineTol");
        dPriceDiffTol  = DeepEdit.getDoubleOptionValue("TA_PriceDiffTol");
        dRelPriceDiffTol = DeepEdit.getDoubleOptionValue("TA_RelPriceDiffTol");
        sDBPath = DeepEdit.getOptionValue("TA_DBPath");
        sLastSourceFileType = DeepEdit.getOptionValue("TA_LastInputFileType");
        strInputFolder = DeepEdit.getOptionValue("TA_InputFolder");
        strOutputFolder = DeepEdit.getOptionValue("TA_OutputFolder");
        strPLEXOSOutputDBName = DeepEdit.getOptionValue("TA_PLEXOSOutputDBName");
        sUserName = "admin";
        sPass     = "PASSWORD_PLACEHOLDER";
        sServer   = "Localhost";
        dPriceFactor     = DeepEdit.getDoubleOptionValue("TA_PriceFactor");
        dLineLoadFactor  = DeepEdit.getDoubleOptionValue("TA_LineLoadFactor");
        dProbabilityFactor  = DeepEdit.getDoubleOptionValue("TA_ProbabilityFactor");
        dRevenueLossFactor = DeepEdit.getDoubleOptionValue("TA_RevenueLossFactor");
        dMarginalIncomeFactor = DeepEdit.getDoubleOptionValue("TA_MarginalIncomeFactor");
        // The report and log files go to the shared result folder. The limits file is looked up
        // relative to the working directory.
        sSchDiffReportFile= AnalysisTool.RESULT_FOLDER + File.separator+"TADB-schematic.log";
        sLogFilePath = AnalysisTool.RESULT_FOLDER + File.separator + "TACongestion.csv";
        sLimitXMLFile = "."+File.separator+"database"+File.separator+"TABranchLimits.xml";
    }


    public void safeDefaults(){
        // Writes back the same keys that initializeDefaults reads, except the market balance flag
        // and the fixed file paths.
        DeepEdit.setOptionValue("TA_MakeReport", bMakeReport);
        DeepEdit.setOptionValue("TA_UseDoubleCircuit", bUseDoubleCircuit);
        DeepEdit.setOptionValue("TA_UseLineLoad", bUseLineLoad);
        DeepEdit.setOptionValue("TA_UsePriceDiff", bUsePriceDiff);
        DeepEdit.setOptionValue("TA_UseRelPriceDiff", bUseRelPriceDiff);
        DeepEdit.setOptionValue("TA_UseDynPriceDiff", bUseDynPriceDiff);
        DeepEdit.setOptionValue("TA_LineTol", dLineTol);
        DeepEdit.setOptionValue("TA_PriceDiffTol", dPriceDiffTol);
        DeepEdit.setOptionValue("TA_RelPriceDiffTol", dRelPriceDiffTol);
        DeepEdit.setOptionValue("TA_DBPath", sDBPath);
        DeepEdit.setOptionValue("TA_LastInputFileType", sLastSourceFileType);
        DeepEdit.setOptionValue("TA_InputFolder", strInputFolder);
        DeepEdit.setOptionValue("TA_OutputFolder", strOutputFolder);
        DeepEdit.setOptionValue("TA_PLEXOSOutputDBName", strPLEXOSOutputDBName);
        DeepEdit.setOptionValue("TA_PriceFactor" , dPriceFactor);
        DeepEdit.setOptionValue("TA_LineLoadFactor", dLineLoadFactor);
        DeepEdit.setOptionValue("TA_ProbabilityFactor", dProbabilityFactor);
        DeepEdit.setOptionValue("TA_RevenueLossFactor", dRevenueLossFactor);
        DeepEdit.setOptionValue("TA_MarginalIncomeFactor", dMarginalIncomeFactor);
    }

    public void deleteData(){
        // lInservice is kept. calculatePmaxFromTPDB reads both lists again when lFlowPMax is null.
        this.lFlowP = null;
        this.lFlowPMax = null;
        this.lFlowPMin =  null;
        this.lCmg = null;
        this.lGenerationP = null;
        this.lLoadP =  null;
        try{
            // System.gc only requests a collection, and the memory is reclaimed only if nothing
            // else references these lists.
            System.gc();
        }catch (Exception e) {
            System.err.println("Unable to call Garbage collector when deleting arrays from TA. Message: " + e.getMessage());
        }
    }

    // Description: Executes the calculation in its own thread
    @Override
    public void run(){
        // Lets a Thread run the whole analysis, including its dialogs and progress frame.
        Calculate();
    }
}
