/*
 * Runs the interurban transport model: it reads provinces, distances, mode availability, observed
 * trips, model parameters and yearly GDP, population and gasoline-price projections from the
 * database, then estimates yearly passenger trips and freight flows between provinces. `calcular`
 * drives the sequence: `creacion_variables` allocates every array, `loadData` fills them, and
 * `check_GroundCx` rejects networks with unreachable provinces. Next, `calcTransPasajMacZ` and
 * `calcTransCargaMacZ` build province matrices and add them into per-macrozone totals. Finally,
 * `writeFile` and `saveResults` export those results. The instance fields carry all state between
 * these steps, so the calls must run in that order, and `getOptions` plus one zone loader must
 * have run first in a constructor.
 */
package de.braretro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

/** Clase principal para el Modelo de Transporte-Actividad InterUrbano.
 ** Esta clase calcula los flujos de Pasajeros y Carga para el año solicitado
 ** o para todos los años comprendidos entre el año base y año final de la
 ** proyección, es decir, {año base - año final}.
 ** @see PIETInterurbanoFrame
 **/
public final class PIETInterurbano {

    //Variables locales de clase principal
    private PietSchematic sch; //referencia al esquemático
    /**
     * Static, so every instance and `main` share one connection; the last constructor to run
     * decides which database all instances read and write.
     */
    private static Connection dBConn;
    private DeepEdit applet;

    //Nombres de Zonas
    private String[] prov_Names=null;

    //Variables relativas a distancia entre provincias
    private double[][] mx_Dist=null; //matriz de distancia
    /**
     * True for provinces in the NORTE passenger quadrant; it picks row 0 of `param_B` and the
     * linear O/D regression, otherwise row 1 and the log-log one.
     */
    private boolean[] es_Norte=null; //cuadrante modelo de pasajeros
    /**
     * Index into `macZKey` for each province; both passenger and freight results are summed by
     * these macrozones.
     */
    private int[] cuadMCarga=null; //cuadrante modelo de carga

    //Variables relativas a disponibilidad de transporte entre provincias
    private boolean[][][] modo_Is_Disp=null; //disponibilidad de viaje por modo
    /**
     * Indexed [0 = NORTE, 1 = SUR][passenger mode]; the cost exponent uses the row of the trip's
     * origin province.
     */
    private double[][] param_B=null;      //constantes beta de la función costo

    //Parametros transporte pasajeros para modos.
    private double[] vel_medP=null; //velocidad media por modo
    /**
     * Divided by mean speed this becomes a per-kilometre time cost in the passenger generalized
     * cost.
     */
    private double[] val_sub_tpo=null;
    /**
     * Divides the gasoline price per kilometre for AUTO only; it starts at 1 so the division is
     * defined, and `loadData` replaces it with the AUTO row's value.
     */
    private double rend_auto=1;
    /**
     * Per-kilometre fare added to the time cost for each passenger mode.
     */
    private double[] tarifa_modoP=null;
    /**
     * Divides passenger trips to give vehicle counts in `saveResults`.
     */
    private double[] tasa_ocupacion=null;

    //Proyeccion variables explicativas
    private double[][] pib=null;            //nan=año,zona
    /**
     * Same [year index][province] layout as `pib`; only the freight equation uses it.
     */
    private double[][] pob=null;            //nan=año,zona
    /**
     * Gasoline price per zone and year, already divided by 1000 when loaded.
     */
    private double[][] precio_Benc=null;    //nan=año,zona

    //Matrices de transporte
    private double[][][] mx_TPO=null;    //Matrices de viajes por modo observada
    /**
     * Points at the working matrix of the last year computed, which is the target year when a
     * single year is run.
     */
    private double[][][] mx_TP_full=null;// resultado transporte de pasajeros
    /**
     * Same idea as `mx_TP_full`, for the three freight modes.
     */
    private double[][][] mx_TC_full=null;// resultado transporte de carga

    //cantidad promedio de dias de trabajo para el año
    private static int numDiasCC=300;
    //cantidad promedio de horas de trabajo para un dia
    private static double numHorasCC=17.5;
    //cantidad de meses para el año
    private static int numMesesCT=12;


    //Años de la proyección
    public static int iniYear=2003;
    /**
     * Defaults only; `getOptions` overwrites both from the OPTIONS table, and year indices across
     * the class are offsets from `iniYear`.
     */
    public static int endYear=2015;

    /**
     * The first `numModosP` entries are passenger modes and the rest are freight modes in the same
     * order as `modosCKey`, so freight index c maps to c + `numModosP` here.
     */
    static String[] modosKey={"AUTO","BUS","TREN","AVION","TRENC","CAMION_LV","CAMION_PE"};
    /**
     * Count of passenger modes at the front of `modosKey`; loops over passenger matrices stop
     * here.
     */
    static int numModosP=4;
    /**
     * Total of seven modes; sizes `modo_Is_Disp` and the mode axis of `fact_Emision`.
     */
    static int numModos=modosKey.length;

    // Factores de emisión por año, modo y gas
    private double[][][] fact_Emision=null;
    /**
     * Also the column names read from IU_Factores_Emisiones and written to IU_Res_Emisiones.
     */
    static String[] gasesKey={"MP","CO","HC","NOX"};

    //Macrozonas para modelo de Carga
    static String[] macZKey={"NORTE","CENTRO","SUR"};

    //modos del modelo de transporte de Carga
    static String[] modosCKey={"TRENC","CAMION_LV","CAMION_PE"};
    /**
     * Three freight modes, with index 0 TRENC and 1, 2 the truck types.
     */
    private final int numModosC=modosCKey.length;

    //PARAMETROS TRANSPORTE DE CARGA
    private double[] tamMedEmb=null;
    /**
     * Per-kilometre freight tariff; times distance gives the cost term of the freight equation.
     */
    private double[] tarifa_modoC=null;
    /**
     * Freight mean speed; distance over it gives travel time.
     */
    private double[] vel_medC=null;

    /**
     * These arrays hold the freight equation coefficients, indexed [freight mode][origin
     * macrozone][destination macrozone] and filled symmetrically by `loadData`.
     */
    private double[][][] ln_fi=null;
    private double[][][] teta1=null;
    private double[][][] teta2=null;
    /**
     * Time coefficient applied to both truck types, since `ft[1]` and `ft[2]` both read it.
     */
    private double[][][] ft_CAMION=null;
    private double[][][] ft_TRENC=null;
    /**
     * Cost coefficients, one per freight mode, for the equation of the mode given by the first
     * index.
     */
    private double[][][] fc_CLV=null;
    private double[][][] fc_CPE=null;
    private double[][][] fc_TRENC=null;

    //variables de transporte intermedias para el modelo Global
    private double[][][] costViaje=null;

    //parametros de regresion de los factores de Origen y Destino
    private final double fbON_A1=6.2183004036e6;     //intercepto regresion OI Norte
    /**
     * NORTE provinces use these as a straight line in GDP: factor = A1 + A2 * GDP.
     */
    private final double fbON_A2=6.82203;            //pendiente regresion OI Norte
    private final double fbDN_A1=7.3250030266e6;     //intercepto regresion ID Norte
    private final double fbDN_A2=5.93898;            //pendiente regresion ID Norte

    /**
     * SUR provinces use these in log-log form: factor = exp(A1 + A2 * ln GDP), which equals e^A1 *
     * GDP^A2.
     */
    private final double fbOS_A1=3.759316;           //intercepto regresion OI Sur
    private final double fbOS_A2=0.95557;            //pendiente regresion OI Sur
    private final double fbDS_A1=3.4421;             //intercepto regresion ID Sur
    private final double fbDS_A2=0.9807;           //pendiente regresion ID Sur

    /**
     * Upper bound on balancing passes, so the loop stops even when the tolerance is never met.
     */
    private final int nmaxIter=50;           //máximo numero de iteraciones Forw-Backw
    /**
     * Relative change limit between passes; 0.018 is printed as 1.8 %.
     */
    private final double tolerance=0.018;   //tolerancia para chequeo de convergencia

    /**
     * Costs are divided by this before the exponential, so betas apply to costs in thousands.
     */
    private final double fesc=1000;  //factor de escala para exponentes modelo

    //variables de proyección
    private double[] fb_Origen=null;
    /**
     * Per-province factors from `calc_Fact_O_D`, recomputed each year.
     */
    private double[] fb_Destin=null;
    /**
     * Balancing factors solved by `ajustarMxTransP`; A belongs to origins and B to destinations.
     */
    private double[] fb_A=null;
    private double[] fb_B=null;

    //Matrices de distribución de viajes por Macrozonas
    private int num_Tvalues=2; // 0 (Viajes), 1 (viajes.vkm)
    /**
     * Indexed [year][mode][origin macrozone][destination macrozone][0 = trips, 1 = trips times
     * distance]; runs add into it, so it relies on `creacion_variables` having zero-filled it.
     */
    private double[][][][][] mx_TPmz=null;
    private double[][][][][] mx_TCmz=null;

