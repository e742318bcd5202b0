/*
 * Runs a monthly medium-term electricity market simulation over the range from begM/begY to
 * endM/endY. For each stage it sets an inelastic demand, asks every supplier's MTOS object for
 * offers, and searches for a clearing price by fixed-point steps followed by bisection. It records
 * prices, supplier operation revenues and end reservoir states. initSimulation must run first: it
 * opens both result files, builds the suppliers, picks the first hydro owner as the shared
 * auxMTOS, reads demand and sets up the market. Calculate then draws random hydrologies over
 * numSim runs and accumulates price sums in the database, while deterSimulation follows one fixed
 * hydrology sequence from the database and rewrites a deterministic price table.
 */
package de.braretro;

import com.objectplanet.chart.LineChart;

public class MTMarket extends AnalysisTool
{
	/**
	* Input Parameters of the dialog
	*/
	public MTMarketFrame MyMTMarketFrame = null;
	/**
	 * Begin and end year and month of the simulated range, both ends inclusive; for example
	 * begM=11 of one year to endM=2 of the next gives four monthly stages.
	 */
	public int begY = 0;
	public int endY = 0;
	public int begM = 0;
	public int endM = 0;
	public boolean YesCharts = false;
	/**
	 * Relative paths, so the result files land under the working directory; they are truncated
	 * each time initSimulation runs.
	 */
	private static String FileName = "./results/MTMarket.dat";
	private static String FileName2 = "./results/MTMarket_Sup.dat";

	private java.io.PrintWriter myPrintStream ;
	private java.io.PrintWriter myPrintStream2 ;
	private java.io.FileOutputStream os;
	private java.io.FileOutputStream os2;

	private DeepEdit applet;
	private String errmsg;

	/**
	* Variables to support calculations
	*/
	public String[] SupplierNames; //Name of each MTOS Object related to each
																//generator HydroPower Plant
	private MTOS[] supMTOS; //Objects containing the information of Medium Term
													//Operation and which do the calculations for each supplier
	private double[] medDemand; //Demand Information, read from DB
	/**
	 * Demand-side offer and result tables registered as the market's demand agent; the offer gets
	 * a new inelastic curve every stage.
	 */
	private SimMDE_taboferta myDemOff;
	private SimMDE_tabresultado myDemMRes;
	private SimMDE myMarket;
	/**
	 * Holds hydrology positions, not raw values: deterministic runs fill it with indices into
	 * auxMTOS.auxHSyears, random runs with getNextRandHyd results; writeDB stores position+1 while
	 * writeDBDeterministic maps back through auxHSyears.
	 */
	private int[][] simHydSec; //Matrix to hold the Hydrology Numbers for each
																	//simulation and Stage
	private int numStages; //for each year maximum 12 (years * 12)
	public int numSim;
	private MTOS auxMTOS; //Auxiliar Object for the supplier MTOS
	/**
	 * Passed only to auxMTOS.setupRandGen, so the same seed reproduces the same hydrology draws
	 * for the same inputs.
	 */
	public long randSeed; //Random Seed for a unique superseed for random generation
												//of hydrology trajectories
	/**
	* Results Variables, from Simulations
	*/
	private double[][] simPrices; // Matrix to hold Market Prices for each
																//simulation and stage
	private double[] iniSPrices; // Vector to hold Estimated Prices from initial
																//players hydro
																//schedule
	public java.awt.Frame f1;
	public java.awt.Frame f2;
	/**
	 * Indexed [supplier][simulation][stage]; supEndResState is [supplier][simulation], and
	 * writeSuppFile prints values at or below -1.0 in it as NA.
	 */
	private double[][][] supOperRev; // 	Matrix to hold Generators Operation
																//Revenues for each simulation and Stage
	private double[][] supEndResState; 	// Matrix to hold Generators Reservoiors State
																//at the end for each simulation

