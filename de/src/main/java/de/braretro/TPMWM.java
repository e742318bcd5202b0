package de.braretro;

import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

/**
 * Splits branch flows among nodes and owners over a range of dispatch flows read from TPDB, and
 * computes MW-km costs per branch and per contract. Results go to a report file, TPResDB and a
 * visual frame.
 */
public class TPMWM extends AnalysisTool  {
	
	TPMWMFrame       MyTPMWMFrame = null;
	TPMWMVisualFrame MyTPMWMVisualFrame = null;
	ColorSpec        MyColorSpec = null;

	Schematic MySch = null;

	DCLF MyDCLF;

	/** Valor de control pasado al DCLF */   
	public String ctrla      = null;

	/** Número de nodos */   
	int    numnod    = 0;

	/** Número de generadores */   
	int    numgen    = 0;

	/** Número de cargas */   
	int    numlast   = 0;

	/** Número de líneas */   
	int    numlin    = 0;

	/** Número de transformadores */   
	int    numtrafo  = 0;

	/** Número de ramas = líneas + transformadores */   
	int    numbran   = 0;

	// Getting Load Flow Progs ready to read the Power System
	PrintStream myPPrintStream;
	FileOutputStream os;  

	protected Vector BusbarVector = null;
	protected Vector BusbarVectorALL = null;

	/** Almacena Resistencias de las ramas activas */   
	double [] BranchR;

	/** Almacena Reactancias de las ramas activas */   
	double [] BranchX;

	/** Nodos origen de las ramas ACTIVAS */   
	int []    BranchI;

	/** Nodos destino de las ramas ACTIVAS */  
	int []    BranchJ;

	/** Nodos origen de todas las ramas  */   
	int []    AllBranchI;

	/** Nodos destino de todas las ramas */  
	int []    AllBranchJ;

	/** Potencia de generación por nodo activo */   
	double [] node_pg;

	/** Potencia de cargas por nodo activo */   
	double [] node_pl;

	/** Número de nodos de la red (EXISTENTES EN BD)*/   
	int    numallnod    = -1;

	/** Número de generadores de la red (EXISTENTES EN BD)*/   
	int    numallgen    = -1;

	/** Número de cargas de la red (EXISTENTES EN BD)*/   
	int    numalllast   = -1;

	/** Número de líneas de la red (EXISTENTES EN BD)*/   
	int    numalllin    = -1;

	/** Número de transformadores de la red (EXISTENTES EN BD)*/   
	int    numalltrafo  = -1;

	/** Número de ramas de la red (EXISTENTES EN BD)*/   
	int    numallbran   = -1;

	/** Número de nodos de la red activa (EXISTENTES EN BD)*/   
	int    numactnod    = -1;

	/** Número de generadores de la red activa (EXISTENTES EN BD)*/   
	int    numactgen    = -1;

	/** Número de cargas de la red activa (EXISTENTES EN BD)*/   
	int    numactlast   = -1;

	/** Número de líneas de la red activa (EXISTENTES EN BD)*/   
	int    numactlin    = -1;

	/** Número de transformadores de la red activa (EXISTENTES EN BD)*/   
	int    numacttrafo  = -1;

	/** Número de ramas de la red activa (EXISTENTES EN BD)*/   
	int    numactbran   = -1;

	/** Almacena nombre de Todos las ramas existentes en BD */   
	String [] NomBra;

	/** Almacena nombre de Todas las líneas existentes en BD */   
	String [] NomLin;

	/** Almacena nombre de Todos los transformadores existentes en BD */   
	String [] NomTra;


	/** Almacena nombre de Todos los generadores existentes en BD */   
	String [] NomGen;

	/** Almacena nombre de Todos los nodos existentes en BD */   
	String [] NomNod;

	/** Almacena nombre de Todos las cargas existentes en BD */   
	String [] NomLas;

	/** Almacena nombre de Todos las ramas activos */   
	String [] NomActBra;

	/** Almacena nombre de Todos las líneas activos */   
	String [] NomActLin;

	/** Almacena nombre de Todos los transformadores activos */   
	String [] NomActTra;

	/** Almacena nombre de Todos los generadores activos */   
	String [] NomActGen;

	/** Almacena nombre de Todos los nodos activos */   
	String [] NomActNod;

	/** Almacena nombre de Todos las cargas activos */   
	String [] NomActLas;

	/** Almacena el nombre de los Propietarios No Alterados */   
	String [] NomActOwner;

	/** Almacena el nombre de los Propietarios Existentes en BD */   
	String [] NomOwner;

	/** Almacena nombre de Todos los generadores en BD */   
	String []    NameGenDB;

	/** Periodo de despacho */   
	int []    IdDespDB;

	/** Almacena Pgeneracion para cada generación para cada periodo de despacho */   
	double [] PDB;

	/** Almacena nombre de Todas las cargas en BD */   
	String    []NameLDB; 

	/** Curva diaria de cargas para todas las cargas en BD */   
	double [][] PLDB; 

	/** Potencia total de demanda en BD */   
	double [][] TotDemDB; 

	/** Año del hidrologico al cual pertenece cada curva de TotDemDB */   
	int [] HidYearNameLDB;

	/** Dimensión de generadores en BD */   
	int dimDBGen;

	/** Dimensión de cargas en BD */   
	int dimDBLoad;

	/** Dimensión de demanda en BD */   
	int dimDBYear;

	/** Almacena Flujos Existentes en BD */	
	public double [] Flujo;

	/** Inyecciones nodales en p.u. para el DCLF */	
	double [] PDCLF;

	/** Posición en la BD de generadores existentes en BD */	
	int [] GenNode;

	/** Posición en la BD de generadores de la red */	
	int [] AllGenNode;

	/** Posición en la BD de cargas existentes en BD */	
	int [] LasNode;

	/** Año Inicial de simulación */	
	int year1;

	/** Año final de simulación */	
	int year2;

	/** Año inicial de la base de datos*/	
	int ny1;

	/** Año final de la base de datos*/	
	int ny2;

	/** Mes Inicial de simulación */	
	int month1;

	/** Mes final de simualción */	
	int month2;

	/** Mes inicial de la base de datos*/	
	int nm1;

	/** Mes final de la base de datos*/	
	int nm2;

	/** Bloque Inicial de simulación */	
	int block;

	/** Hidrologico Inicial de simulación */	
	int hidro;

	/** Flujo Inicial de simulación */	
	int flow1;

	/** Flujo Final de simulación */	
	int flow2;

	/** Periodo Actual de Trabajo */	
	int actPeriod;

	/** Mes Actual de Trabajo */	
	int actMonth;

	/** Posición en la red del Slack al comienzo de la simulación*/
	int slackNode;
	/** Almacena Prorrateo en % Acumulado*/	
	double [][] ProrrateoAct;
	/** Almacena Prorrateo en % Acumulado de la red ACTIVA */	
	double [][] AProrrateoAct;
	/** Almacena Prorrateo en % */	
	public double [][] Prorrateo;

	/** Almacena Prorrateo en % Acumulado*/	
	double [][] OProrrateoAct;
	/** Almacena Prorrateo en % Acumulado de la red ACTIVA */	
	double [][] AOProrrateoAct;
	/** Almacena Prorrateo en % */	
	public double [][] OProrrateo;
	/** Almacena Frecuencia del prorrateo en % */	
	int [][] Frecuencia;

	/** Almacena Frecuencia del prorrateo en % para todos los propietarios*/	
	int [][] OFrecuencia;

	/** Matriz de Sensibilidades que determina los genfactors (SIN SLACK) */	
	DoubleMatrix GSDF; // genfactors
	/** Matriz de Sensibilidades que determina los genfactors (CON SLACK) */	
	DoubleMatrix GSDFS; // genfactors

	/** Matriz de Sensibilidades que determina los genfactors (SIN SLACK)  (no usada)*/	
	DoubleMatrix GGDF; // Generator Generator FActors

	/** Matriz de reactancias nodales (inversa de la matriz Y reducida) */	        
	DoubleSquareMatrix MatX;
	/** Generación Total Inicial */	
	double TotGen = 0.0;

	/** Generación Demanda Inicial */	
	double TotDem = 0.0;

	// Para calcular prorrateo por propietario
	/** Almacena generación por propietario */	
	double  [][] PGenOwn;
	/** Número de propietarios de la red activa*/   
	int    numactowner  = -1;

	/** Número de propietarios de la red*/   
	int    numallowner  = -1;
	/** Almacena Nombre propietario por generador */	
	String [] LosOwner;
	/** Almacena Nombre propietario por generador de la red activa*/	
	String [] LosActOwner;

	int nitera = 0;

	Vector BusGen;
	Vector [] Dom;
	Vector [] AlimBus;
	String [] AlimBusName;
	Vector Common;
	int[] Rank;
	int[] Ord;

	int[] BusCom;
	int[] RankCom;
	int[] OrdCom;

	Vector Garbage;

	double [] I;
	double [] E;
	double [] G;
	double [][] C;
	double [][] FL;
	double [][][] FLG;

	int block1;
	int hidro1;
	int block2;
	int hidro2;

	// Base de datos TPDB (info cargada)

	int InitialYearDB  = -1;
	int InitialMonthDB = -1;
	int FinalYearDB   = -1;  
	int FinalMonthDB  = -1;    
	int BlockNumberDB = -1;
	int HydroNumberDB = -1;
	int YearNumberDB  = -1;	

	int ndem;

	// Para cálculo de flujo medio mensual y
	// anual y generación análoga
	double [] FlujoMensual;
	double [] FlujoAnual;

	double [] mensual_pg;
	double [] anual_pg;

	int [] FrecFlujo;
	int [] Frec_pg;

	int [] BranCom;
	int[]  ComI;
	int[]  ComJ;

	// Simulación ANO X ANO !! CON PROMEDIOS
	double [][] ProAnual;
	int anos = 0;