    public PIETInterurbanoFrame myIUFrame=null;
    /**
     * Year index relative to `iniYear`, used only when `calcAll` is false; -1 means unset.
     */
    private int targYear=-1;
    private boolean calcAll=true;


    /** Constructor usado desde DeepEditFrame,
     * crea objeto de clase PietInterUrbano
     * Desde este constructor se deben calcular pasajeros y toneladas
     * transportadas entre provincias.
     * @param psch Esquemático ver {@link PietSchematic}
     * @param pdBConn Conección con la base de datos
     * @param depApp la clase DeepEdit principal
     */
    PIETInterurbano(PietSchematic psch,Connection pdBConn, DeepEdit depApp)throws PIETException{
        // The connection comes from the caller, so no database is opened here.
        sch=psch;
        dBConn=pdBConn;
        applet=depApp;
        System.out.println("-----------------------------------------------------");
        System.out.println("INICIO: Modelo de Actividad de Transporte Interurbano");
        System.out.println("-----------------------------------------------------");
        System.out.print("Cargando Opciones...");
        // Options are read first so `iniYear` and `endYear` are set before any year-sized array
        // exists.
        getOptions();
        System.out.println("OK !");
        // Provinces come from the schematic's centroids rather than the database, sorted by name.
        loadZonesFromSchem();
        myIUFrame = new PIETInterurbanoFrame(this,DeepEditFrame.MyPietEditFrame);
    }


    /** Constructor usado para ejecución independiente,
     * abre la base de datos PIETDB y carga las zonas desde ella.
     * @param ventana si es true se crea la ventana del modelo
     */
    PIETInterurbano(boolean ventana)throws PIETException{
        System.out.println("-----------------------------------------------------");
        System.out.println("INICIO: Modelo de Transporte y Emisiones Interurbano");
        System.out.println("-----------------------------------------------------");
        try{
            // Opens the ODBC source named PIETDB with empty user and password; any failure,
            // including a null connection when the driver is missing, ends as PIETException.
            dBConn = PIETInterurbano.OpenDataBase("PIETDB","","");
            dBConn.setAutoCommit(true);
        }catch(Exception e){
            throw new PIETException("no se puede leer PIETDB");
        }
        System.out.print("Cargando Opciones...");
        getOptions();
        System.out.print("OK !");
        loadZonesFromDB();
        // Without a window the caller must drive the model itself, as `main` does.
        if(ventana) myIUFrame = new PIETInterurbanoFrame(this,null);
    }

//*****************************************************************

    public void calcTransPasajMacZ() throws PIETException{

        // For each year requested, it prices trips, balances the observed trip matrix to that
        // year's O/D factors, and adds the result by freight macrozone into `mx_TPmz`.
        int ixyear=0;
        int ixmodo=0;
        double[][][] mx_T_temp=null;

        //resetea Forw-Backw variables
        fb_A= new double[prov_Names.length];
        fb_B= new double[prov_Names.length];
        fb_Origen= new double[prov_Names.length];
        fb_Destin= new double[prov_Names.length];

        // Example: with years 2003 to 2015, `mx_TPmz.length` is 13, so a full run covers indices
        // 0..12, while `targYear` 5 runs only index 5, the year 2008.
        int from=(calcAll)?0:targYear;
        int to=(calcAll)?mx_TPmz.length:targYear+1;

        //prepara variables locales
        mx_T_temp=new double[numModosP][prov_Names.length][prov_Names.length];
        //bucle para cada OD-Year
        for (ixyear=from;ixyear<to;ixyear++) {

            // Writes into the shared `fb_Origen` and `fb_Destin` fields, which `ajustarMxTransP`
            // reads directly.
            calc_Fact_O_D(ixyear,fb_Origen,fb_Destin);
            //resetea matriz transporte temporal
            for (int ix=0;ix<prov_Names.length;ix++)
            for (int jx=0;jx<prov_Names.length;jx++)
            for (ixmodo=0;ixmodo<numModosC;ixmodo++)
                mx_T_temp[ixmodo][ix][jx]=0;

            //Prealcula matriz de costos
            for (ixmodo=0;ixmodo<numModosP;ixmodo++)
            for (int ix=0;ix<prov_Names.length;ix++)
            for (int jx=0;jx<prov_Names.length;jx++)
                if (modo_Is_Disp[ixmodo][ix][jx])
                    costViaje[ixmodo][ix][jx]=((val_sub_tpo[ixmodo]/vel_medP[ixmodo])
                                +tarifa_modoP[ixmodo] ) *mx_Dist[ix][jx];

            // Fuel cost is added after the general cost because the earlier loop assigns with =;
            // reversing the loops would erase it. Only AUTO (mode 0) pays fuel.
            ixmodo=0;
            for (int ix=0;ix<prov_Names.length;ix++)
            for (int jx=0;jx<prov_Names.length;jx++)
                if (modo_Is_Disp[ixmodo][ix][jx])
                    costViaje[ixmodo][ix][jx]+=precio_Benc[ixyear][ix] *mx_Dist[ix][jx] /rend_auto ;


            //Carga matriz temporal de transporte
            System.out.println("\nAjustando Matriz de transporte Pasajeros Ano "+ (ixyear+iniYear) );
            // Fills `mx_T_temp` and updates `fb_A`/`fb_B` in place.
            ajustarMxTransP(mx_T_temp,costViaje);

            //Distribuye matriz en macrozonas
            for (int ix=0;ix<prov_Names.length;ix++)
            for (int jx=0;jx<prov_Names.length;jx++)
            if(ix!=jx)
            for (ixmodo=0;ixmodo<numModosP;ixmodo++)
            if (modo_Is_Disp[ixmodo][ix][jx])
            {
                // Passenger trips are grouped by the freight macrozones NORTE/CENTRO/SUR, not by
                // the two-way passenger quadrant.
                int mzo=cuadMCarga[ix];
                int mzd=cuadMCarga[jx];
                mx_TPmz[ixyear][ixmodo][mzo][mzd][0]+= mx_T_temp[ixmodo][ix][jx];
                // Slot 1 holds trips weighted by distance, later used as vehicle-kilometres for
                // emissions.
                mx_TPmz[ixyear][ixmodo][mzo][mzd][1]+= mx_T_temp[ixmodo][ix][jx] * mx_Dist[ix][jx];
            }
        }
        // Stores a reference to the working matrix, so it holds the last year processed.
        mx_TP_full=mx_T_temp;
    }//calcTransPasaj

//*****************************************************************


public void calcular(int year,boolean pcalcAll) throws Exception{

    // Year is an index from `iniYear`; for example, 0 means `iniYear` itself.
    targYear=year;
    calcAll=pcalcAll;

    // Reallocates every array, so macrozone totals from an earlier run start at zero again.
    creacion_variables(prov_Names.length,endYear-iniYear+1);
    loadData(); //loaded from database
    // Runs before the models so a disconnected network fails early with a province name.
    check_GroundCx();
    calcTransPasajMacZ();
    calcTransCargaMacZ();
    // Only writes the CSV in single-year mode, since it returns at once when `calcAll` is set.
    writeFile();
    saveResults();
    System.out.println("-----------------------------------------------------");
    System.out.println("FIN: Modelo de Transporte y Emisiones Interurbano");
    System.out.println("-----------------------------------------------------");
}//calcular

//*****************************************************************
    //calcula los factores de Origen y Destino del modelo
    public void calc_Fact_O_D(int year, double[] fb_O, double[] fb_D) throws PIETException{
    // Precondition for SUR provinces: GDP must be positive, since its logarithm is taken.
    for (int ix=0; ix < fb_O.length ; ix++)
        if (es_Norte[ix]) {
            // Example: GDP 1000 gives an origin factor of 6.2183004036e6 + 6.82203 * 1000 =
            // 6,225,122.4.
            fb_O[ix] = fbON_A1+fbON_A2*pib[year][ix];
            fb_D[ix] = fbDN_A1+fbDN_A2*pib[year][ix];
        }else{
            fb_O[ix] = Math.exp(fbOS_A1+fbOS_A2*Math.log(pib[year][ix]));
            fb_D[ix] = Math.exp(fbDS_A1+fbDS_A2*Math.log(pib[year][ix]));
        }
    }//calc_Fact_O_D



//*****************************************************************
    // resuelve algoritmo iterativo para asignar matriz totales al transporte
    // por modo.
    public void ajustarMxTransP(double[][][] mx_T_temp,
                                      double[][][] mat_Cost) throws PIETException{
    //REQUIERE como entrada
    // mx_TPO matriz de viajes obs
    // fb_Origen factor de origen
    // fb_Destin factor de destino
    // mat_Cost matriz de costos generalizados
    // prov_Names

    //DEVUELVE
    // mx_T_temp Matriz de trasnpositor ajustados
    // fb_A[prov]
    // fb_B[prov]

    double sum=0;
    // Forward-backward balancing: alternately sets each origin's A and each destination's B so
    // that weighted sums over all passenger modes equal 1. It repeats until no factor changes by
    // more than `tolerance` in relative terms, or `nmaxIter` passes run. Each trip is then rebuilt
    // as the observed trips times A, O, B and D, times exp(-beta*cost/fesc).
    double beta=0;
    double aux=0;
    double maxMisMatch=0;
    int iter=0;

    // prepara iteracion FORW- BACK
    int ix;
    // Both factors start at 1, so the first A pass uses unscaled destination weights.
    for (ix=0;ix<prov_Names.length;ix++)
        {fb_B[ix]=1;fb_A[ix]=1;}

    //-------------------------------------------------------------------------

    do {
        //incrementa iteraciones
        iter++;maxMisMatch=0;
         //recalcula factores A
        for (ix=0;ix<prov_Names.length;ix++){
        //del origen hacia todos los destinos
            sum=0; aux= fb_A[ix];
            // Sum for the origin runs over every passenger mode and available destination except
            // itself; pairs with zero observed trips add nothing.
            for (int ixmodo=0;ixmodo<numModosP;ixmodo++){
                // Beta follows the origin's quadrant for every destination.
                beta= (es_Norte[ix])? param_B[0][ixmodo] : param_B[1][ixmodo];
                for (int jx1=0;jx1<prov_Names.length;jx1++)
                if (ix!=jx1 && modo_Is_Disp[ixmodo][ix][jx1])
                {sum+= fb_B[jx1] * fb_Destin[jx1] * Math.exp(-beta*mat_Cost[ixmodo][ix][jx1]/fesc) * mx_TPO[ixmodo][ix][jx1]  ;}
            }
            // Precondition: sum must be positive. The recorded mismatch is (old - new) / new; for
            // example, a sum of 10 with the old A at 1 gives A = 0.1 and a mismatch of 9, shown as
            // 900 %.
            fb_A[ix]=1/sum  ; aux-=fb_A[ix]; aux/=fb_A[ix];
            if (Math.abs(aux)> maxMisMatch) maxMisMatch=Math.abs(aux);
        }
        //vuelve a calcular factores B
        for (int jx=0;jx<prov_Names.length;jx++){
            sum=0; aux= fb_B[jx]; ;
            for (int ixmodo=0;ixmodo<numModosP;ixmodo++)
            for (ix=0;ix<prov_Names.length;ix++){
                // In the B pass beta still comes from each origin ix, matching the A pass and the
                // final matrix.
                beta= (es_Norte[ix])? param_B[0][ixmodo] : param_B[1][ixmodo];
                if (ix!=jx && modo_Is_Disp[ixmodo][ix][jx])
                {sum+= fb_A[ix] * fb_Origen[ix] * Math.exp(-beta*mat_Cost[ixmodo][ix][jx]/fesc) * mx_TPO[ixmodo][ix][jx]  ;}
            }
            // Updated B values feed the next A pass, so both factor sets converge together.
            fb_B[jx]=1/sum; aux-= fb_B[jx]; aux/=fb_B[jx];
            if (Math.abs(aux)>maxMisMatch) maxMisMatch=Math.abs(aux);
        }
        // muestra por consola
        System.out.print("\r                                                   ");
        // The carriage return keeps the progress display on one console line.
        System.out.print("\r It["+iter+"]: \t"+ maxMisMatch*100 +" [%]");
    //calcula valor de convergencia
    }while(maxMisMatch>tolerance & iter<nmaxIter);

    //actualiza nueva matriz de transporte ajustada
    for (int ixmodo=0;ixmodo<numModosP;ixmodo++)
        for (ix=0;ix<prov_Names.length;ix++){
            // Uses the final A and B only; pairs on the diagonal or without the mode are left as
            // they were.
            beta= (es_Norte[ix])? param_B[0][ixmodo] : param_B[1][ixmodo];
            for (int jx=0;jx<prov_Names.length;jx++)
        if (ix!=jx && modo_Is_Disp[ixmodo][ix][jx])
        {   mx_T_temp[ixmodo][ix][jx]=mx_TPO[ixmodo][ix][jx];
            // Example: observed 100 trips, A*O = 0.5, B*D = 2 and an exponent factor of 0.8 give
            // 100 * 0.5 * 2 * 0.8 = 80 trips.
            mx_T_temp[ixmodo][ix][jx]*=  fb_A[ix] * fb_Origen[ix] * fb_B[jx] * fb_Destin[jx] *
                                         Math.exp(-beta*mat_Cost[ixmodo][ix][jx]/fesc);
        }
    }
}

//*****************************************************************
    // calcula matriz de carga por modo y genera valores de transporte totales por macrozonas
    //
    // calcula matriz de costos globales y de tiempo

