package de.braretro;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
This class holds PLPser.csv informations, it stores

SerNom[]                      			<BR>
the name of each series plant.
<p>
Data[][][][]                        		<BR>
numsim+2 * numser * numEtapas * 2 (SerQGen, SerQVer)

 */   
 
class PLPser implements Serializable {

	public String name;
        String SerNom[];

	public int numser = 0;

        double Data[][][][];    // flows SerQGen & SerQVer


        public int numStages     = 0 ;
        public int numBlocks     = 0 ;
        public int numEtapas 	 = 0 ;
        public int numSim        = 0 ;
   
/**
   *   Data[misim-1]: simulations 1 - nsim, misim = nsim +1 is the average (MEDIA)
   **/

	public PLPser(int nnumStages,int  nnumBlocks,int  nnumEtapas,int nnumSim) throws PLPException{
  		// Data is loaded during construction. Read errors are printed inside LoadDataBase and
  		// rethrown, so construction does not end with a partial read.
  		numStages  = nnumStages;
        	numBlocks  = nnumBlocks;
		numEtapas  = nnumEtapas;
		numSim     = nnumSim;
		
		System.out.println("Cargando Información de la Base de Datos PLPser");

  		LoadDataBase();

	}

//=====================================================================================================


    public	void LoadDataBase(){

	String name1="";
	String name2="";

	int misim    = 0;
	int misimant = 0;
	int mietapa  = 0;

	int jnumser   = 0;
	
	try {

		Class.forName( "sun.jdbc.odbc.JdbcOdbcDriver" );
		String dsn      = "jdbc:odbc:PLPRes";   
		String user     = "";
		String password = "";                                                    

		Connection conPLPRes = DriverManager.getConnection(dsn, user, password);
		conPLPRes.setAutoCommit(true);

		Statement s = conPLPRes.createStatement();                          

		boolean initialized = false;
		Vector serNameVec = new Vector(100);
		Vector firstSimArrVec = new Vector(100);		// vector of double[numEtapas][2]

		double tempValArr[][] = null;

		// Rows must come grouped by simulation, simulation 1 first, with each plant's rows
		// adjacent. Simulation 1 alone fixes the plant list.
		ResultSet r1 = s.executeQuery( "SELECT *"
					   + "\tFROM plpser.csv" );

		while (r1.next() )  { 

			String mihidro = r1.getString( "Hidro" );
			// MEDIA goes to index numSim. Other values lose their first three characters, so "xxx
			// 3" is simulation 3, stored at index 2.
			if( mihidro.equals("MEDIA") ){
				misim = numSim + 1 ;
				System.out.println("Simulación: Media");
			}
			else{ 
				if(misim != misimant){
					System.out.println("Simulación: " + mihidro );
					misimant=misim;
				}
		 		mihidro= mihidro.substring( 3 , mihidro.length() );
				misim  = Integer.parseInt( mihidro.trim() );
			}

			mietapa= r1.getInt("Etapa");
			name1  = r1.getString("SerNom");
			
			// Each new name in simulation 1 adds a plant with a numEtapas x 2 array. Etapa is
			// 1-based.
			if ( misim == 1 ) {
				if( !( name1.equals( name2 ) ) ) {
					serNameVec.add(name1);
					numser++;
					jnumser = numser;
					tempValArr = new double[numEtapas][2];
					firstSimArrVec.add(tempValArr);
				}
				tempValArr[mietapa-1][0] = r1.getDouble("SerQGen");
				tempValArr[mietapa-1][1] = r1.getDouble("SerQVer");
			} else {
				// Built on the first row of another simulation, and Data[0] receives the
				// simulation-1 arrays themselves. With only simulation 1 in the table, SerNom and
				// Data are built after the loop.
				if( !initialized ){
					initialized = true;
					initArrays(serNameVec, firstSimArrVec);
				}

				if(!(name1.equals(name2))) {
					// A name that is not found gives index -1. The write below then throws, and
					// the catch stops the load.
					jnumser  = nnumser(name1) +1;
				}
			}

			if(initialized) {
				Data[misim-1][jnumser-1][mietapa-1][0] = r1.getDouble("SerQGen");
				Data[misim-1][jnumser-1][mietapa-1][1] = r1.getDouble("SerQVer");
			}

			name2=name1;

		}
		if( !initialized ) initArrays(serNameVec, firstSimArrVec);

		s.close();                                                              
		conPLPRes.commit(); 
		conPLPRes.close();

	} catch( Exception ex1 ) {
		System.out.println("Error: al leer Base de Datos " + ex1);
	   	ex1.printStackTrace();
	   	throw new RuntimeException("Error: al leer Base de Datos", ex1);
	}
		
}

//============================================================================

// Allocates SerNom and Data; Data[0] takes the simulation-1 arrays themselves.
private void initArrays(Vector serNameVec, Vector firstSimArrVec) {
	SerNom= new String[serNameVec.size()];
	Data  = new double[numSim+2][serNameVec.size()][numEtapas][2];
	for (int i = 0; i < serNameVec.size(); i++) {
		SerNom[i]   = (String) serNameVec.elementAt(i);
		Data[0][i]  = (double[][])  firstSimArrVec.elementAt(i);
	}
}

//============================================================================

public int nnumser( String sname ) {

	// este metodo regresa el valor del indice para una central buscada

        int ix = 0;

        // Returns the 0-based index of the first match, or -1.
        for ( ix = 0; ix < numser ; ix++ ) {
		if( SerNom[ix].equals( sname ) )  
                	return(ix);
        }

    	System.out.println(" No se encontró nombre de central !! (" + sname + ")");
    	return(-1);

}



//=======================================================================================================

}
