package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.ParameterData;
import de.beldelix.StringUtil;
import de.beldelix.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;

public class TPDBProcessor implements Runnable {

    /**
     * Shared by every call to load, which creates a new chooser each time.
     */
    private static JFileChooser				jFileChooser;
    public static final String				INPUT_DATE_FORMAT		= "dd/MM/yyyy";				//Date format 
    /**
     * Every reader stores the simulation under this id.
     */
    public static final int					SIMULATION_ID			= 1;						//If we need to store more than one simulation
    //Parameter names used in TP databases
    public static final String				PAR_VATT				= "vatt";
    public static final String				PAR_FLOW_P				= "flow";
    public static final String				PAR_GEN_P				= "gen_p";
    public static final String				PAR_LOAD_P				= "load_p";
    public static final String				PAR_GEN_Q				= "gen_q";
    public static final String				PAR_LOAD_Q				= "load_q";
    public static final String				PAR_CMG_P				= "cmg";
    public static final String				PAR_MAX_FLOW_P			= "maxflow_p";
    public static final String				PAR_MIN_FLOW_P			= "minflow_p";
    public static final String				PAR_INSERVICE			= "units";

    //First hydrological sample to import or zero for all
    public static final int					PLP_FIRST_HYDROSAMPLE	= 0;
    public static final int					PCP_FIRST_HYDROSAMPLE	= 0;
    public static final int					PLEXOS_FIRST_HYDROSAMPLE= 0;
    //Hydrological sample used for deterministic cases
    public static final int					DETERMINISTIC_SAMPLE	= 0;
    //TPDB case names
    public static final String				CASE_PLP				= "PLP";
    public static final String				CASE_PCP				= "PCP";
    public static final String				CASE_PLEXOS_ST			= "PLEXOS_ST";				//Default case

    /**
     * Expects three parameters in the order result name, block number and hydro sample. The
     * stored-query variant of executeTPDBQuery binds them in that order. Rows whose object name
     * matches FALLA_ are left out.
     */
    public static final String qryALLVALUES_TBDB_T_H					= "SELECT objectName, dataValue "																						+
																		"FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject " 	+
																		" WHERE ((resultName=? AND blockTime.BlockNumber=? AND dispatchInfo.hydroID=?) AND (((objectInfo.objectName) Not Like 'FALLA_*')))";

    /**
     * Has no WHERE clause, so callers append one. The aliases nHydroID and nBlockID are the column
     * names executeTPDBQuery reads.
     */
    public static final String qryALLVALUES_TPDB						= "SELECT dispatchInfo.hydroID AS nHydroID, blockTime.BlockNumber AS nBlockID, resultName, objectName, dataValue "	+
																		"FROM objectInfo INNER JOIN (hydroInfo INNER JOIN ((blockTime INNER JOIN dispatchInfo ON blockTime.BlockNumber = dispatchInfo.BlockNumber) INNER JOIN data ON dispatchInfo.idDesp = data.idDesp) ON hydroInfo.hydroID = dispatchInfo.hydroID) ON objectInfo.idObject = data.idObject ";

    //Name of the stored query with all values in Access databases
    public static final String qryALLVALUES_TPDB_ACCESS					= "qryGetAllvalues";	

    //Case to import (PLP, PCP or PLEXOS_ST)
    private String	nSelectedCase		= TPDBProcessor.CASE_PLEXOS_ST;
    private String	strPLPInputFolder;
    private String	strPLPOutputFolder;
    private String	strDBConnection;

    /**
     * Imports straight from the selected PLP output folder into an open connection, without
     * building a TPDBData. A folder dialog is shown, so a graphical environment is needed.
     */
    protected static void load(Connection con) {  
        String[] token=null;
        Pattern p = Pattern.compile(",");
        // Lecturas 
        int hMax=52;
        try {
            if (con==null) {
                System.out.println("TPDB connection not reached.");
                return;
            }
            jFileChooser =  new JFileChooser();
            jFileChooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY);
            int returnVal = jFileChooser.showOpenDialog(null);
            if(returnVal == JFileChooser.APPROVE_OPTION) {
                Statement  s  = con.createStatement();
                File f = new File(jFileChooser.getSelectedFile().getAbsolutePath()+File.separator+"etapas.csv");
                if (!f.exists()) {
                    System.out.println("Definición de etapas no encontrado (etapas.csv).");
                    return;
                }

                BufferedReader br = new BufferedReader(new FileReader(f));
                // Each csv file must start with this exact header text, or the import stops at
                // that file.
                if (!br.readLine().contains("#Numero, Nombre, Tipo, Anno, Mes, Duracion, FactEner, PctjMes")) {
                    System.out.println("Archivo de etapas no es válido.");
                    return;
                }

                String line;
                // Para almacenar la duración de los bloques
                int j=0,k;
                ArrayList<ArrayList<Double>> pesos=new ArrayList<ArrayList<Double>>();
                ArrayList<Double> temp=null;
                while ((line=br.readLine())!=null) {
                    token = p.split(line);
                    // Rows are grouped by the month column (Mes). A new group starts whenever the
                    // month differs from the previous row, so rows of one month must be
                    // contiguous. Example: months 1,1,1,2,2 give pesos = [[d1,d2,d3],[d4,d5]].
                    k=Integer.parseInt(token[4].trim());
                    if (j!=k) {
                        // j starts at 0, so the first row only opens a group and nothing is stored
                        // yet. The last open group is added after the loop.
                        if (j!=0)
                            pesos.add(temp);
                        j=k;
                        temp=new ArrayList<Double>();
                        temp.add(Double.parseDouble(token[5].trim()));
                    }
                    else
                        temp.add(Double.parseDouble(token[5].trim()));
                }
                pesos.add(temp);
                // asignar espacio de los parámetros
                int i=Integer.parseInt(token[0].trim());
                int []indexM=new int[i];
                int []indexB=new int[i];
                double []hMes=new double[pesos.size()];
                // rellenar la duración de los bloques y enviar a base de datos
                i=0;
                // A new TPDB has no blockTime row yet for the UPDATEs below to fill.
                if (!s.executeQuery("SELECT * FROM blockTime").next()) s.executeUpdate("INSERT INTO blockTime (d1) VALUES (0)");
                // For every stage i, indexM[i] is its month group and indexB[i] its position
                // inside that group, so pesos.get(indexM[i]).get(indexB[i]) is the stage's
                // duration. Example: with [[a,b,c],[d,e]], stage 3 maps to month 1, position 0.
                for (j=0;j<pesos.size();j++) {
                    double d=0;
                    temp=pesos.get(j);
                    for (k=0;k<temp.size();k++) {
                        d+=temp.get(k);
                        indexB[i]=k;
                        indexM[i++]=j;
                    }
                    // hMes[j] holds the total hours of month group j. It is the divisor that turns
                    // summed energy back into an average power.
                    hMes[j]=d;
                    // The column name is built from the group number, so blockTime must have
                    // columns d1..dN for every month group in the file.
                    String lineText="UPDATE blockTime SET d"+(j+1)+"="+d;
                    s.executeUpdate(lineText);
                }
                // Definición de información de simulación
                f = new File(jFileChooser.getSelectedFile().getAbsolutePath()+File.separator+"simuls.csv");
                if (!f.exists()) {
                    System.out.println("Definición de etapas no encontrado (simuls.csv).");
                    return;
                }

                br = new BufferedReader(new FileReader(f));
                if (!br.readLine().contains("#Numero, Nombre")) {
                    System.out.println("Archivo de series hidrológicas no es válido.");
                    return;
                }
                // Only the last line is kept. Its sample number becomes hMax, the count of
                // hydrological samples used to build the block keys below.
                while ((line=br.readLine())!=null){
                    token = p.split(line);
                }
                br.close();
                hMax=Integer.parseInt(token[0].trim());

                // SimInfo is emptied before its single row is written.
                s.executeUpdate("DELETE FROM SimInfo");
                int h,m=1;
                try
                {
                    // The folder name is expected to contain a date written as yyyyMM that starts
                    // with "201". Six characters from there are parsed as year and month. Any
                    // failure, including a missing match, falls back to 2013/01.
                    line = jFileChooser.getSelectedFile().getName();
                    j = line.indexOf("201");
                    line = line.substring(j, j+6);
                    h=Integer.parseInt(line.substring(0, 4));
                    k=Integer.parseInt(line.substring(4));
                }
                catch(Exception asaa)
                {
                    System.out.println("Carpeta sin información sobre fecha. Se establece inicio en 2013/01.");
                    h=2013;
                    k=1;
                }
                // h and k are reused from here on. The year and month are gone once SimInfo is
                // written.
                i=hMes.length;
                // The month-group count is written as whole years plus remaining months. Example:
                // 30 groups give 2 years and 6 months.
                String lineText="INSERT INTO SimInfo VALUES ("+h+","+k+","+(i/12)+","+(i%12)+","+m+","+hMax+")";
                s.executeUpdate(lineText);
                con.commit();

                // Carga de demandas
                f = new File(jFileChooser.getSelectedFile().getAbsolutePath()+File.separator+"plpbar.csv");
                if (!f.exists()) {
                    System.out.println("Definición de demandas no encontrado (plpbar.csv).");
                    return;
                }

                br = new BufferedReader(new FileReader(f));
                if (!br.readLine().contains("Hidro,Etapa,TipoEtapa,BarNum,BarNom,CMgBar,DemBarP,DemBarE,PerBarP,PerBarE,BarRetP,BarRetE")) {
                    System.out.println("Archivo de demandas no es válido.");
                    return;
                }
                // Primera demanda
                s.executeUpdate("DELETE FROM demand");
                con.commit();
                k=0;
                double d=0;
                String aux="";
                while ((line=br.readLine())!=null){
                    token = p.split(line);
                    // Only rows of the first hydrological sample are used, and reading stops at
                    // the first row of any other sample. The file must therefore list that sample
                    // first.
                    if (token[0].contains(" 1")) {
                        i=Integer.parseInt(token[1].trim())-1;
                        // When the month changes, the sum collected for the previous row's month
                        // is written out before the current row is added. A row at stage 0 means a
                        // new bar began, so the previous row was the last stage overall.
                        if (indexM[i]!=k && d!=0) {
                            if (i==0) h=indexM.length-1;
                            else h=i-1;
                            // Demand keys are hMax times the month group plus 1, so each month
                            // occupies a range of hMax keys and demand always takes the first one.
                            j=hMax*indexM[h]+1;
                            // aux still names the bar of the previous row here, because it is only
                            // updated after the flush. Dividing by the month's hours gives the
                            // duration-weighted mean. Example: 10 MW for 100 h and 40 MW for 200 h
                            // give (1000 + 8000) / 300 = 30.
                            lineText="INSERT INTO demand VALUES ('"+aux.replace("'", "''")+"',"+j+","+d/hMes[indexM[h]]+")";
                            s.executeUpdate(lineText);
                            d=0;
                        }
                        d+=Double.parseDouble(token[6].trim())*pesos.get(indexM[i]).get(indexB[i]);
                        k=indexM[i];
                        aux=token[4].trim();
                    }
                    else
                        break;
                }
                // Writes the sum left open by the last row, using that row's stage i.
                if (d!=0) {
                    j=hMax*indexM[i]+1;
                    lineText="INSERT INTO demand VALUES ('"+aux.replace("'", "''")+"',"+j+","+d/hMes[indexM[i]]+")";
                    s.executeUpdate(lineText);
                }
                con.commit();

                // Carga de generación utilizada
                f = new File(jFileChooser.getSelectedFile().getAbsolutePath()+File.separator+"plpcen.csv");
                if (!f.exists()) {
                    System.out.println("Definición de generación no encontrado (plpcen.csv).");
                    return;
                }

                br = new BufferedReader(new FileReader(f));
                if (!br.readLine().contains("Hidro,Etapa,TipoEtapa,CenNum,CenNom,CenTip,CenBar,BarNom,CenQgen,CenPgen,CenEgen,CenInyP,CenInyE")) {
                    System.out.println("Archivo de generación no es válido.");
                    return;
                }
                s.executeUpdate("DELETE FROM generator");
                con.commit();
                k=0;
                d=0;
                aux="";
                while ((line=br.readLine())!=null){
                    token = p.split(line);
                    // The averaged MEDIA rows use key offset hMax, and numbered samples use their
                    // own number, so every sample of a month gets a distinct key hMax * month + h.
                    // the sum that a change of month writes out belongs to the previous row's sample
                    int hPrev=h;
                    if (token[0].contains("MEDIA"))
                        h=hMax;
                    else {
                        line=token[0].substring(token[0].indexOf(" ")).trim();
                        h=Integer.parseInt(line);
                        // Commits while the file is still being read, on every row whose sample
                        // number is a multiple of 15.
                        if(h%15==0)
                            con.commit();
                    }
                    i=Integer.parseInt(token[1].trim())-1;
                    if (indexM[i]!=k && d!=0) {
                        if (i==0) j=indexM.length-1;
                        else j=i-1;
                        lineText="INSERT INTO generator VALUES ('"+aux.replace("'", "''")+"',"+(hMax*indexM[j]+hPrev)+","+d/hMes[indexM[j]]+")";
                        s.executeUpdate(lineText);
                        d=0;
                    }
                    d+=Double.parseDouble(token[9].trim())*pesos.get(indexM[i]).get(indexB[i]);
                    k=indexM[i];
                    aux=token[4].trim();
                }
                if (d!=0) {
                    // The final flush uses h and i of the last row read.
                    j=hMax*indexM[i]+h;
                    lineText="INSERT INTO generator VALUES ('"+aux.replace("'", "''")+"',"+j+","+d/hMes[indexM[i]]+")";
                    s.executeUpdate(lineText);
                }
                con.commit();
                br.close();
                System.out.println("Base de datos guardada con éxito.");
                // The connection is closed only when every step succeeded.
                con.close();
            }
            else
                System.out.println("Operación abortada por el usuario.");
        }
        catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    public TPDBProcessor(String conn, String inputFolder, String outputFolder, String nSelectedCase ) {
        super();
        
        this.strDBConnection = conn;
        this.strPLPInputFolder = inputFolder;
        this.strPLPOutputFolder = outputFolder;
        this.nSelectedCase = nSelectedCase;
        
    }
    