	public MTMarket(Schematic sch, DeepEdit app)
	{
		// Creates the parameter dialog and hands it this object.
		super(sch);
		applet = app;
		if (MyMTMarketFrame == null )
			MyMTMarketFrame = new MTMarketFrame(this);
		else
			MyMTMarketFrame.setVisible(true);
	}

	private void initSimulation() throws Exception
	{
		// The PrintWriters are built with autoflush, so each println reaches the file right away.
		os = new java.io.FileOutputStream(FileName);
		myPrintStream = new java.io.PrintWriter(os, true);
		os2 = new java.io.FileOutputStream(FileName2);
		myPrintStream2 = new java.io.PrintWriter(os2, true);

		// mtmarketError always throws, so an empty supplier list ends setup here.
		if (SupplierNames.length < 1)
			mtmarketError("No suppliers selected");

		/**
		* Initialize MTOS Objects for each supplier
		*/
		supMTOS = new MTOS[SupplierNames.length];
		for (int ix=0; ix < SupplierNames.length; ix++)
		{
			supMTOS[ix] = new MTOS(ActSchematic, applet, SupplierNames[ix], begM, begY, endM, endY);
		}

		// The first supplier owning hydraulic plants becomes auxMTOS; every later step takes from
		// it the stage count, hydrology draws, expected prices, hydrology table and number
		// formatting.
		for (int ix=0; ix < SupplierNames.length; ix++)
		{
			if (supMTOS[ix].isHydraulicOwner())
			{
				auxMTOS = supMTOS[ix];
				break;
			}
		}

		// Without a hydro owner the throw happens before setupRandGen is reached.
		if(auxMTOS == null)
			mtmarketError("No (hydro)suppliers found, so no calculations needed.");
		auxMTOS.setupRandGen(randSeed);

		java.sql.Statement s = DeepEditFrame.conMTOS.createStatement();
		int stgecount = 0;
		//Read Demand Information;
		numStages = auxMTOS.numStages;
		// All result arrays are sized from auxMTOS.numStages, and the demand loop below writes one
		// entry per month in the range, so the two counts must agree or medDemand overflows.
		medDemand= new double[numStages];
		simHydSec = new int[numSim][numStages];
		simPrices = new double[numSim][numStages];
		iniSPrices = new double[numStages];
		supOperRev = new double[supMTOS.length][numSim][numStages];
		supEndResState = new double[supMTOS.length][numSim];

		// Rows for each year come ordered by month and are matched against the next expected
		// month; for begM=3, endM=5 in one year, months 3, 4, 5 fill stages 0, 1, 2, and if month
		// 4 is missing stcount stays 4, the month 5 row is skipped and the error names month 4.
		for (int ix =begY;ix<=endY;ix++)
		{
			java.sql.ResultSet r = s.executeQuery( (new StringBuilder()).append(
				"SELECT * FROM MediumEnergyDemand WHERE (Year = ").append(ix).
				append(")").append(" ORDER BY Month").toString() );
			int auxBM, auxEM;
			if (ix == begY)
				auxBM = begM;
			else
				auxBM = 1;
			if (ix == endY)
				auxEM = endM;
			else
				auxEM = 12;
			int stcount = auxBM;
			while(r.next())
			{
				if (r.getInt("Month") == stcount )
				{
					medDemand[stgecount] = r.getDouble("MedEngyDem");
					stgecount++;
					stcount++;
					if (stcount > auxEM)
						break;

				}
			}
			if ( stcount <= auxEM )
				mtmarketError("no demand information found on MTOS for year "+
				ix+" , month "+stcount);
		}
		System.out.println("mean load found and read");
		// Agents must all be added before initMarket: first the demand agent, then each supplier
		// adds its own through includeInMarket.
		myMarket = new SimMDE(ActSchematic, true);
		//Create Market Agents
		myDemOff = new SimMDE_taboferta("Market_Demand", false);
		myDemMRes = new SimMDE_tabresultado(myDemOff);
		myMarket.addMarketAgent(myDemOff, myDemMRes, false);
		//Add supplier agents to the market
		for( int ix=0;ix<supMTOS.length;ix++)
			supMTOS[ix].includeInMarket(myMarket);
		myMarket.initMarket ();
	}

