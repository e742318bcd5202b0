/*
 * Runs an urban traffic activity and emissions model in a single pass, driven entirely from the
 * constructor. It reads the year range from OPTIONS and takes the schematic's centroid components
 * as zones. It then loads per-zone explanatory variables, activity coefficients, emission factors
 * and fleet composition shares from database tables. From these it computes activity per
 * subcategory, sums that into four categories, and derives emissions per category and pollutant.
 * Results go to three text files and, for two named zones, to the ACTURBANO and EMIURBANO tables.
 * All methods share state through the array fields and must run in the constructor's order,
 * because array sizes depend on the year range and zone count set by earlier steps.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Implementa el Modelo Urbano del PIET
 *
 */
public final class PIETUrbano {
    
   
    private PietSchematic sch;
    
    /**
     * Every query and update in the class goes through this connection; it is used but never
     * closed here.
     */
    private Connection dBConn;
        
    private DeepEdit applet=null;    
    
    // Parámetros de Entrada
    
    // Temporales / Espaciales
    public int ano_ini = 2002;
    public int ano_base = 2001;
    /**
     * The year range is inclusive and is the year axis of every array, so each has
     * ano_fin-ano_ini+1 slots and year y sits at index y-ano_ini; with 2002..2012 there are 11
     * slots and 2005 is index 3. If ano_fin is below ano_ini, init fails with a negative array
     * size.
     */
    public int ano_fin = 2012;
    /**
     * Set by init to the highest subcat number found in FAU; subcategory n is stored at index n-1.
     */
    public int numcat = 0;
    /**
     * Zone index i is the position of a centroid in the schematic's component order, and every
     * per-zone array uses that index.
     */
    public int numzones = 0;
    public tdb_centroid[] mycentroids;
    
    // Factores de Actividad
    private double[][][] FAU = null;
    
    // Variables Explicativas
    private double[][][]  Data = null;
    
    // Niveles de Activity Intermedios
    private double[][][]  Activity = null;
    /**
     * Activity summed into four categories per zone and year, then scaled by Act_A_Factor.
     */
    private double[][][]  ActivityA = null;
    /**
     * Indexed [zone][Modo-1]; init fills it with 1 so zones without an ACTURBANOFAC row keep their
     * category sums unchanged.
     */
    private double[][] Act_A_Factor = null;
    
    // Factores de Emisión y de Composición
    private double[][][]  DataEmi = null;
    /**
     * DataEmi is [zone][pollutant][18 subcategories] with no year axis, while DataCom is
     * [zone][year][18 subcategories] and holds shares that calcEmi divides by 100.
     */
    private double[][][]  DataCom = null;
    
    
    // Resultados
    private double[][][][]  Emi = null;
    /**
     * Emi is [zone][year][category][pollutant], and only the first five Cont entries reach it, so
     * the sixth code is loaded into DataEmi but never used in results. The order of Cont sets the
     * pollutant index used by DataEmi.
     */
    public String[] Cont = null;
    /**
     * The order of VE is the third axis of Data, the second axis of FAU and the index into the fac
     * divisors in calcActivity.
     */
    public String[] VE = null;
        
    /**
     * The path is relative to the working directory, and FileOutputStream does not create missing
     * directories, so the folder must already exist.
     */
    String pietWorkPath="./PIETFiles/Resultados";
    
    /**
     * Holds the stream of the file most recently opened by openPWFile; each writer method must
     * call closeActFOS before the next file is opened, or the earlier stream is lost unclosed.
     */
    FileOutputStream ActFOS;
    
    /** Creates new PIETUrbano */
    PIETUrbano(PietSchematic psch, Connection pdBConn, DeepEdit depApp) {
        int ix=0;
        this.sch = psch;
        this.dBConn = pdBConn;
        this.applet = depApp;
        
        System.out.println("--------------------------------------------");
        System.out.println("INICIO: Modelo Urbano");
        System.out.println("--------------------------------------------");
        
        // The whole pipeline sits in one try block, so an exception from any stage skips all later
        // stages, is shown to the user, and the constructor returns with partly filled fields; the
        // closing banner prints only on full success.
        try{
            
            System.out.print("Leyendo Datos... ");
            
            // getOptions must run first, because init sizes its arrays from the year range, and
            // init must precede getData and getEmi, which need mycentroids, Cont and VE for zone
            // and name lookups.
            getOptions();
            
            init();
            
            getData();
            
            getEmi();
            
            System.out.println("OK !");
            
            // Calculo de Actividades
            System.out.print("Calculando Niveles de Actividad... ");
            calcActivity();
            System.out.println("OK !");
            
            System.out.print("Guardando Resultados de Actividad... ");
            // The subcategory file is written from Activity before calcActivityA aggregates it;
            // calcEmi then needs ActivityA, so this order cannot be swapped.
            writeFileActivity();
            calcActivityA();
            writeFileActivityA();
            System.out.println("OK !");
            
           // Calculo de Emisiones
            System.out.print("Calculando Niveles de Emisiones... ");
            calcEmi();
            System.out.println("OK !");
                        
            System.out.print("Guardando Resultados de Emisiones... ");
            writeFileEmi();
            System.out.println("OK !");
            
        }
        catch(Exception e){
            System.out.println("Problema en Rutina" + e);
            DeepEditFrame.MyPietEditFrame.showError(e);
            return;
        }
        
        
        System.out.println("--------------------------------------------");
        System.out.println("FIN: Modelo Urbano");
        System.out.println("--------------------------------------------");
        
    }
    