    // entrega:
    // mx_TCmz[ixyear][ixmodo][mzo][mzd][0] Asigna total trasnportado por macrozona

    public void calcTransCargaMacZ() throws PIETException{

        // Freight works per province pair and mode with a log-linear equation of population, GDP,
        // and the travel times and costs of all available freight modes. The exponential is then
        // scaled to a yearly figure and added by macrozone.
        int ixyear=0;
        int ixmodo=0;
        double[][][] mx_TC_temp=null;
        double[][][] cost=null;
        double[][][] tpoV=null;
        double sum=0;
        // Per-pair scratch arrays holding the time and cost coefficients of each of the three
        // freight modes.
        double[] ft=new double[numModosC];
        double[] fc=new double[numModosC];


        //prepara variables locales
        mx_TC_temp=new double[numModosC][prov_Names.length][prov_Names.length];
        //prepara matrices globales carga
        cost=new double[numModosC][prov_Names.length][prov_Names.length];
        tpoV=new double[numModosC][prov_Names.length][prov_Names.length];

        // Cost and time depend only on distance and mode, so they are computed once outside the
        // year loop.
        for (int ix=0;ix<prov_Names.length;ix++)
            for (int jx=0;jx<prov_Names.length;jx++)
            if(ix!=jx)
                for (ixmodo=0;ixmodo<numModosC;ixmodo++)
                {
                   cost[ixmodo][ix][jx]= tarifa_modoC[ixmodo]*mx_Dist[ix][jx];
                   tpoV[ixmodo][ix][jx]=mx_Dist[ix][jx]/vel_medC[ixmodo];
                }

        //bucle para cada año
        int from=(calcAll)?0:targYear;
        // Same single-year or full-range rule as the passenger model.
        int to=(calcAll)?mx_TCmz.length:targYear+1;

        System.out.println("");

        for (ixyear=from;ixyear<to;ixyear++) {
            //resetea matriz transporte temporal
            for (int ix=0;ix<prov_Names.length;ix++)
            for (int jx=0;jx<prov_Names.length;jx++)
            for (ixmodo=0;ixmodo<numModosC;ixmodo++)
                mx_TC_temp[ixmodo][ix][jx]=0;

            System.out.print("Calculando Matriz de transporte de Carga Ano "+ (ixyear+iniYear) +"...");
            for (int ix=0;ix<prov_Names.length;ix++)
                for (int jx=0;jx<prov_Names.length;jx++)
                    if(ix!=jx)
                        for (ixmodo=0;ixmodo<numModosC;ixmodo++)
                        if (modo_Is_Disp[ixmodo+numModosP][ix][jx])
                        {
                           // The macrozone pair selects the coefficient set for this mode's
                           // equation.
                           int mzo=cuadMCarga[ix];
                           int mzd=cuadMCarga[jx];

                           //REGLA ENTRE TRENC - CAMION: TRENC solo dentro de la macrozona SUR
                           if (!(ixmodo==0 && mzo!=mzd) && !(ixmodo==0 && mzo==mzd && mzo!=2) ){

                               // Log-linear base: ln_fi + teta1 * ln(pop_i * pop_j) + teta2 *
                               // ln(GDP_i * GDP_j).
                               sum=ln_fi[ixmodo][mzo][mzd]
                                + teta1[ixmodo][mzo][mzd] * Math.log( pob[ixyear][ix] * pob[ixyear][jx] )
                                + teta2[ixmodo][mzo][mzd] * Math.log( pib[ixyear][ix] * pib[ixyear][jx] );

                                 // Each mode's equation carries terms for all three freight modes,
                                 // so competing modes' time and cost enter too.
                                 fc[0]=fc_TRENC[ixmodo][mzo][mzd];
                                 ft[0]=ft_TRENC[ixmodo][mzo][mzd];
                                 fc[1]=fc_CLV[ixmodo][mzo][mzd];
                                 ft[1]=ft_CAMION[ixmodo][mzo][mzd];
                                 fc[2]=fc_CPE[ixmodo][mzo][mzd];
                                 ft[2]=ft_CAMION[ixmodo][mzo][mzd];

                                 // Only modes available on this pair contribute a time and cost
                                 // term.
                                 int ixmodo2=0;
                                 for (ixmodo2=0;ixmodo2<numModosC;ixmodo2++)
                                 {
                                    if (modo_Is_Disp[ixmodo2+numModosP][ix][jx])
                                       sum+=ft[ixmodo2] * Math.log(tpoV[ixmodo2][ix][jx]*60)
                                          + fc[ixmodo2] * Math.log( cost[ixmodo2][ix][jx] );
                                 }
                                 // A sum of zero or below leaves the flow at zero instead of
                                 // taking the exponential.
                                 if (sum>0) mx_TC_temp[ixmodo][ix][jx]= Math.exp(sum);

                                 // normalizacion a una matriz de viajes año
                                 if (ixmodo==0)
                                    mx_TC_temp[ixmodo][ix][jx]*=numMesesCT;
                                 else
                                    mx_TC_temp[ixmodo][ix][jx]*=numDiasCC*numHorasCC;
                           } //REGLA ENTRE TRENC - CAMION
                    }

                    // Every available freight pair is added here, including TRENC pairs skipped
                    // above, which add zero.
                    for (int ix=0;ix<prov_Names.length;ix++)
                    for (int jx=0;jx<prov_Names.length;jx++)
                    if (ix!=jx)
                    for (ixmodo=0;ixmodo<numModosC;ixmodo++)
                    if (modo_Is_Disp[ixmodo+numModosP][ix][jx])
                    {
                        //Distribuye trnansporte en macrozonas
                        int mzo=cuadMCarga[ix];
                        int mzd=cuadMCarga[jx];
                        // Slot 0 gets the flow and slot 1 the flow times distance.
                        mx_TCmz[ixyear][ixmodo][mzo][mzd][0]+= mx_TC_temp[ixmodo][ix][jx];
                        mx_TCmz[ixyear][ixmodo][mzo][mzd][1]+= mx_TC_temp[ixmodo][ix][jx] * mx_Dist[ix][jx];
                    }
            System.out.println(" OK!");
        }
        // Like the passenger side, keeps the last year's matrices for `writeFile`.
        mx_TC_full=mx_TC_temp;
    }//calcTransCarga

//*****************************************************************

