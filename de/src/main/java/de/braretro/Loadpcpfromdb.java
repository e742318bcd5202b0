/*
 * Loads the rows of one case from a MySQL database into parallel arrays held as fields of this
 * class. Each load method formats the requested date, opens its own connection through
 * initconnection, and runs one SELECT on one table. Most tables are filtered by date, hour and
 * case id; datoslinea and datoscentrales are filtered by case id only. The method runs the query
 * once to count rows and size its arrays, then runs it again to fill them so that one index always
 * refers to the same row. On a normal return it closes the statement and mylink, and the caller
 * reads the filled fields afterwards. The static inicializa helpers reset arrays of one to three
 * dimensions to zero, or String arrays to empty strings.
 */
package de.braretro;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Clase que carga los datos de PCP desde sql
 *
 */
public class Loadpcpfromdb {

    /**
     * Set by initconnection and closed at the end of each load method, so every load reconnects.
     * It keeps its previous value when typedb is not mysql or when the connection attempt fails.
     */
    private Connection mylink;
    /**
     * Filled by loadpcpbarfromdatabase. costomarginal_db, demanda_db and nombre_costomarginal_db
     * are parallel, so index i holds the costo_marginal, the demanda and the nombre_barra of the
     * same costomarginal row.
     */
    double[] costomarginal_db;
    double[] demanda_db;
    String[] nombre_costomarginal_db;//barra
    /**
     * Filled by loadpcpcenfromdatabase from potenciagenerada. These four arrays share one index
     * per row, pairing each nombre_central with its potencia, pmin and pmax values.
     */
    double[] potencia_db;
    double[] potencia_pmin_db;
    double[] potencia_pmax_db;
    String[] nombre_potencia_db;//potencia
    /**
     * Filled by loadpcplinfromdatabase. flujo_db[i] is the flujo column of the row whose
     * nombre_linea is stored in nombre_flujo_db[i].
     */
    double[] flujo_db;
    String[] nombre_flujo_db;//flujo
    /**
     * Filled by loadpcpcnflifromdatabase from datoslinea. flujoAB_max_db receives flujo_max and
     * flujoBA_max_db receives flujo_min, and both are indexed like nombre_flujoAB_max_db.
     */
    double[] flujoAB_max_db;
    double[] flujoBA_max_db;
    String[] nombre_flujoAB_max_db;//flujoline
    /**
     * Filled by loadpcpembfromdatabase. Together with nombre_emb_db, qgen_emb_db and qver_emb_db
     * these five arrays are parallel. volumen_emb_db holds volumen_fin, volumen_ini_emb_db holds
     * volumen_ini, qgen_emb_db holds caudal_turbinado and qver_emb_db holds caudal_vertido.
     */
    double[] volumen_emb_db;
    double[] volumen_ini_emb_db;
    String[] nombre_emb_db;
    double[] qgen_emb_db;
    double[] qver_emb_db;
    /**
     * Filled by loadpcpserfromdatabase from serieshidro. qser_gen_db and qser_ver_db hold
     * caudal_turbinado and caudal_vertido for the nombre_serie at the same index.
     */
    String[] nombre_ser_db;
    double[] qser_gen_db;
    double[] qser_ver_db;
    /**
     * Filled by loadpcpaflufromdatabase. afluente_db[i] belongs to the nombre_afluente stored in
     * nombre_afluente_db[i].
     */
    double[] afluente_db;
    String[] nombre_afluente_db;
    /**
     * Filled by loadpcpdatoscenfromdatabase from datoscentrales. cvar_db holds costo_variable and
     * is indexed like nombre_cen_db.
     */
    double []cvar_db;
    String []nombre_cen_db;