    /**
     * Each row overwrites the three years, so with several rows the last one wins, and an empty
     * table keeps the field defaults. A non-positive year throws before the statement is closed.
     */
    public void getOptions() throws Exception {
        
        int regcount=0;
        double value=0;
        Statement sData=dBConn.createStatement();
        ResultSet rData=sData.executeQuery("SELECT * FROM OPTIONS");
        while(rData.next()) {
            regcount++;
            this.ano_base = rData.getInt("ano_base");
            this.ano_ini = rData.getInt("ano_ini");
            this.ano_fin = rData.getInt("ano_fin");
            
            if(this.ano_base<=0 || this.ano_ini<=0 || this.ano_fin<=0)
                throw new PIETException(" Dato erroneo o no encontrado en OPTIONS, PIETDB");
            
        }
        sData.close();
    }      
    
    
    public void init() throws Exception{
        
        int count=0;
        int auxi1=0, auxi2=0;
        double value=0;
        
        String auxs1="", auxs2="";
        
        comp TempComponent;
        
        // Cont and VE are only created here, so contnum and VEnum can be used only after init has
        // run.
        Cont = new String[6];
        Cont[0] = "co";
        Cont[1] = "hc";
        Cont[2] = "mp";
        Cont[3] = "nox";
        Cont[4] = "sox";
        Cont[5] = "CC";
        
        VE = new String[5];
        VE[0] = "ingr_viv";
        VE[1] = "km";
        VE[2] = "pib";
        VE[3] = "pob";
        VE[4] = "sup";
        
        // Count number of Zones
        numzones=0;
        // The first pass only counts centroids to size mycentroids; the second pass fills it in
        // the same order.
        for (int ix = 0; ix < sch.Components.size(); ix++) {
            // Extract Component
            TempComponent = (comp)sch.Components.elementAt(ix);
            
            // Test for Specific Type
            if (TempComponent instanceof tdb_centroid){
                numzones++;
            }
        }
        
        // Create Data Arrays
        mycentroids = new tdb_centroid[numzones];
        
        
        count = 0;
        
        // Names are uppercased in place on the schematic's own components, and zonenum later
        // compares exactly, so zona values in every input table must be uppercase to match.
        for (int ix = 0; ix < sch.Components.size(); ix++) {
            
            // Extract Component
            TempComponent = (comp)sch.Components.elementAt(ix);
            
            // Test for Specific Type
            if (TempComponent instanceof tdb_centroid){
                
                // Uppercase to avoid problems
                TempComponent.setName(TempComponent.getName().toUpperCase());
                
                // Relate Arrays
                mycentroids[count] = (tdb_centroid)TempComponent;
                count++;
            }
        }
        
        // This first FAU query only finds the largest subcat number. Gaps in the numbering leave
        // all-zero rows, and an empty table leaves numcat at 0.
        Statement sFAU=dBConn.createStatement();
        ResultSet rFAU=sFAU.executeQuery("SELECT * FROM FAU order by subcat");
        numcat = 0;
        
        while(rFAU.next()) {
            
            auxi2 = rFAU.getInt("subcat");
            
            numcat = Math.max(numcat, auxi2);
            
        }
        
        // Indexed [subcategory][explanatory variable][0 = coef, 1 = pot].
        FAU = new double[numcat][5][2];
        for(int i=0;i<numcat;i++){
            for(int j=0;j<5;j++){
                for(int k=0;k<2;k++){
                    FAU[i][j][k] = 0;
                }
            }
        }
        
        // A second pass fills coefficients, mapping var_exp through VEnum; a duplicate subcat and
        // var_exp pair keeps the last row. A var_exp name not in VE gives -1, and the write throws
        // an index exception.
        rFAU = sFAU.executeQuery("SELECT * FROM FAU order by subcat,var_exp");
        int nnumcat;
        nnumcat = 0;
        count=0;
        while(rFAU.next()) {
            nnumcat = rFAU.getInt("subcat")-1;
            count = VEnum(rFAU.getString("var_exp"));
            
            FAU[nnumcat][count][0] = rFAU.getDouble("coef");
            FAU[nnumcat][count][1] = rFAU.getDouble("pot");
        }
        sFAU.close();
        
        // A zero slot is read by calcActivity as a missing variable, so zones or years without
        // input rows contribute no term.
        Data = new double[numzones][ano_fin-ano_ini+1][5];
        for(int i=0; i<numzones;i++){
            for(int j=0; j<ano_fin-ano_ini+1;j++){
                for(int k=0; k<5;k++){
                    Data[i][j][k] = 0;
                }
            }
        }
        
        Act_A_Factor = new double[numzones][4];
        for(int i=0;i<numzones;i++){
            for (int m = 0; m < 4; m++){
                Act_A_Factor[i][m] = 1;
            }
        }
        
    }
    
    
    /**
     * Each input table fills one variable slot of Data. Rows whose year is outside
     * ano_ini..ano_fin or whose zona matches no centroid are skipped.
     */
    public void getData() throws Exception {
        
        int regcount=0;
        String region="";
        String zona="";
        double value=0;
        
        // Obtenemos Datos de Entrada: IPV
        Statement sData=dBConn.createStatement();
        ResultSet rData=sData.executeQuery("SELECT * FROM IPV ORDER BY ano");
        while(rData.next()) {
            int ano = rData.getInt("ano");
            zona = rData.getString("zona");
            value = rData.getDouble("IPV");
            if (ano<ano_ini || ano>ano_fin) continue;
            int auxi = zonenum(zona);
            if (auxi == -1) continue;
            Data[auxi][ano - ano_ini][0] = value;
        }
        
        // Obtenemos Datos de Entrada: Km recorridos por Vehiculos de Carga
        rData=sData.executeQuery("SELECT * FROM CAM ORDER BY ano");
        while(rData.next()) {
            int ano = rData.getInt("ano");
            zona = rData.getString("zona");
            value = rData.getDouble("CAM");
            if (ano<ano_ini || ano>ano_fin) continue;
            int auxi = zonenum(zona);
            if (auxi == -1) continue;
            Data[auxi][ano - ano_ini][1] = value;
        }
        
        // Obtenemos Datos de Entrada: PIB
        rData=sData.executeQuery("SELECT * FROM PIB ORDER BY ano");
        while(rData.next()) {
            int ano = rData.getInt("ano");
            region = rData.getString("zona");
            value = rData.getDouble("PIB");
            if (ano<ano_ini || ano>ano_fin) continue;
            for(int i=0;i<numzones;i++){
                 tdb_centroid Tempcentroid = mycentroids[i];
                 if(Tempcentroid.region.equals(region)){
                    Data[i][ano-ano_ini][2] = value;
                 }
            }
        }
        
        // Obtenemos Datos de Entrada: Población
        rData=sData.executeQuery("SELECT * FROM POB ORDER BY ano");
        while(rData.next()) {
            int ano = rData.getInt("ano");
            zona = rData.getString("zona");
            value = rData.getDouble("POB");
            if (ano<ano_ini || ano>ano_fin) continue;
            int auxi = zonenum(zona);
            if (auxi == -1) continue;
            Data[auxi][ano - ano_ini][3] = value;
        }
        
        sData=dBConn.createStatement();
        // Surface area has no year axis here; each row's value is written into every year slot of
        // its zone. Since rows come ordered by ano, the row with the latest year ends up in all
        // slots.
        rData=sData.executeQuery("SELECT * FROM ZONA ORDER BY ano");
        while(rData.next()) {
            int ano = rData.getInt("ano");
            zona = rData.getString("zona");
            value = rData.getDouble("superficie");
            for(int i=0;i<(ano_fin-ano_ini+1);i++){
                int auxi = zonenum(zona);
                if (auxi != -1) Data[auxi][i][4] = value;
            }
        }
        
        sData=dBConn.createStatement();
        // Modo 1..4 selects column Modo-1 of Act_A_Factor, and with ORDER BY Id a later Id
        // overwrites an earlier one for the same zone and mode. A Modo outside 1..4 throws.
        rData=sData.executeQuery("SELECT * FROM ACTURBANOFAC ORDER BY Id");
        while(rData.next()) {
            zona = rData.getString("zona");
            int modo  = rData.getInt("Modo");
            value = rData.getDouble("Factor");
            for(int i=0;i<(ano_fin-ano_ini+1);i++){
                int auxi = zonenum(zona);
                if (auxi != -1) Act_A_Factor[auxi][modo-1] = value;
            }
        }
        
        sData.close();
    }
    
    
    /**
     * For each zone, year and subcategory k, activity is face[k] times the sum over variables of
     * coef*(value/fac[ve])^pot. For example, with pob = 10818968, fac[3] = 5409484, coef 0.5 and
     * pot 0.5, the ratio is 2 and the term is 0.5*1.414 ≈ 0.707, then multiplied by face[k].
     */
    public void calcActivity() throws Exception {
        
        int regcount=0;
        String region="";
        String zona="";
        double value=0;
        
        Activity = new double[numzones][ano_fin-ano_ini+1][numcat];
        
        // face has 17 entries, so numcat must not exceed 17 or the loop below indexes past it.
        double[] fac = new double[5], face = new double[17];
        
        // Factores estandarizados
        fac[0] = 690507.7851498683;
        fac[1] = 12378;
        fac[2] = 15804529.4256;
        fac[3] = 5409484;
        fac[4] = 67602;
        
        // Apertura en 17 subcategorías COAMB
        face[0] = 1098333682;
        face[1] = 1098333682;
        face[2] = 1098333682;
        face[3] = 1098333682;
        face[4] = 572925950;
        face[5] = 395031000;
        face[6] = 339434000;
        face[7] = 240920000;
        face[8] = 238956000;
        face[9] = 200095407;
        face[10] = 2239197000d;
        face[11] = 248674000;
        face[12] = 7644743252d;
        face[13] = 2193769880d;
        face[14] = 118087000;
        face[15] = 3253576616d;
        face[16] = 1122572810;
        
        for(int i=0;i<numzones;i++){
            for(int j=0;j<ano_fin-ano_ini+1;j++){
                for(int k=0;k<numcat;k++){
                    Activity[i][j][k] = 0.0;
                    for(int ve=0;ve<5;ve++){
                        // Skipping zero values keeps a missing variable from adding a term, since
                        // Math.pow(0, p) would give 0, 1 or Infinity depending on the sign of p.
                        if(Data[i][j][ve]!=0){
                            Activity[i][j][k] = Activity[i][j][k] + FAU[k][ve][0]*Math.pow((Data[i][j][ve])/fac[ve],FAU[k][ve][1]);
                        }
                    }
                    Activity[i][j][k] = Activity[i][j][k] * face[k];
                }
            }
        }
        
    }
    