    /**
     * Reads data from all files and inserts into the global database
     *
     * @param DataBaseName Path to the TPDB database
     * @param inputPath Folder with the input files
     * @param outputPath Folder or database with the results
     * @param nSelectedCase Case to import (PLP, PCP or PLEXOS_ST)
     */
    public static void dispatchFileDataToDatabase(String DataBaseName, String inputPath, String outputPath, String nSelectedCase) {

        long startTime = System.currentTimeMillis();
        long lastTime = startTime;
        
        // All three paths must be given. The case name itself is checked only by the assertion
        // below.
        if(inputPath == null || outputPath == null || DataBaseName == null){
        	System.out.println("No valid input or output folder specify. Please specify a correct folder and try again");
        	return;
        }
        
        //Reading Input files
        System.out.println("Reading " + nSelectedCase + " input files. Please wait...");
        // All files are read before anything is deleted, so a failed read leaves the existing TPDB
        // contents untouched.
        TPDBData oData = null;
        if(nSelectedCase.equals(TPDBProcessor.CASE_PLP)) {
            oData = TPDBProcessor.readPLPData(inputPath, outputPath);
        }
        else if (nSelectedCase.equals(TPDBProcessor.CASE_PLEXOS_ST))
            oData = TPDBProcessor.readPLEXOSData(outputPath, inputPath);
        else if (nSelectedCase.equals(TPDBProcessor.CASE_PCP)) {
            oData = TPDBProcessor.readPCPData(inputPath, outputPath);
        }
        else
            assert false: "Why you introduced an invalid nSelectedCase entry: " + nSelectedCase;

        //If TPDBData object is null, don't do anything
        if (oData == null) {
            System.out.println("Reading " + nSelectedCase + " files process interrupted...");
            System.out.println("TPDB database has NOT been updated!");
            return;
        }

        long elapsed = (System.currentTimeMillis()  - lastTime);
        lastTime = System.currentTimeMillis();
        
        System.out.println("Finished reading data in files. Time: " + elapsed / 1000 + " [seg]");     
        
        //Open database connection
        Connection conn = DeepEdit.OpenJDBCConnection(DataBaseName, false);
        if (conn == null) {
            System.out.println("TPDB database " + DataBaseName + " could not be opened. TPDB database has NOT been updated!");
            return;
        }
        // A new database file gets the TPDB tables first
        try {
            TPDBProcessor.createTPDBTables(conn);
        } catch (SQLException e1) {
            System.out.println("Error creating the tables of TPDB database: " + e1.getMessage());
            DeepEdit.CloseJDBCConnection(conn);
            return;
        }

        //Delete data from other cases before inserting the new case   
        System.out.println("Deleting previous data from TPDB. Please wait...");
        try {
            // Deletion happens only after a successful read, and the new data is saved on the same
            // connection right after.
            TPDBProcessor.clearAllTPDB(conn);  
        } catch (SQLException e1) {
            System.out.println("Error deleting data from TPDB database: " + e1.getMessage());
            e1.printStackTrace(System.out);
            DeepEdit.CloseJDBCConnection(conn);
            return;
        }
        elapsed = (System.currentTimeMillis()  - lastTime);
        lastTime = System.currentTimeMillis();
        
        System.out.println("Finished deleting previous data in TPDB database. Time: " + elapsed / 1000 + " [seg]");
        System.out.println("Storing values into TPDB database. Please wait this process may take up to 15 minutes...");

        //Save all objects and parameters into output database
        try {
            SaveTPDBDatabase(conn ,oData);
        } catch (SQLException e) {
            System.out.println("Error storing data to database: " + e.getMessage());
            e.printStackTrace(System.out);            
            return;
        }
        finally {
            // The connection is closed on both success and failure of the save.
            DeepEdit.CloseJDBCConnection(conn);
        }

        elapsed = (System.currentTimeMillis()  - lastTime);

        System.out.println("Finished storing data into TPDB database. Time: " + elapsed / 1000 + " [seg]");
        System.out.println("Process finished successfully! Total records: " + oData.data.size());
        System.out.println("Total time: " + ((System.currentTimeMillis() - startTime) / 1000) + " [seg]");

    }
    
    /**
     * Reads PLP input and result files into a TPDBData object
     * 
     * @param inputFolder
     * @param outputFolder
     */
    protected static TPDBData readPLPData(String inputFolder, String outputFolder){ 
        //This variable will store all data from all files
        TPDBData oData = new TPDBData();

        File	f=null;
        Pattern p = Pattern.compile(",");
        int n_lineas=1;
        int cont_lineas=1;
        int cont=1;

        //Get Current date
        int nLine = 1;
        // The simulation start date is asked for outside this class. A null answer cancels the
        // whole read.
        Date inDate = Utils.getExternalDate(TPDBProcessor.INPUT_DATE_FORMAT);
        if (inDate == null)
            return null;

        Calendar cal = Calendar.getInstance();
        cal.setTime(inDate);
        int nYear           = cal.get(Calendar.YEAR);
        int nMonth          = cal.get(Calendar.MONTH) + 1;
        int nDay            = cal.get(Calendar.DAY_OF_MONTH);    

        try	{
            // Lectura de periodos
            f = new File(outputFolder+File.separator+"etapas.csv");
            if (!f.exists()) {
                System.out.println("LDC definition file (etapas.csv) not found");
                return null;
            }

            BufferedReader br = new BufferedReader(new FileReader(f));
            if (!br.readLine().contains("#Numero, Nombre, Tipo, Anno, Mes, Duracion, FactEner, PctjMes")) {
                System.out.println("LDC definition file (etapas.csv) is not valid");
                return null;
            }

            String line;
            int nBlockCount = 0;
            String strNombre;
            int nBlockNumber;
            double nDuracion;
            nLine = 2;
            while ((line = br.readLine()) != null) {
                String[] token = p.split(line);
                nBlockNumber = Integer.parseInt(token[0].trim());
                strNombre = token[1];
                nDuracion = Double.parseDouble(token[5].trim());
                // Assertions are active only with -ea. Otherwise non-consecutive numbers are
                // accepted and blocks are renumbered from 0 in file order.
                assert (nBlockCount == nBlockNumber - 1)
                        : "This is going to crash the TA. Why the periods are not consecutive in etapas.csv? Check etapas line " + nLine;

                //Store data from file etapas.csv
                oData.addblockTime(nBlockCount, strNombre, nDuracion, "Hours", null);
                nLine++;
                nBlockCount++;
            }
            br.close();

            //Read simuls.csv
            f = new File(outputFolder + File.separator + "simuls.csv");
            if (!f.exists()) {
                System.out.println("Hydro sample file (simuls.csv) not found");
                return null;
            }

            br = new BufferedReader(new FileReader(f));
            if (!br.readLine().contains("#Numero, Nombre")) {
                System.out.println("Hydro sample file (simuls.csv) is not valid");
                return null;
            }

            int nHydroCount = 0;
            int nHydroID;
            String strDescription;
            nLine = 2;
            while ((line = br.readLine()) != null) {
                String[] token = p.split(line);
                nHydroID = Integer.parseInt(token[0].trim());
                strDescription = token[1].trim();
                // Hydro samples are stored zero-based, in file order.
                assert (nHydroCount == nHydroID - 1)
                        : "This is going to crash the TA. Why the hydro samples are not consecutive in simuls.csv? Check simuls.csv line " + nLine;
                //Store data from file simuls.csv
                oData.addhydroInfo(nHydroCount, strDescription);
                nLine++;
                nHydroCount++;
            }
            br.close();

            System.out.println("Finished reading PLP hydro-info file simuls.csv");

            //Update SimInfo Table Data
            //SimulationID = 1 always. It will just change if you want to import more than 1 simulation 
            oData.addSimInfo(TPDBProcessor.SIMULATION_ID, nYear, nMonth, nDay, 1, 1, nBlockCount, nHydroCount, TPDBProcessor.CASE_PLP, " ");

            //Updating dispatchInfo table. We populate this table by reading etapas and simuls
            for (hydroInfo hydroInfo1 : oData.hydroInfo) {
                for (blockTime blockTime1 : oData.blockTime) {       

                    nHydroID    = hydroInfo1.hydroID;
                    nBlockNumber = blockTime1.BlockNumber;
                    
                    //Store a simple record into dispatchInfo table. The rest of the data will be filled later.
                    oData.adddispatchInfo(nBlockNumber, nHydroID, TPDBProcessor.SIMULATION_ID);
                }
            }     

            // Lectura de plpbar.csv          
            f = new File(outputFolder + File.separator + "plpbar.csv");
            if (!f.exists()) {
                System.out.println("PLP busbar file (plpbar.csv) not found");  
                return null;
            }

            br = new BufferedReader(new FileReader(f));
            if (!br.readLine().contains("Hidro,Etapa,TipoEtapa,BarNum,BarNom,CMgBar,DemBarP,DemBarE,PerBarP,PerBarE,BarRetP,BarRetE")) {
                System.out.println("PLP busbar file (plpbar.csv) is not valid");
                return null;
            }

            // Cargar Datos de plpbar.csv
            
            nLine = 2;
            while ((line = br.readLine()) != null) {
                String[] token = p.split(line);
                // Only "Sim " rows are read. The first other row ends the file section.
                if (token[0].contains("Sim ")) {
                    nBlockNumber = Integer.parseInt(token[1].trim()) - 1;
                    String strHydro = token[0].replaceAll("Sim ", "");
                    nHydroID = Integer.parseInt(strHydro.trim()) - 1; 
                    String currentObject = token[4].trim();
                    double dCmg         = Double.parseDouble(token[5].trim());
                    double dLoad        = Double.parseDouble(token[6].trim());

                    //Verify if object name exist for power load and add it to database
                    if (oData.getObjectID(currentObject, TPDBProcessor.PAR_LOAD_P) == TPDBData.VALUE_NOT_FOUND) {
                        //TODO: Ask for a nobjectType??
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_LOAD_P, "");
                    }

                    //Verify if object name exist for cmg bus and add it to database
                    if (oData.getObjectID(currentObject, TPDBProcessor.PAR_CMG_P) == TPDBData.VALUE_NOT_FOUND) {
                        //TODO: Ask for nobjectType??
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_CMG_P, "");
                    }

                    // Load is stored only for the first hydro sample, while marginal cost is
                    // stored for every sample.
                    if(nHydroID == 0)
                        oData.adddata(currentObject, TPDBProcessor.PAR_LOAD_P, nHydroID, nBlockNumber, dLoad);
                    
                    oData.adddata(currentObject, TPDBProcessor.PAR_CMG_P, nHydroID, nBlockNumber, dCmg);
                    
                    nLine++;
                }
                else
                    break;
            }
            br.close();