	private double doMarketEquil(int stage, int hydrology, double iniPrice)
	throws Exception
	{
		double iniPrice1=25;
		double clearPrice=25;
		double obtprice=25;
		double pcU=iniPrice;
		double pcL=iniPrice;
		int itercount=0;
		boolean isboundch = true;
		// -2 means no stop condition was met; the values 0, 1 and 2 pick the final price in the
		// switch below, and -1 leads to the marginal hydro offer step.
		int typeP=-2;//-1 error; 0 = ini = obt;1 = ini = pcL ; 2= ini = pcU
		double[] UppHydEnOff = new double[supMTOS.length];
		double[] LowHydEnOff = new double[supMTOS.length];
		double[] curOffers = new double[supMTOS.length];

		System.out.print("Market Equilibrium for stage "+(stage+1)+":");
		// Two fixed-point steps: suppliers offer at the guess, the market clears, and the result
		// becomes the next guess; a result above the guess is an upper price pcU, otherwise a
		// lower price pcL.
		for(itercount=0;itercount<2;itercount++)
		{
			iniPrice1 = iniPrice;
			for(int ix=0;ix<supMTOS.length;ix++)
				curOffers[ix] = supMTOS[ix].doAnOffer(iniPrice);
			System.out.print("*");
			obtprice = myMarket.getClearPrice();
			if (obtprice>iniPrice)
			{
				pcU = obtprice;
				// Offers made at a price that turned out too low are kept in LowHydEnOff and those
				// at a price too high in UppHydEnOff; swapping references reuses the old array as
				// scratch space for the next round.
				double[] tmpOffers = curOffers;
				curOffers = LowHydEnOff;
				LowHydEnOff = tmpOffers;
			}
			else
			{
				pcL = obtprice;
				double[] tmpOffers = curOffers;
				curOffers = UppHydEnOff;
				UppHydEnOff = tmpOffers;
			}
			iniPrice = obtprice;
			myPrintStream.flush();
		}
		double lbP = pcL;
		double ubP = pcU;
		// If the second step returned the price it was offered, that is taken as the equilibrium;
		// otherwise bisection starts, for example guess 30 clears at 40 (pcU=40), then 40 clears
		// at 35 (pcL=35), so bisection begins at 37.5 between 35 and 40.
		if (iniPrice1!=obtprice)
		{
			double lInter = pcU-pcL;
			double multip =0.5;
			iniPrice = pcL + lInter*multip;
			for(itercount=0;itercount<20;itercount++)
			{
				iniPrice1=iniPrice;
				for(int ix=0;ix<supMTOS.length;ix++)
					curOffers[ix] = supMTOS[ix].doAnOffer(iniPrice);
				System.out.print("*");
				obtprice=myMarket.getClearPrice();
				// A clearing price above the guess means the guess was too low, so it becomes the
				// lower bracket lbP; otherwise it becomes the upper bracket ubP, and the next
				// guess is the midpoint.
				if (obtprice>iniPrice)
				{
					pcU=obtprice;
					lbP = iniPrice;
					double[] tmpOffers = curOffers;
					curOffers = LowHydEnOff;
					LowHydEnOff = tmpOffers;
				}
				else
				{
					pcL=obtprice;
					ubP = iniPrice;
					double[] tmpOffers = curOffers;
					curOffers = UppHydEnOff;
					UppHydEnOff = tmpOffers;
				}
				lInter = ubP-lbP;
				iniPrice = lbP + lInter/2;
				// Checked in this order: result within 0.1 of the guess, pcL equal to pcU, guess
				// within 0.1 of pcL or of pcU, and finally a bracket narrower than 0.14, which
				// means no price clears on its own.
				if (Math.abs(iniPrice1-obtprice)<0.1)
				{
					typeP=0;
					break;
				}
				if (pcL == pcU)
				{
					typeP=0;
					break;
				}
				if (Math.abs(iniPrice1-pcL)<0.1)
				{
					typeP=1;
					break;
				}
				if (Math.abs(iniPrice1-pcU)<0.1)
				{
					typeP=2;
					break;
				}
				if ( lInter<0.14)
				{
					typeP= -1;
					break;
				}
			}
			if (typeP > -1)
			{
				switch(typeP)
				{
					case 0 : clearPrice=obtprice; break;
					case 1 : clearPrice=pcL; break;
					case 2 : clearPrice=pcU; break;
				}
			}
			else
			{
				// With no self-consistent price, the bracket midpoint is used and each supplier
				// whose offers at too-low and too-high prices differ by more than 0.1 makes a
				// marginal hydro offer based on its upper offer; the re-cleared price must then
				// match within 0.1.
				clearPrice = lbP + (ubP - lbP)/2;
				for(int ix=0;ix<supMTOS.length;ix++)
				{
					if (Math.abs(UppHydEnOff[ix] - LowHydEnOff[ix])>0.1)
						supMTOS[ix].doAMargHydOffer(clearPrice, UppHydEnOff[ix]);
				}
				obtprice = myMarket.getClearPrice();
				if (Math.abs(obtprice-clearPrice) > 0.1)
					mtmarketError("Can't Reach Market Price Equilibrium");
			}
		}
		else
		{
			clearPrice = obtprice;
			typeP=0;
		}
		// If all 20 bisection steps run without a stop condition, typeP is still -2 here and the
		// call throws even after the marginal step.
		if (typeP == -2)
			mtmarketError("Can\u00b4t Reach Market Price Equilibrium");

		// Dispatch is assigned in the market first, then each supplier settles its own dispatch at
		// the clearing price with ubP as the upper bound.
		myMarket.assignDispatch();
		System.out.print("\n>Mean Market Price="+auxMTOS.numformat(clearPrice, 6, 2)+", ");
		myPrintStream.print(">Mean Market Price="+auxMTOS.numformat(clearPrice, 6, 2)+", ");

		for (int ix = 0;ix<supMTOS.length;ix ++)
			supMTOS[ix].makeDispatch(clearPrice, ubP);

		myPrintStream.println("upperBP="+ubP+", LowerBP="+lbP+", Type Price finded="+typeP);
		myPrintStream.println("upperCP="+pcU+", LowerCP="+pcL);
		return clearPrice;
	}

