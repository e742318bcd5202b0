/*
 * Loads one hour of a case's results from a database into parallel arrays held as fields: bus
 * marginal costs, bus demand, generator output with its min/max limits, line flows, line flow
 * limits and generator variable costs. Each load method opens a connection through initconnection
 * and runs its SELECT twice on a scrollable statement. The first run jumps to the last row to
 * count the rows and size the arrays; the second fills them. The statement and connection are then
 * closed. Each call replaces its arrays, and element i of a value array belongs to the name at
 * element i of its name array. Static helpers reset arrays to 0.0 or "".
 */
package de.braretro;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Loadplexosfromdb {

    /**
     * Set by initconnection and closed at the end of every load method, so each load call works on
     * its own connection and two load calls must not run at once on the same instance.
     */
    private Connection mylink;
    /**
     * Filled together with nombre_costomarginal_db: index i holds the marginal cost of the bus
     * named at index i.
     */
    double[] costomarginal_db;
    /**
     * Parallel to nombre_demanda_db, one entry per row of the demanda query.
     */
    double[] demanda_db;
    String[] nombre_costomarginal_db;
    String[] nombre_demanda_db;
    /**
     * Generated power, indexed like nombre_potencia_db.
     */
    double[] potencia_db;
    /**
     * Minimum and maximum power read from the same row as potencia_db, so all three share one
     * index.
     */
    double[] potencia_pmin_db, potencia_pmax_db;
    String[] nombre_potencia_db;
    /**
     * Line flow, indexed like nombre_flujo_db.
     */
    double[] flujo_db;
    String[] nombre_flujo_db;
    
    /**
     * flujoAB_max_db receives the flujo_max column and flujoBA_max_db the flujo_min column, both
     * indexed by nombre_flujoAB_max_db.
     */
    double[] flujoAB_max_db, flujoBA_max_db;
    String[] nombre_flujoAB_max_db;
    
    /**
     * Variable cost per generator, indexed like nombre_cen_db.
     */
    double[] cvar_db;
    String[] nombre_cen_db;

    /* [begin] Lee costos marginales de base de datos*/
   
    void loadplexosbarfromdatabase(String typedb, String host, String namedb, String userdb, String passdb,
        			int agno, int mes, int dia, int hora, int id_caso) throws Exception {

    	Thread.currentThread();
    	
    	// Reads marginal costs for one date, hour and case into costomarginal_db and
    	// nombre_costomarginal_db.
    	String DATE_FORMAT = "yyyy-MM-dd";
    	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    	Calendar c1 = Calendar.getInstance();
    	// Calendar months are zero-based, so mes is taken as 1 to 12 and shifted; mes=3 becomes
    	// index 2, which formats as month 03. The calendar is lenient by default, so dia=32 rolls
    	// into the next month rather than failing.
    	c1.set(agno, mes-1, dia);
    	String fecha_aux=sdf.format(c1.getTime());
    	
        	System.out.println("Conectando a base de datos");
        	initconnection(typedb, host, namedb, userdb, passdb);
             
            // Date, hour and case are embedded as quoted literals, and rows must match all three.
            String consult1="SELECT * FROM costomarginal WHERE fecha= '" + fecha_aux + "' AND hora= '" + hora + "'" + " AND id_caso= '" + id_caso + "'";
        	// A scroll-insensitive result set is required because last() is called below; a
        	// forward-only one would not allow it.
        	Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            ResultSet res1 = com1.executeQuery(consult1);
            res1.last();
            // After last() the row number equals the row count; on an empty result last() returns
            // false, getRow() returns 0 and the arrays get length zero.
            int nfilas = res1.getRow();
            
        	System.out.println("Numero de filas pcpbar= " + nfilas);
        	
        	costomarginal_db= new double[nfilas];
        	nombre_costomarginal_db= new String[nfilas];
        		
	        /* [begin] Lee barras y costo marginal de base de datos */
        	
	    	String nombre_barra="";
	    	double costo_marginal=0 ;
	    	double demanda=0;
	    	String fecha="";
	    	int hora_aux=0, i=0;
	    	
    		System.out.println("Leyendo datos.....");
    		
    		double time_ini = System.currentTimeMillis();
    		
    		// Runs the query again so the cursor starts before the first row. The loop assumes
    		// this run returns no more rows than the counting run, or the arrays overflow.
    		res1 = com1.executeQuery(consult1);
	        while(res1.next()){      	//Cargo cada registro
	        	nombre_barra = res1.getString("nombre_barra");
	        	fecha = res1.getString("fecha");
	        	hora_aux = res1.getInt("hora");
	        	costo_marginal = res1.getDouble("costo_marginal");
	            // Rows are stored in the order the database returns them, and the query has no
	            // ORDER BY.
	            costomarginal_db[i] = costo_marginal;
	            nombre_costomarginal_db[i] = nombre_barra;
	        	i++;
	    	}
	        
	        double time_fin = System.currentTimeMillis();
   		// Milliseconds to seconds, then printed in minutes: 1500 ms gives 1.5 s and prints 0.025
   		// min.
   		double tcarga = ((time_fin - time_ini)  / 1000);
   		System.out.println("Fin carga de datos."); 
   		System.out.println("Tiempo de consulta: " + tcarga/60.0 + " min");	
   		// Closing the statement also closes its result set, and the connection is closed because
   		// every load method opens a new one.
   		com1.close();
   		mylink.close();

	}
    
	/**
	 * Reads bus demand for one date, hour and case into demanda_db and nombre_demanda_db, using
	 * the same count-then-fill steps as the marginal cost loader.
	 */
	void loadplexosdemfromdatabase(String typedb, String host, String namedb, String userdb, String passdb,
    			int agno, int mes, int dia, int hora, int id_caso) throws Exception {

    	Thread.currentThread();
    	
    	String DATE_FORMAT = "yyyy-MM-dd";
    	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    	Calendar c1 = Calendar.getInstance();
    	c1.set(agno, mes-1, dia);
    	String fecha_aux=sdf.format(c1.getTime());
    	
    	System.out.println("Conectando a base de datos");
    	initconnection(typedb, host, namedb, userdb, passdb);
    	
    	String consult1="SELECT * FROM demanda WHERE fecha= '" + fecha_aux + "' AND hora= '" + hora + "'" + " AND id_caso= '" + id_caso + "'";
    	Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        // Row count for sizing the arrays, as in the marginal cost loader: zero rows yields empty
        // arrays.
        res1.last();
        int nfilas = res1.getRow();
        
    	System.out.println("Numero de filas plexosbar= " + nfilas);
    	
    	demanda_db= new double[nfilas];
    	nombre_demanda_db= new String[nfilas];
    		
        /* [begin] Lee barras y carga de lectura de base de datos */
    	
    	String nombre_barra="";
    	double costo_marginal=0;
    	double demanda=0;
    	String fecha="";
    	int hora_aux=0, i=0;
    	
    	System.out.println("Leyendo datos.....");
    	
    	double time_ini = System.currentTimeMillis();
    	
    	// Second execution restarts the cursor for the fill loop.
    	res1 = com1.executeQuery(consult1);
    	while(res1.next()){     //Cargo cada registro
    		nombre_barra = res1.getString("nombre_barra");
    		fecha = res1.getString("fecha");
    		hora_aux = res1.getInt("hora");
    		demanda = res1.getDouble("demanda");
        	demanda_db[i] = demanda;
        	nombre_demanda_db[i] = nombre_barra;
    		i++;
    	}
        
    	double time_fin = System.currentTimeMillis();
		double tcarga = ((time_fin - time_ini)  / 1000);
		System.out.println("Fin carga de datos."); 
		System.out.println("Tiempo de consulta: " + tcarga/60.0 + " min");	
		com1.close();
		mylink.close();

	}
    
	/**
	 * Reads generated power and its min/max limits per generator for one date, hour and case.
	 */
	void loadplexoscenfromdatabase(String typedb, String host, String namedb, String userdb, String passdb,
			int agno, int mes, int dia, int hora, int id_caso) throws Exception {

    	Thread.currentThread();
    	
    	String DATE_FORMAT = "yyyy-MM-dd";
    	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    	Calendar c1 = Calendar.getInstance();
    	c1.set(agno, mes-1, dia);
    	String fecha_aux=sdf.format(c1.getTime());
    	
    	System.out.println("Conectando a base de datos");
    	initconnection(typedb, host, namedb, userdb, passdb);
    	
    	String consult1="SELECT * FROM potenciagenerada WHERE fecha= '" + fecha_aux + "' AND hora= '" + hora + "'" + " AND id_caso= '" + id_caso + "'";
    	Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        int nfilas = res1.getRow();
        
    	System.out.println("Numero de filas pcpcen= " + nfilas);
    	
    	potencia_db= new double[nfilas];
    	// Allocated with the same length as potencia_db so that one index addresses a generator in
    	// all three arrays.
    	potencia_pmin_db= new double[nfilas]; potencia_pmax_db= new double[nfilas];
    	nombre_potencia_db= new String[nfilas];
    		
        /* [begin] Lee centrales y carga de lectura de base de datos */
    	
    	String nombre_central="";
    	double potencia_generada=0;
    	String fecha="";
    	int hora_aux=0, i=0;
    	
    	System.out.println("Leyendo datos.....");
    	
    	double time_ini = System.currentTimeMillis();
    	
    	res1 = com1.executeQuery(consult1);
    	while(res1.next()){     //Cargo cada registro
    		nombre_central = res1.getString("nombre_central");
    		fecha = res1.getString("fecha");
    		hora_aux = res1.getInt("hora");
    		potencia_generada = res1.getDouble("potencia");
        	potencia_db[i] = potencia_generada;
        	// pmin and pmax come from the same row as potencia, keeping the three arrays aligned.
        	potencia_pmin_db[i] = res1.getDouble("pmin");
        	potencia_pmax_db[i] = res1.getDouble("pmax");
            nombre_potencia_db[i] = nombre_central;
    		i++;
    	}
        
    	double time_fin = System.currentTimeMillis();
		double tcarga = ((time_fin - time_ini)  / 1000);
		
		System.out.println("Fin carga de datos."); 
		System.out.println("Tiempo de consulta: " + tcarga/60.0 + " min");	
		com1.close();
		mylink.close();

	}

	/**
	 * Reads line flows for one date, hour and case into flujo_db and nombre_flujo_db.
	 */
	void loadplexoslinfromdatabase(String typedb, String host, String namedb, String userdb, String passdb,
			int agno, int mes, int dia, int hora, int id_caso) throws Exception {

    	Thread.currentThread();
    	
    	String DATE_FORMAT = "yyyy-MM-dd";
    	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    	Calendar c1 = Calendar.getInstance();
    	c1.set(agno, mes-1, dia);
    	String fecha_aux=sdf.format(c1.getTime());
    	
    	System.out.println("Conectando a base de datos");
    	initconnection(typedb, host, namedb, userdb, passdb);
    	
    	String consult1="SELECT * FROM flujolinea WHERE fecha= '" + fecha_aux + "' AND hora= '" + hora + "'" + " AND id_caso= '" + id_caso + "'";
    	Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        int nfilas = res1.getRow();
        
    	System.out.println("Numero de filas pcplin= " + nfilas);
    	
    	flujo_db= new double[nfilas];
    	nombre_flujo_db= new String[nfilas];
    		
        /* [begin] Lee lineas y carga de lectura de base de datos */
    	
    	String nombre_linea="";
    	double flujo_linea=0;
    	String fecha="";
    	int hora_aux=0, i=0;
    	
    	System.out.println("Leyendo datos.....");
    	
    	double time_ini = System.currentTimeMillis();
    	
    	// Second execution restarts the cursor for the fill loop.
    	res1 = com1.executeQuery(consult1);
    	while(res1.next()){     //Cargo cada registro
    		nombre_linea = res1.getString("nombre_linea");
    		fecha = res1.getString("fecha");
    		hora_aux = res1.getInt("hora");
    		flujo_linea = res1.getDouble("flujo");
        	flujo_db[i] = flujo_linea;
            nombre_flujo_db[i] = nombre_linea;
    		i++;
    	}
        
    	double time_fin = System.currentTimeMillis();
		double tcarga = ((time_fin - time_ini)  / 1000);
		System.out.println("Fin carga de datos."); 
		System.out.println("Tiempo de consulta: " + tcarga/60.0 + " min");	
		com1.close();
		mylink.close();

	}
	
	/**
	 * Reads flow limits per line for a case. This method takes no hour, and its query filters only
	 * on id_caso, so every line of the case is returned whatever date is passed.
	 */
	void loadplexoscnflifromdatabase(String typedb, String host, String namedb, String userdb, String passdb,
			int agno, int mes, int dia, int id_caso) throws Exception {

    	Thread.currentThread();
    	
    	String DATE_FORMAT = "yyyy-MM-dd";
    	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    	Calendar c1 = Calendar.getInstance();
    	c1.set(agno, mes-1, dia);
    	sdf.format(c1.getTime());
    	
    	System.out.println("Conectando a base de datos");
    	initconnection(typedb, host, namedb, userdb, passdb);
    	
    	// Only id_caso restricts the rows, so the array size equals the number of lines stored for
    	// the case.
    	String consult1="SELECT * FROM datoslinea WHERE id_caso= '" + id_caso + "'";
    	Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        int nfilas = res1.getRow();
        
    	System.out.println("Numero de filas pcplin= " + nfilas);
    	
    	flujoAB_max_db= new double[nfilas]; flujoBA_max_db= new double[nfilas];
    	nombre_flujoAB_max_db= new String[nfilas];
    		
        /* [begin] Lee lineas y limites de flujo de base de datos */
    	
    	String nombre_linea="";
    	double flujo_max=0; double flujo_min=0;
    	String fecha="";
    	int hora_aux=0, i=0;
    	
    	System.out.println("Leyendo datos.....");
    	
    	double time_ini = System.currentTimeMillis();
    	
    	res1 = com1.executeQuery(consult1);
    	while(res1.next()){     //Cargo cada registro
    		nombre_linea = res1.getString("nombre_linea");
    		fecha = res1.getString("fecha");
    		flujo_max = res1.getDouble("flujo_max");
    		flujo_min = res1.getDouble("flujo_min");
        	// flujo_max fills the A-to-B array and flujo_min fills the B-to-A array, at the same
        	// index as the line name.
        	flujoAB_max_db[i] = flujo_max; flujoBA_max_db[i] = flujo_min;
            nombre_flujoAB_max_db[i] = nombre_linea;
    		i++;
    	}
        
    	double time_fin = System.currentTimeMillis();
		double tcarga = ((time_fin - time_ini)  / 1000);
		System.out.println("Fin carga de datos."); 
		System.out.println("Tiempo de consulta: " + tcarga/60.0 + " min");	
		com1.close();
		mylink.close();

	}

	/**
	 * Reads the variable cost per generator for a case into cvar_db and nombre_cen_db. Date and
	 * hour are printed but not used in the query.
	 */
	void loadplexosdatoscenfromdatabase(String typedb, String host, String namedb, String userdb, String passdb,
			int agno, int mes, int dia, int hora, int id_caso) throws Exception {

    	Thread.currentThread();
    	
    	String DATE_FORMAT = "yyyy-MM-dd";
    	SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    	Calendar c1 = Calendar.getInstance();
    	c1.set(agno, mes-1, dia);
    	String fecha_aux=sdf.format(c1.getTime());
    	
    	System.out.println("Fecha consulta: "+fecha_aux+" hora= "+hora);
    	System.out.println("Conectando a base de datos");
    	initconnection(typedb, host, namedb, userdb, passdb);
    	
    	// Filters on id_caso alone, and the full query text is printed before it runs.
    	String consult1="SELECT * FROM datoscentrales WHERE id_caso= '" + id_caso + "'";
    	System.out.println("Consulta: "+consult1);
    	Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        int nfilas = res1.getRow();
        
    	System.out.println("Numero de filas datos de centrales= " + nfilas);
    	
    	cvar_db= new double[nfilas];
    	nombre_cen_db= new String[nfilas];
    		
        /* [begin] Lee centrales y costo variable de base de datos */

    	String fecha="";
    	int hora_aux=0, i=0;
    	
    	System.out.println("Leyendo datos.....");
    	
    	double time_ini = System.currentTimeMillis();
    	
    	res1 = com1.executeQuery(consult1);
    	while(res1.next()){     //Cargo cada registro
        	// Columns are read by name, so the row order only decides which index each generator
        	// gets.
        	cvar_db[i] = res1.getDouble("costo_variable");
            nombre_cen_db[i] = res1.getString("nombre_central");
    		i++;
    	}
        
    	double time_fin = System.currentTimeMillis();
		double tcarga = ((time_fin - time_ini)  / 1000);
		System.out.println("Fin carga de datos."); 
		System.out.println("Tiempo de consulta: " + tcarga/60.0 + " min");	
		com1.close();
		mylink.close();

	}
	
    public void initconnection(String typedb, String host, String namedb, String userdb, String passdb){
    	String completenamedb="";
    	
        // For any other typedb nothing is assigned and mylink keeps its previous value, which
        // after an earlier load call is a closed connection.
        if(typedb.equals("mysql")){
            System.out.println("Tipo de base de datos: MYSQL");
            completenamedb = "jdbc:mysql://"+host+"/"+namedb;
        
            try{
                // Loads the MySQL driver class by name so DriverManager can find it. If the class
                // is missing the error is printed and the connection attempt still goes ahead.
                Class.forName("com.mysql.jdbc.Driver");
                System.out.println("Acceso a driver MYSQL exitoso");
            }catch(ClassNotFoundException e){
                System.err.print("ClassNotFoundException: ");
                System.err.println(e.getMessage());
                System.err.println("Error de conexion al driver de mysql");
            }
            try{
                // A SQLException is printed, not thrown, so the caller is not told the connection
                // failed and mylink keeps its previous value.
                mylink = DriverManager.getConnection(completenamedb,userdb,passdb);
                System.out.println("Acceso a base de datos exitoso");
            }catch(SQLException ex){
                System.err.println("SQLException: " + ex.getMessage());
                System.out.println("Error en la conexion a la base de datos");
            }       
        }
    }
	
    /* [begin] Inicializo 1 dimension con el valor 0.0 */
    static void inicializa1double(double[] arreglo){    
        // Overwrites every element in place, and a zero-length array is left as it is.
        for (int t=0;t<arreglo.length;t++){
            arreglo[t]=0.0;
        }
    }
    /* [end] Inicializo 1 dimension con el valor 0.0 */

    /* [begin] Inicializo 2 dimensiones con el valor 0.0 */
    static void inicializa2double(double[][] arreglo){
        // Uses each row's own length, so jagged arrays are handled, but a null row throws.
        for(int i=0;i<arreglo.length;i++){
            for (int t=0;t<arreglo[i].length;t++){
                arreglo[i][t]=0.0;
            }
        }
    }
    /* [end] Inicializo 2 dimensiones con el valor 0.0 */

    /* [begin] Inicializo 3 dimensiones con el valor 0.0 */
    static void inicializa3double(double [][][] arreglo){
        // Walks each level with that level's own length, so uneven sizes at any depth are cleared
        // fully.
        for(int i=0;i<arreglo.length;i++){
            for(int t=0;t<arreglo[i].length;t++){
                for(int j=0;j<arreglo[i][t].length;j++){
                    arreglo[i][t][j]=0.0;
                }
            }
        }
    }

	/**
	 * Sets every element to the empty string rather than null, so later string operations on the
	 * elements do not fail on null.
	 */
	static void inicializa1string(String [] arreglo){
        for (int t=0;t<arreglo.length;t++){
            arreglo[t]="";
        }
    }
	
}
