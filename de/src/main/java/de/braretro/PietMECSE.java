/*
 * Computes annual mean generation, fuel consumption and emissions for the control areas of the
 * active schematic by running a merit-order dispatch against database inputs. calculate sets the
 * area, and loadData collects the in-service generators and loads per area from ActSchematic and
 * reads yearly load demand, generator plant factors, zones and fuel/emission coefficients. It then
 * weights demand by months in service, orders generators by beta, dispatches them up to pmax times
 * plant factor, sums consumption and emissions per zone, year and fuel, and writes them to two
 * result tables. loadDisp2Schem later pushes one year's powers back into the schematic, reusing
 * cached arrays or stored results. All per-component arrays share [system][component] indexing
 * fixed by allSystems and schematic order, and years are stored at index year-iniYear.
 */
package de.braretro;

import java.awt.Choice;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public final class PietMECSE extends AnalysisTool
{
    public static int NOTEPAD = 1;
    public static int ZFILEVIWER = 0;

    String seedsExeFile = "..\\run\\plpfiles\\plposl.exe";
    String seedsWorkPath = "..\\run\\plpfiles";
    String seedsTempPath = "..\\run\\plpfiles";

    /**
     * Taken from DeepEditFrame.conPIETDB in the constructor; every query and result write in this
     * class goes through it.
     */
    Connection dbConn = null;
    DeepEdit applet;
    PietMECSEFrame myPietMECSEFrame = null;
    String query;
    Statement stmt;
    ResultSet rs;
    boolean more;
    /**
     * Log file stream shared by message_pw and the System.err redirect; calculate closes it at the
     * end of a run.
     */
    private OutputStream message_os;
    public PrintWriter message_pw;
    /**
     * First index follows allSystems; the gener* arrays, anGenPmed and anMgGenIx reuse the same
     * [system][generator] positions.
     */
    private Generator[][] genersArr = null;
    private Load[][] loadArr = null;
    /**
     * Indexed [system][load][year-iniYear]; years outside a load's service period stay 0.
     */
    private double[][][] anLoadPmed = null;
    private double[][] genersFPmed = null;
    private String[][] genersFuelS = null;
    /**
     * Per-generator coefficients in genConEmiKey order; non-thermal units keep all zeros because
     * no row is read for them.
     */
    private double[][][] genersCEmiF = null;
    private String[][] genersZones = null;
    private int [][] genersFuelI = null;
    private String[] allSystems=null;
	private Vector   allFuels=null;
	private Vector   allZones=null;
    private double   [][][]anGenPmed=null;
	/**
	 * Per [system][year], the genersArr index of the marginal unit, or -1 when demand was not
	 * fully covered.
	 */
	private int      [][]anMgGenIx=null;
	/**
	 * Indexed [zone][year][fuel][key], with zone and fuel positions taken from allZones and
	 * allFuels.
	 */
	private double   [][][][]fuelCEmi=null;
    /**
     * "Todas" selects every area that ActSchematic.LoadCtrla lists; any other value is treated as
     * a single area name.
     */
    private String ctrlArea="Todas";
   /**
    * Defaults that the constructor replaces with Param_Sim values when both reads succeed.
    */
   public int iniYear=2003;
    public int endYear=2015;

    /**
     * These names are both the columns read from MECSE_Gen_Comb_Emi and the columns written to
     * MECSE_Res_CombEmi_Zona, and their order fixes the last index of genersCEmiF and fuelCEmi.
     */
    private static String[] genConEmiKey={"Consumo","CO","COV_HC","NOX",
                                         "MP10","SO2","CH4","N2O",
                                         "NH3","CO2","CO2Eq"};
                                      
   /**
    * Any exception is only printed, so fields assigned after the failing step keep their defaults;
    * a missing Ano_Inicio, for example, leaves 2003/2015 and no frame.
    */
   public PietMECSE(Schematic sch,  DeepEdit app) 
   {
      super(sch);
      applet = app;
      try {


         System.out.println("-------------------------------------------------------------------");
         System.out.println("INICIO: Modelo de Emisiones y Combustibles en Sistemas Electricos");
         System.out.println("-------------------------------------------------------------------");

         message_os = new FileOutputStream( new File("MECSE.log") );
         message_pw = new PrintWriter( message_os );
         PrintStream PS = new PrintStream( message_os );
         // From here on printStackTrace output, including the constructor's own catch, goes to
         // MECSE.log instead of the console.
         System.setErr(PS);

         DeepEditFrame frame = DeepEdit.frame;
         dbConn = DeepEditFrame.conPIETDB;


         iniYear = getParam_Sim("Ano_Inicio");
         endYear = getParam_Sim("Ano_Fin");

         myPietMECSEFrame = new PietMECSEFrame(this);
	 
      }
      catch (Exception e) 
      {
       e.printStackTrace();
      }
   }

   public void checkData()
   {

   }

/**
 * getGenArr and getLoaArr throw for an area with no generators or no loads, so after success every
 * system has at least one of each.
 */
public void loadObjFromSchem() throws PIETException
{
  if ( ctrlArea.equals("Todas") ){
     // A throwaway AWT Choice serves only as the container LoadCtrla fills with area names.
     Choice tempCh=new Choice();
     ActSchematic.LoadCtrla(tempCh);
     allSystems=new String[tempCh.getItemCount()];
     for(int ix=0;ix<allSystems.length;ix++)
       allSystems[ix]=tempCh.getItem(ix);
  }else{
	  allSystems=new String[1];
          allSystems[0]=ctrlArea;
  }
  
  // Empty second dimensions are placeholders that the loop below replaces per system.
  genersArr=new Generator[allSystems.length][0];
  loadArr=new Load[allSystems.length][0];

  for(int ix=0;ix<allSystems.length;ix++){
    genersArr[ix]=getGenArr(allSystems[ix]);
    loadArr[ix]=getLoaArr(allSystems[ix]);
  }
}
/**
 * Needs loadObjFromSchem first. For each load it reads years clipped to the service period and
 * requires consecutive rows. Example: horizon 2003..2015, load in service 2005..2020, gives from
 * 2005 and to 2015, so rows fill indices 2..12. If 2007 is missing, the 2008 row arrives while
 * countYear is 2007 and the error names 2007.
 */
public void loadDemFromDB() throws PIETException
{
  anLoadPmed=new double[loadArr.length][0][0];
  for(int jx=0;jx<loadArr.length;jx++)
    anLoadPmed[jx]=new double[loadArr[jx].length][endYear-iniYear+1];
  
  try{
    PreparedStatement pstmt = dbConn.prepareStatement("SELECT * FROM "+
                           "MECSE_Dem_An_Pmed WHERE ("+
                           "Nom_Carga=?)"+
                           " AND (Ano>=?)"+
                           " AND (Ano<=?)"+
                           " ORDER BY Ano");
    int from,to;
  
    for(int ix=0;ix<loadArr.length;ix++)
    for(int jx=0;jx<loadArr[ix].length;jx++){
      // A load out of service for the whole horizon gives from > to, so no rows come back and the
      // trailing check below is skipped.
      from = Math.max(iniYear,loadArr[ix][jx].entry_period);
      to   = Math.min(endYear,loadArr[ix][jx].exit_period);
      pstmt.setString(1,loadArr[ix][jx].getName());
      pstmt.setInt(2,from);
      pstmt.setInt(3,to);
      rs=pstmt.executeQuery();
      int countYear=from;          
      while (rs.next())
       {
        int currYear=rs.getInt("Ano");
        double valPmed = rs.getDouble("Pmed");
        
        if ( countYear != currYear )
           throw new PIETException("Informacion no encontrada,"+
                                   " tabla 'MECSE_Dem_An_Pmed',"+
                                   " Carga '"+loadArr[ix][jx].getName()+"',"+
                                   " a\u00f1o "+countYear+", PIETDB");
                                   
        anLoadPmed[ix][jx][countYear-iniYear]=valPmed;
        countYear++;
      }
      // Catches missing trailing years; the message names from when no row was read, otherwise the
      // last year read.
      if ( from <= to && countYear-1 != to )
         throw new PIETException("Informacion no encontrada,"+
                                 " tabla 'MECSE_Dem_An_Pmed',"+
                                 " Carga '"+loadArr[ix][jx].getName()+"',"+
                                 " a\u00f1o "+((countYear==from) ? countYear : countYear-1)+
                                 ", PIETDB");
    }
  }catch (SQLException e){
    // The SQLException is replaced, so driver details are not carried in the PIETException.
    throw new PIETException("imposible leer tabla 'MECSE_Dem_An_Pmed'"+
                            ", PIETDB");
  }
}
/**
 * Order matters: the schematic arrays must exist before demand and the three generator tables are
 * read. Each generator lookup must return exactly one row, and both duplicates and absences throw.
 */
public void loadData() throws PIETException
{
  boolean sincro=false;
  System.out.println("Leyendo DB info...");

  loadObjFromSchem();
  loadDemFromDB();


    genersFPmed=new double[genersArr.length][0];
    for(int ix=0;ix<genersArr.length;ix++)
       genersFPmed[ix]=new double[genersArr[ix].length];
    try{
      PreparedStatement pstmt = dbConn.prepareStatement("SELECT * FROM "+
                             "MECSE_Gen_FPlantaM WHERE ("+
                             "Nom_Gen=?)");
      for(int ix=0;ix<genersArr.length;ix++)
      for(int jx=0;jx<genersArr[ix].length;jx++) {
         pstmt.setString(1,genersArr[ix][jx].getName());
         rs=pstmt.executeQuery();
         int countreg=0;
         while (rs.next())
         {  
            if (countreg >0 )
               throw new PIETException("valor multiple,"+
                                       " tabla 'MECSE_Gen_FPlantaM',"+
                                       " Nom_Gen '"+genersArr[ix][jx].getName()+
                                       ", PIETDB");
            // FPlantaM is a percentage, so 80 is stored as 0.8 and later scales pmax to the
            // dispatchable capacity.
            genersFPmed[ix][jx]= (rs.getDouble("FPlantaM"))/100;
            countreg++;
         }
         if ( countreg !=1 )
            throw new PIETException("valor no encontrado,"+
                                    " tabla 'MECSE_Gen_FPlantaM',"+
                                    " Nom_Gen '"+genersArr[ix][jx].getName()+
                                    ", PIETDB"); 
       }
    }catch (SQLException e){
      throw new PIETException("imposible leer tabla"+
                              " 'MECSE_Gen_FPlantaM', PIETDB");
    }
  
    genersZones=new String[genersArr.length][0];
    for(int ix=0;ix<genersArr.length;ix++)
       genersZones[ix]=new String[genersArr[ix].length];
    try{
      PreparedStatement pstmt = dbConn.prepareStatement("SELECT * FROM "+
                             "MECSE_Gen_Zona WHERE ("+
                             "Nom_Gen=?)");
      for(int ix=0;ix<genersArr.length;ix++)
      for(int jx=0;jx<genersArr[ix].length;jx++) {
         pstmt.setString(1,genersArr[ix][jx].getName());
         rs=pstmt.executeQuery();
         int countreg=0;
         while (rs.next())
         {  
            if (countreg >0 )
               throw new PIETException("valor multiple,"+
                                       " tabla 'MECSE_Gen_Zona',"+
                                       " Nom_Gen '"+genersArr[ix][jx].getName()+
                                       ", PIETDB");
            genersZones[ix][jx]= rs.getString("Zona");
            countreg++;
         }
         if ( countreg !=1 )
            throw new PIETException("valor no encontrado,"+
                                    " tabla 'MECSE_Gen_Zona',"+
                                    " Nom_Gen '"+genersArr[ix][jx].getName()+
                                    ", PIETDB");
       }
    }catch (SQLException e){
      throw new PIETException("imposible leer tabla"+
                              " 'MECSE_Gen_Zona', PIETDB");
    }
  
    genersFuelS=new String[genersArr.length][0];
    for(int ix=0;ix<genersArr.length;ix++)
       genersFuelS[ix]=new String[genersArr[ix].length];
       
    genersCEmiF=new double[genersArr.length][0][0];
    for(int ix=0;ix<genersArr.length;ix++)
       genersCEmiF[ix]=new double[genersArr[ix].length][genConEmiKey.length];
       
    try{
      PreparedStatement pstmt = dbConn.prepareStatement("SELECT * FROM "+
                             "MECSE_Gen_Comb_Emi WHERE ("+
                             "Nom_Gen=?)");
      for(int ix=0;ix<genersArr.length;ix++)
      for(int jx=0;jx<genersArr[ix].length;jx++) {
         // Only generators whose inv_type is "thermal" (any case) need a fuel/emission row; the
         // others get an empty fuel string, which later excludes them from fuel totals.
         if ( !genersArr[ix][jx].getinv_type().equalsIgnoreCase("thermal") )
           genersFuelS[ix][jx]="";
         else{
           pstmt.setString(1,genersArr[ix][jx].getName());
           rs=pstmt.executeQuery();
           int countreg=0;
           while (rs.next())
           {  
              if (countreg >0 )
                 throw new PIETException("registro multiple,"+
                                       " tabla 'MECSE_Gen_Comb_Emi',"+
                                       " Nom_Gen '"+genersArr[ix][jx].getName()+
                                       ", PIETDB");
              genersFuelS[ix][jx]= rs.getString("Combustible");
              
              for(int kx=0;kx<genConEmiKey.length;kx++)
                 genersCEmiF[ix][jx][kx]= rs.getDouble(genConEmiKey[kx]);
              countreg++;
           }
           if ( countreg !=1 )
             throw new PIETException("registro no encontrado,"+
                                     " tabla 'MECSE_Gen_Comb_Emi',"+
                                     " Nom_Gen '"+genersArr[ix][jx].getName()+
                                     ", PIETDB"); 
         }               
       }
    }catch (SQLException e){
      throw new PIETException("imposible leer tabla"+
                              " 'MECSE_Gen_Comb_Emi', PIETDB");
    }    
  System.out.println("DB info cargada.");
}
public void calculate(String pctrla) throws Exception
{
  // The area chosen here persists, so a later loadDisp2Schem with the same area reuses this run's
  // arrays.
  ctrlArea=pctrla;
  loadData();

  int ix,jx,kx,lx,jxt;
  // Inclusive span: 2003..2015 gives 13 year slots.
  int nyears=endYear-iniYear+1;
  double factor;
  
  // mean annual demand per system, weighted by the months a load is in service
  double[][] annDmed=new double[loadArr.length][nyears];
   for(ix=0;ix<loadArr.length;ix++)
   for(kx=0;kx<nyears;kx++)
   for(jx=0;jx<anLoadPmed[ix].length;jx++)
     if (      (loadArr[ix][jx].entry_period<=iniYear+kx)
          && (loadArr[ix][jx].exit_period>=iniYear+kx) ){
       // A full year counts 1. In the entry year the months entry_month..12 count, so entry_month
       // 4 gives (13-4)/12 = 0.75. In the exit year the months before exit_month count, so
       // exit_month 7 gives 6/12 = 0.5. When entry and exit fall in the same year, only the entry
       // factor applies.
       factor=1.0;
       if (loadArr[ix][jx].entry_period==iniYear+kx)
          factor=(13-loadArr[ix][jx].entry_month)/12.0;
       else if (loadArr[ix][jx].exit_period==iniYear+kx)
          factor=(loadArr[ix][jx].exit_month-1)/12.0;
       
       annDmed[ix][kx]+=factor*anLoadPmed[ix][jx][kx];   
     }

  // Maps merit position to generator index per system; it starts as the identity and is reordered
  // by the sort below.
  int [][] genL2HCostListIx=new int[genersArr.length][0];
  anMgGenIx=new int[genersArr.length][nyears];
  for(ix=0;ix<genersArr.length;ix++)
    genL2HCostListIx[ix]=new int[genersArr[ix].length];

  anGenPmed=new double[genersArr.length][0][0];
  for(jx=0;jx<genersArr.length;jx++)
      anGenPmed[jx]=new double[genersArr[jx].length][endYear-iniYear+1];

   for(ix=0;ix<genersArr.length;ix++)
   for(jx=0;jx<genersArr[ix].length;jx++)
      genL2HCostListIx[ix][jx]=jx;

  int minIx;

    // selection sort of generator indices by increasing beta (low to high cost)
    for ( ix=0;ix<genersArr.length;ix++)
    for ( jx=0;jx<genersArr[ix].length;jx++) {
      minIx=jx;
      for( kx=jx+1;kx<genersArr[ix].length;kx++)
        if (genersArr[ix][genL2HCostListIx[ix][kx]].getbeta()<
            genersArr[ix][genL2HCostListIx[ix][minIx]].getbeta()) minIx=kx;
      jxt=genL2HCostListIx[ix][jx];
      genL2HCostListIx[ix][jx]=genL2HCostListIx[ix][minIx];
      genL2HCostListIx[ix][minIx]=jxt;
    }
  
    // Logs each system's generators in merit order with their beta, which is the order the
    // dispatch below uses.
    message_pw.println("Generator Minimum Cost Order"); 
   for(ix=0;ix<genL2HCostListIx.length;ix++)
   for(jx=0;jx<genL2HCostListIx[ix].length;jx++)
     message_pw.println("'"+jx+": '"+genersArr[ix][genL2HCostListIx[ix][jx]]
                        .getName()+"'\t\t\t ,"
                        +genersArr[ix][genL2HCostListIx[ix][jx]].getbeta());
   
    anGenPmed=new double[genersArr.length][0][0];
    for(ix=0;ix<genersArr.length;ix++)
      anGenPmed[ix]=new double[genersArr[ix].length][nyears];

    // merit order dispatch; the last dispatched unit is the marginal one (-1 if demand is not covered)
    for(ix=0;ix<genersArr.length;ix++)
    for(kx=0;kx<nyears;kx++){
      // Remaining demand is taken by each in-service unit as min(capacity, remaining). Example:
      // demand 500 with capacities 300 and 400 dispatches 300 then 200, and the second unit is
      // marginal. The loop breaks at the first in-service unit met once demand is exhausted, while
      // out-of-service units are skipped without stopping it.
      double actMPower=annDmed[ix][kx];
      for(jx=0;jx<genersArr[ix].length;jx++) {
        jxt=genL2HCostListIx[ix][jx];
        if (genersArr[ix][jxt].entry_period<=iniYear+kx &&
            genersArr[ix][jxt].exit_period>=iniYear+kx){
            if ( actMPower > 0 ){
               anGenPmed[ix][jxt][kx]=Math.min(
                                genersArr[ix][jxt].getpmax()*genersFPmed[ix][jxt],
                                actMPower);
               actMPower-=anGenPmed[ix][jxt][kx];
               // Overwritten for each unit that receives dispatch, so it ends on the last unit
               // taken while demand remained.
               anMgGenIx[ix][kx]=jxt;
            }else break;
         }
       }
       // The 0.001 tolerance keeps floating-point residue from marking a covered year as a fault.
       if (actMPower>0.001)
          anMgGenIx[ix][kx]=-1;
    }

   // Distinct fuels (thermal units only) and zones (all units) are kept in first-seen order, and
   // their positions become the fuelCEmi indices.
   allFuels=new Vector(10);
   allZones=new Vector(50);
   for(ix=0;ix<genersArr.length;ix++)
   for(jx=0;jx<genersArr[ix].length;jx++){
    
      if( !genersFuelS[ix][jx].equals("") )
        if ( allFuels.indexOf(genersFuelS[ix][jx]) < 0 )
           allFuels.add(genersFuelS[ix][jx]);
        
      if ( allZones.indexOf(genersZones[ix][jx]) < 0 )
           allZones.add(genersZones[ix][jx]);
   }
  
   // fuel consumption and emissions accumulated by zone, year and fuel
   fuelCEmi=new double[allZones.size()][nyears][allFuels.size()][genConEmiKey.length];
   int zIx,fIx;
   for( ix=0;ix < anGenPmed.length;ix++)
   for( jx=0;jx < anGenPmed[ix].length;jx++){
      if (!genersFuelS[ix][jx].equals("") ) {

        zIx=allZones.indexOf(genersZones[ix][jx]);
        fIx=allFuels.indexOf(genersFuelS[ix][jx]);
        // Both lists were built from these same arrays, so this only guards the index lookups.
        if ( zIx < 0 || fIx < 0 )
           throw new PIETException("interno, no se puede encontrar"+
                                   " \u00edndice de zona o combustible");
        // Contributions from every system sharing a zone and fuel are summed together, so areas
        // are merged per zone in the result.
        for(kx=0;kx<anGenPmed[ix][jx].length;kx++)
        for(lx=0;lx<genConEmiKey.length;lx++)
           fuelCEmi[zIx][kx][fIx][lx]+=anGenPmed[ix][jx][kx]*genersCEmiF[ix][jx][lx]*8.76;
      }
   }

   System.out.print("Escribiendo Resultados en PIETDB... ");
   writeResults2DB(message_pw);
   // Explicit commit only when autocommit is off; with autocommit on, each statement has already
   // been committed.
   if (!dbConn.getAutoCommit()) dbConn.commit();
   System.out.println("OK !");
	
   // One line per system and year, without the system name; -1 entries print as Load Fault.
   message_pw.println("Marginal Prices");
   for(ix=0;ix<anMgGenIx.length;ix++)
   for(jx=0;jx<anMgGenIx[ix].length;jx++)
      if ( anMgGenIx[ix][jx] >-1 )
         message_pw.println(""+(iniYear+jx)+": '"+genersArr[ix][anMgGenIx[ix][jx]].getName()+"' ,"
                        +genersArr[ix][anMgGenIx[ix][jx]].getbeta());
      else
		 message_pw.println(""+(iniYear+jx)+": Load Fault");
 
	// Closes the log writer and the file stream underneath it, the same stream System.err was
	// redirected to.
	try{
       message_pw.close();
       message_os.close();
	}catch (Exception e){
        e.printStackTrace();
	}       
}

/**
 * Empties both result tables completely before inserting, so a run for one area leaves only that
 * area's rows. The fuel table skips all-zero records, while MECSE_Res_GenMed gets every
 * generator-year, zeros included.
 */
public void writeResults2DB(PrintWriter message_pw) throws Exception
{
  stmt = dbConn.createStatement();
  
  stmt.executeUpdate("DELETE * FROM MECSE_Res_CombEmi_Zona");
  
  // Columns and placeholders follow genConEmiKey order, so parameter 4+lx matches key lx.
  String cols="Zona, Combustible, Ano",marks="?, ?, ?";
  for( int lx=0;lx<genConEmiKey.length;lx++) {
       cols+=", "+genConEmiKey[lx];
       marks+=", ?";
  }
  PreparedStatement insStmt=dbConn.prepareStatement("INSERT INTO MECSE_Res_CombEmi_Zona ("+cols+")"+
                         " VALUES("+marks+")");
       
   boolean isZeroReg;
   for( int ix=0;ix < fuelCEmi.length;ix++)
   for( int jx=0;jx < fuelCEmi[ix].length;jx++)
   for( int kx=0;kx < fuelCEmi[ix][jx].length;kx++){

       insStmt.setString(1,(String)allZones.elementAt(ix));
       insStmt.setString(2,(String)allFuels.elementAt(kx));
       insStmt.setInt(3,jx+iniYear);
       isZeroReg=true;
       for( int lx=0;lx<genConEmiKey.length;lx++) {
          insStmt.setDouble(4+lx,fuelCEmi[ix][jx][kx][lx]);
          // The record counts as non-zero only if some value is strictly positive; negative values
          // do not clear the flag.
          if (isZeroReg && fuelCEmi[ix][jx][kx][lx]>0)
             isZeroReg=false;
       }
       if ( !isZeroReg)
         insStmt.executeUpdate();
   }
  
  stmt = dbConn.createStatement();
  // Rows here are keyed by system, year and generator name, which loadGenResFromDB reads back by
  // generator name.
  stmt.executeUpdate("DELETE * FROM MECSE_Res_GenMed");
  cols="Sistema, Ano, Nom_Gen, Pmed";
  insStmt=dbConn.prepareStatement("INSERT INTO MECSE_Res_GenMed ("+cols+")"+
                         " VALUES(?, ?, ?, ?)");
  for( int ix=0;ix < anGenPmed.length;ix++)
  for( int jx=0;jx < anGenPmed[ix].length;jx++)
  for( int kx=0;kx < anGenPmed[ix][jx].length;kx++){
       insStmt.setString(1,allSystems[ix]);
       insStmt.setInt(2,kx+iniYear);
       insStmt.setString(3,genersArr[ix][jx].getName());
       insStmt.setDouble(4,anGenPmed[ix][jx][kx]);
       insStmt.executeUpdate();
  }
}	
	
/**
 * Loads the JDBC-ODBC bridge driver and connects to the named ODBC data source. A failed driver
 * load returns null, while connection errors propagate as SQLException.
 */
public Connection OpenDataBase(String DBName,String user,String password)
       throws SQLException
    {
	try
	{
            Class.forName ("sun.jdbc.odbc.JdbcOdbcDriver");
	}
	catch (Exception e)
	{
            String message = e.toString();
            System.out.println("Error: en Connection OpenDatabase "+message);
            return(null);
	}
	String dsn="jdbc:odbc:"+DBName;
	Connection dbC = DriverManager.getConnection(dsn,user,password);
	return(dbC);
    }   

       /**
        * When several rows match, the last one read wins. -1 doubles as the not-found marker, so a
        * stored -1 is also rejected.
        */
       public int getParam_Sim(String Prameter) throws PIETException
   {
       int value;
       try {
         PreparedStatement pstmt = dbConn.prepareStatement("SELECT * FROM Param_Sim WHERE Parametro=?");
         pstmt.setString(1,Prameter);
         rs=pstmt.executeQuery();
         
         value=-1;
         while (rs.next())
            value = rs.getInt("Valor");
         pstmt.close();   
       }catch (SQLException e){
        throw new PIETException("Problemas al leer tabla 'Param_Sim', PIETDB");
       }
       if ( value==-1 )
             throw new PIETException(" '"+Prameter+"' erroneo o no encontrado"+
                                     " en tabla 'Param_Sim', PIETDB");
       return(value);
   }
/**
 * Keeps in-service Generators whose ctrla equals the area exactly, in ActSchematic.Components
 * order; that order defines the generator index used by all gener* arrays.
 */
private Generator[] getGenArr(String ctrla) throws PIETException
{
  Generator tempGen;
  Vector genVec=new Vector(60);
  int ix;

  for(  ix = 0 ; ix < ActSchematic.Components.size() ; ix++ ) {
        comp tempcomp = (comp) ActSchematic.Components.elementAt(ix);
        if (tempcomp instanceof Generator && tempcomp.getinservice() )
        {
           tempGen=(Generator) tempcomp;
           if (tempGen.getctrla().equals(ctrla) )
              genVec.add(tempGen);
        }
  }
  Generator[] gArr=new Generator[genVec.size()];
  // An area without in-service generators stops the whole load, because the dispatch needs at
  // least one unit.
  if (genVec.size() == 0) 
    throw new PIETException("Area de control '"+ctrla+"' sin generadores.");
  for(ix=0;ix<genVec.size();ix++)
     gArr[ix]=(Generator)genVec.elementAt(ix);

  return(gArr);
}
/**
 * Same selection as getGenArr but for Load components; the result order defines the load index of
 * anLoadPmed.
 */
private Load[] getLoaArr(String ctrla) throws PIETException
{
  Load tempLoad;
  Vector loaVec=new Vector(60);
  int ix;

  for(  ix = 0 ; ix < ActSchematic.Components.size() ; ix++ ) {
        comp tempcomp = (comp) ActSchematic.Components.elementAt(ix);
        if (tempcomp instanceof Load && tempcomp.getinservice() )
        {
           tempLoad=(Load) tempcomp;
           if (tempLoad.getctrla().equals(ctrla) )
              loaVec.add(tempLoad);
        }
  }
  Load[] lArr=new Load[loaVec.size()];
  if (loaVec.size() == 0) 
    throw new PIETException("Area de control '"+ctrla+"' sin cargas.");
  for(ix=0;ix<loaVec.size();ix++)
     lArr[ix]=(Load)loaVec.elementAt(ix);

  return(lArr);
}
/**
 * Reads back the dispatch that writeResults2DB stored, using the same clipped, consecutive-year
 * check as the demand reader. Because the result table holds only the last calculated run, the
 * error text asks for a calculation covering the selected area.
 */
public void loadGenResFromDB() throws PIETException
{
  anGenPmed=new double[genersArr.length][0][0];
  for(int jx=0;jx<genersArr.length;jx++)
    anGenPmed[jx]=new double[genersArr[jx].length][endYear-iniYear+1];
  
  try{
    PreparedStatement pstmt = dbConn.prepareStatement("SELECT * FROM "+
                           "MECSE_Res_GenMed WHERE ("+
                           "Nom_Gen=?)"+
                           " AND (Ano>=?)"+
                           " AND (Ano<=?)"+
                           " ORDER BY Ano");
    int from,to;
  
    for(int ix=0;ix<genersArr.length;ix++)
    for(int jx=0;jx<genersArr[ix].length;jx++){
      // Clipping matches the demand reader: years outside the horizon or service period are not
      // requested and stay 0.
      from = Math.max(iniYear,genersArr[ix][jx].entry_period);
      to   = Math.min(endYear,genersArr[ix][jx].exit_period);
      pstmt.setString(1,genersArr[ix][jx].getName());
      pstmt.setInt(2,from);
      pstmt.setInt(3,to);
      rs=pstmt.executeQuery();
      int countYear=from;          
      while (rs.next())
       {
        int currYear=rs.getInt("Ano");
        double valPmed = rs.getDouble("Pmed");
        
        if ( countYear != currYear )
           throw new PIETException("resultado no encontrado"+
                                   " para el Generador "+
                                   "'"+genersArr[ix][jx].getName()+"',"+
                                   " a\u00f1o "+countYear+"."+
                                   " Efectuar c\u00e1lculo para el sistema"+
                                   " seleccionado o para todas los sistemas");
        anGenPmed[ix][jx][countYear-iniYear]=valPmed;
        countYear++;
      }
      // Requires the last year read to equal to; the message names from when nothing was read.
      if ( countYear-1 != to )
         throw new PIETException("resultado no encontrado"+
                                 " para el Generador "+
                                 "'"+genersArr[ix][jx].getName()+"',"+
                                 " a\u00f1o "+((countYear==from) ? countYear : countYear-1)+"."+
                                 " Efectuar c\u00e1lculo para el sistema"+
                                 " seleccionado o para todas los sistemas");
    }
  }catch (SQLException e){
    throw new PIETException("imposible leer resultado"+
                            " 'MECSE_Res_GenMed', PIETDB");
  }
}

/**
 * year must lie in iniYear..endYear, or the year-iniYear index falls outside the arrays. Loads and
 * generators get both p0 and p set to their mean power for that year before the simulation is set
 * up again.
 */
public void loadDisp2Schem(int year,String pctrla) throws PIETException
{
  System.out.print("Cargando despacho uninodal medio para a\u00f1o "+year+" ...");
  // Changing area drops the cached arrays so all three are rebuilt for the new area; the same area
  // reuses data left by calculate or a previous call.
  if ( !ctrlArea.equals(pctrla) ){
     ctrlArea=pctrla;
     allSystems=null;
     anLoadPmed=null;
     anGenPmed=null;
  }
  if (allSystems==null)
     loadObjFromSchem();
  if (anLoadPmed==null)
     loadDemFromDB();
  // After calculate in the same area, anGenPmed is already filled, so the stored results are not
  // read.
  if (anGenPmed==null)
     loadGenResFromDB();
     
  int jx;
  for(int ix=0;ix<loadArr.length;ix++)
  for(jx=0;jx<loadArr[ix].length;jx++) {
     loadArr[ix][jx].setp0(anLoadPmed[ix][jx][year-iniYear]);
     loadArr[ix][jx].setp(anLoadPmed[ix][jx][year-iniYear]);
  }
  for(int ix=0;ix<genersArr.length;ix++)
  for(jx=0;jx<genersArr[ix].length;jx++) {
     genersArr[ix][jx].setp0(anGenPmed[ix][jx][year-iniYear]);
     genersArr[ix][jx].setp(anGenPmed[ix][jx][year-iniYear]);
  }
  
  // Switches the schematic to simulation type 6, prepares it with the new powers and clears the
  // modified flags before repainting the panel.
  ActSchematic.settiposimula(6);
  applet.SimulateSetUp();
  ActSchematic.Modified = false ;
  ActSchematic.Modifiedstate = false ;
  ActSchematic.changeGIS = true ;
  applet.MySchematicPanel.repaint();
  System.out.println(" hecho!");
}
}
