/*
 * Builds the scenario structure for a hydrothermal coordination study and then solves it, keeping
 * everything in shared fields that must be filled in a fixed order. First StLengths is read, then
 * Scen2Stage is built (random draw written to Tree_def, read back from that table, or parsed from
 * a text file), then BlLengths and per-load power matrices are derived. toRun copies its arguments
 * into the th_ fields and calls manageHTCP, directly or on a worker thread. manageHTCP dispatches
 * to solveSeqs, solveTree or solveMonte, which build SEEDS_StageHTPM nodes around one shared
 * solver and pass Benders cuts (SEEDS_BendCut) between stages through vecEFCF. Results and
 * convergence data end up in two serialized binary files.
 */
package de.braretro.seeds;

import de.braretro.AnalysisTool;
import de.braretro.DeepEdit;
import de.braretro.DeepEditFrame;
import de.braretro.Load;
import de.braretro.hdb_affl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Random;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

/**
 * Herramienta de coordinacion hidrotermica SEEDS.
 */
public final class SEEDS_Tool extends AnalysisTool implements Runnable {
	/** Conector Base de Datos del trabajo */
	private Connection dbtrab; //Conector Base de Datos del trabajo
	/**
	 * Host application whose schematic and panel are switched to simulation mode and repainted
	 * after single-subproblem solves.
	 */
	DeepEdit applet;
	/** Objeto para manejo de tablas */
	public static SEEDS_Utils mydbm; //Objeto para manejo de tablas
	String query;
	/**
	 * Statement reused by the table-building and table-reading methods; each of them replaces it
	 * with a new one from dbtrab.
	 */
	Statement stmt;
	ResultSet rs;
	boolean more;
	// Matrices de datos
	/** Arreglo de Bloques Demanda en tiempo */
	protected double[][]	BlLengths=null; // Arreglo de Bloques Demanda en tiempo
	/** Doble Arreglo de Secuencia de Series Hidraulicas por Etapa */
	protected int[][][]	   Scen2Stage=null; // Doble Arreglo de Secuencia de Series Hidraulicas por Etapa
	/** Estructura Ponderadora de las Etapas */
	protected double[][]   StLengths=null; // Estructura Ponderadora de las Etapas
	// Variables para el manejo del Solver
	boolean	   solutionIsValid=false;
	/**
	 * Solver built once per manageHTCP run and handed to every stage node; its resHydUnit length
	 * fixes the dimension of every cut, and it is finalized at the end of that run.
	 */
	SEEDS_SBHTPS main_solver=null;
	/**
	 * Stage nodes indexed [stage][node]; in tree mode the node index at a stage encodes its
	 * parent, in sequence mode node 0 is the only one that continues forward.
	 */
	SEEDS_StageHTPM [][] stProblems=null;
	/**
	 * One cut Vector per stage; the last slot holds the end-of-horizon function from mydbm,
	 * earlier slots gain averaged cuts from the backward passes.
	 */
	Vector [] vecEFCF=null;
	/**
	 * Static, so defOutFile changes the output path for every later run of every instance.
	 */
	static String archivoBINres="."+File.separator+"results"+File.separator+"resSEEDS.bin";
	static String archivoBINconv="."+File.separator+"results"+File.separator+"convSEEDS.bin";
	/**
	 * Almacena la convergencia para cada secuencia [nombre.bin],
	 * Cada secuencia da informacion sobre cota superior (suma de los costos de
	 * las SP hasta el final del horizonte), y la cota inferior (valor en el primer nodo del arbol).
	 *  <br> <br>
	 * 1) [nro_seq] <br>
	 * 2) Cota (0=Superior, 1=inferior) <br>
	 * 3) Iteracion
	*/
	private double[][][] convBnds=null; // arreglo de convergencia para cada secuencia [nombre.bin],
	/** Almacena valor chico y grande de costo operativo a evaluar en el backward

	 *  <br> <br>
	 * 1) [nro_seq] <br>
	 * 2) Etapa<br>
	 * 3) SP<br>
	 * 4) Iteracion<br>
	 * 5) (0,1) fw,bw<br>
	 * 6) (min, promedio)<br>
	 * 7) min,max<br>
	*/
	private double[][][][][][][] convCost=null;
	/**
	 * Cortes de Benders para cada Secuencia, cada arreglo pertenece a un MP.
	 *  <br> <br>
	 * 1) [nro_seq] <br>
	 * 2) Etapa<br>
	 * 3) Indice de corte<br>
	 * 4) Coeficientes (0=f0, 1..nR=pendientes, nR+1..2nR=puntos x)<br>
	 * Ojo: que existe un corte por cada nodo, por lo que si en una etapa hay 5 nodos-SPs
	 * puede tener 5 cortes.
	 * */
	private double[][][][] convCuts=null;
	/**
	 * Arreglo para guardar la tasa de descuento por etapa.
	 * */
	private double[] tasa=null;
	/**
	 * Arreglo para guardar la iteracion en la que se detuvo para cada Malla.
	 * */
	private int[] iterCount=null;
	//----------------------------------------------------------------------------//
	/** resultados SSHB para las secuencias simuladas [nombre.bin].
	 * <br><br>
	 * 1) [nroSeq]<br>
	 * 2) Despacho=0;PD=1<br>
	 * 3) Etapa<br>
	 * 4) Nodo<br>
	 * 5) Bloques<br>
	 * 6) Valor segun Variable<br>
	 */
	private double[][][][][][] resSols=null;
	/** resultados SSHB para las secuencias simuladas [nombre.bin].
	 * <br><br>
	 * 1) [nroSeq]<br>
	 * 2) Etapa<br>
	 * 3) Nodo<br>
	 * 4) Costos de operacion finales
	 */
	private double[][][][] resCost=null;
	/**
	 * Non-null while a GUI run is active; toRun uses it to refuse a second run and run clears it
	 * on both exit paths.
	 */
	private Thread myThread=null;
	/**
	 * th_type selects the solve mode in manageHTCP: 1 sequence, 2 tree, 0 or negative Monte Carlo
	 * with cuts from stored convergence data.
	 */
	private int		th_type;
	/**
	 * th_MPs is -1 to solve every sequence, otherwise the zero-based index of the one sequence,
	 * whose results are then stored in slot 0.
	 */
	private int		th_MPs;
	private int		th_solver;
	private int		th_SPite;
	private int		th_MPite;
	private double	th_SPtol;
	private double	th_MPtol;
	private boolean	th_fromBW;
	private boolean th_fromFlat;
	private boolean	th_ShareCuts;
	/**
	 * When true, cancel and iteration-limit exits are moved from inside the loop to the while
	 * test, so the final iteration's backward pass still runs.
	 */
	private boolean	th_doLastBwd;

	/**
	 * Progress dialog recreated for each solved sequence or tree; used only when running with a
	 * GUI and not in rationing mode.
	 */
	private ProgressMonitor th_Monitor=null;
	/** Indices de la SP en solucion: rama, etapa, bloque, hidrologia. */
	protected static int[] ids={-1,-1,-1,-1};

	/**
	 * Static flag shared by all instances; when set, progress dialogs and result windows are
	 * skipped and solvers are built with their rationing flag.
	 */
	private static boolean ratProcess = false;

	/**
	 * Static and reassigned by every constructor call, so all instances share the last format
	 * built.
	 */
	protected static DecimalFormat df=null;
	/**
	 * Per-stage, per-block values; initializeSigmas must run before defineSigmas or getSigma,
	 * which index the array directly.
	 */
	private static double [][] sigmas =null;
	/**
	 * Total cost per sequence from the Monte Carlo modes; only the all-sequences branch of
	 * manageHTCP writes it.
	 */
	private double [] costosMonte = null;

	/**
	 * Takes the schematic from DeepEdit and the work connection from SEEDS_Frame, so both must
	 * exist before construction; also rebuilds the static mydbm and df.
	 */
	SEEDS_Tool (DeepEdit app) throws Exception {
		super(DeepEdit.MySchematic);
		applet = app;
		ActSchematic = DeepEdit.MySchematic;
		dbtrab       = SEEDS_Frame.dbtrab;
		mydbm         = new SEEDS_Utils(ActSchematic,dbtrab,applet);
		// With three maximum integer digits the exponent moves in steps of three, so 12345 prints
		// as 12.345E3.
		df            =new DecimalFormat("##0.0####E0");
		DecimalFormatSymbols coma =new DecimalFormatSymbols();
		// Forces '.' as separator whatever the default locale supplies, so printed costs keep one
		// format.
		coma.setDecimalSeparator('.');
		df.setDecimalFormatSymbols(coma);
	}

	/**
	 * Declared void but always throws, so callers use it as a statement that ends the method.
	 */
	private static void seedsError(String mensaje) throws SEEDS_Exception{
		throw new SEEDS_Exception(mensaje);
	}

	/**
	 * Needs StLengths filled first. Column 0 of a stage row is its hours, column 1 its share of
	 * totalE in percent, columns 3..3+B-1 the block shares of that energy and columns 3+B..3+2B-1
	 * the block shares of the hours, all in percent.
	 */
	public void loadBlStPd2load() throws Exception {
		double [][] loadStBlPower=null;
		double engy=0; // energia en MWh/Etapa

		Vector sysLoadsV=mydbm.getLoadsVector();
		double totalE=SEEDS_Frame.n_Energy;
		int totalBlocks=SEEDS_Frame.n_Blocks;
		int x_year=0;

		for (int nLoad=0; nLoad<sysLoadsV.size(); nLoad++) {
			Load tempLoad=(Load)sysLoadsV.elementAt(nLoad);
			// Allocated inside the load loop so no two loads are handed the same array.
			loadStBlPower=new double [StLengths.length][totalBlocks];
			// Block portions come per load, so two loads can split the same stage energy
			// differently among blocks.
			double[] loadPortions=mydbm.getLoadsPortions(tempLoad.getName(),totalBlocks);

			for (int nStage=0; nStage<StLengths.length; nStage++) { //Etapas//
				for (int nBlock=0; nBlock<totalBlocks; nBlock++) { //Bloques//
					// Calculo de potencia basada en el mallado de energias y portions
					engy=totalE*1000*StLengths[nStage][1]/100*loadPortions[nBlock]/100*StLengths[nStage][3+nBlock]/100;
					// Power is block energy over block hours; e.g. totalE 10, stage share 10,
					// portion 50, block energy share 40 gives 200; with 720 stage hours and a 20
					// percent hour share, 200/144 is about 1.389.
					loadStBlPower[nStage][nBlock]=engy/(StLengths[nStage][0]*StLengths[nStage][3+nBlock+totalBlocks]/100);
				}
			}
			tempLoad.setP_SimStBlMat(loadStBlPower);
		}
// BlLengths
		BlLengths=new double [StLengths.length][totalBlocks];
		for (int nStage=0; nStage<StLengths.length; nStage++) { //Etapas//
			for (int nBlock=0; nBlock<totalBlocks; nBlock++) { //Bloques//
				BlLengths[nStage][nBlock]=StLengths[nStage][0]*StLengths[nStage][3+totalBlocks+nBlock]/100;
			}
		}
	}