    /**
     * Sums subcategories into four categories: category 1 takes indices 5..11, category 2 indices
     * 0..4, category 3 indices 12..14 and category 4 indices 15..16. Each sum is then multiplied
     * by the zone's Act_A_Factor for that mode. This requires numcat of at least 17. New Java
     * arrays start at zero, so the += sums need no reset.
     */
    public void calcActivityA() throws Exception {
        
        ActivityA = new double[numzones][ano_fin-ano_ini+1][4];
        
        for(int i=0;i<numzones;i++){
            for(int j=0;j<ano_fin-ano_ini+1;j++){  
                for(int l=5;l<12;l++)
                    ActivityA[i][j][0] += Activity[i][j][l];
                
                for (int l = 0; l < 5; l++)
                    ActivityA[i][j][1] += Activity[i][j][l];
                
                
                for(int l=12;l<15;l++)
                    ActivityA[i][j][2] += Activity[i][j][l];
                
                
                for(int l=15;l<17;l++)
                    ActivityA[i][j][3] += Activity[i][j][l];
                                
                ActivityA[i][j][0] *= Act_A_Factor[i][0];
                ActivityA[i][j][1] *= Act_A_Factor[i][1];
                ActivityA[i][j][2] *= Act_A_Factor[i][2];
                ActivityA[i][j][3] *= Act_A_Factor[i][3];
                
            }
        }
    }
    
    
    /**
     * The 18 subcategory columns are split across four tables for factors (FE_*) and four for
     * composition (COMP_*). The split is 9 for TP, 4 for CARGA, 3 for VLP and 2 for VLC. Columns
     * are named by absolute subcategory number, so sub_10 lands at index 9. Factors are keyed by
     * zone and pollutant code; composition is keyed by zone and year.
     */
    public void getEmi() throws Exception {
        
        int regcount=0;
        String region="";
        String zona="";
        String co="";
        double value=0;
        
        DataEmi = new double[numzones][6][18];
        for(int i=0;i<numzones;i++){
            for(int k=0;k<6;k++){
                for(int l=0;l<18;l++){
                    DataEmi[i][k][l] = 0;
                }
            }
        }
        
        DataCom = new double[numzones][ano_fin-ano_ini+1][18];
        for(int i=0;i<numzones;i++){
            for(int j=0;j<ano_fin-ano_ini+1;j++){
                for(int l=0;l<18;l++){
                    DataCom[i][j][l] = 0;
                }
            }
        }
        
        Statement sData = dBConn.createStatement();
        
        ResultSet rData = sData.executeQuery("SELECT * FROM FE_TP");
        while(rData.next()) {
            regcount++;
            
            co = rData.getString("co");
            zona = rData.getString("zona");
            int auxi = zonenum(zona);
            if(auxi<0) continue;
            for(int i=0; i<9;i++){
                // The co column selects the pollutant row through contnum; a code not among the
                // six returns -1, and this write then throws, which the constructor's catch
                // reports.
                DataEmi[auxi][contnum(co)][i] = rData.getDouble("sub_"+(i+1));
            }
        }
        
        rData = sData.executeQuery("SELECT * FROM FE_CARGA");
        while(rData.next()) {
            regcount++;
            
            co = rData.getString("co");
            zona = rData.getString("zona");
            int auxi = zonenum(zona);
            if(auxi<0) continue;
            for(int i=9;i<13;i++){
                DataEmi[auxi][contnum(co)][i] = rData.getDouble("sub_"+(i+1));
            }
        }
        
        rData = sData.executeQuery("SELECT * FROM FE_VLP");
        while(rData.next()) {
            regcount++;
            
            co = rData.getString("co");
            zona = rData.getString("zona");
            int auxi = zonenum(zona);
            if(auxi<0) continue;
            for(int i=13;i<16;i++){
                DataEmi[auxi][contnum(co)][i] = rData.getDouble("sub_"+(i+1));
            }
        }
        
        rData = sData.executeQuery("SELECT * FROM FE_VLC");
        while(rData.next()) {
            regcount++;
            
            co = rData.getString("co");
            zona = rData.getString("zona");
            int auxi = zonenum(zona);
            if(auxi<0) continue;
            for(int i=16;i<18;i++){
                DataEmi[auxi][contnum(co)][i] = rData.getDouble("sub_"+(i+1));
            }
        }
        
        // TP
        sData = dBConn.createStatement();
        // Composition rows for years outside ano_ini..ano_fin or for unknown zones are skipped, so
        // those slots stay zero and yield zero emissions.
        rData = sData.executeQuery("SELECT * FROM COMP_TP");
        while(rData.next()) {
            regcount++;
            
            int ano = rData.getInt("ano");
            zona = rData.getString("zona");
            int auxi = zonenum(zona);
            if(auxi<0 || ano>ano_fin || ano<ano_ini) continue;
            for(int i=0; i<9;i++){
                DataCom[auxi][ano-ano_ini][i] = rData.getDouble("sub_"+(i+1));
            }
        }
        
        // Carga
        rData = sData.executeQuery("SELECT * FROM COMP_CARGA");
        while(rData.next()) {
            regcount++;
            
            int ano = rData.getInt("ano");
            zona = rData.getString("zona");
            int auxi = zonenum(zona);
            if(auxi<0 || ano>ano_fin || ano<ano_ini) continue;
            for(int i=9; i<13;i++){
                DataCom[auxi][ano-ano_ini][i] = rData.getDouble("sub_"+(i+1));
            }
        }
        
        // VLP
        rData = sData.executeQuery("SELECT * FROM COMP_VLP");
        while(rData.next()) {
            regcount++;
            
            int ano = rData.getInt("ano");
            zona = rData.getString("zona");
            int auxi = zonenum(zona);
            if(auxi<0 || ano>ano_fin || ano<ano_ini) continue;
            for(int i=13; i<16;i++){
                DataCom[auxi][ano-ano_ini][i] = rData.getDouble("sub_"+(i+1));
            }
        }
        
        // VLC
        rData = sData.executeQuery("SELECT * FROM COMP_VLC");
        while(rData.next()) {
            regcount++;
            
            int ano = rData.getInt("ano");
            zona = rData.getString("zona");
            int auxi = zonenum(zona);
            if(auxi<0 || ano>ano_fin || ano<ano_ini) continue;
            for(int i=16; i<18;i++){
                DataCom[auxi][ano-ano_ini][i] = rData.getDouble("sub_"+(i+1));
            }
        }
        
        sData.close();
        
    }
    
