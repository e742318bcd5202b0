/*
 * Allocates the use of each transmission branch to the generating nodes, generator owners and
 * generator units over a range of dispatch cases read from the simulation database, and turns
 * those shares into payments. Calculate drives the work: InitAllNetwork builds the names and
 * zeroed summary matrices for the whole in-service network, and GetActiveNetwork builds the
 * active-network reactance matrix and shift factors. Then, for each year, month, block and
 * hydrology case, build_Injection sets the node injections, the DC load flow fills Flujo,
 * build_GDF forms generalized generation distribution factors and build_Participa turns them into
 * percentage shares. Monthly hour-weighted shares are mapped onto full-network matrices, averaged,
 * normalized to 100 % and priced, then written to a report file and optionally to result tables.
 * GetActiveNetwork must run before build_Injection, because it sizes and orders the node,
 * generator and load arrays that build_Injection indexes.
 */
package de.braretro;

import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Vector;

/**
 * Reads inherited TP state, such as sref, ActSchematic, the dispatch and demand arrays,
 * BlockNumberDB, HydroNumberDB and blockTime; the database fields are used only after
 * GetDBAndFlowSelection has run in Calculate.
 */
public final class TPGGDF extends TP 
{
	TPGGDFVisualFrame MyTPGGDFVisualFrame = null;
	ColorSpec MyColorSpec = null;
	Schematic MySch = null;

	/**
	 * DC load flow solver for the current active network; it is recreated whenever the active
	 * network is rebuilt, so its sizes match Flujo and PDCLF.
	 */
	DCLF MyDCLF;

	public String ctrla = null;
	PrintStream myPPrintStream;
	FileOutputStream os;

	/**
	 * Active busbars in component order; a busbar's position here is the node index that numbus
	 * returns and that every active node array and matrix column uses.
	 */
	protected Vector BusbarVector; 
	/**
	 * All valid in-service busbars, active or not, searched by numbusALL.
	 */
	protected Vector BusbarVectorALL;
	double[]  BranchR;
	double[]  BranchX;
	/**
	 * From-node and to-node indexes of each active branch, in the same order as NomActBra, BranchX
	 * and the rows of GSDF.
	 */
	int[]     BranchI;
	int[]     BranchJ;
	/**
	 * Generation in MW at each active node for the current case; Calculate overwrites the slack
	 * entry from the solved flows before the factors are built.
	 */
	double[]  node_pg;
	int		  numallnod = 0;
	int		  numallgen = 0;
	int       numalllast = 0;
	int		  numalllin = 0;
	int 	  numalltrafo = 0;
	int       numallbran = 0;
	int       numactnod = 0;
	int       numactgen = 0;
	int       numactlast = 0;
	int		  numactlin = 0;
	int 	  numacttrafo = 0;
	int 	  numactbran = 0;
	String[]  NomBra;
	String[]  NomLin;
	String[]  NomTra;
	String[] 	NomGen;
	String[] 	NomNod;
	String[] 	NomLas;
	String[] 	NomActBra;
	String[]  NomActLin;
	String[]  NomActTra;
	String[] 	NomActGen;
	String[] 	NomActNod;
	String[] 	NomActLas;
	String[] 	NomActOwner;
	String[] 	NomOwner;
	/**
	 * Per-unit branch flows written by the DC load flow; a positive value is taken as running from
	 * BranchI to BranchJ, which is how the slack balance in Calculate reads it.
	 */
	public double[] Flujo;
	/**
	 * Net per-unit injection per active node (generation minus demand, divided by sref); this is
	 * the load-flow input.
	 */
	double[] PDCLF;
	/**
	 * Node index of each active generator, and in LasNode of each active load, in component order;
	 * build_Injection walks the components in the same order to find them.
	 */
	int[]       GenNode;
	int[] 		LasNode;
	int actPeriod;
	int actMonth;
	/**
	 * Node index of the slack busbar and position of the slack generator among the active
	 * generators.
	 */
	int slackNode;
	int slackGenerator;
	/**
	 * Percentage share of each active node in each active branch for one case; AProrrateoAct sums
	 * these shares weighted by block hours over one month.
	 */
	double[][] ProrrateoAct;
	double[][] AProrrateoAct;
	/**
	 * Branch-by-busbar shares on the full network: hour-weighted sums while the loop runs, which
	 * become averaged and normalized percentages after it.
	 */
	public double[][] Prorrateo;
	double[][] OProrrateoAct;
	double[][] AOProrrateoAct;
	public double[][] OProrrateo;
	/**
	 * Hours behind each Prorrateo sum, used as the divisor of the average; OFrecuencia and FUnits
	 * play the same role for owners and units.
	 */
	int[][] Frecuencia;
	int[][] OFrecuencia;
	/**
	 * GSDF holds shift factors with the last active node as reference, GSDFS the same factors
	 * referred to the slack node, and GGDF the generalized factors of the current case; each is
	 * branches by active nodes.
	 */
	DoubleMatrix 	GSDF,GSDFS,GGDF;
	/**
	 * Reactance matrix: the inverse of the reduced susceptance matrix, with zeros in the last row
	 * and column.
	 */
	DoubleSquareMatrix           MatX;
	/**
	 * Total dispatched generation and total demand in MW for the current case.
	 */
	double TotGen = 0, TotDem = 0;
	/**
	 * Generation in MW per active owner and node for the current case; it splits each node's share
	 * among owners.
	 */
	double[][] PGenOwn;
	int numactowner = 0;
	int numallowner = 0;
	String[] LosOwner;
	String[] LosActOwner;
	int nitera = 0;
	/**
	 * Per-branch sums of the averaged shares over nodes, over owners and (PLA3) over units; each
	 * branch is rescaled by them to 100 %.
	 */
	double[] PLA1, PLA2;
	String nomSlackOwner = "NADA";
	/**
	 * Index of the slack generator's owner in NomActOwner, found by name in GetActiveNetwork.
	 */
	int slackOwner = -1;
	/**
	 * Annuity of each full-network branch at ActSchematic.intrate; every payment is a share of it.
	 */
	public double[] AVNR_COyM;
	public double[][] PagoBarra;
	public double[][] PagoOwner;
	/**
	 * Hours of one month summed case by case; each month adds this value to the frequency
	 * matrices.
	 */
	double nTotHoras = 0;
	int nrobl = -1;
	/**
	 * Hours during which each branch was active, summed block by block, with payments scaled by
	 * simDuration/8760; simDurationsen counts only case hours with non-negative flow and is used
	 * when sisentido is set.
	 */
	double[] simDuration;
	double[] simDurationsen;
	/**
	 * simDurationtot sums blockTime over every case, while sdur sums a month's block hours once
	 * per block, not once per hydrology case.
	 */
	double simDurationtot = 0, sdur = 0;
	/**
	 * Unit shares per active branch and generator for one case, plus their monthly hour-weighted
	 * sum in APUnitsAct.
	 */
	double[][] PUnitsAct;
	double[][] APUnitsAct;
	public double[][] PUnits;
	int[][] FUnits;
	double[] PLA3;
	double[][] PGenUnits;
	public double[][] PagoUnits;
	/**
	 * When set, payments take the full annuity with no time scaling, load-flow results are written
	 * for each case, and Modifiedstate is cleared after the schematic is reactivated.
	 */
	boolean one = false;
	/**
	 * When set, branches with negative flow in a case get no participating generators, so those
	 * cases add zero shares.
	 */
	boolean sisentido = false;
	/**
	 * Annuity per active branch; only branches where it is nonzero are listed in the per-case
	 * reports.
	 */
	double[] AVNR_COyMAct;
	
	/**
	 * Interactive entry: when a TP database exists, opens or re-shows the options frame; nothing
	 * is calculated here.
	 */
	public TPGGDF(Schematic sch)
	{
		super(sch);
		sref = getSref();
		System.out.println("---------- In TPGGDF ------------" );

		if(existTPDB() == false) return;

		if(MyTPFrame == null)
		{
			MyTPFrame = new TPFrame(this,"TP GGDF Calculation Options");	
		}
		else
		{
			MyTPFrame.setVisible(true);
		}
	}
	
	/**
	 * Batch entry: the eight strings are the start and end year, month, block and hydrology case.
	 * Each is parsed with Integer.parseInt, so a non-numeric value throws before any work starts.
	 */
	public TPGGDF(Schematic sch, String CTRLA, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ERep, boolean ssisentido)
	{
		super(sch);
		sref = getSref();
		
		if(existTPDB() == false) return;

		System.out.println("---------- In TPGGDF ------------ 1" );
		
		Calculate(CTRLA, rep, vis, DBrep, Integer.parseInt(SDY), Integer.parseInt(SDM),Integer.parseInt(SDB),Integer.parseInt(SDH),Integer.parseInt(EDY),Integer.parseInt(EDM),Integer.parseInt(EDB),Integer.parseInt(EDH), HydroDB, ERep, ssisentido);		
		
	}
	