	/**
	 * For every stochastic affluent, averages hourly lookups of its series into one value per
	 * stage and scenario of the given branch, using the years stored in Scen2Stage; needs
	 * Scen2Stage and StLengths filled.
	 */
	public void loadCaudMxs2Affl(int branch) throws Exception {
		// Caudales: branch es la secuencia de index
		Vector affVec=mydbm.getStochAffVec();
		hdb_affl tempAffl;
		int endY=SEEDS_Frame.n_FinalStat;
		int iniY=SEEDS_Frame.n_InitialStat;
		int iniHY=SEEDS_Frame.n_iniHY;

		// Series length with 48 slots per year (12 months of 4 slots each from idWikHour); lookups
		// wrap modulo this length, so a year past the last available one wraps to the first.
		int propYear=Math.abs(endY-iniY+1)*48;

// desfase de hora desde inicio EA
		int x_hini=SEEDS_Utils.monthDaysAcum[SEEDS_Frame.n_IniMonth]*24+SEEDS_Frame.n_IniDay*24+SEEDS_Frame.n_IniHour;

		// Each affluent starts again from the study's start hour, so all affluents share the same
		// calendar alignment.
		for (int ix=0; ix<affVec.size(); ix++) {
			int x_hour=x_hini;
			tempAffl=(hdb_affl)affVec.elementAt(ix);
			double [] auxStCaud1=mydbm.getAffValues(iniY,endY,tempAffl.getName());
// mover la serie segun iniHY
			double [][] AffMtxSt=new double [Scen2Stage[branch].length][0];

			// Rotates the series right by iniHY*4 slots, moving the tail to the front; with iniHY
			// 1 the last four values become positions 0..3 and the old position 0 moves to 4.
			if (iniHY>0) {
				double [] auxStCaud2=new double [auxStCaud1.length];
				int stage;
				for (stage=0;stage<iniHY*4;stage++) auxStCaud2[stage]=auxStCaud1[auxStCaud1.length-iniHY*4+stage];
				for (stage=iniHY*4;stage<auxStCaud1.length;stage++)	auxStCaud2[stage]=auxStCaud1[stage-iniHY*4];
				auxStCaud1=auxStCaud2;
			}

			for (int stage=0; stage<Scen2Stage[branch].length;stage++) {
				AffMtxSt[stage]=new double[Scen2Stage[branch][stage].length];
				// Stage hours truncated to an int; each hour below adds value/hours2St, so the
				// result is the mean over the stage's hours.
				int hours2St=(int)StLengths[stage][0];
				
				for (int hour=0; hour<hours2St; hour++) {
					// Hour wrapped to one 8760-hour year before finding its slot; the year itself
					// advances through x_hour/8760 in the lookup below.
					int whatWik=idWikHour(x_hour%8760);
						// Scenario values hold n_InitialStat plus a one-based year, so subtracting
						// iniY and 1 gives the zero-based year; e.g. iniY 5 and value 7 read year
						// 1's slots.
						for (int scen=0;scen<Scen2Stage[branch][stage].length;scen++) {
							AffMtxSt[stage][scen]+=
								auxStCaud1[(whatWik+48*(Scen2Stage[branch][stage][scen]-1+x_hour/8760-iniY))%propYear]/hours2St;
					}
					x_hour++;
				}
			}
			tempAffl.setQ_SimStMat(AffMtxSt);
		}
	}

	/**
	 * Returns 4*month plus the quarter of that month containing the hour, or -1 if the hour lies
	 * beyond the last boundary; monthDaysAcum must hold 13 cumulative day counts.
	 */
	private int idWikHour(int x_h) {
// retorna en que el pos de q esta la hora
		int x_wik=-1;
		int hT=0;
		for (int mes=0; mes<12; mes++) {
			hT=SEEDS_Utils.monthDaysAcum[mes+1]*24;
			if (x_h<hT) {
				x_h-=SEEDS_Utils.monthDaysAcum[mes]*24;
				// A 31-day month splits into quarters of 186 hours, so offsets 0..185 give slot 4m
				// and 558..743 give 4m+3; integer division keeps the last slot at 3.
				x_wik=4*mes+x_h/((SEEDS_Utils.monthDays[mes]*24)/4);break;
			}
		}
		return x_wik;
	}