    /**
     * Carga de datos desde la base de datos
     */
    void loadpcpbarfromdatabase(String typedb, String host, String namedb, String userdb, String passdb, int agno, int mes,
            int dia, int hora, int id_caso) throws Exception {

        // Fills the three costomarginal arrays with every row that matches the given date, hour
        // and case. createStatement runs on mylink right after initconnection, so the connection
        // must open with typedb mysql for the method to get past that call.
        Thread currentthread = Thread.currentThread();
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar c1 = Calendar.getInstance(); // Obtiene instancia fecha actual
        c1.set(agno, mes - 1, dia); // Ajusta a la fecha consultada
        // Only the date part is formatted, so the time of day taken from getInstance is dropped.
        // Calendar months start at zero, which is why mes 1 is passed as 0. The default Calendar
        // is lenient, so out-of-range values roll over: dia 32 with mes 1 formats as the first day
        // of the following month.
        String fecha_aux = sdf.format(c1.getTime());

        System.out.println("Fecha consulta: " + fecha_aux + " hora= " + hora);
        System.out.println("Conectando a base de datos");
        initconnection(typedb, host, namedb, userdb, passdb);

        // The formatted date, hora and id_caso are concatenated into the SQL text inside single
        // quotes. All three conditions must match for a row to be loaded.
        String consult1 = "SELECT * FROM costomarginal " + "WHERE fecha= '" + fecha_aux + "' " + "AND hora= '" + hora + "'" + " AND id_caso= '" + id_caso + "'";

        // A scroll-insensitive cursor is required because last() is used below to count rows. A
        // forward-only result set would make last() throw SQLException.
        Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        // On the last row, getRow equals the number of rows. With no matching rows, last() returns
        // false and getRow gives 0, so the arrays are created empty and the read loop does
        // nothing.
        int nfilas = res1.getRow();
        System.out.println("Numero de filas pcpbar= " + nfilas);
        costomarginal_db = new double[nfilas];
        demanda_db = new double[nfilas];
        nombre_costomarginal_db = new String[nfilas];

        String nombre_barra = "";
        double costo_marginal = 0.0;
        double demanda = 0.0;
        String fecha = "";
        int hora_aux = 0;
        int i = 0;
        System.out.println("Leyendo datos.....");
        double time_ini = System.currentTimeMillis();
        // Running the query again on the same Statement closes the first result set and gives a
        // fresh cursor positioned before the first row. The arrays were sized from the first run,
        // so both runs must return the same rows.
        res1 = com1.executeQuery(consult1);
        while (res1.next()) {
            nombre_barra = res1.getString("nombre_barra");
            fecha = res1.getString("fecha");
            hora_aux = res1.getInt("hora");
            costo_marginal = res1.getDouble("costo_marginal");
            demanda = res1.getDouble("demanda");
            // Rows are stored in whatever order the database returns them, since the query has no
            // ORDER BY. An entry is found by its position in the name array.
            costomarginal_db[i] = costo_marginal;
            demanda_db[i] = demanda;
            nombre_costomarginal_db[i] = nombre_barra;
            i++;
        }
        double time_fin = System.currentTimeMillis();//tiempo en que es consultada la base de datos
        // Milliseconds become seconds here and are divided by 60 for the printout. For example,
        // 90000 ms gives tcarga 90 and prints 1.5 min. The span covers only the second query and
        // the read loop.
        double tcarga = (time_fin - time_ini) / 1000;
        System.out.println("Fin carga de datos.");
        System.out.println("Tiempo de consulta: " + (tcarga / 60) + " min");
        // The statement is closed first, then the connection. mylink is left closed, which is why
        // every load method calls initconnection before it queries.
        com1.close();
        mylink.close();
    }

