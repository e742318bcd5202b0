/*
 * Computes, for each time slot, the money sales, purchases and balances of the active schematic's
 * generators, small generators and generating companies, plus the demand and distributed
 * generation of each distribution company, and then reports them. Calculate clears the shared
 * state and calls EnergyBalance. That method counts and names the components, reads hourly
 * measures through LoadMeasures when needed, pushes each slot's measures into the components with
 * SetValues, and then accumulates the money flows. The results are kept in shared arrays indexed
 * [element][hour offset][day offset], with rows numbered in schematic order, so every walk over
 * ActSchematic.Components has to use the same order and type tests. After a run that did not
 * throw, ShowTextResult (through WriteReport), SaveInDataBase and ShowGraf read those arrays, and
 * WriteReport also splits company balances into a payer-by-receiver transfer table that includes a
 * balancing transmission entry.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.awt.Font;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Its constructor passes the schematic to AnalysisTool, and ActSchematic, which every walk below
 * reads, is not declared here, so it comes from that base class.
 */
public class EBDG extends AnalysisTool
{
	// *********** Parameters
	private int numbus = 0;
	/**
	 * These counters come from the first walk in EnergyBalance. They size every result array and
	 * bound every later loop, so they must be zero before each run; Calculate resets them.
	 */
	private int numgen = 0;
	private int numPgen = 0;
	private int numload = 0;
	private int numcontract = 0;
	private int numsup = 0;
    private int numcust = 0;
	/**
	 * In row r, column 0 holds the wheel component, column 1 its generator side and column 2 its
	 * load side, whatever order the wheel's parties came in. Rows past the last admitted wheel
	 * stay null, and the loops over numcontract test column 0 for that.
	 */
	private comp contract[][];				// [Wheel][Rest_of_elements]  
	/**
	 * Contracted share per contract row. LoadMeasures reads it from EB_Contratos and SetValues
	 * pushes it into the wheels; it multiplies the load's value in a generator's purchases.
	 */
	double Pot_Cont[];              
    int FirstMonth;
    /**
     * FirstDay and FirstHour are the day and hour at offset 0, and TotNumDays and TotNumHours are
     * the slot counts. Every array access below uses (hour - FirstHour, day - FirstDay).
     */
    int FirstDay;
    int FirstHour;
    int TotNumMonths;
    int TotNumDays;
    int TotNumHours;
    /**
     * Set to 1 only for simulation type 2. In that case the values already held by the components
     * are used as they stand, and neither LoadMeasures nor SetValues runs.
     */
    int From_dispatch;
	/**
	 * The 1-based month, day and hour that Calculate derives from its 0-based arguments. EBtype is
	 * 0 for hourly, 1 for the whole month, and any other value for the dispatch case.
	 */
	int EBmonth;
	int EBday;
	int EBhour;
	int EBtype;
	/**
	 * Busbars in schematic order. numbus() returns positions in this vector, and those positions
	 * also index Spot_Price and Busbar_Penalty.
	 */
	protected Vector BusbarVectorI;
	/**
	 * Column 0 holds the component name and column 1 getinv_owner(). The owner is compared with
	 * GenCoName to credit a generating company; P_GenName uses the same layout.
	 */
	String GenName[][];
	double GenSales[][][];
	double GenPurch[][][];		
	double GenBalance[][][];	
	String P_GenName[][];
	double P_GenSales[][][];
	double P_GenPurch[][][];		
	double P_GenBalance[][][];	
	/**
	 * Has one slot more than numsup, because WriteReport puts "Transmision" in the last slot so
	 * the transfer table can look it up by name like a company.
	 */
	String GenCoName[];
	double GenCoSales[][][];
	double GenCoPurch[][][];
	double GenCoBalance[][][];
	String LoadName[];
	double LoadDemand[][][];
	String DisCoName[];
	double DisCoDemand[][][];
	double DisCo_DG[][][];				//[DisCo num][Hour][Day]  
    double DisCo_K[];                   //[DisCo num]  
	double Busbar_Penalty[][];          //[Bus num][Penalty factor, SubTx surcharge]
	/**
	 * Read per busbar from EB_Cmg_Barras and written into the busbars by SetValues. The balance
	 * reads prices back from the busbar components, not from this array.
	 */
	double Spot_Price[][][];
	double Generation[][][];
	double PG_Generation[][][];
	/**
	 * Total balance of each generating company over all slots, written by EnergyBalance's company
	 * printout. WriteReport fills the extra last slot with the transmission balance.
	 */
	double Total_Balance[];
	/**
	 * Rows are the paying entries plus a totals row, and columns are the receiving entries plus a
	 * totals column. It is built in WriteReport.
	 */
	double Transf_Matrix[][];
	String GenCo_Pos[];
	String GenCo_Neg[];
	/**
	 * The report file, relative to the working directory. ShowTextResult overwrites it on each
	 * report and the text viewer opens it from this path.
	 */
	private String Archivo = "./results/EBResult.csv";

	// *********** Variables
	Connection DBEnBal;
	/**
	 * Holds the statement behind the current ResultSet. executeNameQuery closes it before
	 * preparing the next query, and under JDBC that also closes the previous rs.
	 */
	Statement stmt;
	String query;
	ResultSet rs;


	// *********** Other Objects
	DeepEdit deepEdApp;
	ZFileViewer MyZFileViewer;
	EBDGFrame MyEBDGFrame;
	EBGrafFrame MyEBGrafFrame;

	// *********** Instant Display porcess
	private FileOutputStream os = null;
	/**
	 * Set after EnergyBalance returns without throwing. ShowTextResult, SaveInDataBase and
	 * ShowGraf return at once while it is false.
	 */
	private boolean permiso=false;

	/**
	 * Keeps the application for its frame and schematic panel, and hands the schematic to the base
	 * class.
	 */
	public EBDG(DeepEdit deep,Schematic sch) {
		super(sch);
		deepEdApp=deep;
		BusbarVectorI=new Vector();
		//__ Some system messages...
		System.out.println("---------- In  E B D G  Calculation Tool ----------");

		// A new instance has no frame yet, so this branch builds the settings frame and passes
		// this tool to it.
		if (MyEBDGFrame==null) {
				MyEBDGFrame=new EBDGFrame(deepEdApp,this);
		}		
		else MyEBDGFrame.setVisible(true);
	}



	//********************
	// E N E R G Y   B A L A N C E   F R A M E    A C T I O N s
	//********************

	/*------------------------------------------------------------------------------*/
	/* OpenDataBase: Conecta el EBDGFrame y el programa con la Base de Datos         */
	/*	* Inicializa Base de datos.											 		*/
	/*	* Realiza conexion.											 				*/
	/*------------------------------------------------------------------------------*/
	public Connection OpenDataBase(String DBName, String user,String password)throws SQLException{
		Connection conn;
		try
		{
			// Loads the JDBC-ODBC bridge driver by class name before asking the driver manager for
			// a connection.
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		}

		catch(Exception e)
		{
			String message= e.toString();
			System.out.println("Error: en Connection OpenDatabase " + message);
			// A missing driver class gives null rather than an exception. Callers then fail on
			// their first use of the connection: in LoadMeasures the error lands in its generic
			// catch, and in SaveInDataBase it propagates to Calculate's dialog.
			return null;
		}
		String dsn;
		// The data source is chosen by ODBC name; for example "EBDG_DB" becomes the URL
		// "jdbc:odbc:EBDG_DB".
		dsn="jdbc:odbc:" + DBName;
		// Failures from the driver manager, such as an unknown source or rejected credentials,
		// reach the caller as SQLException.
		conn= DriverManager.getConnection(dsn,user,password);
		return conn;
	}
	/*-------------------------------------------------------------------------------*/
	/* Calculate :	Calcula los balances de energia                                 */
	/*	* Obtiene informacion de EBDGFrame												*/
	/*	* Actualiza resultados												 			*/
	/*-------------------------------------------------------------------------------*/
	public void Calculate(int Month, //0..11
						  int Day, //0..30
						  int Hour, //0..23
						  boolean showgraf,boolean showtext, boolean savedb, int Simtype) throws Exception {
		// The frame passes a 0-based month, day and hour, and adding 1 gives the 1-based values
		// used for database columns and report text. For example, Month 0, Day 14 and Hour 9
		// become month 1, day 15 and hour 10.
		EBmonth=Month+1;
		EBday=Day+1;
		EBhour=Hour+1;
		EBtype=Simtype;
		
		
		System.out.println("");
		System.out.println("");	
		System.out.println("");
		System.out.println("");
		System.out.println("-------------------------------------------");	
		// These headings name the three modes. EnergyBalance treats 0 as hourly, 1 as monthly and
		// every other value as the dispatch case.
		if (EBtype==0) System.out.println("Balance de Energia Horario");
		if (EBtype==1) System.out.println("Balance de Energia Mensual");
		if (EBtype==2) System.out.println("Balance de Energia Horario a partir de despacho");		
		System.out.println("-------------------------------------------");	
		System.out.println("");

		
		//Resetea Arreglos		
		GenName=null;
		// EnergyBalance reallocates every result array from fresh counts, so dropping the old
		// arrays leaves nothing from a previous run readable until the new ones exist.
		GenSales=null;
		GenPurch=null;
		GenBalance=null;
		P_GenName=null;
		P_GenSales=null;
		P_GenPurch=null;
		P_GenBalance=null;
		GenCoName=null;
		GenCoSales=null;
		GenCoPurch=null;
		GenCoBalance=null;
		LoadName=null;
		LoadDemand=null;
		DisCoName=null;
		DisCoDemand=null;
		Spot_Price=null;
		Generation=null;
        contract=null;
		// Must be emptied because EnergyBalance appends busbars again and numbus() searches from
		// the front; stale entries would shift every bus index.
		BusbarVectorI.removeAllElements();

		//Resetea Contadores
		numbus = 0;
		numgen = 0;
		numPgen = 0;
		numload = 0;
		numcontract = 0;
		numsup = 0;
        numcust = 0;
	
		
		//----------------------------------
		//______ Start of new EBDG Calculation
		//----------------------------------
		try {
			// Read errors inside LoadMeasures are caught there, so they do not reach the catch
			// below; the run then goes on with what was read, and zeros elsewhere. The outputs run
			// in the order text report, database save, graph. The text report stores "Transmision"
			// in GenCoName[numsup], and the graph, created later, receives that array.
			EnergyBalance();
			
			System.out.println("");
			System.out.println("* Fin Calculo Balances");
			System.out.println("");
			System.out.println("-------------------------------------------");
			System.out.println("----------------- - o - -------------------");
			System.out.println("-------------------------------------------");
			System.out.println("");
				
			// Reached only when EnergyBalance returned normally. The flag set next gates the text
			// report, the database save and the graph.
			deepEdApp.MySchematicPanel.repaint();
			
			//Guarda Permiso (solo existe si el calculo termino en forma exitosa)
			permiso=true;
			
			//__ Resultados Texto
			if (showtext) ShowTextResult();
			//__ Guarda en base de datos
			if (savedb) SaveInDataBase();
			//__ Muestra Grafico
			if (showgraf) ShowGraf();
			}		
		 catch (Exception e) {
			// The exception text is shown in a one-button dialog and the stack trace is printed.
			// Nothing is rethrown, so callers learn of the failure only through the dialog and the
			// console.
			String message = e.toString();
			String DlgButtons[] = {
			"OK"};
			SimpleDialog dlg = new SimpleDialog(deepEdApp.frame, "EBDG", message, DlgButtons, 1, 0, 0, 1);
			e.printStackTrace();			
		}
	}
	
	
	
