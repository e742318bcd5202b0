/*
 * Reads per-simulation values for named series from the SEEDSser.csv table through an ODBC data
 * source. They go into Data[simulation][series][Etapa][value], where value 0 is SerQGen and 1 is
 * SerQVer. The constructor stores the sizes and loads the data at once. Rows of simulation 1 are
 * gathered in vectors while the series list grows. The first row of any other simulation fixes
 * that list, allocates Data and moves the gathered arrays into slot 0, and nnumser then maps a
 * name to its series index.
 */
package de.braretro.seeds;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

class SEEDS_Ser implements Serializable
{
        public String name;
        
        String[] SerNom;
        /**
         * Series count, raised by each new name met in simulation 1.
         */
        public int numser=0;
        /**
         * Sized [numSim+2][series][numEtapas][2]; simulation n uses index n-1 and the MEDIA rows
         * use index numSim.
         */
        double[][][][] Data;
        
        //Variables Globales temporales
        public int numStages=0;
        public int numBlocks=0;
        public int numEtapas=0;
        public int numSim=0;
        
        public SEEDS_Ser(int nnumStages,int nnumBlocks,int nnumEtapas,int nnumSim) throws SEEDS_Exception
        {
                numStages=nnumStages;numBlocks=nnumBlocks;numEtapas=nnumEtapas;numSim=nnumSim;
                System.out.println("Cargando Información de la Base de Datos SEEDSser");
                LoadDataBase();
        }
        
        public void LoadDataBase()
        //Cargar desde SEEDSser
        {
                String name1 = "";
                String name2 = "";
                int misim=0;
                int misimant=0;
                int mietapa=0;
                int jnumser=0;
                
                try
                {
                        //Cargar el driver de acceso a la base de datos
                        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");

                        String dsn = "jdbc:odbc:SEEDSRes";//nombre de la base de datos
                        String user = "";//usuario
                        String password = "";//clave

                        //abrir una conexión a la base de datos
                        Connection conSEEDSRes = DriverManager.getConnection(dsn, user, password);
                        conSEEDSRes.setAutoCommit(true);

                        Statement s=conSEEDSRes.createStatement();
                        boolean initialized=false;
                        Vector serNameVec = new Vector(100);
                        Vector firstSimArrVec = new Vector(100);

                        double[][] tempValArr = null;
                        // There is no ORDER BY, so grouping relies on the file's row order: all
                        // simulation 1 rows must come first, and each series' rows must be
                        // together.
                        ResultSet r1 = s.executeQuery("SELECT *"
                                                      +"\tFROM SEEDSser.csv");
                        
                              while(r1.next())
                        {
                                
                                String mihidro = r1.getString("Hidro");
                                if(mihidro.equals("MEDIA"))
                                {
                                        // MEDIA maps to numSim + 1, so with numSim = 10 its values
                                        // land in Data[10].
                                        misim=numSim+1;
                                        System.out.println("Simulación: Media");
                                }
                                else
                                {
                                        if(misim!=misimant)
                                        {
                                                System.out.println("Simulación: "+mihidro);
                                                misimant=misim;
                                        }
                                        // The first three characters are dropped and the rest is
                                        // trimmed and parsed, so a value like abc 12 gives
                                        // simulation 12.
                                        mihidro = mihidro.substring(3,mihidro.length());
                                        misim = Integer.parseInt(mihidro.trim());
                                }
                                mietapa=r1.getInt("Etapa");
                                name1 = r1.getString("SerNom");
                                
                                // If it's a new name for type add it to the vectors
                                if(misim==1)
                                {
                                        // A new series starts whenever the name differs from the
                                        // previous row's, so a name that returns after another
                                        // series is counted twice.
                                        if(!name1.equals(name2))
                                        {
                                                serNameVec.add(name1);
                                                numser+=1;
                                                jnumser=numser;
                                                // Holds one [SerQGen, SerQVer] pair per Etapa; Etapa
                                                // is 1-based and must lie in 1..numEtapas.
                                                tempValArr = new double[numEtapas][2];
                                                firstSimArrVec.add(tempValArr);
                                        }
                                        
                                        tempValArr[mietapa-1][0] = r1.getDouble("SerQGen");
                                        tempValArr[mietapa-1][1] = r1.getDouble("SerQVer");
                                }
                                else
                                {
                                        // Runs once, on the first row from a simulation other than
                                        // 1; if the table has only simulation 1 rows, SerNom and
                                        // Data stay null.
                                        if (!initialized)
                                        {
                                                initialized = true;
                                                SerNom=new String[serNameVec.size()];
                                                Data=new double[numSim+2][serNameVec.size()][numEtapas][2];
                                                
                                                for (int i=0;i<serNameVec.size();i++)
                                                {
                                                        SerNom[i]=(String) serNameVec.elementAt(i);
                                                        // The gathered arrays are placed by reference, so
                                                        // writes through Data[0] and through tempValArr
                                                        // reach the same array.
                                                        Data[0][i]=(double[][]) firstSimArrVec.elementAt(i);
                                                }
                                        }
                                        // nnumser is 0-based and jnumser is 1-based. An unknown
                                        // name gives 0, so the write below uses index -1 and
                                        // throws, which ends in the catch's RuntimeException.
                                        if(!name1.equals(name2)){jnumser=nnumser(name1)+1;}
                                }                                        
                                        
                                // Once Data exists, every row is stored there, including further
                                // simulation 1 rows, which go to Data[0].
                                if(initialized!=false)
                                {
                                        Data[misim-1][jnumser-1][mietapa-1][0] = r1.getDouble("SerQGen");
                                        Data[misim-1][jnumser-1][mietapa-1][1] = r1.getDouble("SerQVer");
                                }
                                
                                name2=name1;
                        }
                        s.close();
                        conSEEDSRes.commit();
                        conSEEDSRes.close();
                }
                catch (Exception ex1){System.out.println("Error: al leer Base de Datos "+ex1);ex1.printStackTrace();throw new RuntimeException("Error: al leer Base de Datos SEEDSser", ex1);}
        }
        
        /**
         * Linear search over the first numser names; it needs SerNom to be set and returns -1 when
         * the name is absent.
         */
        public int nnumser(String sname)
        //Retorna el número de la Serie sname
        {
                int ix=0;
                for(ix=0;ix<numser;ix++)
                {
                        if(SerNom[ix].equals(sname)) {return(ix);}
                }
                System.out.println(" No se encontró nombre de central !! ("+sname+")");
                return(-1);
        }
}