    /**
     * For each zone, year and pollutant, the factor times composition share / 100 is summed over
     * the category's subcategory group, then scaled by that category's activity / 1,000,000. For
     * example, factor 2.0 with share 50 gives 1.0; with ActivityA 3,000,000 the result is 3.0.
     * Only pollutant indices 0..4 are computed.
     */
    public void calcEmi() throws Exception {
        
        Emi = new double[numzones][ano_fin-ano_ini+1][4][5];
        
        for(int i=0;i<numzones;i++){
            for(int j=0;j<ano_fin-ano_ini+1;j++){
                for(int k=0; k<5; k++){
                    for(int l=0;l<4;l++){
                        Emi[i][j][l][k] = 0;
                    }
                }
            }
        }
        
        for(int i=0;i<numzones;i++){
            for(int j=0;j<ano_fin-ano_ini+1;j++){
                for(int k=0;k<5;k++){
                    
                    // Emisiones TP
                    for(int l=0;l<9;l++){
                        Emi[i][j][0][k] += DataEmi[i][k][l]*DataCom[i][j][l]/100;
                    }
                    // Emi Carga
                    for(int l=9;l<13;l++){
                        Emi[i][j][1][k] += DataEmi[i][k][l]*DataCom[i][j][l]/100;
                    }
                    // Emi VLP
                    for(int l=13;l<16;l++){
                        Emi[i][j][2][k] += DataEmi[i][k][l]*DataCom[i][j][l]/100;
                    }
                    // Emi VLC
                    for(int l=16;l<18;l++){
                        Emi[i][j][3][k] += DataEmi[i][k][l]*DataCom[i][j][l]/100;
                    }
                  
                    // Scaling happens after the group sum, so it multiplies the whole weighted
                    // factor once per category.
                    Emi[i][j][0][k] *=ActivityA[i][j][0]/1000000;
                    Emi[i][j][1][k] *=ActivityA[i][j][1]/1000000;
                    Emi[i][j][2][k] *=ActivityA[i][j][2]/1000000;
                    Emi[i][j][3][k] *=ActivityA[i][j][3]/1000000;
                    
                }
            }
        }
        
    }
    