	/**
	 * Builds Scen2Stage and one Tree_def row per branch, stage and scenario, using the seeded
	 * random generator. Then builds loads and dynamic parameters. Stage 0 always keeps a single
	 * scenario.
	 */
	protected void make2DBScSeqDef() throws Exception {
		long time=System.currentTimeMillis();

		int aux1=0,aux2=0,hora_x=0;
		int random_x=0 ,x_year=0 ;
		
		int H=SEEDS_Frame.n_Stages;
		int N=SEEDS_Frame.n_Seq;
		int aux3=SEEDS_Frame.n_HS_Consider+1;
		
		// StLengths must exist before the thaw-window hour walk and loadBlStPd2load below.
		StLengths  = mydbm.getStagesLength (SEEDS_Frame.n_DiscRate,SEEDS_Frame.n_Blocks);

		stmt = dbtrab.createStatement();
		// If DROP fails, Tree_def is emptied with DELETE, and only if that also fails is it
		// created; if DROP works but CREATE fails, control reaches the same fallback.
		try {
			stmt.executeUpdate("DROP TABLE Sequences_Def");
			stmt.executeUpdate("CREATE TABLE Tree_def (Branch SMALLINT, Stage SMALLINT, Scenario SMALLINT, Hydro_Scenario SMALLINT )");
		}
		catch (Exception e) {
			try {
				stmt.executeUpdate("DELETE FROM Tree_def");
			}
			catch (Exception ex) {
				stmt.executeUpdate("CREATE TABLE Tree_def (Branch SMALLINT, Stage SMALLINT, Scenario SMALLINT, Hydro_Scenario SMALLINT )");
			}
		}
		try {
			// No extra scenarios: every stage gets one column, and the extra-scenario pass below
			// is skipped because aux3 is 1.
			if (SEEDS_Frame.n_HS_Consider==0) {
				// no afecto la extension de la matriz
				Scen2Stage=new int[N][H][1];
			} 
			else {
				// -1 means no window: every stage after the first gets n_HS_Consider+1 scenarios.
				if (SEEDS_Frame.n_HS_Thaw_ini==-1) {//no
					Scen2Stage=new int[N][H][0];
					for(int j=0;j<N;j++) {
						Scen2Stage[j][0]=new int[1];
						for (int i=1;i<H;i++) {
							Scen2Stage[j][i]=new int[aux3];
						}
					}

				}
				else {//SI//
					Scen2Stage  = new int [N][H][0];
					// dos fechas
					// generar la matriz ver lo cambios despues de esas fechas

					aux1=SEEDS_Utils.monthDaysAcum[SEEDS_Frame.n_HS_Thaw_ini]*24-1;
					aux2=SEEDS_Utils.monthDaysAcum[SEEDS_Frame.n_HS_Thaw_end+1]*24;
					hora_x=SEEDS_Utils.monthDaysAcum[SEEDS_Frame.n_IniMonth]*24+SEEDS_Frame.n_IniDay*24+SEEDS_Frame.n_IniHour;
					// pueden existir problemas con cuando se llenan todas las filas con MAXSHOCK o
					// para etapas con pocas horas

					int j=0;
					for(j=0;j<N;j++) Scen2Stage[j][0]=new int[1];

					int i,h;
					for (i=1;i<H;i++) {
						// The hour tested for stage i is the start hour plus the lengths of stages
						// 1..i-1, wrapped to 8760.
						if (hora_x>aux1 && hora_x<aux2) h=1;
						else h=aux3;
						for (j=0;j<N;j++) {
							Scen2Stage[j][i]=new int[h];
						}
						hora_x+=StLengths[i][0];
						hora_x=hora_x%8760;
					} // fin recorrido etapas
				}
			}
			String sqlInsert="INSERT INTO Tree_Def ( Branch, Stage, Scenario, Hydro_Scenario )";
			// Fixed seed from SEEDS_Frame, so the same inputs redraw the same years.
			Random seed = new Random(SEEDS_Frame.n_HS_seed);
			
			// hora_x restarts at the study start for the yearly redraw of mode 2; aux2 becomes the
			// count of available years, the range of every draw.
			hora_x=SEEDS_Utils.monthDaysAcum[SEEDS_Frame.n_IniMonth]*24+SEEDS_Frame.n_IniDay*24+SEEDS_Frame.n_IniHour;
			aux1=0;
			aux2=SEEDS_Frame.n_FinalStat-SEEDS_Frame.n_InitialStat+1;
			int j;
			for (int i=1;i<N+1;i++) {
				// One year in 1..aux2 drawn per branch before its stages are filled.
				random_x=seed.nextInt(aux2)+1;
				for(j=1;j<Scen2Stage[i-1].length+1;j++) {
					// Picks the one-based year for column 0 of each stage: 0 cyclic over branches,
					// 1 one draw per branch, 2 redraw whenever accumulated hours pass a year, 3 a
					// new draw every stage.
					switch(SEEDS_Frame.n_HS_Random) {
						// se entiende que el primer caudal de la serie es el de la priemra etapa
						case 0://cyclic
							// With 3 years, branches 1..4 get years 1, 2, 3, 1.
							aux1=(i-1)%aux2+1;break;
						case 1://random
							aux1=random_x;break;
						case 2://uniformemente repartidas
							aux1=random_x;
							// hora_x is not reset between branches, so the redraw point depends on
							// all stages walked so far.
							hora_x+=StLengths[j-1][0];
							if (hora_x/8760>=1) {
								random_x=seed.nextInt(aux2)+1;
								hora_x=hora_x%8760;
							}
							break;
						case 3://una serie por etapa
							aux1=random_x;
							random_x=seed.nextInt(aux2)+1;
					}
					// The array keeps the absolute value n_InitialStat+aux1, while the row written
					// below stores only aux1.
					Scen2Stage[i-1][j-1][0]=SEEDS_Frame.n_InitialStat+aux1;

					String values=" VALUES ("+i+", "+j+", "+1+", "+aux1+")";

					stmt.executeUpdate(sqlInsert+values);
				}
			}

			// Fills scenarios 2..K of every stage; column 0 is already set and serves as base for
			// mode 0.
			if (aux3>1) {//recorrido por escenarios
				for (int i=1;i<N+1;i++) {
					random_x=seed.nextInt(aux2)+1;
					for(j=1;j<Scen2Stage[i-1].length+1;j++) {
						for(int h=2;h<Scen2Stage[i-1][j-1].length+1;h++) {//desde h=2 ya qu h=1 esta llena
							switch(SEEDS_Frame.n_HS_HowApply) {
								// Mode 0 takes the years following the stage's base year; with
								// n_InitialStat 0, base 2 and 3 years, scenario 2 gets 3 and
								// scenario 3 gets 1.
								case 0:
									// se aplica desde el escenario 2
									aux1=(Scen2Stage[i-1][j-1][0]+h-2)%aux2+1;
									break;
								case 1:
									// Year shifts with both scenario and branch; for branch 1 and
									// scenario 2 the value is the year after random_x, wrapped.
									aux1=(random_x+h+i-3)%aux2+1;break;
								case 2://uniformemente repartidas
									aux1=(random_x+h+i-3)%aux2+1;
									hora_x+=StLengths[j-1][0];
									if (hora_x/8760>=1) {
										random_x=seed.nextInt(aux2)+1;
										hora_x=hora_x%8760;
									}
									break;
								case 3://una serie por etapa
									aux1=random_x;
									random_x=seed.nextInt(aux2)+1;
							}
							// Same split as column 0: absolute value in the array, relative aux1
							// in the table.
							Scen2Stage[i-1][j-1][h-1]=SEEDS_Frame.n_InitialStat+aux1;
							String values=" VALUES ("+i+", "+j+", "+h+", "+aux1+")";

							stmt.executeUpdate(sqlInsert+values);
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Any failure while filling only closes the statement; the method goes on and builds
			// loads from whatever Scen2Stage holds.
			try {stmt.close();}catch (Exception ex) {}
		}
		System.out.println("Scenarios builded in "+(System.currentTimeMillis()-time)+" [ms]");
		time=System.currentTimeMillis();
		// Load matrices need StLengths; makeDynPar gets the configured stage count H.
		loadBlStPd2load();
		System.out.println("Load matrixes builded in "+(System.currentTimeMillis()-time)+" [ms]");
		time=System.currentTimeMillis();
		mydbm.makeDynPar(H);
		System.out.println("DynPar matrixes builded in "+(System.currentTimeMillis()-time)+" [ms]");
	}

	/**
	 * Rebuilds Scen2Stage from Tree_def with one query per stage and branch; ORDER BY Scenario
	 * makes the array position follow the Scenario column. Values are stored exactly as read.
	 */
	protected void makeScenFromDB() throws Exception {

		ResultSet r=null;

		int H=SEEDS_Frame.n_Stages;
		int N=SEEDS_Frame.n_Seq;

		stmt = dbtrab.createStatement();

		Scen2Stage=new int [N][H][0];

		Vector aux=null;
		long time=System.currentTimeMillis();

		for (int i=0;i<H;i++) {
			for (int j=0;j<N;j++) {
				aux=new Vector();
				r=stmt.executeQuery("SELECT Hydro_Scenario FROM Tree_Def WHERE Branch="+(j+1)+" AND Stage="+(i+1)+" ORDER BY Scenario");

				while (r.next())aux.addElement(r.getString(1));
				// Row count sets the stage width, so a stage with no rows gets a zero-length
				// array.
				int K=aux.size();
				Scen2Stage[j][i]=new int[K];

				for (int k=0;k<K;k++)Scen2Stage[j][i][k]=Integer.parseInt(aux.elementAt(k).toString());
			}
		}
		System.out.println("Scenarios loaded in "+(System.currentTimeMillis()-time)+" [ms]");
		time=System.currentTimeMillis();

		// Read after the scenarios but before loadBlStPd2load, which needs it.
		StLengths  = mydbm.getStagesLength(SEEDS_Frame.n_DiscRate,SEEDS_Frame.n_Blocks);
		loadBlStPd2load();
		System.out.println("Load matrixes builded in "+(System.currentTimeMillis()-time)+" [ms]");
		time=System.currentTimeMillis();
		mydbm.makeDynPar(H);
		System.out.println("DynPar matrixes builded in "+(System.currentTimeMillis()-time)+" [ms]");
	}

	/**
	 * File-based variant: StLengths is read before the file so loads can be built right after;
	 * makeDynPar uses n_Stages from SEEDS_Frame, not H from the file.
	 */
	public void make2DBScSeqDef(File file) throws Exception {
		long time=System.currentTimeMillis();
		StLengths  = mydbm.getStagesLength(SEEDS_Frame.n_DiscRate,SEEDS_Frame.n_Blocks);
		loadSeqManager(file);
		System.out.println("Scenarios builded in "+(System.currentTimeMillis()-time)+" [ms]");

		time=System.currentTimeMillis();
		loadBlStPd2load();
		System.out.println("Load matrixes builded in "+(System.currentTimeMillis()-time)+" [ms]");
		time=System.currentTimeMillis();
		mydbm.makeDynPar(SEEDS_Frame.n_Stages);
		System.out.println("DynPar matrixes builded in "+(System.currentTimeMillis()-time)+" [ms]");
	}

	/**
	 * Header line N,H,NHS,first year, then a line whose first field is the last year; both years
	 * are stored one less in SEEDS_Frame. Later rows are branch,stage,scenario,year, with
	 * one-based indices.
	 */
	protected void loadSeqManager(File file) {
		int [] valores=new int [4];
		String [] line=null;
		String [] line2=null;
		String lineText;
		BufferedReader in;
		int i=0;
		int t;
		try{
			// A missing or unreadable file prints a message and leaves Scen2Stage untouched.
			in=new BufferedReader(new FileReader(file));
		}catch (Exception p){
			System.out.println("File name was wrong.");return;
		}

		try{
			lineText=in.readLine();
			if (lineText==null) {System.out.println("Bad format in file.");return;}

			line=lineText.split(",");
			// A header without exactly four fields prints a message and nothing is loaded.
			if (line.length!=4) {
				System.out.println("Bad format in file.");
			}
			else {
				// A missing second line gives a null here; the outer catch prints its trace and
				// message.
				line2=in.readLine().split(",");
				SEEDS_Frame.n_InitialStat=Integer.parseInt(line[3])-1;
				SEEDS_Frame.n_FinalStat=Integer.parseInt(line2[0])-1;

				int N=Integer.parseInt(line[0]);
				int H=Integer.parseInt(line[1]);
				int NHS=Integer.parseInt(line[2]);

				SEEDS_Frame.n_Seq=N;
				SEEDS_Frame.n_HS_Consider=NHS;

				Scen2Stage=new int[N][H][0];

				// Stage 0 gets one scenario, later stages NHS+1, so a row for stage 1 with
				// scenario above 1 falls outside the array.
				for(int j=0;j<N;j++) {
					Scen2Stage[j][0]=new int[1];
					for (i=1;i<H;i++) {
						Scen2Stage[j][i]=new int[Integer.parseInt(line[2])+1];
					}
				}
				while ((lineText=in.readLine())!=null) {
					t=0;
					try
					{
						// Limit -1 keeps trailing empty fields, so a short row fails the integer
						// parse instead of shifting columns.
						line=lineText.split(",",-1);
						for(i=0;i<4;i++) valores[i]=Integer.parseInt(line[i]);
						// Year offset by n_InitialStat, as make2DBScSeqDef does; e.g. row 2,3,1,5
						// with n_InitialStat 9 sets Scen2Stage[1][2][0] to 14. A bad row prints a
						// trace and is skipped.
						Scen2Stage[valores[0]-1][valores[1]-1][valores[2]-1]=valores[3]+SEEDS_Frame.n_InitialStat;
					}
					catch (Exception e) {e.printStackTrace();}
				}

				System.out.println("Scenarios correctly loaded");
				in.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println("Information not found");
		}
	}

	/**
	 * Pushes stage and block power into each load, then stage inflow for one hydrology into each
	 * stochastic affluent. The matrices from loadBlStPd2load and loadCaudMxs2Affl must already be
	 * set.
	 */
	public void load2SchemStBlHyId(int pst, int pblock, int pHydroIn) throws Exception {
		boolean allOK = true;

		Vector objVec=mydbm.getLoadsVector();
		int ix=0;
		// Stops at the first false; ix is already past the failing element, hence ix-1 in the
		// message.
		while (ix<objVec.size() && allOK) {
			allOK=((Load)objVec.elementAt(ix)).setPfromSimSt(pst,pblock);
			++ix;
		}
		// Throwing here skips the affluent loop, so a load failure leaves affluents as they were.
		if (!allOK)	seedsError("An error when loading Pd in load '"+((Load)objVec.elementAt(ix-1)).getName()+
				"' stage "+(pst+1)+" block "+(pblock+1));

		objVec=mydbm.getStochAffVec();
		ix=0;
		while (ix<objVec.size() && allOK) {
			allOK=((hdb_affl)objVec.elementAt(ix)).setQfromSimStMat(pst, pHydroIn);
			++ix;
		}
		if (!allOK)	seedsError("An error when loading Q in Affluent '"+
			((hdb_affl)objVec.elementAt(ix-1)).getName()+"' stage "+(pst+1)+
			" hydroIn "+pHydroIn);
	}

	/**
	 * Replaces the static helper, so every instance sees one built from the current schematic and
	 * connection.
	 */
	public void update() {
		mydbm=new SEEDS_Utils(ActSchematic,dbtrab,applet);
	}

	/**
	 * Solves one subproblem with a new solver, separate from main_solver. tipo picks the future
	 * cost: 0 end-of-horizon function from mydbm, 1 none, 2 stored cuts of this branch and stage,
	 * 3 stored cuts of every stored sequence. Exceptions are printed, not rethrown.
	 */
	protected void solveSSHB(int n_branch,int n_stage,int n_block,int n_hydro, int tipo,
		int solverId, double qpCostTol, int qpNmaxIter) throws Exception {
		SEEDS_SBHTPS temp_solver=null;
		long time=System.currentTimeMillis();
		try {
			System.out.println("");
			temp_solver = new SEEDS_SBHTPS(ActSchematic,744,1,false);
			// Records the subproblem being solved in the static ids array.
			ids=new int [] {n_branch, n_stage, n_block, n_hydro};
			temp_solver.setDynParSt(n_stage);
			System.out.println("SP load ParDyn in: "+(System.currentTimeMillis()-time)+" [ms]");
			time=System.currentTimeMillis();
			temp_solver.setViniFromObj(temp_solver.resHydUnit);

			double rate=this.StLengths[n_stage][2];
			double dur=this.BlLengths[n_stage][n_block];

			loadCaudMxs2Affl(n_branch);
			System.out.println("SP load Affls in: "+(System.currentTimeMillis()-time)+" [ms]");
			time=System.currentTimeMillis();

			temp_solver.setHydroAffQ(n_stage, n_hydro);
			temp_solver.setBlockPLoad(n_stage,n_block);
			// Receives every block duration of the stage, not only the block being solved.
			temp_solver.optimizeRORaff(BlLengths[n_stage]);
			temp_solver.setHydroAffBlock(n_hydro);
			System.out.println("SP load ParRest in: "+(System.currentTimeMillis()-time)+" [ms]");
			time=System.currentTimeMillis();

			applet.MySchematic.settypsim(1);
			applet.MySchematic.settiposimula(0);

			// Cut dimension is static for all SEEDS_BendCut objects, so it is set before any cut
			// is built.
			SEEDS_BendCut.setDimension(temp_solver.resHydUnit.length);
			Vector <SEEDS_BendCut> bC=new Vector<SEEDS_BendCut>(10);


			if (tipo==0){//system
				mydbm.loadFuncCotaVol();
				bC=mydbm.getEndEFCF(temp_solver.resHydUnit);
			}
			else {
				if (tipo==1) {}//no future
				else if (tipo==2) {//skinny
					int m=SEEDS_Frame.myConver.getNSec();

					// Only branches inside the stored convergence data can supply cuts; otherwise
					// bC stays empty and the subproblem runs without future cost.
					if (m!=0 && n_branch<m) {
						double [][] cuts=SEEDS_Frame.myConver.getCuts(n_branch,n_stage);

						// siempre existe incluso para las convergencias antiguas pero en vacio que no se usaran.
						if (SEEDS_Frame.myConver.isBendersCuts() && cuts.length!=0) {
							// Each row is height, n values, then n more, so a row of length 7
							// gives n = 3; Math.rint leaves the integer quotient as it is.
							int n=(int)Math.rint((cuts[0].length-1)/2);

							// A cut dimension that differs from the reservoir count ends the
							// method; the finally block still finalizes the solver.
							if (n!=temp_solver.resHydUnit.length) {
								System.out.println("Info loaded do not correspond to this case.");return;
							}
							double [] aproxSlopes=new double [n];
							double [] aproxPoints=new double [n];
							double aproxHeight=0;

							SEEDS_BendCut.setDimension(n);

							// se pueden poner los coeficientes asociados al costo directo
							for (int cut=0; cut<cuts.length;cut++){
								aproxHeight=cuts[cut][0];
								for (int res=0;res<n;res++) {
									aproxSlopes[res]=cuts[cut][res+1];
									aproxPoints[res]=cuts[cut][n+res+1];
									// The stored value is already f0 with slope times point removed
									// for each reservoir, the cut's height at its point, as the
									// constructor takes it.
								}
								bC.add(new SEEDS_BendCut(aproxSlopes,aproxPoints,aproxHeight));
							}
						}
					}
				}
				else if (tipo==3) {//full approximation
					int m=SEEDS_Frame.myConver.getNSec();

					// Gathers every stored sequence's cuts for this stage into one vector, so the
					// subproblem sees all of them at once.
					for(int h=0; h<m; h++){
						double [][] cuts=SEEDS_Frame.myConver.getCuts(h,n_stage);

						// siempre existe incluso para las convergencias antiguas pero en vacio que no se usaran.
						if (SEEDS_Frame.myConver.isBendersCuts() && cuts.length!=0) {
							int n=(int)Math.rint((cuts[0].length-1)/2);

							if (n!=temp_solver.resHydUnit.length) {
								System.out.println("Info loaded do not correspond to this case.");return;
							}
							double [] aproxSlopes=new double [n];
							double [] aproxPoints=new double [n];
							double aproxHeight=0;

							SEEDS_BendCut.setDimension(n);

							// se pueden poner los coeficientes asociados al costo directo
							for (int cut=0; cut<cuts.length;cut++){
								aproxHeight=cuts[cut][0];
								for (int res=0;res<n;res++) {
									aproxSlopes[res]=cuts[cut][res+1];
									aproxPoints[res]=cuts[cut][n+res+1];
								}
								bC.add(new SEEDS_BendCut(aproxSlopes,aproxPoints,aproxHeight));
							}
						}
					}
				}
			}

			temp_solver.setBCsV(bC);

			// Reloaded after the cuts, for both tipo 0 and the other modes.
			mydbm.loadFuncCotaVol();

			System.out.println("SP load EFCFs in: "+(System.currentTimeMillis()-time)+" [ms]");
			time=System.currentTimeMillis();
			temp_solver.setSolverParam(solverId, qpNmaxIter, qpCostTol);
			// Cost is printed scaled by ponderar; future cost is the last solution variable times
			// rate, fEscBC and ponderar.
			double cost = temp_solver.reSolve(dur,rate);
			System.out.println("SP["+(n_branch+1)+","+(n_stage+1)+","+(n_block+1)+","+(n_hydro+1)+"] Ope cost: "+df.format(cost*temp_solver.ponderar)+"");
			System.out.println("SP["+(n_branch+1)+","+(n_stage+1)+","+(n_block+1)+","+(n_hydro+1)+"] Fut cost: "+
				df.format(temp_solver.vec_xtempabs[temp_solver.vec_xtempabs.length-1]*rate*temp_solver.fEscBC*temp_solver.ponderar)+"");
			System.out.println("SP solved in: "+(System.currentTimeMillis()-time)+" [ms]");
			temp_solver.writeResults();

			// In rationing mode or without a GUI, results are written but no window opens.
			if (DeepEdit.isGUI && !ratProcess) {
				temp_solver.showResults();
				applet.MySchematicPanel.repaint();
			} else
				System.out.println(" End Solve SP.");
		}
		catch(Exception e) {
			System.out.println("Exception caught in SEEDS_Tool");
			e.printStackTrace();
			return;
		}
		finally {
			// If the constructor failed, temp_solver is null and the resulting exception is caught
			// and printed here.
			try {
				temp_solver.finalize();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			temp_solver=null;
		}
	}

	/**
	 * Shows a given solution and duals for one subproblem without solving. It builds a solver for
	 * the block duration, loads inflow and load data, writes and shows results, and repaints the
	 * panel.
	 */
	protected void loadSSHB(double[] vecSol, double[] vecLam,double cost, int n_branch,int n_stage,int n_block,int n_hydro) throws Exception {
		SEEDS_SBHTPS temp_solver=null;
		try {
			// ponderar is static, so this sets the shared factor; the cost below prints unscaled,
			// and the normal path ends by setting it to 1000000.
			temp_solver.ponderar=1;
			double dur=this.BlLengths[n_stage][n_block];
			if (!ratProcess)
				temp_solver = new SEEDS_SBHTPS(ActSchematic,dur,1,false);
			else {
				temp_solver = new SEEDS_SBHTPS(ActSchematic,dur,1,true);
			}

			loadCaudMxs2Affl(n_branch);

			load2SchemStBlHyId(n_stage,n_block,n_hydro);
			temp_solver.setDynParSt(n_stage);

			temp_solver.vec_xtempabs=vecSol;
			temp_solver.vec_lam=vecLam;
			System.out.println("SP["+(n_branch+1)+","+(n_stage+1)+","+(n_block+1)+","+(n_hydro+1)+"] Ope cost: "+df.format(cost*SEEDS_SBHTPS.ponderar)+"-");

			mydbm.loadFuncCotaVol();

			if (!ratProcess) {
				temp_solver.writeResults();
			} else {
				temp_solver.writeResults(true);
			}
			temp_solver.showResults();
			applet.MySchematicPanel.repaint();

			SEEDS_SBHTPS.ponderar=1000000;
		}
		catch(Exception e) {
			System.out.println("It's not the same schematic");
			e.printStackTrace();
			return;
		}
		finally {
			temp_solver.finalize();
			temp_solver=null;
		}
	}

	/**
	 * Sequence mode: each stage has one node per scenario, but only node 0 continues forward.
	 * Alternating forward and backward passes add averaged cuts to vecEFCF until the gap between
	 * the bounds falls within ssTol or a stop condition ends the loop.
	 */
	private void solveSeqs(int nS, boolean initBWMode, boolean fromFlatSol,
		double ssTol, int nMaxIter) throws Exception {

		ids[0]=nS;
		solutionIsValid = false;


				// When one sequence was requested, manageHTCP sized the result arrays to 1, so
				// results go to slot 0 instead of slot nS.
				int nS_aux;
				// (s>-1) -> no permite que se abra la ventana progreso,
				// *** se guardan todos en el caso s=-1 que es cuando no se ha
				// solicitado una secuencia en particular. Siempre se comienza con
				// tamaño 1***

				// las rationing debe asignar el nro de series correspondiente al SSHB

				if (th_MPs>-1) {
					nS_aux=0;
					}
				else {
					nS_aux=nS;
				}

				applet.MySchematic.settypsim(1);
				applet.MySchematic.settiposimula(0);
				loadCaudMxs2Affl(nS);

				// tasa is a running product of StLengths[..][2]; with 0.99 per stage tasa[0] is
				// 0.99 and tasa[1] 0.9801, and stage st's cost is weighted by tasa[st-1].
				tasa=new double [StLengths.length];
				tasa[0]=StLengths[0][2];
				int st;
				for(st=1;st<Scen2Stage[nS].length;st++) tasa[st]=tasa[st-1]*StLengths[st][2];

				stProblems=new SEEDS_StageHTPM[Scen2Stage[nS].length][0];

				// Needs at least two stages, since stage 0 is linked to stProblems[1].
				for (st=0; st<stProblems.length;st++){
					stProblems[st]=new SEEDS_StageHTPM[Scen2Stage[nS][st].length];
					for (int hyd=0; hyd<Scen2Stage[nS][st].length;hyd++){
						stProblems[st][hyd]=new SEEDS_StageHTPM(st,hyd,this.main_solver,BlLengths[st],StLengths[st][2]);
					}
				}
				// basico
				stProblems[0][0].setStDependencies(null,stProblems[1]);
				// Node 0 has stage st-1 node 0 as parent and all of stage st+1 as children; other
				// nodes share that parent and have no children, so the forward path runs only
				// through node 0.
				for (st=1; st<stProblems.length;st++) {
					if (st<stProblems.length-1){
						stProblems[st][0].setStDependencies(stProblems[st-1][0],stProblems[st+1]);
					}
					else stProblems[st][0].setStDependencies(stProblems[st-1][0],null);
					for (int hyd=1; hyd<stProblems[st].length;hyd++){
						stProblems[st][hyd].setStDependencies(stProblems[st-1][0],null);
					}
				}

				// All but the last slot start empty; the last gets the end-of-horizon function.
				vecEFCF=new Vector [stProblems.length];
				// el ultimo elemento debe quedar fuera porque es la etapa
				for (st=0; st<stProblems.length-1;st++) {//future vec
					vecEFCF[st]=new Vector();
				}

				SEEDS_BendCut.setDimension(this.main_solver.resHydUnit.length);
				mydbm.loadFuncCotaVol();
				vecEFCF[stProblems.length-1]=mydbm.getEndEFCF(this.main_solver.resHydUnit);

				// Every node of a stage is handed the same Vector object as its cuts.
				for (st=0; st<stProblems.length;st++){
					for (int hyd=0; hyd<stProblems[st].length;hyd++){
						stProblems[st][hyd].setEFCF(vecEFCF[st]);
					}
				}

				// actualizar valores iniciales desde la GUI
				stProblems[0][0].setRes2SetVini(mydbm.getResArr());

				// Bound rows sized nMaxIter and written at iterCount-1; row 0 upper bound, row 1
				// lower bound.
				convBnds[nS_aux]=new double[2][nMaxIter];

				if (SEEDS_Frame.addConv2) {
					// The inner [2] level is replaced below by get_Ope_Fc arrays: index 0 after
					// the forward pass, index 1 after the backward pass.
					convCost[nS_aux]=new double[stProblems.length][2][0][0][0][0];
					for (st=0; st<stProblems.length;st++){
						convCost[nS_aux][st]=new double[stProblems[st].length][nMaxIter][2][2][this.BlLengths[0].length];
					}
				}
				if (SEEDS_Frame.addConv3) convCuts[nS_aux]=new double[stProblems.length][0][0];

				iterCount[nS_aux]=0;
				SEEDS_BendCut tempBC=null;

				// Static flags shared by every SEEDS_StageHTPM; initSolveMode stays true only
				// during the initial backward sweep.
				SEEDS_StageHTPM.initSolveMode=true;
				SEEDS_StageHTPM.initBWMode=initBWMode;
				SEEDS_StageHTPM.solveFromFlatSol=fromFlatSol;
				SEEDS_StageHTPM.initBWMSimVini=0.5;

				double converge,delta=100;

				// Optional initial sweep from the last stage down to stage 1 so stage 0 starts
				// with cuts already in place.
				if (SEEDS_StageHTPM.initBWMode) {//existe backward
					if(!DeepEdit.isGUI) {
						System.out.println("");
						System.out.print("Backward initialization:");
					}
					for (st=stProblems.length-1;st>0;st--){
						for (int hyd=0;hyd<stProblems[st].length;hyd++) {//solve subproblem
							if (DeepEdit.isGUI && !ratProcess) {
								th_Monitor.setProgress(iterCount[nS_aux]);
								th_Monitor.
									setNote("In ite "+(iterCount[nS_aux])+"/"+
									th_MPite+", t="+(st+1)+" Bwd h="+(hyd+1)+
									". Delta: "+delta+"[%]");
							}
							SEEDS_BendCut tempBC2=stProblems[st][hyd].solveBackward();
							// Each node's cut gets weight 1/K and the cuts are summed, so the
							// stage adds one averaged cut to its parent stage.
							tempBC2.pond(1/(double)Scen2Stage[nS][st].length);

							if (tempBC==null) tempBC=tempBC2;
							else tempBC.algSum(tempBC2);
						}
						if (!DeepEdit.isGUI) System.out.print(" "+(st));
						vecEFCF[st-1].add(tempBC);
						tempBC=null;
					}
					stProblems[0][0].solveBackward();
				}

				SEEDS_StageHTPM.initSolveMode=false;
				int hyd;
					// Counter is incremented first, so iteration k writes bound index k-1.
					do{
					iterCount[nS_aux]++;

					if (DeepEdit.isGUI && !ratProcess) {
						th_Monitor.setProgress(iterCount[nS_aux]);
						th_Monitor.
						setNote("In ite "+(iterCount[nS_aux])+"/"+
						th_MPite+", t="+(1)+" Fwd s="+(1)+". Delta: "+delta+"[%]");
					}
					else if (!DeepEdit.isGUI) {
						System.out.println("");
						System.out.print("In ite"+iterCount[nS_aux]+" Fwd: "+(1));
					}
					stProblems[0][0].solveForward();
					// Upper bound starts with stage 0's operating cost; lower bound adds stage 0's
					// future cost to the same value.
					convBnds[nS_aux][0][iterCount[nS_aux]-1]=stProblems[0][0].getStSPOpC();

					convBnds[nS_aux][1][iterCount[nS_aux]-1]=stProblems[0][0].getStSPOpC()+
						stProblems[0][0].getEBSPFuC();

					for (st=1;st<stProblems.length;st++){
						int hyd1=0;
						if (DeepEdit.isGUI && !ratProcess) {
							th_Monitor.setProgress(iterCount[nS_aux]);
							th_Monitor.
							setNote("In ite "+(iterCount[nS_aux])+"/"+
							th_MPite+", t="+(st+1)+" Fwd h="+(hyd1+1)+". Delta: "+
							delta+"[%]");
						}
						else if (!DeepEdit.isGUI) System.out.print("-"+(st+1));
						// Only node 0 is solved forward, weight 1, discounted by tasa[st-1].
						stProblems[st][hyd1].solveForward();
						convBnds[nS_aux][0][iterCount[nS_aux]-1]+=
							tasa[st-1]*(1)*stProblems[st][hyd1].getStSPOpC();
					}

					// condiciones para la convergencia de costo
					if (SEEDS_Frame.addConv2) {
						for (st=0;st<stProblems.length-1;st++){
							for (hyd=0;hyd<stProblems[st].length;hyd++){
								convCost[nS_aux][st][hyd][iterCount[nS_aux]-1][0]=stProblems[st][hyd].get_Ope_Fc();
							}
						}
					}

					// backward de la ultima etapa
					st=stProblems.length-1;

					if (!DeepEdit.isGUI) System.out.print("/");
					// Last stage solved backward for every node before the convergence test, so
					// its averaged cut is stored even on the iteration that stops.
					for(hyd=0;hyd<stProblems[st].length;hyd++) {//backward
						if (DeepEdit.isGUI && !ratProcess) {
							th_Monitor.setProgress(iterCount[nS_aux]);
							th_Monitor.
							setNote("In ite "+(iterCount[nS_aux])+"/"+
							th_MPite+", t="+(st+1)+" Bwd h="+(hyd+1)+". Delta: "+delta+"[%]");
						}
						SEEDS_BendCut tempBC2=stProblems[st][hyd].solveBackward();
						tempBC2.pond(1/(double)Scen2Stage[nS][st].length);

						if (tempBC==null) tempBC=tempBC2;
						else tempBC.algSum(tempBC2);
					}

					if (!DeepEdit.isGUI) System.out.print(" ");
					vecEFCF[st-1].add(tempBC);
					tempBC=null;

					// The last stage's node 0 future cost closes the upper bound.
					convBnds[nS_aux][0][iterCount[nS_aux]-1]+=tasa[st-1]*(1)*stProblems[st][0].getEBSPFuC();

					if (!DeepEdit.isGUI) System.out.print("dif=");

					// Gap in percent of the upper bound; UB 105 and LB 100 give 4.7619, shown as
					// delta 4.76.
					converge=((convBnds[nS_aux][0][iterCount[nS_aux]-1]-
							   convBnds[nS_aux][1][iterCount[nS_aux]-1])/
							   convBnds[nS_aux][0][iterCount[nS_aux]-1]*100.);

					delta=Math.rint(converge*100.)/100.;


					// Cancel is checked only with a GUI outside rationing, since only then does
					// th_Monitor exist.
					if (DeepEdit.isGUI && !ratProcess){
						if (th_Monitor.isCanceled() && !th_doLastBwd) {
							break;
						}
					}

					// Without th_doLastBwd the loop stops here at the limit; with it the backward
					// pass runs and the while test ends the loop.
					if (iterCount[nS_aux]==nMaxIter && !th_doLastBwd) {
						break;
					}
					// Tolerance is compared with the absolute gap, so a lower bound above the
					// upper bound also counts when close enough.
					if (Math.abs(converge)<=ssTol) {
						break;
					}

					if (!DeepEdit.isGUI) System.out.print(delta+"[%] /Bwd: "+(st+1));
					// Stages from second-to-last down to 1; the last stage was already swept
					// above.
					for (st=stProblems.length-2;st>0;st--){//fw def = bw def
						if (!DeepEdit.isGUI) System.out.print("-"+(st+1));
						for (hyd=0;hyd<stProblems[st].length;hyd++) {//solve subproblem
							if (DeepEdit.isGUI && !ratProcess) {
								th_Monitor.setProgress(iterCount[nS_aux]);
								th_Monitor.
								setNote("In ite "+(iterCount[nS_aux])+"/"+
								th_MPite+", t="+(st+1)+" Bwd h="+(hyd+1)+
								". Delta: "+delta+"[%]");
							}
							SEEDS_BendCut tempBC2=stProblems[st][hyd].solveBackward();
							tempBC2.pond(1/(double)Scen2Stage[nS][st].length);

							if (tempBC==null) tempBC=tempBC2;
							else tempBC.algSum(tempBC2);
						}
						vecEFCF[st-1].add(tempBC);
						tempBC=null;
					}
					for(hyd=0;hyd<stProblems[0].length;hyd++) {//backward
						if (DeepEdit.isGUI && !ratProcess){
							th_Monitor.setProgress(iterCount[nS_aux]);
							th_Monitor.
								setNote("In ite "+(iterCount[nS_aux])+"/"+
								th_MPite+", t="+(st+1)+" Bwd s="+(hyd+1)+
								". Delta: "+delta+"[%]"+".");
						}
						stProblems[0][hyd].solveBackward();
					}

					if (SEEDS_Frame.addConv2)
						for (st=1;st<stProblems.length;st++) {
							for (hyd=0;hyd<stProblems[st].length;hyd++){
								convCost[nS_aux][st][hyd][iterCount[nS_aux]-1][1]=stProblems[st][hyd].get_Ope_Fc();
							}
						}
					}while ((!DeepEdit.isGUI || ratProcess || !th_Monitor.isCanceled() || !th_doLastBwd)
								&& (iterCount[nS_aux]!=nMaxIter || !th_doLastBwd));

					// Export with height f0*ponderar minus the sum of scaled mi times xi over
					// reservoirs, then mi*ponderar, then xi; e.g. ponderar 1, f0 2, mi 0.5, xi 4
					// gives 0, 0.5, 4.
					if (SEEDS_Frame.addConv3) {
						for (st=0;st<stProblems.length;st++){
							convCuts[nS_aux][st]=new double[vecEFCF[st].size()][1+2*this.main_solver.resHydUnit.length];
							for (hyd=0;hyd<convCuts[nS_aux][st].length;hyd++) {
								convCuts[nS_aux][st][hyd][0]=
									((SEEDS_BendCut)vecEFCF[st].elementAt(hyd)).f0*
									SEEDS_SBHTPS.ponderar;
								for (int aux=0;aux<this.main_solver.resHydUnit.length;aux++) {
									convCuts[nS_aux][st][hyd][1+aux]=
										((SEEDS_BendCut)vecEFCF[st].elementAt(hyd)).mi[aux]*
										SEEDS_SBHTPS.ponderar;
									convCuts[nS_aux][st][hyd][1+this.main_solver.resHydUnit.length+aux]=
										((SEEDS_BendCut)vecEFCF[st].elementAt(hyd)).xi[aux];
									convCuts[nS_aux][st][hyd][0]-=
										convCuts[nS_aux][st][hyd][1+aux]*
										convCuts[nS_aux][st][hyd][1+this.main_solver.resHydUnit.length+aux];
								}
							}
						}
					}
					// resultados al fin. Indices BB, etapa, escenarios, bloques desde 0
					// se debe trabajar el future como simple existe en una sola matriz de costos y no completa para cada
					// escenario
					resSols[nS_aux]=new double[2][Scen2Stage[nS].length][0][0][0];
					// resSols[..][0] holds primal arrays per node and block, [1] dual costs;
					// resCost holds final operating cost per node.
					resCost[nS_aux]=new double[Scen2Stage[nS].length][0][0];

					for (st=0;st<resSols[nS_aux][0].length;st++){
						resSols[nS_aux][0][st]=new double[Scen2Stage[nS][st].length][0][0];
						resSols[nS_aux][1][st]=new double[resSols[nS_aux][0][st].length][0][0];
						resCost[nS_aux][st]=new double[resSols[nS_aux][0][st].length][0];

						for (hyd=0; hyd<resSols[nS_aux][0][st].length;hyd++){
							// Assigns the node's own array, so the rescaling below changes that
							// array inside the node too.
							resSols[nS_aux][0][st][hyd]=stProblems[st][hyd].actSolutionArr;
							resSols[nS_aux][1][st][hyd]=stProblems[st][hyd].getFinalDualCost();
							for (int bl=0;bl<stProblems[st][hyd].actSolutionArr.length;bl++){
								// Last entry of each block row is rescaled by the node's
								// discRateFEFCF, fEscBC and ponderar.
								resSols[nS_aux][0][st][hyd][bl][resSols[nS_aux][0][st][hyd][bl].length-1]=
									resSols[nS_aux][0][st][hyd][bl][resSols[nS_aux][0][st][hyd][bl].length-1]*
									stProblems[st][hyd].discRateFEFCF*SEEDS_SBHTPS.fEscBC*SEEDS_SBHTPS.ponderar;
							}
							resCost[nS_aux][st][hyd]=stProblems[st][hyd].getFinalOperCost();
						}
					}
// el true es porque la solucion es valida
		solutionIsValid=true;
	}

	/**
	 * Tree mode: every scenario of a stage branches into every scenario of the next, so stage st
	 * has the product of scenario counts up to st nodes. The same forward/backward loop runs,
	 * adding one averaged cut per parent node each pass.
	 */
	private void solveTree(int nS, boolean initBWMode, boolean fromFlatSol,
		double ssTol, int nMaxIter) throws Exception {

		ids[0]=nS;
		solutionIsValid = false;
		int nS_aux;
		// (s>-1) -> no permite que se abra la ventana progreso,
		// *** se guardan todos en el caso s=-1 que es cuando no se ha
		// solicitado una secuencia en particular. Siempre se comienza con
		// tamaño 1***

		// las rationing debe asignar el nro de series correspondiente al SSHB

		if (th_MPs>-1) {
			nS_aux=0;
		}
		else {
			nS_aux=nS;
		}

		applet.MySchematic.settypsim(1);
		applet.MySchematic.settiposimula(0);
		loadCaudMxs2Affl(nS);

		tasa=new double [StLengths.length];
		tasa[0]=StLengths[0][2];
		int st;
		for(st=1;st<Scen2Stage[nS].length;st++) tasa[st]=tasa[st-1]*StLengths[st][2];

		// SPs[st] is the node count of stage st; counts 1,3,2 give 1,3,6.
		int [] SPs=new int[Scen2Stage[nS].length];

		stProblems=new SEEDS_StageHTPM[SPs.length][];
		SPs[0]=Scen2Stage[nS][0].length;
		stProblems[0]=new SEEDS_StageHTPM[SPs[0]];

		for (int hyd=0; hyd<Scen2Stage[nS][0].length;hyd++){
			stProblems[0][hyd]=new SEEDS_StageHTPM(0,hyd,this.main_solver,BlLengths[0],StLengths[0][2]);
		}

		for (st=1; st<Scen2Stage[nS].length;st++) {
			SPs[st]=SPs[st-1]*Scen2Stage[nS][st].length;
			stProblems[st]=new SEEDS_StageHTPM[SPs[st]];
			for (int pre=0; pre<SPs[st-1];pre++){
				for (int hyd=0; hyd<Scen2Stage[nS][st].length;hyd++){
					// Node index is parent*K+hyd; with K 2 at stage 2, parent 1 and hyd 0 land at
					// index 2.
					stProblems[st][pre*Scen2Stage[nS][st].length+hyd] =
						new SEEDS_StageHTPM(st,hyd, this.main_solver,BlLengths[st],StLengths[st][2]);
				}
			}
		}

		for (int hyd=0; hyd<Scen2Stage[nS][0].length;hyd++){
			stProblems[0][hyd].setStDependencies(null,stProblems[1]);
		}

		for (st=1; st<stProblems.length-1;st++) {
			for (int pre=0;pre<SPs[st-1];pre++) {
				for (int hyd=0;hyd<Scen2Stage[nS][st].length;hyd++) {
					SEEDS_StageHTPM[] tempo=new SEEDS_StageHTPM[Scen2Stage[nS][st+1].length];

					for (int hyd2=0;hyd2<Scen2Stage[nS][st+1].length;hyd2++) {
						// Child of node pre*K_st+hyd is its own index times K_{st+1} plus hyd2;
						// with K 3 then 2, node 4 of stage 1 has children 8 and 9.
						tempo[hyd2]=stProblems[st+1][pre*Scen2Stage[nS][st].length*Scen2Stage[nS][st+1].length+hyd*Scen2Stage[nS][st+1].length+hyd2];
					}
					stProblems[st][pre*Scen2Stage[nS][st].length+hyd].
						setStDependencies(stProblems[st-1][pre],tempo);
				}
			}
		}

		// The previous loop leaves st at the last stage index, including when only two stages
		// exist.
		for (int pre=0;pre<SPs[st-1];pre++) {
			for (int hyd=0;hyd<Scen2Stage[nS][st].length;hyd++) {
				stProblems[st][pre*Scen2Stage[nS][st].length+hyd].setStDependencies(stProblems[st-1][pre],null);
			}
		}

		// Holds one averaged cut per parent, in parent order, before they are appended to the
		// previous stage's vector.
		Vector auxVec=new Vector(2,2);
		vecEFCF=new Vector [stProblems.length];

		for (st=0; st<stProblems.length;st++) {//future vec
			vecEFCF[st]=new Vector();
		}

		SEEDS_BendCut.setDimension(this.main_solver.resHydUnit.length);
		mydbm.loadFuncCotaVol();
		vecEFCF[stProblems.length-1]=mydbm.getEndEFCF(this.main_solver.resHydUnit);

		for (st=0; st<stProblems.length;st++){
			for (int hyd=0; hyd<stProblems[st].length;hyd++){
				stProblems[st][hyd].setEFCF(vecEFCF[st]);
			}
		}

		// actualizar valores iniciales desde la GUI
		stProblems[0][0].setRes2SetVini(mydbm.getResArr());

		convBnds[nS_aux]=new double[2][nMaxIter];

		if (SEEDS_Frame.addConv2) {
			convCost[nS_aux]=new double[stProblems.length][2][0][0][0][0];
			for (st=0; st<stProblems.length;st++){
				convCost[nS_aux][st]=new double[stProblems[st].length][nMaxIter][2][2][this.BlLengths[0].length];
			}
		}
		if (SEEDS_Frame.addConv3) convCuts[nS_aux]=new double[stProblems.length][0][0];

		iterCount[nS_aux]=0;
		SEEDS_BendCut tempBC=null;

		SEEDS_StageHTPM.initSolveMode=true;
		SEEDS_StageHTPM.initBWMode=initBWMode;
		SEEDS_StageHTPM.solveFromFlatSol=fromFlatSol;
		SEEDS_StageHTPM.initBWMSimVini=0.5;
		int hyd, pre;
		double converge,delta=100;

		if (SEEDS_StageHTPM.initBWMode) {//existe backward
			System.out.println("");
			System.out.print("Backward initialization: "+stProblems.length);

			for (st=stProblems.length-1;st>0;st--){
				if (!DeepEdit.isGUI) System.out.print("-"+(st+1));
				for (pre=0;pre<SPs[st-1];pre++) {
					for (hyd=0;hyd<Scen2Stage[nS][st].length;hyd++) {//solve subproblem
						if (DeepEdit.isGUI && !ratProcess) {
							th_Monitor.setProgress(iterCount[nS_aux]);
							th_Monitor.
								setNote("In ite "+(iterCount[nS_aux])+"/"+
								th_MPite+", t="+(st+1)+" Bwd s="+
								(pre*Scen2Stage[nS][st].length +
								 hyd+1)+". Delta: "+delta+"[%]"+".");
						}
						SEEDS_BendCut tempBC2=
							stProblems[st][pre*Scen2Stage[nS][st].length+hyd].solveBackward();

						// Weight 1/K averages only over one parent's children, so each parent gets
						// its own cut.
						tempBC2.pond(1/(double)Scen2Stage[nS][st].length);

						if (tempBC==null) tempBC=tempBC2;
						else tempBC.algSum(tempBC2);
					}
					auxVec.add(tempBC);
					tempBC=null;
				}

				for (pre=0;pre<SPs[st-1];pre++) {
					vecEFCF[st-1].add((SEEDS_BendCut)auxVec.elementAt(pre));
				}
				auxVec=new Vector(2,2);
			}
			stProblems[0][0].solveBackward();
		}
		SEEDS_StageHTPM.initSolveMode=false;

		do{
			iterCount[nS_aux]++;

			if (DeepEdit.isGUI && !ratProcess) {
				th_Monitor.setProgress(iterCount[nS_aux]);
				th_Monitor.
					setNote("In ite "+(iterCount[nS_aux])+"/"+
					th_MPite+", t="+(st+1)+" Fwd s="+
					(1)+". Delta: "+delta+"[%]"+".");
			}
			else if (!DeepEdit.isGUI) {
				System.out.println("");
				System.out.print("In ite"+iterCount[nS_aux]+" Fwd: "+(1));
			}
			stProblems[0][0].solveForward();
			convBnds[nS_aux][0][iterCount[nS_aux]-1]=stProblems[0][0].getStSPOpC();

			// Lower bound from node 0 of stage 0 only.
			convBnds[nS_aux][1][iterCount[nS_aux]-1]=stProblems[0][0].getStSPOpC()+
				stProblems[0][0].getEBSPFuC();//aqui no se pond

			for (st=1;st<stProblems.length;st++){
				if (!DeepEdit.isGUI) System.out.print("-"+(st+1));
				for (pre=0;pre<SPs[st-1];pre++) {
					for (hyd=0;hyd<Scen2Stage[nS][st].length;hyd++) {
						if (DeepEdit.isGUI && !ratProcess){
							th_Monitor.setProgress(iterCount[nS_aux]);
							th_Monitor.
								setNote("In ite "+(iterCount[nS_aux])+"/"+
								th_MPite+", t="+(st+1)+" Fwd s="+
								(pre*Scen2Stage[nS][st].length +
								 hyd+1)+". Delta: "+delta+"[%]"+".");
						}
						stProblems[st][pre*Scen2Stage[nS][st].length+hyd].solveForward();

						// Each node at stage st has weight tasa[st-1]/SPs[st], all nodes equally
						// likely; with 6 nodes each takes a sixth.
						convBnds[nS_aux][0][iterCount[nS_aux]-1]+=
							tasa[st-1]*1.0/SPs[st]*
							stProblems[st][pre*Scen2Stage[nS_aux][st].length+hyd].getStSPOpC();
					}
				}
			}

			// condiciones para la convergencia de costo
			if (SEEDS_Frame.addConv2) {
				for (st=0;st<stProblems.length-1;st++){
					for (hyd=0;hyd<stProblems[st].length;hyd++){
						convCost[nS_aux][st][hyd][iterCount[nS_aux]-1][0]=
							stProblems[st][hyd].get_Ope_Fc();
					}
				}
			}

			// backward de la ultima etapa
			st=stProblems.length-1;

			for (pre=0;pre<SPs[st-1];pre++) {
				for (hyd=0;hyd<Scen2Stage[nS][st].length;hyd++) {
					if (DeepEdit.isGUI && !ratProcess){
						th_Monitor.setProgress(iterCount[nS_aux]);
						th_Monitor.
							setNote("In ite "+(iterCount[nS_aux])+"/"+th_MPite+
							", t="+(st+1)+" Bwd s="+
							(pre*Scen2Stage[nS][st].length +
							 hyd+1)+". Delta: "+delta+"[%]"+".");
					}
					SEEDS_BendCut tempBC2=
						stProblems[st][pre*Scen2Stage[nS][st].length+hyd].solveBackward();
					// Future cost of every last-stage node enters the upper bound with the same
					// equal weight.
					convBnds[nS_aux][0][iterCount[nS_aux]-1]+=
						tasa[st-1]*1.0/SPs[st]*
						stProblems[st][pre*Scen2Stage[nS][st].length+hyd].getEBSPFuC();


					tempBC2.pond(1/(double)Scen2Stage[nS][st].length);

					if (tempBC==null) tempBC=tempBC2;
					else tempBC.algSum(tempBC2);
				}
				auxVec.add(tempBC);
				tempBC=null;
			}

			// Stage st-1 gains SPs[st-1] cuts per pass, all visible to each of its nodes.
			for (pre=0;pre<SPs[st-1];pre++) {
				vecEFCF[st-1].add((SEEDS_BendCut)auxVec.elementAt(pre));
			}

			auxVec=new Vector(2,2);

			converge=((convBnds[nS_aux][0][iterCount[nS_aux]-1]-
					   convBnds[nS_aux][1][iterCount[nS_aux]-1])/
					   convBnds[nS_aux][0][iterCount[nS_aux]-1]*100.);

			delta=Math.rint(converge*100.)/100.;

			if (DeepEdit.isGUI && !ratProcess) {
				if (th_Monitor.isCanceled() && !th_doLastBwd) {
					break;
				}
			}

			if (iterCount[nS_aux]==nMaxIter && !th_doLastBwd) {
				break;
			}
			// Same stop rules as sequence mode: cancel and limit unless th_doLastBwd, tolerance
			// always.
			if (Math.abs(converge)<=ssTol) {
				break;
			}

			if (!DeepEdit.isGUI) System.out.print("/ dif="+delta+"[%] /Bwd: "+(st+1));

			for (st=stProblems.length-2;st>0;st--){//fw def = bw def
				if (!DeepEdit.isGUI) System.out.print("-"+(st+1));
				for (pre=0;pre<SPs[st-1];pre++) {
					for (hyd=0;hyd<Scen2Stage[nS][st].length;hyd++) {//solve subproblem
						if (DeepEdit.isGUI && !ratProcess) {
							th_Monitor.setProgress(iterCount[nS_aux]);
							th_Monitor.
								setNote("In ite "+(iterCount[nS_aux])+"/"
									+th_MPite+", t="+(st+1)+" Bwd s="+
									(pre*Scen2Stage[nS][st].length +
									 hyd+1)+". Delta: "+delta+"[%]"+".");
						}
						SEEDS_BendCut tempBC2=
							stProblems[st][pre*Scen2Stage[nS][st].length+hyd].solveBackward();
						tempBC2.pond(1/(double)Scen2Stage[nS][st].length);

						if (tempBC==null) tempBC=tempBC2;
						else tempBC.algSum(tempBC2);
					}
					auxVec.add(tempBC);
					tempBC=null;
				}

				for (pre=0;pre<SPs[st-1];pre++) {
					vecEFCF[st-1].add((SEEDS_BendCut)auxVec.elementAt(pre));
				}

				auxVec=new Vector(2,2);
			}

			// Stage 0 may have several nodes here, each swept backward.
			for(hyd=0;hyd<stProblems[0].length;hyd++) {//backward
				if (DeepEdit.isGUI && !ratProcess) {
					th_Monitor.setProgress(iterCount[nS_aux]);

					th_Monitor.
						setNote("In ite "+(iterCount[nS_aux])+"/"+
						th_MPite+", t="+(st+1)+" Bwd s="+(hyd+1)+
						". Delta: "+delta+"[%]"+".");
				}

				stProblems[0][hyd].solveBackward();
			}

			if (SEEDS_Frame.addConv2)
				for (st=1;st<stProblems.length;st++) {
					for (hyd=0;hyd<stProblems[st].length;hyd++){
						convCost[nS_aux][st][hyd][iterCount[nS_aux]-1][1]=
							stProblems[st][hyd].get_Ope_Fc();
					}
				}

		}while ((!DeepEdit.isGUI || ratProcess || !th_Monitor.isCanceled() || !th_doLastBwd)
					&& (iterCount[nS_aux]!=nMaxIter || !th_doLastBwd));

		// Same cut export layout as sequence mode.
		if (SEEDS_Frame.addConv3) {
			for (st=0;st<stProblems.length;st++){
				convCuts[nS_aux][st]=new double[vecEFCF[st].size()][1+2*this.main_solver.resHydUnit.length];
				for (int i=0;i<convCuts[nS_aux][st].length;i++) {
					convCuts[nS_aux][st][i][0]=
						((SEEDS_BendCut)vecEFCF[st].elementAt(i)).f0*
						SEEDS_SBHTPS.ponderar;

					for (int aux=0;aux<this.main_solver.resHydUnit.length;aux++) {
						convCuts[nS_aux][st][i][1+aux]=
							((SEEDS_BendCut)vecEFCF[st].elementAt(i)).mi[aux]*
							SEEDS_SBHTPS.ponderar;
						convCuts[nS_aux][st][i][1+this.main_solver.resHydUnit.length+aux]=
							((SEEDS_BendCut)vecEFCF[st].elementAt(i)).xi[aux];
						convCuts[nS_aux][st][i][0]-=
							convCuts[nS_aux][st][i][1+aux]*
							convCuts[nS_aux][st][i][1+this.main_solver.resHydUnit.length+aux];
					}
				}
			}
		}
		// resultados al fin. Indices BB, etapa, escenarios, bloques desde 0
		// se debe trabajar el future como simple existe en una sola matriz de costos y no completa para cada
		// escenario
		resSols[nS_aux]=new double[2][Scen2Stage[nS].length][0][0][0];
		// Result arrays cover every node of each stage, not one per scenario.
		resCost[nS_aux]=new double[Scen2Stage[nS].length][0][0];

		for (st=0;st<resSols[nS_aux][0].length;st++){
			resSols[nS_aux][0][st]=new double[stProblems[st].length][0][0];
			resSols[nS_aux][1][st]=new double[resSols[nS_aux][0][st].length][0][0];
			resCost[nS_aux][st]=new double[resSols[nS_aux][0][st].length][0];

			for (hyd=0; hyd<resSols[nS_aux][0][st].length;hyd++){
				resSols[nS_aux][0][st][hyd]=stProblems[st][hyd].actSolutionArr;
				resSols[nS_aux][1][st][hyd]=stProblems[st][hyd].getFinalDualCost();
				for (int bl=0;bl<stProblems[st][hyd].actSolutionArr.length;bl++){
					resSols[nS_aux][0][st][hyd][bl][resSols[nS_aux][0][st][hyd][bl].length-1]=
						resSols[nS_aux][0][st][hyd][bl][resSols[nS_aux][0][st][hyd][bl].length-1]*
						stProblems[st][hyd].discRateFEFCF*SEEDS_SBHTPS.fEscBC*SEEDS_SBHTPS.ponderar;
				}
				resCost[nS_aux][st][hyd]=stProblems[st][hyd].getFinalOperCost();
			}
		}
		// el true es porque la solucion es valida
		solutionIsValid=true;
	}

	/**
	 *
	 * @param Cuts 0=cortes de todas las secuencias, !=0 secuencia (desde 1) de la que se toman los cortes
	 * @param nS secuencia a simular
	 * @return costo total de la secuencia
	 * @throws Exception
	 */
	private double solveMonte(int Cuts, int nS) throws Exception{

		ids[0]=nS;
		int nS_aux;

				// Single requested sequence stores into slot 0, as in the iterative modes.
				if (th_MPs>-1) {
					nS_aux=0;
					}
				else {
					nS_aux=nS;
				}

				applet.MySchematic.settypsim(1);
				applet.MySchematic.settiposimula(0);
				loadCaudMxs2Affl(nS);

				tasa=new double [StLengths.length];
				tasa[0]=StLengths[0][2];
				for(int st=1;st<Scen2Stage[nS].length;st++) tasa[st]=tasa[st-1]*StLengths[st][2];

				// One node per stage; needs at least two stages for the links below.
				stProblems=new SEEDS_StageHTPM[Scen2Stage[nS].length][1];

				for (int st=0; st<this.Scen2Stage[nS].length;st++){
					stProblems[st][0]=new SEEDS_StageHTPM(st,0,this.main_solver,BlLengths[st],StLengths[st][2]);
				}

				// basico
				stProblems[0][0].setStDependencies(null,stProblems[1]);
				int st;

				for (st=1; st<stProblems.length-1;st++) {
					stProblems[st][0].setStDependencies(stProblems[st-1][0],stProblems[st+1]);
				}
				stProblems[st][0].setStDependencies(stProblems[st-1][0],null);

				// Only slots before the last are filled from stored cuts; the last gets the
				// end-of-horizon function.
				vecEFCF=new Vector [stProblems.length];

				if (Cuts==0){
					int m=SEEDS_Frame.myConver.getNSec();

					// Cuts==0 merges every stored sequence's cuts for the stage into one vector.
					for (st=0; st<stProblems.length-1;st++){//future vec
						vecEFCF[st]=new Vector(2);
						for(int h=0; h<m; h++){
							double [][] cuts=SEEDS_Frame.myConver.getCuts(h,st);
							if (SEEDS_Frame.myConver.isBendersCuts() && cuts!=null && cuts.length!=0) {
								int n=((cuts[0].length-1)/2);
								// A sequence whose dimension differs is reported and skipped;
								// others still contribute.
								if (n==this.main_solver.resHydUnit.length){
									double [] aproxSlopes=new double [n];
									double [] aproxPoints=new double [n];
									double aproxHeight=0;
									SEEDS_BendCut.setDimension(n);
									for (int cut=0; cut<cuts.length;cut++){
										aproxHeight=cuts[cut][0];
										for (int res=0;res<n;res++) {
											aproxSlopes[res]=cuts[cut][res+1];
											aproxPoints[res]=cuts[cut][n+res+1];
										}
										vecEFCF[st].add(new SEEDS_BendCut(aproxSlopes,aproxPoints,aproxHeight));
									}
								}
								else {
									System.out.println("Info loaded do not correspond to this case.");
								}
							}
						}
					}
				}
				else{
					for (st=0; st<stProblems.length-1;st++){//future vec
						vecEFCF[st]=new Vector(2);
						double [][] cuts=SEEDS_Frame.myConver.getCuts(Cuts-1,st);
						if (SEEDS_Frame.myConver.isBendersCuts() && cuts.length!=0) {
							int n=((cuts[0].length-1)/2);
							if (n==this.main_solver.resHydUnit.length){
								double [] aproxSlopes=new double [n];
								double [] aproxPoints=new double [n];
								double aproxHeight=0;
								SEEDS_BendCut.setDimension(n);
								for (int cut=0; cut<cuts.length;cut++){
									aproxHeight=cuts[cut][0];
									for (int res=0;res<n;res++) {
										aproxSlopes[res]=cuts[cut][res+1];
										aproxPoints[res]=cuts[cut][n+res+1];
									}
									vecEFCF[st].add(new SEEDS_BendCut(aproxSlopes,aproxPoints,aproxHeight));
								}
							}
							else {
								System.out.println("Info loaded do not correspond to this case.");
							}
						}
					}
				}


				mydbm.loadFuncCotaVol();
				vecEFCF[stProblems.length-1]=mydbm.getEndEFCF(this.main_solver.resHydUnit);

				for (st=0; st<stProblems.length;st++){
					stProblems[st][0].setEFCF(vecEFCF[st]);
				}

				// actualizar valores iniciales desde la GUI
				stProblems[0][0].setRes2SetVini(mydbm.getResArr());
				// Stage 0 cost undiscounted; later stages add cost times tasa[st-1].
				stProblems[0][0].solveForward();
				double cost=stProblems[0][0].getStSPOpC();

				if (DeepEdit.isGUI && !ratProcess) {
					th_Monitor.setProgress(0);
					th_Monitor.
						setNote("In stage "+(1)+"/"+stProblems.length+". Agreggate cost : "+cost+"[%]");
				}

				// Stops before the last stage, which is handled by the backward solve below.
				for (st=1;st<stProblems.length-1;st++){
					stProblems[st][0].solveForward();
					cost+=(stProblems[st][0].getStSPOpC())*tasa[st-1];

					if (DeepEdit.isGUI && !ratProcess) {
						th_Monitor.setProgress(st);
						th_Monitor.
							setNote("In stage "+(st+1)+"/"+stProblems.length+". Agreggate cost : "+cost+"[%]");
					}
				}

				// st is the last stage index left by the loop; its operating cost closes the
				// total.
				stProblems[st][0].solveBackward();
				cost+=(stProblems[st][0].getStSPOpC())*tasa[st-1];

				if (DeepEdit.isGUI && !ratProcess) {
					th_Monitor.setProgress(st);
					th_Monitor.
						setNote("In stage "+(st+1)+"/"+stProblems.length+". Agreggate cost : "+cost+"[%]");
				}


// resultados al fin. Indices BB, etapa, escenarios, bloques desde 0
// despacho futuro y costo
// Para Monte carlo se debe usar los mismos resultados que el SSHB
			resSols[nS_aux]=new double[2][Scen2Stage[nS].length][1][0][0];
			// Same result layout as the iterative modes, with one node per stage.
			resCost[nS_aux]=new double[Scen2Stage[nS].length][1][0];

			for (st=0;st<resSols[nS_aux][0].length;st++){
				resSols[nS_aux][0][st][0]=stProblems[st][0].actSolutionArr;

				for (int bl=0;bl<stProblems[st][0].actSolutionArr.length;bl++){
					resSols[nS_aux][0][st][0][bl][resSols[nS_aux][0][st][0][bl].length-1]=
						resSols[nS_aux][0][st][0][bl][resSols[nS_aux][0][st][0][bl].length-1]*
						stProblems[st][0].discRateFEFCF*SEEDS_SBHTPS.fEscBC*SEEDS_SBHTPS.ponderar;
				}
				resSols[nS_aux][1][st][0]=stProblems[st][0].getFinalDualCost();
				resCost[nS_aux][st][0]=stProblems[st][0].getFinalOperCost();
			}

// el true es porque la solucion es valida
			vecEFCF=null;
			solutionIsValid=true;
			return cost;
	}

	protected void manageHTCP() throws Exception {
		int amnt=0;
		int nroSPs=0;
		// amnt is how many sequences get result slots: all of them, or 1 for a single requested
		// sequence.
		if (th_MPs==-1) {
			amnt=SEEDS_Frame.n_Seq;// nro de series a analizar
		}
		else {
			amnt=1;// cuando se colecta solo un escenario en particular
		}

		// Subproblem count per iteration from sequence 0's shape: sequence mode sums scenarios per
		// stage, e.g. 1,3,3 gives 7.
		if (th_type==1) {
			for (int i=0; i<Scen2Stage[0].length;i++)
				nroSPs+=Scen2Stage[0][i].length;
		}
		else if (th_type==2) {
			// Tree mode sums running products: 1,3,3 gives 1+3+9 = 13, then multiplied by amnt.
			int aux=1;nroSPs=0;
			for (int i=0; i<Scen2Stage[0].length;i++)
				nroSPs+=(aux*=Scen2Stage[0][i].length);
		}
		nroSPs*=amnt;

		// Above 100 subproblems a GUI run needs option 0 to continue; any other answer returns
		// before anything is allocated.
		if (DeepEdit.isGUI && !ratProcess) {
			if (nroSPs>100 &&
					0!=JOptionPane.showOptionDialog(
					DeepEditFrame.MySEEDS_Frame,"You are triying to solve "+nroSPs+" Sub-problems by iteration. Are you sure?",
					"Warning: it would be taking long time",JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE,null,
					new String[]{"Sure!","No"},0))	return;
		}
		else System.out.println("There will be "+nroSPs+" SPs by iteration.");

		// Fresh outer arrays each run; each solve fills its own slot.
		costosMonte=new double[amnt];
		iterCount  = new int   [amnt];
		convBnds   = new double[amnt][][];
		convCost   = new double[amnt][][][][][][];
		convCuts   = new double[amnt][][][];

		resSols    = new double[amnt][][][][][];
		resCost    = new double[amnt][][][];

		try {
			// Built once for all sequences with the rationing flag; a failure here ends the run
			// before solving.
			main_solver = new SEEDS_SBHTPS(ActSchematic, 744, 1, ratProcess);

			main_solver.setSolverParam(th_solver, th_SPite, th_SPtol);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Problems assembling structure or Solver without license.");
			return;
		}

		long time=System.currentTimeMillis();
		try {
			System.out.println("___________________________________________________________________________");
			System.out.println("--------------------     HYDROTHERMAL COORDINATION     --------------------");
			System.out.println("--------------------              SEEDS                --------------------");
			System.out.println("");

			System.out.println("H=" + SEEDS_Frame.n_Stages + " [Stages] - K=" + (SEEDS_Frame.n_HS_Consider+1) + " [Scenarios]");

			// th_type values above 2 match no branch, so nothing is solved.
			if (th_type==1) {
				if (th_MPs==-1) {
					for (int i=0;i<amnt;i++){

						if (DeepEdit.isGUI && !ratProcess) {
							this.th_Monitor= new ProgressMonitor
								(DeepEditFrame.MySEEDS_Frame,"Solving MP "+(i+1),
								"",0,th_MPite);
							this.th_Monitor.setMillisToPopup(100);
						}

						// Bounds printed below use index iterCount[i]-1, the last iteration
						// written.
						solveSeqs(i,th_fromBW, th_fromFlat, th_MPtol, th_MPite);

						System.out.println("Sequence: "+(1+i)+
							", solved on: "+iterCount[i]+"[ite], in: "+
							(System.currentTimeMillis()-time)+" [ms].");

						System.out.println(" -> Final UB: "+
							df.format(convBnds[i][0][iterCount[i]-1])+"[MU$]"+
							" - LB: "+
							df.format(convBnds[i][1][iterCount[i]-1])+"[MU$].");

						time=System.currentTimeMillis();
						if (DeepEdit.isGUI && !ratProcess) this.th_Monitor.close();
					}
				}
				else {
					// Single-sequence results live in slot 0, hence the [0] indices below.
					if (DeepEdit.isGUI && !ratProcess) {
						this.th_Monitor= new ProgressMonitor
							(DeepEditFrame.MySEEDS_Frame,"Solving MP 1",
							"",0,th_MPite);
						this.th_Monitor.setMillisToPopup(100);
					}

					solveSeqs(th_MPs,th_fromBW, th_fromFlat, th_MPtol, th_MPite);
					System.out.println("Convergence process end over "+
						iterCount[0]+" iterations");
					System.out.println(" Execution time: "+
						(System.currentTimeMillis()-time)+" [ms]");

					System.out.println(" Final upper bound: "+
						df.format(convBnds[0][0][iterCount[0]-1])+"[MU$]");
					System.out.println(" Final lower bound: "+
						df.format(convBnds[0][1][iterCount[0]-1])+"[MU$]");

					time=System.currentTimeMillis();
					if (DeepEdit.isGUI && !ratProcess) this.th_Monitor.close();


				}
			}
			else if (th_type==2) {
				if (th_MPs==-1) {
					for (int i=0;i<amnt;i++){

						if (DeepEdit.isGUI && !ratProcess) {
							this.th_Monitor=
								new ProgressMonitor(DeepEditFrame.MySEEDS_Frame,
								"Solving MP "+(i+1),"",0,th_MPite);

							this.th_Monitor.setMillisToPopup(100);
						}

						solveTree(i,th_fromBW, th_fromFlat, th_MPtol, th_MPite);

						System.out.println("Tree: "+(1+i)+", solved on: "+
							iterCount[i]+"[ite], in: "+
							(System.currentTimeMillis()-time)+" [ms].");

						System.out.println(" -> Final UB: "+
							df.format(convBnds[i][0][iterCount[i]-1])+"[MU$]"+" - LB: "+
							df.format(convBnds[i][1][iterCount[i]-1])+"[MU$].");

						time=System.currentTimeMillis();

						if (DeepEdit.isGUI && !ratProcess) this.th_Monitor.close();
					}
				}
				else {
					if (DeepEdit.isGUI && !ratProcess) {
						this.th_Monitor= new ProgressMonitor(DeepEditFrame.MySEEDS_Frame,
							"Solving MP 1","",0,th_MPite);

						this.th_Monitor.setMillisToPopup(100);
					}

					solveTree(th_MPs,th_fromBW, th_fromFlat, th_MPtol, th_MPite);
					System.out.println("Convergence process end over "+
						iterCount[0]+" iterations");

					System.out.println(" Execution time: "+(System.currentTimeMillis()-time)+" [ms]");

					System.out.println(" Final upper bound: "+df.format(convBnds[0][0][iterCount[0]-1])+"[MU$]");
					System.out.println(" Final lower bound: "+df.format(convBnds[0][1][iterCount[0]-1])+"[MU$]");

					time=System.currentTimeMillis();
					if (DeepEdit.isGUI && !ratProcess) this.th_Monitor.close();
				}
			}
			else if (th_type<1){
				// Monitor range is the stage count here, since progress counts stages, not
				// iterations.
				if (th_MPs==-1) {
					for (int i=0;i<amnt;i++){
						if (DeepEdit.isGUI && !ratProcess){
							this.th_Monitor= new ProgressMonitor
								(DeepEditFrame.MySEEDS_Frame,"Solving MP "+(i+1),
								"",0,this.Scen2Stage[0].length);

							this.th_Monitor.setMillisToPopup(100);
						}

						// Only this branch stores the total in costosMonte.
						double cost=solveMonte(-th_type, i);

						if (th_type==0) {
							System.out.println("Seq "+(1+i)+
								", solved with EFCF builded from ALL last seq solved, in: "+
								(System.currentTimeMillis()-time)+" [ms].");
						}
						else {
							System.out.println("Sequence "+(1+i)+
								", solved with EFCF builded from last solved sequence "+-th_type+" , in: "+
								(System.currentTimeMillis()-time)+" [ms].");
						}
						System.out.println(" -> Total cost for sequence "+
							(1+i)+" is: "+df.format(cost)+" [UM$]");

						costosMonte[i]=cost;
						time=System.currentTimeMillis();

						if (DeepEdit.isGUI && !ratProcess) this.th_Monitor.close();
					}
				}
				else {
					if (DeepEdit.isGUI && !ratProcess){
						this.th_Monitor=
							new ProgressMonitor(DeepEditFrame.MySEEDS_Frame,
							"Solving MP 1","",0,this.Scen2Stage[0].length);

						this.th_Monitor.setMillisToPopup(100);
					}

					double cost=solveMonte(-th_type,th_MPs);
					if (th_type==0) {
						System.out.println("Seq "+(1+th_MPs)+
							", solved with EFCF builded from ALL last seq solved, in: "+
							(System.currentTimeMillis()-time)+" [ms].");
					}
					else{
						System.out.println("Sequence "+(1+th_MPs)+
							", solved with EFCF builded from last solved sequence "+-th_type+" , in: "+
							(System.currentTimeMillis()-time)+" [ms].");
					}

					System.out.println(" -> Total cost for sequence "+(1+th_MPs)+" is: "+df.format(cost)+" [UM$]");

					time=System.currentTimeMillis();

					if (DeepEdit.isGUI && !ratProcess) this.th_Monitor.close();
				}
			}

			System.out.println("");
			System.out.println("___________________________________________________________________________");
		}
		catch (Exception e) {
			System.out.println("Problems solving structure based on MP: "+th_MPs);
			e.printStackTrace();
		}

		// Se almacenan las convergencias caracteristicas de cada secuencia si corrio sin problemas
		// se guarda lo ultimo de cada una de las convergencias caracteristicas para la secuencia bajo analisis
		if (solutionIsValid){
			// Writes only when the last solve finished; the results file holds counts, names,
			// solutions, costs and initial reservoir levels in this order.
			try{
				FileOutputStream out = new FileOutputStream(archivoBINres);
				ObjectOutputStream s = new ObjectOutputStream(out);

				s.writeObject(new int[] { ( main_solver.numload),
					main_solver.numgenT, ( main_solver.numnod),
					main_solver.numtrafo, main_solver.numbran, main_solver.numReserG,
					main_solver.numSerieG, main_solver.numReserH, main_solver.numSerieH,
					main_solver.numPasad, main_solver.numIrr,SEEDS_Frame.n_HS_Consider});

				String [][][] resNames;

				if (!ratProcess)
					resNames = main_solver.getSystemNames();
				else {
					resNames = main_solver.getSystemNames(true);
				}
				s.writeObject(resNames);

				s.writeObject(this.resSols);
				s.writeObject(this.resCost);

				// Initial volume scaled to the min-max range; Vmin 10, Vmax 110, Vini 60 gives
				// 0.5.
				double [] iniReser=new double[main_solver.resHydUnit.length];
				for (int aux=0;aux<iniReser.length;aux++)
					iniReser[aux]=(main_solver.resHydUnit[aux].getVini()-
						main_solver.resHydUnit[aux].getVmin())/
						(main_solver.resHydUnit[aux].getVmax()-
							main_solver.resHydUnit[aux].getVmin());
				// 0-1
				s.writeObject(iniReser);

				s.flush();
				s.close();
				out.close();

				// Convergence data exists only for the iterative modes, so Monte Carlo writes just
				// the results file.
				if (th_type>0)  {
					out = new FileOutputStream(archivoBINconv);
					s = new ObjectOutputStream(out);
					s.writeObject(convBnds);
					s.writeObject(convCost);
					s.writeObject(convCuts);

					String [] convNames=new String[main_solver.resHydUnit.length];
					for (int aux=0; aux<convNames.length;aux++) convNames[aux]=main_solver.resHydUnit[aux].getName();
					s.writeObject(convNames);
					s.writeObject(iterCount);

					s.flush();
					s.close();
					out.close();
				}
				System.out.println("Wrote BINs in " + (System.currentTimeMillis()-time)+" [ms]");
			}
			catch (Exception e) {
				e.printStackTrace();
				System.out.println("Problems writing serializable files");
			}
		}

		// Finalizes the shared solver on every path that reaches here, including after a failed
		// write.
		try{this.main_solver.finalize();main_solver=null;}
		catch (Exception e) {System.out.println("Imposible to close main solver");}
	}


	/**
	 * Copies every argument into the th_ fields read by manageHTCP; with a GUI the run goes to a
	 * new thread, otherwise it runs in the caller.
	 */
	protected void toRun(int type, int nroSeq, int solverId, double qpCostTol, int qpNmaxIter, boolean initBWMode,
			boolean solveFromFlatSol,double ssTol, int nMaxIter, boolean shareCuts, boolean doLastBwd) throws Exception{
		if (myThread == null) {
			th_type=type;
			th_MPs=nroSeq;
			th_solver=solverId;
			th_SPtol=qpCostTol;
			th_SPite=qpNmaxIter;
			th_fromBW=initBWMode;
			th_fromFlat=solveFromFlatSol;
			th_MPtol=ssTol;
			th_MPite=nMaxIter;
			th_doLastBwd=doLastBwd;
			th_ShareCuts=shareCuts;

			if (DeepEdit.isGUI) {
				myThread = new Thread(this);
				myThread.start();
			}
			else {manageHTCP();}
		}else{
			System.out.println("Simulation currently is running.");
		}
	}

	/**
	 * Same as the full form with shareCuts and doLastBwd false.
	 */
	protected void toRun(int type, int nroSeq, int solverId, double qpCostTol, int qpNmaxIter, boolean initBWMode,
		boolean solveFromFlatSol,double ssTol, int nMaxIter)throws Exception {
		this.toRun(type, nroSeq, solverId, qpCostTol, qpNmaxIter, initBWMode, solveFromFlatSol, ssTol, nMaxIter, false, false);
	}

	/**
	 * Disables the frame during the run; both paths clear myThread, call finishSol and re-enable
	 * the frame so a new run can start.
	 */
	public void run() {
		try {
			DeepEditFrame.MySEEDS_Frame.setEnabled(false);
			manageHTCP();
			DeepEditFrame.MySEEDS_Frame.finishSol();
			myThread=null;
			DeepEditFrame.MySEEDS_Frame.setEnabled(true);
		} catch (Exception e) {
			myThread=null;
			DeepEditFrame.MySEEDS_Frame.finishSol();
			DeepEditFrame.MySEEDS_Frame.setEnabled(true);
			e.printStackTrace();
		}
	}

	/**
	 * Static, so the flag changes behaviour for all instances and later runs.
	 */
	protected void runRationing(boolean b) {ratProcess=b;}
	protected static boolean isRat() {return ratProcess;}

	/**
	 * Waits for the GUI worker; without one myThread is null and the resulting exception is
	 * printed.
	 */
	protected void busyThread(){
		try {myThread.join();}
		catch(Exception ex){ex.printStackTrace();}
	}

	/**
	 * Prefix goes straight before the base names; na "caseA" gives ./results/caseAresSEEDS.bin.
	 */
	protected void defOutFile(String na) {
		archivoBINres="."+File.separator+"results"+File.separator+na+"resSEEDS.bin";
		archivoBINconv="."+File.separator+"results"+File.separator+na+"convSEEDS.bin";
	}

	/**
	 * Every entry starts at 100 until defineSigmas overwrites it.
	 */
	protected void initializeSigmas(int s, int b) {
		sigmas=new double[s][b];
		for (int i=0; i<s; i++)
			for (int j=0;j<b;j++)
				sigmas[i][j]=100;
	}

	protected void defineSigmas(int s, int b, double value){
		sigmas[s][b]=value;
	}

	protected static double getSigma(int s, int b){
		return sigmas[s][b];
	}

	/**
	 * Prints stage and block numbers one-based.
	 */
	protected void printSigma(){
		for (int i=0;i<sigmas.length;i++){
			System.out.println("etapa: "+(i+1)+":");
			for (int j=0;j<sigmas[i].length;j++){
				System.out.println("bloque: "+(j+1)+" -sigma: "+sigmas[i][j]);
			}
		}
	}

	/**
	 * Returns the array itself; in single-sequence Monte Carlo its one entry stays 0.
	 */
	protected double[] returnCostMonte(){return costosMonte;}
}