	/*-------------------------------------------------------------------------------*/
	/* EnergyBalance : Calcula ventas, compras y balances por generador y empresa   */
	/*-------------------------------------------------------------------------------*/
	public void EnergyBalance() {	
    	int d;
    	int h;
    	int i;
    	int j;
    	int k;
    	double SpotP,pot_con,fp_PG,fp_SubTx,Inv_SubTx;
    	double factor_K,Piny;
		String Ctrl_Area;    	
		comp TempComponent;		
		int countgen;
		int countload;
		int countPgen;
		int countGenco;
		int countDisco;

		
                
		//__Define Daily o Monthly  per Hour								
		if (EBtype==0) {
			// Hourly: a single slot at the chosen day and hour, so every array has one hour and
			// one day, and both offsets are 0.
			FirstDay=EBday;
	    	FirstHour=EBhour;
	    	TotNumDays=1;
	    	TotNumHours=1;
			From_dispatch = 0;		
		}
		else if (EBtype==1) {
			// Monthly: 24 hours by MonthDays days, starting at day 1, hour 1. Month 4 gives 30 x
			// 24 = 720 slots per element; a month outside 1..12 gives 0 days and arrays with no
			// slots.
			FirstDay=1;
	    	FirstHour=1;
	    	TotNumDays=MonthDays(EBmonth);
	    	TotNumHours=24;
			From_dispatch = 0;	        	
        }
		else {        	
        	// Dispatch: one slot at offsets 0. Day 1 and hour 1 serve only as index bases, so
        	// SaveValues records day 1, hour 1 for this slot whatever was chosen.
        	FirstDay=1;
        	FirstHour=1;
			TotNumDays=1;
    	    TotNumHours=1;
    	    From_dispatch = 1;
			
    	}
    	
	
	     
    	System.out.println("");
    	if (EBtype!=1) System.out.println("Dia 	:	" + FirstDay);
        System.out.println("Mes 	:	" + MonthName(EBmonth,"es"));
        if (EBtype!=1) System.out.println("Hora	:	" + EBhour + ":00");
        System.out.println("");
        System.out.println("-------------------------------------------");
        
		 
    	//------ LEE ITEMS DE ACTIVE SCHEMATIC  
	
		// Creando la lista de componentes (busbar, load, gen)
		for (i=0; i < ActSchematic.Components.size(); i++) {
       		// The first walk only counts by type, and lets each counted component run
       		// InformAllComponents before anything reads its links. Busbars enter BusbarVectorI in
       		// schematic order.
       		TempComponent = ((comp)ActSchematic.Components.elementAt(i));
			if (TempComponent instanceof Busbar){ 	
			    TempComponent.InformAllComponents();
				BusbarVectorI.addElement(TempComponent);
				numbus++;					
			}
			else if (TempComponent instanceof Load) {
                TempComponent.InformAllComponents();
                numload++;
            }	
            else if ( (TempComponent instanceof GeneratorCHP) || (TempComponent instanceof GeneratorEO) || (TempComponent instanceof GeneratorPV) || (TempComponent instanceof GeneratorDG) ) {
				// This test comes before the Generator test below. These four types are Generators
				// too, as the later casts show, so testing Generator first would count them as
				// large generators.
				TempComponent.InformAllComponents();
				numPgen++;          					
			}      			
            else if (TempComponent instanceof Generator) {
                TempComponent.InformAllComponents();
				TempComponent.getcon2();
                numgen++; 		
								
			}
			else if (TempComponent instanceof mdb_cont) {
               	// numcontract counts mdb_cont components and sizes the contract table, while the
               	// second walk fills rows from mdb_wheel components.
               	numcontract++;		
            }				
			else if (TempComponent instanceof mdb_sup) {
               	numsup++;		
            }				
			else if (TempComponent instanceof mdb_cust) {
               	numcust++;		
            }					
		} // end of for
			
 		
		
		//Imprime componentes 
		System.out.println("");
		System.out.println("Numero de Barras               :"+numbus); 				      
		System.out.println("Numero de Consumos             :"+numload);
		System.out.println("Numero de Generadores          :"+numgen ); 
		System.out.println("Numero de Pequenos Generadores :"+numPgen );	
		System.out.println("Numero de Distribuidoras       :"+numcust );	
		System.out.println("Numero de Empresas Generadoras :"+numsup );	       	
		System.out.println("Contratos                      :"+numcontract);      			
		System.out.println("");				

		//Inicializa Matrices y Vector
		GenName		= new String[numgen][2];
		GenSales	= new double[numgen][TotNumHours][TotNumDays];
		GenPurch	= new double[numgen][TotNumHours][TotNumDays];
		GenBalance	= new double[numgen][TotNumHours][TotNumDays];	
		P_GenName	= new String[numPgen][2];
		P_GenSales	= new double[numPgen][TotNumHours][TotNumDays];
		P_GenPurch	= new double[numPgen][TotNumHours][TotNumDays];
		P_GenBalance= new double[numPgen][TotNumHours][TotNumDays];	
		GenCoName	= new String[numsup+1];
		GenCoSales	= new double[numsup][TotNumHours][TotNumDays];
		GenCoPurch	= new double[numsup][TotNumHours][TotNumDays];
		GenCoBalance= new double[numsup][TotNumHours][TotNumDays];				
		Busbar_Penalty	= new double[numbus][2];				
		LoadName	= new String[numload];
		LoadDemand	= new double[numload][TotNumHours][TotNumDays];      					
		DisCoName	= new String[numcust];
		DisCoDemand	= new double[numcust][TotNumHours][TotNumDays];
		DisCo_DG 	= new double[numcust][TotNumHours][TotNumDays];      					
		DisCo_K		= new double[numcust];
		contract	= new comp[numcontract][3]; 					//3 for Wheel, Gen, and Load.
		Pot_Cont	= new double[numcontract];		
		Total_Balance	= new double[numsup+1];		

			
		//Lee contratos desde esquema
		System.out.println("");
       	System.out.println("-------------------------------------------");		
		System.out.println("===		Contratos		===");
		System.out.println("-------------------------------------------");
		System.out.println("");			
		System.out.println("Generador	-	Consumo");
		System.out.println("");
		
		// countwheel numbers the admitted wheels. The other counters give each named element the
		// same index it gets in the slot loop, because both walks visit components in the same
		// order.
		int countwheel=0;
		countgen=0;
		countload=0;
		countPgen=0;
		countGenco=0;
		countDisco=0;



		mdb_wheel TempContract;
		Generator TempGenerator;
		Load TempLoad;
		// The second walk uses the same order and type tests as the first and fills the name
		// tables and the contract table. An element's index here must equal its index in the slot
		// loop and in SetValues, since all three number components in the same order.
		for (i=0; i < ActSchematic.Components.size(); i++) {
			TempComponent = ((comp)ActSchematic.Components.elementAt(i));		
			if (TempComponent instanceof mdb_wheel) {
				TempContract = (mdb_wheel)TempComponent;		
				// Both ends of the wheel are set up at their coordinates and their connected
				// components informed, end 1 then end 2, before the parties are read from the
				// wheel.
				deepEdApp.SimulateSetUpOnePoint(TempContract.getx1(),TempContract.gety1());
				deepEdApp.SimulateSetUpOnePoint(TempContract.getx2(),TempContract.gety2());
				TempContract.InformPartner(TempContract.ConnComps1,TempContract.getx1(),TempContract.gety1(),1);
				TempContract.InformPartner(TempContract.ConnComps2,TempContract.getx2(),TempContract.gety2(),2);
				// A wheel drawn from generator to load and one drawn from load to generator both
				// end with the generator in column 1 and the load in column 2. A wheel whose first
				// party is neither type takes no row.
				if (TempContract.getparty1() instanceof Generator){
					contract[countwheel][0] = TempContract;
					contract[countwheel][1] = TempContract.getparty1();
					contract[countwheel][2] = TempContract.getparty2();				
					System.out.println(contract[countwheel][1].getName() + " (" +contract[countwheel][1].getinv_owner()+")"+"	-	"+contract[countwheel][2].getName()+ " (" +contract[countwheel][2].getinv_owner()+")");					
					countwheel++;				
				}
				else if (TempContract.getparty1() instanceof Load) {
					contract[countwheel][0] = TempContract;
					contract[countwheel][1] = TempContract.getparty2();
					contract[countwheel][2] = TempContract.getparty1();
					System.out.println(contract[countwheel][1].getName() + " (" +contract[countwheel][1].getinv_owner()+")"+"	-	"+contract[countwheel][2].getName()+ " (" +contract[countwheel][2].getinv_owner()+")");						
					countwheel++;					
				} 
				
			}
			else if(TempComponent instanceof mdb_sup){
				// Generating and distribution company names are stored in schematic order; these
				// indices are the ones compared with owners and control areas in the slot loop.
				GenCoName[countGenco] = TempComponent.getName();
				countGenco ++;				
			}					
			else if(TempComponent instanceof mdb_cust){
				DisCoName[countDisco] = TempComponent.getName();
				countDisco ++;				
			}										
			else if ( (TempComponent instanceof GeneratorCHP) || (TempComponent instanceof GeneratorEO) || (TempComponent instanceof GeneratorPV) || (TempComponent instanceof GeneratorDG) ) {
				// Small generators keep their name and owner; the owner later picks the generating
				// company that receives their sales.
				P_GenName[countPgen][0] = TempComponent.getName();	
				P_GenName[countPgen][1] = TempComponent.getinv_owner();					
				countPgen++;	            	        				
			}
			else if (TempComponent instanceof Generator) {
				// Large generators are listed here in the same order in which the slot loop writes
				// their GenSales rows and SetValues reads their Generation rows.
				GenName[countgen][0] = TempComponent.getName();                        	
				GenName[countgen][1] = TempComponent.getinv_owner();
				countgen++;
			}
			else if (TempComponent instanceof Load) {
				LoadName[countload] = TempComponent.getName();                        	
				countload++;    	        				
			}                  			
		}	// end of for	

		System.out.println("");					
		System.out.println("-------------------------------------------");


        countgen=0;
        countload=0;
		countPgen=0;


		  //------ DATA DE BASE DE DATOS
		  //Cambiaron los valores si se calcula desde el despacho
		  if (From_dispatch == 0) {
		    	Spot_Price	= new double[numbus][TotNumHours][TotNumDays];
		    	Generation	= new double[numgen][TotNumHours][TotNumDays];
		    	// With no small generators this array is not reallocated; SetValues then never
		    	// reaches its small-generator branch, so the array is not read.
		    	if (numPgen != 0) {
		    		PG_Generation	= new double[numPgen][TotNumHours][TotNumDays];
		    	}
                //__leeValores de BD
                System.out.println("");
		    	System.out.println("* Cargando informacion de Base de Datos... ");
		    	System.out.println("");

                // Hourly mode reads one hour of one day, and monthly mode reads hours 1..24 of
                // days 1..TotNumDays. LoadMeasures indexes with (hour - its first hour, day - its
                // first day), which matches FirstHour and FirstDay set above.
                if (EBtype==0)
                    LoadMeasures(EBmonth,EBday,1,EBhour,1);
                else
                    LoadMeasures(EBmonth,1,TotNumDays,1,24);		    	    	
		    }	


        System.out.println("* Calculando Balances...");
	    System.out.println("");
	    
	    // These defaults stay in force wherever no database value is applied: share 1, penalty
	    // factor 1, surcharge 0 and K 0. The dispatch mode uses them for every contract and small
	    // generator.
	    SpotP = 0;
	    pot_con = 1;
		fp_PG = 1.00;
		fp_SubTx = 1.00;
		Inv_SubTx = 0;
		factor_K = 0;
		Piny = 0;
	    
	    
        // d and h run over real day and hour numbers, and the arrays use d-FirstDay and
        // h-FirstHour; in monthly mode, day 3 hour 17 lands in [..][16][2]. In the database modes,
        // SetValues first copies this slot's loaded measures into the components, and the rest of
        // the slot reads values back from the components.
        for (d = FirstDay;d<FirstDay+TotNumDays;d++) {
			for (h = FirstHour;h<FirstHour+TotNumHours;h++) {

				// The element counters restart for each slot because every array row is addressed
				// by the element's position in the schematic walk.
				countgen=0;
				countload=0;
				countPgen=0;
								
				//___ Actualiza Valores Desde Base de Datos
				if (From_dispatch == 0) SetValues(h,d);
				
				//=== Calcula Ventas y Compras por Generador, Consumos por Distribuidora
				//=== y Generacion Distribuida por Distribuidora
				for (i=0; i<ActSchematic.Components.size(); i++) {
					// In pass one, small generators add their output to the distribution company
					// whose name equals their busbar's control area, large generators get sales
					// and purchases, and loads add demand to their owner company. Pass two needs
					// the completed DisCo totals for the slot, so it cannot be merged into this
					// pass.
					TempComponent = ((comp)ActSchematic.Components.elementAt(i));
					if ( (TempComponent instanceof GeneratorCHP) || (TempComponent instanceof GeneratorEO) || (TempComponent instanceof GeneratorPV) || (TempComponent instanceof GeneratorDG) ) {
						TempGenerator = (Generator)TempComponent;
						// numbus() maps the generator's bus name to its position in BusbarVectorI.
						// An unknown name falls back to position 0 after a console message, so the
						// first busbar's control area is used.
						Ctrl_Area = ((ndb_1pol)BusbarVectorI.elementAt(numbus(TempGenerator.getcon2()))).getctrla();
						for (k=0;k<numcust;k++) {
							if (Ctrl_Area.equals(DisCoName[k])) {
								DisCo_DG[k][h-FirstHour][d-FirstDay] = DisCo_DG[k][h-FirstHour][d-FirstDay] + TempGenerator.getp();			
							}
						}
						countPgen++;
					}
					else if (TempComponent instanceof Generator) {
						TempGenerator = (Generator)TempComponent;
						SpotP = ((ndb_1pol)BusbarVectorI.elementAt(numbus(TempGenerator.getcon2()))).getspot_p();
						// Sales are output times the spot price at the generator's own bus; p 100
						// at spot 35 gives 3500.
						GenSales[countgen][h-FirstHour][d-FirstDay] = TempGenerator.getp()*SpotP;

						// Recorriendo los contratos
						for (j=0; j<numcontract;j++) {
							// For each contract whose generator side has this name, the contracted
							// load is bought at its own bus's spot price times the contracted
							// share. With load p 50, spot 40 and share 0.6, that adds 1200, so the
							// 3500 of sales above leave a balance of 2300. The null test skips the
							// unused rows of the contract table.
							if (contract[j][0] != null && contract[j][1].getName().equals(TempGenerator.getName())) {
								// Only the database modes read the share from the wheel; in
								// dispatch mode pot_con keeps its initial 1, so the whole load
								// value counts.
								if (From_dispatch == 0)	pot_con = ((mdb_wheel)contract[j][0]).getpcontract();
								SpotP = ((ndb_1pol)BusbarVectorI.elementAt(numbus(contract[j][2].getcon2()))).getspot_p();
								GenPurch[countgen][h-FirstHour][d-FirstDay] = GenPurch[countgen][h-FirstHour][d-FirstDay]+((Load)contract[j][2]).getp()*SpotP*pot_con;
							}
						}
						//Add to GenCo sales and purch
						for (j=0;j<numsup;j++) {
							// The owner is compared with every generating company name; a
							// generator whose owner matches none is counted in no company total.
							if (TempGenerator.getinv_owner().equals(GenCoName[j])) {
								GenCoSales[j][h-FirstHour][d-FirstDay] = GenCoSales[j][h-FirstHour][d-FirstDay] + GenSales[countgen][h-FirstHour][d-FirstDay];
								GenCoPurch[j][h-FirstHour][d-FirstDay] = GenCoPurch[j][h-FirstHour][d-FirstDay] + GenPurch[countgen][h-FirstHour][d-FirstDay];
							}
						}
	
						countgen++;
					}
					else if (TempComponent instanceof Load) {
						TempLoad = (Load)TempComponent;
						// SetValues writes the measured demand into both p0 and p, so in the
						// database modes p0 carries the loaded measure.
						LoadDemand[countload][h-FirstHour][d-FirstDay] = TempLoad.getp0();
						//Add to DisCo Demand
						for (j=0;j<numcust;j++) {
							// Demand is credited to every distribution company whose name equals
							// the load's owner; with no match the load is counted in no company
							// demand.
							if (TempLoad.getinv_owner().equals(DisCoName[j])) {
								DisCoDemand[j][h-FirstHour][d-FirstDay] = DisCoDemand[j][h-FirstHour][d-FirstDay] + LoadDemand[countload][h-FirstHour][d-FirstDay];
							}
						}
						countload++;
					}
				}
				
				//=== Calcula Ventas de Pequenos Generadores (requiere demanda y GD por distribuidora)
				countPgen=0;
				for (i=0; i<ActSchematic.Components.size(); i++) {
					TempComponent = ((comp)ActSchematic.Components.elementAt(i));
					if ( (TempComponent instanceof GeneratorCHP) || (TempComponent instanceof GeneratorEO) || (TempComponent instanceof GeneratorPV) || (TempComponent instanceof GeneratorDG) ) {
						TempGenerator = (Generator)TempComponent;
						SpotP = ((ndb_1pol)BusbarVectorI.elementAt(numbus(TempGenerator.getcon2()))).getspot_p();
						Ctrl_Area = ((ndb_1pol)BusbarVectorI.elementAt(numbus(TempGenerator.getcon2()))).getctrla();
						// The factors are reset for each generator, so values from the previous
						// one do not carry over when this generator's control area matches no
						// distribution company.
						fp_PG = 1.00;
						fp_SubTx = 1.00;
						Inv_SubTx = 0;
						factor_K = 0;
						for (k=0;k<numcust;k++) {
							if (Ctrl_Area.equals(DisCoName[k])) {
								// Only the database modes read K and the bus penalty factor and
								// surcharge. In dispatch mode K stays 0, which makes fp_PG 1, the
								// factor stays 1 and the surcharge 0.
								if (From_dispatch == 0){
									factor_K = DisCo_K[k];
									fp_SubTx = Busbar_Penalty[numbus(TempGenerator.getcon2())][0];
									Inv_SubTx = Busbar_Penalty[numbus(TempGenerator.getcon2())][1];
								}
								
								Piny = (DisCoDemand[k][h-FirstHour][d-FirstDay] - DisCo_DG[k][h-FirstHour][d-FirstDay]);
								// Loss factor from the company's net withdrawal, Piny = demand -
								// distributed generation. Example: factor_K 0.0005 and Piny 100
								// give sqrt(1 + 0.2) ≈ 1.095. With factor_K at its default 0 the
								// factor is 1. When distributed generation exceeds demand the factor
								// falls below 1, down to 0 at Piny = -1/(4*factor_K); beyond that the
								// radicand would be negative, and the factor stays 0.
								fp_PG = Math.sqrt(Math.max(0.0, 1+ 4*factor_K*Piny));
							}
						}
						// The sale price is spot x bus penalty factor x loss factor + surcharge,
						// and it is multiplied by output. Spot 40, penalty 1.02, fp_PG 1.095,
						// surcharge 2 and p 5 give (44.676 + 2) x 5 = 233.38. Small generators buy
						// nothing here, so their balance equals their sales.
						P_GenSales[countPgen][h-FirstHour][d-FirstDay] = (SpotP*fp_SubTx*fp_PG + Inv_SubTx)*TempGenerator.getp();
						P_GenPurch[countPgen][h-FirstHour][d-FirstDay] = 0;
						P_GenBalance[countPgen][h-FirstHour][d-FirstDay] = P_GenSales[countPgen][h-FirstHour][d-FirstDay];
						// Small-generator sales are added to the owning generating company next to
						// the large generators' sales, so company totals combine both kinds.
						for (j=0;j<numsup;j++) {
							if (TempGenerator.getinv_owner().equals(GenCoName[j])) {
								GenCoSales[j][h-FirstHour][d-FirstDay] = GenCoSales[j][h-FirstHour][d-FirstDay] + P_GenSales[countPgen][h-FirstHour][d-FirstDay];
								GenCoPurch[j][h-FirstHour][d-FirstDay] = GenCoPurch[j][h-FirstHour][d-FirstDay] + P_GenPurch[countPgen][h-FirstHour][d-FirstDay];
							}
						}
						countPgen++;
					}
				
				}

			}//end for h
		}//end for d

        //Print values
        System.out.println("");
        System.out.println("");
        System.out.println("Balance Generadores:");
        System.out.println("");
        
		// Imprimir valores de generadores
		for (i=0; i<numgen; i++) {
			System.out.println("");
			System.out.println("Generador "+GenName[i][0]);
			for (k=0; k<TotNumDays;k++) {
				for (j=0; j<TotNumHours;j++) {
					System.out.println("Dia " + (k+1) + " Hora " + (j+1));
					System.out.println("	Ventas: " + StringUtil.numformat(GenSales[i][j][k], 12, 3) +" [US$]");
					System.out.println("	Compras: " + StringUtil.numformat(GenPurch[i][j][k], 12, 3)+" [US$]");				
					GenBalance[i][j][k] = GenSales[i][j][k] - GenPurch[i][j][k];
					System.out.println("	Balance: " + StringUtil.numformat(GenBalance[i][j][k],12,3)+" [US$]");								
				}				
			}					
		}				

        System.out.println("");
        System.out.println("");
		System.out.println("Balance Total Empresas Generadoras:");
		System.out.println("");
		double totV,totC,totB;
		
		// Imprimir valores de empresas
		for (i=0; i<numsup; i++) {
			System.out.println("");
			System.out.println("Empresa :" + GenCoName[i]);			
			System.out.println("");			
			totB = 0;
			totV = 0;
			totC = 0;
			for (k=0; k<TotNumDays;k++) {
				for (j=0; j<TotNumHours;j++) {
					GenCoBalance[i][j][k] = GenCoSales[i][j][k] - GenCoPurch[i][j][k];
					totB = totB + GenCoBalance[i][j][k];
					totV = totV + GenCoSales[i][j][k];
					totC = totC + GenCoPurch[i][j][k];
				}				
			}			
			System.out.println("	Ventas 			: " + StringUtil.numformat(totV, 12, 3)+" [US$]");
			System.out.println("	Compras			: " + StringUtil.numformat(totC, 12, 3)+" [US$]");       
			System.out.println("	Balance			: " + StringUtil.numformat(totB, 12, 3)+" [US$]");			              

			Total_Balance[i] = totB;				
		}				        


        System.out.println("");
        System.out.println("");
        System.out.println("");
        System.out.println("");
        System.out.println("Empresas Distribuidoras:");
        System.out.println("");
		double totD,totPi,totPG;
		
		// Imprimir valores de distribuidoras
		for (i=0; i<numcust; i++) {
			System.out.println("");
			System.out.println("Empresa :" + DisCoName[i]);			
			System.out.println("");			
			totD = 0;
			totPi = 0;
			totPG = 0;
			for (k=0; k<TotNumDays;k++) {
				for (j=0; j<TotNumHours;j++) {
					totD = totD + DisCoDemand[i][j][k];
					totPG = totPG + DisCo_DG[i][j][k];
					totPi = totPi + (DisCoDemand[i][j][k]- DisCo_DG[i][j][k]);
				}				
			}			
			System.out.println("	Demanda + Perdidas	: " + StringUtil.numformat(totD, 12, 3)+" [MWh]");
			System.out.println("	Retiros			: " + StringUtil.numformat(totPi, 12, 3)+" [MWh]");       
			System.out.println("	Generacion Distribuida	: " + StringUtil.numformat(totPG, 12, 3)+" [MWh]");			              
		}				        
		
		
	} //End of EnergyBalance
	