            System.out.println("Finished reading PLP busbar file plpbar.csv");

            
            // Cargar valores de plpcen.csv
            f = new File(outputFolder + File.separator + "plpcen.csv");
            if (!f.exists()) {
                System.out.println("PLP generation solution file (plpcen.csv) not found");
                return null;
            }    
            nLine = 2;
            br = new BufferedReader(new FileReader(f));		
            if(!br.readLine().contains("Hidro,Etapa,TipoEtapa,CenNum,CenNom,CenTip,CenBar,BarNom,CenQgen,CenPgen,CenEgen,CenInyP,CenInyE")) {
                System.out.println("PLP generation solution file (plpcen.csv) is not valid");
                return null;
            }

            while ((line = br.readLine()) != null) {
                String[] token = p.split(line);
                if (token[0].contains("Sim ")) {
                    nBlockNumber = Integer.parseInt(token[1].trim()) - 1;
                    String strHydro = token[0].replaceAll("Sim ", "");
                    nHydroID = Integer.parseInt(strHydro.trim()) - 1;
                    String currentObject = token[4].trim();
                    double dCenPgen = Double.parseDouble(token[9].trim());

                    //Verify if object name exist for CenPgen in database and add it to database
                    if (oData.getObjectID(currentObject, TPDBProcessor.PAR_GEN_P)==TPDBData.VALUE_NOT_FOUND) {
                        //TODO: Ask for nobjectType??
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_GEN_P, "");
                    }

                    oData.adddata(currentObject, TPDBProcessor.PAR_GEN_P, nHydroID, nBlockNumber, dCenPgen);
                    nLine++;
                }
                else
                    break;  
            }
            br.close();

            System.out.println("Finished reading PLP generation solution file plpcen.csv");

            
            
            // Cargar valores de plplin.csv
            f = new File(outputFolder + File.separator + "plplin.csv");
            if (!f.exists()) {
                System.out.println("PLP line's flow solution file (plplin.csv) not found");
                return null;
            }    
            nLine = 2;
            br = new BufferedReader(new FileReader(f));		
            if(!br.readLine().contains("Hidro,Etapa,TipoEtapa,LinNum,LinNom,BarA,BarB,LinFluP,LinFluE,LinPerP,LinPerE,LinPer2P,LinPer2E,LinITP,LinITE")) {
                System.out.println("PLP line's flow solution file (plplin.csv) not found");
                return null;
            }

            while ((line = br.readLine()) != null) {
                String[] token = p.split(line);
                if (token[0].contains("Sim ")) {
                    nBlockNumber = Integer.parseInt(token[1].trim()) - 1;
                    String strHydro = token[0].replaceAll("Sim ", "");
                    nHydroID = Integer.parseInt(strHydro.trim()) - 1;
                    String currentObject = token[4].trim();
                    double LinFluP = Double.parseDouble(token[7].trim());

                    //Verify if object name exist for LinFluP in database and add it to database
                    if (oData.getObjectID(currentObject, TPDBProcessor.PAR_FLOW_P)==TPDBData.VALUE_NOT_FOUND) {
                        //TODO: Ask for nobjectType??
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_FLOW_P, ""); //Flow value
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_MIN_FLOW_P, ""); //Flow min value
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_MAX_FLOW_P, ""); //Flow max value
                        
                        //TODO: this is not being filled!
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_VATT, "");   //Marginal cost 
                    }

                    oData.adddata(currentObject, TPDBProcessor.PAR_FLOW_P, nHydroID, nBlockNumber, LinFluP);
                    nLine++;
                }
                else
                    break;  
            }
            br.close();
       
            System.out.println("Finished reading PLP line's flow solution file plplin.csv");

            
             

            // Lectura de plpcnfli.dat					
            f = new File(inputFolder + File.separator + "plpcnfli.dat");
            if (!f.exists()) {
                System.out.println("Transmission line data input file not found: plpcnfli.dat");
                return null;
            }

            nLine = 2;
            br = new BufferedReader(new FileReader(f));

            String line_aux[] = null;
            String opoint[] = null;
            n_lineas=1;
            cont_lineas=1;
            cont=1;
            double fmaxAB=0, fmaxBA=0;
            String nombre="";
            
            ArrayList<String> lLineNames = new ArrayList<String>(); 
            Map<String, Double> lFmax = new HashMap<String, Double>(); 
            Map<String, Double> lFmin = new HashMap<String, Double>(); 
            
            // The single & evaluates both sides, so one more line is read after the count is
            // reached before the loop ends. Reading stops after n_lineas data rows or at end of
            // file.
            while (((line=br.readLine())!=null) & (cont_lineas<=n_lineas)) {
                // Line 3 holds the number of transmission lines. Data rows start at line 6.
                if (cont==3) {
                    opoint = StringUtil.SplitLineWhitespace(line);
                    n_lineas=Integer.parseInt(opoint[0]);   // Numero de lineas de transmisión
                }
                if (cont>5) {						        // Lineas que contienen información sobre el flujo máximo de las lineas
                    // The line name is the text between the first pair of single quotes. Numeric
                    // fields are taken from the text after the closing quote.
                    line_aux = line.split("'");
                    opoint = StringUtil.SplitLineWhitespace(line_aux[2]);
                    nombre=line_aux[1];
                    fmaxAB=Double.parseDouble(opoint[0]);   // FMaxFlujo AB 
                    // The B-to-A limit is stored negated, so it acts as the lower bound of a
                    // signed flow.
                    fmaxBA=Double.parseDouble(opoint[1])*-1;  // FMaxFlujo BA
                    
                    //Get units data (in service or not)
                    
                    double dUnits 		= 1.0;
                    // Field 9 is the operative flag. "F" zeroes both limits, "T" keeps them. Any
                    // other value only trips the assertion when assertions are enabled, and
                    // otherwise keeps them.
                    String operativa = opoint[9];
                    if(operativa.trim().equals("T")) dUnits = 1;
                    else if(operativa.trim().equals("F")) dUnits = 0;
                    else assert(false): "Is this a supported file. Couldnt cast value " + operativa + " in line " + cont ;
                    
                    lLineNames.add(nombre);
                    lFmax.put(nombre, fmaxAB * dUnits);
                    lFmin.put(nombre, fmaxBA * dUnits);
                    
                    cont_lineas++;
                }
                cont++;
                nLine++;
            }
            br.close();
            
            System.out.println("Finished reading PLP line's input file plpcnfli.dat");

            
            
            // Lectura de plpmanli.dat de PLP.				
            f = new File(inputFolder + File.separator + "plpmanli.dat");
            if (!f.exists()) {
                System.out.println("Line maintenance input file not found: plpmanli.dat");
                return null;
            }

            nLine           = 1;
            int currentStage       = 0;
            int nextLineName       = 0;
            int nextStageLine      = 0;
            int nextDataLine       = 0;
            int nStages = 0;
            String strNameLine    = "";

            ArrayList<plpManLiData> lManLi = new ArrayList<plpManLiData>(); 
            br=new BufferedReader(new FileReader(f));
            // plpmanli.dat is parsed as a state machine on line numbers. The first line name is on
            // line 5, its stage count two lines below, its data rows start two lines after the
            // count, and the next name comes three lines after the last data row. Example: name on
            // 5, count 2 on 7, data on 9 and 10, next name on 12 and its count on 14.
            while ((line = br.readLine()) != null) {
                opoint = StringUtil.SplitLineWhitespace(line);
                if (nLine == 3) {					// Linea 3
                    nextLineName = (nLine+2);		// Almacena donde se encontrará la siguiente linea con un nombre de línea
                }

                if (nLine == nextLineName) {        // Nombre de la línea
                    currentStage = 1;
                    strNameLine     = opoint[0].replaceAll("'", "");
                    nextStageLine   = nLine+2;     // Almacena donde se encontrará la siguiente línea con la información sobre el mantenimiento
                }


                if (nLine == nextStageLine) { 
                    nStages  = Integer.parseInt(opoint[0]);
                    // The next name sits after the count line, the blank-separated data rows and
                    // one more gap line. With nStages = 2 on line 7 this gives 7 + 2 + 3 = 12.
                    nextLineName = (nLine+nStages+3); 					// Almacena donde se encontrará la siguiente linea con un nombre de línea
                    if (nStages == 0) {
                        // With no maintenance rows the next data row belongs to the following line
                        // name, whose first data row is four lines below that name.
                        nextDataLine = nextLineName + 4;
                    }

                    else {
                        nextDataLine = nLine+2;
                    }
                }

                if (nLine == nextDataLine) { 
                    int stage = Integer.parseInt(opoint[0]);
                    double PotMaxAB 	= Double.parseDouble(opoint[1]);
                    double PotMaxBA	= Double.parseDouble(opoint[2]);
                    
                    //Almacena datos relacionados con el mantenimiento de cada una de las líneas 
                    lManLi.add(new plpManLiData(strNameLine, stage, PotMaxAB, PotMaxBA));

                    // currentStage counts data rows already taken for this name. Once it reaches
                    // nStages, nextDataLine is pushed past the current block; the next count line
                    // resets it anyway.
                    if (currentStage < nStages) {
                        currentStage = currentStage+1;
                        nextDataLine = nextDataLine+1;
                    }
                    else {
                        nextDataLine = nLine + 6;
                    }
                }

                nLine++;
            }
            
            System.out.println("Finished reading PLP Line maintenance input file solution file plpmanli.dat");

            
                        
            //Asociar todos los datos de mantenimiento al dataObject
            for (String strCurrentLineName : lLineNames) {
            
            
                // For each line and block the base limits from plpcnfli.dat are used unless a
                // maintenance row names that line with stage t + 1. When several rows match, the
                // last one in file order wins.
                for (int t = 0; t < nBlockCount ; t++) {

                    //Extract NMax and NMin for the selected line
                    double dFlowMaxBase = lFmax.get(strCurrentLineName).doubleValue();
                    double dFlowMinBase = lFmin.get(strCurrentLineName).doubleValue();

                    for (plpManLiData olindata : lManLi) {

                        if(olindata.Name.equals(strCurrentLineName)) {
                            if(olindata.NumeroEtapa == t+1){
                                //Flow max
                                dFlowMaxBase = olindata.PotMaxAB;
                                //Flow min
                                dFlowMinBase = -olindata.PotMaxBA;
                            }
                        }
                    }

                    //Max flow
                    oData.adddata(strCurrentLineName, TPDBProcessor.PAR_MAX_FLOW_P, 0, t, dFlowMaxBase);
                    //Min flow
                    oData.adddata(strCurrentLineName, TPDBProcessor.PAR_MIN_FLOW_P, 0, t, dFlowMinBase);
                }
            }
            
        
        } catch(IOException e){ 
            if (f != null) {
                System.out.println("Error reading file: " + f.getAbsolutePath());
                System.out.println("Last line succesfully read: " + nLine);
            }
            System.out.println("Exception details: " + e.getMessage());
            e.printStackTrace(System.out);
            return null;
        }
        catch(NumberFormatException e) {
            if (f != null) {
                System.out.println("Error parsing numeric value from file: " + f.getAbsolutePath());
                System.out.println("Last line succesfully read: " + nLine);
            }
            System.out.println("Exception details: " + e.getMessage());
            e.printStackTrace(System.out); 
            return null;
        }
        return oData; 
    }

    /**
     * Reads PCP input and result files into a TPDBData object
     * 
     * @param inputFolder
     * @param outputFolder
     */
    protected static TPDBData readPCPData(String inputFolder, String outputFolder){ 
        //This variable will store all data from all files
        TPDBData oData = new TPDBData();

        File	f=null;
        Pattern p = Pattern.compile(",");
        int n_lineas=1;
        int cont_lineas=1;
        int cont=1;

        //Get Current date
        int nLine = 1;
        Date inDate = Utils.getExternalDate(TPDBProcessor.INPUT_DATE_FORMAT);
        if (inDate == null)
            return null;

        Calendar cal = Calendar.getInstance();
        cal.setTime(inDate);
        int nYear           = cal.get(Calendar.YEAR);
        int nMonth          = cal.get(Calendar.MONTH) + 1;
        int nDay            = cal.get(Calendar.DAY_OF_MONTH);    

        try	{
            // Lectura de pcpeta.dat					
            f = new File(inputFolder + File.separator + "pcpeta.dat");
            if (!f.exists()) {
                System.out.println("LDC block definition file not found (pcpeta.dat)");
                return null;
            }

            BufferedReader br = new BufferedReader(new FileReader(f));

            String line;
            nLine = 1;
            int n_etapas = 1;
            int nBlockCount = 0;

            // Line 3 gives the number of stages. Stage rows start at line 5 with the name in field
            // 2 and the hours in field 4.
            while (((line = br.readLine()) != null) && (nBlockCount < n_etapas)) {
                if(nLine == 3) {
                    String token[] = StringUtil.SplitLineWhitespace(line);
                    n_etapas = Integer.valueOf(token[0]);
                }

                if(nLine >= 5) {
                    String[] token = StringUtil.SplitLineWhitespace(line);

                    String  strBlockName = token[2].trim();
                    double  nDuracion    = Double.parseDouble(token[4].trim());

                    //Store data from file pcpeta.dat
                    oData.addblockTime(nBlockCount, strBlockName, nDuracion , "Hours", null);

                    nBlockCount++;
                }

                nLine++;
            }

            br.close();

            //Update SimInfo Table Data
            //SimulationID = 1 always. It will just change if you want to import more than 1 simulation
            int nSimulationID = TPDBProcessor.SIMULATION_ID; 
            oData.addSimInfo(nSimulationID, nYear, nMonth, nDay, 1, 1, nBlockCount, 1, TPDBProcessor.CASE_PCP, " ");

            //dispatchInfo only will have one entry for each block in PCP because we have a deterministic case
            oData.addhydroInfo(TPDBProcessor.DETERMINISTIC_SAMPLE, "Deterministic");
            
            int nHydroID = TPDBProcessor.DETERMINISTIC_SAMPLE; 
            for(int nBlock = 0; nBlock < oData.blockTime.size(); nBlock++) {
                
                int nBlockNumber = oData.blockTime.get(nBlock).BlockNumber;
                
                //Store a simple record into dispatchInfo table. The rest of the data will be filled later.
                oData.adddispatchInfo(nBlockNumber, nHydroID, TPDBProcessor.SIMULATION_ID);   
            }
            
            // Lectura de pcpbar.csv			
            f = new File(outputFolder + File.separator + "pcpbar.csv");
            if (!f.exists()) {
                System.out.println("Busbar result file not found (pcpbar.csv).");	
                return null;
            }

            br = new BufferedReader(new FileReader(f));
            if(!br.readLine().contains("DiaD,HoraH,BarNum,BarNom,CMgBar,DemBar,PerBar")) {
                System.out.println("Busbar result file format not supported");
                return null;
            }

            nLine         = 2;
            int nTotalHours  = 0;
            int nBlock = 0;
            
            int nextLine = 2;

            // Rows are sampled, not all read. After each taken row the next line number advances
            // by that block's duration in hours, so one row per block is used, the one at the
            // block's first hour.
            while (((line = br.readLine()) != null) && (nBlock < n_etapas)) {
                if(nLine == nextLine) {
                    String[] token = p.split(line);

                    int nCurrentDay     = Integer.parseInt(token[0].trim());
                    int nCurrentHour    = Integer.parseInt(token[1].trim());

                    // Hours are counted from the start of the horizon, with days numbered from 1.
                    // Example: day 2, hour 5 gives 29.
                    nTotalHours =  ((nCurrentDay - 1) * 24 + nCurrentHour);

                    String currentObject = token[3].trim();
                    double dCmg         = Double.parseDouble(token[4].trim());
                    double dLoad        = Double.parseDouble(token[5].trim());

                    //Searching by block
                    nBlock = oData.getBlockNumber(nTotalHours);

                    // A row whose hour maps to no block aborts the whole import instead of being
                    // skipped.
                    if(nBlock == TPDBData.VALUE_NOT_FOUND){
                        System.out.println("Warning: Line " + nLine + " contains an invalid block number (unknown 'etapa') " + nCurrentHour);
                        System.out.println("Execution interrupted...");
                        return null;
                    }

                    //We count the number of hours of the current block to get the next line to be read
                    int nDuration = (int)oData.blockTime.get(nBlock).duration;
                    nextLine += nDuration;

                    //Verify if object name exist for load in database and add it to database
                    if (oData.getObjectID(currentObject, TPDBProcessor.PAR_LOAD_P)==TPDBData.VALUE_NOT_FOUND) {
                        //TODO: Ask for nobjectType??
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_LOAD_P, "");
                    }

                    //Verify if object name exist for cmg bus in database and add it to database
                    if (oData.getObjectID(currentObject, TPDBProcessor.PAR_CMG_P)==TPDBData.VALUE_NOT_FOUND) {
                        //TODO: Ask for nobjectType??
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_CMG_P, "");
                    }

                    oData.adddata(currentObject, TPDBProcessor.PAR_LOAD_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nBlock, dLoad);
                    oData.adddata(currentObject, TPDBProcessor.PAR_CMG_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nBlock, dCmg);
                }
                nLine++;
            }

            br.close();

            System.out.println("Finished reading PCP busbar file pcpbar.csv");
            
            
            // Generation result information pcpcen.csv							
            f = new File(outputFolder + File.separator + "pcpcen.csv");
            if (!f.exists()) {
                System.out.println("Generation result file not found (pcpcen.csv).");	
                return null;
            }         

            nLine       = 2;
            nTotalHours	= 0;
            nBlock      = 0; 
            nextLine    = 2;
            
            br = new BufferedReader(new FileReader(f));
            if(!br.readLine().contains("DiaD,HoraH,CenNum,CenNom,CenTip,CenBar,BarNom,CenQgen,CenPgen")) {
                System.out.println("Generation result file format not supported");
                return null;
            }

            while (((line = br.readLine()) != null) && (nBlock < n_etapas))
            {
                if(nLine == nextLine) {
                    String[] token = p.split(line);

                    int nCurrentDay     = Integer.parseInt(token[0].trim());
                    int nCurrentHour    = Integer.parseInt(token[1].trim());

                    nTotalHours = ((nCurrentDay - 1) * 24 + nCurrentHour);
                    String currentObject = token[3].trim();
                    double dPGen        = Double.parseDouble(token[8].trim());

                    //Searching by block
                    nBlock = oData.getBlockNumber(nTotalHours);
                    
                    if(nBlock == TPDBData.VALUE_NOT_FOUND){
                    	System.out.println("Warning: Line " + nLine + " contains an invalid block number (unknown 'etapa') " + nCurrentHour);
                    	System.out.println("Execution interrupted...");
                    	return null;
                    }
                    
                    //We count the number of hours of the current block to get the next line to be read
                    int nDuration = (int)oData.blockTime.get(nBlock).duration;
                    nextLine += nDuration;

                    //Verify if object name exist for CenPgen in database and add it to database
                    if (oData.getObjectID(currentObject, TPDBProcessor.PAR_GEN_P)==TPDBData.VALUE_NOT_FOUND) {
                        //TODO: Ask for nobjectType??
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_GEN_P, "");
                    }

                    oData.adddata(currentObject, TPDBProcessor.PAR_GEN_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nBlock, dPGen);
                }
                nLine++;
            }
            
            br.close(); 
            
            
            System.out.println("Finished reading PCP generation solution file pcpcen.csv");
            
            
            // Transmission line data input file pcpcnfli.dat
            f = new File(inputFolder + File.separator + "pcpcnfli.dat");
            if (!f.exists()) {
                System.out.println("Transmission line data input file not found: pcpcnfli.csv).");	
                return null;
            }    

            nLine = 2;
            br = new BufferedReader(new FileReader(f));

            String[] line_aux;
            String[] opoint;
            n_lineas = 1;
            cont_lineas = 1;
            cont = 1;
            double fmaxAB = 0, fmaxBA = 0;
            String nombre = "";
            
            ArrayList<String> lLineNames = new ArrayList<String>(); 
            Map<String, Double> lFmax = new HashMap<String, Double>(); 
            Map<String, Double> lFmin = new HashMap<String, Double>(); 
            
            while (((line = br.readLine()) != null) & (cont_lineas <= n_lineas)) {
                if (cont == 3) {
                    opoint = StringUtil.SplitLineWhitespace(line);
                    n_lineas = Integer.parseInt(opoint[0]);   // Numero de lineas de transmisión
                }

                if (cont > 5) {						        // Lineas que contienen información sobre el flujo máximo de las lineas
                    line_aux = line.split("'");
                    opoint = StringUtil.SplitLineWhitespace(line_aux[2]);
                    
                    nombre=line_aux[1];
                    fmaxAB = Double.parseDouble(opoint[0]);           // FMaxFlujo AB 
                    fmaxBA = Double.parseDouble(opoint[1])*-1;		  // FMaxFlujo BA
                    
                    //Get units data (in service or not)
                    
                    double dUnits 		= 1.0;
                    String operativa = opoint[9];
                    if(operativa.trim().equals("T")) dUnits = 1;
                    else if(operativa.trim().equals("F")) dUnits = 0;
                    else assert(false): "Is this a supported file. Couldnt cast value " + operativa + " in line " + cont ;
                    
                    lLineNames.add(nombre);
                    lFmax.put(nombre, fmaxAB * dUnits);
                    lFmin.put(nombre, fmaxBA * dUnits);

                    cont_lineas++;
                }

                cont++;
                nLine++;
            }
            br.close();
           
            // Maintenance file pcpmanli.dat								
            f = new File(inputFolder + File.separator + "pcpmanli.dat");
            if (!f.exists()) {
                System.out.println("Line maintenance input file not found: pcpmanli.csv).");			
                return null;
            }

            nLine           = 1;
            int currentStage       = 0;
            int nextLineName       = 0;
            int nextStageLine      = 0;
            int nextDataLine       = 0;
            int nStages = 0;
            String strNameLine    = "";
            
            ArrayList<plpManLiData> lManLi = new ArrayList<plpManLiData>(); 
            br=new BufferedReader(new FileReader(f));
            while ((line = br.readLine()) != null) {
                opoint = StringUtil.SplitLineWhitespace(line);
                if (nLine == 3) {					// Linea 3
                    nextLineName = (nLine+2);		// Almacena donde se encontrará la siguiente linea con un nombre de línea
                }

                if (nLine == nextLineName) {        // Nombre de la línea
                    currentStage = 1;
                    strNameLine     = opoint[0].replaceAll("'", "");
                    nextStageLine   = nLine+2;     // Almacena donde se encontrará la siguiente línea con la información sobre el mantenimiento
                }


                // Unlike the PLP reader, the first data row is always two lines below the count,
                // including when the count is zero.
                if (nLine == nextStageLine) { 
                    nStages  = Integer.parseInt(opoint[0]);
                    nextLineName = (nLine+nStages+3); 					// Almacena donde se encontrará la siguiente linea con un nombre de línea
                    nextDataLine = nLine+2;
                }

                if (nLine == nextDataLine) { 
                    int stage = Integer.parseInt(opoint[0]);
                    double PotMaxAB 	= Double.parseDouble(opoint[1]);
                    double PotMaxBA	= Double.parseDouble(opoint[2]);
                    
                    //Almacena datos relacionados con el mantenimiento de cada una de las líneas 
                    lManLi.add(new plpManLiData(strNameLine, stage, PotMaxAB, PotMaxBA));

                    if (currentStage < nStages) {
                        currentStage = currentStage+1;
                        nextDataLine = nextDataLine+1;
                    }
                    else {
                        nextDataLine = nLine + 6;
                    }
                }

                nLine++;
            }

            // For PCP, all four line parameters are registered from the input file before any flow
            // is read.
            for (String strCurrentLineName : lLineNames) {
                
                if (oData.getObjectID(strCurrentLineName, TPDBProcessor.PAR_FLOW_P)==TPDBData.VALUE_NOT_FOUND) {
                    //TODO: Ask for nobjectType??
                    oData.addobjectInfo(strCurrentLineName, TPDBProcessor.PAR_FLOW_P, "");
                    oData.addobjectInfo(strCurrentLineName, TPDBProcessor.PAR_MIN_FLOW_P, "");
                    oData.addobjectInfo(strCurrentLineName, TPDBProcessor.PAR_MAX_FLOW_P, "");
                }
                
                //Asociar todos los datos de mantenimiento al dataObject
                for (int s = 0; s < nBlockCount ; s++) {  
                    //Extract NMax and NMin for the selected line
                    double dFlowMaxBase = lFmax.get(strCurrentLineName).doubleValue();
                    double dFlowMinBase = lFmin.get(strCurrentLineName).doubleValue();

                    for (plpManLiData olindata : lManLi) {

                        if(olindata.Name.equals(strCurrentLineName)) {
                            if(olindata.NumeroEtapa == s+1){
                                //Flow max
                                dFlowMaxBase = olindata.PotMaxAB;
                                //Flow min
                                dFlowMinBase = -olindata.PotMaxBA;
                            }
                        }
                    }

                    //Max flow
                    oData.adddata(strCurrentLineName, TPDBProcessor.PAR_MAX_FLOW_P, TPDBProcessor.DETERMINISTIC_SAMPLE, s, dFlowMaxBase);
                    //Min flow
                    oData.adddata(strCurrentLineName, TPDBProcessor.PAR_MIN_FLOW_P, TPDBProcessor.DETERMINISTIC_SAMPLE, s, dFlowMinBase);
                }
            }
            
            
            // Lectura de pcplin.csv								
            f = new File(outputFolder + File.separator + "pcplin.csv");
            if (!f.exists()) {
                System.out.println("Line flow result file not found (pcplin.csv).");	
                return null;
            }

            nLine         = 2;
            nTotalHours	  = 0;
            nBlock   = 0;   
            nextLine      = 2;
            
            br = new BufferedReader(new FileReader(f));
            if(!br.readLine().contains("DiaD,HoraH,LinNum,LinNom,BarA,BarB,LinFlu,LinPer,LinPer2,LinIT_UM")) {
                System.out.println("Line flow result file format not supported");
                return null;
            }
            while (((line = br.readLine()) != null) && (nBlock < n_etapas))
            {
                if(nLine == nextLine) {
                    String[] token = p.split(line);

                    int nCurrentDay     = Integer.parseInt(token[0].trim());
                    int nCurrentHour    = Integer.parseInt(token[1].trim());

                    nTotalHours = ((nCurrentDay - 1) * 24 + nCurrentHour);
                    String currentObject = token[3].trim();
                    double dFlow =  Double.parseDouble(token[6].trim());

                    //Searching by block
                    nBlock = oData.getBlockNumber(nTotalHours);
                    
                    if(nBlock == TPDBData.VALUE_NOT_FOUND){
                    	System.out.println("Warning: Line " + nLine + " contains an invalid block number (unknown 'etapa') " + nCurrentHour);
                    	System.out.println("Execution interrupted...");
                    	return null;
                    }
                    
                    //We count the number of hours of the current block to get the next line to be read
                    int nDuration = (int)oData.blockTime.get(nBlock).duration;
                    nextLine += nDuration;

                    //The line name in the result file may be truncated, so we take the full name from the input file
                    currentObject = getNonTruncatedName(lLineNames, currentObject);

                    //Verify if object name exist for LinFluP in database and add it to database
                    if (oData.getObjectID(currentObject, TPDBProcessor.PAR_FLOW_P)==TPDBData.VALUE_NOT_FOUND) {
                        //TODO: Ask for nobjectType??
                        oData.addobjectInfo(currentObject, TPDBProcessor.PAR_FLOW_P, "");
                    }

                    oData.adddata(currentObject, TPDBProcessor.PAR_FLOW_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nBlock, dFlow);
                }
                nLine++;
            }
            
            br.close();
            
            System.out.println("Finished reading PCP line's flow solution file pcplin.csv");
        } catch(IOException e){ 
            if (f != null) {
                System.out.println("Error reading file: " + f.getAbsolutePath());
                System.out.println("Last line succesfully read: " + nLine);
            }
            System.out.println("Exception details: " + e.getMessage());
            e.printStackTrace(System.out);
            return null;
        }
        catch(NumberFormatException e) {
            if (f != null) {
                System.out.println("Error parsing numeric value from file: " + f.getAbsolutePath());
                System.out.println("Last line succesfully read: " + nLine);               
            }
            System.out.println("Exception details: " + e.getMessage());
            e.printStackTrace(System.out); 
            return null;
        }
        return oData; 
    }

    /**
     * Reads PLEXOS results database and input files into a TPDBData object
     * 
     * @param outputDatabasePath
     * @param inputPath
     */
    protected static TPDBData readPLEXOSData(String outputDatabasePath, String inputPath){ 
        int nBlockCount     = 0;
        Date iniDate = Calendar.getInstance().getTime();
        ArrayList<Date> lDispatchDates = new ArrayList<Date>();
        ArrayList<Integer> lIntervalId = new ArrayList<Integer>();
        ArrayList<plexosPeriodID> lperiod_id = new ArrayList<plexosPeriodID>();
        Calendar cal = Calendar.getInstance();

        //1) Open PLEXOS results database
        File f = new File(outputDatabasePath);
        // A folder path gets the default results file name appended.
        if(!f.isFile()) {
            outputDatabasePath = outputDatabasePath + File.separator + "Model CDEC-BASE Solution.mdb";
        }

        //This variable will store all data from all files
        TPDBData oData = new TPDBData();
        Connection conn;

        conn = DeepEdit.OpenODBC_JDBCConnection(outputDatabasePath, false);

        if(conn == null)
            return null;

        Statement stmt;
        try {
            stmt = conn.createStatement();
        }
        catch(SQLException e) {
            System.out.println("Unexpected error creating statement. Exception details: " + e.getMessage());
            e.printStackTrace(System.out);
            return null;
        }

        int nMaxInterval_0 = 0;
        double nPreviousHour = 0.0;
        double nDuration = 0.0;
        String strQuery;
        ResultSet rs;
        nBlockCount = 0;



        boolean bHasMaxFlowData = false;
        //Obtenemos el número máximo de especificado en las etapas, lo que coincide por lo general con el numero maximo de datos para ciertas tablas
        strQuery = "SELECT Max(t_data_0.period_id) FROM t_data_0";

        try {
            rs = stmt.executeQuery(strQuery);
            if(rs.next()){
                nMaxInterval_0 = rs.getInt(1);
            }
        } catch (SQLException e) {
            System.out.println("Error retrieving the number of periods in database");
            System.out.println("Database: " + outputDatabasePath);
            System.out.println("SQL Exception: " + e.getMessage());
            DeepEdit.CloseJDBCConnection(conn);
            return null;
        }

        strQuery = "SELECT * FROM t_period_0";
        try {
        rs = stmt.executeQuery(strQuery);

        while (rs.next()) {
            int	nYear				= rs.getInt("year");
            int	nMonth				= rs.getInt("month_of_year");
            int	nDay                = rs.getInt("day_of_month");
            int	nInterval           = rs.getInt("interval_id");
            int nCurrentHour        = rs.getInt("hour_id");
            int nPeriodOfDay        = rs.getInt("period_of_day");
            int nHourOfDay          = rs.getInt("hour_of_day");
            Date curDate = rs.getTimestamp("datetime");

            lDispatchDates.add(curDate);
            // period_of_day is kept 1-based and later used minus one as the interval index, so it
            // must lie in 1..24 or the lookup array overflows.
            lIntervalId.add(Integer.valueOf(nPeriodOfDay)); 

            if(nBlockCount == 0) {
                iniDate = curDate;
                // The first block's duration is its hour_id itself. Later ones are the difference
                // from the previous hour_id. Example: hour_id 1, 2, 4 gives durations 1, 1, 2.
                nDuration = nCurrentHour; 
            }
            else{
                nDuration = nCurrentHour - nPreviousHour;
            }

            //Save the domain of the objects in PLEXOS Matrix
            lperiod_id.add(new plexosPeriodID(nYear, nMonth, nDay, nHourOfDay, nPeriodOfDay, nBlockCount, nDuration));


            //Store data from blockTime table
            oData.addblockTime(nBlockCount, Integer.toString(nInterval) , nDuration, "Hours", curDate);

            nPreviousHour = nCurrentHour;
            nBlockCount++;
        }

        } catch (SQLException e) {
            System.out.println("Error querying t_period_0 table. Error reading line " + (nBlockCount + 1) );
            System.out.println("Database: " + outputDatabasePath);
            System.out.println("SQL Exception: " + e.getMessage());
            DeepEdit.CloseJDBCConnection(conn);
            return null;
        }

        //First year and number of years of the dispatch, used to size the lookup matrices
        int nIniYear = 0;
        int nYears = 0;
        if(lDispatchDates.size() > 0){

            Calendar cIniDate = Calendar.getInstance();
            Calendar cEndDate = Calendar.getInstance();

            cIniDate.setTime(iniDate);
            cEndDate.setTime(lDispatchDates.get(lDispatchDates.size() - 1));
            nIniYear = cIniDate.get(Calendar.YEAR);
            nYears = cEndDate.get(Calendar.YEAR) - nIniYear + 1;;
        }


        //Matrix to extract period_id given nYear, nMonth, nDay and nHour or Interval
        int[][][][] date_HourToPeriodId = new int[nYears][12][31][24];
        int[][][][] date_IntervalToPeriodId = new int[nYears][12][31][24];

        int nPeriodId = 0;

        final int MILLI_TO_HOUR = 1000*60*60;
        long nHoursDiff = 1;
        Calendar cActDate = Calendar.getInstance();

        //Create a matrix date_period_id where we can map in only one access the periodid given a date
        for(Date dDate : lDispatchDates) {

            cActDate.setTime(dDate);

            int nYear = cActDate.get(Calendar.YEAR) - nIniYear; 
            int nMonth = cActDate.get(Calendar.MONTH);
            int nDay = cActDate.get(Calendar.DAY_OF_MONTH) - 1;
            int nHour = cActDate.get(Calendar.HOUR_OF_DAY);

            date_HourToPeriodId[nYear][nMonth][nDay][nHour] = nPeriodId; 
            date_IntervalToPeriodId[nYear][nMonth][nDay][lIntervalId.get(nPeriodId) - 1] = nPeriodId; 

            // The last period has no successor, so nHoursDiff keeps the previous gap and the last
            // period covers the same number of hours as the one before it.
            if(nPeriodId < lDispatchDates.size() - 1) {
                nHoursDiff = (lDispatchDates.get(nPeriodId + 1).getTime() - lDispatchDates.get(nPeriodId).getTime()) / MILLI_TO_HOUR;
            } 

            // Each hour between this period and the next also maps to this period in the hour
            // matrix. Example: periods at 08:00 and 11:00 map hours 8, 9 and 10 to the first.
            for(int i = 1; i < nHoursDiff; i++) {
                cActDate.add(Calendar.HOUR_OF_DAY, 1);

                nYear = cActDate.get(Calendar.YEAR) - nIniYear;
                nMonth = cActDate.get(Calendar.MONTH);
                nDay = cActDate.get(Calendar.DAY_OF_MONTH) - 1;
                nHour = cActDate.get(Calendar.HOUR_OF_DAY);

                date_HourToPeriodId[nYear][nMonth][nDay][nHour] = nPeriodId;
            }

            nPeriodId++;
        }

        //5) Save simulation data
        oData.addhydroInfo(TPDBProcessor.DETERMINISTIC_SAMPLE, "Deterministic");

        cal.setTime(iniDate);
        int nInitialYear    = cal.get(Calendar.YEAR);
        int nInitialMonth   = cal.get(Calendar.MONTH) + 1;
        int nInitialDay     = cal.get(Calendar.DAY_OF_MONTH);
        int nInitialHour    = cal.get(Calendar.HOUR_OF_DAY);

        // Without data in t_data_0 every period read from t_period_0 is used.
        if(nMaxInterval_0 == 0)
            nMaxInterval_0 = nBlockCount;
        
        oData.addSimInfo(TPDBProcessor.SIMULATION_ID, nInitialYear, nInitialMonth, nInitialDay, nInitialHour, 1, nMaxInterval_0, 1, TPDBProcessor.CASE_PLEXOS_ST," ");

        // Dispatch records are created only up to nMaxInterval_0, even if t_period_0 has more
        // periods.
        for(int nBlock = 0; nBlock < oData.blockTime.size() && nBlock < nMaxInterval_0; nBlock++) {
            
            int nBlockNumber = oData.blockTime.get(nBlock).BlockNumber;
            
            //Store a simple record into dispatchInfo table. The rest of the data will be filled later.
            oData.adddispatchInfo(nBlockNumber, TPDBProcessor.DETERMINISTIC_SAMPLE, TPDBProcessor.SIMULATION_ID);   
        }    

        String strCollection;
        String strProperty;
        String strObjectName;	
        int nYear;
        int nMonth;
        int nDay;
        int nPeriod_id;
        double dValue;

        strQuery = "SELECT * FROM get_Data_0";
        // Only these six properties are loaded. Other collections or properties in the result rows
        // are ignored.
        strQuery += " WHERE Property='Price' OR Property='Load' OR Property='Generation' OR Property='Flow' OR Property='Export Limit' OR Property='Import Limit'";

        System.out.println("Querying hourly data. Please wait...");
        nBlockCount = 0;
        try {
            rs = stmt.executeQuery(strQuery);

            while(rs.next()) {
                strObjectName	= rs.getString("Child");
                strCollection	= rs.getString("Collection");
                strProperty		= rs.getString("Property");
                dValue			= rs.getDouble("Value");
                nYear			= rs.getInt("Year");
                nMonth			= rs.getInt("Month");
                nDay			= rs.getInt("Day");
                int nInterval			= rs.getInt("Interval");

                // Hourly rows carry 1-based month, day and interval. All are shifted to the
                // zero-based matrix indexes.
                nPeriod_id      = date_IntervalToPeriodId[nYear - nIniYear][nMonth - 1][nDay - 1][nInterval - 1];

                if(strCollection.equals("Nodes")) {
                    if(strProperty.equals("Price")) {
                        //Verify if object name exist for table data in database and add it to database
                        if (oData.getObjectID(strObjectName, TPDBProcessor.PAR_CMG_P)==TPDBData.VALUE_NOT_FOUND) {
                            //TODO: Ask for nobjectType??
                            oData.addobjectInfo(strObjectName, TPDBProcessor.PAR_CMG_P, "");
                        }
                        oData.adddata(strObjectName, TPDBProcessor.PAR_CMG_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, dValue);
                    }
                    else if(strProperty.equals("Load")) {
                        //Verify if object name exist for table data in database and add it to database
                        if (oData.getObjectID(strObjectName, TPDBProcessor.PAR_LOAD_P)==TPDBData.VALUE_NOT_FOUND) {
                            //TODO: Ask for nobjectType??
                            oData.addobjectInfo(strObjectName, TPDBProcessor.PAR_LOAD_P, "");
                        }
                        oData.adddata(strObjectName, TPDBProcessor.PAR_LOAD_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, dValue);
                    }
                }
                else if(strCollection.equals("Generators")) {
                    if(strProperty.equals("Generation")) {
                        //Verify if object name exist for table data in database and add it to database
                        if (oData.getObjectID(strObjectName, TPDBProcessor.PAR_GEN_P)==TPDBData.VALUE_NOT_FOUND) {
                            //TODO: Ask for nobjectType??
                            oData.addobjectInfo(strObjectName, TPDBProcessor.PAR_GEN_P, "");
                        }
                        oData.adddata(strObjectName, TPDBProcessor.PAR_GEN_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, dValue);
                    }
                }
                else if(strCollection.equals("Lines")) {
                    if(strProperty.equals("Flow")) {
                        //Verify if object name exist for table data in database and add it to database
                        if (oData.getObjectID(strObjectName, TPDBProcessor.PAR_FLOW_P)==TPDBData.VALUE_NOT_FOUND) {
                            //TODO: Ask for nobjectType??
                            oData.addobjectInfo(strObjectName, TPDBProcessor.PAR_FLOW_P, "");
                        }
                        oData.adddata(strObjectName, TPDBProcessor.PAR_FLOW_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, dValue);
                    }
                    //Add max and min flow caps
                    if(strProperty.equals("Export Limit")) {

                        bHasMaxFlowData = true;

                        //Verify if object name exist for table data in database and add it to database
                        if (oData.getObjectID(strObjectName, TPDBProcessor.PAR_MAX_FLOW_P)==TPDBData.VALUE_NOT_FOUND) {
                            //TODO: Ask for nobjectType??
                            oData.addobjectInfo(strObjectName, TPDBProcessor.PAR_MAX_FLOW_P, "");
                        }
                        oData.adddata(strObjectName, TPDBProcessor.PAR_MAX_FLOW_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, dValue);
                    }
                    if(strProperty.equals("Import Limit")) {

                        bHasMaxFlowData = true;

                        if (oData.getObjectID(strObjectName, TPDBProcessor.PAR_MIN_FLOW_P)==TPDBData.VALUE_NOT_FOUND) {
                            //TODO: Ask for nobjectType??
                            oData.addobjectInfo(strObjectName, TPDBProcessor.PAR_MIN_FLOW_P, "");
                        }
                        oData.adddata(strObjectName, TPDBProcessor.PAR_MIN_FLOW_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, dValue);
                    }
                }
                nBlockCount++;
            }
        } catch (SQLException e) {
            System.out.println("Error executing query 'get_data_0'. Error reading line " + (nBlockCount+1));
            System.out.println("Database: " + outputDatabasePath);
            System.out.println("SQL Exception: " + e.getMessage());
            DeepEdit.CloseJDBCConnection(conn);
            return null;
        }


        //Daily max and min flow data when the hourly data has none
        if(!bHasMaxFlowData) {
            strQuery = "SELECT * FROM get_Data_1 WHERE Property='Max Flow' OR Property='Min Flow' OR Property='Export Limit' OR Property='Import Limit'";
            System.out.println("Querying daily summary data. Please wait...");
            nBlockCount = 0;

            try {
                rs = stmt.executeQuery(strQuery);

                while(rs.next()) {

                    strObjectName	= rs.getString("Child");
                    strCollection	= rs.getString("Collection");
                    strProperty		= rs.getString("Property");
                    dValue			= rs.getDouble("Value");
                    nYear			= rs.getInt("Year");
                    nMonth			= rs.getInt("Month");
                    nDay			= rs.getInt("Day");
                    // Daily rows are attached to the first interval of their day.
                    int nInterval = 0; //Do not use nInterval for daily data
                    
                    nPeriod_id      = date_IntervalToPeriodId[nYear - nIniYear][nMonth - 1][nDay - 1][nInterval];

                    // Days past the dispatched horizon are dropped.
                    if(nPeriod_id >= nMaxInterval_0)
                        continue;
                    
                    if(strCollection.equals("Lines")) {

                        //Max flow
                        if(strProperty.equals("Export Limit")) {

                            bHasMaxFlowData = true;

                            //Verify if object name exist for table data in database and add it to database
                            if (oData.getObjectID(strObjectName, TPDBProcessor.PAR_MAX_FLOW_P)==TPDBData.VALUE_NOT_FOUND) {
                                //TODO: Ask for nobjectType??
                                oData.addobjectInfo(strObjectName, TPDBProcessor.PAR_MAX_FLOW_P, "");
                            }
                            oData.adddata(strObjectName, TPDBProcessor.PAR_MAX_FLOW_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, dValue);
                        }
                        else if(strProperty.equals("Max Flow")) {

                            //Verify if object name exist for table data in database and add it to database
                            if (oData.getObjectID(strObjectName, TPDBProcessor.PAR_MAX_FLOW_P)==TPDBData.VALUE_NOT_FOUND) {
                                //TODO: Ask for nobjectType??
                                oData.addobjectInfo(strObjectName, TPDBProcessor.PAR_MAX_FLOW_P, "");
                            }
                            oData.adddata(strObjectName, TPDBProcessor.PAR_MAX_FLOW_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, dValue);
                        }

                        //Min flow
                        if(strProperty.equals("Import Limit")) {

                            //Verify if object name exist for table data in database and add it to database
                            if (oData.getObjectID(strObjectName, TPDBProcessor.PAR_MIN_FLOW_P)==TPDBData.VALUE_NOT_FOUND) {
                                //TODO: Ask for nobjectType??
                                oData.addobjectInfo(strObjectName, TPDBProcessor.PAR_MIN_FLOW_P, "");
                            }
                            oData.adddata(strObjectName, TPDBProcessor.PAR_MIN_FLOW_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, dValue);
                        }
                        else if(strProperty.equals("Min Flow")) {

                            //Verify if object name exist for table data in database and add it to database
                            if (oData.getObjectID(strObjectName, TPDBProcessor.PAR_MIN_FLOW_P)==TPDBData.VALUE_NOT_FOUND) {
                                //TODO: Ask for nobjectType??
                                oData.addobjectInfo(strObjectName, TPDBProcessor.PAR_MIN_FLOW_P, "");
                            }
                            oData.adddata(strObjectName, TPDBProcessor.PAR_MIN_FLOW_P, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, dValue);
                        }						
                    } 
                    nBlockCount++;   
                }
            } catch (SQLException e) {
                System.out.println("Error executing query 'get_data_1'. Error reading line " + (nBlockCount+1));
                System.out.println("Database: " + outputDatabasePath);
                System.out.println("SQL Exception: " + e.getMessage());
                return null;
            }
            finally {
                // The results database is closed here only when the daily branch runs.
                DeepEdit.CloseJDBCConnection(conn);
            }  
        }
        //Without flow limits in the database we read the files line_MaxRating, line_MinRating and line_units csv
        if(!bHasMaxFlowData && nBlockCount == 0) {
            ArrayList<ParameterData> oParamMaxFlow = readPLEXOSnamebandcolumFile(new File(inputPath + File.separator + "line_MaxRating.csv"), TPDBProcessor.PAR_MAX_FLOW_P);
            ArrayList<ParameterData> oParamMinFlow = readPLEXOSnamebandcolumFile(new File(inputPath + File.separator + "line_MinRating.csv"), TPDBProcessor.PAR_MIN_FLOW_P);
            ArrayList<ParameterData> oParamUnits = readPLEXOSnamebandcolumFile(new File(inputPath + File.separator + "line_units.csv"), TPDBProcessor.PAR_INSERVICE);
            addPLEXOSParameterData2TPDB(oParamMaxFlow, lperiod_id, oData);
            addPLEXOSParameterData2TPDB(oParamMinFlow, lperiod_id, oData);
            addPLEXOSParameterData2TPDB(oParamUnits, lperiod_id, oData);
        }

        return oData;
    }

    /**
     * Reads a name-band-in-colum PLEXOS csv file and returns its values as parameter data of the given property
     * 
     * @param nameBandinColumnFile
     * @param strProperty
     */
    public static ArrayList<ParameterData> readPLEXOSnamebandcolumFile(File nameBandinColumnFile, String strProperty) {

        ArrayList<ParameterData> oDataList = new ArrayList<ParameterData>();
        Pattern p = Pattern.compile(",");
        int nLine = 0;

        //check if nameBandinColumnFile file exist
        if (!nameBandinColumnFile.exists()) {
            // A missing file or a wrong header returns null, which the caller treats as no data.
            return null;
        }

        try {
            BufferedReader br = new BufferedReader(new FileReader(nameBandinColumnFile));
            // Check format in file header
            if(!br.readLine().contains("NAME,BAND,YEAR,MONTH,DAY,PERIOD,VALUE")) {
                System.out.println("File for property " + strProperty + " is not name-band-in-columns format: " + nameBandinColumnFile.getName() );
                return null;
            }

            String line;
            nLine = 2;
            while((line = br.readLine()) != null) {
                String token[] = p.split(line);
                // Rows with fewer than seven fields are reported and skipped. A number that fails
                // to parse stops reading, and the rows collected so far are returned.
                if(token.length > 6) {
                    String  strObjectName = token[0];
                    // BAND becomes a zero-based hydro sample and MONTH a zero-based Calendar
                    // month. PERIOD is used directly as the hour of day.
                    int		nBand		  = Integer.parseInt(token[1]) - 1; 
                    int     nYear         = Integer.parseInt(token[2]);
                    int     nMonth        = Integer.parseInt(token[3]) - 1;
                    int     nDay          = Integer.parseInt(token[4]);
                    int     nPeriod       = Integer.parseInt(token[5]);
                    double	dValue		  = Double.parseDouble(token[6]);

                    Calendar cDateFrom = Calendar.getInstance();
                    cDateFrom.set(nYear, nMonth, nDay, nPeriod, 0);

                    ParameterData  oData = new ParameterData(strProperty);
                    oData.setdValue(dValue);
                    oData.setcDateFrom(cDateFrom);
                    oData.setnHydro(nBand);
                    oData.setStrOwnerName(strObjectName);

                    oDataList.add(oData);
                }
                else {
                    System.out.println("Unrecognized format found in file " + nameBandinColumnFile.getName() + ". Fewer fields than expected in line " + nLine);
                }
                nLine++;
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(TPDBProcessor.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println(ex.getMessage());
            System.out.println("Check that the file exists in the selected folder. Values for Property '" + strProperty + "' were not stored in database");
        } catch (IOException ex) {
            Logger.getLogger(TPDBProcessor.class.getName()).log(Level.SEVERE, null, ex);
            System.out.println("Error parsing file: " + nameBandinColumnFile.getName());
            System.out.println("Exception message: " + ex.getMessage());
            System.out.println("Values for Property '" + strProperty + "' were not stored in database");
        } catch (NumberFormatException ex) {
            System.out.println("Parsing error while reading file " + nameBandinColumnFile.getName() + " line " + nLine);
            System.out.println("Exception details: " + ex.getMessage());
        }

        return oDataList;
    }

    /**
     * Save all objects, parameters and data previously read using TPDB format (storing exactly TPDB data structure)
     * It assumes all TPDB classes contain the correct data formatted for export. This method is ment to directly export
     * data to SQLITE or ACCESS
     * 
     * @param conn
     * @param oData
     * @throws SQLException
     */
    public static void SaveTPDBDatabase(Connection conn, TPDBData oData) throws SQLException {
        Statement s = conn.createStatement();
        String strSQL;
        
        //SimInfo table. This table was already created 
        strSQL = "INSERT INTO SimInfo VALUES (" + oData.SimInfo.SimulationID + ", "
                + oData.SimInfo.InitialYear + ", " 
                + oData.SimInfo.InitialMonth + ", " 
                + oData.SimInfo.InitialDay + ", "
                + oData.SimInfo.InitialHour + ", " 
                + oData.SimInfo.InitialBlock +", " 
                + oData.SimInfo.BlockNumber + ", " 
                + oData.SimInfo.HydroNumber + ", '" 
                + oData.SimInfo.SoftwareSource + "', '"
                + oData.SimInfo.SoftwareSource + "')";

        s.executeUpdate(strSQL);

        //objectInfo table. This table was already created 
        String insertTableSQL = "INSERT INTO objectInfo (idObject, objectName, resultName, description) VALUES (?,?,?,?)";

        PreparedStatement ps = conn.prepareStatement(insertTableSQL);

        // Each object is inserted with the id TPDBData assigned, which data rows refer to.
        for (int id : oData.objectInfo.keySet()){
            ps.setInt(1, id);
            ps.setString(2, oData.objectInfo.get(id).objectName.replaceAll("'","''"));
            ps.setString(3, oData.objectInfo.get(id).resultName);
            ps.setString(4, oData.objectInfo.get(id).description.replaceAll("'","''"));

            ps.addBatch();
        }
        ps.executeBatch();

        //hydroInfo table
        for (hydroInfo hydroInfo1 : oData.hydroInfo) {
            strSQL = "INSERT INTO hydroInfo VALUES (" + hydroInfo1.hydroID + ", '"
                    + String.valueOf(hydroInfo1.description).replace("'", "''") + "')";
            s.executeUpdate(strSQL);
        }

        //blockTime table
        Calendar c = Calendar.getInstance();
        c.set(oData.SimInfo.InitialYear, oData.SimInfo.InitialMonth - 1, oData.SimInfo.InitialDay, oData.SimInfo.InitialHour, 0);


        insertTableSQL = "INSERT INTO blockTime (BlockNumber, BlockName, Duration, Units, iniDate) VALUES (?,?,?,?,?)";

        ps = conn.prepareStatement(insertTableSQL);

        for (blockTime blockTime1 : oData.blockTime) {

            ps.setInt(1, blockTime1.BlockNumber);
            ps.setString(2, blockTime1.BlockName);
            ps.setDouble(3, blockTime1.duration);
            ps.setString(4, blockTime1.units);
            ps.setDate(5, new java.sql.Date(c.getTimeInMillis()));

            // Each block's start is the previous start plus its duration truncated to whole hours,
            // beginning at the SimInfo initial date. Example: durations 1, 1, 2 from 00:00 start
            // blocks at 00, 01 and 02, and the next at 04.
            c.add(Calendar.HOUR_OF_DAY, (int)blockTime1.duration);

            ps.addBatch();
        }

        ps.executeBatch();

        //dispatchInfo table
        insertTableSQL = "INSERT INTO dispatchInfo (idDesp, BlockNumber, hydroID, SimulationID) VALUES (?,?,?,?)";

        ps = conn.prepareStatement(insertTableSQL);

        for (int id : oData.dispatchInfo.keySet()){
            ps.setInt(1, oData.dispatchInfo.get(id).idDesp);
            ps.setInt(2, oData.dispatchInfo.get(id).BlockNumber);
            ps.setInt(3, oData.dispatchInfo.get(id).hydroID);
            ps.setInt(4, oData.dispatchInfo.get(id).SimulationID);

            ps.addBatch();
        }

        ps.executeBatch();

        //data table
        long startTime = System.currentTimeMillis();
        // Data rows go one statement each, keyed by dispatch id and object id.
        for (int id = 0; id < oData.data.size(); id++){
            strSQL = "INSERT INTO data VALUES (" + oData.data.get(id).idDesp + ", "  
                    + oData.data.get(id).idObject + ", "
                    + oData.data.get(id).dataValue +")";

            s.executeUpdate(strSQL);

            // After each 500000 records the statement and connection are reopened. The new
            // connection replaces conn only inside this method, so the caller's connection object
            // has already been closed.
            if(id % 500000 == 0 && id != 0) {
                //Reopen a connection every 500000 records
                s.close();
                
                boolean isAccess = false;
                // The JDBC URL is cut back to the file path that OpenJDBCConnection expects.
                // Access is recognised by ".mdb" in the URL, anything else is treated as SQLite.
                String sUrl = conn.getMetaData().getURL();
                if(sUrl.contains(".mdb")) {
                    isAccess = true;
                    if(sUrl.contains(".accdb")) {
                        sUrl = sUrl.substring(64); 
                    }
                    else {
                        sUrl = sUrl.substring(55);
                    }
                           
                }
                else {
                    sUrl = sUrl.replaceAll("jdbc:sqlite:", "");
                }
                
                DeepEdit.CloseJDBCConnection(conn);
                
                long elapsed = (System.currentTimeMillis() - startTime) / 1000;
                
                // Remaining time uses the average rate so far. Example: 500000 records in 250 s is
                // 2000 per second, so 1,500,000 records in all leave 500 s.
                double dTimeLeft = (oData.data.size() - id) / ((double)id / elapsed);
                System.out.println("   -Records stored so far " + id + " of " + oData.data.size() + ". Estimated time left: " + Math.round(dTimeLeft) + "[seg]");
                conn = DeepEdit.OpenJDBCConnection(sUrl, isAccess);
                s = conn.createStatement();
            }
        }
        
        // With auto-commit on, every insert is already committed.
        if (!conn.getAutoCommit()) {
            conn.commit();
        }
    }

    /**
     * Gives a TPDB database the tables of ./database/schema/TPDB_v3.3.sql it does not have yet (a
     * new SQLite or Access file has none). CREATE VIEW lines are Access SQL and are left out.
     */
    public static void createTPDBTables(Connection conn) throws SQLException {
        File schema = new File("." + File.separator + "database" + File.separator + "schema" + File.separator + "TPDB_v3.3.sql");
        java.util.List<String> lines;
        try {
            lines = java.nio.file.Files.readAllLines(schema.toPath());
        } catch (IOException e) {
            throw new SQLException("Cannot read the TPDB schema " + schema.getPath() + ": " + e.getMessage(), e);
        }
        ArrayList<String> lTables = new ArrayList<String>();
        ResultSet r = conn.getMetaData().getTables(null, null, null, new String[]{"TABLE"});
        while (r.next()) lTables.add(r.getString("TABLE_NAME").toLowerCase());
        r.close();
        Statement s = conn.createStatement();
        for (String line : lines) {
            String sql = line.trim();
            if (!sql.toUpperCase().startsWith("CREATE TABLE")) continue;
            if (sql.endsWith(";")) sql = sql.substring(0, sql.length() - 1);
            String strTable = sql.substring("CREATE TABLE".length()).trim().split("[\\s(]")[0];
            if (!lTables.contains(strTable.toLowerCase())) s.execute(sql);
        }
        s.close();
    }

    public static void clearAllTPDB(Connection conn) throws SQLException {

        // data rows reference objectInfo and dispatchInfo, and dispatchInfo references blockTime
        // and hydroInfo through the joins in the queries above. Children are deleted before their
        // parents.
        Statement s = conn.createStatement();
        s.executeUpdate("DELETE FROM data");
        s.executeUpdate("DELETE FROM objectinfo");
        s.executeUpdate("DELETE FROM dispatchInfo");
        s.executeUpdate("DELETE FROM hydroInfo");
        s.executeUpdate("DELETE FROM blockTime");
        s.executeUpdate("DELETE FROM SimInfo");
    }

    private static int getPLEXOSPeriod_id(ArrayList<plexosPeriodID> myList, int nYear, int nMonth, int nDay, int nInterval) {

        for (plexosPeriodID id : myList) {
            if(id.nYear == nYear && id.nMonth == nMonth && id.nDay == nDay && id.nInterval == nInterval)
                return id.nPeriod_id;
        }
        return TPDBData.VALUE_NOT_FOUND;
    }

    private static int getPLEXOSPeriod_id2(ArrayList<plexosPeriodID> myList, int nYear, int nMonth, int nDay, int nHour) {

        for (plexosPeriodID id : myList) {
            // A period covers hours from its start up to start plus duration, exclusive. Example:
            // start 8, duration 2 covers hours 8 and 9.
            if(id.nYear == nYear && id.nMonth == nMonth && id.nDay == nDay  && id.nHour <= nHour
                    && nHour < (id.nHour + id.nDuration))
                return id.nPeriod_id;
        }
        return TPDBData.VALUE_NOT_FOUND;
    }

    private static void addPLEXOSParameterData2TPDB(ArrayList<ParameterData> oPLEXOSParamaterData, ArrayList<plexosPeriodID> lperiod_id, TPDBData oData) {

        if(oPLEXOSParamaterData == null)
            return;

        for(ParameterData p : oPLEXOSParamaterData) {
            int nYear = p.getcDateFrom().get(Calendar.YEAR);
            int nMonth = p.getcDateFrom().get(Calendar.MONTH) + 1;
            int nDay = p.getcDateFrom().get(Calendar.DAY_OF_MONTH);	
            int nHour = p.getcDateFrom().get(Calendar.HOUR_OF_DAY);	

            // Values whose date and hour fall in no period are skipped. All values go to hydro
            // sample 0.
            int nPeriod_id = getPLEXOSPeriod_id2(lperiod_id, nYear, nMonth, nDay, nHour);
            
            if(nPeriod_id == TPDBData.VALUE_NOT_FOUND)
                continue;

            //Verify if object name exist for table data in database and add it to database
            if (oData.getObjectID(p.getStrOwnerName(), p.Name)==TPDBData.VALUE_NOT_FOUND) {
                //TODO: Ask for nobjectType??
                oData.addobjectInfo(p.getStrOwnerName(), p.Name, "");
            }

            oData.adddata(p.getStrOwnerName(), p.Name, TPDBProcessor.DETERMINISTIC_SAMPLE, nPeriod_id, p.getdValue());

        }
    }

    /**
     * Doubles single quotes so a value can sit inside a quoted SQL literal. Null stays null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private static String getNonTruncatedName(ArrayList<String> lLineNames, String refObject) {

        for (String s : lLineNames) {

            if(s.length() > refObject.length()) {
                if(s.substring(0, refObject.length()).equals(refObject)) {
                    return s;
                }
            }
            else {
                if(s.equals(refObject)) {
                    return s;
                }
            }
        }

        return null;

    }

    /**
     * Returns one entry per objectInfo row with this result name, in database order.
     */
    public static ArrayList<String> getObjectNameInTPDBDatabase(String TPDBparameterName, Connection conTADB) throws SQLException {
        ArrayList<String> lObject = new ArrayList<String>();
        String strSQLQuery = "SELECT * FROM objectInfo WHERE resultName = ?";

        PreparedStatement s = conTADB.prepareStatement(strSQLQuery);
        s.setString(1, TPDBparameterName);
        ResultSet r = s.executeQuery();

        while(r.next()){
            lObject.add(r.getString("objectName"));
        }

        return lObject;

    }

    /**
     * @param TPDBparameterName Name of the parameter in the TADB
     * @param strStoreQuery Query to be applied
     * @param conTADB database connection
     * @param DeepEditParameterName The name of the parameter in the RAW DB
     * @param DeepEditParameterClass The class of the parameter in the RAW DB
     * @throws java.sql.SQLException
     */
    public static ArrayList<ParameterData> executeTPDBQuery(String TPDBparameterName, String strStoreQuery, Connection conTADB, String DeepEditParameterName, String DeepEditParameterClass) throws SQLException {

        // The two five-argument overloads differ only in parameter order. Passing the Connection
        // first selects the one that takes a ready WHERE clause.
        String strWhereClause = "resultName='" + escapeLiteral(TPDBparameterName) + "'";
        ArrayList<ParameterData> lData; 

        lData = executeTPDBQuery(conTADB, strStoreQuery, strWhereClause, DeepEditParameterName, DeepEditParameterClass);

        return lData;

    }

    /**
     * @param TPDBparameterName Name of the parameter in the TADB
     * @param strObjectName Object reference
     * @param DeepEditParameterName The name of the parameter in the RAW DB
     * @param DeepEditParameterClass The class of the parameter in the RAW DB
     * @throws java.sql.SQLException
     */
    public static ArrayList<ParameterData> executeTPDBQuery(Connection conTADB, String strStoreQuery, String TPDBparameterName, String strObjectName, String DeepEditParameterName, String DeepEditParameterClass) throws SQLException {

        String strWhereClause = "resultName='" + escapeLiteral(TPDBparameterName) + "' AND objectName='" + escapeLiteral(strObjectName) + "'";
        ArrayList<ParameterData> lData; 

        lData = executeTPDBQuery(conTADB, strStoreQuery, strWhereClause, DeepEditParameterName, DeepEditParameterClass); 

        return lData;
    }

    /**
     * @param conTADB database connection
     * @param strStoreQuery Query to be applied
     * @param strWhereClause for table objectInfo
     * @param DeepEditParameterName The name of the parameter in the RAW DB
     * @param DeepEditParameterClass The class of the parameter in the RAW DB
     * @throws java.sql.SQLException
     */
    public static ArrayList<ParameterData> executeTPDBQuery(Connection conTADB, String strStoreQuery, String strWhereClause, String DeepEditParameterName, String DeepEditParameterClass) throws SQLException {

        ArrayList<ParameterData> lData = new ArrayList<ParameterData>();
        ParameterData pData;

        // The stored query must not end in its own WHERE, because this one is appended. The '*'
        // wildcard is the Access form of LIKE.
        String strSQLQuery = strStoreQuery + " WHERE ((" + strWhereClause + ") AND (((objectInfo.objectName) Not Like 'FALLA_*')))";

        // A null or closed connection yields an empty list instead of an exception.
        if(conTADB == null)
            return lData;

        if(conTADB.isClosed()) 
            return lData;

        Statement s = conTADB.createStatement();
        ResultSet r = s.executeQuery(strSQLQuery);

        while(r.next()) {

            pData = new ParameterData(DeepEditParameterName);

            // The query must return objectName, dataValue, nBlockID and nHydroID, as
            // qryALLVALUES_TPDB aliases them.
            pData.setStrOwnerName(r.getObject("objectName").toString());
            pData.setdValue(r.getDouble("dataValue"));
            pData.setnBlock(r.getInt("nBlockID"));
            pData.setnHydro(r.getInt("nHydroID"));

            pData.seteType(DE_GeneralEnums.databaseDataType.DoubleValue);
            pData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);

            if(DeepEditParameterClass != null) {
                pData.setClassName(DeepEditParameterClass);
            }

            lData.add(pData);

        }

        r.close();
        s.close();

        return lData;
    }

    /**
     * @param conTADB database connection
     * @param strStoreQuery Query to be applied
     * @param strParameterName Name of the parameter in the TADB
     * @param strWhereClause for table objectInfo
     * @param nBlock
     * @param nHydro
     * @param DeepEditParameterName The name of the parameter in the RAW DB
     * @param DeepEditParameterClass The class of the parameter in the RAW DB
     * @throws java.sql.SQLException
     */
    public static ArrayList<ParameterData> executeTPDBQuery(Connection conTADB, String strStoreQuery, String strParameterName, String strWhereClause, int nBlock, int nHydro, String DeepEditParameterName, String DeepEditParameterClass) throws SQLException {

        // Columns here are unqualified. The block and hydro names must not be ambiguous in the
        // stored query.
        strWhereClause = strWhereClause + " AND resultName='" + escapeLiteral(strParameterName) + "' AND blockNumber=" + nBlock + " AND hydroID=" + nHydro;
        ArrayList<ParameterData> lData = executeTPDBQuery(conTADB, strStoreQuery, strWhereClause, DeepEditParameterName, DeepEditParameterClass);

        return lData;
    }

    /**
     * @param conTADB database connection
     * @param strStoreQuery Query to be applied
     * @param strParameterName Name of the parameter in the TADB
     * @param nBlock
     * @param nHydro
     * @param DeepEditParameterName The name of the parameter in the RAW DB
     * @param DeepEditParameterClass The class of the parameter in the RAW DB
     * @throws java.sql.SQLException
     */
    public static ArrayList<ParameterData> executeTPDBQuery(Connection conTADB, String strStoreQuery, String strParameterName, int nBlock, int nHydro, String DeepEditParameterName, String DeepEditParameterClass) throws SQLException {

        // The block and hydro columns are qualified by table, matching the joins in
        // qryALLVALUES_TPDB.
        String strWhereClause = "resultName='" + escapeLiteral(strParameterName) +

                "' AND blockTime.blockNumber=" + nBlock +
                " AND hydroInfo.hydroID=" + nHydro;

        ArrayList<ParameterData> lData = executeTPDBQuery(conTADB, strStoreQuery, strWhereClause, DeepEditParameterName, DeepEditParameterClass);

        return lData;

    }

    /**
     * @param conTADB database connection
     * @param strStoreQuery Query to be applied
     * @param strParameterName Name of the parameter in the TADB
     * @param nBlock
     * @param DeepEditParameterName The name of the parameter in the RAW DB
     * @param DeepEditParameterClass The class of the parameter in the RAW DB
     * @throws java.sql.SQLException
     */
    public static ArrayList<ParameterData> executeTPDBQuery(Connection conTADB, String strStoreQuery, String strParameterName, int nBlock, String DeepEditParameterName, String DeepEditParameterClass) throws SQLException {

        String strWhereClause = "resultName='" + escapeLiteral(strParameterName) + "' AND blockTime.blockNumber=" + nBlock;

        ArrayList<ParameterData> lData = executeTPDBQuery(conTADB, strStoreQuery, strWhereClause, DeepEditParameterName, DeepEditParameterClass);

        return lData;

    }
    
    /**
     * Runs a prepared query whose parameters are the result name, the block and the hydro sample.
     *
     * @param ps Prepared query
     * @param strResultName Name of the parameter in the TADB
     * @param nBlock
     * @param nHydro
     * @param DeepEditParameterName The name of the parameter in the RAW DB
     * @param DeepEditParameterClass The class of the parameter in the RAW DB
     * @throws java.sql.SQLException
     */
    public static ArrayList<ParameterData> executeTPDBQuery(

            PreparedStatement ps, String strResultName, int nBlock, int nHydro, String DeepEditParameterName, String DeepEditParameterClass

            ) throws SQLException {

        ArrayList<ParameterData> lData = new ArrayList<ParameterData>();
        ParameterData pData;

        // The prepared query must take result name, block and hydro as parameters one to three and
        // return object name and value as columns one and two. Block and hydro come from the
        // arguments, not from the result. The statement stays open for the caller to reuse.
        ps.setString(1, strResultName);
        ps.setInt(2, nBlock);
        ps.setInt(3, nHydro);

        ResultSet r = ps.executeQuery();

        while(r.next()) {

            pData = new ParameterData(DeepEditParameterName);

            pData.setStrOwnerName(r.getObject(1).toString());
            pData.setdValue(r.getDouble(2));
            pData.setnBlock(nBlock); 
            pData.setnHydro(nHydro); 

            pData.seteType(DE_GeneralEnums.databaseDataType.DoubleValue);
            pData.seteGroup(DE_GeneralEnums.parameterGroup.Operation);

            if(DeepEditParameterClass != null) {
                pData.setClassName(DeepEditParameterClass);
            }

            lData.add(pData);

        }

        return lData;
    }
    
    @Override
    public void run() {
        // Runs the full import with the values given to the constructor, so it can be started on
        // its own thread.
        dispatchFileDataToDatabase(strDBConnection, strPLPInputFolder, strPLPOutputFolder, nSelectedCase);
    }
}
