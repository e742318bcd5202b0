/*
 * Reads dispatch results from a simulation database into parallel arrays that subclasses use in
 * their Calculate analyses. The constructor opens the connection, and existTPDB must run next. It
 * creates the shared Statement s and fills the date span, block count and hydro count that
 * getDispatchID and getDispatchID2 need; both return -1 until these are set. A
 * GetDBAndFlowSelection overload or GetDBAndFlowSelectionFromTPDB3_3 then turns a
 * year/month/block/hydro range into dispatch numbers flow1..flow2. It fills the generator, flow,
 * cmg, vatt, block-duration and load arrays for that range. Every query runs on s, so each new
 * query closes the result set of the one before.
 */
package de.braretro;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class TP extends AnalysisTool{
 TPFrame MyTPFrame = null;
  /**
   * Opened by the constructor. existTPDB creates the shared Statement s from it, so no read works
   * before that call.
   */
  Connection conTPDB = null;
  /**
   * Span bounds and counts set by existTPDB. They stay -1 until it succeeds, and getDispatchID and
   * getDispatchID2 return -1 while any of them is not positive.
   */
  int InitialYearDB = -1;
  int InitialMonthDB = -1;
  int FinalYearDB = -1;
  int FinalMonthDB = -1;
  int BlockNumberDB = -1;
  int HydroNumberDB = -1;
  int YearNumberDB = -1;
  int MonthNumberDB = -1;
  int TotalMonthsDB = -1;
    /**
     * Range parsed by the String overload of GetDBAndFlowSelection. month1 and month2 keep their
     * previous value when a month name matches none of the twelve.
     */
    int year1;
    int year2;
    int month1;
    int month2;
    int block1;
    int block2;
    int hidro1;
    int hidro2;
    /**
     * Parallel arrays with one entry per result row: index k of a name array goes with index k of
     * its IdDesp (or block) array and its value array. The matching dimDB field holds their
     * length.
     */
    String [] NameGenDB;
    String [] NameFlowDB;
    String [] NameCMgDB;
    String [] NamePeajeDB;
    int [] IdDespDB;
    int [] IdDespDBFlow;
    int [] IdDespDBCMg;
    int [] IdBlockDBPeaje;
    double [] PDB;
    double [] FlowDB;
    double [] CMgDB;
    double [] PeajeDB;
    String [] NameLDB;
    String [] NameLDB2;
    /**
     * PLDB is indexed [row from ht_dem][column derived from the dispatch number]. PLDB2, TotDemDB
     * and HidYearNameLDB are filled only in the fallback path, taken when the demand table can't
     * be read.
     */
    double [][] PLDB;
    double [][] PLDB2;
    double [][] TotDemDB;
    int[] auxBpM;
    /**
     * Block count of each month of the span; index 0 is the initial month.
     */
    int[] bloquesPorMes;
    int[] HidYearNameLDB;
      int dimDBGen;
      int dimDBFlow;
      int dimDBCMg;
      int dimDBPeaje;
      int dimDBLoad;
      int dimDBLoad2;
      int dimDBYear;
      int ndem;
      int ndem2;
      /**
       * Block durations: one per blockTime row in GetDBAndFlowSelectionFromTPDB3_3, and
       * BlockNumberDB*TotalMonthsDB columns of one row in GetDBAndFlowSelection.
       */
      double [] blockTime;
      /**
       * Maps each trimmed load name to its row in NameLDB and PLDB.
       */
      HashMap<String,Integer> ht_dem=null;
      /**
       * Dispatch numbers of the first and last point of the selected range.
       */
      int flow1;
      int flow2;
      /**
       * Every read uses s, and a new executeQuery on s closes the ResultSet r still holds. That is
       * why sizing is done by a counting query followed by a second query, not by nested reads.
       */
      Statement s = null;
      ResultSet r = null;
      /**
       * Set true once load values were read from per-dispatch demand or load_p rows.
       */
      boolean directDx = false;
      
/**
 * Only opens the connection. existTPDB must still be called before any GetDBAndFlowSelection
 * variant, which asserts that s exists.
 */
TP(Schematic sch) {
    super(sch);
   conTPDB = DeepEdit.OpenODBC_JDBCConnection("TPDB_v3.3", true);
}
/**
 * Creates s and reads the span bounds and counts. Returns false, after printing the trace, if any
 * query or read fails; the fields set before the failure keep their new values.
 */
protected boolean existTPDB() {
  try {
      s = conTPDB.createStatement();

      r = s.executeQuery("SELECT InitialYear FROM SimInfo");
      r.next();
      InitialYearDB = r.getInt(1);
      System.out.println("InitialYearDB = " + InitialYearDB);

      // The final year and month come from the latest block start date, while the initial ones
      // come from SimInfo.
      r = s.executeQuery("SELECT YEAR(MAX(blockTime.iniDate)) FROM blockTime");
      r.next();
      FinalYearDB = r.getInt(1);
      System.out.println("FinalYearDB = " + FinalYearDB);
    
      r = s.executeQuery("SELECT InitialMonth FROM SimInfo");
      r.next();
      InitialMonthDB = r.getInt(1);
      System.out.println("InitialMonthDB =" + InitialMonthDB);

      r = s.executeQuery("SELECT MONTH(MAX(blockTime.iniDate)) FROM blockTime");
      r.next();
      FinalMonthDB = r.getInt(1);
      System.out.println("FinalMonthDB =" + FinalMonthDB);
    
      // Counts months inclusive of both ends: 12*(FY-IY) - IM + FM + 1. For example, April 2020 to
      // March 2021 gives 12*0 + 12 + 1 - 4 + 3 = 12.
      TotalMonthsDB = (12  * (FinalYearDB - InitialYearDB -1)) + 12 + 1 - InitialMonthDB + FinalMonthDB;
    
      r = s.executeQuery("SELECT BlockNumber FROM SimInfo");
      r.next();
      BlockNumberDB = r.getInt(1);

      r = s.executeQuery("SELECT HydroNumber FROM SimInfo");
      r.next();
      HydroNumberDB = r.getInt(1);
      System.out.println("HydroNumberDB =" + HydroNumberDB);

      auxBpM = new int[TotalMonthsDB];
      bloquesPorMes = new int [TotalMonthsDB];
      int y = InitialYearDB, m = InitialMonthDB, n;
    
      for(n=0;n<TotalMonthsDB;n++){
      bloquesPorMes[n] = 0;
      }
    
      // count the blocks of each simulated month
      int i = y;
      int j = m;
      n = 0;
      // Walks forward from the initial month, resetting j from 13 to 1 and advancing the year i,
      // so bloquesPorMes[n] belongs to the n-th month after the start. For example, starting at
      // 2020/11, n=2 queries 2021/1.
      while (n<TotalMonthsDB){
             r = s.executeQuery("SELECT COUNT(BlockNumber) FROM blockTime WHERE MONTH(iniDate)=" + j 
                                 + " AND YEAR(iniDate)=" + i 
                                );
                 
             r.next();
             bloquesPorMes[n] = r.getInt(1) ;
             j++;
             n++;
             if (j==13){
                 i++;
                 j=1;
             }
      }
          return true;
      }
catch(Exception e) {
      e.printStackTrace(System.err);
      return false;
  }
    
}
/**
 * Same as the nine-argument form with HydroDBa true, which selects the load/loadPower fallback.
 */
protected void GetDBAndFlowSelection(int iniY, int iniM, int iniB, int iniH, int endY, int endM, int endB, int endH)
{
   GetDBAndFlowSelection(iniY, iniM, iniB, iniH, endY, endM, endB, endH, true);
}
/**
 * Fills the arrays for the range from the per-dispatch tables generator, blockTime and demand. It
 * falls back to the load tables when demand can't be read. Any other SQL failure is printed and
 * stops the method, leaving the arrays not yet reached as they were.
 */
protected void GetDBAndFlowSelection(int iniY, int iniM, int iniB, int iniH, int endY, int endM, int endB, int endH, boolean HydroDBa)
    {
        int i,j;
        assert null != s :
        "Did you forget to call existTPDB() from your constructor. We need Statement object from that method first";
        // Compares months as year*12+month. Only year and month are swapped; block and hydro stay
        // with their own end.
        if (iniY*12+iniM>endY*12+endM)
        {
            System.out.println("Se ha corregido fechas inversas.");
            i=iniY;
            iniY=endY;
            endY=i;
            i=iniM;
            iniM=endM;
            endM=i;
        }
        // Clamping applies only in the first and last year of the span; a month in any other year
        // is used as given.
        if ( iniY == InitialYearDB && iniM < InitialMonthDB)
        {
            iniM = InitialMonthDB;
            System.out.println("Mes inicial menor que existente en TPDB, se fija al mínimo.");
        }
        if ( endY == FinalYearDB && endM > FinalMonthDB)
        {
            endM = FinalMonthDB;
            System.out.println("Mes final mayor que existente en TPDB, se fija al máximo.");
        }
        flow1 = getDispatchID( iniY, iniM, iniB, iniH);
        flow2 = getDispatchID( endY, endM, endB, endH);
        i=TotalMonthsDB*BlockNumberDB*HydroNumberDB;
        System.out.println(" ");
        System.out.println("Flow Selection Details");
        System.out.println("----------------------");
        System.out.println("Total DB Flows  :    "+i);
        System.out.println("Total DB Months :    "+TotalMonthsDB);
        System.out.println("Total DB Blocks :    "+BlockNumberDB);
        System.out.println("Total DB Hidros :    "+HydroNumberDB);
        System.out.println("Flujo           :    YEAR/   MONTH/   BLOCK/   HYDRO/    FLOW");
        System.out.println("Inicio          :    "+iniY+"/ "+iniM+"/ "+iniB+"/ "+iniH+"/ "+(flow1));
        System.out.println("Final           :    "+endY+"/ "+endM+"/ "+endB+"/ "+endH+"/ "+ (flow2));
        System.out.println(" ");

    try{

      // This pass only counts rows, to size the arrays. The second query uses the same filter, so
      // it returns the same number of rows.
      r=s.executeQuery("SELECT IdDesp FROM generator WHERE IdDesp>=" + (flow1) + " AND IdDesp<=" + flow2 );

      i=0;
      while(r.next()){
          i++;
      }
      dimDBGen = i;
      NameGenDB=new String[dimDBGen];
      IdDespDB =new int[dimDBGen];
      PDB     =new double[dimDBGen];

      for(i=0;i<dimDBGen;i++){
            NameGenDB[i]="nada";
            IdDespDB[i]=12345;
            PDB[i]=0;
      }
      		
      final String aux;

      // Rows fill the arrays in the order the query returns them; the placeholders set above are
      // all overwritten.
      aux = "SELECT * FROM generator WHERE IdDesp>="+(flow1)+" AND IdDesp<="+flow2;
      r=s.executeQuery(aux);
      	
         i=0;
         while(r.next())
         {
            NameGenDB[i]=r.getString("name");
            IdDespDB[i]=r.getInt("IdDesp");
            PDB[i]=r.getDouble("p");
            i++;
         }

		      // Reads columns d1..dN of the first blockTime row, where N =
		      // BlockNumberDB*TotalMonthsDB. For example, 4 blocks over 12 months reads d1..d48.
		      i = BlockNumberDB*TotalMonthsDB;
		      blockTime = new double[i];
		      
          r=s.executeQuery("SELECT * FROM blockTime");
          r.next();
          for(j=1;j<=i;j++)
             blockTime[j-1]=r.getDouble("d"+j);

          try
          {
              // Names arrive sorted, so comparing each name with the previous one, ignoring case,
              // drops repeats. Each new name gets the next row index.
              r=s.executeQuery("SELECT name FROM demand WHERE IdDesp>="+(flow1)+" AND IdDesp<="+flow2 + " ORDER BY name");
              ht_dem = new HashMap<String,Integer>();
              i=0;
              String nam1="",nam2="";

              while(r.next())
              {
                  nam1 = r.getString(1).trim();
                  if(!nam1.equalsIgnoreCase(nam2))
                  {
                      ht_dem.put(nam1, new Integer(i));  // Un nuevo nombre
                      i++;
                      nam2 = nam1;
                  }
              }
            
              // One column per group of HydroNumberDB consecutive dispatch numbers starting at
              // flow1. For example, flow1=1, flow2=24 and HydroNumberDB=3 give 23/3 + 1 = 8
              // columns.
              ndem=(flow2-flow1)/HydroNumberDB + 1;
              dimDBLoad = ht_dem.size();
              NameLDB = new String[dimDBLoad];
              PLDB = new double[dimDBLoad][ndem];
           
              r=s.executeQuery("SELECT * FROM demand WHERE IdDesp>="+(flow1)+" AND IdDesp<="+flow2);
              while(r.next())
              {
              // The column is (second column value - flow1)/HydroNumberDB. With HydroNumberDB=3
              // and flow1=1, the values 4, 5 and 6 all give column 1, so the last such row read
              // sets that cell.
              i = (r.getInt(2) - flow1)/HydroNumberDB;
              nam1 = r.getString(1).trim();
              PLDB[ht_dem.get(nam1)][i] = r.getDouble("p");
              }
            
              // Inverts ht_dem so that NameLDB[k] names row k of PLDB.
              Map.Entry<String, Integer> map = null; 
              Iterator it = ht_dem.entrySet().iterator();
              while(it.hasNext())
              {
                  map = (Map.Entry<String, Integer>) it.next();
                  NameLDB[map.getValue()] = map.getKey();
              }    
            directDx = true;
          }
          catch(Exception x){
              x.printStackTrace(System.out);
          System.out.println("Was not found TPDB v2.0: " +  x.getMessage());

// Each load gets one PLDB row with BlockNumberDB*12 columns from d1..dN. Each loadPower row, taken
// in year order, gives one TotDemDB row, and HidYearNameLDB holds its Year.
if(HydroDBa == true){
          
		      r=s.executeQuery("SELECT name FROM load ORDER BY name");
		      i=0;
		      while(r.next())
		    		  i++;

		      ndem = BlockNumberDB*12;
		      dimDBLoad = i;
		      NameLDB = new String[dimDBLoad];
		      PLDB =new double[dimDBLoad][ndem];

		      i=0;
		      r=s.executeQuery("SELECT * FROM load ORDER BY name");
		      while(r.next()){
		         NameLDB[i]=r.getString("name");
		      for(j=1;j<=ndem;j++) PLDB[i][j-1]=r.getDouble("d"+j);
		         i++;
		      }
            
            r=s.executeQuery("SELECT COUNT(*) FROM loadPower");
            r.next();
            dimDBYear=r.getInt(1);
            TotDemDB = new double [dimDBYear][ndem];
            HidYearNameLDB = new int [dimDBYear];
            i=0;
            r=s.executeQuery("SELECT * FROM loadPower ORDER BY Year");
            while(r.next()){
                HidYearNameLDB[i]=r.getInt("Year");
                for(j=1;j<=ndem;j++) TotDemDB[i][j-1]=r.getDouble("d"+j);
                i++;
            }
        }
        else{ 
            // Otherwise the loads go to NameLDB2 and PLDB2 instead of NameLDB and PLDB. Cells not
            // read keep the 123456 placeholder.
            ndem2 = YearNumberDB*12;
		      ResultSet r2=s.executeQuery("SELECT name\tFROM load   ORDER BY name");
		      i=0;
		      while(r2.next())
		    		  i++;
		      
		      dimDBLoad2 = i;
		      NameLDB2 = new String[dimDBLoad2];
		      PLDB2 =new double[dimDBLoad2][ndem2];
		      
              for(i=0;i<dimDBLoad2;i++)
              {
                 NameLDB2[i]="nada";
                 for(j=1;j<=ndem2;j++)  PLDB2[i][j-1]=123456;
              }

              r2=s.executeQuery("SELECT *\tFROM load   ORDER BY name");
              i=0;
              while(r2.next()){
                 NameLDB2[i]=r2.getString("name");
                 for(j=1;j<=ndem2;j++) PLDB2[i][j-1]=r2.getDouble("d"+j);
                 i++;
              }
        }
          }
      
    }catch(Exception e)
        {
         // Any SQL failure outside the demand read ends here, so the arrays after the failing
         // query are not rebuilt.
         System.out.println("Error: al leer Base de Datos "+e);
         e.printStackTrace(System.out);
      }
}
/**
 * Reads the range from qryGetAllValues, whose BlockNumber and hydroID are 0-based, for gen_p,
 * flow, vatt, load_p and cmg, and writes a CSV copy of each read. Year and month are only fixed
 * and printed. flow1 and flow2 come from block and hydro alone and the queries have no date
 * filter, so rows of every month and year in the view are kept.
 */
protected void GetDBAndFlowSelectionFromTPDB3_3(int iniY, int iniM, int iniB, int iniH, int endY, int endM, int endB, int endH, boolean HydroDBa)
{
        int i;
        assert null != s :
        "Did you forget to call existTPDB() from your constructor. We need Statement object from that method first";
        if (iniY*12+iniM>endY*12+endM)
        {
            System.out.println("Se ha corregido fechas inversas.");
            i=iniY;
            iniY=endY;
            endY=i;
            i=iniM;
            iniM=endM;
            endM=i;
        }
        if ( iniY == InitialYearDB && iniM < InitialMonthDB)
        {
            iniM = InitialMonthDB;
            System.out.println("Mes inicial menor que existente en TPDB, se fija al mínimo.");
        }
        if ( endY == FinalYearDB && endM > FinalMonthDB)
        {
            endM = FinalMonthDB;
            System.out.println("Mes final mayor que existente en TPDB, se fija al máximo.");
        }
        flow1 = getDispatchID2(iniB, iniH);
        flow2 = getDispatchID2(endB, endH);
        // Converts to the view's 0-based key BlockNumber*HydroNumberDB + hydroID, since
        // getDispatchID2(b+1, h+1) - 1 = b*H + h. For example, with H=3, block 2 hydro 1 gives
        // flow 4 and key 3 = 1*3 + 0.
        int fl1=flow1-1;
        int fl2=flow2-1;
        // Points per month, not per span, because this numbering has no month part.
        i=BlockNumberDB*HydroNumberDB;
        System.out.println(" ");
        System.out.println("Flow Selection Details");
        System.out.println("----------------------");
        System.out.println("Total DB Flows  :    "+i);
        System.out.println("Total DB Months :    "+TotalMonthsDB);
        System.out.println("Total DB Blocks :    "+BlockNumberDB);
        System.out.println("Total DB Hidros :    "+HydroNumberDB);
        System.out.println("Flujo           :    YEAR/   MONTH/   BLOCK/   HYDRO/    FLOW");
        System.out.println("Inicio          :    "+iniY+"/ "+iniM+"/ "+iniB+"/ "+iniH+"/ "+(flow1));
        System.out.println("Final           :    "+endY+"/ "+endM+"/ "+endB+"/ "+endH+"/ "+ (flow2));
        System.out.println(" ");
        
        int y = InitialYearDB, m = InitialMonthDB, n;
        for(n=0;n<TotalMonthsDB;n++){
            if (m==12){
                m = 0;
                y++;
            }
            m++;
        }

    try{

      // Counting pass; the second query on the same filter fills the arrays.
      r=s.executeQuery("SELECT objectName FROM qryGetAllValues WHERE resultName IN ('gen_p') AND (BlockNumber)*" +HydroNumberDB+ " + hydroID >= " + (fl1) + " AND (BlockNumber)*" + HydroNumberDB + " + hydroID <= " + fl2 + " ORDER BY objectName ASC;" );

      i=0;
      while(r.next()){
          i++;
      }
      dimDBGen = i;
      System.out.println("dimDBGen = " + dimDBGen);
      NameGenDB=new String[dimDBGen];
      IdDespDB =new int[dimDBGen];
      PDB     =new double[dimDBGen];

      for(i=0;i<dimDBGen;i++){
            NameGenDB[i]="nada";
            IdDespDB[i]=12345;
            PDB[i]=0;
      }
      		
    final String aux;

       aux = "SELECT DispYear, DispMonth, hydroID, BlockNumber, objectName, DataValue FROM qryGetAllValues WHERE resultName IN ('gen_p') AND (BlockNumber)*" +HydroNumberDB+ " + hydroID >= " + (fl1) + " AND (BlockNumber)*" + HydroNumberDB + " + hydroID <= " + fl2 + " ORDER BY objectName ASC, BlockNumber ASC, hydroID ASC, DispMonth ASC, DispYear ASC;";
      r=s.executeQuery(aux);
      	
         i=0;
         Writer writer = null;
         try {
            // Each read also writes a CSV copy in the working directory; a copy that can't be made
            // is left out (csvCopy), while an IOException in writing stops the copy and the rest of
            // that array's fill, but the method goes on to the next query.
            writer = csvCopy("generadoresDB.csv");
            writer.write("NameGenDB,IdDespDB,PDB" +System.getProperty("line.separator"));
         
            while(r.next())
            {
                NameGenDB[i]=r.getString("objectName");
                // Turns the 0-based view columns back into the 1-based numbering of flow1 and
                // flow2. Rows of different months with the same block and hydro therefore share
                // one IdDesp.
                IdDespDB[i]=getDispatchID2(r.getInt("BlockNumber")+1, r.getInt("hydroID")+1);
                PDB[i]=r.getDouble("dataValue");

            writer.write(NameGenDB[i]+","+IdDespDB[i]+","+PDB[i]+""+System.getProperty("line.separator"));
                i++;
            }
         
            writer.close();
         } catch (IOException ex) {
         System.out.println("Error writing file 'generadoresDB.csv':"+ex.getMessage());
         ex.printStackTrace(  System.err );
         } 
         
         r=s.executeQuery("SELECT objectName FROM qryGetAllValues WHERE resultName IN ('flow') AND (BlockNumber)*" +HydroNumberDB+ " + hydroID >= " + (fl1) + " AND (BlockNumber)*" + HydroNumberDB + " + hydroID <= " + fl2 + " ORDER BY objectName ASC;" );

      i=0;
      while(r.next()){
          i++;
      }
      dimDBFlow = i;
      System.out.println("dimDBFlow = " + dimDBFlow);
      NameFlowDB = new String[dimDBFlow];
      IdDespDBFlow = new int[dimDBFlow];
      FlowDB = new double[dimDBFlow];

      for(i=0;i<dimDBFlow;i++){
            NameFlowDB[i]="nada";
            IdDespDBFlow[i]=12345;
            FlowDB[i]=0;
      }
      		
    final String aux2;

      aux2 = "SELECT DispYear, DispMonth, hydroID, BlockNumber, objectName, DataValue FROM qryGetAllValues WHERE resultName IN ('flow') AND (BlockNumber)*" +HydroNumberDB+ " + hydroID >= " + (fl1) + " AND (BlockNumber)*" + HydroNumberDB + " + hydroID <= " + fl2 + " ORDER BY objectName ASC, BlockNumber ASC, hydroID ASC, DispMonth ASC, DispYear ASC;";
      r=s.executeQuery(aux2);
      
      i=0;
      writer = null;
        try {
           writer = csvCopy("FlujosDB.csv");
           writer.write("NameFlowDB,IdDespDB,FlowDB" +System.getProperty("line.separator"));
       while(r.next())
            {
                NameFlowDB[i]=r.getString("objectName");
                IdDespDBFlow[i]=getDispatchID2(r.getInt("BlockNumber")+1, r.getInt("hydroID")+1);
                FlowDB[i]=r.getDouble("dataValue");
            writer.write(NameFlowDB[i]+","+IdDespDBFlow[i]+","+FlowDB[i]+System.getProperty("line.separator"));
                i++;
            }
        writer.close();
        }catch (IOException ex) {
         System.out.println("Error writing file 'FlujosDB.csv':"+ex.getMessage());
         ex.printStackTrace(  System.err );
        }
            
        System.out.println("iniB, deberia ser 0 = " + iniB);
        System.out.println("endB = " + endB);
      
        final String aux3;

       // vatt rows are chosen by block alone, with any hydro. iniB and endB are shifted to
       // 0-based.
       aux3 = "SELECT objectName FROM qryGetAllValues WHERE resultName IN ('vatt') AND (BlockNumber) >= " + (iniB-1) + " AND (BlockNumber) <= " + (endB-1) + " ORDER BY objectName ASC;";
      r=s.executeQuery(aux3);

      i=0;
      while(r.next()){
          i++;
      }
      dimDBPeaje = i;
      System.out.println("dimDBPeaje = " + dimDBPeaje);
      NamePeajeDB = new String[dimDBPeaje];
      IdBlockDBPeaje = new int[dimDBPeaje];
      PeajeDB = new double[dimDBPeaje];

      for(i=0;i<dimDBPeaje;i++){
            NamePeajeDB[i]="nada";
            IdBlockDBPeaje[i]=0;
            PeajeDB[i]=0.0;
      }
      
      final String aux4;
    aux4 = "SELECT BlockNumber, objectName, DataValue FROM qryGetAllValues WHERE resultName IN ('vatt') AND (BlockNumber) >= " + (iniB-1) + " AND (BlockNumber) <= " + (endB-1) + " ORDER BY objectName ASC, BlockNumber ASC;";
      r=s.executeQuery(aux4); 

      i=0;
      while(r.next())
            {
                NamePeajeDB[i]=r.getString("objectName");
                // Keeps the view's 0-based block, unlike the IdDesp arrays, which are 1-based.
                IdBlockDBPeaje[i]=r.getInt("BlockNumber");
                PeajeDB[i]=r.getDouble("dataValue");

                i++;
            }
      
      // One Duration per blockTime row, in the order the rows are returned, up to BlockNumberDB
      // entries.
      blockTime = new double [BlockNumberDB];
      
      r=s.executeQuery("SELECT Duration FROM blockTime;");
      i=0;
      writer = null;
      try {
         writer = csvCopy("bloques.csv");
         writer.write("block,duration" +System.getProperty("line.separator"));
         while(r.next())
         {
             blockTime[i]=r.getDouble("Duration");
             writer.write(i+","+blockTime[i]+System.getProperty("line.separator"));
             i++;
         }
         writer.close();
      } catch (IOException ex) {
      System.out.println("Error writing file 'bloques.csv':"+ex.getMessage());
      ex.printStackTrace(  System.err );
      } 

      // The name list is deduplicated the same way as in GetDBAndFlowSelection: sorted names are
      // compared with the previous one.
      r=s.executeQuery("SELECT objectName FROM qryGetAllValues WHERE resultName IN ('load_p') AND (BlockNumber)*" +HydroNumberDB+ " + hydroID >= " + (fl1) + " AND (BlockNumber)*" + HydroNumberDB + " + hydroID <= " + fl2 + " ORDER BY objectName ASC;" );

            try{
             writer = csvCopy("demandasDB.csv");
             writer.write("DemandasDB" +System.getProperty("line.separator"));

              ht_dem = new HashMap<String,Integer>();
              i=0;
              String nam1="",nam2="",nam3="";

              while(r.next())
              {
                  nam1 = r.getString("objectName").trim();
                  if(!nam1.equalsIgnoreCase(nam2))
                  {
                      ht_dem.put(nam1, new Integer(i));  // Un nuevo nombre
                      i++;
                      nam2 = nam1;
                  }
              }

             // Columns per load, as in GetDBAndFlowSelection: (flow2-flow1)/HydroNumberDB + 1.
             ndem=(flow2-flow1)/HydroNumberDB + 1;
             writer.write("ndem = "+ ndem +System.getProperty("line.separator"));
             dimDBLoad = ht_dem.size();
             System.out.println("ndem = "+ndem);
             System.out.println("dimDBLoad = "+dimDBLoad);

             writer.write("dimDBLoad = "+dimDBLoad +System.getProperty("line.separator"));

              NameLDB = new String[dimDBLoad];
              PLDB = new double[dimDBLoad][ndem];

              System.out.println("hydronumber = " + HydroNumberDB);
              
            r=s.executeQuery("SELECT DispYear, DispMonth, hydroID, BlockNumber, objectName, DataValue FROM qryGetAllValues WHERE resultName IN ('load_p') AND (BlockNumber)*" +HydroNumberDB+ " + hydroID >= " + (fl1) + " AND (BlockNumber)*" + HydroNumberDB + " + hydroID <= " + fl2 + " ORDER BY objectName ASC, BlockNumber ASC, hydroID ASC, DispMonth ASC, DispYear ASC;" );
              int a = 0, b = 0;
              while(r.next())
              {
              a = (r.getInt("BlockNumber")+1);
              b = r.getInt("hydroID")+1;
              // The column comes from the rebuilt dispatch number. For example, with H=3 and
              // flow1=1, BlockNumber 1 and hydroID 2 give getDispatchID2(2,3)=6 and column
              // (6-1)/3=1. Rows of every hydro and month of that block fall in the same cell, so
              // the sort order decides which row is written last.
              i = (getDispatchID2(a, b) - flow1)/HydroNumberDB;
              nam3 = r.getString("objectName").trim();
              PLDB[ht_dem.get(nam3)][i] = r.getDouble("DataValue");
              writer.write(nam3+" en barra "+i+" = "+PLDB[ht_dem.get(nam3)][i]+System.getProperty("line.separator"));
              }
                
              Map.Entry<String, Integer> map = null; 
              Iterator it = ht_dem.entrySet().iterator();
              while(it.hasNext())
              {
                  map = (Map.Entry<String, Integer>) it.next();
                  NameLDB[map.getValue()] = map.getKey();
              }    
             directDx = true;
            writer.close();
             }catch (IOException ex) {
             System.out.println("Error writing file 'demandasDB.csv':"+ex.getMessage());
             ex.printStackTrace(  System.err );
             }
            
          final String aux6;
          // cmg rows use the same key range and sort order as gen_p and flow.
          aux6 = "SELECT objectName FROM qryGetAllValues WHERE resultName IN ('cmg') AND (BlockNumber)*" +HydroNumberDB+ " + hydroID >= " + (fl1) + " AND (BlockNumber)*" + HydroNumberDB + " + hydroID <= " + fl2 + " ORDER BY objectName ASC;";
      r=s.executeQuery(aux6);

      i=0;
      while(r.next()){
          i++;
      }
      dimDBCMg = i;
      System.out.println("dimDBCMg = " + dimDBCMg);
      NameCMgDB = new String[dimDBCMg];
      IdDespDBCMg = new int[dimDBCMg];
      CMgDB = new double[dimDBCMg];

      for(i=0;i<dimDBCMg;i++){
            NameCMgDB[i]="nada";
            IdDespDBCMg[i]=12345;
            CMgDB[i]=0;
      }
      		
    final String aux7;

      aux7 = "SELECT DispYear, DispMonth, hydroID, BlockNumber, objectName, DataValue FROM qryGetAllValues WHERE resultName IN ('cmg') AND (BlockNumber)*" +HydroNumberDB+ " + hydroID >= " + (fl1) + " AND (BlockNumber)*" + HydroNumberDB + " + hydroID <= " + fl2 + " ORDER BY objectName ASC, BlockNumber ASC, hydroID ASC, DispMonth ASC, DispYear ASC;";
      r=s.executeQuery(aux7);
      
      i=0;
      writer = null;
        try {
           writer = csvCopy("CMgDB.csv");
           writer.write("NameCMgDB,IdDespDB,CMgDB" +System.getProperty("line.separator"));
       while(r.next())
            {
                NameCMgDB[i]=r.getString("objectName");
                IdDespDBCMg[i]=getDispatchID2(r.getInt("BlockNumber")+1, r.getInt("hydroID")+1);
                CMgDB[i]=r.getDouble("dataValue");
            writer.write(NameCMgDB[i]+","+IdDespDBCMg[i]+","+CMgDB[i]+","+System.getProperty("line.separator"));
                i++;
            }
        writer.close();
        }catch (IOException ex) {
         System.out.println("Error writing file 'CMgDB.csv':"+ex.getMessage());
         ex.printStackTrace(  System.err );
        }

    }catch(Exception e)
        {
         System.out.println("Error: al leer Base de Datos "+e);
         e.printStackTrace(System.out);
      }
}
  /**
   * Writer of the CSV copy of a read; when the file can't be made, e.g. in a read-only working
   * directory, the error is printed and the copy is left out, so the read still fills its arrays.
   */
  private static Writer csvCopy(String file) {
    try {
      return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "utf-8"));
    } catch (IOException ex) {
      System.out.println("Error writing file '"+file+"':"+ex.getMessage());
      ex.printStackTrace(  System.err );
      return Writer.nullWriter();
    }
  }
  /**
   * Parses a range given as text and reads it through the eight-argument form. Years, blocks and
   * hydros go through Integer.parseInt, so a NumberFormatException reaches the caller. Months must
   * equal an entry of mes exactly, including case.
   */
  protected void GetDBAndFlowSelection(String SDYa, String SDMa, String SDBa, String SDHa, String EDYa, String EDMa, String EDBa, String EDHa, boolean HydroDBa)
  {
    String[] mes = new String[12];
    mes[0] = "Enero";
    mes[1] = "Febrero";
    mes[2] = "Marzo";
    mes[3] = "Abril";
    mes[4] = "Mayo";
    mes[5] = "Junio";
    mes[6] = "Julio";
    mes[7] = "Agosto";
    mes[8] = "Septiembre";
    mes[9] = "Octubre";
    mes[10] = "Noviembre";
    mes[11] = "Diciembre";
    
    year1 = Integer.parseInt(SDYa);
    year2 = Integer.parseInt(EDYa);
    
    for ( int i=0 ; i < 12 ; i++ ) {
    	if ( mes[i].equals(SDMa) ) 
    	month1 = i+1;
        if ( mes[i].equals(EDMa) ) 
        month2 = i+1;
    }
    
    block1  = Integer.parseInt(SDBa);
    hidro1  = Integer.parseInt(SDHa);
    block2  = Integer.parseInt(EDBa);
    hidro2  = Integer.parseInt(EDHa);

    GetDBAndFlowSelection(year1,month1,block1,hidro1,year2,month2,block2,hidro2);
  }
  