	/**
	 * Returns the days of months 1..12, with February fixed at 28; any other value returns 0.
	 */
	public int MonthDays(int mes) {
        if ((mes==1)||(mes==3)||(mes==5)||(mes==7)||(mes==8)||(mes==10)||(mes==12))
            return 31;
        else if ((mes==4)||(mes==6)||(mes==9)||(mes==11))
            return 30;
        else if (mes==2)
            return 28;
        else
            return 0;
    		
	}

	/**
	 * lang "e" selects English, and any other string selects Spanish, so the "es" used in
	 * EnergyBalance gets the Spanish names. A month outside 1..12 gives an empty string.
	 */
	public String MonthName(int mes,String lang) {
        String NombreMes="";
        
        if (lang.equals("e")) {
	        switch (mes) {
		        case 1: NombreMes="January"; break;
		        case 2: NombreMes="February"; break;
		        case 3: NombreMes="March"; break;
		        case 4: NombreMes="April"; break;
		        case 5: NombreMes="May"; break;
		        case 6: NombreMes="June"; break;
		        case 7: NombreMes="July"; break;
		        case 8: NombreMes="August"; break;
		        case 9: NombreMes="September"; break;
		        case 10: NombreMes="October"; break;
		        case 11: NombreMes="November"; break;
		        case 12: NombreMes="December"; break;
	        }
        }
        else {
	        switch (mes) {
		        case 1: NombreMes="Enero"; break;
		        case 2: NombreMes="Febrero"; break;
		        case 3: NombreMes="Marzo"; break;
		        case 4: NombreMes="Abril"; break;
		        case 5: NombreMes="Mayo"; break;
		        case 6: NombreMes="Junio"; break;
		        case 7: NombreMes="Julio"; break;
		        case 8: NombreMes="Agosto"; break;
		        case 9: NombreMes="Septiembre"; break;
		        case 10: NombreMes="Octubre"; break;
		        case 11: NombreMes="Noviembre"; break;
		        case 12: NombreMes="Deciembre"; break;
	        }        			 
        } 
		return NombreMes;
    		
	}


	
	/*------------------------------------------------------------------------------*/
	/* SetValues :  Setea Valores leidos de Base de Datos en el Schematic      		*/
	/*------------------------------------------------------------------------------*/