    public void loadData() throws PIETException {
        // Every table is matched to `prov_Names` by name. Distance, availability, observed-trip
        // and quadrant rows for unknown provinces are skipped, while bad modes, quadrants or
        // missing years throw PIETException naming the table. Any SQLException becomes one generic
        // PIETException.
        try {
            System.out.println("Inicio Lectura de Datos:");
            int numProv=prov_Names.length;
            int numyear=endYear-iniYear+1;

            String name1,name2;
            int idProv,ix,jx,idyear,modo;

            Statement s = dBConn.createStatement();

            //*** distancias entre provincias *********************************
            System.out.print("\r                                                               " +
                             "\rCargando distancias entre provincias...");
            // Only listed pairs get a distance; unlisted pairs keep 0.
            ResultSet r = s.executeQuery("SELECT * FROM DIJ");
            idProv=0;
            while ( r.next() ) {
                name1=r.getString("zona_i");
                name2=r.getString("zona_j");
                idProv=findId(prov_Names,name1);
                int idProv2=findId(prov_Names,name2);
                if(idProv> -1 && idProv2>-1){
                    mx_Dist[idProv][idProv2]=r.getDouble("dij");
                }
            }
            System.out.print("OK !");

            //CARGA CLASIFIACION NOR-SUR POR PROVINCIA *********************
            System.out.print("\r                                                               \r" +
                             "Cargando cuadrantes provincias modelo de pasajeros...");
            // Provinces not returned here stay false in `es_Norte`, which makes them SUR.
            r = s.executeQuery("SELECT * FROM IU_Cuadrantes WHERE (Cuadrante_M_Pasaj='NORTE')");
            while ( r.next() ) {
                name1=r.getString("Provincia");
                //converts provincia name to its id
                idProv=findId(prov_Names,name1);
                if(idProv>-1){
                    es_Norte[idProv]=true;
               } ;
            }
            System.out.print("OK !");

            //CARGA tabla "Cuadrante modelo Carga-Provincia"
            System.out.print("\r                                                               \r" +
                             "Cargando cuadrantes provincias modelo de carga...");
            r = s.executeQuery("SELECT * FROM IU_Cuadrantes");
            while ( r.next() ) {
                name1=r.getString("Provincia");
                //converts provincia name to its id
                idProv=findId(prov_Names,name1);
                // Unknown provinces are skipped, but an unknown macrozone name throws even for
                // them.
                ix=findId(macZKey,r.getString("Cuadrante_M_Carga"));
                if( idProv>-1 && ix>-1 ){
                    cuadMCarga[idProv]=ix;
                }else if(ix==-1)
                    throw new PIETException("Cuadrante modelo de carga no valido, PIETDB,"+
                                            " Tabla:'IU_Cuadrantes'\n"+
                                            "Provincia:'"+name1+"'");
            }
            System.out.print("OK !");

            //CARGA tabla "Disponibilidad de transporte por modo  ***********
            System.out.print("\r                                                               \r" +
                             "Cargando disponiblidad por modo entre provincias...");
            // Columns named after the first six mode keys hold counts; any value above 0 marks the
            // mode available.
            r = s.executeQuery("SELECT * FROM IU_Dispon_Modo");
            while ( r.next() ) {
                name1=r.getString("Origen");
                name2=r.getString("Destino");
                //converts provincia name to its id
                idProv=findId(prov_Names,name1);
                int idProv2=findId(prov_Names,name2);
                // Pairs missing from the table keep false for every mode.
                if(idProv> -1 && idProv2>-1){
                //iteracion modos
                    for(modo=0;modo<numModos-1;modo++)
                        modo_Is_Disp[modo][idProv][idProv2]=(r.getInt(modosKey[modo])>0);
                    //el ultimo modo usa la disponibilidad del modo anterior
                    modo_Is_Disp[modo][idProv][idProv2]=modo_Is_Disp[modo-1][idProv][idProv2];
                }
            }
            System.out.print("OK !");

            //CARGA tabla "IU_Factores_Emisiones  ****************************
            System.out.print("\r                                                               \r" +
                    "Cargando factores de emisiones por modo...");

            //ejecuta instrucción sql
            r = s.executeQuery("SELECT * FROM IU_Factores_Emisiones WHERE" +
                               " (Ano>=" + iniYear + ") AND (Ano<=" + endYear +") " +
                               "ORDER BY Modo, Ano");

            // ix is the next expected year for the current mode. Rows must come ordered by mode
            // then year with no gaps, and each mode must reach `endYear` before the next begins.
            // AUTO sorts first among the mode keys, matching modo = 0.
            ix=iniYear;modo=0;
            while ( r.next() ) {
                //guarda a year index
                idyear = r.getInt("Ano");
                String auxSt= r.getString("Modo");
                //***chequea datos***
                if(!auxSt.equals(modosKey[modo])){
                    modo=findId(modosKey,auxSt);
                    if(ix!=endYear+1){
                        throw new PIETException("Factor de emision no encontrado, PIETDB,"+
                                " Tabla:'IU_Factores_Emisiones'\nmodo:"+auxSt+", año:"+endYear);
                    }
                    ix=iniYear;}
                // Example: with years starting in 2003, rows 2003, 2005 fail at 2005 because 2004
                // was expected.
                if(idyear!=ix){
                    throw new PIETException("Factor de emision no encontrado, PIETDB,"+
                            " Tabla:'IU_Factores_Emisiones'\nmodo:"+modosKey[modo]+", año:"+ix);
                }
                ix++;
                if(modo>-1){
                    //lo asigna matriz emisiones
                    for (jx=0;jx<gasesKey.length;jx++)
                    fact_Emision[idyear-iniYear][modo][jx]=r.getDouble(gasesKey[jx]);
                }else{
                    throw new PIETException("Modo no válido, PIETDB, Tabla:'IU_Factores_Emisiones'\n"+
                                            "modo:"+auxSt);
                }
            }
            System.out.print("OK !");

            //CARGA TABLA DE VIAJES OBSERVADOS POR PROVINCIAS-MODOS ************
            //
            System.out.print("\r                                                               \r" +
                             "Cargando matriz de viajes observados...");
            // Only passenger modes (indices 0 to 3) are accepted; freight modes or unknown names
            // throw.
            r = s.executeQuery("SELECT * FROM IU_Num_Vjes_Modo_Obs");
            while ( r.next() ) {
                name1=r.getString("Origen");
                name2=r.getString("Destino");
                //converts provincia name to its id
                idProv=findId(prov_Names,name1);
                int idProv2=findId(prov_Names,name2);
                String auxSt=r.getString("Modo");
                //converts modo name to its id
                modo=findId(modosKey,auxSt);
                //***chequea datos***
                if (idProv>-1 && idProv2>-1 && modo>-1 && modo<4){
                    mx_TPO[modo][idProv][idProv2] =  r.getDouble("N_VIAJES");
                }else if(modo==-1 || modo>3){
                    throw new PIETException("Modo no válido, PIETDB, Tabla:'IU_Num_Vjes_Modo_Obs'\n"+
                                        "modo:"+auxSt);
                }
            }
            System.out.print("OK !");

            //CARGA PARAMETROS BETA MODELO DE TRANSPORTE DE PASAJEROS **********
            System.out.print("\r                                                               \r"+
                             "Cargando parametros Beta modelo pasajeros...");
            // Each row sets one beta for a quadrant and passenger mode; later duplicates overwrite
            // earlier ones.
            r = s.executeQuery("SELECT * FROM IU_Param_Beta");
            while ( r.next() ) {
                name1=r.getString("Cuadrante");
                String auxSt=r.getString("Modo");
                modo=findId(modosKey,auxSt);
                //NORTE
                ix=-1;
                // Only NORTE and SUR are valid here; anything else throws.
                if ( name1.equals("NORTE") ) ix=0;
                //SUR
                else if ( name1.equals("SUR") ) ix=1;
                //***chequea datos***
                if ( ix<0 )
                    throw new PIETException("Cuadrante no valido, PIETDB, Tabla:'IU_Param_Beta'\n"+
                                            "cuadrante:"+name1);
                if ( !(modo>-1 && modo<4) )
                    throw new PIETException("Modo no valido, PIETDB, Tabla:'IU_Param_Beta'\n"+
                                            "modo:"+auxSt);
                param_B[ix][modo] = r.getDouble("BETA");
            }
            System.out.print("OK !");

            //CARGA PARAMETROS MODOS DE PASAJEROS ***************************
            System.out.print("\r                                                               \r"+
                             "Cargando parametros de modos modelo pasajeros...");
            for(modo=0;modo<numModosP;modo++){
            r = s.executeQuery("SELECT * FROM IU_Param_Modo_Pasaj WHERE"+
                               " (Modo='"+modosKey[modo]+"')");

                // ix counts rows minus one, so -1 means none and above 0 means duplicates; exactly
                // one row per mode passes.
                ix=-1;
                while ( r.next() ) {
                    ix++;
                    if(modo==0)
                       rend_auto=r.getDouble("Rendimiento");
                    val_sub_tpo[modo]=r.getDouble("VST");
                    tarifa_modoP[modo]=r.getDouble("TarifaKm");
                    vel_medP[modo]=r.getDouble("Vel_Med");
                    tasa_ocupacion[modo]=r.getDouble("TasaMed_Ocup");

                }
            if(ix<0) throw new PIETException("Parametro no encontrado, PIETDB, Tabla:'IU_Param_Modo_Pasaj'\n"+
                                              "modo:"+modosKey[modo]);
            if(ix>0) throw new PIETException("Mas de un registro, PIETDB, Tabla:'IU_Param_Modo_Pasaj'\n"+
                                              "modo:"+modosKey[modo]);
            }
            System.out.print("OK !");

            //CARGA PROYECCIONES PIB *********************************************
            System.out.print("\r                                                               \r"+
                             "Cargando proyecciones de PIB por zonas...");

            // Each province needs one GDP row per year from `iniYear` to `endYear`, consecutive
            // and ordered; a gap throws at the first missing year, and the loop must end at
            // `endYear`.
            for(idProv=0;idProv<prov_Names.length;idProv++){
                //ejecuta instrucción sql
                PreparedStatement ps = dBConn.prepareStatement("SELECT * FROM PIB WHERE"+
                               " (zona=?)"+
                               " AND (Ano>="+iniYear+")"+
                               " AND (ano<="+endYear+")"+
                               " ORDER BY ano");
                // The zone name is bound as a parameter, while the year bounds are concatenated
                // into the SQL.
                ps.setString(1,prov_Names[idProv]);
                r = ps.executeQuery();
                idyear=ix=iniYear;
                while ( r.next() ) {
                    //guarda a year index
                    idyear=r.getInt("ano");
                    //***chequea datos***
                    if(idyear!=ix)
                    throw new PIETException("PIB no encontrado, PIETDB, Tabla:'PIB'\n"+
                                            "zona:'"+prov_Names[idProv]+"', año:"+ix);
                    ix++;
                    //lo asigna a PIB
                    pib[idyear-iniYear][idProv]=r.getDouble("PIB");
                }
                ps.close();
                if(idyear!=endYear)
                throw new PIETException("PIB no encontrado, PIETDB, Tabla:'PIB'\n"+
                                        "zona:'"+prov_Names[idProv]+"', año:"+endYear);
            }
            System.out.print("OK !");System.out.print("OK !");

            //CARGA PROYECCIONES POBLACION *********************************************
            System.out.print("\r                                                               \r"+
                             "Cargando proyecciones de Poblacion por zonas...");

            // Same consecutive-year rule as GDP, for population.
            for(idProv=0;idProv<prov_Names.length;idProv++){
                //ejecuta instrucción sql
                PreparedStatement ps = dBConn.prepareStatement("SELECT * FROM POB WHERE"+
                               " (zona=?)"+
                               " AND (ano>="+iniYear+")"+
                               " AND (ano<="+endYear+") ORDER BY ano");
                ps.setString(1,prov_Names[idProv]);
                r = ps.executeQuery();
                idyear=ix=iniYear;
                while ( r.next() ) {
                    //guarda año
                    idyear=r.getInt("ano");
                    //***chequea datos***
                    if(idyear!=ix)
                    throw new PIETException("Poblacion no encontrada, PIETDB, Tabla:'POB'\n"+
                                            "zona:'"+prov_Names[idProv]+"', año:"+ix);
                    ix++;
                    //lo asigna
                    pob[idyear-iniYear][idProv]=r.getDouble("POB");
                }
                ps.close();
                if(idyear!=endYear)
                throw new PIETException("Poblacion no encontrada, PIETDB, Tabla:'POB'\n"+
                                        "zona:'"+prov_Names[idProv]+"', año:"+endYear);
            }
            System.out.print("OK !");

            //CARGA PRECIOS COMBUSTIBLES *********************************************
            System.out.print("\r                                                               \r"+
                             "Cargando Precios de Combustibles por zonas...");

            // Same rule again, restricted to gasoline prices; the price is divided by 1000 on
            // load.
            for(idProv=0;idProv<prov_Names.length;idProv++){
                //ejecuta instrucción sql
                PreparedStatement ps = dBConn.prepareStatement("SELECT * FROM PED WHERE"+
                               " (zona=?)"+
                               " AND (energetico='GASOLINA')"+
                               " AND (ano>="+iniYear+")"+
                               " AND (ano<="+endYear+") ORDER BY ano");
                ps.setString(1,prov_Names[idProv]);
                r = ps.executeQuery();
                idyear=ix=iniYear;
                while ( r.next() ) {
                    //guarda a year index
                    idyear=r.getInt("ano");
                    //***chequea datos***
                    if(idyear!=ix)
                    throw new PIETException("Precio Gasolina no encontrado, PIETDB, Tabla:'PED'\n"+
                                            "zona:'"+prov_Names[idProv]+"', año:"+ix
                                            +"\nfavor ejecutar cálculo de Precios Energéticos Domésticos");
                    ix++;
                    //lo asigna a preciosBenc
                    precio_Benc[idyear-iniYear][idProv]=r.getDouble("PED")/1000.0;
                }
                ps.close();
                if(idyear!=endYear)
                throw new PIETException("Precio Gasolina no encontrado, PIETDB, Tabla:'PED'\n"+
                                        "zona:'"+prov_Names[idProv]+"', año:"+endYear
                                        +"\nfavor ejecutar cálculo de Precios Energéticos Domésticos");
            }
            System.out.print("OK !");

            //CARGA PARAMETROS MODOS DE CARGA ***************************
            System.out.print("\r                                                               \r"+
                             "Cargando parametros de modos modelo carga...");
            // Exactly one parameter row is required per freight mode, checked as for passenger
            // modes.
            for(modo=0;modo<numModosC;modo++){
            r = s.executeQuery("SELECT * FROM IU_Param_Modo_Carga WHERE"+
                               " (Modo='"+modosCKey[modo]+"')");
                ix=-1;
                while ( r.next() ) {
                    ix++;
                    tamMedEmb[modo]=r.getDouble("TamMed_Emb");
                    tarifa_modoC[modo]=r.getDouble("TarifaKm");
                    vel_medC[modo]=r.getDouble("Vel_Med");
                }
            if(ix<0) throw new PIETException("Parametro no encontrado, PIETDB, Tabla:'IU_Param_Modo_Carga'\n"+
                                              "modo:"+modosCKey[modo]);
            if(ix>0) throw new PIETException("Mas de un registro, PIETDB, Tabla:'IU_Param_Modo_Carga'\n"+
                                              "modo:"+modosCKey[modo]);
            }
            System.out.print("OK !");

             //CARGA PARAMETROS MODELOS DE CARGA *********************************************
            System.out.print("\r                                                               \r"+
                             "Cargando parametros de modelo de carga...");
            boolean faltaDato;
            for(modo=0;modo<numModosC;modo++){
                r = s.executeQuery("SELECT * FROM IU_Param_Modelo_Carga WHERE"+
                               " (Modo='"+modosCKey[modo]+"')");
                // Each row fills both [orig][dest] and [dest][orig], so the tables only need one
                // direction of each macrozone pair.
                while ( r.next() ) {
                    name1=r.getString("Cuad_MC_Orig");
                    ix=findId(macZKey,name1);
                    name2=r.getString("Cuad_MC_Dest");
                    jx=findId(macZKey,name2);
                    if(ix>-1 && jx>-1){
                        ln_fi[modo][ix][jx]=r.getDouble("ln_fi");
                        ln_fi[modo][jx][ix]=ln_fi[modo][ix][jx];
                        teta1[modo][ix][jx]=r.getDouble("Teta1");
                        teta1[modo][jx][ix]=teta1[modo][ix][jx];
                        teta2[modo][ix][jx]=r.getDouble("Teta2");
                        teta2[modo][jx][ix]=teta2[modo][ix][jx];
                        ft_CAMION[modo][ix][jx]=r.getDouble("FT_CAMION");
                        ft_CAMION[modo][jx][ix]=ft_CAMION[modo][ix][jx];
                        ft_TRENC[modo][ix][jx]=r.getDouble("FT_TRENC");
                        ft_TRENC[modo][jx][ix]=ft_TRENC[modo][ix][jx];
                        fc_CLV[modo][ix][jx]=r.getDouble("FC_CLV");
                        fc_CLV[modo][jx][ix]=fc_CLV[modo][ix][jx];
                        fc_CPE[modo][ix][jx]=r.getDouble("FC_CPE");
                        fc_CPE[modo][jx][ix]=fc_CPE[modo][ix][jx];
                        fc_TRENC[modo][ix][jx]=r.getDouble("FC_TRENC");
                        fc_TRENC[modo][jx][ix]=fc_TRENC[modo][ix][jx];
                    }else{if(jx<0)name1=name2;
                           throw new PIETException("Cuadrante no válido, PIETDB, Tabla:'IU_Param_Modelo_Carga'\n"+
                                              "cuadrante:"+name1);
                    }
                }
            }
            //**** Encuentra parámetros faltantes para modelo de carga *****
            faltaDato=false;
            // A pair counts as missing when all eight coefficients sum to zero. Only the lower
            // triangle is checked, since the tables are symmetric.
            for(modo =0;modo<numModosC;modo++)
                for(ix =0;ix<macZKey.length;ix++)
                    for(jx=0;jx<=ix;jx++){
                      double dato1;
                      dato1=ln_fi[modo][ix][jx]+ teta1[modo][ix][jx]+ teta2[modo][ix][jx]+ ft_CAMION[modo][ix][jx]+
                                ft_TRENC[modo][ix][jx]+ fc_CLV[modo][ix][jx]+ fc_CPE[modo][ix][jx]+  fc_TRENC[modo][ix][jx];

                            // Rows from CENTRO and same-macrozone pairs are required for both
                            // truck modes, and SUR-SUR for every mode, TRENC included. The first
                            // assignment resets the flag for each pair.
                            faltaDato=(dato1==0 && ix==1 && modo!=0);//region CENTRO TRENC exento
                            faltaDato=faltaDato|| (dato1==0 && ix==jx && modo !=0);//misma macrozona, TRENC exento
                            faltaDato=faltaDato || (dato1==0 && ix==2 && jx ==2);//region SUR-SUR requerida para todos los modos
                            if(faltaDato)
                              throw new PIETException("Parámtros no encontrados, PIETDB, Tabla:'IU_Param_Modelo_Carga'\n"+
                                                    "modo:"+modosCKey[modo]+
                                                        " cuadrantes (Orig,Dest): ("+macZKey[ix]+","+macZKey[jx]+
                                                    ")");
                    }

            System.out.print("OK !");
            //----------------------------------------------------------
            //cierra el statement
            s.close();
            System.out.println("\nLectura de datos finalizada correctamente.");
        }catch ( SQLException e) {throw new PIETException("No se puede leer PietDB InterUrbano\nVerificar Integridad de base de datos");}
    } // end prepare data