	public void Calculate()
	{
		double maxprice = 200;

		try{
			initSimulation();

			for( int i=0;i<supMTOS.length;i++)
				supMTOS[i].setOutStr(myPrintStream);

			SimMDE_ptocva actInelstDemand = new SimMDE_ptocva();
			// The demand is a single inelastic point at price 200; only its energy changes per
			// stage.
			actInelstDemand.precio = 200;
			int actsim = 0;
			int actstage = 0;
			int mth = begM;
			int year = begY;
			for (actsim=0;actsim < numSim;actsim++)
			{
				actstage = 0;
				mth = begM;
				year = begY;
				System.out.println("\n---------------Calculation Started for Simulation "+(actsim+1)+"--------------");
				myPrintStream.println("\n---------------Calculation Results for Simulation "+(actsim+1)+"--------------");
				// Supplier state is reset at the start of every simulation so each trajectory
				// starts from the same initial conditions.
				for(int i=0;i<supMTOS.length;i++)
					supMTOS[i].initSchemFR();
				for(;actstage<numStages;actstage++)
				{
					System.out.println("\nCalculation Started for stage "+(actstage+1));
					myPrintStream.println("--------------- Stage "+(actstage+1));
					// The random hydrology is drawn per stage from auxMTOS, and the expected price
					// for that stage and hydrology becomes the starting guess for the equilibrium
					// search.
					int acthyd = auxMTOS.getNextRandHyd();
					simHydSec[actsim][actstage] = acthyd;
					actInelstDemand.energia = medDemand[actstage];
					myDemOff.setInelastDemCurve(actInelstDemand);
					double iniPrice = auxMTOS.getExPrice(actstage, acthyd);
					for (int i=0;i< supMTOS.length;i++)
						supMTOS[i].setupStepForward(actstage, acthyd, iniPrice);
					simPrices[actsim][actstage] = doMarketEquil(actstage, acthyd, iniPrice);
					for (int i=0;i< supMTOS.length;i++)
						supOperRev[i][actsim][actstage] = supMTOS[i].getClearOperRev(year, mth, simPrices[actsim][actstage]);

					// The calendar month and year run alongside the stage index only for revenue
					// calculation; month 12 of year Y becomes month 1 of year Y+1.
					if (mth == 12)
					{
						mth = 1;
						year++;
					}
					else
						mth++;
				}
				for (int i=0;i<supMTOS.length;i++)
					supEndResState[i][actsim] = supMTOS[i].getEndResState();
			}
			// Files, charts and database writes happen only after all simulations finish; any
			// exception, including MTMarketException, skips them and is shown in a dialog.
			writeSuppFile();

			if (FileName != null)
				DoListResults( FileName );
			DoListResults( FileName2 );
			if (YesCharts)
				showSimulationPrices();
			writeDB();
		}
		catch (Exception e)
		{
			String message = e.toString();
			System.out.println(e);
			String[] DlgButtons = {"OK"};
			new SimpleDialog(applet.frame,"MTMarket  main", message, DlgButtons, 1,0,0,1);
			e.printStackTrace();
		}
	}