	// Para calcular prorrateo por propietario
	double [][] mensualOwner_pg;
	double [][] anualOwner_pg;
	int [][] OFrec_pg;
	double [][] OProAnual;
	String nomSlackOwner = "NADA";
	int slackOwner = -1;

	// Para prorrateo anual

	int [][] FreProAnual;
	int [][] FreOProAnual;


	/** Número de contratos de la red activa*/   
	int    numactcontrato  = -1;

	/** Almacena nombre de Todos los contratos activos */   
	String [] NomActContrato;
	/** Owner of each contract's generator (party1) */
	String [] OwnContrato;

	int [] BGW;	
	int [] BCW;

	// Costo MWkm por rama y aporte de cada contrato por rama

	double [] MWkmRama;
	double [] Largo;

	double [][] MWkmDelta;
	// Secuencia de pagos a pagar a contratos de la red activa
	double [] MWkmContrato;
	double [] CMWkmDB; // Base de datos costos
	String [] NMWkmDB; // Base de datos nombres
	int dimDBCost; // Base de datos Dimension
	// Potencia de cada contrato
	double [] Pc;

	private double sref = 100.0;

	/**
	 * Only opens the settings frame; the calculation runs later through Calculate.
	 */
	public TPMWM(Schematic sch)
	{
		super(sch);
		sref = this.getSref();
		System.out.println("---------- In TPMWM ------------");
		if(MyTPMWMFrame == null) MyTPMWMFrame = new TPMWMFrame(this);
		else MyTPMWMFrame.setVisible(true);	  
		}

	/**
	 * Runs the whole calculation at once with the given selection.
	 */
	public TPMWM(Schematic sch, String CTRLA, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH)
	{
		super(sch);
		sref = this.getSref();
		System.out.println("---------- In TPMWM ------------ 1");
		Calculate(CTRLA, rep, vis, DBrep, SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH);
			}