    /**
     * Carga de datos desde la base de datos
     */
    void loadpcpcenfromdatabase(String typedb, String host, String namedb, String userdb, String passdb, int agno, int mes,
            int dia, int hora, int id_caso) throws Exception {

        // Follows the same steps as loadpcpbarfromdatabase, but reads potenciagenerada into the
        // four central arrays for one date, hour and case.
        Thread currentthread = Thread.currentThread();
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar c1 = Calendar.getInstance(); // Obtiene instancia fecha actual
        c1.set(agno, mes - 1, dia); // Ajusta a la fecha consultada
        String fecha_aux = sdf.format(c1.getTime());

        System.out.println("Fecha consulta: " + fecha_aux + " hora= " + hora);
        System.out.println("Conectando a base de datos");
        initconnection(typedb, host, namedb, userdb, passdb);

        String consult1 = "SELECT * FROM potenciagenerada " + "WHERE fecha= '" + fecha_aux + "' " + "AND hora= '" + hora + "'" + " AND id_caso= '" + id_caso + "'";

        Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        // The cursor jumps to the last row to count the matches before any array is created.
        res1.last();
        int nfilas = res1.getRow();
        System.out.println("Numero de filas pcpcen= " + nfilas);
        potencia_db = new double[nfilas];
        potencia_pmin_db = new double[nfilas];
        potencia_pmax_db = new double[nfilas];
        nombre_potencia_db = new String[nfilas];

        String nombre_central = "";
        double potencia_generada = 0.0;
        String fecha = "";
        int hora_aux = 0;
        int i = 0;
        System.out.println("Leyendo datos.....");
        double time_ini = System.currentTimeMillis();
        // This second run refills from the first row; the four arrays already have the length
        // counted above.
        res1 = com1.executeQuery(consult1);
        while (res1.next()) {
            nombre_central = res1.getString("nombre_central");
            fecha = res1.getString("fecha");
            hora_aux = res1.getInt("hora");
            potencia_generada = res1.getDouble("potencia");
            potencia_db[i] = potencia_generada;
            // pmin and pmax go straight into their arrays. A SQL NULL in any of these numeric
            // columns comes back from getDouble as 0.0.
            potencia_pmin_db[i] = res1.getDouble("pmin");
            potencia_pmax_db[i] = res1.getDouble("pmax");
            nombre_potencia_db[i] = nombre_central;
            i++;
        }
        double time_fin = System.currentTimeMillis();//tiempo en que es consultada la base de datos
        double tcarga = (time_fin - time_ini) / 1000;
        System.out.println("Fin carga de datos.");
        System.out.println("Tiempo de consulta: " + (tcarga / 60) + " min");
        // Nothing is returned; the results stay in the four fields after the connection closes.
        com1.close();
        mylink.close();
    }

    /**
     * Carga de datos desde la base de datos
     */
    void loadpcplinfromdatabase(String typedb, String host, String namedb, String userdb, String passdb, int agno, int mes,
            int dia, int hora, int id_caso) throws Exception {

        // Reads the flujolinea rows for the given date, hour and case into flujo_db and
        // nombre_flujo_db.
        Thread currentthread = Thread.currentThread();
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar c1 = Calendar.getInstance(); // Obtiene instancia fecha actual
        c1.set(agno, mes - 1, dia); // Ajusta a la fecha consultada
        String fecha_aux = sdf.format(c1.getTime());

        System.out.println("Fecha consulta: " + fecha_aux + " hora= " + hora);
        System.out.println("Conectando a base de datos");
        initconnection(typedb, host, namedb, userdb, passdb);

        String consult1 = "SELECT * FROM flujolinea " + "WHERE fecha= '" + fecha_aux + "' " + "AND hora= '" + hora + "'" + " AND id_caso= '" + id_caso + "'";

        Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        int nfilas = res1.getRow();
        System.out.println("Numero de filas pcplin= " + nfilas);
        // The arrays are replaced rather than extended, so data from an earlier call of this
        // method is discarded.
        flujo_db = new double[nfilas];
        nombre_flujo_db = new String[nfilas];

        String nombre_linea = "";
        double flujo_linea = 0.0;
        String fecha = "";
        int hora_aux = 0;
        int i = 0;
        System.out.println("Leyendo datos.....");
        double time_ini = System.currentTimeMillis();
        res1 = com1.executeQuery(consult1);
        while (res1.next()) {
            nombre_linea = res1.getString("nombre_linea");
            fecha = res1.getString("fecha");
            hora_aux = res1.getInt("hora");
            flujo_linea = res1.getDouble("flujo");
            // Value and name are written at the same index i, which keeps the two arrays aligned
            // row by row.
            flujo_db[i] = flujo_linea;
            nombre_flujo_db[i] = nombre_linea;
            i++;
        }
        double time_fin = System.currentTimeMillis();//tiempo en que es consultada la base de datos
        double tcarga = (time_fin - time_ini) / 1000;
        System.out.println("Fin carga de datos.");
        System.out.println("Tiempo de consulta: " + (tcarga / 60) + " min");
        com1.close();
        mylink.close();
    }