 //*****************************************************************

    public void saveResults() throws PIETException {
        // For each result table, old rows are deleted, either all of them or only the target
        // year's, then rows are inserted one by one per year, origin macrozone, destination
        // macrozone and mode. Values are concatenated into the SQL text.
        System.out.println("\nEscribiendo Resultados en DB. ");
        String cols="";
        String vals="";
        String SQLInstruction="";
        double dato1;
        double datocheck=0;
        int ixgas;

        Statement s;
        try{
        //GRABA MATRIZ DE TRANSPORTE PASAJEROS POR MODO-MACROZONA  **********************
            s = dBConn.createStatement();
            SQLInstruction="DELETE * FROM IU_Res_TransPasaj";
            // In single-year mode only that year's rows are replaced, keeping other years'
            // results.
            if (!calcAll)
                SQLInstruction+=" WHERE (ano="+ (targYear+iniYear)+")";
            s.executeUpdate(SQLInstruction);

            System.out.print("Guardando en Tabla 'IU_Res_TransPasaj'... ");
            cols="Ano, MacroZonaO, MacroZonaD, Modo, N_Viajes, Viajes_Dist";
            int from=(calcAll)?0:targYear;
            int to=(calcAll)?mx_TPmz.length:targYear+1;

            // All macrozone pairs and passenger modes are written, zeros included.
            for (int ixyear=from;ixyear<to;ixyear++)
                for (int ix=0;ix<macZKey.length;ix++)
                {
                    String valsAux1 = ""+(ixyear+iniYear);
                    valsAux1+=",\'"+macZKey[ix]+"\'";
                    for( int jx=0;jx<macZKey.length;jx++)
                    {
                        String valsAux2=valsAux1+",\'"+macZKey[jx]+"\'";

                            for ( int ixmodo=0;ixmodo<numModosP;ixmodo++)
                            {
                                vals=valsAux2+",\'"+modosKey[ixmodo]+"\'";
                                vals+=","+mx_TPmz[ixyear][ixmodo][ix][jx][0];
                                vals+=","+mx_TPmz[ixyear][ixmodo][ix][jx][1];
                                SQLInstruction= "INSERT INTO IU_Res_TransPasaj ("+cols+")"+
                                                " VALUES ("+vals+")";
                                s.executeUpdate(SQLInstruction);
                            }
                    }//jx
                }
            System.out.println("OK !");
        //GRABA NUMERO DE VEHICULOS/MODO-MACROZONA *******************************************
        //  guarda los resultados de camiones en número de valores
            s = dBConn.createStatement();
            SQLInstruction="DELETE * FROM IU_Res_Num_Vehic_Modo";
            if (!calcAll)
                SQLInstruction+=" WHERE (ano="+ (targYear+iniYear)+")";
            s.executeUpdate(SQLInstruction);

            System.out.print("Guardando en Tabla 'IU_Res_Num_Vehic_Modo'... ");
            cols="Ano, MacroZonaO, MacroZonaD, Modo, N_Vehiculos, Vehiculos_Dist";

            from=(calcAll)?0:targYear;
            to=(calcAll)?mx_TPmz.length:targYear+1;

            for (int ixyear=from;ixyear<to;ixyear++)
                for (int ix=0;ix<macZKey.length;ix++){
                    String valsAux1 = ""+(ixyear+iniYear);
                    valsAux1+=",\'"+macZKey[ix]+"\'";
                    for( int jx=0;jx<macZKey.length;jx++){
                        String valsAux2=valsAux1+",\'"+macZKey[jx]+"\'";

                        for ( int ixmodo=0;ixmodo<numModosP;ixmodo++)
                        {
                            vals=valsAux2+",\'"+modosKey[ixmodo]+"\'";
                            // Trips divided by occupancy give vehicles; for example, 1000 trips at
                            // 1.6 occupants give 625 vehicles.
                            vals+=","+mx_TPmz[ixyear][ixmodo][ix][jx][0]/tasa_ocupacion[ixmodo];
                            vals+=","+mx_TPmz[ixyear][ixmodo][ix][jx][1]/tasa_ocupacion[ixmodo];
                            SQLInstruction= "INSERT INTO IU_Res_Num_Vehic_Modo ("+cols+")"+
                                            " VALUES ("+vals+")";
                            s.executeUpdate(SQLInstruction);
                        }
                        //  guarda los resultados de camiones en número de valores

                        for ( int ixmodo=1;ixmodo<numModosC;ixmodo++)
                        {
                            vals=valsAux2+",\'"+modosCKey[ixmodo]+"\'";
                            vals+=","+mx_TCmz[ixyear][ixmodo][ix][jx][0];
                            vals+=","+mx_TCmz[ixyear][ixmodo][ix][jx][1];
                            SQLInstruction= "INSERT INTO IU_Res_Num_Vehic_Modo ("+cols+")"+
                                            " VALUES ("+vals+")";
                            s.executeUpdate(SQLInstruction);
                        }
                    }
                }
            System.out.println("OK !");
        //GRABA EMISIONES/MODO-MACROZONA *******************************************
            s = dBConn.createStatement();
            SQLInstruction="DELETE * FROM IU_Res_Emisiones";
            if (!calcAll)
                SQLInstruction+=" WHERE (Ano="+ (targYear+iniYear)+")";
            s.executeUpdate(SQLInstruction);

            System.out.print("Guardando en Tabla 'IU_Res_Emisiones'... ");
            cols="Ano, MacroZonaO, MacroZonaD, Modo";
            for(int jx=0;jx<gasesKey.length;jx++)
                cols+=","+gasesKey[jx];
            from=(calcAll)?0:targYear;
            to=(calcAll)?mx_TPmz.length:targYear+1;

            for (int ixyear=from;ixyear<to;ixyear++)
                for (int ix=0;ix<macZKey.length;ix++){
                String valsAux1 = ""+(ixyear+iniYear);
                valsAux1+=",\'"+macZKey[ix]+"\'";
                for( int jx=0;jx<macZKey.length;jx++){
                    String valsAux2=valsAux1+",\'"+macZKey[jx]+"\'";
                    //PASAJEROS
                        for ( int ixmodo=0;ixmodo<numModosP;ixmodo++)
                        {
                            vals=valsAux2+",\'"+modosKey[ixmodo]+"\'";
                            // Vehicle-kilometres, which is passenger trip-kilometres over
                            // occupancy.
                            dato1=mx_TPmz[ixyear][ixmodo][ix][jx][1] / tasa_ocupacion[ixmodo];

                            datocheck=0;
                            for (ixgas=0;ixgas<gasesKey.length;ixgas++){
                                datocheck+=fact_Emision[ixyear][ixmodo][ixgas];
                                // Emissions are vehicle-km times the year's factor divided by one
                                // million; for example, 2e6 vehicle-km at factor 0.5 gives 1.0.
                                vals+=","+
                                    dato1*fact_Emision[ixyear][ixmodo][ixgas]/1000000;
                            }
                            // A row is written only if the mode has at least one nonzero factor
                            // for that year.
                            if(datocheck!=0){
                            SQLInstruction= "INSERT INTO IU_Res_Emisiones ("+cols+")"+
                                            " VALUES ("+vals+")";
                            s.executeUpdate(SQLInstruction);}
                        }
                    //CARGA
                         for ( int ixmodo=1;ixmodo<numModosC;ixmodo++)
                        {
                            vals=valsAux2+",\'"+modosCKey[ixmodo]+"\'";
                            dato1=mx_TCmz[ixyear][ixmodo][ix][jx][1];
                            datocheck=0;
                            for (ixgas=0;ixgas<gasesKey.length;ixgas++){
                                // Freight mode c reads emission factors at c + `numModosP`, its
                                // position in `modosKey`.
                                datocheck+=fact_Emision[ixyear][ixmodo+numModosP][ixgas];
                                vals+=","+
                                    dato1*fact_Emision[ixyear][ixmodo+numModosP][ixgas]/1e6;
                            }
                            if(datocheck!=0){
                            SQLInstruction= "INSERT INTO IU_Res_Emisiones ("+cols+")"+
                                            " VALUES ("+vals+")";
                            s.executeUpdate(SQLInstruction);}
                        }
                     }
                }

            System.out.println("OK !");

        //GRABA DATOS DE TRANSPORTE DE CARGA *******************************************
            s = dBConn.createStatement();
            SQLInstruction="DELETE * FROM IU_Res_TransCarga";
            if (!calcAll)
                SQLInstruction+=" WHERE (ano="+ (targYear+iniYear)+")";
            s.executeUpdate(SQLInstruction);

            System.out.print("Guardando en Tabla 'IU_Res_TransCarga'... ");
            cols="Ano, MacroZonaO, MacroZonaD, Modo, Carga, Carga_Dist";
            from=(calcAll)?0:targYear;
            to=(calcAll)?mx_TCmz.length:targYear+1;

            for (int ixyear=from;ixyear<to;ixyear++)
                for (int ix=0;ix<macZKey.length;ix++){
                String valsAux1 = ""+(ixyear+iniYear);
                valsAux1+=",\'"+macZKey[ix]+"\'";
                for( int jx=0;jx<macZKey.length;jx++){
                    String valsAux2=valsAux1+",\'"+macZKey[jx]+"\'";
                        for ( int ixmodo=0;ixmodo<numModosC;ixmodo++)
                        {
                            vals=valsAux2+",\'"+modosCKey[ixmodo]+"\'";
                            // Zero freight pairs are skipped, so this table holds only nonzero
                            // flows.
                            if (mx_TCmz[ixyear][ixmodo][ix][jx][0]!=0 ){
                            if(ixmodo!=0)
                                {
                                // Truck vehicle counts times mean shipment size give tonnes; TRENC
                                // is written as computed, since `writeFile` labels it in tonnes.
                                vals+=","+mx_TCmz[ixyear][ixmodo][ix][jx][0] * tamMedEmb[ixmodo] ;
                                vals+=","+mx_TCmz[ixyear][ixmodo][ix][jx][1] * tamMedEmb[ixmodo];
                                }
                            else{
                                vals+=","+mx_TCmz[ixyear][ixmodo][ix][jx][0];
                                vals+=","+mx_TCmz[ixyear][ixmodo][ix][jx][1];
                            }

                            SQLInstruction= "INSERT INTO IU_Res_TransCarga ("+cols+")"+
                                            " VALUES ("+vals+")";
                            s.executeUpdate(SQLInstruction);
                            }
                        }
                }
            }
            System.out.println("OK !");
            //----------------------------------------------------------
            //cierra el statement
            s.close();
        }catch ( SQLException e) {throw new PIETException("No se pueden escribir resultados en PietDB InterUrbano\nVerificar integridad de base de datos");}
    } //