	private void writeDBDeterministic() throws Exception
	{
		boolean existRecord = false;
		java.sql.Statement s = DeepEditFrame.conMTOS.createStatement();
		// The table is emptied first, so it only ever holds the latest deterministic run; rows are
		// inserted from simulation 0, with the hydrology stored as its auxHSyears value.
		s.executeUpdate( "DELETE * FROM DeterministicSimulationPrices" );
		int stagecount = 0;

		for (int year = begY; year <= endY;year++)
		{
			int auxBM, auxEM;
			if (year == begY)
				auxBM = begM;
			else
				auxBM = 1;
			if (year == endY)
				auxEM = endM;
			else
				auxEM = 12;
			for (int month=auxBM;month <= auxEM;month++)
			{
				int acthydro = auxMTOS.auxHSyears[simHydSec[0][stagecount]];
				s.executeUpdate( "INSERT INTO DeterministicSimulationPrices (Year, Month, Hydrology, MPrice) VALUES ("+year+", "+month+", "+acthydro+", "+simPrices[0][stagecount]+")" );
				stagecount++;
			}
		}
		DeepEditFrame.conMTOS.commit();
		System.out.println("Results of Deterministic Simulation added to Database");
	}

	private void writeDB() throws Exception
	{
		boolean existRecord = false;
		java.sql.Statement s = DeepEditFrame.conMTOS.createStatement();

		// Each run adds to a running sum and count per year, month and hydrology, so the mean
		// price is PricesSum/NumSimulations; for example a stored sum 80 with count 2 and a new
		// price 45 becomes 125 with count 3.
		for (int i = 0;i<numSim;i++)
		{
			int stagecount = 0;
			for (int year = begY; year <= endY;year++)
			{
				int auxBM, auxEM;
				if (year == begY)
					auxBM = begM;
				else
					auxBM = 1;
				if (year == endY)
					auxEM = endM;
				else
					auxEM = 12;
				for (int month=auxBM;month <= auxEM;month++)
				{
					int acthydro = simHydSec[i][stagecount];
					java.sql.ResultSet r = s.executeQuery( (new StringBuilder())
					.append("SELECT * FROM SimulationMarketPrices WHERE ").
					append("(Year = ").append(year).append(")").
					append(" AND ").append("(Month = ").append(month).append(")").
					append(" AND ").append("(Hydrology = ").append(acthydro+1).
					append(")").toString() );
					double sumP = 0.0;
					int totSim = 0;
					existRecord = false;
					// If several rows match, the last one read supplies the sum and count.
					while(r.next())
					{
						sumP = r.getDouble("PricesSum");
						totSim = r.getInt("NumSimulations");
						existRecord = true;
					}
					totSim++;
					sumP += simPrices[i][stagecount];
					if (existRecord)
					{
						s.executeUpdate( (new StringBuilder())
						.append("UPDATE SimulationMarketPrices ").
						append("SET NumSimulations = ").append(totSim).append(", ").
						append(" PricesSum = ").append(sumP).append(" ").
						append(" WHERE ").append("(Year = ").append(year).append(")").
						append(" AND ").append("(Month = ").append(month).append(")").
						append(" AND ").append("(Hydrology = ").append(acthydro+1).
						append(")").toString() );
					}
					else
					{
						s.executeUpdate( "INSERT INTO SimulationMarketPrices (Year, Month, Hydrology, NumSimulations, PricesSum) VALUES ("+year+", "+month+", "+(acthydro+1)+", "+totSim+", "+sumP+")" );
					}
					stagecount++;
				}
			}
		}
		DeepEditFrame.conMTOS.commit();
		System.out.println("New Simulations for Mean Prices added to Database");
	}