	public void SetValues(int hourr,int dayy){
		// Walks the schematic in the same order and with the same type tests as EnergyBalance, so
		// the n-th load, busbar, small generator and large generator here are the elements of row
		// n in LoadDemand, Spot_Price, PG_Generation and Generation. Loads and generators get the
		// value in both p and p0.
		comp TempC;
		int countg=0;
		int countPg=0;
		int countl=0;
		int countb=0;
		int countm=0;
		int i;
		Load TempL;
		Busbar TempB;
		Generator TempG;
		mdb_wheel TempM;

     
        for (i=0; i<ActSchematic.Components.size();i++) {
        	TempC = (comp)ActSchematic.Components.elementAt(i);            
            if (TempC instanceof Load) { 
                TempL=(Load)TempC;
			    TempL.setp0(LoadDemand[countl][hourr-FirstHour][dayy-FirstDay]);
			    TempL.setp(LoadDemand[countl][hourr-FirstHour][dayy-FirstDay]);
                countl++;			    
            }
            else if (TempC instanceof Busbar) {
                TempB=(Busbar)TempC;
			    TempB.setspot_p(Spot_Price[countb][hourr-FirstHour][dayy-FirstDay]);
                countb++;			    
            }
            else if ( (TempC instanceof GeneratorCHP) || (TempC instanceof GeneratorEO) || (TempC instanceof GeneratorPV) || (TempC instanceof GeneratorDG) ) {
                // The same order rule as in EnergyBalance applies: small-generator types are
                // matched before the Generator test below.
                TempG=(Generator)TempC;
			    TempG.setp(PG_Generation[countPg][hourr-FirstHour][dayy-FirstDay]);
			    TempG.setp0(PG_Generation[countPg][hourr-FirstHour][dayy-FirstDay]);
                countPg++;			    
            }
            else if (TempC instanceof Generator) {
                TempG=(Generator)TempC;
			    TempG.setp(Generation[countg][hourr-FirstHour][dayy-FirstDay]);
			    TempG.setp0(Generation[countg][hourr-FirstHour][dayy-FirstDay]);
                countg++;			    
            }
            else if (TempC instanceof mdb_wheel) {            	
            	// Wheels are counted here in schematic order, while Pot_Cont rows follow contract
            	// rows. The two orders agree as long as every wheel took a row in EnergyBalance.
            	TempM =(mdb_wheel)TempC;
            	TempM.setpcontract(Pot_Cont[countm]);            	
            	countm++;
            }        	        	
        }	
	}