    //*****************************************************************

    public void writeFile()throws Exception{

       // The matrices only hold the last year processed, so the file is written only for a single
       // target year.
       if (calcAll) return;
       FileOutputStream os=null;
       // The file name carries the calendar year, for example IU_MxTrns_2008.csv for index 5 from
       // 2003.
       os = new FileOutputStream(new File( "./PIETFiles/Resultados/IU_MxTrns_"+
                                            (iniYear+targYear) +".csv") );
       PrintWriter myPW=new PrintWriter(os,true);
       myPW.println("Resultados Transporte InterUrbano Año "+(iniYear+targYear));

       myPW.println("\nProvinicias Consideradas (Orden de Matrices)");
       // The header row lists provinces in matrix order, so each later row and column follows that
       // order.
       for( int ix=0; ix<prov_Names.length;ix++){
       myPW.print(","+prov_Names[ix]);
       }
       myPW.println("\n\nResultados Transporte Pasajeros Viajes-Año");
       for(int modo=0;modo<numModosP;modo++){
           myPW.println("\nModo "+modosKey[modo]+"\n");
           for( int ix=0; ix<mx_TP_full[modo].length;ix++){
              for( int jx=0; jx<mx_TP_full[modo][ix].length;jx++){
                 myPW.print( ","+mx_TP_full[modo][ix][jx]);
              }
              myPW.println();
          }
       }
       myPW.println("\n\nResultados Transporte Carga Vehiculos/año (Camion)"+
                                                 " Toneladas/año (TRENC)");
       for(int modo=0;modo<numModosC;modo++){
           // Freight index modo is shifted by `numModosP` to get its name in `modosKey`.
           myPW.println("\nModo "+modosKey[modo+numModosP]+"\n");
           for( int ix=0; ix<mx_TC_full[modo].length;ix++){
              for( int jx=0; jx<mx_TC_full[modo][ix].length;jx++){
                 myPW.print( ","+mx_TC_full[modo][ix][jx]);
              }
              myPW.println();
           }
       }
       myPW.flush();
       os.close();
    }