    /**
     * Carga de datos desde la base de datos de lineas
     */
    void loadpcpcnflifromdatabase(String typedb, String host, String namedb, String userdb, String passdb, int agno, int mes,
            int dia, int id_caso) throws Exception {

        // Loads the per-line limits of one case. Unlike the hourly loaders this method takes no
        // hour, and the date is only printed, because the query filters by id_caso alone.
        Thread currentthread = Thread.currentThread();
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar c1 = Calendar.getInstance(); // Obtiene instancia fecha actual
        c1.set(agno, mes - 1, dia); // Ajusta a la fecha consultada
        String fecha_aux = sdf.format(c1.getTime());

        System.out.println("Fecha consulta: " + fecha_aux);
        System.out.println("Conectando a base de datos");
        initconnection(typedb, host, namedb, userdb, passdb);

        // There is no fecha or hora condition, so every datoslinea row of the case is loaded.
        String consult1 = "SELECT * FROM datoslinea " + "WHERE id_caso= '" + id_caso + "'";

        // The full SQL text is echoed so the exact filter can be checked in the console.
        System.out.println("Consulta: " + consult1);

        Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        int nfilas = res1.getRow();
        System.out.println("Numero de filas pcplin= " + nfilas);
        flujoAB_max_db = new double[nfilas];
        flujoBA_max_db = new double[nfilas];
        nombre_flujoAB_max_db = new String[nfilas];

        String nombre_linea = "";
        double flujo_max = 0.0;
        double flujo_min = 0.0;
        String fecha = "";
        int hora_aux = 0;
        int i = 0;
        System.out.println("Leyendo datos.....");
        double time_ini = System.currentTimeMillis();
        res1 = com1.executeQuery(consult1);
        while (res1.next()) {
            nombre_linea = res1.getString("nombre_linea");
            // The query does not filter on fecha, but datoslinea must still have a fecha column:
            // getString throws SQLException for an unknown column label.
            fecha = res1.getString("fecha");
            flujo_max = res1.getDouble("flujo_max");
            flujo_min = res1.getDouble("flujo_min");
            flujoAB_max_db[i] = flujo_max;
            // flujo_min is stored in flujoBA_max_db, so the second limit array holds the flujo_min
            // column exactly as stored.
            flujoBA_max_db[i] = flujo_min;
            nombre_flujoAB_max_db[i] = nombre_linea;
            i++;
        }
        double time_fin = System.currentTimeMillis();//tiempo en que es consultada la base de datos
        double tcarga = (time_fin - time_ini) / 1000;
        System.out.println("Fin carga de datos.");
        System.out.println("Tiempo de consulta: " + (tcarga / 60) + " min");
        com1.close();
        mylink.close();
    }