	/*------------------------------------------------------------------------------*/
	/* LoadMeasures :	Lee Datos de Demandas por el nodo							*/
	/*	* From Database														 		*/
	/*------------------------------------------------------------------------------*/

	public void LoadMeasures(int Month, int InitialDay, int NumberOfDays, int InitialHours, int NumberOfHours) {
        int g; 
        int b; 
        int l;
		int p;
		int h;
		int d=0;
		int c;
		int m;
        
		boolean salir=false;
      	String gen="";
       
       	comp TempComponent;
      	
        try {
        	// Each call opens its own connection and keeps it in DBEnBal for executeNameQuery.
        	// Autocommit is on; only SELECTs are issued here.
        	DBEnBal = OpenDataBase("EBDG_DB","","");       	
        	DBEnBal.setAutoCommit(true);	
           	stmt = DBEnBal.createStatement();
			// Hours are the outer loop. Each table is queried once per hour and only that hour's
			// column is taken, so a monthly run issues 24 queries per element. The tables without
			// hour columns (penalties, K factors, contracts) are queried again on every hour and
			// rewrite the same values.
			for (h = InitialHours;h<InitialHours+NumberOfHours;h++) {
            //==-- Lee Datos de Generacion
	            for (g = 0; g<numgen; g++) {
            	   	salir=false;
	              	// The month is spliced into the SQL as an int, and the element name is bound
	              	// as the single parameter. Rows arrive ordered by Dia.
	              	query = "SELECT * FROM EB_Gen " +
                      "WHERE (Generador=?) AND " +
                      "(Mes=" + Month + ") ORDER BY Dia";
                  		rs = executeNameQuery(query, GenName[g][0]);
                  		// In hourly mode, only the row whose Dia equals InitialDay is used, and
                  		// salir stops the loop after it. In monthly mode, every row is used with
                  		// day offset Dia - InitialDay, so Dia 12 goes to index 11.
                  		while ((rs.next())&(!salir)) {
                  		  d = rs.getInt("Dia");
                    	  if (((EBtype==1))||(EBtype!=1 && d==InitialDay)) {
					    	  // Hour columns have two-digit names: h 7 reads H07 and h 15 reads
					    	  // H15.
					    	  if (h<10)
                    		    Generation[g][h-InitialHours][d-InitialDay]=rs.getDouble("H0"+h);
				    	      else
                    		    Generation[g][h-InitialHours][d-InitialDay]=rs.getDouble("H"+h);
                    	      if (EBtype!=1 ) salir = true;
                    	  }  		  
                  		}
            	}
        	    
			//==-- Lee Datos de Demanda
	            for (l = 0; l<numload; l++) {
            	   	salir=false;
	              		query = "SELECT * FROM EB_Load " +
                      "WHERE (Consumo=?) AND " +
                      "(Mes=" + Month + ") ORDER BY Dia";
                  		// Load rows are read with the same rules as the generator rows, keyed by
                  		// the load name at the same index as LoadDemand's row.
                  		rs = executeNameQuery(query, LoadName[l]);
                  		while ((rs.next())&(!salir)) {
                  		  d = rs.getInt("Dia");
                    	  if (((EBtype==1))||(EBtype!=1 && d==InitialDay)) {
					    	  if (h<10)
                    		    LoadDemand[l][h-InitialHours][d-InitialDay]=rs.getDouble("H0"+h);
				    	      else
                    		    LoadDemand[l][h-InitialHours][d-InitialDay]=rs.getDouble("H"+h);
                    	      if (EBtype!=1 ) salir = true;
                    	  }  		  
                  		}
            	}
           	
			//==-- Lee Datos de Barras
	            for (b = 0; b<numbus; b++) {
            	   	salir=false;
         	       	// Busbars are taken from BusbarVectorI, so the row b written here is the
         	       	// position numbus() later returns for that busbar's name.
         	       	TempComponent = (comp)(BusbarVectorI.elementAt(b));
	              		query = "SELECT * FROM EB_Cmg_Barras " +
                      "WHERE (Barra=?) AND " +
                      "(Mes=" + Month + ") ORDER BY Dia";
                  		rs = executeNameQuery(query, TempComponent.getName());
                  		while ((rs.next())&(!salir)) {
			  		    d = rs.getInt("Dia");
                    	  if (((EBtype==1))||(EBtype!=1 && d==InitialDay)) {
					    	  if (h<10)
                    		    Spot_Price[b][h-InitialHours][d-InitialDay]=rs.getDouble("H0"+h);
				    	      else
                    		    Spot_Price[b][h-InitialHours][d-InitialDay]=rs.getDouble("H"+h);
                    	      if (EBtype!=1 ) salir = true;
                    	  }
                  		}
                  						
		    //== Recargos Subtransmisión e Inversión en red de subtransmisión, penalización
				Busbar_Penalty[b][0]=1.00;
			  	query = "SELECT * FROM EB_Recargos "+
                      "WHERE (Barra=?)";
        		rs= executeNameQuery(query, TempComponent.getName());
				while(rs.next()) {				
                    		Busbar_Penalty[b][0]=rs.getDouble("Factor_Penalizacion");
                    		Busbar_Penalty[b][1]=rs.getDouble("Recargo_SubTx");	
                		}
        		}	
           	                 
					
			//== Lee Datos de Generacion PE
	            for (p = 0; p<numPgen; p++) {
            	   	salir=false;
	              		query = "SELECT * FROM EB_PG_Gen " +
                      "WHERE (Generador=?) AND " +
                      "(Mes=" + Month + ") ORDER BY Dia";
                  		// Small generators are keyed by the name stored in P_GenName, and their
                  		// output goes to PG_Generation with the same day and hour rules as above.
                  		rs = executeNameQuery(query, P_GenName[p][0]);
                  		while ((rs.next())&(!salir)) {
                  		  d = rs.getInt("Dia");
                    	  if (((EBtype==1))||(EBtype!=1 && d==InitialDay)) {
					    	  if (h<10)
                    		    PG_Generation[p][h-InitialHours][d-InitialDay]=rs.getDouble("H0"+h);
				    	      else
                    		    PG_Generation[p][h-InitialHours][d-InitialDay]=rs.getDouble("H"+h);
                    	      if (EBtype!=1 ) salir = true;
                    	  }  		  
                  		}
            	}			

				//== Lee Datos de factor de perdidas
	            for (c = 0; c<numcust; c++) {
            	   	salir=false;
	              		query = "SELECT * FROM EB_factor_K " +
                      "WHERE (EDE=?)";
        		// Each distribution company's K comes from EB_factor_K by company name. With no
        		// row it stays 0, and with several rows the last one read is kept.
        		rs= executeNameQuery(query, DisCoName[c]);
				while(rs.next()) {	
                    	   DisCo_K[c]=rs.getDouble("factor_K");
                		}
        		}	
			
			//==-- Lee Datos de Potencia Contratadas
	            for (m = 0; m<numcontract; m++) {
            	   	salir=false;
				// Unused contract rows are skipped. A contract is looked up by its load's name,
				// and only a row whose Generador equals this contract's generator sets the share;
				// with no such row the share stays 0 and the contract adds nothing to purchases.
				if (contract[m][0] == null) continue;
	              		query = "SELECT * FROM EB_Contratos " +
                      "WHERE (Consumo=?)";
                  		rs = executeNameQuery(query, ((Load)contract[m][2]).getName());
                  		while (rs.next()) {
                  		  gen = rs.getString("Generador");
						  if(contract[m][1].getName().equals(gen)) { 
							  Pot_Cont[m]=rs.getDouble("Potencia_Contratada");                       
						  }
                  		}
            	}	
        }//Conecta       
        // Only the last result set and statement are left to close here, because executeNameQuery
        // closed the earlier ones.
        rs.close();
        stmt.close();
        }
		// Excepciones
        catch (SQLException e) {
            // SQL errors print the last query text and the stack trace, and the method returns
            // normally, so EnergyBalance continues with the values read so far.
            System.out.println(query);
            e.printStackTrace();
        }
        catch (Exception e) {
        	e.printStackTrace();
        	System.out.println("@ Exception in EBDG-LoadProfiles");		
        }
	}  

	/* executeNameQuery: Ejecuta una consulta con el nombre como parametro           */
	private ResultSet executeNameQuery(String sql, String name) throws SQLException {
		// Closing the previous statement also closes its result set, so a caller must finish with
		// a ResultSet before the next call. The new prepared statement, with name bound to its
		// single ? parameter, is kept in stmt so the next call or LoadMeasures can close it.
		if (stmt != null) stmt.close();
		PreparedStatement ps = DBEnBal.prepareStatement(sql);
		ps.setString(1, name);
		stmt = ps;
		return ps.executeQuery();
	}


	/*-------------------------------------------------------------------------------*/
	/* numbus : Retrieves index of busbar from BUSBAR NAMES 		 	*/
	/*-------------------------------------------------------------------------------*/
	public int numbus(String Busbarname){
		// A linear search of BusbarVectorI by exact name; the hash comparison only rejects most
		// unequal names before equals runs. With no match, a message is printed and 0 is returned,
		// so the first busbar stands in.
		int ix=0;
		for (ix=0;ix<BusbarVectorI.size();ix++) {
			comp TempComponent = (comp)BusbarVectorI.elementAt(ix);
			if ((TempComponent.getName().hashCode()==Busbarname.hashCode()) && (TempComponent.getName().equals(Busbarname)))
				return ix;	
			}
		System.out.println(" No Busbar name found !! ("+Busbarname+")");
		return 0; 
		 	
	}