	private void showSimulationPrices() throws Exception
	{
		double maxy = 150.0;
		int ix;
		// One series per simulation and one sample per stage, with the y-axis maximum set to 150
		// and samples labelled 1 to numStages; f2 is replaced on each call.
		LineChart c = new LineChart(numSim,numStages,maxy);
		c.setTitle("Simulation Price Trajectories");
		for(ix=0;ix<numSim;ix++)
		{
			c.setConnectedLinesOn(ix, true);
			c.setSeriesLabel(ix,"Sim "+(ix+1));
		}
		for(int simcount=0;simcount<numSim;simcount++)
			for(int stage=0;stage<numStages;stage++)
				c.setSampleValue(simcount,stage,simPrices[simcount][stage]);
		// Label the data samples.
		String[] labels = new String[numStages];
		for(int k = 0; k < numStages; k++)
			labels[k] = ""+(k+1);
		c.setSampleLabels(labels);
		c.setTitleOn(true);
		c.setLegendOn(true);
		c.setValueLinesOn(true);
		c.setRangeAdjusterOn(true);
		c.setSampleLabelsOn(true);
		c.setGridLinesOn(true);
		c.setSampleScrollerOn(true);
		c.setAutoLabelSpacingOn(true);
		c.setLabel("EngyPrice","[mills/kWh]");
		c.setLabel("Period","[month]");
		f2 = new java.awt.Frame("Simulation Price Trajectories");
		f2.add("Center", c);
		f2.setSize(300, 300);
		f2.setVisible(true);
		System.out.println("Simulation Price Trajectories showed");
	}

	private void showDeterministicSimulationPrices() throws Exception
	{
		double maxy = 150.0;
		// Compares simulation 0 prices with iniSPrices, the starting guesses, which only
		// deterSimulation fills.
		LineChart c = new LineChart(2,numStages,maxy);
		c.setTitle("Simulation Deterministic && Estimated Prices");
		c.setConnectedLinesOn(0, true);
		c.setSeriesLabel(0,"DetermSimP");
		c.setConnectedLinesOn(1, true);
		c.setSeriesLabel(1,"EstimatedP");
		for(int stage=0;stage<numStages;stage++)
		{
			c.setSampleValue(0,stage,simPrices[0][stage]);
			c.setSampleValue(1,stage,iniSPrices[stage]);
		}
		// Label the data samples.
		String[] labels = new String[numStages];
		for(int k = 0; k < numStages; k++)
			labels[k] = ""+(k+1);
		c.setSampleLabels(labels);
		c.setTitleOn(true);
		c.setLegendOn(true);
		c.setValueLinesOn(true);
		c.setRangeAdjusterOn(true);
		c.setSampleLabelsOn(true);
		c.setGridLinesOn(true);
		c.setSampleScrollerOn(true);
		c.setAutoLabelSpacingOn(true);
		c.setLabel("EngyPrice","[mills/kWh]");
		c.setLabel("Period","[month]");
		f2 = new java.awt.Frame("Simulation Deterministic && Estimated Prices");
		f2.add("Center", c);
		f2.setSize(300, 300);
		f2.setVisible(true);
		System.out.println("Simulation Deterministic && Estimated Prices showed");
	}