    /**
     * Carga de datos desde la base de datos
     */
    void loadpcpembfromdatabase(String typedb, String host, String namedb, String userdb, String passdb, int agno, int mes,
            int dia, int hora, int id_caso) throws Exception {

        // Reads estadoembalse for one date, hour and case into the five embalse arrays.
        Thread currentthread = Thread.currentThread();
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar c1 = Calendar.getInstance(); // Obtiene instancia fecha actual
        c1.set(agno, mes - 1, dia); // Ajusta a la fecha consultada
        String fecha_aux = sdf.format(c1.getTime());

        System.out.println("Fecha consulta: " + fecha_aux + " hora= " + hora);
        System.out.println("Conectando a base de datos");
        initconnection(typedb, host, namedb, userdb, passdb);

        // The filter matches the other hourly loaders: fecha, hora and id_caso are each quoted in
        // the SQL text.
        String consult1 = "SELECT * FROM estadoembalse " + "WHERE fecha= '" + fecha_aux + "' " + "AND hora= '" + hora + "'" + " AND id_caso= '" + id_caso + "'";
        System.out.println("Consulta: " + consult1);

        Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        int nfilas = res1.getRow();
        System.out.println("Numero de filas pcpemb= " + nfilas);
        // All five arrays are sized from the same row count, so every one of them has nfilas
        // entries.
        volumen_emb_db = new double[nfilas];
        volumen_ini_emb_db = new double[nfilas];
        nombre_emb_db = new String[nfilas];
        qgen_emb_db = new double[nfilas];
        qver_emb_db = new double[nfilas];

        String nombre_embalse = "";
        double volumen = 0.0;
        double volumen_ini = 0.0;
        double caudal_turbinado = 0.0;
        double caudal_vertido = 0.0;
        String fecha = "";
        int hora_aux = 0;
        int i = 0;
        System.out.println("Leyendo datos.....");
        double time_ini = System.currentTimeMillis();
        res1 = com1.executeQuery(consult1);
        while (res1.next()) {
            nombre_embalse = res1.getString("nombre_embalse");
            fecha = res1.getString("fecha");
            hora_aux = res1.getInt("hora");
            // volumen_fin fills volumen_emb_db and volumen_ini fills volumen_ini_emb_db, giving
            // the end and the start volume for the embalse in that row.
            volumen = res1.getDouble("volumen_fin");
            volumen_ini = res1.getDouble("volumen_ini");
            caudal_turbinado = res1.getDouble("caudal_turbinado");
            caudal_vertido = res1.getDouble("caudal_vertido");
            volumen_emb_db[i] = volumen;
            volumen_ini_emb_db[i] = volumen_ini;
            nombre_emb_db[i] = nombre_embalse;
            qgen_emb_db[i] = caudal_turbinado;
            qver_emb_db[i] = caudal_vertido;
            i++;
        }
        double time_fin = System.currentTimeMillis();//tiempo en que es consultada la base de datos
        double tcarga = (time_fin - time_ini) / 1000;
        System.out.println("Fin carga de datos.");
        System.out.println("Tiempo de consulta: " + (tcarga / 60) + " min");
        // The connection is closed after the arrays are filled, so a later load has to open a new
        // one.
        com1.close();
        mylink.close();
    }

    /**
     * Carga de datos desde la base de datos
     */
    void loadpcpserfromdatabase(String typedb, String host, String namedb, String userdb, String passdb, int agno, int mes,
            int dia, int hora, int id_caso) throws Exception {

        // Reads serieshidro for one date, hour and case into the three series arrays.
        Thread currentthread = Thread.currentThread();
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar c1 = Calendar.getInstance(); // Obtiene instancia fecha actual
        c1.set(agno, mes - 1, dia); // Ajusta a la fecha consultada
        String fecha_aux = sdf.format(c1.getTime());

        System.out.println("Fecha consulta: " + fecha_aux + " hora= " + hora);
        System.out.println("Conectando a base de datos");
        initconnection(typedb, host, namedb, userdb, passdb);

        String consult1 = "SELECT * FROM serieshidro " + "WHERE fecha= '" + fecha_aux + "' " + "AND hora= '" + hora + "'" + " AND id_caso= '" + id_caso + "'";
        System.out.println("Consulta: " + consult1);

        Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        int nfilas = res1.getRow();
        System.out.println("Numero de filas pcpser= " + nfilas);
        // The name array and both flow arrays have one slot per counted row.
        nombre_ser_db = new String[nfilas];
        qser_gen_db = new double[nfilas];
        qser_ver_db = new double[nfilas];

        String nombre_serie = "";
        double caudal_turbinado = 0.0;
        double caudal_vertido = 0.0;
        String fecha = "";
        int hora_aux = 0;
        int i = 0;
        System.out.println("Leyendo datos.....");
        double time_ini = System.currentTimeMillis();
        res1 = com1.executeQuery(consult1);
        while (res1.next()) {
            nombre_serie = res1.getString("nombre_serie");
            fecha = res1.getString("fecha");
            hora_aux = res1.getInt("hora");
            caudal_turbinado = res1.getDouble("caudal_turbinado");
            caudal_vertido = res1.getDouble("caudal_vertido");
            nombre_ser_db[i] = nombre_serie;
            // The two flows are stored at the same index as nombre_serie, keeping the three arrays
            // parallel.
            qser_gen_db[i] = caudal_turbinado;
            qser_ver_db[i] = caudal_vertido;
            i++;
        }
        double time_fin = System.currentTimeMillis();//tiempo en que es consultada la base de datos
        double tcarga = (time_fin - time_ini) / 1000;
        System.out.println("Fin carga de datos.");
        System.out.println("Tiempo de consulta: " + (tcarga / 60) + " min");
        com1.close();
        mylink.close();
    }