	//********************
	// S A V e   A C T I O N s
	//********************
	
	/* SaveInDataBase: Guarda valores de EBDG en base de datos                      	*/
	public void SaveInDataBase() throws SQLException {
		//___ solo si el calculo termino en forma exitosa
		if (!permiso) return;
		// EB_Resultados holds the last balance saved: one row per element, value and slot, the
		// values of the text report. Generators, small generators and generating companies get
		// Ventas, Compras and Balance, distribution companies Demanda and G.Distrib.
		Connection conn = OpenDataBase("EBDG_DB","","");
		// With autocommit off, the DELETE and all the inserts become visible together at commit.
		// An exception before commit propagates to Calculate's dialog without reaching the commit.
		conn.setAutoCommit(false);
		Statement st = conn.createStatement();
		st.executeUpdate("DELETE FROM EB_Resultados");
		st.close();
		PreparedStatement ps = conn.prepareStatement("INSERT INTO EB_Resultados " +
				"(Tipo, Nombre, Concepto, Mes, Dia, Hora, Valor) VALUES (?, ?, ?, ?, ?, ?, ?)");
		int i;
		// GenBalance and GenCoBalance must already hold the values from EnergyBalance's printouts,
		// and P_GenBalance was set in the slot loop. The "Transmision" slot past numsup is not
		// saved.
		for (i=0;i<numgen;i++) {
			SaveValues(ps,"Generador",GenName[i][0],"Ventas",GenSales[i]);
			SaveValues(ps,"Generador",GenName[i][0],"Compras",GenPurch[i]);
			SaveValues(ps,"Generador",GenName[i][0],"Balance",GenBalance[i]);
		}
		for (i=0;i<numPgen;i++) {
			SaveValues(ps,"Pequeno Generador",P_GenName[i][0],"Ventas",P_GenSales[i]);
			SaveValues(ps,"Pequeno Generador",P_GenName[i][0],"Compras",P_GenPurch[i]);
			SaveValues(ps,"Pequeno Generador",P_GenName[i][0],"Balance",P_GenBalance[i]);
		}
		for (i=0;i<numsup;i++) {
			SaveValues(ps,"Empresa Generadora",GenCoName[i],"Ventas",GenCoSales[i]);
			SaveValues(ps,"Empresa Generadora",GenCoName[i],"Compras",GenCoPurch[i]);
			SaveValues(ps,"Empresa Generadora",GenCoName[i],"Balance",GenCoBalance[i]);
		}
		for (i=0;i<numcust;i++) {
			SaveValues(ps,"Empresa Distribuidora",DisCoName[i],"Demanda",DisCoDemand[i]);
			SaveValues(ps,"Empresa Distribuidora",DisCoName[i],"G.Distrib.",DisCo_DG[i]);
		}
		ps.close();
		conn.commit();
		conn.close();
	}

	/* SaveValues: Guarda el valor de cada dia y hora de un elemento                	*/
	private void SaveValues(PreparedStatement ps, String tipo, String nombre, String concepto, double valor[][]) throws SQLException {
		// Slots are indexed from FirstDay and FirstHour as in EnergyBalance.
		for (int k=0; k<TotNumDays; k++) {
			for (int j=0; j<TotNumHours; j++) {
				ps.setString(1, tipo);
				ps.setString(2, nombre);
				ps.setString(3, concepto);
				ps.setInt(4, EBmonth);
				ps.setInt(5, FirstDay+k);
				ps.setInt(6, FirstHour+j);
				ps.setDouble(7, valor[j][k]);
				ps.executeUpdate();
			}
		}
	}
	
	/* ShowGraf: Display Grafico de EBDG Results                      		*/
	public void ShowGraf() {
		//___ solo si hay archivo tipo txt generado correctamente
		if (!permiso) return;
		//__ Warning: Graf ojo con arreglos !
		MyEBGrafFrame=new EBGrafFrame(this,GenCoName,GenCoSales,GenCoPurch,GenCoBalance,EBtype,numsup,TotNumDays,EBhour);
	}

	//******************* 
	// I T E M   events
	//********************
	
	/*ToFrame: Display Frame for Simulation		 	*/
 	public void ToFrame() {
		// Only shows a frame that already exists; it does not build one.
		if (MyEBDGFrame!=null) 
			MyEBDGFrame.setVisible(true);
	}

	//********************
	//	S H O W   R E S U L T S   in TextField
	//********************
	
	/* ShowTextResult: Resultados EBDG en pagina de texto               */
	public void ShowTextResult() {

		//____ ESCRIBE ARCHIVO DE REPORTE
		//___ solo si hay archivo tipo txt generado correctamente
		if (!permiso) return;
		
		// The report file is written and closed first, and the viewer is then pointed at it. The
		// viewer is created once, and later reports reuse it through openFile. Any error, from the
		// file or the viewer, ends in the one-button dialog.
		try {
			// Genera Archivo de reporte
			os = new FileOutputStream(Archivo);
			WriteReport(os);
			os.close();

			//____ Muestra Archivo en visor de texto Z
			if (MyZFileViewer==null) {
				// Muestra Archivo en nuevo visor de texto
				MyZFileViewer=new ZFileViewer(deepEdApp.frame,Archivo);
				MyZFileViewer.setSize(610,440);
				MyZFileViewer.setfont(new Font("Courier", Font.PLAIN, 12));
				MyZFileViewer.setVisible(true);
			}
			else {
				// Usa el Viewer preestablecido
				MyZFileViewer.openFile(Archivo);   
			}
			MyZFileViewer.setVisible(true);
		}
		catch (Exception e) {
			String message = e.toString();
			String DlgButtons[] = {
			"OK"};
			SimpleDialog dlg = new SimpleDialog(deepEdApp.frame, "EBDG", message, DlgButtons, 1, 0, 0, 1);
		}

	}


	//********************
	//	R E P O R T
	//********************