    //*****************************************************************
    // lee los años de la proyección desde la tabla OPTIONS
    public void getOptions()throws PIETException {
    // Get options from the database
        int regcount=0;
        double value=0.0;
        int baseYear;

        try{
            // Each row overwrites the static `iniYear` and `endYear`, so with several rows the
            // last one wins; values below 1 or an end before the start throw.
            String SQLInstruction="SELECT * FROM OPTIONS";
            Statement theStatement = dBConn.createStatement();
            ResultSet r = theStatement.executeQuery(SQLInstruction);
            while ( r.next() ) {
               regcount++;
               baseYear=r.getInt("ano_base");
               iniYear=r.getInt("ano_ini");
               endYear=r.getInt("ano_fin");
               if( (baseYear<1) || (iniYear<1) || (endYear<1)
                   || (endYear-iniYear<0) )
                  throw new PIETException(" Dato erróneo o no encontrado en OPTIONS, PIETDB");
            }
            theStatement.close();
        }catch ( SQLException e) {throw new PIETException("No se puede leer PietDB Tabla 'OPTIONS'");}
    } // end get options


    //*****************************************************************

    public int findId(String[] array, String name){
    // Linear search with exact, case-sensitive equality; the first match wins and -1 means absent,
    // which the callers use to skip or reject rows.
    for(int i=0;i<array.length;i++)
        if(array[i].equals(name)) return i;
    return -1;
    }