/**
 * Numbers points from 1 across the whole span: ((year-IY)*12 + (month-IM))*B*H + (block-1)*H +
 * hydro. For example, with IY=2020, IM=4, B=4 and H=3, 2020/5 block 2 hydro 1 gives 12 + 3 + 1 =
 * 16. Months before IM in a later year still work: 2021/1 gives month offset 12 - 3 = 9.
 */
protected int getDispatchID(int year, int month, int block, int hydro)
{
    if (InitialYearDB > 0 && InitialMonthDB > 0 && BlockNumberDB > 0 && HydroNumberDB > 0) {
   return ((year-InitialYearDB)*12+(month-InitialMonthDB))*BlockNumberDB*HydroNumberDB + (block-1)*HydroNumberDB + hydro;
    }
    assert false :
   "Why are you calling this function if you haven't called GetDBAndFlowSelection";
    return -1;
}

/**
 * Numbers points from 1 within one month: (block-1)*H + hydro. For example, with H=3, block 2
 * hydro 1 gives 4.
 */
protected int getDispatchID2(int block, int hydro)
{
    if (InitialYearDB > 0 && InitialMonthDB > 0 && BlockNumberDB > 0 && HydroNumberDB > 0) {
   return (block-1)*HydroNumberDB + hydro;
    }
    assert false :
   "Why are you calling this function if you haven't called GetDBAndFlowSelection";
    return -1;
}
  