    /**
     * Carga de datos desde la base de datos
     */
    void loadpcpaflufromdatabase(String typedb, String host, String namedb, String userdb, String passdb, int agno, int mes,
            int dia, int hora, int id_caso) throws Exception {

        // Reads afluentes for one date, hour and case into nombre_afluente_db and afluente_db.
        Thread currentthread = Thread.currentThread();
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar c1 = Calendar.getInstance(); // Obtiene instancia fecha actual
        c1.set(agno, mes - 1, dia); // Ajusta a la fecha consultada
        String fecha_aux = sdf.format(c1.getTime());

        System.out.println("Fecha consulta: " + fecha_aux + " hora= " + hora);
        System.out.println("Conectando a base de datos");
        initconnection(typedb, host, namedb, userdb, passdb);

        // As in the other hourly loaders, the date string is the yyyy-MM-dd text built above.
        String consult1 = "SELECT * FROM afluentes " + "WHERE fecha= '" + fecha_aux + "' " + "AND hora= '" + hora + "'" + " AND id_caso= '" + id_caso + "'";
        System.out.println("Consulta: " + consult1);

        Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        int nfilas = res1.getRow();
        System.out.println("Numero de filas datos afluentes= " + nfilas);
        // Both arrays get length nfilas, and 0 rows leaves them empty.
        nombre_afluente_db = new String[nfilas];
        afluente_db = new double[nfilas];

        String nombre_afluente = "";
        double afluente = 0.0;
        String fecha = "";
        int hora_aux = 0;
        int i = 0;
        System.out.println("Leyendo datos.....");
        double time_ini = System.currentTimeMillis();
        res1 = com1.executeQuery(consult1);
        while (res1.next()) {
            nombre_afluente = res1.getString("nombre_afluente");
            fecha = res1.getString("fecha");
            hora_aux = res1.getInt("hora");
            afluente = res1.getDouble("afluente");
            // The name and its afluente value go in at the same index, so position links the two
            // arrays.
            nombre_afluente_db[i] = nombre_afluente;
            afluente_db[i] = afluente;
            i++;
        }
        double time_fin = System.currentTimeMillis();//tiempo en que es consultada la base de datos
        double tcarga = (time_fin - time_ini) / 1000;
        System.out.println("Fin carga de datos.");
        System.out.println("Tiempo de consulta: " + (tcarga / 60) + " min");
        com1.close();
        mylink.close();
    }

