/*
 * Reads the three CSV result files that the PET solver writes into one output folder (dispatch,
 * line flows, nodal demand and marginal cost) and turns requested columns into ParameterData
 * entries. Each file is parsed into its own VSI_handler by initHandlers. That happens eagerly
 * through run() or readOutputFiles, or lazily on the first queryOutput call. The handler fields
 * double as the loaded flag: a null in any of them makes the next query parse all three files
 * again. An output keyword such as "flow" or "cmg" picks a handler, a value column, an owner
 * column and a target class.
 */
package de.elvotec.pet;

import de.braretro.DeepEdit;
import de.braretro.vsi.VSI_handler;
import de.lorronia.DE_ClassEnums;
import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.elvotec.DE_Location;
import de.elvotec.DE_LocationExcel;
import de.elvotec.ReadOutputEdil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ReadOutputPET implements ReadOutputEdil, Runnable {

    /**
     * Folder holding the CSV files; every location getter builds its path from it, and
     * readOutputFiles can replace it.
     */
    private File outputFolder;
    /**
     * Parsed files, null until initHandlers assigns them; queryOutput treats a null in any of the
     * three as a reason to parse all of them again.
     */
    private VSI_handler dispatch_handler;
    private VSI_handler flow_handler;
    private VSI_handler cmg_handler;
    /** File size limit passed to each output handler. */
    private static final int MAX_FILE_SIZE = 100;

    /**
     * Only stores the folder; no file is read until the handlers are initialised.
     */
    public ReadOutputPET(String outputFolder) {
        assert outputFolder != null : "Never use null path here!";
        this.outputFolder = new File(outputFolder);
    }

    /**
     * The ID is the hash of the absolute folder path, so two instances pointing at the same folder
     * report the same case ID.
     */
    public int getCaseID() {
        String absPath = this.outputFolder.getAbsolutePath();
        return absPath.hashCode();
    }

    public DE_Location getGenerationLocation() {
        return new DE_LocationExcel(this.outputFolder.getPath() + File.separator
                + "PET_Sal_Despacho.csv", "A1", null);

    }

    public DE_Location getLineFlowLocation() {
        return new DE_LocationExcel(this.outputFolder.getPath() + File.separator
                + "PET_Sal_Flujos.csv", "A1", null);
    }

    /**
     * Flow limits come from the same flow file as the flows; queryOutput tells them apart by
     * reading the FluMax column instead of Flujo.
     */
    public DE_Location getLineFlowLimitLocation() {
        return new DE_LocationExcel(this.outputFolder.getPath() + File.separator
                + "PET_Sal_Flujos.csv", "A1", null);
    }

    public DE_Location getNodalPriceLocation() {
        return new DE_LocationExcel(this.outputFolder.getPath() + File.separator
                + "PET_Sal_CMg.csv", "A1", null);
    }

    /**
     * Nodal load shares the marginal-cost file; the Dda column holds the load and CMg the price.
     */
    public DE_Location getNodalLoadLocation() {
        return new DE_LocationExcel(this.outputFolder.getPath() + File.separator
                + "PET_Sal_CMg.csv", "A1", null);
    }

    /**
     * Parses the dispatch, flow and nodal files in that order, one handler each, and logs each
     * duration. An IOException from any parse stops the sequence before the later files are read.
     */
    private void initHandlers() throws IOException {

        long init_time = System.currentTimeMillis();
        ///First handler: generation dispatch values
        this.dispatch_handler = new VSI_handler(MAX_FILE_SIZE);
        // The first five columns identify a row and PGen is its value; queries match their
        // identifiers against these columns.
        String Headerg[] = new String[]{"Agno", "Periodo", "Bloque", "Hidrologia", "Nombre"};
        String Valuesg[] = new String[]{"PGen"};
        this.dispatch_handler.parseCSVFile(getGenerationLocation().getSourcePath(), Headerg,
                Valuesg, true, true);

        long end_time = System.currentTimeMillis();
        // Integer division by 1000 truncates, so a parse lasting 2999 ms is logged as 2 seconds.
        long elapsed_time = (end_time - init_time) / 1000;

        DeepEdit.printlnToMessageTab("Finished parsing dispatch output file " + 
                this.getGenerationLocation().getSourcePath() + ". Time: " + elapsed_time + "[sec]");

        ///Second handler: Line flows
        this.flow_handler = new VSI_handler(MAX_FILE_SIZE);
        String Headerf[] = new String[]{"Año", "Periodo", "Bloque", "Hidrologia", "Circuito", "NodoA", "NodoB"};
        String Valuesf[] = new String[]{"Flujo", "FluMax"};
        this.flow_handler.parseCSVFile(getLineFlowLocation().getSourcePath(), Headerf,
                Valuesf, true, true);

        // Measured from end_time, the end of the previous parse, which is then moved forward so
        // the third file is timed from here.
        elapsed_time = (System.currentTimeMillis() - end_time) / 1000;
        end_time = System.currentTimeMillis();
        DeepEdit.printlnToMessageTab("Finished parsing line output file " +
                this.getLineFlowLocation().getSourcePath() + ". Time: " 
                + elapsed_time + "[sec]");

        /// Third Handler: Bus bar values
        this.cmg_handler = new VSI_handler(MAX_FILE_SIZE);
        String Headerb[] = new String[]{"Agno", "Periodo", "Bloque", "Hidrologia", "Nodo"};
        String Valuesb[] = new String[]{"Dda", "CMg"};
        this.cmg_handler.parseCSVFile(getNodalPriceLocation().getSourcePath(), Headerb,
                Valuesb, true, true);

        elapsed_time = (System.currentTimeMillis() - end_time) / 1000;
        DeepEdit.printlnToMessageTab("Finished parsing nodal output file " +
                this.getNodalPriceLocation().getSourcePath() + ". Time: " 
                + elapsed_time + "[sec]");
        
        
    }

    @Override
    public void queryOutput(String[] identifiers, String output, List<ParameterData> lData) throws IOException {
        assert lData != null : "Never pass a null array to this function";
        // Parsing happens here lazily when any handler is missing. On failure all three are reset
        // to null, so a later call retries instead of using a partial set.
        if ((this.dispatch_handler == null) || (this.flow_handler == null) || (this.cmg_handler == null)) {
            try {
                initHandlers();
            } catch (IOException ex) {
                this.dispatch_handler = null;
                this.flow_handler = null;
                this.cmg_handler = null;
                throw ex;
            }
        }

        VSI_handler hand;
        String value;
        String pname;
        String owner;
        String owner_class;
        // Each keyword fixes four things, matched ignoring case: the handler, the value column to
        // read, the owner column that names the component, and the class assigned to the result.
        if ("gen_p".equalsIgnoreCase(output)) {
            hand = this.dispatch_handler;
            value = "PGen";
            pname = DE_ClassEnums.Generator.p0.name();
            owner = "Nombre";
            owner_class = "Generator";
        } else if ("flow".equalsIgnoreCase(output)) {
            hand = this.flow_handler;
            value = "Flujo";
            pname = DE_ClassEnums.Line.p12.name();
            owner = "Circuito";
            owner_class = "Line";
        } else if ("maxflow_p".equalsIgnoreCase(output)) {
            hand = this.flow_handler;
            value = "FluMax";
            pname = DE_ClassEnums.Line.smax.name();
            owner = "Circuito";
            owner_class = "Line";
        } else if ("load_p".equalsIgnoreCase(output)) {
            hand = this.cmg_handler;
            value = "Dda";
            pname = DE_ClassEnums.Busbar.p0.name();
            owner = "Nodo";
            owner_class = "Load";
        } else if ("cmg".equalsIgnoreCase(output)) {
            hand = this.cmg_handler;
            value = "CMg";
            pname = DE_ClassEnums.Busbar.spotp.name();
            owner = "Nodo";
            owner_class = "Busbar";
        } else {
            hand = this.dispatch_handler;
            value = "PGen";
            pname = DE_ClassEnums.Generator.p0.name();
            owner = "Nombre";
            owner_class = "Generator";
            assert false : "Why are you using an unsupported output?? " + output;
        }

        // Both indices are looked up by column name in the chosen handler. nIds is the count of
        // identifier columns that precede the value columns in each returned row.
        int indexVal = hand.indexOfValue(value);
        int indexId = hand.indexOfIdentifier(owner);
        int nIds = hand.getTotalIdentifierColumns();

        // If either column name is absent, the method adds nothing and returns without error.
        if ((indexVal != -1) && (indexId != -1)) {
            //Gets all the matching rows
            Object[][] oQuery = hand.get(identifiers);
            //Loops over every matching row to convert the string array into ParameterData objects
            for (Object lineQ[] : oQuery) {
                //The value is appended after the column identifiers
                String sValue = lineQ[nIds + indexVal].toString();
                // Example: for flow with seven identifier columns, if Flujo has value index 0, the
                // value is read from lineQ[7] and the owner from the Circuito column.
                String sOwner = lineQ[indexId].toString();
                ParameterData pData = new ParameterData(pname);
                // Rows whose text does not convert to a double are skipped. Accepted ones are
                // appended, so lData keeps whatever it held before.
                if (pData.setValue(sValue, DE_GeneralEnums.databaseDataType.DoubleValue)) {
                    pData.setStrOwnerName(sOwner);
                    pData.setClassName(owner_class);
                    lData.add(pData);
                }
            }
        }
    }

    @Override
    public void readOutputFiles(DE_Location[] outputFiles) throws IOException {
        assert outputFiles != null : "Never use null here!!";
        assert outputFiles.length == 1 : "PET output files should be stored in only 1 folder. Are you modifying to include support to a new version?";

        // Only the first location is used, and its source path is taken as the folder itself, not
        // as a file inside it.
        this.outputFolder = new File(outputFiles[0].getSourcePath());

        //Force re-reading of the locations
        this.dispatch_handler = null;
        this.flow_handler = null;
        this.cmg_handler = null;
        // Unlike run(), a parse failure here propagates to the caller without being logged.
        initHandlers();
    }

    @Override
    public void run() {
        // Lets parsing run on another thread. Errors are logged to the message tab and stderr
        // instead of being thrown, and the handlers are cleared so queryOutput will parse again.
        try {
            initHandlers();
        }catch(IOException ex) {
             this.dispatch_handler = null;
             this.flow_handler = null;
             this.cmg_handler = null;
             DeepEdit.printlnToMessageTab("Error parsing files: "
				     + ex.getLocalizedMessage());
	     ex.printStackTrace(System.err);
        }        	      
    }

    public String getPETOutputFolder() {
        return outputFolder.getAbsolutePath();
    }

    @Override
    public DE_Location getOutputLocation(String output) {
        // Recognises the same keywords as queryOutput, ignoring case; with assertions disabled, an
        // unknown keyword returns null.
        if ("gen_p".equalsIgnoreCase(output)) {
            return getGenerationLocation();
        } else if ("flow".equalsIgnoreCase(output)) {
            return getLineFlowLocation();
        } else if ("maxflow_p".equalsIgnoreCase(output)) {
            return getLineFlowLimitLocation();
        } else if ("load_p".equalsIgnoreCase(output)) {
            return getNodalLoadLocation();
        } else if ("cmg".equalsIgnoreCase(output)) {
            return getNodalPriceLocation();
        } else {
            assert false : "Why are you using an unsupported output?? " + output;
            return null;
        }
    }
}