/**
 * Implemented by subclasses. This form takes the range as numbers, as the eight-integer
 * GetDBAndFlowSelection does; the other forms take it as strings named like those of the String
 * overload.
 */
public abstract void Calculate(String caseName, boolean withGenerators, boolean withFlows, boolean withCMg,
	       int iniY, int iniM, int  iniB, int iniH, int  endY, int endM, int endB, int endH,
               boolean hydroDB, boolean showResults, boolean saveFiles);
public abstract void Calculate( String caseName, boolean withGenerators, boolean withFlows, boolean withCMg,
String SDYa, String SDMa, String SDBa, String SDHa, String EDYa, String EDMa, String EDBa, String EDHa, boolean hydroDB, boolean showResults);
  
public abstract void Calculate(String caseName, boolean withGenerators, boolean withFlows, boolean withCMg, 
              String SDYa, String SDMa, String SDBa, String SDHa, String EDYa, String EDMa, String EDBa, String EDHa, boolean hydroDB);
  
public abstract void Calculate(String caseName, boolean withGenerators, boolean withFlows, boolean withCMg, 
              String SDYa, String SDMa, String SDBa, String SDHa, String EDYa, String EDMa, String EDBa, String EDHa, boolean hydroDB, String description, double minValue, double maxValue);

public abstract void Calculate(String caseName, boolean withGenerators, boolean withFlows, boolean withCMg,
              String SDYa, String SDMa, String SDBa, String SDHa, String EDYa, String EDMa, String EDBa, String EDHa, boolean hydroDB, boolean showResults, String label, double scale);
}