	public void WriteReport(FileOutputStream os) {
		
		int format_a=12;
		int format_b=2;
		
		int i=0;

		int j=0;
		int k=0;

		int count_pos=0;
		int count_neg=0;

		double Tx_Balance=0;
		
		// One slot more than numsup, so the transmission entry fits in whichever list it joins.
		GenCo_Pos = new String[numsup+1];
		GenCo_Neg = new String[numsup+1];
		


     	// Autoflush acts on println only, so the trailing print calls of the transfer table are
     	// flushed by the final println before the caller closes the stream.
     	PrintWriter myPrintStream = new PrintWriter(os, true);
		

		//************
		//____ R E P O R T    H E A D
		//************

		myPrintStream.println("------------------------------------------------------------------------------------------------------");
		myPrintStream.println("      E N E R G Y  B A L A N C E  T O O L"   );
		myPrintStream.println("              ");
		myPrintStream.println("                          January 2005  ");
		myPrintStream.println("              ");
		myPrintStream.println("-------------------------------------------------------------------------------------------------------");
		myPrintStream.println("");

		//************
		//____ Selections
		//*************

		// Date time for selection
		if (EBtype==0) myPrintStream.println("Selected day:");
		// MonthName with "e" gives the English month name here, while the console output uses the
		// Spanish one.
		myPrintStream.println("  Month                         :" + MonthName(EBmonth,"e"));
		if (EBtype==0) {
			myPrintStream.println("  Day in month                  :" + EBday);
			myPrintStream.println("  Hour in Day                   :" + EBhour+":00");
		}
		myPrintStream.println("");

		//*************
		//____Basic Statistics
		//*************
   
		myPrintStream.println("Network Statistics:");        
		myPrintStream.println("-------------------------------------");
		myPrintStream.println("");
		myPrintStream.println("    |-Busbar    = "+numbus);
		myPrintStream.println("    |-Load      = "+numload);
		myPrintStream.println("    |-Generator = "+numgen);
		myPrintStream.println("         |-DGs       = "+numPgen);
		myPrintStream.println("-------------------------------------");
		myPrintStream.println("");

		myPrintStream.println("");
		//****************
		// R E S U L T S
		//****************

		//__ ENERGY BALANCES

		myPrintStream.println("ENERGY BALANCES: ");
		myPrintStream.println("");			
		myPrintStream.println("");
		myPrintStream.println("BALANCE GENERADORES:");
		myPrintStream.println("");			
		//____LOOP for Generators (Generadores)


		for (i=0;i<numgen;i++) {
			myPrintStream.println("");
			myPrintStream.println("GENERADOR "+GenName[i][0]+" ("+GenName[i][1]+")");
			myPrintStream.println("");

			// Monthly mode prints a day-by-hour table with 24 fixed hour columns, which relies on
			// TotNumHours being 24 there. The other modes print only the single slot [0][0].
			if (EBtype==1) {
				myPrintStream.println("VENTAS [US$]");
				myPrintStream.println("");
				myPrintStream.println("Hora,        H01,          H02,          H03,          H04,          H05,          H06,          H07,          H08,          H09,          H10,          H11,          H12,          H13,          H14,          H15,          H16,          H17,          H18,          H19,          H20,          H21,          H22,          H23,          H24");
				myPrintStream.println("Dia");
				for (k=0;k<TotNumDays;k++) {
					// Each row is the 1-based day number followed by that day's 24 hour values,
					// each followed by a comma, which gives comma-separated text.
					myPrintStream.println(StringUtil.numformat(k+1,2, 0) +
							", " +StringUtil.numformat(GenSales[i][0][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][1][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][2][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][3][k],format_a,format_b)+							
							", " +StringUtil.numformat(GenSales[i][4][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][5][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][6][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][7][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][8][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][9][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][10][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][11][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][12][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][13][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][14][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][15][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][16][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][17][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][18][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][19][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][20][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][21][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][22][k],format_a,format_b)+
							", " +StringUtil.numformat(GenSales[i][23][k],format_a,format_b)+
							", "
							);          	
				}		
			}			
			else
				myPrintStream.println("Ventas		:" + StringUtil.numformat(GenSales[i][0][0],format_a,format_b)+" [US$]");             
			
			// Purchases use the same table layout, with the single-slot line in the non-monthly
			// modes.
			if (EBtype==1) {
				myPrintStream.println("");
				myPrintStream.println("COMPRAS [US$]");
				myPrintStream.println("");
				myPrintStream.println("Hora,        H01,          H02,          H03,          H04,          H05,          H06,          H07,          H08,          H09,          H10,          H11,          H12,          H13,          H14,          H15,          H16,          H17,          H18,          H19,          H20,          H21,          H22,          H23,          H24");
				myPrintStream.println("Dia");
				for (k=0;k<TotNumDays;k++) {
					myPrintStream.println(StringUtil.numformat(k+1,2, 0) +
							", " +StringUtil.numformat(GenPurch[i][0][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][1][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][2][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][3][k],format_a,format_b)+							
							", " +StringUtil.numformat(GenPurch[i][4][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][5][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][6][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][7][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][8][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][9][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][10][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][11][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][12][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][13][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][14][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][15][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][16][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][17][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][18][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][19][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][20][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][21][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][22][k],format_a,format_b)+
							", " +StringUtil.numformat(GenPurch[i][23][k],format_a,format_b)+
							", "
							);          	
				}
			}
			else 
				myPrintStream.println("Compras	:" + StringUtil.numformat(GenPurch[i][0][0],format_a,format_b)+" [US$]");

			// Balances come from GenBalance, which EnergyBalance's printout filled; without that
			// loop these tables would print zeros.
			if (EBtype==1) {
				myPrintStream.println("");
				myPrintStream.println("BALANCE [US$]");
				myPrintStream.println("");
				myPrintStream.println("Hora,        H01,          H02,          H03,          H04,          H05,          H06,          H07,          H08,          H09,          H10,          H11,          H12,          H13,          H14,          H15,          H16,          H17,          H18,          H19,          H20,          H21,          H22,          H23,          H24");
				myPrintStream.println("Dia");
				for (k=0;k<TotNumDays;k++) {
					myPrintStream.println(StringUtil.numformat(k+1,2, 0) +
							", " +StringUtil.numformat(GenBalance[i][0][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][1][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][2][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][3][k],format_a,format_b)+							
							", " +StringUtil.numformat(GenBalance[i][4][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][5][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][6][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][7][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][8][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][9][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][10][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][11][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][12][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][13][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][14][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][15][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][16][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][17][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][18][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][19][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][20][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][21][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][22][k],format_a,format_b)+
							", " +StringUtil.numformat(GenBalance[i][23][k],format_a,format_b)+
							", "
							);          	
				}
			}				
			else
				myPrintStream.println("Balance	:" + StringUtil.numformat(GenBalance[i][0][0],format_a,format_b)+" [US$]");             
				             
		}	//end for(i)	


		myPrintStream.println("");			
		myPrintStream.println("");
		myPrintStream.println("BALANCE PEQUEÑOS GENERADORES:");
		myPrintStream.println("");				
		//____LOOP for Pequenos Generadores
		for (i=0;i<numPgen;i++) {
			myPrintStream.println("");
			myPrintStream.println("GENERADOR "+P_GenName[i][0]+" ("+P_GenName[i][1]+")");
			myPrintStream.println("");

			// Small generators use the same three tables. Their purchases are zero in every slot
			// because the slot loop sets them so.
			if (EBtype==1) {
				myPrintStream.println("VENTAS [US$]");
				myPrintStream.println("");
				myPrintStream.println("Hora,        H01,          H02,          H03,          H04,          H05,          H06,          H07,          H08,          H09,          H10,          H11,          H12,          H13,          H14,          H15,          H16,          H17,          H18,          H19,          H20,          H21,          H22,          H23,          H24");
				myPrintStream.println("Dia");
				for (k=0;k<TotNumDays;k++) {
					myPrintStream.println(StringUtil.numformat(k+1,2, 0) +
							", " +StringUtil.numformat(P_GenSales[i][0][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][1][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][2][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][3][k],format_a,format_b)+							
							", " +StringUtil.numformat(P_GenSales[i][4][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][5][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][6][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][7][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][8][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][9][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][10][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][11][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][12][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][13][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][14][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][15][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][16][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][17][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][18][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][19][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][20][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][21][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][22][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenSales[i][23][k],format_a,format_b)+
							", "
							);          	
				}		
			}			
			else
				myPrintStream.println("Ventas		:" + StringUtil.numformat(P_GenSales[i][0][0],format_a,format_b)+" [US$]");             
			
			if (EBtype==1) {
				myPrintStream.println("");
				myPrintStream.println("COMPRAS [US$]");
				myPrintStream.println("");
				myPrintStream.println("Hora,        H01,          H02,          H03,          H04,          H05,          H06,          H07,          H08,          H09,          H10,          H11,          H12,          H13,          H14,          H15,          H16,          H17,          H18,          H19,          H20,          H21,          H22,          H23,          H24");
				myPrintStream.println("Dia");
				for (k=0;k<TotNumDays;k++) {
					myPrintStream.println(StringUtil.numformat(k+1,2, 0) +
							", " +StringUtil.numformat(P_GenPurch[i][0][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][1][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][2][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][3][k],format_a,format_b)+							
							", " +StringUtil.numformat(P_GenPurch[i][4][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][5][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][6][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][7][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][8][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][9][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][10][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][11][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][12][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][13][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][14][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][15][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][16][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][17][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][18][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][19][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][20][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][21][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][22][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenPurch[i][23][k],format_a,format_b)+
							", "
							);          	
				}
			}
			else 
				myPrintStream.println("Compras	:" + StringUtil.numformat(P_GenPurch[i][0][0],format_a,format_b)+" [US$]");

			if (EBtype==1) {
				myPrintStream.println("");
				myPrintStream.println("BALANCE [US$]");
				myPrintStream.println("");
				myPrintStream.println("Hora,        H01,          H02,          H03,          H04,          H05,          H06,          H07,          H08,          H09,          H10,          H11,          H12,          H13,          H14,          H15,          H16,          H17,          H18,          H19,          H20,          H21,          H22,          H23,          H24");
				myPrintStream.println("Dia");
				for (k=0;k<TotNumDays;k++) {
					myPrintStream.println(StringUtil.numformat(k+1,2, 0) +
							", " +StringUtil.numformat(P_GenBalance[i][0][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][1][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][2][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][3][k],format_a,format_b)+							
							", " +StringUtil.numformat(P_GenBalance[i][4][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][5][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][6][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][7][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][8][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][9][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][10][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][11][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][12][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][13][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][14][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][15][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][16][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][17][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][18][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][19][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][20][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][21][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][22][k],format_a,format_b)+
							", " +StringUtil.numformat(P_GenBalance[i][23][k],format_a,format_b)+
							", "
							);          	
				}
			}				
			else
				myPrintStream.println("Balance	:" + StringUtil.numformat(P_GenBalance[i][0][0],format_a,format_b)+" [US$]");             
				             
		}	//end for(i)	

		myPrintStream.println("");				
		myPrintStream.println("");
		myPrintStream.println("BALANCE EMPRESAS GENERADORAS:");
		myPrintStream.println("");				

		//____LOOP for Generation Companies (Empresas Generadoras)
		for (i=0;i<numsup;i++) {
			myPrintStream.println("");
			myPrintStream.println("EMPRESA :"+GenCoName[i]);
			myPrintStream.println("");


			// Generating companies use the same three tables, built from sums of their large and
			// small generators.
			if (EBtype==1) {
				myPrintStream.println("VENTAS [US$]");
				myPrintStream.println("");
				myPrintStream.println("Hora,        H01,          H02,          H03,          H04,          H05,          H06,          H07,          H08,          H09,          H10,          H11,          H12,          H13,          H14,          H15,          H16,          H17,          H18,          H19,          H20,          H21,          H22,          H23,          H24");
				myPrintStream.println("Dia");
				for (k=0;k<TotNumDays;k++) {
					myPrintStream.println(StringUtil.numformat(k+1,2, 0) +
							", " +StringUtil.numformat(GenCoSales[i][0][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][1][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][2][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][3][k],format_a,format_b)+							
							", " +StringUtil.numformat(GenCoSales[i][4][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][5][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][6][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][7][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][8][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][9][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][10][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][11][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][12][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][13][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][14][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][15][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][16][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][17][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][18][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][19][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][20][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][21][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][22][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoSales[i][23][k],format_a,format_b)+
							", "
							);          	
				}		
			}			
			else
				myPrintStream.println("Ventas		:" + StringUtil.numformat(GenCoSales[i][0][0],format_a,format_b)+" [US$]");             
			
			if (EBtype==1) {
				myPrintStream.println("");
				myPrintStream.println("COMPRAS [US$]");
				myPrintStream.println("");
				myPrintStream.println("Hora,        H01,          H02,          H03,          H04,          H05,          H06,          H07,          H08,          H09,          H10,          H11,          H12,          H13,          H14,          H15,          H16,          H17,          H18,          H19,          H20,          H21,          H22,          H23,          H24");
				myPrintStream.println("Dia");
				for (k=0;k<TotNumDays;k++) {
					myPrintStream.println(StringUtil.numformat(k+1,2, 0) +
							", " +StringUtil.numformat(GenCoPurch[i][0][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][1][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][2][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][3][k],format_a,format_b)+							
							", " +StringUtil.numformat(GenCoPurch[i][4][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][5][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][6][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][7][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][8][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][9][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][10][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][11][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][12][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][13][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][14][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][15][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][16][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][17][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][18][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][19][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][20][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][21][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][22][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoPurch[i][23][k],format_a,format_b)+
							", "
							);          	
				}
			}
			else 
				myPrintStream.println("Compras	:" + StringUtil.numformat(GenCoPurch[i][0][0],format_a,format_b)+" [US$]");

			if (EBtype==1) {
				myPrintStream.println("");
				myPrintStream.println("BALANCE [US$]");
				myPrintStream.println("");
				myPrintStream.println("Hora,        H01,          H02,          H03,          H04,          H05,          H06,          H07,          H08,          H09,          H10,          H11,          H12,          H13,          H14,          H15,          H16,          H17,          H18,          H19,          H20,          H21,          H22,          H23,          H24");
				myPrintStream.println("Dia");
				for (k=0;k<TotNumDays;k++) {
					myPrintStream.println(StringUtil.numformat(k+1,2, 0) +
							", " +StringUtil.numformat(GenCoBalance[i][0][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][1][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][2][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][3][k],format_a,format_b)+							
							", " +StringUtil.numformat(GenCoBalance[i][4][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][5][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][6][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][7][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][8][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][9][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][10][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][11][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][12][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][13][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][14][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][15][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][16][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][17][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][18][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][19][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][20][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][21][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][22][k],format_a,format_b)+
							", " +StringUtil.numformat(GenCoBalance[i][23][k],format_a,format_b)+
							", "
							);          	
				}
			}				
			else
				myPrintStream.println("Balance	:" + StringUtil.numformat(GenCoBalance[i][0][0],format_a,format_b)+" [US$]");             
				             
		}	//end for(i)		
			
		myPrintStream.println("");
		myPrintStream.println("");
		myPrintStream.println("EMPRESAS DISTRIBUIDORAS:");
		myPrintStream.println("");			
		for (i=0;i<numcust;i++) {
			myPrintStream.println("");
			myPrintStream.println("EMPRESA :"+DisCoName[i]);
			myPrintStream.println("");

			// Distribution companies show demand only here; distributed generation and withdrawals
			// appear in the totals below.
			if (EBtype==1) {
				myPrintStream.println("DEMANDA [MW]");
				myPrintStream.println("");
				myPrintStream.println("Hora,        H01,          H02,          H03,          H04,          H05,          H06,          H07,          H08,          H09,          H10,          H11,          H12,          H13,          H14,          H15,          H16,          H17,          H18,          H19,          H20,          H21,          H22,          H23,          H24");
				myPrintStream.println("Dia");
				for (k=0;k<TotNumDays;k++) {
					myPrintStream.println(StringUtil.numformat(k+1,2, 0) +
							", " +StringUtil.numformat(DisCoDemand[i][0][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][1][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][2][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][3][k],format_a,format_b)+							
							", " +StringUtil.numformat(DisCoDemand[i][4][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][5][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][6][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][7][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][8][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][9][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][10][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][11][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][12][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][13][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][14][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][15][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][16][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][17][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][18][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][19][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][20][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][21][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][22][k],format_a,format_b)+
							", " +StringUtil.numformat(DisCoDemand[i][23][k],format_a,format_b)+
							", "
							);          	
				}		
			}			
			else
				myPrintStream.println("Demanda,:" + StringUtil.numformat(DisCoDemand[i][0][0],format_a,format_b)+" [MWh]");             
				             
		}	//end for(i)

//****************
//  T O T A L   B A L A N C E   Daily or Monthly
//****************

		// Total Balance
		myPrintStream.println("");
		myPrintStream.println("");
		myPrintStream.println("TOTALES:");
		myPrintStream.println("");
		myPrintStream.println("");
		myPrintStream.println("");
		myPrintStream.println("Balance Total Empresas Generadoras:");		
		myPrintStream.println("");
		double totV,totC,totB;
		// Imprimir valores de empresas
		for (i=0; i<numsup; i++) {
			myPrintStream.println("");
			myPrintStream.println("Empresa :" + GenCoName[i]);			
			myPrintStream.println("");			
			totB = 0;
			totV = 0;
			totC = 0;
			for (k=0; k<TotNumDays;k++) {
				for (j=0; j<TotNumHours;j++) {
					// Recomputes the company balances that EnergyBalance already stored, so these
					// totals match that run's Total_Balance.
					GenCoBalance[i][j][k] = GenCoSales[i][j][k] - GenCoPurch[i][j][k];
					totB = totB + GenCoBalance[i][j][k];
					totV = totV + GenCoSales[i][j][k];
					totC = totC + GenCoPurch[i][j][k];
				}				
			}			
			myPrintStream.println("Ventas :,"+ StringUtil.numformat(totV, 12, 3)+", [US$]");
			myPrintStream.println("Compras:,"+ StringUtil.numformat(totC, 12, 3)+", [US$]");       
			myPrintStream.println("Balance:,"+ StringUtil.numformat(totB, 12, 3)+", [US$]");			              
		}				        

		double totD,totPi,totPG;
		myPrintStream.println("");
		myPrintStream.println("");
		myPrintStream.println("");
		myPrintStream.println("");
		myPrintStream.println("Empresas Distribuidoras:");
		myPrintStream.println("");		
		// Imprimir valores de distribuidoras
		for (i=0; i<numcust; i++) {
			myPrintStream.println("");
			myPrintStream.println("Empresa :" + DisCoName[i]);			
			myPrintStream.println("");			
			totD = 0;
			totPi = 0;
			totPG = 0;
			for (k=0; k<TotNumDays;k++) {
				for (j=0; j<TotNumHours;j++) {
					// Same sums as EnergyBalance's distribution printout: demand, distributed
					// generation, and demand minus distributed generation.
					totD = totD + DisCoDemand[i][j][k];
					totPG = totPG + DisCo_DG[i][j][k];
					totPi = totPi + (DisCoDemand[i][j][k]- DisCo_DG[i][j][k]);
				}				
			}			
			myPrintStream.println("Dem + Perd:,"+ StringUtil.numformat(totD, 12, 3)+", [MWh]");
			myPrintStream.println("Retiros   :,"+ StringUtil.numformat(totPi, 12, 3)+", [MWh]");       
			myPrintStream.println("G.Distrib.:,"+ StringUtil.numformat(totPG, 12, 3)+", [MWh]");			              
		}

// Calculo Transmision
			for (i=0;i<numsup;i++) {
				if (Total_Balance[i]>=0) {
					GenCo_Pos[count_pos]=GenCoName[i];
					Tx_Balance = (Tx_Balance - Total_Balance[i]);		
					count_pos++;		
				}
				else {
					GenCo_Neg[count_neg]=GenCoName[i];
					Tx_Balance = Tx_Balance - Total_Balance[i];
					count_neg++;
				}
			}
			// The transmission entry joins the receivers when Tx_Balance is 0 or more and the
			// payers otherwise. A +300 and B -100 alone give Tx -200, which makes transmission a
			// payer of 200.
			if (Tx_Balance>=0) {
				GenCo_Pos[count_pos]="Transmision";		
				count_pos++;
			}
			else {
				GenCo_Neg[count_neg]="Transmision";
				count_neg++;
			}
			// Stored in the spare last slots so the name lookups below find the transmission entry
			// like any company. GenCoName keeps this entry after the report, so ShowGraf, called
			// later, sees it past numsup.
			Total_Balance[numsup]=Tx_Balance;
			GenCoName[numsup]="Transmision";
						
			// Rows 0..count_neg-1 are payers and the last row holds totals; columns 0..count_pos-1
			// are receivers and the last column holds totals.
			Transf_Matrix = new double[count_neg+1][count_pos+1];

			// The bottom row gets each receiver's balance, found by matching names against
			// GenCoName, including the transmission slot.
			for (i=0;i<count_pos;i++) {
				for (j=0;j<numsup+1;j++) {
					if (GenCo_Pos[i].equals(GenCoName[j])) {
						Transf_Matrix[count_neg][i] = Total_Balance[j];
					}
				}				
			}

			// The right column gets each payer's amount as a positive number, and the corner cell
			// adds them up as the total paid.
			for (i=0;i<count_neg;i++) {
				for (j=0;j<numsup+1;j++) {
					if (GenCo_Neg[i].equals(GenCoName[j])) {
						Transf_Matrix[i][count_pos] = -1.00*Total_Balance[j];
						Transf_Matrix[count_neg][count_pos] = Transf_Matrix[count_neg][count_pos] - Total_Balance[j];
					}					
				}
			}				
			
			// Each payer's amount is split over the receivers in proportion to their balances:
			// cell = payer total x receiver total / corner. With A +300, B -100, C -200 and Tx 0,
			// the corner is 300, B pays A 100 x 300 / 300 = 100, C pays A 200, and both pay the
			// transmission entry 0.
			for (i=0;i<count_neg;i++){
				for(j=0;j<count_pos;j++) {
					Transf_Matrix[i][j] = Transf_Matrix[i][count_pos]*Transf_Matrix[count_neg][j]/ Transf_Matrix[count_neg][count_pos];
				} 
			}

			myPrintStream.println();
			// The table is written as comma-separated text: a header naming the receivers and
			// Total, one line per payer with its cells and right-column total, then a Total line
			// taken from the bottom row.
			myPrintStream.print(" ,Reciben");			
			myPrintStream.println();
			myPrintStream.print("Pagan,");			
			for (i=0;i<count_pos;i++) {			
				myPrintStream.print(GenCo_Pos[i] + ",");					
			}
			myPrintStream.print("Total");			
			for (i=0;i<count_neg;i++) {
				myPrintStream.println();
				myPrintStream.print(GenCo_Neg[i] + ",");					
				for (j=0;j<count_pos+1;j++) {
					myPrintStream.print(StringUtil.numformat(Transf_Matrix[i][j],12,3) + ",");
				}
			}		
			myPrintStream.println();
			myPrintStream.print("Total,");
			for (i=0;i<count_pos+1;i++) {
				myPrintStream.print(StringUtil.numformat(Transf_Matrix[count_neg][i],12,3) + ",");
			}
			myPrintStream.println();


// End Calculo Transmision		
			//__FIN DE REPORTE
    		myPrintStream.println("----   E N D   --------------------------------------------------------------------");
    	
    }
 	
		
} 

// EOF