	public void deleteStatPrices()
	{
		try{
			java.sql.Statement s = DeepEditFrame.conMTOS.createStatement();
			// Clears all accumulated statistics that writeDB adds to.
			s.executeUpdate( "DELETE * FROM SimulationMarketPrices" );
		}
		catch(Exception e)
		{
			String message = "Error writing Data Base. Please check it";
			String[] DlgButtons = {"OK"};
			new SimpleDialog(applet.frame,
			"MTMarket  main",
			message, DlgButtons, 1,0,0,1);
		}
		System.out.println("Statistic Prices Deleted.");
	}

	public void deterSimulation()
	{
		double maxprice = 200;
		System.out.println("Starting Deterministic Simulation!");
		try{
			initSimulation();
			// Must follow initSimulation, since it needs auxMTOS and writes into simHydSec, which
			// initSimulation allocates.
			readHydrologies();
			for( int i=0;i<supMTOS.length;i++)
				supMTOS[i].setOutStr(myPrintStream);
			SimMDE_ptocva actInelstDemand = new SimMDE_ptocva();
			actInelstDemand.precio = 200;
			int actsim = 0;
			int actstage = 0;
			int mth = begM;
			int year = begY;
			myPrintStream.println("\n---------------Calculation Results for Determinsitic Simulation --------------");
			for(int i=0;i<supMTOS.length;i++)
				supMTOS[i].initSchemFR();
			for(;actstage<numStages;actstage++)
			{
				System.out.println("\nCalculation Started for stage "+(actstage+1));
				myPrintStream.println("--------------- Stage "+(actstage+1));
				// Everything runs as simulation 0 (actsim never changes), using the hydrology read
				// from the database instead of a random draw.
				int acthyd = simHydSec[0][actstage];
				actInelstDemand.energia = medDemand[actstage];
				myDemOff.setInelastDemCurve(actInelstDemand);
				iniSPrices[actstage] = auxMTOS.getExPrice(actstage, acthyd);
				double iniPrice = iniSPrices[actstage];
				for (int i=0;i< supMTOS.length;i++)
					supMTOS[i].setupStepForward(actstage, acthyd, iniPrice);
				simPrices[actsim][actstage] = doMarketEquil(actstage, acthyd, iniPrice);
				for (int i=0;i< supMTOS.length;i++)
					supOperRev[i][actsim][actstage] = supMTOS[i].getClearOperRev(year, mth, simPrices[actsim][actstage]);

				if (mth == 12)
				{
					mth = 1;
					year++;
				}
				else
					mth++;
			}
			for (int i=0;i<supMTOS.length;i++)
				supEndResState[i][actsim] = supMTOS[i].getEndResState();

			writeSuppFile();
			if (FileName != null)
				DoListResults( FileName );
			DoListResults( FileName2 );

			if (YesCharts)
				showDeterministicSimulationPrices();

			writeDBDeterministic();
		}
		catch (Exception e)
		{
			String message = e.toString();
			System.out.println(e);
			String[] DlgButtons = {"OK"};
			new SimpleDialog(applet.frame,"MTMarket  main", message, DlgButtons, 1,0,0,1);
			e.printStackTrace();
		}
	}

	public void updateHydPrices(){}

