package de.braretro;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Per-central results read from plpcen.csv through ODBC. Data[sim][central][etapa][k] holds
 * CenPgen (k=0) and CenEgen (k=1).
 */
class PLPcen implements Serializable {

public String name;
String[] Nomcen;
public int numcen=0;
double[][][][] Data;
public int	numStages=0,
	numBlocks=0,
	numEtapas=0,
        numSim=0;

  public PLPcen(int nnumStages, int nnumBlocks, int nnumEtapas, int nnumSim) throws PLPException {
    numStages=nnumStages;
    numBlocks=nnumBlocks;
    numEtapas=nnumEtapas;
    numSim=nnumSim;

    System.out.println("Cargando Información de la Base de Datos PLPcen");
    // Load errors are printed inside LoadDataBase and rethrown, so the constructor does not return
    // an object whose Data was never filled.
    LoadDataBase();
  }

  // Read PLPcen Central DB
  public void LoadDataBase() {

    // Set the parameters for an ODBC connection
    String dsn = "";

    // Database connection variables
    Connection conPLPRes;
    ResultSet rs;
    Statement stmt;

    String curName = "";
    String prevName = "";

    int misim = 0;
    int misimant = 0;
    int mietapa = 0;
    int jnumcen = 0;

    try
    {
	// Access database ODBC
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");

	// Set the URL containing the DSN ODBC
        dsn = "jdbc:odbc:PLPRes";

	String user="";
	String password="";

        // Create a connection to the database
        conPLPRes = DriverManager.getConnection(dsn, user, password);
        conPLPRes.setAutoCommit(true);

	// create a statement
        stmt = conPLPRes.createStatement();

	// ==================================================================================
	// Query: all Centrals Energetic Parameters
	// ----------------------------------------------------------------------------------
	boolean initialized = false;
	Vector cennameVec = new Vector(100);
	Vector firstSimArrVec = new Vector(100);
	double[][] tempValArr = null;

	// Rows must arrive grouped: all simulation 1 rows first, with each central's rows together.
	// The central list comes only from simulation 1.
	rs = stmt.executeQuery("SELECT *"
			    +"\tFROM plpcen.csv");

	while (rs.next()) {
	    String mihidro = rs.getString("Hidro");
	    if(mihidro.equals("MEDIA")){
		// "MEDIA" rows go to index numSim, just after the numbered simulations at indices
		// 0..numSim-1.
		misim = numSim+1;
		System.out.println("Simulación: Media");
	    }
	    else{
		if(misim != misimant){
		    System.out.println("Simulación: "+mihidro);
		    misimant = misim;
		}
		// Characters after the first three are parsed as the simulation number.
		mihidro = mihidro.substring(3,mihidro.length());
		misim = Integer.parseInt(mihidro.trim());
	    }
	    mietapa = rs.getInt("Etapa");
	    curName = rs.getString("CenNom");
	    // The central count is unknown until simulation 1 ends, so its rows collect in per-central
	    // arrays that Data[0] later refers to.
	    if(misim == 1){
		// A new central is detected only by a name change, so a central whose rows are split would
		// be counted twice.
		if(!curName.equals(prevName)) {
		    cennameVec.add(curName);
		    numcen++;
		    jnumcen = numcen;
		    tempValArr = new double[numEtapas][2];
		    firstSimArrVec.add(tempValArr);
		}
		// Etapa is 1-based and must lie in 1..numEtapas.
		tempValArr[mietapa - 1][0] = rs.getDouble("CenPgen");
		tempValArr[mietapa - 1][1] = rs.getDouble("CenEgen");
	    }
	    else{
		if(!initialized) {
		    initialized = true;
		    // Allocated on the first non-simulation-1 row. With only simulation 1 present, Data
		    // and Nomcen are allocated after the loop.
		    initArrays(cennameVec, firstSimArrVec);
		}
		if(!curName.equals(prevName)){
		    // nnumcen is 0-based, so adding 1 matches the 1-based jnumcen used for indexing.
		    jnumcen = nnumcen(curName)+1;
		}
	    }
	    if(initialized){
                Data[misim - 1][jnumcen - 1][mietapa - 1][0] = rs.getDouble("CenPgen");
                Data[misim - 1][jnumcen - 1][mietapa - 1][1] = rs.getDouble("CenEgen");
	    }
	    prevName = curName;
        }
	if(!initialized) initArrays(cennameVec, firstSimArrVec);

        // ==================================================================================
        // Clean up the environment
        // ----------------------------------------------------------------------------------

        stmt.close();
        conPLPRes.commit();
        conPLPRes.close();
    }
    catch (Exception e) {
        // Any exception ends the read; values stored before it remain.
        System.out.println("Error: al leer Base de Datos " + e);
        e.printStackTrace();
        throw new RuntimeException("Error: al leer Base de Datos", e);
    }
  }
  // Allocates Nomcen and Data; Data[0] takes the simulation-1 arrays themselves.
  private void initArrays(Vector cennameVec, Vector firstSimArrVec) {
    Nomcen = new String[cennameVec.size()];
    Data = new double [numSim+2][cennameVec.size()]
	[numEtapas][2];
    for(int i=0; i<cennameVec.size(); i++) {
	Nomcen[i] = (String) cennameVec.elementAt(i);
	Data[0][i] = (double[][]) firstSimArrVec.elementAt(i);
    }
  }
  // Returns the index of the central with the given name, or -1 if not found
  public int nnumcen(String sname) {
    // Linear search over the loaded names. Nomcen must already be allocated whenever numcen is
    // above 0.
    int ix=0;
    for(ix=0 ; ix<numcen ; ix++) {
	if(Nomcen[ix].equals(sname)) return ix;
       }
    System.out.println(" No se encontró nombre de central !! ("+sname+")");
    return -1;
  }

}