    /**
     * Carga de datos desde la base de datos de centrales
     */
    void loadpcpdatoscenfromdatabase(String typedb, String host, String namedb, String userdb, String passdb, int agno, int mes,
            int dia, int hora, int id_caso) throws Exception {

        // Loads costo_variable and nombre_central for every datoscentrales row of a case. hora and
        // the date appear only in the printout.
        Thread currentthread = Thread.currentThread();
        String DATE_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Calendar c1 = Calendar.getInstance(); // Obtiene instancia fecha actual
        c1.set(agno, mes - 1, dia); // Ajusta a la fecha consultada
        String fecha_aux = sdf.format(c1.getTime());

        System.out.println("Fecha consulta: " + fecha_aux + " hora= " + hora);
        System.out.println("Conectando a base de datos");
        initconnection(typedb, host, namedb, userdb, passdb);

        // The filter is id_caso only, so the row count does not depend on the date or hour passed
        // in.
        String consult1 = "SELECT * FROM datoscentrales " + "WHERE id_caso= '" + id_caso + "'";

        System.out.println("Consulta: " + consult1);

        Statement com1 = mylink.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
        ResultSet res1 = com1.executeQuery(consult1);
        res1.last();
        int nfilas = res1.getRow();
        System.out.println("Numero de filas datos de centrales= " + nfilas);
        // Both arrays are sized from the count taken on the first run of the query.
        cvar_db = new double[nfilas];
        nombre_cen_db = new String[nfilas];

        String fecha = "";
        int hora_aux = 0;
        int i = 0;
        System.out.println("Leyendo datos.....");
        double time_ini = System.currentTimeMillis();
        res1 = com1.executeQuery(consult1);
        while (res1.next()) {

            // Values are read straight into the arrays without local variables. A NULL
            // costo_variable yields 0.0, and a NULL nombre_central is stored as null.
            cvar_db[i] = res1.getDouble("costo_variable");
            nombre_cen_db[i] = res1.getString("nombre_central");
            i++;
        }
        double time_fin = System.currentTimeMillis();//tiempo en que es consultada la base de datos
        double tcarga = (time_fin - time_ini) / 1000;
        System.out.println("Fin carga de datos.");
        System.out.println("Tiempo de consulta: " + (tcarga / 60) + " min");
        // After this the fields hold the result and mylink is closed.
        com1.close();
        mylink.close();
    }

    /**
     * Builds a jdbc:mysql URL from host and namedb and stores the opened connection in mylink.
     * Only typedb equal to mysql, compared case-sensitively, does anything. Errors from loading
     * the driver or from connecting are printed and not rethrown, so the method never throws, and
     * mylink then keeps its previous value, which may be null or a closed connection.
     */
    public void initconnection(String typedb, String host, String namedb, String userdb, String passdb) {
        String completenamedb = "";
        // equals throws NullPointerException when typedb is null.
        if (typedb.equals("mysql")) {
            System.out.println("Tipo de base de datos: MYSQL");
            completenamedb = "jdbc:mysql://" + host + "/" + namedb;
            try {
                // Loading the driver class registers it with DriverManager. If loading fails, the
                // connection attempt below still runs.
                Class.forName("com.mysql.jdbc.Driver");
                System.out.println("Acceso a driver MYSQL exitoso");
            } catch (ClassNotFoundException e) {
                System.err.print("ClassNotFoundException: ");
                System.err.println(e.getMessage());
                System.err.println("Error de conexion al driver de mysql");
            }
            try {
                // The same userdb and passdb are used on every call, because each load method
                // reconnects.
                mylink = DriverManager.getConnection(completenamedb, userdb, passdb);
                System.out.println("Acceso a base de datos exitoso");
            } catch (SQLException ex) {
                System.err.println("SQLException: " + ex.getMessage());
                System.out.println("Error en la conexion a la base de datos");
            }
        }
    }

    /**
     * Sets every element to 0.0. An empty array is left unchanged, and a null array throws
     * NullPointerException.
     */
    static void inicializa1double(double[] arreglo) {
        for (int t = 0; t < arreglo.length; t++) {
            arreglo[t] = 0.0;
        }
    }

    /**
     * Each row is walked to its own length, so jagged arrays are cleared completely. A null row
     * throws NullPointerException.
     */
    static void inicializa2double(double[][] arreglo) {
        for (int i = 0; i < arreglo.length; i++) {
            for (int t = 0; t < arreglo[i].length; t++) {
                arreglo[i][t] = 0.0;
            }
        }
    }

    /**
     * Clears all three levels, reading each inner length separately so that rows of different
     * sizes are handled.
     */
    static void inicializa3double(double[][][] arreglo) {
        for (int i = 0; i < arreglo.length; i++) {
            for (int t = 0; t < arreglo[i].length; t++) {
                for (int j = 0; j < arreglo[i][t].length; j++) {
                    arreglo[i][t][j] = 0.0;
                }
            }
        }
    }

    /**
     * Replaces every element, including null entries, with an empty string.
     */
    static void inicializa1string(String[] arreglo) {
        for (int t = 0; t < arreglo.length; t++) {
            arreglo[t] = "";
        }
    }
}