    /**
     * Linear search with exact, case-sensitive equals against the uppercased centroid names. With
     * duplicate names the first zone wins, and an unmatched name returns -1, which callers use to
     * skip rows.
     */
    public int zonenum(String cname){
        for(int i=0;i<numzones;i++){
            tdb_centroid Tempcentroid = mycentroids[i];
            if(Tempcentroid.getName().equals(cname)){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Maps a pollutant code to its Cont index, or -1; it must run after init has built Cont.
     */
    public int contnum(String cname){
        for(int i=0;i<6;i++){
            if(Cont[i].equals(cname)){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Maps an explanatory variable name to its VE index, or -1; FAU loading uses it directly as an
     * array index.
     */
    public int VEnum(String cname){
        for(int i=0 ; i<5 ; i++){
            if(VE[i].equals(cname)){
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Writes one line per zone, year and subcategory, numbering subcategories from 1. The writer
     * is flushed before the underlying stream is closed, so buffered text reaches the file.
     */
    public void writeFileActivity() throws Exception {
        String auxs1="", auxs2="";
        
        PrintWriter myPWriter = openPWFile("UrbanoActivity.txt");
        
        myPWriter.println("----------------------------------");
        myPWriter.println("# Resultados del Modelo Urbano");
        myPWriter.println("----------------------------------");
        myPWriter.println(StringUtil.strformat("Zona",15)+" "+StringUtil.strformat("Región",5)+"  Año  "+"  Subcategoría  "+" Actividad [Veh-km/año]");
        myPWriter.println("-----------------------------------------------------------------------------------------------");
        
        for(int i=0; i<numzones; i++){
            auxs1 = StringUtil.strformat(mycentroids[i].getName(),15)+" "+StringUtil.strformat(mycentroids[i].region,5)+" ";
            for(int j=0; j<(ano_fin-ano_ini+1); j++){
                auxs2 = (ano_ini+j)+" ";
                for(int k=0; k<numcat; k++){
                    double value = Activity[i][j][k];
                    myPWriter.println(auxs1+auxs2+" Sub_"+(k+1)+" "+value);
                }
            }
        }
        
        myPWriter.flush();
        closeActFOS();
        
        
    }
    
    /**
     * Writes the four aggregated categories per zone and year, then replaces database rows.
     * Database failures are shown but not rethrown, so the constructor still goes on to compute
     * emissions.
     */
    public void writeFileActivityA() throws Exception {
        String auxs1="", auxs2="";
        
        PrintWriter myPWriter = openPWFile("UrbanoActivityA.txt");
        
        myPWriter.println("----------------------------------");
        myPWriter.println("# Resultados del Modelo Urbano Agregado");
        myPWriter.println("----------------------------------");
        myPWriter.println(StringUtil.strformat("Zona",15)+" "+StringUtil.strformat("Región",5)+"  Año  "+"  Categoría  "+" Actividad [Veh-km/año]");
        myPWriter.println("-----------------------------------------------------------------------------------------------");
        
        
        for(int i=0; i<numzones; i++){
            auxs1 = StringUtil.strformat(mycentroids[i].getName(),15)+" "+StringUtil.strformat(mycentroids[i].region,5)+" ";
            for(int j=0; j<(ano_fin-ano_ini+1); j++){
                auxs2 = (ano_ini+j)+" ";
                for(int k=0; k<4; k++){
                    double value = ActivityA[i][j][k];
                    myPWriter.println(auxs1+auxs2+" Cat_"+(k+1)+" "+value);
                }
            }
        }
        
        myPWriter.flush();
        closeActFOS();
        
        // Grabar datos en BD
        try{
            Statement sQuery=dBConn.createStatement();
            
            // Clears every row not belonging to SANTIAGO before inserting, so a rerun replaces
            // earlier results for the other zones instead of adding duplicates.
            sQuery.executeUpdate("DELETE * FROM ACTURBANO WHERE (zona<>'SANTIAGO')");
            
            
            for(int i=0; i<numzones; i++){
                
                // Only these two zones are stored in the table; the other zones appear only in the
                // text file.
                if(mycentroids[i].getName().equals("CONCEPCION") || mycentroids[i].getName().equals("VALPARAISO"))
                {
                    auxs1 = StringUtil.strformat(mycentroids[i].getName(),15)+" "+StringUtil.strformat(mycentroids[i].region,5)+" ";
                    for(int j=0; j<(ano_fin-ano_ini+1); j++){
                        auxs2 = (ano_ini+j)+" ";
                        for(int k=0; k<4; k++){
                            
                            // Inserts one row per year and category, with Modo written as
                            // Cat_1..Cat_4 to match the text file and the value written as Java's
                            // decimal form of the double.
                            sQuery.executeUpdate("INSERT INTO ACTURBANO (ano,zona,Modo,unidad,ACTURBANO)"+
                            "VALUES ("+
                            (ano_ini+j)+
                            ","+"'"+mycentroids[i].getName()+"'"+
                            ","+"'" + "Cat_"+(k+1)+"'"+
                            ","+"'"+"Veh-km/año"+"'"+
                            ","+ActivityA[i][j][k]+
                            ")"
                            );
                        }
                    }
                }
                
            }
            
            sQuery.close();
        }
        catch(Exception e) {
            DeepEditFrame.MyPietEditFrame.showError(e);
        }
        
    }
    
    
    /**
     * Writes five lines per zone, year and category, in pollutant order co, hc, mp, nox, sox,
     * which matches Cont indices 0..4 and the last axis of Emi.
     */
    public void writeFileEmi() throws Exception {
        String auxs1="", auxs2="";
        
        PrintWriter myPWriter = openPWFile("UrbanoEmi.txt");
        
        myPWriter.println("----------------------------------");
        myPWriter.println("# Resultados de Emisiones Modelo Urbano");
        myPWriter.println("----------------------------------");
        myPWriter.println(StringUtil.strformat("Zona",15)+" "+StringUtil.strformat("Región",5)+"  Año  "+"  Categoría  "+" Contaminante"+" Emisión [ton/año]");
        myPWriter.println("--------------------------------------------------------------------------------------------------------------------------");
        
        
        for(int i=0; i<numzones; i++){
            auxs1 = StringUtil.strformat(mycentroids[i].getName(),15)+" "+StringUtil.strformat(mycentroids[i].region,5)+" ";
            for(int j=0; j<(ano_fin-ano_ini+1); j++){
                auxs2 = (ano_ini+j)+" ";
                for(int k=0; k<4; k++){
                   
                    
                    double value = Emi[i][j][k][0];
                    myPWriter.println(auxs1+auxs2+" Cat_"+(k+1)+" "+"co"+" "+value);
                    value = Emi[i][j][k][1];
                    myPWriter.println(auxs1+auxs2+" Cat_"+(k+1)+" "+"hc"+" "+value);
                    value = Emi[i][j][k][2];
                    myPWriter.println(auxs1+auxs2+" Cat_"+(k+1)+" "+"mp"+" "+value);
                    value = Emi[i][j][k][3];
                    myPWriter.println(auxs1+auxs2+" Cat_"+(k+1)+" "+"nox"+" "+value);
                    value = Emi[i][j][k][4];
                    myPWriter.println(auxs1+auxs2+" Cat_"+(k+1)+" "+"sox"+" "+value);
                }
            }
        }
        
        myPWriter.flush();
        closeActFOS();
        
        // Grabar datos en BD
        try{
            Statement sQuery=dBConn.createStatement();
            
            // Same replace pattern as ACTURBANO: non-SANTIAGO rows are removed, then rows are
            // inserted for the two named zones only. With 11 years this adds 2*11*4*5 = 440 rows.
            sQuery.executeUpdate("DELETE * FROM EMIURBANO WHERE (zona<>'SANTIAGO')");
            
            for(int i=0; i<numzones; i++){
                
                if(mycentroids[i].getName().equals("CONCEPCION") || mycentroids[i].getName().equals("VALPARAISO"))
                {
                    auxs1 = StringUtil.strformat(mycentroids[i].getName(),15)+" "+StringUtil.strformat(mycentroids[i].region,5)+" ";
                    for(int j=0; j<(ano_fin-ano_ini+1); j++){
                        auxs2 = (ano_ini+j)+" ";
                        for(int k=0; k<4; k++){
                            // The five inserts differ only in the pollutant code and the Emi
                            // index, which must stay paired as in Cont.
                            sQuery.executeUpdate("INSERT INTO EMIURBANO (ano,zona,Modo,Cont,unidad,EMIURBANO)"+
                            "VALUES ("+
                            (ano_ini+j)+
                            ","+"'"+mycentroids[i].getName()+"'"+
                            ","+"'" + "Cat_"+(k+1)+"'" +
                            ","+"'" + "co"+ "'"+
                            ","+"'" + "ton/año"+"'"+
                            ","+Emi[i][j][k][0]+
                            ")"
                            );
                            sQuery.executeUpdate("INSERT INTO EMIURBANO (ano,zona,Modo,Cont,unidad,EMIURBANO)"+
                            "VALUES ("+
                            (ano_ini+j)+
                            ","+"'"+mycentroids[i].getName()+"'"+
                            ","+"'" + "Cat_"+(k+1)+"'" +
                            ","+"'" + "hc"+ "'"+
                            ","+"'" + "ton/año"+"'"+
                            ","+Emi[i][j][k][1]+
                            ")"
                            );
                            sQuery.executeUpdate("INSERT INTO EMIURBANO (ano,zona,Modo,Cont,unidad,EMIURBANO)"+
                            "VALUES ("+
                            (ano_ini+j)+
                            ","+"'"+mycentroids[i].getName()+"'"+
                            ","+"'" + "Cat_"+(k+1)+"'" +
                            ","+"'" + "mp"+ "'"+
                            ","+"'" + "ton/año"+"'"+
                            ","+Emi[i][j][k][2]+
                            ")"
                            );
                            sQuery.executeUpdate("INSERT INTO EMIURBANO (ano,zona,Modo,Cont,unidad,EMIURBANO)"+
                            "VALUES ("+
                            (ano_ini+j)+
                            ","+"'"+mycentroids[i].getName()+"'"+
                            ","+"'" + "Cat_"+(k+1)+"'" +
                            ","+"'" + "nox"+ "'"+
                            ","+"'" + "ton/año"+"'"+
                            ","+Emi[i][j][k][3]+
                            ")"
                            );
                            sQuery.executeUpdate("INSERT INTO EMIURBANO (ano,zona,Modo,Cont,unidad,EMIURBANO)"+
                            "VALUES ("+
                            (ano_ini+j)+
                            ","+"'"+mycentroids[i].getName()+"'"+
                            ","+"'" + "Cat_"+(k+1)+"'" +
                            ","+"'" + "sox"+ "'"+
                            ","+"'" + "ton/año"+"'"+
                            ","+Emi[i][j][k][4]+
                            ")"
                            );
                        }
                    }
                }
                
            }
            sQuery.close();
        }
        catch(Exception e) {
            DeepEditFrame.MyPietEditFrame.showError(e);
        }
        
    }
    
    /**
     * Opening truncates any existing file of that name. The stream is kept in ActFOS so
     * closeActFOS can close it after the caller flushes the returned writer.
     */
    private PrintWriter openPWFile(String fname) throws Exception{
        
        ActFOS = new FileOutputStream(pietWorkPath+"/"+fname);
        PrintWriter myWriter= new PrintWriter(ActFOS);
        return myWriter;
    }
    
    /**
     * Closes only the most recently opened stream, so it must be called once after each openPWFile
     * and before the next one.
     */
    private void closeActFOS() throws Exception{
        ActFOS.close();
    }
    
    
}
