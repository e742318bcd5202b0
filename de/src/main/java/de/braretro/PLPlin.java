package de.braretro;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
This class holds PLPlin.csv informations, it stores
<p>
LinNom[]                      			<BR>
the name of each line.
<p>
LinCon[][]                        		<BR>
numlin x 2 array (BarA, BarB)
<p>

Data[][][][]                        		<BR>
numsim+2 * numlin * numEtapas * 2 (LinFluP, LinFluE)

 */   
 
class PLPlin implements Serializable {

	public String name;
        String LinNom[];
        int    LinCon[][];  	// conections
        double Data[][][][];    // line flows LinFluP & LinFluE

        public int numlin      	 = 0 ;
        public int numStages     = 0 ;
        public int numBlocks     = 0 ;
        public int numEtapas 	 = 0 ;
        public int numSim        = 0 ;
   
/**
   *   Data[misim-1]: simulations 1 - nsim, misim = nsim +1 is the average (MEDIA)
   **/

	public PLPlin(int nnumStages,int  nnumBlocks,int  nnumEtapas,int nnumSim) throws PLPException{
  		// Data is loaded during construction. Read errors are printed inside LoadDataBase and
  		// rethrown, so construction does not end with a partial read.
  		numStages  = nnumStages;
        	numBlocks  = nnumBlocks;
		numEtapas  = nnumEtapas;
		numSim     = nnumSim;

		System.out.println("Cargando Información de la Base de Datos PLPlin");
		
  		LoadDataBase();

	}

//=====================================================================================================


    public	void LoadDataBase(){

	String name1="";
	String name2="";

	int misim    = 0;
	int misimant = 0;
	int mietapa  = 0;

	int jnumlin   = 0;
	
	try {

		Class.forName( "sun.jdbc.odbc.JdbcOdbcDriver" );   
		String dsn      = "jdbc:odbc:PLPRes";                                   
		String user     = "";                                            
		String password = "";                                                    

		Connection conPLPRes = DriverManager.getConnection(dsn, user, password);
		conPLPRes.setAutoCommit(true);

		Statement s = conPLPRes.createStatement();                          

		boolean initialized = false;
		Vector firstSimArrVec = new Vector(100);		// vector of double[numEtapas][2]
		Vector linNomVec = new Vector(100);
		Vector linConVec = new Vector(100);

		double tempValArr[][] = null;
		int auxLinCon[] = null;

		// Rows must come grouped by simulation, simulation 1 first, with the rows of each line
		// adjacent. Simulation 1 alone fixes the list and order of lines.
		ResultSet r1 = s.executeQuery( "SELECT *"
					   + "\tFROM plplin.csv" );

		while (r1.next() ) { 

			String mihidro = r1.getString( "Hidro" );

			// MEDIA is stored at index numSim. Other values lose their first three characters
			// before parsing, so "xxx 12" is simulation 12, stored at index 11.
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
			name1  = r1.getString("LinNom");

			// Each new name in simulation 1 opens a line with a fresh numEtapas x 2 array. Etapa
			// is 1-based and must lie in 1..numEtapas.
			if ( misim == 1 ) {
				if( !( name1.equals( name2 ) ) ) {
					linNomVec.add(name1);
					auxLinCon = new int[2];
					auxLinCon[0] = r1.getInt("BarA");
					auxLinCon[1] = r1.getInt("BarB");
					linConVec.add(auxLinCon);
					numlin++;
					jnumlin = numlin;
					tempValArr = new double[numEtapas][2];
					firstSimArrVec.add(tempValArr);
				}
				tempValArr[mietapa-1][0] = r1.getDouble("LinFluP");
				tempValArr[mietapa-1][1] = r1.getDouble("LinFluE");
			} else {
				// Arrays are built on the first row of any other simulation, and Data[0] receives
				// the simulation-1 arrays themselves. If the table holds only simulation 1,
				// LinNom, LinCon and Data are built after the loop.
				if( !initialized ){

					initialized = true;	
					initArrays(linNomVec, linConVec, firstSimArrVec);
				}

				if(!(name1.equals(name2))) {
					// An unknown name gives -1 and so jnumlin 0. The write below then throws, and
					// the catch ends the load.
					jnumlin  = nnumlin(name1) +1;
				}

			}

			if(initialized) {
				Data[misim-1][jnumlin-1][mietapa-1][0] = r1.getDouble("LinFluP");
				Data[misim-1][jnumlin-1][mietapa-1][1] = r1.getDouble("LinFluE");
			}

			name2=name1;

		}	// while (r1.next() )
		if( !initialized ) initArrays(linNomVec, linConVec, firstSimArrVec);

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

// Allocates LinNom, LinCon and Data; Data[0] takes the simulation-1 arrays themselves.
private void initArrays(Vector linNomVec, Vector linConVec, Vector firstSimArrVec) {
	LinNom= new String[linNomVec.size()];
	LinCon= new int[linNomVec.size()][0];
	Data  = new double[numSim+2][linNomVec.size()][numEtapas][2];
	for (int i = 0; i < linNomVec.size(); i++) {
		LinNom[i]   = (String) linNomVec.elementAt(i);
		LinCon[i]   = (int[])  linConVec.elementAt(i);
		Data[0][i]  = (double[][])  firstSimArrVec.elementAt(i);
	}
}

//============================================================================

public int nnumlin( String sname ) {

	// este metodo regresa el valor del indice para una línea buscada

        int ix = 0;

        // Returns the 0-based index of the first match, or -1.
        for ( ix = 0; ix < numlin ; ix++ ) {
		if( LinNom[ix].equals( sname ) )  
                	return(ix);
        }

    	System.out.println(" No se encontró nombre de línea !! (" + sname + ")");
    	return(-1);

}



//=======================================================================================================

}