	public void readHydrologies()
		throws Exception
	{
		java.sql.Statement s = DeepEditFrame.conMTOS.createStatement();

		numStages = auxMTOS.numStages;

		int stgecount = 0;

		// The same month-matching as the demand read; each hydrology value is turned into its
		// position in auxMTOS.auxHSyears, and a value that is not in the table stops the run.
		for (int ix =begY;ix<=endY;ix++)
		{
			java.sql.ResultSet r = s.executeQuery( (new StringBuilder()).append(
				"SELECT * FROM DeterministicHydrology WHERE (Year = ").append(ix).
				append(")").append(" ORDER BY Month").toString());
			int auxBM, auxEM;
			if (ix == begY)
				auxBM = begM;
			else
				auxBM = 1;
			if (ix == endY)
				auxEM = endM;
			else
				auxEM = 12;
			int stcount = auxBM;
			while(r.next())
			{
				if (r.getInt("Month") == stcount )
				{
					int temphyd = r.getInt("Hydrology");
					simHydSec[0][stgecount] = findhydroposition(temphyd);
					if (simHydSec[0][stgecount] < 0)
						mtmarketError("Deterministic Hydrology "+temphyd+" not valid.");
					stgecount++;
					stcount++;
					if (stcount > auxEM)
						break;
				}
			}
			if ( stcount <= auxEM )
				mtmarketError("no or wrong deterministic hydrology information found on MTOS for year "+ix+" , month "+stcount);
		}
		System.out.println("Deterministic hydrology found and read");
	}

	/**
	 * Always throws, which is what lets callers use it as an early exit.
	 */
	private static void mtmarketError(String mensaje)
	throws MTMarketException
	{
		throw new MTMarketException(mensaje);
	}

	private int findhydroposition(int auxhydro)
	{
		// Linear search that returns the first position holding the value, or -1 when it is
		// absent; a value at position 2 returns 2.
		int auxpos = 0;
		while( (auxpos < auxMTOS.auxHSyears.length) && (auxMTOS.auxHSyears[auxpos] != auxhydro) )
			auxpos++;
		if(auxpos == auxMTOS.auxHSyears.length)
			auxpos = -1;
		return auxpos;
	}

	private void writeSuppFile()
	{
		myPrintStream2.println("------------------ Supplier Commercial Results--------------------");
		myPrintStream2.println("----------------------- Values in [MUS$] -------------------------\n");
		for(int ix =0;ix<supMTOS.length;ix++)
		{
			myPrintStream2.println("-------- "+SupplierNames[ix]+"--------");
			writeHead1();
			for(int actsim =0;actsim<numSim;actsim++)
			{
				myPrintStream2.print(auxMTOS.numformat(actsim+1, 5));
				myPrintStream2.print(" ");
				for(int actstage=0;actstage<numStages;actstage++)
				{
					// Revenues are divided by 1e6 to match the MUS$ unit given in the header.
					myPrintStream2.print(auxMTOS.numformat(supOperRev[ix][actsim][actstage]/1e6, 9, 3));
				}
				if (supEndResState[ix][actsim] > -1.0)
					myPrintStream2.println(auxMTOS.numformat(supEndResState[ix][actsim], 9, 2));
				else
					myPrintStream2.println("   NA");
			}
			myPrintStream2.println("");
		}
	}

	private void writeHead1()
	{
		// Column labels follow the same month rollover as the stage loop; monthNames[mth-1] needs
		// begM between 1 and 12.
		int mth = begM;
		int year = begY;

		myPrintStream2.print("NumSim  ");
		for(int jx =0;jx<numStages;jx++)
		{
			myPrintStream2.print(""+year+auxMTOS.monthNames[mth-1]+"  ");
			if (mth==12)
			{
				mth = 1;
				year++;
			}
			else
				mth++;
		}
		myPrintStream2.println("EndResSte");

		myPrintStream2.print("------  ");
		for(int jx =0;jx<numStages;jx++)
		{
			myPrintStream2.print("-------  ");
		}
		myPrintStream2.println("---[%]---");
	}
}