	/**
	 * Only builds the whole-network lists, without reading the database or solving flows.
	 */
	public TPMWM(Schematic sch, boolean VisDB)
	{
		super(sch);
		sref = this.getSref();
		System.out.println("---------- In TPMWM ------------ 2");
		InitAllNetwork();

	}

	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH)
	{ 
		// inicio is in milliseconds, and elapsed times are printed in minutes through /1000/60.
		double inicio = System.currentTimeMillis();
		ctrla= cctrla;
		String SensiJAVAdat = "./results/TPMWM.dat";
		actPeriod = ActSchematic.getactperiod();
		actMonth = ActSchematic.getactmonth();
		int i;
		try {
			// The report file is created before anything else. If it cannot be opened, the
			// exception skips the whole calculation and goes to the catch.
			os = new FileOutputStream(SensiJAVAdat);
			myPPrintStream = new PrintStream(os);

			System.out.println(" ");
			System.out.println("Making InitAllNetwork");
			InitAllNetwork();
			System.out.println("InitAllNetwork          Done");
			System.out.println(" ");

			System.out.println("Making GetActiveNetwork");
			GetActiveNetwork();
			System.out.println("GetActiveNetwork    Done");
			System.out.println(" ");
			System.out.println(" ");
			System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio)/1000/60, 5, 2) + " [m]");
			System.out.println(" ");

			System.out.println("Making GetDatabase");
			GetDBAndFlowSelection(SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH);
			System.out.println("GetDatabase             Done");
			System.out.println(" ");
			System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio)/1000/60, 5, 2) + " [m]");
			System.out.println(" ");

			// Primero se setea red al mes correspondiente
			// del flujo inicial.
			ActSchematic.setactperiod(year1);
			ActSchematic.setactmonth(month1);
			ActSchematic.Modifiedstate = true;
			ActSchematic.Modified = true;
			ActSchematic.CheckActive();

			int FY = this.ny1;
			int LY = this.ny2;
			int FM = this.nm1;
			int LM = this.nm2;

			if (MyDCLF != null) {
				MyDCLF = null;
			}
			MyDCLF = new DCLF(this.ActSchematic, cctrla);

			// MACRO LOOP para calcular flujos, generación y prorrateo

			System.out.println("INICIO Loop Principal");

			//****************************************
			//*********CALCULOS ANUALES***************
			//****************************************  

			int limmes1,limmes2; // para incluir bloques iniciales de 
			// secuencia y horarios
			int nf=0;
			anos = 0;
			for (int y = year1; y <= year2; y++){
				System.out.println(" ");
				System.out.println("********************************************");
				System.out.println(" IN YEAR "+ y +" CALCULATION");
				System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio)/1000/60, 5, 2) + " [m]");
				System.out.println("********************************************");
				System.out.println(" ");

				// Only the first year starts at month1, and only the last year stops at month2;
				// other years run months 1 to 12. If year1 > year2, no year runs.
				if (y== year1){limmes1 = month1;}else{limmes1 = 1;}
				if (y== year2){limmes2 = month2;}else{limmes2 = 12;}
				//****************************************
				//*********CALCULOS MENSUALES*************
				//****************************************       
				for (int m = limmes1; m <= limmes2; m++){	

					System.out.println(" ");
					System.out.println("-------------------------------");
					System.out.println(" IN MONTH "+ m +" CALCULATION");
					System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio)/1000/60, 5, 2) + " [m]");
					System.out.println("-------------------------------");

					//********************************************
					if (Plan_Obra(y,m)){
						System.out.println(" Month "+m+" ESTA en plan de obra");
						System.out.println(" Fecha Inicio :"+ numformat(year1,8) + "/"+ numformat(month1,8));
						System.out.println(" Fecha Fin    :"+ numformat(year2,8) + "/"+ numformat(month2,8));
						System.out.println(" Fecha Actual :"+ numformat(y,8) + "/"+ numformat(m,8));   
						ActSchematic.setactperiod(y);
						ActSchematic.setactmonth(m);
						ActSchematic.Modifiedstate = true;
						ActSchematic.Modified = true;
						ActSchematic.CheckActive();						

						System.out.println(" ");
						System.out.println("Making GetActiveNetwork");
						GetActiveNetwork();
						System.out.println("GetActiveNetwork    Done");
						System.out.println(" ");

						if (MyDCLF != null) {
							MyDCLF = null;
						}
						MyDCLF = new DCLF(this.ActSchematic, cctrla);
					}else{
						System.out.println(" Month "+m+" NO esta en plan de obra");   
						System.out.println(" Fecha Inicio :"+ numformat(year1,8) + "/"+ numformat(month1,8));
						System.out.println(" Fecha Fin    :"+ numformat(year2,8) + "/"+ numformat(month2,8));
						System.out.println(" Fecha Actual :"+ numformat(y,8) + "/"+ numformat(m,8));   
					}

					// Inicialización Flujos y Prorrateo     
					if(AProrrateoAct != null)AProrrateoAct = null;
					// The allocation accumulators are sized to the current active network each
					// month, after any rebuild above.
					AProrrateoAct = new double [numactbran][numactnod];
					if(AOProrrateoAct != null)AOProrrateoAct = null;
					AOProrrateoAct = new double [numactbran][numactowner];
					for(int i1=0;i1 < numactbran;i1++){
						for(int j=0;j < numactnod;j++){
							AProrrateoAct[i1][j] = 0.0;
						}    
						for(int j=0;j < numactowner;j++){
							AOProrrateoAct[i1][j] = 0.0;
						}    
					}

					int limblock1,limblock2;

					// SIEMPRE INCLUIR BLOQUE INICIAL SECUENCIA Y HORARIOS
					if(y == year1 && m == month1){limblock1 = block1;}else{limblock1 = 1;}
					if(y == year2 && m == month2){limblock2 = block2;}else{limblock2 = BlockNumberDB;}

					// nitera counts the flows solved in this month, and the monthly sums are
					// divided by it. With 4 blocks and 3 hydrologies a full month gives 12.
					// Together with the first year and month, nitera == 0 marks the first flow of
					// the range.
					nitera = 0;
					for (int b = limblock1; b <= limblock2; b++){
						System.out.println(" ");
						System.out.println("  ........................................");
						System.out.println("   IN BLOCK "+ b +" CALCULATION");
						System.out.println("   Time = " + numformat((System.currentTimeMillis() - inicio)/1000/60, 5, 2) + " [m]");
						System.out.print("  ");

						int limhidro1,limhidro2;

						// SIEMPRE INCLUIR hidrologico INICIAL SECUENCIA Y horarios
						if(y == year1 && m == month1 && b == block1){limhidro1 = hidro1;}else{limhidro1 = 1;}						
						if(y == year2 && m == month2 && b == block2){limhidro2 = hidro2;}else{limhidro2 = HydroNumberDB;}	
						for(int h = limhidro1; h <= limhidro2; h++){

							// En el primer flujo se reinicia la red activa
							// y el DCLF al periodo inicial

							if (y == year1 && m == month1 && nitera == 0){
								System.out.println("    This is the first seleted flow!");
								System.out.println("      DCLF variables initialization ... ");
								// pone activa al mes inicial
								ActSchematic.setactperiod(y);
								ActSchematic.setactmonth(m);
								ActSchematic.Modifiedstate = true;
								ActSchematic.Modified = true;
								ActSchematic.CheckActive();						

								System.out.println(" ");
								System.out.println("Making GetActiveNetwork");
								GetActiveNetwork();
								System.out.println("GetActiveNetwork    Done");
								System.out.println(" ");

								if (MyDCLF != null) {
									MyDCLF = null;
								}
								MyDCLF = new DCLF(this.ActSchematic, cctrla);

								// Inicialización Flujos y Prorrateo     
								if(AProrrateoAct != null)AProrrateoAct = null;
								AProrrateoAct = new double [numactbran][numactnod];
								if(AOProrrateoAct != null)AOProrrateoAct = null;
								AOProrrateoAct = new double [numactbran][numactowner];
								for(int i1=0;i1 < numactbran;i1++){
									for(int j=0;j < numactnod;j++){
										AProrrateoAct[i1][j] = 0.0;
									}    
									for(int j=0;j < numactowner;j++){
										AOProrrateoAct[i1][j] = 0.0;
									}    
								}
							}

							System.out.print(".");
							build_Injection(y,m,b,h);
							// Ejecuta todo el DCLF  
							MyDCLF. calcular_DCLF(this.PDCLF, this.Flujo);

							// Genera flujo desde el slack (línea o trafo)
							node_pg[slackNode]   = 0.0;
							// The slack injection is the net flow leaving the slack bus. Branches
							// that start there add their flow, and branches that end there
							// subtract it.
							for(int i1=0;i1<numactbran;i1++){   
								if( BranchI[i1] == slackNode ) node_pg[slackNode] += Flujo[i1];
								if( BranchJ[i1] == slackNode ) node_pg[slackNode] -= Flujo[i1];
							}   		
							// Clipped at zero, so a slack bus that absorbs power records no
							// generation.
							node_pg[slackNode]  = Math.max(0.0,node_pg[slackNode]);
							node_pl[slackNode]  = Math.abs(Math.min(0.0,node_pg[slackNode]));
							// Solo se da propietario si hay generación !!
							if(node_pg[slackNode] >= 0.0){
								PGenOwn[slackOwner][slackNode]  = node_pg[slackNode]*100.0;
							}
							for(int i1=0;i1 < numactbran;i1++){
								FlujoMensual[i1] += Flujo[i1];
							}
							for(int i1=0;i1 < numactnod;i1++){
								mensual_pg[i1] += node_pg[i1];
							}
							// Para calcular propietarios
							for(int i1=0;i1 < numactowner;i1++){
								for(int j=0;j < numactnod;j++){
									mensualOwner_pg[i1][j] += PGenOwn[i1][j];
								}
							}
							nitera++;
						}// Horarios
					}//Secuencias   


					// Promediando elementos del arreglo
					// acumulado
					for(int i1=0;i1 < numactbran;i1++){
						// nitera no debiera ser 0
						FlujoMensual[i1] = FlujoMensual[i1]/nitera;
					}
					for(int i1=0;i1 < numactnod;i1++){
						mensual_pg[i1] = mensual_pg[i1]/nitera;
					}
					// Propietarios
					for(int i1=0;i1 < numactowner;i1++){
						for(int j=0;j < numactnod;j++){
							mensualOwner_pg[i1][j] = mensualOwner_pg[i1][j]/nitera;
						}
					}

					// Monthly MW-km shares: each contract takes the part |GSDFS(generator bus) -
					// GSDFS(load bus)|*Pc of a branch's use (the branch's length and cost per MW-km
					// are common to all contracts), credited to its generator's busbar and owner.
					for(int i1=0;i1 < numactbran;i1++){
						double tot = 0.0;
						double [] use = new double[numactcontrato];
						for(int k=0;k < numactcontrato;k++){
							use[k] = Math.abs((GSDFS.getElement(i1,BGW[k]) - GSDFS.getElement(i1,BCW[k]))*Pc[k]);
							tot += use[k];
						}
						int ia = -1;
						for(int i2=0;i2 < numallbran;i2++) if(NomBra[i2].equals(NomActBra[i1])) ia = i2;
						if(tot < 1.0E-9 || ia < 0) continue;
						for(int j=0;j < numallnod;j++) FreProAnual[ia][j]++;
						for(int j=0;j < numallowner;j++) FreOProAnual[ia][j]++;
						for(int k=0;k < numactcontrato;k++){
							for(int j=0;j < numallnod;j++) if(NomNod[j].equals(NomActNod[BGW[k]])) ProAnual[ia][j] += use[k]/tot;
							for(int j=0;j < numallowner;j++) if(NomOwner[j].equals(OwnContrato[k])) OProAnual[ia][j] += use[k]/tot;
						}
					}

					// Actualización Mensual
					boolean kiebra = false;
					int ii=0;
					int i1=0;			   
					System.out.println("");
					System.out.println("   - Actualizaci\u00f3n Mensual de flujos promedio");
					for(ii=0;ii < numactbran;ii++){   
						// The search starts at ii because the active branches are a subsequence of
						// all branches in the same Components order, so the match is never at a
						// smaller index. FrecFlujo counts the months each branch was active, for
						// the annual average.
						for(i1=ii;i1<numallbran;i1++){   
							if(NomActBra[ii].equals(NomBra[i1])){
								FlujoAnual[i1] += FlujoMensual[ii];
								// frecuencia consecutiva
								FrecFlujo[i1]++;
								kiebra = true;
								break;
							}
							kiebra = false; //default
							if(kiebra)break;
						}
					} 
					kiebra = false;
					for(ii=0;ii < numactnod;ii++){
						// Same subsequence rule as for branches, applied to active and all nodes.
						for(i1=ii;i1<numallnod;i1++){
							if(NomActNod[ii].equals(NomNod[i1])){
								anual_pg[i1] += mensual_pg[ii];
								// frecuencia consecutiva
								Frec_pg[i1]++;
								kiebra = true;
								break;
							}
							kiebra = false; //default
							if(kiebra)break;
						}
					} 

					// Para calcular propietarios
					kiebra = false;
					for(ii=0;ii < numactnod;ii++){
						for(int jj=0;jj < numactowner;jj++){
							for(i1=0;i1<numallnod;i1++){
								for(int j=0;j<numallowner;j++){
									if(NomActNod[ii].equals(NomNod[i1]) && NomActOwner[jj].equals(NomOwner[j])){
										anualOwner_pg[j][i1] += mensualOwner_pg[jj][ii];
										// frecuencia consecutiva
										OFrec_pg[j][i1]++;
									}
								}
							}
						}
					}
					System.out.println("   - Flujos promedio actualizados ");						    	

					// fin actualización Mensual

					// Inicialización arreglos acumuladores mensuales
					// De esta manera en la próxima iteración
					// tienen el valor correcto

					for(i1=0;i1 < numactnod;i1++){
						mensual_pg[i1] = 0.0;
						for(int j=0;j < numactowner;j++){
							mensualOwner_pg[j][i1] = 0.0;
						}
					}

					for(int j=0;j < numactbran;j++){
						FlujoMensual[j] = 0.0;
					}

				}//Meses

				int i1;

				// Actualización Anual
				for(i1=0;i1 < numallbran;i1++){
					if(FrecFlujo[i1] > 0){
						FlujoAnual[i1] = FlujoAnual[i1]/FrecFlujo[i1];
					}
				}
				for(i1=0;i1 < numallnod;i1++){
					if(Frec_pg[i1] > 0){
						anual_pg[i1] = anual_pg[i1]/Frec_pg[i1];
					}
				}
				// Propietarios
				for(i1=0;i1 < numallnod;i1++){
					for(int j=0;j < numallowner;j++){
						if(OFrec_pg[j][i1] > 0){
							anualOwner_pg[j][i1] = anualOwner_pg[j][i1]/OFrec_pg[j][i1]/100.0;
						}
					}
				}

				anos++;

				// Inicialización arreglos acumuladores anuales
				// De esta manera en la próxima iteración
				// tienen el valor correcto

				for(i1=0;i1 < numallnod;i1++){
					anual_pg[i1] = 0.0;
					Frec_pg[i1] = 0;
					for(int j=0;j < numallowner;j++){
						anualOwner_pg[j][i1] = 0.0;
						OFrec_pg[j][i1] = 0;
					}
				}

				for(int j=0;j < numallbran;j++){
					FlujoAnual[j] = 0.0;
					FrecFlujo[j] = 0;
				}

			}//Años
			System.out.println(" ");
			System.out.println("FIN Loop Principal");
			System.out.println(" ");

			// build_MWkm uses Flujo, node_pg and GSDFS from the last flow solved, not the monthly
			// or annual averages.
			System.out.println("Building MWkm");
			this.build_MWkm();
			System.out.println("Building MWkm Done");
			System.out.println(" ");

			// Prorrateo is the average of ProAnual over the count in FreProAnual, as a percentage.
			// Cells with a zero count stay 0, and the save below skips them.
			for(i=0;i < numallbran;i++){
				for(int j=0;j < numallnod;j++){
					if(FreProAnual[i][j] > 0){
						Prorrateo[i][j] = 100.00*ProAnual[i][j]/FreProAnual[i][j];
					}
				}
			}

			// Propietarios

			for(i=0;i < numallbran;i++){
				for(int j=0;j < numallowner;j++){
					if(FreOProAnual[i][j] > 0){
						OProrrateo[i][j] = 100.00*OProAnual[i][j]/FreOProAnual[i][j];
					}
				}
			}

			// CREATE FILE REPORT
			if (rep)
			{
				System.out.println("Making Report File");
				System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio)/1000/60, 5, 2) + " [m]");
				myPPrintStream.println(" ");
				myPPrintStream.println("**************************************");
				myPPrintStream.println(" Estadísticas");
				myPPrintStream.println("**************************************");
				myPPrintStream.println("Total Barras         : " + numallnod);
				myPPrintStream.println("Total Ramas          : " + numallbran);
				myPPrintStream.println("Total Generadores    : " + numallgen);
				myPPrintStream.println("Total Cargas         : " + numalllast);
				myPPrintStream.println("Total Líneas         : " + numalllin);
				myPPrintStream.println("Total Transformadores: " + numalltrafo);
				// System.currentTimeMillis() devuelve milliseconds con respecto Jan 1, 1970.
				myPPrintStream.println("Total Execution Time : "+numformat((System.currentTimeMillis()-inicio)/1000/60, 5, 2) + " [m]");
				myPPrintStream.println("**************************************");
				myPPrintStream.println(" ");
				myPPrintStream.println(" ");

				myPPrintStream.println(" ************************");
				myPPrintStream.println(" Información de contratos");
				myPPrintStream.println(" ************************");
				myPPrintStream.println(" Contrato    -    Nodo Oferta    -    Nodo Demanda");
				myPPrintStream.println(" ");
				for(i=0;i<numactcontrato;i++){
					myPPrintStream.println(strformat(NomActContrato[i],8)+"    -    "+
							strformat(NomActNod[BGW[i]],8)+"    -    "+strformat(NomActNod[BCW[i]],8));
				}
				myPPrintStream.println(" ");

				myPPrintStream.println(" **********");
				myPPrintStream.println(" Los Flujos");
				myPPrintStream.println(" **********");
				myPPrintStream.println(" Nombre rama    -    Flujo");
				myPPrintStream.println(" ");
				for(i=0;i < numactbran;i++){
					myPPrintStream.println(NomActBra[i]+"    -    "+this.Flujo[i]);
				}
				myPPrintStream.println(" ");
				System.out.println("Report File Done");
				System.out.println(" ");
			}//rep
			// The report stream is closed here, before notepad opens the file below.
			this.closefile(); 

		}// trycatch 
		catch (Exception e) 
		{
			e.printStackTrace();
			this.closefile(); 
			DBrep = false;
		}

		///////////////////////////////////////////

		// Almaceno Prorrateo en base de datos TPResDB
		// ordenado por barra-rama Y empresa-rama

		if (DBrep){
			try{	  
				System.out.println("-Saving TPResDB ... ");
				System.out.println(" Time = " + numformat((System.currentTimeMillis() - inicio)/1000/60, 5, 2) + " [m]");

				Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB",true);
				Statement s = conTPResDB.createStatement();

				// Both result tables are emptied before inserting, and the changes are committed
				// only after both insert loops finish. Only non-zero cells are written.
				s.executeUpdate("DELETE * FROM MWM_Barra");
				s.executeUpdate("DELETE * FROM MWM_Empresa");

				PreparedStatement insBarra = conTPResDB.prepareStatement(
						"INSERT INTO MWM_Barra (rama,barra,prorrata) VALUES (?,?,?)");
				for(i=0;i < numallbran;i++){
					for(int j=0;j < numallnod;j++){
						if (Prorrateo[i][j] != 0){                   
							insBarra.setString(1, NomBra[i]);
							insBarra.setString(2, NomNod[j]);
							insBarra.setDouble(3, Prorrateo[i][j]);
							insBarra.executeUpdate();
						}   
					}
				}
				insBarra.close();

				// Propietarios 
				PreparedStatement insEmpresa = conTPResDB.prepareStatement(
						"INSERT INTO MWM_Empresa (rama,empresa,prorrata) VALUES (?,?,?)");
				for(i=0;i < numallbran;i++){
					for(int j=0;j < numallowner;j++){
						if (OProrrateo[i][j] != 0){                   
							insEmpresa.setString(1, NomBra[i]);
							insEmpresa.setString(2, NomOwner[j]);
							insEmpresa.setDouble(3, OProrrateo[i][j]);
							insEmpresa.executeUpdate();
						}   
					}
				}
				insEmpresa.close();

				System.out.println("");
				System.out.println("-TPResDB Saved ");

				s.close();
				conTPResDB.commit();
				conTPResDB.close();
			}
			catch(Exception e){
				System.out.println("Error al Guardar Base de Datos "+e);
				e.printStackTrace(); 
			}

		}// end if (DBrep)

		///////////////////////////////////////////
		System.out.println("TOTAL EXECUTION TIME = " + numformat((System.currentTimeMillis() - inicio)/1000/60, 5, 2) + " [m]");

		if (rep)
		{
			Runtime r = Runtime.getRuntime();
			try {
				// The report opens with notepad, so this step needs notepad on the path. A failure
				// is printed and ignored.
				r.exec( "notepad ./results/TPMWM.dat" );} catch (Exception e) {
					System.out.println(e+": error al abrir notepad");
					e.printStackTrace();
				}
		}

		// Frame con resultados si el usuario lo pide
		if(vis)
		{
			if(MyTPMWMVisualFrame == null) MyTPMWMVisualFrame = new TPMWMVisualFrame(this, ctrla, false);
			else MyTPMWMVisualFrame.setVisible(true);

			// Elegir colores a visualizar
			if(MyColorSpec == null) MyColorSpec = new ColorSpec("TPMWM Color Definition");
			else MyColorSpec.setVisible(true);
		}

		// The visual frame reads this object's arrays, so they are released only when no frame is
		// shown.
		if(!vis)finalize();

	}// calculate

	/**
	 * Counts and names every valid, in-service component, active or not, and allocates the
	 * whole-network result arrays. The annual and allocation accumulators are cleared only here.
	 */
	public void InitAllNetwork () { 
		int ix         = 0;
		numallnod    = 0;
		numalllin    = 0 ;
		numalltrafo  = 0 ;
		numallbran   = 0;
		numallgen    = 0 ;
		numalllast   = 0;
		numallowner  = 0;
		Vector AllComponents = new Vector();
		// The order of BusbarVectorALL fixes the indices that numbusALL returns. NomNod is filled
		// in the same order, so NomNod[k] names bus k.
		if(BusbarVectorALL != null)BusbarVectorALL = null;
		BusbarVectorALL = new Vector();

		// 1-2 : Out Of Service Eliminated

		for (ix=0;ix<ActSchematic.Components.size();ix++){
			comp TempComponent = (comp)(ActSchematic.Components.elementAt(ix));
			if ((TempComponent.getvalid()) && 
					(TempComponent.getinservice())){
				if (TempComponent instanceof Busbar){
					TempComponent.InformAllComponents();
					BusbarVectorALL.addElement((Busbar)(TempComponent));
					Busbar TempBusbar = (Busbar)(TempComponent);
					numallnod++;    
				}
				// Rama puede ser línea o transformador
				if(TempComponent instanceof ndb_branch){
					// Si es line fijar partner
					if(TempComponent instanceof Line){
						Line TempLine = (Line)TempComponent;
						TempLine.InformPartner(TempLine.ConnComps1,TempLine.getx1(),TempLine.gety1(),1);
						TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);					
						numalllin++;   
					}
					// Si es transfo
					if(TempComponent instanceof Trafo){
						TempComponent.InformAllComponents();
						numalltrafo++; 
					}    
					numallbran++;
				}
				if(TempComponent instanceof Generator){
					TempComponent.InformAllComponents();
					numallgen++; 
				}
				if(TempComponent instanceof Load){
					TempComponent.InformAllComponents();
					numalllast++;
				}

			}   
		}

		NomBra = new String[numallbran];
		NomLin = new String[numalllin];
		NomTra = new String[numalltrafo];
		NomGen = new String[numallgen];
		NomLas = new String[numalllast];
		NomNod = new String[numallnod];
		LosOwner = new String[numallgen];

		FlujoAnual = new double[numallbran];
		FrecFlujo = new int[numallbran];
		anual_pg = new double[numallnod];
		Frec_pg = new int[numallnod];

		AllBranchI = new int[numallbran];   
		AllBranchJ = new int[numallbran];   
		AllGenNode = new int[numallgen];   

		BranCom = new int[numallbran];	
		ComI = new int[numallbran];	
		ComJ = new int[numallbran];	
		ProAnual = new double[numallbran][numallnod];
		FreProAnual = new int[numallbran][numallnod]; 
		int countBra = 0;
		int countLin = 0;
		int countTra = 0;
		int countGen = 0;
		int countLas = 0;
		int countNod = 0;

		// The second pass uses the same filter as the counting pass, so every counter stays within
		// the arrays sized above.
		for (int ix2=0; ix2 < ActSchematic.Components.size(); ix2++){
			comp TempComponent = (comp)(ActSchematic.Components.elementAt(ix2));
			if ((TempComponent.getvalid()) && 
					(TempComponent.getinservice())){

				if (TempComponent instanceof Busbar){
					Busbar TempBusbar = (Busbar)(TempComponent);
					NomNod[countNod] = TempBusbar.getName();
					countNod++;				
				}

				if(TempComponent instanceof ndb_branch){
					if(TempComponent instanceof Line){
						Line TempLine = (Line)TempComponent;
						NomLin[countLin] = TempLine.getName();
						NomBra[countBra] = TempLine.getName();
						AllBranchI[countBra] = numbusALL(TempLine.getcon1());
						AllBranchJ[countBra] = numbusALL(TempLine.getcon2());
						countLin++;
					} 
					if(TempComponent instanceof Trafo){
						Trafo TempTrafo = (Trafo)TempComponent;
						NomTra[countTra] = TempTrafo.getName();
						NomBra[countBra] = TempTrafo.getName();
						AllBranchI[countBra] = numbusALL(TempTrafo.getcon1());
						AllBranchJ[countBra] = numbusALL(TempTrafo.getcon2());
						countTra++;
					}  
					countBra++;
				} 
				if(TempComponent instanceof Generator){
					Generator TempGenerator = (Generator)(TempComponent);
					NomGen[countGen] = TempGenerator.getName();
					LosOwner[countGen] = TempGenerator.getinv_owner();
					AllGenNode[countGen] = numbusALL(TempGenerator.getcon2());
					countGen++;				
				}
				if (TempComponent instanceof Load){
					Load TempLoad = (Load)(TempComponent);
					NomLas[countLas] = TempLoad.getName();
					countLas++;
				}
			}
		}
		// Determino # propietarios ALL !!!	
		int aux =0;
		// Same owner counting as in GetActiveNetwork: each distinct owner is counted at its last
		// occurrence, and the naming loop below must match it.
		if(numallgen >= 2){
			for(int i=0;i<numallgen;i++){
				aux = 0;
				for(int j=i+1;j<numallgen;j++){
					if(LosOwner[i].equals(LosOwner[j]))aux++;
				}
				if(aux == 0){
					numallowner++;
					}
				
			}
		}else{
			numallowner = numallgen;
		}
		OProrrateo = new double[numallbran][numallowner];
		OFrecuencia = new int[numallbran][numallowner];

		Prorrateo = new double[numallbran][numallnod];
		Frecuencia = new int[numallbran][numallnod];
		NomOwner = new String[numallowner];

		anualOwner_pg = new double[numallowner][numallnod];
		OFrec_pg = new int[numallowner][numallnod];
		OProAnual = new double[numallbran][numallowner];
		FreOProAnual = new int[numallbran][numallowner]; 

		// Determino nombres de propietarios !!!	

		aux =0;
		int cmul = 0;
		if(numallgen >= 2){
			for(int i=0;i<numallgen;i++){
				aux = 0;
				for(int j=i+1;j<numallgen;j++){
					if(LosOwner[i].equals(LosOwner[j]))aux++;
				}
				if(aux == 0){
					NomOwner[cmul] = LosOwner[i];
					cmul++;
				}

			}
		}else{
			NomOwner[0] = LosOwner[0];
		}
		
		// Inicializaciones varias realizar SOLO AQUI !!!
		for(int i=0;i<numallbran;i++){
			FlujoAnual[i] = 0.0;
			FrecFlujo[i] = 0;

			for(int jj=0;jj<numallowner;jj++){
				OProAnual[i][jj] = 0.0;
				OProrrateo[i][jj] = 0.0;
				OFrecuencia[i][jj] = 0; 
				FreOProAnual[i][jj] = 0;
			}

			for(int j=0;j<numallnod;j++){
				FreProAnual[i][j] = 0;   
				ProAnual[i][j] = 0.0;
				Prorrateo[i][j] = 0.0;
				Frecuencia[i][j] = 0; 
			}
		}
	}

	/**
	 * Construye las inyecciones nodales del DCLF para el
	 * año, mes, bloque e hidrología dados.
	 */	

	public void build_Injection(int ano, int mes, int bloque, int hidro){
		int i=0;
		int ix = 0;
		// Identificador del despacho actual en la BD
		int IdDespActual = (((ano - InitialYearDB)*12+(mes - InitialMonthDB))*BlockNumberDB*HydroNumberDB+
				(bloque-1)*HydroNumberDB+hidro);
		PDCLF = new double[numactnod];
		double aumento = Math.pow(1.30,1.0*(ano-1));
		// Reinicia inyecciones y generación por propietario
		for(i=0;i<numactnod;i++){
			PDCLF[i] = 0.0;
			node_pg[i] = 0.0;
			node_pl[i] = 0.0;
			for(int k=0;k<numactowner;k++){
				PGenOwn[k][i] = 0.0;
			}
		}
		// Generación Total !!
		TotGen = 0.0;
		// Demanda Total !!
		TotDem = 0.0;

		int DBGenIndex = 0;
		int DBLoadIndex = 0;
		int NroDdaActual = -1;
		for (ix = 0; ix < ActSchematic.Components.size(); ix++){
			comp TempComponent = (comp)(ActSchematic.Components.elementAt(ix));
			if ((TempComponent.getactive()) && 
					(TempComponent.getvalid()) && 
					(TempComponent.getinservice())){
				if (TempComponent instanceof Generator){
					Generator TempGenerator = (Generator)(TempComponent);
					for(i=0;i<dimDBGen;i++){
						if (NameGenDB[i].equals(TempGenerator.getName())){
							if (IdDespDB[i] == IdDespActual){
								// suma la generación del despacho actual en la barra del generador
								PDCLF[GenNode[DBGenIndex]] = PDCLF[GenNode[DBGenIndex]] + PDB[i]/sref;
								// node_pg is in per unit like PDCLF, while TotGen and PGenOwn keep
								// the database values.
								node_pg[GenNode[DBGenIndex]] = node_pg[GenNode[DBGenIndex]] + PDB[i]/sref;
								TotGen = TotGen + PDB[i];

								// Para prorrateo por propietario
								for(int k=0;k<numactowner;k++){
									if(NomActOwner[k].equals(TempGenerator.getinv_owner())){
										PGenOwn[k][GenNode[DBGenIndex]] += PDB[i];
										break;
									}
								}

								break;
							}
						}
					}
					// DBGenIndex points at this generator's entry in GenNode only because
					// GetActiveNetwork filled GenNode while walking Components in the same order
					// with the same active, valid and in-service filter. Only the first database
					// row with the matching name and IdDesp is added.
					DBGenIndex++;
					//  continue se salta lo de abajo
					continue; // busca siguiente generador
				}
				if(TempComponent instanceof Load){
					Load TempLoad = (Load)(TempComponent);
					// The load curve has one column per month and block, and the hydrology does
					// not change it. With 4 blocks, month 3 block 2 gives 4*2+2 = 10, which is
					// read from index 9 (field d10).
					NroDdaActual = BlockNumberDB*(mes-1)+bloque; 
					for(i=0;i<dimDBLoad;i++){
						if (NameLDB[i].equals(TempLoad.getName())){
							// flujo demandado en el bloque
							PDCLF[LasNode[DBLoadIndex]] = PDCLF[LasNode[DBLoadIndex]] -
							PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1]/sref;	
							// Row ano-InitialYearDB assumes loadPower holds one row per year,
							// sorted, starting at InitialYearDB. PDCLF and node_pl are in per
							// unit, while TotDem keeps database units.
							TotDem = TotDem+PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
							node_pl[LasNode[DBLoadIndex]] = node_pl[LasNode[DBLoadIndex]] +
							PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1]/sref;	
							break;
						}
					}
					// Same pairing rule as for generators: LasNode was filled in the same
					// Components order with the same filter.
					DBLoadIndex++;
				}
			}
		}
	}
	public void GetDBAndFlowSelection (String SDYa, String SDMa, String SDBa, String SDHa,String EDYa, String EDMa,String EDBa, String EDHa) 
	{ 
		int i=0;
		int j=0;
		try
		{   
			System.out.println("Loading TPDB Information ...");
			// Abre base de datos TPDB
			Connection conTPDB = de.braretro.DeepEdit.OpenODBC_JDBCConnection("TPDB",true);
			Statement s = conTPDB.createStatement();

			// Si la BD ya fue cargada se usan los valores existentes

			if((this.NameGenDB != null) && (this.IdDespDB != null) && (this.PDB != null) &&
					(this.NameLDB != null) && (this.PLDB != null)){
				System.out.println("TPDB already loaded, original parameters will be used");
				return; 	
			}else{

				ResultSet r4 = s.executeQuery("SELECT *\tFROM SimInfo");					
				// Only the first row of SimInfo is read.
				r4.next();
				this.InitialYearDB = r4.getInt("InitialYear");
				this.InitialMonthDB = r4.getInt("InitialMonth"); 
				this.YearNumberDB = r4.getInt("YearNumber");  
				this.BlockNumberDB = r4.getInt("BlockNumber");
				this.HydroNumberDB = r4.getInt("HydroNumber");
				this.FinalYearDB = InitialYearDB + YearNumberDB;
				// The database ends in the month before its start month. InitialMonthDB 4 gives
				// FinalMonthDB 3, and month 1 gives 12.
				if (InitialMonthDB == 1){
					FinalMonthDB = 12;
				}else{
					FinalMonthDB = InitialMonthDB - 1;
				}	
				String [] mes = new String[12];
				mes[0] = "Enero";
				mes[1] = "Febrero";
				mes[2] = "Marzo";
				mes[3] = "Abril";
				mes[4] = "Mayo";
				mes[5] = "Junio";
				mes[6] = "Julio";
				mes[7] = "Agosto";
				mes[8] = "Septiembre";
				mes[9] = "Octubre";
				mes[10] = "Noviembre";
				mes[11] = "Diciembre";

				year1    = Integer.parseInt(SDYa);
				year2    = Integer.parseInt(EDYa);
				// Month names are matched in Spanish. A name that is not found leaves month1 or
				// month2 unchanged.
				for(i=0;i<12;i++){
					if(mes[i].equals(SDMa))month1 = i+1;
					if(mes[i].equals(EDMa))month2 = i+1;
				}
				block1 = Integer.parseInt(SDBa);      
				hidro1 = Integer.parseInt(SDHa);     				
				block2 = Integer.parseInt(EDBa);      
				hidro2 = Integer.parseInt(EDHa);   

				flow1    = (((year1 - InitialYearDB)*12+(month1 - InitialMonthDB))*BlockNumberDB*HydroNumberDB+
						(block1-1)*HydroNumberDB+hidro1);
				flow2  = (((year2 - InitialYearDB)*12+(month2 - InitialMonthDB))*BlockNumberDB*HydroNumberDB+
						(block2-1)*HydroNumberDB+hidro2);   
				// The year, month, block and hydrology fields are swapped with flow1 and flow2,
				// since Calculate loops over those fields.
				if (flow2 < flow1){
					System.out.println(" Cuidado: Las fechas están en orden inverso!");
					int mulanga = flow2;
					flow2 = flow1;
					flow1 = mulanga;
					mulanga = year2; year2 = year1; year1 = mulanga;
					mulanga = month2; month2 = month1; month1 = mulanga;
					mulanga = block2; block2 = block1; block1 = mulanga;
					mulanga = hidro2; hidro2 = hidro1; hidro1 = mulanga;
					System.out.println(" ........ Problema resuelto automáticamente (inverse selection)");
				}

				int tflo = YearNumberDB*12*BlockNumberDB*HydroNumberDB;
				System.out.println(" ");
				System.out.println("Flow Selection Details");
				System.out.println("----------------------");				 
				System.out.println("Total DB flows  :    " + tflo);
				System.out.println("Total DB years  :    " + YearNumberDB);
				System.out.println("Total DB Blocks :    " + BlockNumberDB);
				System.out.println("Total DB Hidros :    " + HydroNumberDB);
				System.out.println("Flujo           :    YEAR/   MONTH/   BLOCK/   HYDRO/    FLOW");
				System.out.println("Inicio          :"+numformat(year1,8)+"/"+numformat(month1,8)+"/"+numformat(block1,8)+"/"+numformat(hidro1,8)+"/"+numformat(flow1,8));
				System.out.println("Final           :"+numformat(year2,8)+"/"+numformat(month2,8)+"/"+numformat(block2,8)+"/"+numformat(hidro2,8)+"/"+numformat(flow2,8));
				System.out.println(" ");

				// Carga datos Base de datos TPDB
				////////////////=================================
				////////////////=====================GENERADORES
				////////////////=================================
				ndem = BlockNumberDB*12;

				// Each table is read twice: a first query counts rows to size the arrays, and a
				// second identical query fills them, so both queries must keep the same filter and
				// order. Only dispatch rows inside flow1..flow2 are loaded, so build_Injection
				// finds nothing outside that range.
				ResultSet r1 = s.executeQuery("SELECT IdDesp\tFROM generator  " + 
						" WHERE IdDesp>="+flow1+" AND IdDesp<="+flow2);
				i = 0;                                                             
				while(r1.next()) {                                      
					i=i+1;                                                   
				}  
				dimDBGen = i;
				NameGenDB = new String [dimDBGen];
				IdDespDB = new int [dimDBGen];
				PDB = new double [dimDBGen];	    
				for(i=0;i<dimDBGen;i++){
					// These placeholder values are overwritten by the fill pass below.
					NameGenDB[i]  = "nada";
					IdDespDB[i]   = 12345;
					PDB[i]        = 123456.0;
				}  
				r1 = s.executeQuery("SELECT *\tFROM generator  " + 
						" WHERE IdDesp>="+flow1+" AND IdDesp<="+flow2);
				i = 0;                                                             
				while(r1.next()) {                                      
					NameGenDB[i] = r1.getString("name");
					IdDespDB[i]     = r1.getInt("IdDesp");
					PDB[i]     = r1.getDouble("p"); 
					i++;
				}                                                 
				//////////////////====================================
				//////////////////===========CARGAS
				//////////////////====================================
				ResultSet r2 = s.executeQuery("SELECT name\tFROM load   ORDER BY name");
				i = 0;                                                             
				while(r2.next()) {                                      
					i=i+1;                                                   
				}  

				dimDBLoad = i;
				NameLDB = new String [dimDBLoad];   
				// Dimensionar arreglos de cargas
				PLDB = new double [dimDBLoad][ndem]; 
				for(i=0;i<dimDBLoad;i++){
					NameLDB[i] = "nada";   
					for(j=1;j<=ndem;j++){ 	 
						PLDB[i][j-1] = 123456.0;
					}
				}

				r2 = s.executeQuery("SELECT *\tFROM load   ORDER BY name");
				i = 0;                                                             
				while(r2.next()) { 
					NameLDB[i] = r2.getString("name");   
					for(j=1;j<=ndem;j++){
						PLDB[i][j-1] = r2.getDouble("d"+j);	
					}
					i++;	  
				}                                                 

				//////////////////====================================
				//////////////////===========DEMANDA TOTAL
				//////////////////====================================

				ResultSet r3 = s.executeQuery("SELECT Year\tFROM loadPower   ORDER BY Year");
				i = 0;                                                             
				while(r3.next()) {                                      
					i=i+1;                                                   
				} 
				dimDBYear = i;
				TotDemDB = new double [dimDBYear][ndem];
				HidYearNameLDB = new int [dimDBYear];
				for(i=0;i<dimDBYear;i++){	
					HidYearNameLDB[i] = 1;   
					for(j=1;j<=ndem;j++){ 
						TotDemDB[i][j-1] = 123456.0; 
					}
				}

				r3 = s.executeQuery("SELECT *\tFROM loadPower   ORDER BY Year");

				i = 0;                                                             
				while(r3.next()) { 
					HidYearNameLDB[i] = r3.getInt("Year");   
					for(j=1;j<=ndem;j++){
						TotDemDB[i][j-1] = r3.getDouble("d"+j);
					}
					i++;
				}

				// Carga Costos Base de Datos
				////////////////==================================
				////////////////================COSTOS BASE DATOS
				////////////////==================================

				ResultSet r5 = s.executeQuery("SELECT cost\tFROM costMWkm");						
				i = 0;
				while(r5.next()) { 
					i=i+1;                                                   
				}  
				dimDBCost = i;
				CMWkmDB = new double [dimDBCost];
				NMWkmDB = new String [dimDBCost];

				r5 = s.executeQuery("SELECT *\tFROM costMWkm");						
				i = 0;
				while(r5.next()) { 
					NMWkmDB[i] = r5.getString("name"); 
					CMWkmDB[i] = r5.getDouble("cost"); 
					i++;                                                   
				}  
				// Cerrar Base de Datos
				s.close();
				// The database was only read, so the transaction is rolled back before closing.
				conTPDB.rollback();
				conTPDB.close();	    
			}
		} // Final del TRY
		catch(Exception e){
			System.out.println("Error: al leer Base de Datos "+e);
			e.printStackTrace();
		}     
	}//Fin Bases de datos 

	/**
	 * Indica si en el año y mes dados alguna rama entra en servicio
	 * o salió de servicio el mes anterior.
	 */
	public boolean Plan_Obra(int nano, int nmes){ 
		int count = 0;
		// Recorriendo todas las ramas
		int y1=1900;
		int m1=1;
		int y2=2020;
		int m2=12;

		int rmes,rano;

		// Only valid, in-service branches are checked, regardless of whether they are active, and
		// the first match returns true.
		for (int ix1=0; ix1 < ActSchematic.Components.size(); ix1++){
			comp TempComponent = (comp)(ActSchematic.Components.elementAt(ix1));
			if ((TempComponent.getvalid()) && (TempComponent.getinservice())){
				if (TempComponent instanceof ndb_branch){	
					ndb_comp TempNdb_comp = (ndb_comp)TempComponent;
					y1  = TempNdb_comp.getentry_period();
					m1  = TempNdb_comp.getentry_month();
					// Rama que entra en servicio en este mes
					if (y1==nano && m1==nmes){
						return true;    				
					}else{ 
						y2  = TempNdb_comp.getexit_period();
						m2  = TempNdb_comp.getexit_month();	
						// El elemento existe hasta el año y mes de salida,
						// por eso se compara con el mes anterior
						rmes = nmes;
						rano = nano;
						// Month 1 wraps to December of the year before, so 2010/01 is compared
						// with an exit of 2009/12.
						if(rmes == 1){
							rmes = 12;
							rano--;
						}else if((rmes >= 2) && (rmes <= 12)){
							rmes--;
						}
						if (y2==rano && m2==rmes){
							return true;    				
						} 
						count++;
					}				   
				}	   
			}   
		}
		return false;
	} 

	/**
	 * Construye la red activa, la matriz X nodal y los factores GSDF/GSDFS.
	 * El slack es el generador con lf_type 3.
	 */
	public void GetActiveNetwork (){
		int slack      = -100;
		int ix         = 0;
		int i=0;
		int j=0;
		int countB = 0;
		int count = 0;
		int count1 = 0;
		int countlas = 0;
		int countslack = 0;
		// The order of BusbarVector fixes the bus numbers that numbus returns. NomActNod is filled
		// in the same order, so NomActNod[k] names bus k.
		if(BusbarVector != null)BusbarVector = null;
		BusbarVector = new Vector();

		double ueb=0.0;
		double res=0.0;
		double z=0.0;
		double reac = 0.0;
		double yy = 0.0;
		double y1 = 0.0;
		double y2 = 0.0;
		numactnod    = 0;
		numactlin    = 0 ;
		numacttrafo  = 0 ;
		numactbran   = 0;
		numactgen    = 0 ;
		numactlast   = 0;
		numactowner  = 0; 
		numactcontrato  = 0 ;

		// 1-2 : Out Of Service Eliminated

		for (ix=0;ix<ActSchematic.Components.size();ix++){
			comp TempComponent = (comp)(ActSchematic.Components.elementAt(ix));
			// Contracts are counted before the active check, whatever their active, valid or
			// in-service state. The contract loop below uses the same test, so the counts match.
			if(TempComponent instanceof mdb_wheel){
				TempComponent.InformAllComponents();
				numactcontrato++;   							
			}else if ((TempComponent.getactive()) && 
					(TempComponent.getvalid()) && 
					(TempComponent.getinservice())){
				if (TempComponent instanceof Busbar){
					Busbar TempBusbar = (Busbar)(TempComponent);
					BusbarVector.addElement((Busbar)(TempComponent));		    		    
					numactnod++;    
				}else	if (TempComponent instanceof ndb_branch){
					if(TempComponent instanceof Line){
						Line TempLine = (Line)TempComponent;
						numactlin++;    				    		    
					} 
					if(TempComponent instanceof Trafo){
						TempComponent.InformAllComponents();
						numacttrafo++; 
					}   
					numactbran++; 
				}else if(TempComponent instanceof Generator){
					numactgen++; 
				}else if(TempComponent instanceof Load){
					numactlast++;
				}
			}   
		}

		if( ( this.NomActBra != null ) ||
				( this.NomActLin != null ) ||
				( this.NomActTra != null ) ||

				( this.NomActGen != null ) ||
				( this.NomActLas != null ) ||
				( this.NomActNod != null ) ||
				( this.BranchR != null ) ||
				( this.BranchX != null ) ||
				( this.BranchI != null ) ||
				( this.BranchI != null ) ||
				( this.BranchJ != null ) ||

				( this.node_pg != null ) ||
				( this.Flujo != null ) ||
				( this.GenNode != null ) ||
				( this.LasNode != null ) ||
				( this.node_pl != null )){

			this.NomActBra = null;
			this.NomActLin = null;
			this.NomActTra = null;

			this.NomActGen = null;
			this.NomActLas = null;
			this.NomActNod = null;
			this.BranchR = null;
			this.BranchX = null;
			this.BranchI = null;
			this.BranchJ = null;
			this.node_pg = null;
			this.node_pl = null;
			this.Flujo   = null;
			this.GenNode = null;
			this.LasNode = null;
		}

		NomActBra = new String[numactbran];
		NomActLin = new String[numactlin];
		NomActTra = new String[numacttrafo];
		NomActGen = new String[numactgen];
		NomActLas = new String[numactlast];
		NomActNod = new String[numactnod];
		BranchR = new double[numactbran];
		BranchX = new double[numactbran];
		BranchI = new int[numactbran];
		BranchJ = new int[numactbran];
		node_pg = new double[numactnod]; 
		node_pl = new double[numactnod]; 
		Flujo   = new double[numactbran];	
		GenNode = new int[numactgen];
		LasNode = new int[numactlast];	
		MatX = new DoubleSquareMatrix(numactnod);
		DoubleSquareMatrix MatY = new DoubleSquareMatrix(numactnod);
		LosActOwner = new String[numactgen];

		FlujoMensual = new double[numactbran];
		mensual_pg = new double[numactnod];

		NomActContrato = new String[numactcontrato];
		OwnContrato = new String[numactcontrato];
		BGW = new int[numactcontrato];   
		BCW = new int[numactcontrato];   
		MWkmRama = new double[numactbran];	
		Largo = new double[numactbran];	
		MWkmDelta = new double[numactbran][numactcontrato];
		MWkmContrato = new double[numactcontrato];
		Pc = new double[numactcontrato];

		for(int ixi=0;ixi<this.numactnod;ixi++){
			node_pg[ixi] = 0.0;
			node_pl[ixi] = 0.0;
			mensual_pg[ixi] = 0.0;	

			for(int colu=0;colu<this.numactnod;colu++){
				MatX.setElement(ixi, colu, 0.0);
				MatY.setElement(ixi, colu, 0.0);
			}   
		}
		for(int ixi=0;ixi<numactbran;ixi++){
			Flujo[ixi]   = 0.0;
			FlujoMensual[ixi] = 0.0;
		}

		int countBra = 0;
		int countLin = 0;
		int countTra = 0;
		int countGen = 0;
		int countNod = 0;
		int countLas = 0;
		int countContrato = 0;
		boolean OwnGen[] = new boolean[numactgen]; 
		DoubleSquareMatrix MatXX = new DoubleSquareMatrix(numactnod-1);
		GSDF = new DoubleMatrix(numactbran,numactnod);
		GSDFS = new DoubleMatrix(numactbran,numactnod);
		GGDF = new DoubleMatrix(numactbran,numactnod);

		for (ix=0; ix < ActSchematic.Components.size(); ix++){
			comp TempComponent = (comp)(ActSchematic.Components.elementAt(ix));
			if ((TempComponent.getactive()) && 
					(TempComponent.getvalid()) && 
					(TempComponent.getinservice())){
				if (TempComponent instanceof Line){
					Line TempLine = (Line)TempComponent;
					// Per-unit value: the per-length value times the length times sref/un1². With
					// 0.4, length 100, sref 100 and un1 220: 0.4*100*100/48400 ≈ 0.0826.
					this.BranchX[count] = TempLine.getxx1()*TempLine.getlen()*this.sref/(TempLine.getun1()*TempLine.getun1());
					this.BranchR[count] = TempLine.getr1()*TempLine.getlen()*this.sref/(TempLine.getun1()*TempLine.getun1());
					BranchI[count] = numbus(TempLine.getcon1());
					BranchJ[count] = numbus(TempLine.getcon2());
					// Each branch adds 1/x to both diagonal entries and subtracts it from both
					// off-diagonal entries, so every row of MatY sums to zero. A branch with zero
					// reactance gives infinite entries.
					yy = 1.0/BranchX[count];
					MatY.setElement(BranchJ[count] , BranchI[count],
							MatY.getElement(BranchJ[count] , BranchI[count])-yy);
					MatY.setElement(BranchI[count] , BranchJ[count], 
							MatY.getElement(BranchI[count] , BranchJ[count])-yy);
					MatY.setElement(BranchI[count] , BranchI[count],
							MatY.getElement(BranchI[count] , BranchI[count])+yy);
					MatY.setElement(BranchJ[count] , BranchJ[count],
							MatY.getElement(BranchJ[count] , BranchJ[count])+yy);

					NomActLin[countLin] = TempLine.getName();
					NomActBra[countBra] = TempLine.getName();
					Largo[countBra] = TempLine.getlen();
					count++;
					countLin++;
					countBra++;
				}
				if (TempComponent instanceof Trafo){
					Trafo TempTrafo = (Trafo)TempComponent;
					// cuidado todo primario
					ueb=TempTrafo.getun1()/TempTrafo.getun2()/(TempTrafo.getur1()/TempTrafo.getur2());
					// Resistance comes from copper losses and impedance from uk, both scaled by
					// ueb squared and sref/sn. With uk 10, sn 100, sref 100, pcu 300 and ueb 1: z
					// = 0.1, res = 0.003, reac ≈ 0.09995. The square root needs z >= res,
					// otherwise it is NaN.
					res=TempTrafo.getpcu()*0.001*ueb*ueb/TempTrafo.getsn()*this.sref/TempTrafo.getsn();   
					z=(TempTrafo.getuk()*0.01*ueb*ueb)*this.sref/TempTrafo.getsn();
					reac=Math.sqrt(z*z-res*res);
					BranchX[count] = reac;
					BranchR[count] = res;
					BranchI[count] = numbus(TempTrafo.getcon1());
					BranchJ[count] = numbus(TempTrafo.getcon2());
					yy = 1.0/BranchX[count];
					MatY.setElement(BranchJ[count] , BranchI[count],
							MatY.getElement(BranchJ[count] , BranchI[count])-yy);
					MatY.setElement(BranchI[count], BranchJ[count], 
							MatY.getElement(BranchI[count] , BranchJ[count])-yy);
					MatY.setElement(BranchI[count] , BranchI[count], 
							MatY.getElement(BranchI[count] , BranchI[count])+yy);
					MatY.setElement(BranchJ[count] , BranchJ[count],
							MatY.getElement(BranchJ[count] , BranchJ[count])+yy);

					NomActTra[countTra] = TempTrafo.getName();
					NomActBra[countBra] = TempTrafo.getName();
					// Transformers count with length 1.0, so their MW-km cost is flow times cost.
					Largo[countBra] = 1.0;
					count++;
					countTra++;
					countBra++;
				}    
				if (TempComponent instanceof Generator){
					Generator TempGenerator = (Generator)(TempComponent);
					GenNode[countGen] = numbus(TempGenerator.getcon2());
					NomActGen[countGen] = TempGenerator.getName();

					LosActOwner[countGen] = TempGenerator.getinv_owner();

					// El slack es el generador con lf_type 3
					if(TempGenerator.getlf_type() == 3){ 
						countslack++;
						if(countslack > 1){
							System.out.println(" Caution: More than one slack was defined. Actual: " + TempComponent.getName());
						}
						slack   = numbus(TempGenerator.getcon2());
						slackNode = slack;
						nomSlackOwner = TempGenerator.getinv_owner();
						System.out.println(" ");
						System.out.println("slack name   = " + TempComponent.getName());
						System.out.println("slack number = "+slack);   
					} 
					count1++;
					countGen++;
				} else if (TempComponent instanceof Load){
					Load TempLoad = (Load)(TempComponent);
					LasNode[countLas] = numbus(TempLoad.getcon2());
					NomActLas[countLas] = TempLoad.getName();
					countLas++;
				} else if (TempComponent instanceof Busbar){    
					Busbar TempBusbar = (Busbar)(TempComponent);
					NomActNod[countNod] = TempBusbar.getName();
					countNod++;    		    			   
				}
			}
		}
		// Contratos escribe matriz
		for (ix=0; ix < ActSchematic.Components.size(); ix++){
			comp TempComponent = (comp)(ActSchematic.Components.elementAt(ix));
			if((TempComponent instanceof mdb_wheel)){
				mdb_wheel TempContrato = (mdb_wheel)(TempComponent);
				NomActContrato[countContrato] = TempContrato.getName();
				// Potencia del contrato (energía * 1000)
				Pc[countContrato] = TempContrato.getenergy()*1000.0;
				// BGW and BCW stay 0, meaning bus 0, when party1 or party2 is not found among the
				// active generators or loads.
				for(i=0;i<numactgen;i++){
					if(NomActGen[i].equals(TempContrato.getparty1().getName())){
						BGW[countContrato] = GenNode[i];
						OwnContrato[countContrato] = LosActOwner[i];
						break;
					}   
				}
				for(i=0;i<numactlast;i++){
					if(NomActLas[i].equals(TempContrato.getparty2().getName())){
						BCW[countContrato] = LasNode[i];
						break;
					}   
				}
				countContrato++;
			}        			   
		}	  

		// Determino # propietarios !!!	
		int auxact =0;
		// Each owner is counted once, at its last occurrence among the active generators. Owners
		// A, B, A give 2 owners, named B then A. The counting loop and the naming loop below must
		// stay identical so that NomActOwner is filled exactly.
		if(numactgen >= 2){
			for(i=0;i<numactgen;i++){
				auxact = 0;
				for(j=i+1;j<numactgen;j++){
					if(LosActOwner[i].equals(LosActOwner[j]))auxact++;
				}
				if(auxact == 0){
					numactowner++;
					}
				
			}
		}else{
			numactowner = numactgen;
		}
		
		// Para prorrateo por propietario
		PGenOwn = new double[numactowner][numactnod];
		NomActOwner = new String[numactowner];

		mensualOwner_pg = new double[numactowner][numactnod];

		// Determino nombres de propietarios OFICIALES!!!	

		auxact =0;
		int mulina = 0;
		if(numactgen >= 2){
			for(i=0;i<numactgen;i++){
				auxact = 0;
				for(j=i+1;j<numactgen;j++){
					if(LosActOwner[i].equals(LosActOwner[j]))auxact++;
				}
				if(auxact == 0){
					NomActOwner[mulina] = LosActOwner[i];
					mulina++;
					}

			}
		}else{
			NomActOwner[0] = LosActOwner[0];
		}

		if(countslack == 0){
			System.out.println(" Caution: Slack was not found, please define one ");
		}

		// slackOwner is the index of the slack generator's owner in NomActOwner. If no name
		// matches, it keeps its previous value, initially -1, and Calculate indexes PGenOwn with
		// it.
		for(int ii=0;ii<numactowner;ii++){
			if(NomActOwner[ii].equals(this.nomSlackOwner)){
				this.slackOwner = ii;
				}
			}	    	

		// The reduced matrix drops the last bus in BusbarVector order, not the slack bus, so that
		// bus's row and column in MatX stay zero. The reduced matrix must be invertible, which
		// needs every active bus to be connected to that last bus.
		for(int ii=0;ii<numactnod-1;ii++){
			for(int jj=0;jj<numactnod-1;jj++){
				MatXX.setElement(ii , jj, MatY.getElement(ii , jj));
			}
		}
		// inverting MatXX normal !!
		System.out.println(" ");
		System.out.println("Inverting MatXX Matrix");
		MatXX  = (DoubleSquareMatrix)MatXX.inverse();
		System.out.println("MatXX Matrix Inverted");
		for(i=0;i<numactnod-1;i++){
			for(j=0;j<numactnod-1;j++){	
				// LLENA MATRIZ X nodal
				MatX.setElement(i,j,MatXX.getElement(i,j));
				// esto va lleno a 0
			}    
		}

		int countD = 0;
		int count1D = 0;

		for (int iix=0; iix < ActSchematic.Components.size(); iix++){
			comp TempComponent = (comp)(ActSchematic.Components.elementAt(iix));
			if ((TempComponent.getactive()) && 
					(TempComponent.getvalid()) && 
					(TempComponent.getinservice()) && (TempComponent instanceof ndb_branch)){
				// countD follows the same order as count in the first loop only while every
				// ndb_branch is a Line or a Trafo. Only then does it index the same branch in
				// BranchX, BranchI and BranchJ.
				reac = BranchX[countD];
				for(i=0;i<numactnod-1;i++){
					y1 = MatX.getElement(BranchI[countD] , i);
					y2 = MatX.getElement(BranchJ[countD] , i);
					// GSDF(b,k) = (X[from][k] - X[to][k]) / x_b is the flow change on branch b per
					// unit injected at bus k and withdrawn at the last bus. Column numactnod-1 is
					// never set here.
					GSDF.setElement(countD, i, (y1-y2)/reac);
				}
				countD++;
			}    
		}
		if (slack==-100){    	    	
			System.out.println("No se ha definido slack");   	   
		}else{
			// Subtracting the slack column moves the reference to the slack bus. Column slack of
			// GSDFS becomes zero, and each factor describes an injection at bus k balanced by the
			// slack. With no slack, GSDFS is left as allocated.
			for(i=0;i<numactbran;i++){
				for(j=0;j<numactnod;j++){
					GSDFS.setElement(i, j, 
							GSDF.getElement(i,j)-GSDF.getElement(i,slack));
				}
			}//for
		}// if slack
	}

	/**
	 * Calcula el costo MWkm por rama y el aporte de cada contrato
	 * por rama, y los escribe en el reporte.
	 */
	public void build_MWkm () {
		int i = -1;
		int j = -1;
		int k = -1;
		double [][] AGEN = new double[numactbran][numactnod];
		double [] PFAF = new double[numactbran];
		for(i=0;i<numactbran;i++){
			PFAF[i] = 0.0;   
			for(j=0;j<numactnod;j++){
				AGEN[i][j] = 0.0;
			}
		}

		for(i=0;i<numactbran;i++){
			for(j=0;j<numactnod;j++){
				// A generating node keeps its factor on branch i only when the factor and the flow
				// have the same sign, meaning its injection pushes in the flow's direction. The
				// factors are then clipped to [-1, 1] and weighted by node generation in PFAF.
				if ( (node_pg[j] > 0.0) && (this.GSDFS.getElement(i,j)*Flujo[i] > 0.0)){	
					AGEN[i][j] = GSDFS.getElement(i,j);
				}else{
					AGEN[i][j] = 0.0; 
				}	
			}
		}
		for(i=0;i<numactbran;i++){
			for(j=0;j<numactnod;j++){
				if (AGEN[i][j]>1.0){
					AGEN[i][j]=1.0; 
				}    
				if (AGEN[i][j]<-1.0){
					AGEN[i][j]=-1.0; 
				}   
				// acumulación
				PFAF[i] += AGEN[i][j]*node_pg[j];
			}    
		}    

		// A contract's share on branch i is the factor difference between its generator bus and
		// its load bus, times contract power, length and cost. Factors 0.6 and 0.1, Pc 50, length
		// 100 and cost 2 give 0.5*50*100*2 = 5000.
		for(k=0;k<numactcontrato;k++){
			for(i=0;i<numactbran;i++){   		   
				for(j=0;j<dimDBCost;j++){
					// SOLO si Costo existe en BD creo
					// celda MWkmRama
					if(this.NMWkmDB[j].equals(this.NomActBra[i])){
						// Branch cost is flow times length times the cost row with the branch's
						// name; branches without a cost row keep 0. MWkmRama is only written
						// inside the contract loop, so with no contracts it stays 0.
						this.MWkmRama[i] = Flujo[i]*Largo[i]*this.CMWkmDB[j];
						// i = rama, k = contrato 
						this.MWkmDelta[i][k] = (this.GSDFS.getElement(i,this.BGW[k]) - 
								this.GSDFS.getElement(i,this.BCW[k]))*Pc[k]*Largo[i]*this.CMWkmDB[j];						
						break;
					}
				} 
			}
		}
		double TMWkm = 0.0;
		double [] PagoContrato = new double[numactcontrato];
		double [] Proporcion = new double [numactcontrato];
		for(i=0;i<numactbran;i++){
			// Absolute values keep opposite flows from cancelling in the total.
			TMWkm += Math.abs(MWkmRama[i]);
		}
		for(i=0;i<numactcontrato;i++){
			PagoContrato[i] = 0.0;   
			Proporcion[i] = 0.0;   
		}


		for(k=0;k<numactcontrato;k++){
			for(i=0;i<numactbran;i++){
				PagoContrato[k] += Math.abs(MWkmDelta[i][k]);
			}    		   
		}
		// When the total is below 1e-6, the proportions stay 0 so there is no division by almost
		// zero.
		if(TMWkm >1.0E-6){
			for(k=0;k<numactcontrato;k++){
				Proporcion[k] = PagoContrato[k]/TMWkm;
			}    		   
		}

		this.myPPrintStream.println(" ");
		this.myPPrintStream.println(" MWkmRama ");
		for(i=0;i<numactbran;i++){
			this.myPPrintStream.println(" MWkmRama["+this.NomActBra[i]+"] = "+this.MWkmRama[i]);
		}

		this.myPPrintStream.println(" ");
		this.myPPrintStream.println(" MWkmDelta");

		if(numactcontrato > 0){
			// Contract names form a header row, and the last one is printed with println to end
			// the line.
			for(k=0;k<numactcontrato-1;k++){
				this.myPPrintStream.print(strformat(this.NomActContrato[k],10)+"   ");
			}   	  
			this.myPPrintStream.println(strformat(this.NomActContrato[numactcontrato-1],10)+"   ");

			for(i=0;i<numactbran;i++){
				for(k=0;k<numactcontrato-1;k++){
					if(k==0){
						this.myPPrintStream.print(strformat(this.NomActBra[i],10)+"   ");			
					}	
					this.myPPrintStream.print(numformat(this.MWkmDelta[i][k],10,3)+"   ");			
				}    		   
				this.myPPrintStream.println(numformat(this.MWkmDelta[i][numactcontrato-1],10,3));			
			}   	  	
		}

	}
	@Override
	public void finalize() {

		GenNode = null;
		LasNode = null;
		this.node_pg = null;
		this.node_pl = null;
		this.BranchR = null;
		this.BranchX = null;
		this.BranchI = null;
		this.BranchJ = null;
		this.NomBra = null;
		this.NomLin = null;
		this.NomTra = null;
		this.NomGen = null;
		this.NomNod = null;
		this.NomLas = null;
		this.GSDF = null;
		this.GSDFS = null;
		this.GGDF = null;
		ProrrateoAct = null;
		Prorrateo = null;
		MatX = null;

		this.myPPrintStream = null;
		this.os = null;
		this.Flujo = null;   
		this.PDCLF = null;   
	}
	/**
	 * Devuelve el numero de barra
	 * dado el nombre de la barra almacenado en
	 * BusbarVector (barras activas)	 
	 */

	private int numbus (String Busbarname ) 
  
	{ 
		int ix = 0;
		for (ix=0; ix < this.BusbarVector.size(); ix++){
			comp TempComponent = (comp)(this.BusbarVector.elementAt(ix));
			// The hashCode comparison is a cheap filter before equals. A name that is not found
			// maps to bus 0 instead of failing.
			if(TempComponent.getName().hashCode() == Busbarname.hashCode())
				if(TempComponent.getName().equals(Busbarname))
					return ix;
		}
		System.out.println(" No Busbar name found !! ("+Busbarname+")");
		return 0;    
	}
	/**
	 * Devuelve el numero de barra
	 * dado el nombre de la barra almacenado en
	 * BusbarVectorALL (todas las barras)	 
	 */

	public int numbusALL (String Busbarname ) 
  
	{ 
		int ix = 0;
		for (ix=0; ix < this.BusbarVectorALL.size(); ix++){
			comp TempComponent = (comp)(this.BusbarVectorALL.elementAt(ix));
			// Same lookup over BusbarVectorALL; an unknown name also maps to bus 0.
			if(TempComponent.getName().hashCode() == Busbarname.hashCode())
				if(TempComponent.getName().equals(Busbarname))
					return ix;
		}
		System.out.println(" No Busbar name found !! ("+Busbarname+")");
		return 0;    
	}

	/**
	 * Closes the report stream and the file. Errors are printed, not thrown.
	 */
	public void closefile() {
		try 
		{
			this.myPPrintStream.close();
			if(this.os != null)os.close();
		} 
		catch(Exception e) 
		{
			System.out.println("Error en close: " + e);
			e.printStackTrace();
		}
	}    

}