	/**
	 * Builds only the full-network name lists and zeroed summary matrices, without running any
	 * case.
	 */
	public TPGGDF(Schematic sch, boolean VisDB)
	{
		super(sch);
		sref = getSref();

		System.out.println("---------- In TPGGDF ------------ 2" );
		if(existTPDB() == false) return;
		

		InitAllNetwork(); 
		
	}
	
	/**
	 * Runs the allocation from the case (SDY, SDM, SDB, SDH) to the case (EDY, EDM, EDB, EDH),
	 * both inclusive, each given as year, month, block and hydrology index, then prices, reports
	 * and optionally stores the results.
	 */
	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, int SDY, int SDM, int SDB, int SDH, int EDY, int EDM, int EDB, int EDH, boolean HydroDB, boolean ERep, boolean ssisentido)
	{
		int i = 0, j, k, ii, jj;
		// Start time in milliseconds; the elapsed times below are printed in minutes.
		double inicio = System.currentTimeMillis();
		ctrla = cctrla;
		String SensiJAVAdat;
		SensiJAVAdat = "./results/TPGGDF.dat";
		// The schematic's period and month are saved here and restored after the run, because the
		// loop moves them month by month.
		actPeriod = ActSchematic.getactperiod();
		actMonth = ActSchematic.getactmonth();
		sisentido = ssisentido;
		
		CreateDirectory("./results"); 
		
		try{
			os = new FileOutputStream(SensiJAVAdat);             
			myPPrintStream = new PrintStream(os);
	
			myPPrintStream.println(" ");
			myPPrintStream.println("******************");
			myPPrintStream.println("  Balance Flujos  ");
			myPPrintStream.println("******************");
			myPPrintStream.println(" ");
			myPPrintStream.println("Nro. Flujo    -    Flujo Slack    -    TotGen    -    TotDem    -    Gen-Dem");
			myPPrintStream.println(" ");
			
			// InitAllNetwork must come before the loop: it sizes and zeroes the full-network
			// matrices that every month adds to.
			InitAllNetwork();
			GetActiveNetwork();
			System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,5,2)+" [m]" );
			
			// Reads the database for the selected range; the DB fields printed and used below are
			// read only after this call.
			GetDBAndFlowSelection(SDY, SDM, SDB, SDH, EDY, EDM, EDB, EDH);
			
			System.out.println("GetDatabase"+"             "+"Done");
			System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,5,2)+" [m]" );
			
			myPPrintStream.println(" ");
			myPPrintStream.println("**************************************");
			myPPrintStream.println(" DB Simulation Information");
			myPPrintStream.println("**************************************");
			myPPrintStream.println(" ");
			myPPrintStream.println("  IntialYearDB  = "+InitialYearDB); 
			myPPrintStream.println("  IntialMonthDB = "+InitialMonthDB); 
			myPPrintStream.println("  FinalYearDB   = "+FinalYearDB);   
			myPPrintStream.println("  FinalMonthDB  = "+FinalMonthDB);  
			myPPrintStream.println("**************************************"); 
			myPPrintStream.println("  ");

			// Activates the start month, so the first DCLF is built on that month's network.
			ActSchematic.setactperiod(SDY);
			ActSchematic.setactmonth(SDM);
			ActSchematic.Modifiedstate = true;
			ActSchematic.Modified = true;
			ActSchematic.CheckActive();
			if(one) ActSchematic.Modifiedstate = false;
	
			MyDCLF = new DCLF(ActSchematic);
			int limmes1, limmes2;	
			nTotHoras = 0;
			// Month bounds: the first year starts at SDM and the last year ends at EDM, while
			// years in between run from month 1 to 12.
			for(int y = SDY; y <=EDY; y++){
				if(y == SDY) limmes1 = SDM;
				else limmes1 = 1;
				if(y == EDY) limmes2 = EDM;
				else limmes2 = 12;
					
				for(int m = limmes1; m <=limmes2; m++){	
					// rebuild the active network only when the construction plan changes this month
					if (Plan_Obra(y, m) == true)
					{						
						ActSchematic.setactperiod(y);
						ActSchematic.setactmonth(m);
						ActSchematic.Modifiedstate = true;
						ActSchematic.Modified = true;
						ActSchematic.CheckActive();
						
						GetActiveNetwork();
				
						if(MyDCLF!=null)MyDCLF = null;
						MyDCLF = new DCLF(ActSchematic,cctrla);	
					}
					else{
						System.out.println(" Month "+m+" NO esta en plan de obra");
					}
					
					// The monthly accumulators are sized to the current active network, which may
					// have changed just above.
					if (APUnitsAct != null) APUnitsAct=null;
					APUnitsAct = new double[numactbran][numactgen];
					
					if (AProrrateoAct != null) AProrrateoAct=null;
					AProrrateoAct = new double [numactbran][numactnod];
					
					if (AOProrrateoAct != null) AOProrrateoAct=null;
					AOProrrateoAct = new double [numactbran][numactowner];
					
					for (i=0; i<numactbran; i++){
						for (j=0; j<numactnod; j++){
							AProrrateoAct[i][j] = 0;
						}
						for (j=0; j<numactowner; j++){
							AOProrrateoAct[i][j] = 0;
						}
						for (j=0; j<numactgen; j++){
							APUnitsAct[i][j] = 0;
						}
					}
							
					// Blocks are clipped only in the start and end month; for example, with
					// BlockNumberDB 3 any other month runs blocks 1 to 3.
					int limblock1 = -1, limblock2 = -1, limhidro1 = -1, limhidro2 = -1;
					if(y == SDY && m == SDM) limblock1 = SDB;
					else limblock1 = 1;
					if(y == EDY && m == EDM) limblock2 = EDB;
					else limblock2 = BlockNumberDB;
					
					// nitera counts cases within the month and is reset here, so the check below
					// fires only on the very first case of the start month.
					nitera = 0;
					nTotHoras = 0;
					sdur = 0;
					for(int b = limblock1; b <=limblock2; b++){
						if(y == SDY && m == SDM  && b == SDB) limhidro1 = SDH;
						else limhidro1 = 1;
						if(y == EDY && m == EDM && b == EDB) limhidro2 = EDH;
						else limhidro2 = HydroNumberDB;
	
						for(int h = limhidro1; h <= limhidro2; h++){
							// Rebuilds the network, the DCLF and the accumulators, so the first
							// case uses the start month's network even when Plan_Obra reported no
							// change.
							if (y == SDY && m == SDM && nitera == 0){
								System.out.println("    This is the first seleted flow!");
								System.out.println("      DCLF variables initialization ... ");								
	
								ActSchematic.setactperiod(y);
								ActSchematic.setactmonth(m);
								ActSchematic.Modifiedstate = true;
								ActSchematic.Modified = true;
								ActSchematic.CheckActive();
	
								System.out.println(" ");
								System.out.println("Making GetActiveNetwork");
								GetActiveNetwork();
								System.out.println("GetActiveNetwork"+"             "+"Done");
								System.out.println(" ");
								
								if(MyDCLF!=null)MyDCLF = null;
	
								MyDCLF = new DCLF(ActSchematic,cctrla);	
								
								if (APUnitsAct != null) APUnitsAct=null;
								APUnitsAct = new double[numactbran][numactgen];
								
								if (AProrrateoAct != null) AProrrateoAct=null;
								AProrrateoAct = new double [numactbran][numactnod];
	
								if (AOProrrateoAct != null) AOProrrateoAct=null;
								AOProrrateoAct = new double [numactbran][numactowner];
								
								for (i=0; i<numactbran; i++){
									for (j=0; j<numactnod; j++){
										AProrrateoAct[i][j] = 0;
									}
									for (j=0; j<numactowner; j++){
										AOProrrateoAct[i][j] = 0;
									}
									for (j=0; j<numactgen; j++){
										APUnitsAct[i][j] = 0;
									}
								}
							}
		
							System.out.print(".");
							
							// Fills PDCLF, node_pg, PGenOwn and PGenUnits for this case; the load
							// flow then writes Flujo from PDCLF.
							build_Injection(y, m, b, h, HydroDB);
							
							MyDCLF.calcular_DCLF(PDCLF, Flujo);
							
							if(one) MyDCLF.writeresults();
			
							// slack generation is the net flow leaving the slack node
							node_pg[slackNode]=0;
							for (i=0; i<numactbran; i++){
								if (BranchI[i]==slackNode) node_pg[slackNode]+=Flujo[i]*sref;
								else if (BranchJ[i]==slackNode) node_pg[slackNode]-=Flujo[i]*sref;
							}
							// Clamped at zero, so a slack that absorbs power gets no generation
							// and no share. For example, 0.5 pu leaving and 0.2 pu entering with
							// sref 100 gives 30 MW.
							node_pg[slackNode] = Math.max(0,node_pg[slackNode]);
							if (node_pg[slackNode]>0.000001){
								// The slack's generation is credited to its owner and unit only
								// above 1e-6 MW, replacing whatever build_Injection put there.
								PGenOwn[slackOwner][slackNode] = node_pg[slackNode];
								PGenUnits[slackGenerator][slackNode] = node_pg[slackNode];
							}
							
							// Flat case number, the same formula as IdDespActual in
							// build_Injection. For example, with the DB starting in January, 3
							// blocks and 2 hydrology cases, month 2, block 2, case 1 gives 1*6 +
							// 1*2 + 1 = 9.
							int nfl = (y-InitialYearDB)*12*BlockNumberDB*HydroNumberDB+(m-InitialMonthDB)*BlockNumberDB*HydroNumberDB+(b-1)*HydroNumberDB+h;
							
							// build_GDF must follow the slack update, because node_pg, slack entry
							// included, is its generation vector.
							build_GDF(Flujo, node_pg);
							
							// The per-case share arrays are new for each case because
							// build_Participa adds into PUnitsAct without clearing it first.
							if (PUnitsAct != null) PUnitsAct=null;
							PUnitsAct = new double[numactbran][numactgen];
							if (ProrrateoAct != null) ProrrateoAct=null;
							ProrrateoAct = new double [numactbran][numactnod];
							if (OProrrateoAct != null) OProrrateoAct=null;
							OProrrateoAct = new double [numactbran][numactowner];
							
							build_Participa(Flujo, node_pg);
													
							// Block index counted from the first month of the DB, 1-based, as TP fills blockTime.
							nrobl = BlockNumberDB*((y-InitialYearDB)*12+m-InitialMonthDB)+b;
							// For example, with 3 blocks and the DB starting in January, March
							// block 2 of the first year gives nrobl = 3*2 + 2 = 8, read as
							// blockTime[7].
							simDurationtot+=blockTime[nrobl-1];
							// Each case's shares are weighted by its block hours; for example, a
							// 60 % share over 200 hours adds 12000, which is later divided by the
							// hours in Frecuencia.
							for (i=0; i<numactbran; i++){
								if(Flujo[i]>= 0){
									// The branch is located by name in the full list, so its
									// non-negative-flow hours land on the full-network index.
									if(sisentido) for(k=0; k<numallbran; k++) if(NomBra[k].equals(NomActBra[i])) {simDurationsen[k]+= blockTime[nrobl-1]; break;}
								}
								for (j=0; j<numactnod; j++){
									AProrrateoAct[i][j] += ProrrateoAct[i][j]*blockTime[nrobl-1];
								}
								for (k=0; k<numactowner; k++){
									AOProrrateoAct[i][k] += OProrrateoAct[i][k]*blockTime[nrobl-1];
								}
								for (k=0; k<numactgen; k++){
									APUnitsAct[i][k] += PUnitsAct[i][k]*blockTime[nrobl-1];
								}
							}			
							
							// Writes a per-case file named after the flat case number, with each
							// branch's flow and unit shares for this case.
							if (ERep==true){
								CreateDirectory("./results/GenerER/");
								FileOutputStream osERep = new FileOutputStream("./results/GenerER/"+nfl+".txt");
								PrintStream myPPERep = new PrintStream(osERep);
								
	
								myPPERep.println(" ");
								myPPERep.println("*************************************");
								myPPERep.println(" Estad\u00edsticas de Simulaci\u00f3n "+nfl);
								myPPERep.println("*************************************");
								myPPERep.println(" ");
		
								myPPERep.println(" Flujos, Prorrateos y Pagos por Elementos de Transmisi\u00f3n");
								myPPERep.println(" -------------------------------------------------------");
								myPPERep.println(" ");
								
								myPPERep.print(" Rama                            Desde           Hasta        Flujo [pu]            ");
								for(i=0; i<numactgen-1; i++){
									myPPERep.print(NomActGen[i]+"                 ");
								}
								myPPERep.println(NomActGen[numactgen-1]);
								myPPERep.println(" ");
		
								for(i=0; i<numactbran; i++)
								{ 
									// Branches with an annuity of 1e-5 or less are left out of the
									// per-case table.
									if(Math.abs(AVNR_COyMAct[i])>0.00001){
										myPPERep.print(" "+strformat(NomActBra[i],25)+"  "+strformat(NomActNod[BranchI[i]],15)+"  "+strformat(NomActNod[BranchJ[i]],14)+"  "+numformat(Flujo[i],10,6)+"  ");
										for(k=0; k<numactgen-1; k++){
											myPPERep.print(numformat(PUnitsAct[i][k],10,6)+"  ");
										}
										myPPERep.println(numformat(PUnitsAct[i][numactgen-1],10,6));
									}
								}
	
								myPPERep.println(" ");
								
								try
								{
									myPPERep.close();
									if (osERep != null) {osERep.close();}
								}
								catch (Exception e)
								{
									System.out.println("Error en close for: "+e); 
									e.printStackTrace();
								}
							}
							
							
							// Hours are added per hydrology case, matching how AProrrateoAct was
							// weighted, so the monthly average divides like by like.
							nTotHoras+=blockTime[nrobl-1];
							nitera++;
						}
						// sdur takes each block's hours once, however many hydrology cases the
						// block has, so simDuration counts block hours rather than case hours.
						nrobl = BlockNumberDB*((y-InitialYearDB)*12+m-InitialMonthDB)+b;
						sdur += blockTime[nrobl-1];
					}
		
					System.out.println("");
					System.out.println("   - Actualizaci\u00f3n Mensual de matrices de resumen ");
					// map the monthly active-network results onto the full-network summary matrices
					boolean kiebra = false;
					// Active lists are built from the same component order as the full lists, with
					// one more filter (getactive). An active index therefore never exceeds its
					// full-list index, so the search can start at ii and jj. Owners are the exception:
					// their last-occurrence order can differ, so that search starts at 0.
					for(ii=0; ii<numactbran; ii++)
					{
						for(jj=0; jj<numactnod; jj++)
						{
							kiebra = false;
							// The search stops at the first full-list branch and busbar that both
							// match by name, so a duplicate name resolves to the first full index
							// reached from ii and jj.
							for(k=ii; k<numallbran && !kiebra; k++)
							{
								for(j=jj; j<numallnod && !kiebra; j++)
								{
									if(NomActBra[ii].equals(NomBra[k]) && NomActNod[jj].equals(NomNod[j]))
									{
										// Frecuencia is an int matrix, so the compound assignment
										// converts the double hours back to int.
										Frecuencia[k][j] += nTotHoras;
										Prorrateo[k][j] += AProrrateoAct[ii][jj];
										kiebra = true;
									}
								}
								if (kiebra == true) break;
							}
						}
					}
					kiebra = false;
					for(ii=0; ii<numactbran; ii++)
					{
						for(jj=0; jj<numactowner; jj++)
						{
							kiebra = false;
							for(k=ii; k<numallbran && !kiebra; k++)
							{
								// Owners are searched from index 0, as the comment above explains.
								for(j=0; j<numallowner && !kiebra; j++)
								{
									if(NomActBra[ii].equals(NomBra[k]) && NomActOwner[jj].equals(NomOwner[j]))
									{
										OFrecuencia[k][j] += nTotHoras;
										OProrrateo[k][j] += AOProrrateoAct[ii][jj];
										kiebra = true;
									}
								}
								if (kiebra == true) break;
							}
						}
					}
								
					kiebra = false;
					for(ii=0; ii<numactbran; ii++)
					{
						for(jj=0; jj<numactgen; jj++)
						{
							kiebra = false;
							for(k=ii; k<numallbran && !kiebra; k++)
							{
								// Units follow the same rule as busbars: an active generator's
								// full-list index is never below jj.
								for(j=jj; j<numallgen && !kiebra; j++)
								{
									if(NomActBra[ii].equals(NomBra[k]) && NomActGen[jj].equals(NomGen[j]))
									{
										FUnits[k][j] += nTotHoras;
										PUnits[k][j] += APUnitsAct[ii][jj];
										kiebra = true;
									}
								}
								if (kiebra == true) break;
							}
						}
					}
					// Each active branch adds the month's block hours, so a branch in service for
					// only part of the range is priced for fewer hours.
					for(ii=0; ii<numactbran; ii++)
					{
						kiebra = false;
						for(k=ii; k<numallbran && !kiebra; k++)
						{	
							if(NomActBra[ii].equals(NomBra[k]) ){
								simDuration[k] = simDuration[k]+sdur;
								break;
							}
						}
						
					}
					
					System.out.println("   - Matrices actualizadas ");
				}
			}
			
			System.out.println(" ");
			System.out.println("FIN Loop Principal");
			System.out.println(" ");
			

			System.out.println("Construcci\u00f3n Prorrateo resumen");
			// Divides each hour-weighted sum by its hours to get the mean share, skipping pairs
			// with no hours, and collects the means into PLA1, PLA2 and PLA3, which are reset here
			// first.
			for(i = 0; i < numallbran; i++){
				PLA1[i] = 0; PLA2[i] = 0; PLA3[i] = 0;
				for(j = 0; j < numallnod; j++)
				{
					if(Frecuencia[i][j] > 0) {Prorrateo[i][j] = Prorrateo[i][j]/Frecuencia[i][j]; PLA1[i] += Prorrateo[i][j];}
				}
				for(j = 0; j < numallowner; j++)
				{
					if(OFrecuencia[i][j] > 0) {OProrrateo[i][j] = OProrrateo[i][j]/OFrecuencia[i][j]; PLA2[i] += OProrrateo[i][j];}
				}
				for(j=0; j < numallgen; j++)
				{
					if(FUnits[i][j] > 0) {PUnits[i][j] = PUnits[i][j]/FUnits[i][j]; PLA3[i] += PUnits[i][j];}
				}
			}
			// normalise the shares of each branch to 100 %
			for(i = 0; i < numallbran; i++)
			{
				for(j = 0; j < numallnod; j++)
				{
					// Branches whose shares sum to 0.01 or less keep their averages unscaled. For
					// example, means of 30 and 20 sum to 50 and become 60 % and 40 %.
					if(Math.abs(PLA1[i])>0.01) Prorrateo[i][j] = (Prorrateo[i][j]/PLA1[i])*100;
				}	
				for(j = 0; j < numallowner; j++)
				{
					if(Math.abs(PLA2[i])>0.01) OProrrateo[i][j] = (OProrrateo[i][j]/PLA2[i])*100;
				}
				for(j = 0; j < numallgen; j++)
				{
					if(Math.abs(PLA3[i])>0.01) PUnits[i][j] = (PUnits[i][j]/PLA3[i])*100;
				}
			}
			
			// Payment is the share times the annuity, scaled by the branch's active hours over
			// 8760; for example, 60 % of 1000 on a branch active 4380 hours gives 0.6*1000*0.5 =
			// 300.
			for(i = 0; i < numallbran; i++)
			{
				for(j = 0; j < numallnod; j++)
				{
					if (one) PagoBarra[i][j] = ((Prorrateo[i][j]/100)*AVNR_COyM[i]);
					else PagoBarra[i][j] = ((Prorrateo[i][j]/100)*AVNR_COyM[i])*(simDuration[i]/8760.0);
				}
				for(j = 0; j < numallowner; j++)
				{
					if (one) PagoOwner[i][j] = ((OProrrateo[i][j]/100)*AVNR_COyM[i]);
					else PagoOwner[i][j] = ((OProrrateo[i][j]/100)*AVNR_COyM[i])*(simDuration[i]/8760.0);
				}
				for(j = 0; j < numallgen; j++)
				{
					if (one) PagoUnits[i][j] = ((PUnits[i][j]/100)*AVNR_COyM[i]);
					else PagoUnits[i][j] = ((PUnits[i][j]/100)*AVNR_COyM[i])*(simDuration[i]/8760.0);
					
				}
			}
							
			System.out.println("Construcci\u00f3n Prorrateo resumen Ejecutada");
			
			// The report lists only shares above 1e-6, by busbar, by owner and by unit.
			if (rep)
			{
				System.out.println("Making Report File");

				System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,5,2)+" [m]" );
			
				myPPrintStream.println(" ");
				myPPrintStream.println("**************************************");
				myPPrintStream.println(" Estad\u00edsticas");
				myPPrintStream.println("**************************************");
			
				myPPrintStream.println("Total Barras         : "+numallnod);
				myPPrintStream.println("Total Ramas          : "+numallbran);
				myPPrintStream.println("Total Generadores    : "+numallgen);
				myPPrintStream.println("Total Cargas         : "+numalllast);
				myPPrintStream.println("Total L\u00edneas         : "+numalllin);
				myPPrintStream.println("Total Transformadores: "+numalltrafo);
				myPPrintStream.println("Total Execution Time : "+numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,5,2)+" [m]");	
				myPPrintStream.println("Contador total de tiempos: "+simDurationtot);
				myPPrintStream.println("**************************************");
				myPPrintStream.println(" ");
		
				myPPrintStream.println(" ");
				myPPrintStream.println("**************************************");
				myPPrintStream.println("Resultado de Prorrateos Resumen Barra ");
				myPPrintStream.println("**************************************");
				myPPrintStream.println(" ");
				myPPrintStream.println(" ");
				myPPrintStream.println("           Branch             -             Barra             -             Prorrateo             -             Pago          -    % AVI+COMA-IT a considerar");
				for(i=0; i<numallbran; i++)
				{ 
					for(j=0; j<numallnod; j++)
					{
						if(Prorrateo[i][j]>0.000001){
							// With sisentido, the last column is the percentage of all case hours
							// in which this branch had non-negative flow; otherwise it is fixed at
							// 100.
							if(sisentido) myPPrintStream.println(strformat(NomBra[i],40)+"  "+strformat(NomNod[j],30)+"  "+numformat(Prorrateo[i][j],15,3)+"               "+numformat(PagoBarra[i][j],20,0)+"               "+numformat((simDurationsen[i]/simDurationtot)*100,5,1));
							else myPPrintStream.println(strformat(NomBra[i],40)+"  "+strformat(NomNod[j],30)+"  "+numformat(Prorrateo[i][j],15,3)+"               "+numformat(PagoBarra[i][j],20,0)+"               "+numformat(100.0,5,1));
						}
					}
				}
				
				myPPrintStream.println(" ");
				myPPrintStream.println("**************************************");
				myPPrintStream.println("Resultado de Prorrateos Resumen Owner ");
				myPPrintStream.println("**************************************");
				myPPrintStream.println(" ");
				myPPrintStream.println(" ");
				myPPrintStream.println("           Branch             -             Owner             -             Prorrateo             -             Pago");
				for(i=0; i<numallbran; i++)
				{ 
					for(j=0; j<numallowner; j++)
					{
						if(OProrrateo[i][j]>0.000001) myPPrintStream.println(strformat(NomBra[i],30)+"    "+strformat(NomOwner[j],30)+"    "+numformat(OProrrateo[i][j],15,5)+"               "+PagoOwner[i][j]);
					}
				}
				
				myPPrintStream.println(" ");
				myPPrintStream.println("********************************************");
				myPPrintStream.println("Resultado de Prorrateos Resumen Generadores ");
				myPPrintStream.println("********************************************");
				myPPrintStream.println(" ");
				myPPrintStream.println(" ");
				myPPrintStream.println("           Branch             -             Unidad             -             Prorrateo             -             Pago");
				for(i=0; i<numallbran; i++)
				{ 
					for(j=0; j<numallgen; j++)
					{
						if(PUnits[i][j]>0.000001) myPPrintStream.println(strformat(NomBra[i],30)+"    "+strformat(NomGen[j],30)+"    "+numformat(PUnits[i][j],15,5)+"               "+PagoUnits[i][j]);
					}
				}
				
				
				myPPrintStream.println(" ");
				System.out.println("Report File Done");
				System.out.println(" ");
			} 
	
			// Closes the report here so the file is complete before it is opened or the database
			// is written.
			closefile();	
			
		}
		catch (Exception e)
		{
			// On any failure the report is closed and DBrep is cleared, so partial results are not
			// written to the database.
			e.printStackTrace();
			closefile();
			DBrep = false;
		}
		
		
		if (DBrep == true)
		{
    		try
    		{ 	
    			System.out.println("-Saving TPResDB ... ");
    			System.out.println(" Time = "+numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,5,2)+" [m]" );
	
    			Connection conTPResDB = DeepEdit.OpenODBC_JDBCConnection("TPResDB", true);
    			if(conTPResDB == null ) return;
    			Statement s = conTPResDB.createStatement();

    			// All three result tables are emptied first, so after the commit they hold only
    			// this run's rows.
    			s.executeUpdate("DELETE * FROM GGDF_Barra");
    			s.executeUpdate("DELETE * FROM GGDF_Empresa");
    			s.executeUpdate("DELETE * FROM GGDF_Generador");
	 			
    			// Only shares above 1e-6 become rows, the same threshold as the report.
    			PreparedStatement psBarra = conTPResDB.prepareStatement("INSERT INTO GGDF_Barra (rama,barra,prorrata,pago) VALUES (?,?,?,?)");
    			for(i=0; i<numallbran; i++)
    			{ 
    				for(j=0; j<numallnod; j++)
    				{
    					if(Prorrateo[i][j]>0.000001){
    						psBarra.setString(1, NomBra[i]);
    						psBarra.setString(2, NomNod[j]);
    						psBarra.setDouble(3, Prorrateo[i][j]);
    						psBarra.setDouble(4, PagoBarra[i][j]);
    						psBarra.executeUpdate();
    					}
    				}
    			}
    			psBarra.close();
	 			
    			PreparedStatement psEmpresa = conTPResDB.prepareStatement("INSERT INTO GGDF_Empresa (rama,empresa,prorrata,pago) VALUES (?,?,?,?)");
    			for(i=0; i<numallbran; i++)
    			{ 
    				for(j=0; j<numallowner; j++)
    				{
    					if(OProrrateo[i][j]>0.000001){
    						psEmpresa.setString(1, NomBra[i]);
    						psEmpresa.setString(2, NomOwner[j]);
    						psEmpresa.setDouble(3, OProrrateo[i][j]);
    						psEmpresa.setDouble(4, PagoOwner[i][j]);
    						psEmpresa.executeUpdate();
    					}
    				}
    			}
    			psEmpresa.close();
	 			
    			PreparedStatement psGenerador = conTPResDB.prepareStatement("INSERT INTO GGDF_Generador (rama,generador,prorrata,pago) VALUES (?,?,?,?)");
    			for(i=0; i<numallbran; i++)
    			{ 
    				for(j=0; j<numallgen; j++)
    				{
    					if(PUnits[i][j]>0.000001){
    						psGenerador.setString(1, NomBra[i]);
    						psGenerador.setString(2, NomGen[j]);
    						psGenerador.setDouble(3, PUnits[i][j]);
    						psGenerador.setDouble(4, PagoUnits[i][j]);
    						psGenerador.executeUpdate();
    					}
    				}
    			}	 			
    			psGenerador.close();
	 			
	 			System.out.println("");
	 			System.out.println("-TPResDB Saved ");
	 			
	 			s.close();
		           
				// Changes are committed once, after all three tables are written.
				conTPResDB.commit();
				conTPResDB.close();
			} 
    		catch (Exception e)
    		{
    			System.out.println("Error al Guardar Base de Datos " + e);
    			e.printStackTrace();
    		}			 
    	}
		// Restores the period and month saved at the start and reactivates the schematic for them.
		ActSchematic.setactperiod(actPeriod);
		ActSchematic.setactmonth(actMonth);
		ActSchematic.Modifiedstate = true;
		ActSchematic.Modified = true;
		ActSchematic.CheckActive();	
		if(one) ActSchematic.Modifiedstate = false;

		
		System.out.println("TOTAL EXECUTION TIME = "+numformat((System.currentTimeMillis()-inicio)/1000.0/60.0,5,2)+" [m]");		
		
		// Opens the report through an external editor command; a failure is only printed.
		if(rep)
		{
			Runtime r = Runtime.getRuntime();
			
			try
			{
				r.exec("notepad ./results/TPGGDF.dat");
			}
			catch(Exception e) 
			{
				System.out.println(e+": error al abrir notepad");
				e.printStackTrace();
			}
		}
		// Shows the results frame and the colour definition window, creating each one on first
		// use.
		if(vis)
		{		
			if(MyTPGGDFVisualFrame == null)
			{
				MyTPGGDFVisualFrame = new TPGGDFVisualFrame(this,ctrla,false);
			}
			else
			{
				MyTPGGDFVisualFrame.setVisible(true);
			}
			if(MyColorSpec == null)
			{
				MyColorSpec = new ColorSpec("TPGGDF Color Definition");
			}
			else
			{
				MyColorSpec.setVisible(true);
			}
		}
		// Without the visual frame, the large arrays are released at once; with vis set, they are
		// kept for the frame built from this object.
		if(!vis) finalize(); 
	}
	/**
	 * Two passes over the components, both skipping invalid or out-of-service ones: the first
	 * counts busbars, branches, lines, transformers, generators and loads and informs components
	 * of their connections, and the second fills the name and annuity arrays in the same order.
	 * Calculate's mapping loops depend on that order.
	 */
	public void InitAllNetwork()
	{
		int ix = 0, i = 0, j = 0, aux, cmul;
		
		numallnod = 0;
		numalllin = 0;
		numalltrafo = 0;
		numallbran = 0;
		numallgen = 0;
		numalllast = 0;
		numallowner = 0;
		Vector LasBarras = new Vector();
		
		if(BusbarVectorALL != null) BusbarVectorALL = null;
		BusbarVectorALL = new Vector();
		
		for (ix=0;ix<ActSchematic.Components.size();ix++)
		{	
			comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
			
			// Unlike GetActiveNetwork there is no getactive test, so the full lists cover every
			// in-service element, whichever months it is active in.
			if (!TempComponent.getvalid() || !(TempComponent.getinservice())) continue;
	
			if (TempComponent instanceof Busbar) 
			{
				TempComponent.InformAllComponents();
				BusbarVectorALL.addElement(TempComponent);
				Busbar TempBusbar = (Busbar)TempComponent;
				numallnod++;
			}
			
			if (TempComponent instanceof ndb_branch)
			{
				if(TempComponent instanceof Line)
				{
					Line TempLine = (Line)TempComponent;
					// Each line informs the components at both of its ends, passing the end's
					// coordinates and the end number 1 or 2.
					TempLine.InformPartner(TempLine.ConnComps1,TempLine.getx1(),TempLine.gety1(),1);
					TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);
					numalllin++;
				}				
				if(TempComponent instanceof Trafo)
				{
					TempComponent.InformAllComponents();	
					numalltrafo++;
				}
				// Every ndb_branch is counted as a branch, so NomBra is sized for lines,
				// transformers and any other branch type.
				numallbran++;
			}
			
			if (TempComponent instanceof Generator)
			{
				TempComponent.InformAllComponents();
				numallgen++;
			}
			
			if (TempComponent instanceof Load)
			{
				TempComponent.InformAllComponents();
				numalllast++;
			}
		}

		NomBra = new String[numallbran];
		NomLin = new String[numalllin];		 
		NomTra = new String[numalltrafo];		
		NomGen = new String[numallgen];
		NomLas = new String[numalllast];
		NomNod = new String[numallnod];
		LosOwner = new String[numallgen];
		PLA1 = new double[numallbran];
		PLA2 = new double[numallbran];
		PLA3 = new double[numallbran];
		AVNR_COyM = new double[numallbran];
		PagoBarra = new double[numallbran][numallnod];
		
		int countBra = 0, countLin = 0, countTra = 0, countGen = 0, countLas = 0, countNod = 0;
		
		for (ix=0;ix<ActSchematic.Components.size();ix++)
		{
			comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
			
			if (!TempComponent.getvalid() || !(TempComponent.getinservice())) continue;
			
			if (TempComponent instanceof Busbar) 
			{

				Busbar TempBusbar = (Busbar)TempComponent;					
				NomNod[countNod] = TempBusbar.getName();
				countNod++;
			}
			
			if (TempComponent instanceof ndb_branch)
			{
				if(TempComponent instanceof Line)
				{
					Line TempLine = (Line)TempComponent;
					AVNR_COyM[countBra] = TempLine.getannuity(ActSchematic.intrate);
					NomLin[countLin] = TempLine.getName();
					NomBra[countBra] = TempLine.getName();
					countLin++;
				}
				if(TempComponent instanceof Trafo)
				{
					Trafo TempTrafo = (Trafo)TempComponent;	
					NomTra[countTra] = TempTrafo.getName();
					NomBra[countBra] = TempTrafo.getName();
					AVNR_COyM[countBra] = TempTrafo.getannuity(ActSchematic.intrate);
					countTra++;
				}

				// countBra advances for every branch, keeping NomBra and AVNR_COyM aligned with
				// numallbran.
				countBra++;
			}
			
			if (TempComponent instanceof Generator)
			{
				Generator TempGenerator = (Generator)TempComponent;
				NomGen[countGen] = TempGenerator.getName();
				LosOwner[countGen] = TempGenerator.getinv_owner();
				countGen++;
			}
			
			if (TempComponent instanceof Load)
			{
				Load TempLoad = (Load)TempComponent;
				NomLas[countLas] = TempLoad.getName();
				countLas++;
			}
		}
		// count distinct owners (last occurrence of each name)
		aux = 0;
		// For example, owners A, B, A: the first A has a later duplicate and is skipped, giving
		// two owners, later stored as B, A.
		if(numallgen >= 2){
			numallowner = 0;
			for (i = 0; i<numallgen; i++){
				aux = 0;
				for( j = i+1; j<numallgen; j++){
					if(LosOwner[i].equals(LosOwner[j])){ 							
						aux++;
						
					}
				}
				if(aux == 0) {
					numallowner++;
				}
			}
		}
		else numallowner = numallgen;
		
		OProrrateo = new double[numallbran][numallowner];
		OFrecuencia = new int[numallbran][numallowner];
		Prorrateo = new double[numallbran][numallnod];
		Frecuencia = new int[numallbran][numallnod];
		NomOwner = new String[numallowner];
		PagoOwner = new double[numallbran][numallowner];
		simDuration = new double[numallbran];
		simDurationsen = new double[numallbran];
		PUnits = new double[numallbran][numallgen];
		FUnits = new int[numallbran][numallgen];
		PagoUnits = new double[numallbran][numallgen];
		aux = 0;
		cmul = 0;
		// Repeats the same test to fill NomOwner in last-occurrence order now that its size is
		// known; with fewer than two generators the single owner is copied directly.
		if(numallgen >= 2){
			for (i = 0; i<numallgen; i++){
				aux = 0;
				for( j = i+1; j<numallgen; j++){
					if(LosOwner[i].equals(LosOwner[j])){ 							
						aux++;
					}
				}
				if(aux == 0) {
					NomOwner[cmul] = LosOwner[i];
					cmul++;
				}
			}
		}
		else NomOwner[0] = LosOwner[0];
		
		// Zeroes the summary matrices and hour counters that Calculate accumulates into.
		for (i=0; i<numallbran; i++)
		{
			simDuration[i] = 0;
			simDurationsen[i] = 0;
			for (int jj = 0; jj<numallowner; jj++) 
			{
				OProrrateo[i][jj] = 0;
				OFrecuencia[i][jj] = 0;
			}
			 for (j = 0; j<numallnod; j++) 
			{
				Prorrateo[i][j] = 0;
				Frecuencia[i][j] = 0;
			}
		    for (j = 0; j<numallgen; j++) 
			{
				PUnits[i][j] = 0; 
				FUnits[i][j] = 0; 
			}
		}
		
		
	}
	
	/**
	 * Builds the injections of one case. IdDespActual is the same flat case number as nfl in
	 * Calculate, and it is matched against IdDespDB to pick each generator's dispatched MW from
	 * PDB.
	 */
	public void build_Injection(int ano, int mes, int bloque, int hidro, boolean HydroDBa)
	{					
		int i = 0;
		int ix = 0;
		int countG = 0, countL = 0;
		String tempoName = "";
		
		int IdDespActual = (ano-InitialYearDB)*12*BlockNumberDB*HydroNumberDB+(mes-InitialMonthDB)*BlockNumberDB*HydroNumberDB+(bloque-1)*HydroNumberDB+hidro;
		
		// PDCLF is recreated for each case, and node_pg, PGenOwn and PGenUnits are zeroed over the
		// active sizes, so nothing carries over from the previous case.
		PDCLF = new double[numactnod];
		for (i=0; i<numactnod; i++)
		{
			PDCLF[i] = 0; node_pg[i] = 0;
			for (int k = 0; k<numactowner; k++) PGenOwn[k][i] = 0;
			for (int k = 0; k<numactgen; k++) PGenUnits[k][i] = 0;
		}
		TotGen = 0; TotDem = 0;
		int NroDdaActual = -1, NroDdaActual2 = -1;
		
		for (ix=0;ix<ActSchematic.Components.size();ix++)
		{	 
			comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
		
			// This filter must match GetActiveNetwork's so that countG walks generators in GenNode
			// order.
			if (!TempComponent.getactive() || !TempComponent.getvalid() || !(TempComponent.getinservice()))continue;
			
			if (TempComponent instanceof Generator)
			{
				Generator TempGenerator = (Generator)TempComponent;		
				for (i = 0; i<dimDBGen; i++) 
				{
					// Linear search by name, then by case; the first row matching both is used. A
					// generator with no such row adds nothing but still advances countG.
					if (NameGenDB[i].equals(TempGenerator.getName()))
					{ 
						if (IdDespDB[i]==IdDespActual)
						{
							// Converted to per unit on sref; for example, 150 MW with sref 100
							// adds 1.5 pu to the generator's node.
							PDCLF[GenNode[countG]] += PDB[i]/sref;
							node_pg[GenNode[countG]]	 += PDB[i];
							TotGen += PDB[i];
							PGenUnits[countG][GenNode[countG]]	 += PDB[i];
							// Credits the MW to the first active owner whose name matches the
							// generator's owner.
							for (int k = 0; k<numactowner; k++){
								if(NomActOwner[k].equals(TempGenerator.getinv_owner())){
									PGenOwn[k][GenNode[countG]]	 += PDB[i];
									break;
								}
							}
							break;
						}
						
					}
				}
				countG++;
			}
		}
		// Demand row from ht_dem by trimmed load name; the column is (IdDespActual - flow1)
		// divided by HydroNumberDB with integer division. Loads missing from ht_dem add no demand.
		if(directDx){
				for (ix=0;ix<ActSchematic.Components.size();ix++)
				{	 
					comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
				
					if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())
					{
						if (TempComponent instanceof Load)
						{
							Load TempLoad = (Load)TempComponent;		
							tempoName = TempLoad.getName().trim();
							if(ht_dem.containsKey(tempoName)){
								i = ht_dem.get(tempoName).intValue();
								NroDdaActual = (IdDespActual - flow1)/HydroNumberDB;
								PDCLF[LasNode[countL]] += -(PLDB[i][NroDdaActual])/sref;
								TotDem += PLDB[i][NroDdaActual];
							}
							// countL advances for every active load, matched or not, keeping it
							// aligned with LasNode.
							countL++;
						}
					}
				}
		}
		else{
			for (ix=0;ix<ActSchematic.Components.size();ix++)
			{	 
				comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
			
				if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())
				{
					if (TempComponent instanceof Load)
					{
						Load TempLoad = (Load)TempComponent;		
						tempoName = TempLoad.getName().trim();
						// The load's fraction in PLDB times the year's total in TotDemDB at column
						// BlockNumberDB*(mes-1)+bloque, counted from 1. For example, month 2,
						// block 1 with 3 blocks gives column 4, read at index 3.
						if(HydroDBa){
							NroDdaActual = BlockNumberDB*(mes-1)+bloque;
											
							for (i = 0; i<dimDBLoad; i++)
							{
								if (NameLDB[i].equals(tempoName))
								{
									PDCLF[LasNode[countL]] = PDCLF[LasNode[countL]] - (PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1])/sref;
									TotDem += PLDB[i][NroDdaActual-1]*TotDemDB[ano-InitialYearDB][NroDdaActual-1];
									break;
									
								}
							}
						}
						else{
							// The monthly fraction in PLDB2 times this case's TotGen, so total
							// demand equals generation when the fractions sum to one. This depends
							// on the generator loop above having run first.
							NroDdaActual2 = (12*(ano-InitialYearDB))+mes;
							for (i = 0; i<dimDBLoad2; i++)
							{
								if (NameLDB2[i].equals(tempoName))
								{
									PDCLF[LasNode[countL]] += -((PLDB2[i][NroDdaActual2-1]*TotGen)/sref) ;
									TotDem += PLDB2[i][NroDdaActual2-1]*TotGen;
									break;
									
								}
							}
						}
						countL++;
					}
				}
			}
		}
	}
	
	/**
	 * For each branch, the reference term is (flow in MW minus the sum of GSDFS times generation)
	 * divided by total generation, and every node's factor is GSDFS plus that term. Summing GGDF
	 * times generation over the nodes therefore gives back the branch flow in MW.
	 */
	public void build_GDF(double[] flux, double[] pg)
	{
		int i = 0, j = 0;
		double PGges = 0;
		double vec_DrefG[] = new double [numactbran];
		
		for (i = 0; i < numactbran; i++) vec_DrefG[i] = 0;
		
		for (i=0; i<numactnod; i++) PGges += pg[i];
		
		// reference-generation term per branch, shared over the total generation
		for (i = 0; i<numactbran; i++)
		{
		    vec_DrefG[i] = flux[i]*sref;
		    for (j = 0; j<numactnod; j++) vec_DrefG[i] -= GSDFS.getElement(i, j)*pg[j]; 
		    vec_DrefG[i] /= PGges;
		}
		
		for (i = 0; i<numactbran; i++)
		{
		    for (j = 0; j<numactnod; j++) GGDF.setElement(i, j,0);
		}
		
		for (i = 0; i<numactbran; i++)
		{
			for (j = 0; j<numactnod; j++) GGDF.setElement(i,j, GSDFS.getElement(i, j) + vec_DrefG[i]);
		}
		

	}
	
	/**
	 * Turns the case's GSDFS and GGDF into percentage shares per node, then splits each node's
	 * share among owners and units in proportion to their generation at that node.
	 */
	public void build_Participa(double[] flux, double[] pg)
	{
		int i = 0, j = 0;
		double AGEN[][] = new double [numactbran][numactnod];
		double GGDFGEN[][] = new double [numactbran][numactnod];
		double PFAF[] = new double [numactbran];
		double PFGDFF[] = new double [numactbran];
		for (i = 0; i < numactbran; i++)
		{
			PFAF[i] = 0;
			PFGDFF[i] = 0;
			for (j = 0; j < numactnod; j++){
				AGEN[i][j] = 0;
				GGDFGEN[i][j] = 0;
			}
		}
		
		// only generating nodes whose factor has the same sign as the flow take part
		for (i = 0; i < numactbran; i++){
			for (j = 0; j < numactnod; j++){
				if(node_pg[j] > 0 && GSDFS.getElement(i,j)*flux[i] > 0){
					// With sisentido, a negative flow gets no participants, so its branch shares
					// stay zero for this case.
					if(flux[i] < 0 && sisentido) AGEN[i][j] = 0;
					else AGEN[i][j] = GSDFS.getElement(i,j);
				}
				else AGEN[i][j] = 0;
				if(node_pg[j] > 0 && GGDF.getElement(i,j)*flux[i] > 0){
					if(flux[i] < 0 && sisentido) GGDFGEN[i][j] = 0;
					else GGDFGEN[i][j] = GGDF.getElement(i,j);
				}
				else GGDFGEN[i][j] = 0;
			}
		}
		
		
		// Factors are clamped to [-1, 1] before being weighted by generation; PFGDFF is then the
		// sum of factor times generation over the participating nodes.
		for (i=0; i< numactbran; i++){
			for (j = 0; j< numactnod; j++){
				if (AGEN[i][j] >1) AGEN[i][j] = 1;
				if (AGEN[i][j] < -1) AGEN[i][j] = -1;
				PFAF[i] += AGEN[i][j]*pg[j];
				
				if (GGDFGEN[i][j] >1) GGDFGEN[i][j] = 1;
				if (GGDFGEN[i][j] < -1) GGDFGEN[i][j] = -1;
				PFGDFF[i] += GGDFGEN[i][j]*pg[j];
			}
		}
				
		
		for(i=0; i<numactbran; i++){
			for(j=0; j<numactnod;j++){
				ProrrateoAct[i][j] = 0;
			}
		}
		
		// For example, participating factors 0.4 and 0.2 with 100 and 50 MW give 40 and 10, so
		// PFGDFF is 50 and the shares are 80 % and 20 %. A PFGDFF within 1e-6 of zero gives no
		// shares.
		for(i=0; i<numactbran; i++){
			for(j=0; j<numactnod;j++){
					if(PFGDFF[i] > 0.000001 || PFGDFF[i] < -0.000001) ProrrateoAct[i][j] = Math.abs(((GGDFGEN[i][j]*pg[j])/PFGDFF[i])*100);
					else ProrrateoAct[i][j] = 0;					
			}
		}
		
		for(i=0; i<numactbran; i++){
			for(int k = 0; k<numactowner; k++){
				OProrrateoAct[i][k] = 0;
			}
		}
		// A node with a 40 % share and 100 MW, 75 MW of it from one owner, gives that owner 30 %.
		// Nodes at or below 1e-6 MW are skipped.
		for(i=0; i<numactbran; i++){
			for(j=0; j<numactnod;j++){
				for(int k = 0; k<numactowner; k++){
					if (pg[j] > 0.000001) OProrrateoAct[i][k] += ProrrateoAct[i][j]*PGenOwn[k][j]/pg[j];
				}
				for(int k = 0; k<numactgen; k++){
					if (pg[j] > 0.000001) PUnitsAct[i][k] += ProrrateoAct[i][j]*PGenUnits[k][j]/pg[j];
				}
			}
		}
		
		
	}
	
	// true if some branch enters service this month or left service at the end of the previous month
	public boolean Plan_Obra (int nano, int nmes)
	{
		int count = 0;
		int y1 = 1900, m1 = 1;
		int y2 = 2020, m2 = 12;
		
		// Checks every valid in-service branch, active or not; the first date match returns at
		// once.
		for (int ix=0;ix<ActSchematic.Components.size();ix++)
		{
			comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
			
			if (!TempComponent.getvalid() || !(TempComponent.getinservice())) continue; 
			
			
			if(TempComponent instanceof ndb_branch)
			{
				ndb_comp TempNdb_comp = (ndb_comp)TempComponent;
				y1 = TempNdb_comp.getentry_period();
				m1 = TempNdb_comp.getentry_month();
				if(y1 == nano && m1 == nmes) return true;
				y2 = TempNdb_comp.getexit_period();
				m2 = TempNdb_comp.getexit_month();
				
				// Steps back one month; for January of year Y, the exit is compared with December
				// of Y-1.
				int rmes = nmes, rano = nano;
				
				if(rmes == 1) {rmes = 12; rano = rano -1;}
				else if(rmes >= 2 && rmes <= 12) rmes = rmes - 1;
				if (y2 == rano && m2 == rmes) return true;
				count++;
			}
		}
		return false;
	}
	
	/**
	 * Rebuilds every active-network array and matrix for the schematic's current period. It counts
	 * active elements, fills branch parameters and a susceptance matrix, inverts that matrix with
	 * the last node removed, and derives GSDF and GSDFS. The first pass's counts size every array,
	 * so later passes must apply the same active, valid and in-service filter.
	 */
	public void GetActiveNetwork()
	{
		int ixi, ix = 0, i = 0, j = 0, countB = 0, count = 0, count1 = 0, countlas = 0, slack = -100, auxact, countslack = 0;
		if (BusbarVector != null) BusbarVector=null;
		BusbarVector= new  Vector();
		double ueb,res,z,reac, y, y1, y2;
		ueb=0; res=0; z=0; reac=0; y=0; y1=0; y2=0;
		
		
		numactnod = 0;
		numactlin = 0;
		numacttrafo = 0;
		numactbran = 0;
		numactgen = 0;
		numactlast = 0;
		numactowner = 0;
		
		for (ix=0;ix<ActSchematic.Components.size();ix++)
		{	
			comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
			
			if (!TempComponent.getactive() || !TempComponent.getvalid() || !(TempComponent.getinservice())) continue;
	
			if (TempComponent instanceof Busbar) 
			{
				Busbar TempBusbar = (Busbar)TempComponent;
				// BusbarVector is filled in this first pass, before numbus is called in the
				// second.
				BusbarVector.addElement(TempComponent);
				numactnod++;
				continue;
			}

			if(TempComponent instanceof ndb_branch)
			{				
				if(TempComponent instanceof Line) {Line TempLine = (Line)TempComponent; numactlin++;}				
				if(TempComponent instanceof Trafo) {
					TempComponent.InformAllComponents();
					Trafo TempTrafo = (Trafo)TempComponent; numacttrafo++;}
				numactbran++;
				continue;
			}
			
			if (TempComponent instanceof Generator)
			{
				numactgen++;
				continue;
			}
			
			if (TempComponent instanceof Load)
			{
				numactlast++;
				continue;
			}
		}
		
		NomActBra = new String[numactbran];
		NomActLin = new String[numactlin];		 
		NomActTra = new String[numacttrafo];		
		NomActGen = new String[numactgen];
		NomActLas = new String[numactlast];
		NomActNod = new String[numactnod];
		
		BranchR = new double [numactbran];
		BranchX = new double [numactbran];            
		BranchI = new int [numactbran]; 
		BranchJ = new int [numactbran]; 
		node_pg = new double [numactnod];
		Flujo = new double [numactbran];
		GenNode = new int [numactgen];  
		LasNode = new int [numactlast];
		// MatX stays full size, with its last row and column left at zero, which makes the last
		// node the reference.
		MatX = new DoubleSquareMatrix (numactnod);
		DoubleSquareMatrix MatY = new DoubleSquareMatrix (numactnod);
		
		LosActOwner = new String[numactgen];	
		AVNR_COyMAct = new double[numactbran];
		
		
		for (ixi =0; ixi<numactnod; ixi++)
		{
			node_pg[ixi] = 0;
		}
		
		for (ixi =0; ixi<numactbran; ixi++)
		{
			Flujo[ixi] = 0;
		}
		
		int countBra = 0, countLin = 0, countTra = 0, countGen = 0, countNod = 0, countLas = 0;
		boolean [] OwnGen = new boolean[numactgen];
		// One node smaller than MatY, because the last node is dropped before inversion.
		DoubleSquareMatrix MatXX = new DoubleSquareMatrix (numactnod-1);
		GSDF = new DoubleMatrix(numactbran,numactnod);
		GSDFS = new DoubleMatrix(numactbran,numactnod);
		GGDF = new DoubleMatrix(numactbran,numactnod);
		
		
		for (ix=0;ix<ActSchematic.Components.size();ix++)
		{	
			comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
			
			if (!TempComponent.getactive() || !TempComponent.getvalid() || !(TempComponent.getinservice())) continue;

			if (TempComponent instanceof Line)
			{
				Line TempLine = (Line)TempComponent;

				// Reactance and resistance are the per-length values times the length, converted
				// to per unit by sref/un1².
				BranchX[count] = TempLine.getxx1()*TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1());
				BranchR[count] = TempLine.getr1()*TempLine.getlen()*sref/(TempLine.getun1()*TempLine.getun1());
				BranchI[count] = numbus(TempLine.getcon1());
				BranchJ[count] = numbus(TempLine.getcon2());
				
				
				// Each branch adds 1/x to both of its diagonal entries and subtracts it from both
				// off-diagonal entries, which builds the DC-flow susceptance matrix.
				y = 1.0/BranchX[count];
				MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count])-y);
				MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count])-y);
				
				MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count])+y);
				MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count])+y);
				
				NomActLin[countLin] = TempLine.getName();
				NomActBra[countBra] = TempLine.getName();
				AVNR_COyMAct[countBra] = TempLine.getannuity(ActSchematic.intrate);
				count++;
				countLin++;
				countBra++;
				continue;
			}
			
			if (TempComponent instanceof Trafo)
			{
				Trafo TempTrafo = (Trafo)TempComponent;
				// ueb is the un1/un2 ratio over the ur1/ur2 ratio. res scales pcu by
				// 0.001·ueb²·sref/sn², z scales uk by 0.01·ueb²·sref/sn, and the reactance is
				// sqrt(z² − res²).
				ueb = TempTrafo.getun1()/TempTrafo.getun2()/(TempTrafo.getur1()/TempTrafo.getur2());		
				res=TempTrafo.getpcu()*0.001*ueb*ueb/TempTrafo.getsn()*sref/TempTrafo.getsn();
				z=TempTrafo.getuk()*0.01*ueb*ueb*sref/TempTrafo.getsn();
			
				reac=Math.sqrt(z*z-res*res);
			
				BranchX[count] = reac;
				BranchR[count] = res;            
				BranchI[count] = numbus(TempTrafo.getcon1());
				BranchJ[count] = numbus(TempTrafo.getcon2());
				
				
				y = 1.0/BranchX[count];
			
				MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count])-y);
				MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count])-y);
				
				MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count])+y);
				MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count])+y);
				
				NomActTra[countTra] = TempTrafo.getName();
				NomActBra[countBra] = TempTrafo.getName();
				AVNR_COyMAct[countBra] = TempTrafo.getannuity(ActSchematic.intrate);		
				count++;
				countTra++;
				countBra++;
				continue;				
			}
			
			if (TempComponent instanceof Generator)
			{ 
				Generator TempGenerator = (Generator)TempComponent;
				// Generators and loads are placed at the busbar named by their con2 connection.
				GenNode[countGen] = numbus(TempGenerator.getcon2());
				NomActGen[countGen] = TempGenerator.getName();
				LosActOwner[countGen] = TempGenerator.getinv_owner();
				// Generators with lf_type 3 are slack; if there are several, a warning is printed
				// and the last one in component order wins.
				if (TempGenerator.getlf_type() == 3) 
				{
					if (++countslack > 1)
						System.out.println(" Caution: More than one slack was defined. Actual: "+TempComponent.getName());
					slack = numbus(TempGenerator.getcon2());
					slackGenerator = countGen;
					slackNode = slack;
					nomSlackOwner = TempGenerator.getinv_owner();
				}
				
				count1++;
				countGen++;
				continue;							
			}

			if (TempComponent instanceof Load)
			{
				Load TempLoad = (Load)TempComponent;
				LasNode[countLas] = numbus(TempLoad.getcon2());
				NomActLas[countLas] = TempLoad.getName();
				countLas++;
				continue;				
			}

			if (TempComponent instanceof Busbar)
			{
				Busbar TempBusbar = (Busbar)TempComponent;
				NomActNod[countNod] = TempBusbar.getName();
				countNod++;
				continue;
			}
		}
		
		auxact = 0;
		// Same last-occurrence owner count as InitAllNetwork, applied to the active generators.
		if(numactgen >= 2){
			for (i = 0; i<numactgen; i++){
				auxact = 0;
				for( j = i+1; j<numactgen; j++){
					if(LosActOwner[i].equals(LosActOwner[j])){ 							
						auxact++;
					}
				}
				if(auxact == 0) {
					numactowner++;
				}
			}
		}
		else numactowner = numactgen;
		
		PGenOwn = new double[numactowner][numactnod];	
		NomActOwner = new String[numactowner];
		PGenUnits = new double[numactgen][numactnod];
		auxact = 0;
		int mulina = 0;
		if(numactgen >= 2){
			for (i = 0; i<numactgen; i++){
				auxact = 0;
				for( j = i+1; j<numactgen; j++){
					if(LosActOwner[i].equals(LosActOwner[j])){ 							
						auxact++;
					}
				}
				if(auxact == 0) {
					NomActOwner[mulina] = LosActOwner[i];
					mulina++;
				}
			}
		}
		else NomActOwner[0] = LosActOwner[0];
		
		// Finds the slack owner by name; if none matches, slackOwner keeps its previous value.
		for (i = 0; i < numactowner; i++){
			if (NomActOwner[i].equals(nomSlackOwner)) {slackOwner = i;}
		}
		
		if (countslack == 0)
				System.out.println(" Caution: Slack was not found, please define one ");
				
		
		// reduced susceptance matrix without the last node, inverted to get the reactance matrix
		for (int ii = 0; ii<numactnod-1; ii++)
		{
			for(int jj =0; jj<numactnod-1; jj++)
			{
				MatXX.setElement(ii,jj,MatY.getElement(ii,jj));
			}
		}
	
		// Inverts the reduced matrix with JSci and casts the result back to a square matrix.
		MatXX=(DoubleSquareMatrix)MatXX.inverse ();
		
		for(i=0; i<numactnod-1; i++)
		{
			for(j=0; j<numactnod-1; j++)
			{
				MatX.setElement(i,j,MatXX.getElement(i,j));
			}
		} 
		
		int countD = 0, count1D = 0;
	
		// Walks the branches in the same order as the fill pass, so row countD matches BranchI,
		// BranchJ and BranchX at countD. GSDF[l][i] = (X[I][i] − X[J][i]) / x_l is the flow change
		// on branch l per unit injected at node i and withdrawn at the last node.
		for (int iix=0;iix<ActSchematic.Components.size();iix++)
		{	 
			comp TempComponent = (comp)ActSchematic.Components.elementAt(iix);
		
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())
			{
				if (TempComponent instanceof ndb_branch)
				{	
					reac = BranchX[countD];
					
					// The last node's column is never written, since MatX is zero there.
					for(i = 0; i<numactnod-1; i++)
					{
						y1 = MatX.getElement(BranchI[countD],i);
						y2 = MatX.getElement(BranchJ[countD],i);
						
						GSDF.setElement(countD,i,(y1-y2)/reac);
					}
					countD++;
				}
			}
		}
		
		
		if(slack == -100)
		{
			System.out.println("No se ha definido slack");
		}
		else
		{
			// shift factors referred to the slack node
			for(i =0; i < numactbran; i++)
        	{
	            // Subtracting the slack column makes the slack's own column zero; for example, 0.3
	            // at node i and 0.1 at the slack give 0.2.
	            for (j = 0; j< numactnod; j++) GSDFS.setElement(i, j, GSDF.getElement(i,j) - GSDF.getElement(i,slack));
        	}
        }
	
	}
	
	/**
	 * Drops references to the large arrays and matrices; Calculate calls it directly when no
	 * visual frame is shown, and the results named here are null afterwards.
	 */
	@Override
	public void finalize()
	{
		GenNode =null;
		LasNode =null;		
		node_pg =null;
		BranchR =null;
		BranchX =null;
		BranchI =null;
		BranchJ =null;
		NomBra =null;
		NomLin=null;
		NomTra=null;
		NomGen =null;
		NomNod =null;
		NomLas =null;
        GSDF =null;
        GSDFS =null;
        GGDF =null;
        ProrrateoAct =null;
        Prorrateo = null;
		MatX =null;	
		myPPrintStream = null;	
		os=null;
		Flujo =null;
        PDCLF =null;
	}
	/**
	 * Maps a busbar name to its index in BusbarVector by comparing hash codes first and confirming
	 * with equals; an unknown name prints a message and yields 0, the first busbar.
	 */
	private int numbus(String Busbarname) 
	{
		int ix = 0;

		for (ix=0;ix<BusbarVector.size();ix++)
		{
			comp TempComponent = (comp)BusbarVector.elementAt(ix);
			if (TempComponent.getName().hashCode() == Busbarname.hashCode())
			{
				if (TempComponent.getName().equals(Busbarname)) return ix;
			}
		}
		System.out.println(" No Busbar name found !! ("+Busbarname+")");
		return 0;
	} 
	
	/**
	 * Same lookup as numbus, but over all in-service busbars in BusbarVectorALL.
	 */
	public int numbusALL(String Busbarname) 
	{
		int ix = 0;

		for (ix=0;ix<BusbarVectorALL.size();ix++)
		{
			comp TempComponent = (comp)BusbarVectorALL.elementAt(ix);
			if (TempComponent.getName().hashCode() == Busbarname.hashCode())
			{
				if (TempComponent.getName().equals(Busbarname)) return ix;
			}
		}
		System.out.println(" No Busbar name found !! ("+Busbarname+")");
		return 0;
	}
	
	/**
	 * Closes the report stream and then its file; errors are printed, not thrown. Calculate calls
	 * it on both its normal and its failure path.
	 */
	public void closefile()
	{
		try
		{
			myPPrintStream.close();
			if (os != null) {os.close();}
		}
		catch (Exception e)
		{
			System.out.println("Error cerrando: "+e); 
			e.printStackTrace();
		}
	}
	
	/**
	 * Each of the String-based overloads declared by TP throws UnsupportedOperationException here;
	 * only the int overload, also reached through the batch constructor, runs the calculation.
	 */
	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ssisentido)
	{
			throw new UnsupportedOperationException("Not supported yet.");
	}
	
	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB)
	{
			throw new UnsupportedOperationException("Not supported yet.");
	}
	
	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, String CritSel, double percent, double umbral)
	{
			throw new UnsupportedOperationException("Not supported yet.");
	}
	
	@Override
	public void Calculate(String cctrla, boolean rep, boolean vis, boolean DBrep, String SDY, String SDM, String SDB, String SDH, String EDY, String EDM, String EDB, String EDH, boolean HydroDB, boolean ERep, String CritSel, double percent)
	{
			throw new UnsupportedOperationException("Not supported yet.");
	}



}