    //*****************************************************************

    public void creacion_variables( int numProv, int numyears){

    // Java zero-fills these arrays, so availability starts false and all sums start at 0, which
    // `loadData` and the accumulating models depend on.
    mx_Dist = new double[numProv][numProv];
    es_Norte = new boolean[numProv];

    modo_Is_Disp=new boolean[numModos][numProv][numProv];
    param_B=new double[2][numModosP];
    vel_medP=new double[numModosP];
    val_sub_tpo=new double[numModosP];
    tarifa_modoP=new double[numModosP];
    tasa_ocupacion=new double[numModosP];

    pib=new double[numyears][numProv];
    pob=new double[numyears][numProv];
    precio_Benc=new double[numyears][numProv];

    mx_TPO=new double[numModosP][numProv][numProv];
    //matriz de costos de viaje
    costViaje=new double[numModosP][numProv][numProv];

    fact_Emision = new double[numyears][numModos][gasesKey.length];


    cuadMCarga =new int[numProv];
    // Sized by the full year range even in single-year runs, since year indices stay relative to
    // `iniYear`.
    mx_TPmz= new double[numyears][numModosP][macZKey.length][macZKey.length][num_Tvalues];

    tamMedEmb=new double[numModosC];
    tarifa_modoC=new double[numModosC];
    vel_medC=new double[numModosC];


    ln_fi =new double[numModosC][macZKey.length][macZKey.length];
    teta1 =new double[numModosC][macZKey.length][macZKey.length];
    teta2 =new double[numModosC][macZKey.length][macZKey.length];
    ft_CAMION=new double[numModosC][macZKey.length][macZKey.length];
    ft_TRENC=new double[numModosC][macZKey.length][macZKey.length];
    fc_CLV=new double[numModosC][macZKey.length][macZKey.length];
    fc_CPE=new double[numModosC][macZKey.length][macZKey.length];
    fc_TRENC=new double[numModosC][macZKey.length][macZKey.length];

    mx_TCmz=new double[numyears][numModosC][macZKey.length][macZKey.length][num_Tvalues];
    }

//*****************************************************************

    public void check_GroundCx() throws PIETException{


    // First pass joins the four passenger modes into one directed adjacency matrix.
    boolean[][] matCx=new boolean[prov_Names.length][prov_Names.length];

    System.out.print("Chequendo conectividad...");
    for (int ix=0;ix<prov_Names.length;ix++)
    for (int jx=0;jx<prov_Names.length;jx++)
    for(int ixmodo = 0;ixmodo<numModosP;ixmodo++)
        matCx[ix][jx] = matCx[ix][jx] || modo_Is_Disp[ixmodo][ix][jx];

    //Forma los grupos de nodos conectados
    int numnod=prov_Names.length;
    // Breadth-first search from province 0: slot 0 holds the count found, slots 1..count hold the
    // visited provinces in order, and the outer loop runs while new ones are still being appended.
    int[] grupnod1 =new int[numnod+1];
    boolean[] ingrup1 = new boolean[numnod];

    grupnod1[0] = 1; grupnod1[1] = 0; ingrup1[0] = true;
    for(int ix=1; ix <= grupnod1[0]; ix++){
        for(int  jx= 0; jx < numnod; jx++){
            if (matCx[grupnod1[ix]][jx] && !ingrup1[jx]){
                grupnod1[0]++;
                grupnod1[grupnod1[0]] = jx;
                ingrup1[jx]= true;
            }
        }
        // Stops early once every province has been reached.
        if(grupnod1[0] == numnod) break;
    }

    if(grupnod1[0] < numnod){
        int count=0;
        for(int ix=0;ix<numnod;ix++)
            if(ingrup1[ix]) count++;
        int ix;
        // Names a province from the smaller side; for example, with 5 provinces and 3 reached, 3 >
        // 2, so it names the first unreached one.
        if(count>(numnod/2)){
            for(ix=0;ix<numnod;ix++)
                if(!ingrup1[ix]) break;
        }else{
            for(ix=0;ix<numnod;ix++)
                if(ingrup1[ix]) break;
        }
        throw new PIETException("Se encontraron provincias asiladas, Modelo de Pasajeros\n"+
                                "Provincias: '"+prov_Names[ix]+"',...");
    }

    // The matrix keeps the passenger links and adds freight ones, so the second check tests
    // reachability over all seven modes together.
    for (int ix=0;ix<prov_Names.length;ix++)
    for (int jx=0;jx<prov_Names.length;jx++)
    for(int ixmodo = numModosP;ixmodo<numModos;ixmodo++)
        matCx[ix][jx] = matCx[ix][jx] || modo_Is_Disp[ixmodo][ix][jx];

    //Forma los grupos de nodos conectados
    numnod=prov_Names.length;
    grupnod1 =new int[numnod+1];
    ingrup1 = new boolean[numnod];

    // Same search as above, restarted with fresh arrays.
    grupnod1[0] = 1; grupnod1[1] = 0; ingrup1[0] = true;
    for(int ix=1; ix <= grupnod1[0]; ix++){
        for(int  jx= 0; jx < numnod; jx++){
            if (matCx[grupnod1[ix]][jx] && !ingrup1[jx]){
                grupnod1[0]++;
                grupnod1[grupnod1[0]] = jx;
                ingrup1[jx]= true;
            }
        }
        if(grupnod1[0] == numnod) break;
    }

    if(grupnod1[0] < numnod){
        int count=0;
        for(int ix=0;ix<numnod;ix++)
            if(ingrup1[ix]) count++;
        int ix;
        if(count>(numnod/2)){
            for(ix=0;ix<numnod;ix++)
                if(!ingrup1[ix]) break;
        }else{
            for(ix=0;ix<numnod;ix++)
                if(ingrup1[ix]) break;
        }
        throw new PIETException("Se encontraron provincias asiladas, Modelo de Carga\n"+
                                "Provincias: '"+prov_Names[ix]+"',...");
    }

    System.out.println("OK !");
    }// check_GroundCx

    //*****************************************************************

    public static Connection OpenDataBase(String DBName,String user,String password)throws SQLException{
        try
        {
            // Loads the JDBC-ODBC bridge driver; if that fails, null is returned instead of a
            // connection.
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        }
        catch(Exception e)
        {
            String message=e.toString();
            System.out.println("Error: en Connection OpenDatabase " + message);
            return null;
        }
        String dsn="jdbc:odbc:"+DBName;
        // The DSN is the ODBC data source name behind the jdbc:odbc: prefix.
        return (DriverManager.getConnection(dsn,user,password));
     }


        /** Método clase principal. Se ejecuta para hacer debug
         *
         */
        public static void main(String[] args) {
            // Runs year index 0, meaning `iniYear` only, so `writeFile` also produces its CSV.
            try {
                PIETInterurbano testPIU = new PIETInterurbano(true);
                // Sends the error stream to standard output so both appear in one console.
                System.setErr(System.out);
                testPIU.calcular(0,false);
                dBConn.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    //*****************************************************************
    /** Carga los datos de las zonas desde la base de datos.
     * @throws PIETException
     */
    private void loadZonesFromDB() throws PIETException {
        int idProv;
        try {
            Statement s = dBConn.createStatement();

            // Provinces keep the query's row order, and every row, duplicates included, becomes an
            // entry.
            Vector auxV = new Vector(40);
            //*** provincias *********************************
            System.out.print("\r                                                               " +
                             "\rCarga de provincias from DB...");
            ResultSet r = s.executeQuery("SELECT * FROM IU_Cuadrantes");
            while ( r.next() ) {
                auxV.add(r.getString("Provincia"));
            }
            prov_Names = new String[auxV.size()];
            for(idProv=0;idProv<auxV.size();idProv++)
                prov_Names[idProv]=(String)auxV.elementAt(idProv);

            System.out.println("OK ! "+prov_Names.length);
        }catch(SQLException e){throw new PIETException("No se puede leer, PIETDB, Tabla:'IU_Cuadrantes'");}
    }

    /** Carga los centroides del objeto PietSchematic que se asoció al constructor
     */
    private void loadZonesFromSchem() {
        System.out.print("\r                                                               " +
                             "\rCargando provincias del esquematico...");
        Vector auxV = new Vector(40);
        // Only `tdb_centroid` components become provinces, named as their components.
        for(int ix=0;ix<sch.Components.size();ix++){
           comp TempComponent = (comp)sch.Components.elementAt(ix);
           if( TempComponent instanceof  tdb_centroid)
              auxV.add(TempComponent.getName());
        }
        // Sorting fixes the matrix order alphabetically by name.
        Collections.sort(auxV);
        prov_Names = new String[auxV.size()];
            for(int idProv = 0;idProv<auxV.size();idProv++)
                prov_Names[idProv]=(String)auxV.elementAt(idProv);
        System.out.println("OK ! "+prov_Names.length);
    }
}
