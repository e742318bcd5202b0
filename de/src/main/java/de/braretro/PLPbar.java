package de.braretro;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Per-bus results read from PLPbar.csv through ODBC. Data[sim][bus][etapa][k] holds CMgBar (k=0),
 * DemBarP (k=1) and DemBarE (k=2).
 */
class PLPbar implements Serializable {

public String name;
String[] BarNom;
public int numbar=0;
double[][][][] Data;
public int	numStages=0,
	numBlocks=0,
	numEtapas=0,
        numSim=0;

  public PLPbar(int nnumStages, int nnumBlocks, int nnumEtapas, int nnumSim) throws PLPException {
    numStages=nnumStages;
    numBlocks=nnumBlocks;
    numEtapas=nnumEtapas;
    numSim=nnumSim;

    System.out.println("Cargando Información de la Base de Datos PLPbar");
    // Load errors are printed inside LoadDataBase and rethrown, so the constructor does not return
    // an object whose Data was never filled.
    LoadDataBase();
  }

  // Read PLPbar DB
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
    int jnumbar = 0;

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

	// Create a statement
        stmt = conPLPRes.createStatement();

	// ==================================================================================
	// Query: all bus marginal costs and demands
	// ----------------------------------------------------------------------------------
	boolean initialized = false;
	Vector barnameVec = new Vector(100);
	Vector firstSimArrVec = new Vector(100);
	double[][] tempValArr = null;

	// Rows must arrive grouped: all simulation 1 rows first, with each bus's rows together. The
	// bus list is built only from simulation 1.
	rs = stmt.executeQuery("SELECT *"
			    +"\tFROM plpbar.csv");

	while (rs.next()) {
	    String mihidro = rs.getString("Hidro");
	    if(mihidro.equals("MEDIA")){
		// "MEDIA" rows go to index numSim. With numSim=3, simulations 1..3 use indices 0..2 and
		// MEDIA uses 3.
		misim = numSim+1;
		System.out.println("Simulación: Media");
	    }
	    else{
		if(misim != misimant){
		    System.out.println("Simulación: "+mihidro);
		    misimant = misim;
		}
		// Characters after the first three are the simulation number; for example, a trailing "12"
		// gives simulation 12.
		mihidro = mihidro.substring(3,mihidro.length());
		misim = Integer.parseInt(mihidro.trim());
	    }
	    mietapa = rs.getInt("Etapa");
	    curName = rs.getString("BarNom");
	    // The bus count is unknown until simulation 1 ends, so its rows collect in per-bus arrays.
	    // Data[0] then refers to those same arrays.
	    if(misim == 1){
		// A new bus is detected only by a name change from the previous row. A bus whose rows are
		// split would be counted twice.
		if(!curName.equals(prevName)) {
		    barnameVec.add(curName);
		    numbar++;
		    jnumbar = numbar;
		    tempValArr = new double[numEtapas][3];
		    firstSimArrVec.add(tempValArr);
		}
		// Etapa is 1-based and must lie in 1..numEtapas.
		tempValArr[mietapa - 1][0] = rs.getDouble("CMgBar");
		tempValArr[mietapa - 1][1] = rs.getDouble("DemBarP");
		tempValArr[mietapa - 1][2] = rs.getDouble("DemBarE");
	    }
	    else{
		if(!initialized) {
		    initialized = true;
		    // Allocated on the first non-simulation-1 row. If the file holds only simulation 1,
		    // Data and BarNom are allocated after the loop.
		    initArrays(barnameVec, firstSimArrVec);
		}
		if(!curName.equals(prevName)){
		    // The lookup is done only on a name change. nnumbar is 0-based, so adding 1 matches
		    // the 1-based jnumbar.
		    jnumbar = nnumbar(curName)+1;
		}
	    }
	    if(initialized){
                Data[misim - 1][jnumbar - 1][mietapa - 1][0] = rs.getDouble("CMgBar");
                Data[misim - 1][jnumbar - 1][mietapa - 1][1] = rs.getDouble("DemBarP");
                Data[misim - 1][jnumbar - 1][mietapa - 1][2] = rs.getDouble("DemBarE");
	    }
	    prevName = curName;
        }
	if(!initialized) initArrays(barnameVec, firstSimArrVec);

        // ==================================================================================
        // Clean up the environment
        // ----------------------------------------------------------------------------------
        stmt.close();
        conPLPRes.commit();
        conPLPRes.close();
    }
    catch (Exception e) {
        // Any exception stops the read; values stored before it remain.
        System.out.println("Error: al leer Base de Datos " + e);
	e.printStackTrace();
	throw new RuntimeException("Error: al leer Base de Datos", e);
    }
  }
  // Allocates BarNom and Data; Data[0] takes the simulation-1 arrays themselves.
  private void initArrays(Vector barnameVec, Vector firstSimArrVec) {
    BarNom = new String[barnameVec.size()];
    Data = new double [numSim+2][barnameVec.size()]
	[numEtapas][3];
    for(int i=0; i<barnameVec.size(); i++) {
	BarNom[i] = (String) barnameVec.elementAt(i);
	Data[0][i] = (double[][]) firstSimArrVec.elementAt(i);
    }
  }
  // Returns the index of the bar with the given name, or -1 if not found
  public int nnumbar(String sname) {
    // Linear search over the loaded names. BarNom must already be allocated whenever numbar is
    // above 0.
    int ix=0;
    for(ix=0 ; ix<numbar ; ix++) {
	if(BarNom[ix].equals(sname)) return ix;
       }
    System.out.println(" No se encontró nombre de barra !! ("+sname+")");
    return -1;
  }

}
