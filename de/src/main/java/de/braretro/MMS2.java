/*
 * Runs the market-monitoring analyses of reservoir level, spot price, market share, credibility
 * index and correlation, and charts their results. The constructor reads the database's date range
 * from general_information, copies the schematic's study window, switches the editor UI to market
 * mode and opens the settings frame. monitor(), run after the flags and selection arrays are set,
 * clips the window to the database range and drops selections with no matching database column. It
 * then steps month by month through the calculators, shifting each month's rows into the result
 * arrays with addResults. Finally it builds the optional year comparisons and correlation
 * statistics and adds charts to the main chart frame.
 */
package de.braretro;

import de.lorronia.DE_GeneralEnums;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Fields are grouped by analysis: each group holds its calculator, its selection, its output flags
 * and its result arrays, all read by monitor.
 */
public class MMS2 extends AnalysisTool {

	/** This is the object corresponding to the Market Monitoring Frame */
	public MMS2Frame MyMMS2Frame = null;
	/** This is the instance of DeepEdit Application */
	public DeepEdit deepEdApp;
	/** This is the instance of the current DEMainChartFrame */
	public DEMainChartFrame MyDEMCF;
	/**
	 * Range stored in the MMS database, read once by the constructor; if the query fails these
	 * keep their default of 0.
	 */
	protected int dbinitialyear, dbinitialmonth, dbfinalyear, dbfinalmonth;
	/**
	 * Intersection of the requested window with the database range, computed in monitor; the daily
	 * and hourly series, their charts and the year comparisons all use it.
	 */
	protected int auxinitialyear, auxinitialmonth, auxfinalyear, auxfinalmonth;
	/**
	 * Requested study window, copied from the schematic in the constructor and again at the end of
	 * monitor; the credibility index uses it unclipped.
	 */
	protected int initialyear, initialmonth, finalyear, finalmonth;

	protected MMSpotPrice MyMMSpotPrice;
	protected Busbar[] busbars;
	/**
	 * spotprice is also cleared by monitor when the dates fall outside the database or no selected
	 * busbar is found.
	 */
	protected boolean spotprice, cronological, duration, spotaverage, spotestdesv, spcompareperiods;
	/**
	 * One row per entry of MMTool.datehour over the clipped window and one column per kept busbar.
	 */
	double[][] spresults;
	/**
	 * 8760 rows, one column per year of the clipped window, filled from the first busbar only.
	 */
	double[][] spcompared;
	String[] spcomparednames;

	protected MMReservoirLevel MyMMReservoirLevel;
	/**
	 * Filtered in monitor to the reservoirs whose name is a column of the cotas table.
	 */
	protected hdb_res[] reservoirs;
	protected boolean reservoirlevel, reservoircronological, rlcompareperiods;
	/**
	 * One row per entry of MMTool.dateday over the clipped window and one column per kept
	 * reservoir.
	 */
	protected double[][] rlresults;
	public double[][] rlcompared;
	public String[] rlcomparednames;

	protected MMMarketShare MyMMMarketShare;
	protected mdb_act[] actors;
	protected boolean marketshare;
	/**
	 * Passed to the MMMarketShare constructor; defaults to "all".
	 */
	protected String fuel = "all";
	protected boolean controller;
	protected boolean capInst;
	protected boolean enGen;
	protected boolean marketpie;
	protected boolean marketcronological;
	protected boolean marketaverage;
	protected boolean marketestdesv;
	protected boolean mscompareperiods;
	/**
	 * One row per day of the clipped window; one column per actor, or a single column when actors
	 * is null.
	 */
	protected double[][] msresults;
	public double[][] mscompared;
	public String[] mscomparednames;

	protected MMCredibility MyMMCredibility;
	protected mdb_act[] cactors;
	/**
	 * callactors true makes cresults keep a single middle slot instead of one per selected actor.
	 */
	protected boolean credibilityindex, cicronological, cindex, cicontroller, callactors = false;
	/**
	 * Indexed as [month][actor slot][entry of MMTool.invstate()], over the unclipped window.
	 */
	protected double[][][] cresults;
	/**
	 * cresults2 has two columns per month and is replaced by MMCredibility.credibility after the
	 * loops; cresults2b has one column per month.
	 */
	protected double[][] cresults2, cresults2b;

	protected MMCorrelation MyMMCorrelation;
	/**
	 * analysis enables the correlation step; each print flag selects one statistic to print to the
	 * console.
	 */
	protected boolean analysis, printav, printcorr, printcov, printdev;

	/**
	 * Puts the application into the market editor and prepares this tool; the schematic's window
	 * is read before any monitoring runs.
	 */
	public MMS2(Schematic sch, DeepEdit aapplet) {
		super(sch);
		deepEdApp = aapplet;

		System.out.println("---------- Market Monitoring ------------");
		initialyear = 0;
		initialmonth = 0;
		finalyear = 0;
		finalmonth = 0;

		try {
			// Only the first row is read; any exception is printed and the db* fields stay at 0.
			Statement stmt = DeepEditFrame.conMMS.createStatement();
			ResultSet rs = stmt
					.executeQuery("SELECT firstyear, firstmonth, lastyear, lastmonth FROM general_information");
			rs.next();
			dbinitialyear = rs.getInt("firstyear");
			dbinitialmonth = rs.getInt("firstmonth");
			dbfinalyear = rs.getInt("lastyear");
			dbfinalmonth = rs.getInt("lastmonth");
		} catch (Exception e) {
			System.out.println("Exception: " + e);
		}

		initialyear = ActSchematic.iniperiod;
		initialmonth = ActSchematic.inimonth;
		finalyear = ActSchematic.endperiod;
		finalmonth = ActSchematic.endmonth;

		// MyDEMCF is read after chartSetUp, and every chart built by monitor is added to it.
		deepEdApp.frame.chartSetUp();
		MyDEMCF = DeepEditFrame.myMChartFrame;

		deepEdApp.frame.PowerEditorMenuItem.setEnabled(true);
		deepEdApp.frame.HydroEditorMenuItem.setEnabled(true);
		// Only the market menu stays enabled, and the market editor item is disabled while this
		// editor is active.
		deepEdApp.frame.MarketEditorMenuItem.setEnabled(false);
		deepEdApp.frame.HydroMenu.setEnabled(false);
		deepEdApp.frame.NetworkMenu.setEnabled(false);
		deepEdApp.frame.MarketMenu.setEnabled(true);

		// The current offsets are saved as the power offsets before the scrollbars move to the
		// market offsets; the grid step is saved and replaced the same way, then the scrollbars
		// and dimensions are recomputed.
		deepEdApp.MySchematicPanel.GridXOffsetPower = deepEdApp.MySchematicPanel.GridXOffset;
		deepEdApp.MySchematicPanel.GridYOffsetPower = deepEdApp.MySchematicPanel.GridYOffset;
		deepEdApp.MySchematicPanel.myHorizontal.setValue(deepEdApp.MySchematicPanel.GridXOffsetMarket);
		deepEdApp.MySchematicPanel.myVertical.setValue(deepEdApp.MySchematicPanel.GridYOffsetMarket);
		deepEdApp.GridStepPower = deepEdApp.getGridStep(); // Store antiguo
		deepEdApp.setGridStep(deepEdApp.GridStepMarket); // Pone el que viene desde DeepEdit
		deepEdApp.MySchematicPanel.AdjustScrollbars();
		deepEdApp.MySchematicPanel.CheckDimensions();

		deepEdApp.setEditor(DE_GeneralEnums.editor.Market);

		if (MyMMS2Frame == null) {
			// The settings frame receives this instance, so it can reach the fields monitor reads.
			MyMMS2Frame = new MMS2Frame(this);
		} else {
			MyMMS2Frame.setVisible(true);
		}
	}

	/**
	 * Each call recomputes all enabled analyses from scratch, and the result arrays are
	 * reallocated before the month loops fill them.
	 */
	public void monitor() {
		try {
			// The MMS connection is closed and reopened before querying; a SQLException is only
			// printed, and the code continues with whatever connection is then held.
			DeepEditFrame.conMMS.close();
			DeepEditFrame.conMMS = DeepEdit.OpenODBC_JDBCConnection("MMS", true);
		} catch (SQLException e) {
			System.out.println("Error: " + e);
		}

		String aux = " ";

		// The window is out of range when it ends before the database starts or starts after it
		// ends, comparing years first, then months. Example: database 2000/1–2005/6 and request
		// 2005/7–2006/12 gives 2005 == 2005 and 6 < 7, so it is out of range. The credibility flag
		// is not cleared here because it uses the unclipped window.
		if ((dbfinalyear < initialyear) || (dbfinalyear == initialyear && dbfinalmonth < initialmonth)
				|| (dbinitialyear > finalyear) || (dbinitialyear == finalyear && dbinitialmonth > finalmonth)) {
			aux = "Dates are out of database range. ";
			if (reservoirlevel) {
				reservoirlevel = false;
				aux += "\nReservoir level will not be monitored. ";
			}
			if (spotprice) {
				spotprice = false;
				aux += "\nSpot price will not be monitored. ";
			}
			if (marketshare) {
				marketshare = false;
				aux += "\nMarket share will not be monitored.";
			}
			System.out.println(aux);
		}

		// Start is the later of the requested and database starts. Example: request 1999/5 with
		// database start 2000/3 gives 2000/3; request 2001/2 gives 2001/2.
		auxinitialyear = Math.max(initialyear, dbinitialyear);
		if (initialyear == dbinitialyear) {
			auxinitialmonth = Math.max(initialmonth, dbinitialmonth);
		} else {
			if (initialyear < dbinitialyear) {
				auxinitialmonth = dbinitialmonth;
			} else {
				auxinitialmonth = initialmonth;
			}
		}

		// End is the earlier of the two ends. Example: request 2006/12 with database end 2005/6
		// gives 2005/6; request 2005/4 with the same database end keeps 2005/4.
		auxfinalyear = Math.min(finalyear, dbfinalyear);
		if (finalyear == dbfinalyear && finalmonth > dbfinalmonth) {
			auxfinalmonth = dbfinalmonth;
		} else {
			if (finalyear > dbfinalyear) {
				auxfinalmonth = dbfinalmonth;
			} else {
				auxfinalmonth = finalmonth;
			}
		}

		// verifica que las centrales seleccionadas esten en la BDD de MMS
		if (reservoirlevel && reservoirs != null) {
			// The column names of the cotas table serve as the list of reservoirs present; names
			// must match exactly, and k counts the matches.
			Vector cols = MMTool.getColumns(DeepEditFrame.conMMS, "cotas");
			String aux2;
			boolean[] existe = new boolean[reservoirs.length];
			int k = 0;
			for (int i = 0; i < reservoirs.length; i++) {
				existe[i] = false;
				for (int j = 0; j < cols.size(); j++) {
					aux2 = (String) cols.elementAt(j);
					if (reservoirs[i].getName().equals(aux2)) {
						existe[i] = true;
						k++;
					}
				}
				if (existe[i] == false) {
					System.out.println("Reservoir " + reservoirs[i].getName()
							+ " not founded in MMS database and will not be monitored");
				}
			}
			// With no match, the selection is cleared and the flag is turned off, so every later
			// reservoir step is skipped; otherwise the array is compacted to the matched
			// reservoirs in their original order.
			if (k == 0) {
				reservoirs = null;
				reservoirlevel = false;
				System.out.println(
						"None of the reservoirs selected where in MMS database. \nReservoir level monitor will now stop.");
			} else {
				hdb_res[] auxreservoirs = new hdb_res[k];
				int ele = 0;
				for (int i = 0; i < existe.length; i++) {
					if (existe[i]) {
						auxreservoirs[ele] = reservoirs[i];
						ele++;
					}
				}
				reservoirs = auxreservoirs;
			}
		}

		if (spotprice && busbars != null) {
			// Same filtering as for reservoirs, matched against the columns of the cmg table.
			Vector cols = MMTool.getColumns(DeepEditFrame.conMMS, "cmg");
			String aux2;
			boolean[] existe = new boolean[busbars.length];
			int k = 0;
			for (int i = 0; i < busbars.length; i++) {
				existe[i] = false;
				for (int j = 0; j < cols.size(); j++) {
					aux2 = (String) cols.elementAt(j);
					if (busbars[i].getName().equals(aux2)) {
						existe[i] = true;
						k++;
					}
				}
				if (existe[i] == false) {
					System.out.println("Busbar " + busbars[i].getName()
							+ " not founded in MMS database and will not be monitored");
				}
			}
			if (k == 0) {
				busbars = null;
				spotprice = false;
				System.out.println(
						"None of the busbars selected where in MMS database. \nSpot price monitor will now stop.");
			} else {
				Busbar[] auxbusbars = new Busbar[k];
				int ele = 0;
				for (int i = 0; i < existe.length; i++) {
					if (existe[i]) {
						auxbusbars[ele] = busbars[i];
						ele++;
					}
				}
				busbars = auxbusbars;
			}
		}

		// declara las variables de los chart y calcula los datos
		MMMarketController MyMMMarketController = null;
		if (marketshare || credibilityindex) {
			// Created for either market analysis, but only the credibility loop below calls it.
			MyMMMarketController = new MMMarketController(ActSchematic, deepEdApp);
		}
		if (reservoirlevel && reservoirs != null) {
			// Result arrays are sized for the whole clipped window up front. addResults then
			// shifts each month's rows in at the bottom, so after the last month the rows are in
			// date order, provided the monthly row counts add up to this length.
			rlresults = new double[MMTool
					.dateday(auxinitialyear, auxinitialmonth, auxfinalyear, auxfinalmonth).length][reservoirs.length];
			// The "nodraw" calculators receive their selections by direct assignment and only
			// compute.
			MyMMReservoirLevel = new MMReservoirLevel(ActSchematic, deepEdApp, "nodraw");
			MyMMReservoirLevel.reservoirs = reservoirs;
		}
		if (spotprice && busbars != null) {
			spresults = new double[MMTool
					.datehour(auxinitialyear, auxinitialmonth, auxfinalyear, auxfinalmonth).length][busbars.length];
			MyMMSpotPrice = new MMSpotPrice(ActSchematic, deepEdApp, "nodraw");
			MyMMSpotPrice.busbars = busbars;
		}

		if (marketshare) {
			int debugg1 = (MMTool
					.dateday(auxinitialyear, auxinitialmonth, auxfinalyear, auxfinalmonth)).length;
			if (actors == null) {
				// With no actors, market share keeps a single column.
				msresults = new double[debugg1][1];
			} else {
				msresults = new double[debugg1][actors.length];
			}
			MyMMMarketShare = new MMMarketShare(ActSchematic, deepEdApp, fuel);
			MyMMMarketShare.actors = actors;
			MyMMMarketShare.capInst = capInst;
			MyMMMarketShare.enGen = enGen;
			MyMMMarketShare.controller = controller;
		}
		if (credibilityindex && cactors != null) {
			if (!callactors) {
				// The credibility arrays are sized by MMTool.datemonth over the requested,
				// unclipped window.
				int debugg1 = (MMTool.datemonth(initialyear, initialmonth, finalyear, finalmonth)).length;
				cresults = new double[debugg1][cactors.length][MMTool.invstate().length];
				cresults2 = new double[debugg1][2];
				cresults2b = new double[debugg1][1];
			} else {
				int debugg1 = (MMTool.datemonth(initialyear, initialmonth, finalyear, finalmonth))
						.length;
				cresults = new double[debugg1][1][MMTool.invstate().length];
				cresults2 = new double[debugg1][2];
				cresults2b = new double[debugg1][1];
			}
			MyMMCredibility = new MMCredibility(ActSchematic, deepEdApp, "different");

			MyMMCredibility.actors = cactors;
			MyMMCredibility.controller = cicontroller;
		}

		int i, j;
		// The first year starts at initialmonth by resetting j on its first pass, and the final
		// year stops after finalmonth. Example: 2003/11 to 2004/2 visits 2003/11, 2003/12, 2004/1
		// and 2004/2.
		for (i = initialyear; i <= finalyear; i++) {
			for (j = 1; j <= 12; j++) {
				if (i == initialyear && j == 1) {
					j = initialmonth;
				}
				if (i == finalyear && j == finalmonth + 1) {
					break;
				}

				// Calculate Credibility Index.
				if (credibilityindex && cactors != null) {
					// The controller is set to the same month, and setcontroller runs before
					// MMCredibility.Calculate for that month.
					MyMMMarketController.ActYear = i;
					MyMMMarketController.ActMonth = j;
					MyMMMarketController.setcontroller();
					MyMMCredibility.ActYear = i;
					MyMMCredibility.ActMonth = j;
					MyMMCredibility.Calculate();
					// results3 and results2b are appended each month; cresults2 is filled only
					// after the loops.
					addResults(MyMMCredibility.results3, cresults);
					addResults(MyMMCredibility.results2b, cresults2b);
				}
			}
		}

		// Same month stepping as above, over the clipped window used by the daily and hourly
		// series.
		for (i = auxinitialyear; i <= auxfinalyear; i++) {
			for (j = 1; j <= 12; j++) {
				if (i == auxinitialyear && j == 1) {
					j = auxinitialmonth;
				}
				if (i == auxfinalyear && j == auxfinalmonth + 1) {
					break;
				}

				// Calculate Reservoir Level.
				if (reservoirlevel && reservoirs != null) {
					MyMMReservoirLevel.ActYear = i;
					MyMMReservoirLevel.ActMonth = j;
					MyMMReservoirLevel.Calculate();
					addResults(MyMMReservoirLevel.results2, rlresults);
				}

				// Calculate Spot Price.
				if (spotprice && busbars != null) {
					MyMMSpotPrice.ActYear = i;
					MyMMSpotPrice.ActMonth = j;
					MyMMSpotPrice.Calculate();
					addResults(MyMMSpotPrice.results2, spresults);
				}

				// Calculate Market Share.
				if (marketshare) {
					MyMMMarketShare.ActYear = i;
					MyMMMarketShare.ActMonth = j;
					MyMMMarketShare.Calculate();
					addResults(MyMMMarketShare.results2, msresults);
				}
			}
		}

		// Calculate the Credibility Index.
		if (credibilityindex && cactors != null) {
			// The credibility values are computed once from all the accumulated monthly slices.
			cresults2 = MMCredibility.credibility(cresults, cresults2b);
		}

		// Comparisons run only if the base flag survived the range and column checks.
		if (reservoirlevel && rlcompareperiods) {
			rlcompareyears();
		}

		if (spotprice && spcompareperiods) {
			spcompareyears();
		}

		if (marketshare && mscompareperiods) {
			mscompareyears();
		}

		// Series are merged column-wise in this order: spot price, market share, reservoir level,
		// and the names are merged in the same order. Hourly spot prices go through hourly2dayly
		// first so their rows line up with the daily series. The first block present creates an
		// empty-column matrix with its own row count.
		if (analysis && (reservoirlevel || marketshare || spotprice)) {
			MyMMCorrelation = new MMCorrelation(ActSchematic, deepEdApp, "nodraw");

			double[][] merged = null;
			String[] mergednames = null;

			if (spotprice) {
				double[][] aux2 = MMTool.hourly2dayly(spresults);
				if (merged == null) {
					merged = new double[aux2.length][0];
					mergednames = new String[0];
				}
				merged = MMTool.merge(merged, aux2);
				mergednames = MMTool.mergenames(mergednames, MyMMSpotPrice.Names);
			}

			if (marketshare) {
				if (merged == null) {
					merged = new double[msresults.length][0];
					mergednames = new String[0];
				}
				merged = MMTool.merge(merged, msresults);
				mergednames = MMTool.mergenames(mergednames, MyMMMarketShare.Names);
			}

			if (reservoirlevel) {
				if (merged == null) {
					merged = new double[rlresults.length][0];
					mergednames = new String[0];
				}
				merged = MMTool.merge(merged, rlresults);
				mergednames = MMTool.mergenames(mergednames, MyMMReservoirLevel.Names);
			}

			// Data and names are set before Calculate, and printing reads the statistics it
			// produces.
			MyMMCorrelation.data = merged;
			MyMMCorrelation.Names = mergednames;

			MyMMCorrelation.Calculate();
			System.out.println("");
			System.out.println("----------- Analysis Tools ------------");
			if (printav) {
				System.out.println("");
				System.out.println("Average");
				MMTool.mostrar(MyMMCorrelation.Names, MyMMCorrelation.average);
			}
			if (printcorr) {
				System.out.println("");
				System.out.println("Correlation Matrix");
				System.out.print("\t");
				MMTool.mostrar(MyMMCorrelation.Names);
				MMTool.mostrar(MyMMCorrelation.Names, MyMMCorrelation.correlation);
			}
			if (printcov) {
				System.out.println("");
				System.out.println("Covariance Matrix");
				System.out.print("\t");
				MMTool.mostrar(MyMMCorrelation.Names);
				MMTool.mostrar(MyMMCorrelation.Names, MyMMCorrelation.covariance);
			}
			if (printdev) {
				System.out.println("");

				System.out.println("Standard Deviation");
				MMTool.mostrar(MyMMCorrelation.Names, MyMMCorrelation.estdesv);
			}
		}

		// graphic results
		StripChartFrame graf, graf2, graf3, graf5, graf7, graf8, graf9;
		PieChartFrame graf4;
		StackedChartFrame graf6;
		// Each chart is added to MyDEMCF; comentario labels the clipped window as year/month.
		String titulo = "";
		String comentario;
		double rldifference;

		if (reservoirlevel && reservoirs != null) {
			comentario = auxinitialyear + "/" + auxinitialmonth + " to " + auxfinalyear + "/" + auxfinalmonth;
			if (reservoircronological) {
				graf = new StripChartFrame("Reservoir Level", rlresults, MyMMReservoirLevel.Names, comentario,
						MMTool.dateday(auxinitialyear, auxinitialmonth, auxfinalyear, auxfinalmonth), "Date", "msnm");
				// fix para los maximos.
				graf.maxext = MyMMReservoirLevel.maximo;
				// Limits are taken from the reservoir calculator, not from the plotted data.
				graf.minext = MyMMReservoirLevel.minimo;
				graf.eliminaceros = true;
				graf.actualizar(rlresults, " ");
				MyDEMCF.addChart("Reservoir Level", graf.getChart(), comentario);
			}

			if (rlcompareperiods) {
				graf7 = new StripChartFrame("Reservoir Level: " + MyMMReservoirLevel.Names[0], rlcompared,
						rlcomparednames, comentario,
						MMTool.datedaymonth(auxinitialyear, 1, auxinitialyear, 12), "Date", "msnm");
				// fix para los maximos.
				graf7.maxext = MyMMReservoirLevel.maximo;
				graf7.minext = MyMMReservoirLevel.minimo;
				graf7.eliminaceros = true;
				graf7.actualizar(rlcompared, " ");

				int indice;
				// indice is the row within the year-aligned comparison table that corresponds to
				// the last day of rlresults, capped at the last row for a leap year. The difference is the
				// last year against the previous year at that day, as a percentage of the previous
				// year's level above minimo[0]. Example: 110 against 100 with a minimum of 50
				// gives 20%. With only one period there is no previous year, so no difference is
				// shown.
				if (rlcompared[0].length > 1) {
					// Uses the last two columns, which are the final year and the year before it.
					indice = Math.min((MMTool.dateday(auxinitialyear, 1, auxfinalyear, auxfinalmonth)).length
							- (MMTool.dateday(auxinitialyear, 1, auxfinalyear - 1, 12)).length - 1, rlcompared.length - 1);
					rldifference = ((rlcompared[indice][rlcompared[0].length - 1]
							- rlcompared[indice][rlcompared[0].length - 2])
							/ (rlcompared[indice][rlcompared[0].length - 2] - MyMMReservoirLevel.minimo[0])) * 100;
					comentario += " Difference (with last period): " + MMTool.round(rldifference, 1) + "%";
				}
				MyDEMCF.addChart("Reservoir Level: " + MyMMReservoirLevel.Names[0], graf7.getChart(), comentario);
			}
		}

		if (spotprice && busbars != null) {
			comentario = auxinitialyear + "/" + auxinitialmonth + " to " + auxfinalyear + "/" + auxfinalmonth;
			// The chronological chart plots hourly rows; the duration curve plots MMTool.sort of
			// the same data against percent labels. The average and deviation bands are always
			// computed from the array being plotted.
			if (cronological) {
				graf2 = new StripChartFrame("Spot Price", spresults, MyMMSpotPrice.Names, comentario,
						MMTool.datehour(auxinitialyear, auxinitialmonth, auxfinalyear, auxfinalmonth), "Date",
						"US$/MWh");
				if (spotaverage) {
					graf2.promedio = MMTool.promedio(spresults);
					graf2.prom = true;
				}
				if (spotestdesv) {
					graf2.desvestarriba = MMTool.dearriba(spresults);
					graf2.desvestabajo = MMTool.deabajo(spresults);
					graf2.de_2 = true;
				}
				graf2.actualizar(spresults, " ");
				MyDEMCF.addChart("Spot Price", graf2.getChart(), comentario);
			}
			if (duration) {
				graf3 = new StripChartFrame("Price Duration Curve", MMTool.sort(spresults), MyMMSpotPrice.Names,
						comentario, MMTool.percentLabel(spresults), "%", "US$/MWh");
				if (spotaverage) {
					graf3.promedio = MMTool.promedio(spresults);
					graf3.prom = true;
				}
				if (spotestdesv) {
					graf3.desvestarriba = MMTool.dearriba(spresults);
					graf3.desvestabajo = MMTool.deabajo(spresults);
					graf3.de_2 = true;
				}
				graf3.actualizar(MMTool.sort(spresults), " ");
				MyDEMCF.addChart("Spot Price", graf3.getChart(), comentario);
			}
			if (spcompareperiods) {
				// The x labels come from one year of hours without the year, matching the
				// year-aligned rows of spcompared.
				graf8 = new StripChartFrame("Spot Price: " + MyMMSpotPrice.Names[0], spcompared, spcomparednames,
						comentario,
						MMTool.datehourwithoutyear(auxinitialyear, 1, auxinitialyear, 12), "Date", "US$/MWh");
				if (spotaverage) {
					graf8.promedio = MMTool.promedio(spcompared);
					graf8.prom = true;
				}
				if (spotestdesv) {
					graf8.desvestarriba = MMTool.dearriba(spcompared);
					graf8.desvestabajo = MMTool.deabajo(spcompared);
					graf8.de_2 = true;
				}
				graf8.actualizar(spcompared, " ");

				MyDEMCF.addChart("Spot Price: " + MyMMSpotPrice.Names[0], graf8.getChart(),
						comentario);
			}
		}

		if (marketshare) {
			// The HHI of msresults is appended to the subtitle; units are MWh when enGen is set
			// and MW otherwise.
			comentario = auxinitialyear + "/" + auxinitialmonth + " to " + auxfinalyear + "/" + auxfinalmonth
					+ "   HHI:" + MMTool.round(MMTool.HHI(msresults), 1);
			if (enGen) {
				titulo = "Market Share: MWh";
			} else {
				titulo = "Market Share: MW";
			}

			if (marketpie) {
				graf4 = new PieChartFrame(titulo, msresults, MyMMMarketShare.Names, comentario);
				if (enGen) {
					graf4.postfix = "MWh";
				} else {
					graf4.postfix = "MW";
				}
				graf4.actualizar(msresults, " ");
				MyDEMCF.addChart("Market Share", graf4.getChart(), comentario);
			}
			if (marketcronological) {
				graf5 = new StripChartFrame("Market Share", msresults, MyMMMarketShare.Names, comentario,
						MMTool.dateday(auxinitialyear, auxinitialmonth, auxfinalyear, auxfinalmonth), "Date", "MWh");

				if (marketaverage) {
					graf5.promedio = MMTool.promedio(msresults);
					graf5.prom = true;
				}
				if (marketestdesv) {
					graf5.desvestarriba = MMTool.dearriba(msresults);
					graf5.desvestabajo = MMTool.deabajo(msresults);
					graf5.de_2 = true;
				}
				graf5.actualizar(msresults, " ");
				MyDEMCF.addChart("Market Share", graf5.getChart(), comentario);
			}
			if (mscompareperiods) {
				graf9 = new StripChartFrame("Market Share: " + MyMMMarketShare.Names[0], mscompared,
						mscomparednames, comentario,
						MMTool.dateday(auxinitialyear, auxinitialmonth, auxfinalyear, auxfinalmonth), "Date", "MWh");

				if (marketaverage) {
					graf9.promedio = MMTool.promedio(mscompared);
					graf9.prom = true;
				}
				if (marketestdesv) {
					graf9.desvestarriba = MMTool.dearriba(mscompared);
					graf9.desvestabajo = MMTool.deabajo(mscompared);
					graf9.de_2 = true;
				}
				graf9.actualizar(mscompared, " ");
				MyDEMCF.addChart("Market Share: " + MyMMMarketShare.Names[0], graf9.getChart(),
						comentario + (mscompared[0].length > 1 ? "  Growth (last 2 periods): " + MMTool.crecimiento(mscompared) + "%" : ""));
			}
		}

		if (credibilityindex && cactors != null) {
			if (cicronological) {
				// Unlike the other charts, this label uses month/year order and the unclipped
				// window.
				comentario = initialmonth + "/" + initialyear + " to " + finalmonth + "/" + finalyear;
				titulo = "";
				// The title joins all calculator names with " + ".
				for (i = 0; i < MyMMCredibility.Names.length; i++) {
					if (i == MyMMCredibility.Names.length - 1) {
						titulo = titulo + MyMMCredibility.Names[i];
					} else {
						titulo = titulo + MyMMCredibility.Names[i] + " + ";
					}
				}
				graf6 = new StackedChartFrame(titulo, cresults, MMTool.invstate(), comentario,
						MMTool.datemonth(initialyear, initialmonth, finalyear, finalmonth), "Date", "MW");
				graf6.valor2b = cresults2b;
				graf6.fann = true;
				// Index of the schematic's current month in the monthly series. Example: start
				// 2003/1 and current 2003/4 give 4 months, so the index is 3. The CI Today value
				// reads cresults2 at that row.
				graf6.indicefecha = MMTool
						.datemonth(initialyear, initialmonth, ActSchematic.actperiod, ActSchematic.actmonth).length
						- 1;
				graf6.fa = true;
				if (cindex) {
					graf6.valor = cresults2;
					graf6.cred = true;
					comentario += " CI Today: " + cresults2[graf6.indicefecha][0];
				}
				graf6.actualizar(cresults, "%");
				MyDEMCF.addChart("Installed Capacity", graf6.getChart(), comentario);
			}
		}

		// restore original dates
		initialyear = ActSchematic.iniperiod;
		initialmonth = ActSchematic.inimonth;
		finalyear = ActSchematic.endperiod;
		finalmonth = ActSchematic.endmonth;

	}

	/**
	 * This method splits the first reservoir's daily series into one column per year, with rows as
	 * days of the year. k starts at the day-of-year of the clipped start month. For each row, the
	 * year p whose cumulative day span contains k receives the value. The row is k minus the days
	 * before year p; a leap year's extra day falls past row 364 and is not stored.
	 */
	public void rlcompareyears() {

		int periodos = (auxfinalyear - auxinitialyear) + 1;
		rlcompared = new double[365][periodos];
		rlcomparednames = new String[periodos];
		// k is 59 when the clipped start is March of a non-leap year (31 + 28 days).
		int k = (MMTool.dateday(auxinitialyear, 1, auxinitialyear, auxinitialmonth - 1)).length;

		for (int i = 0; i < rlresults.length; i++) {
			for (int p = 0; p < periodos; p++) {
				// The bounds are the day counts before year p and through year p; for p = 0 the
				// lower bound is the range ending in the year before the start year.
				if ((k >= (MMTool.dateday(auxinitialyear, 1, auxinitialyear + p - 1, 12)).length)
						&& (k < (MMTool.dateday(auxinitialyear, 1, auxinitialyear + p, 12)).length)) {
					int row = k - (MMTool.dateday(auxinitialyear, 1, auxinitialyear + p - 1, 12)).length;
					if (row < rlcompared.length) {
						// Only reservoir column 0, the first kept reservoir, goes into the
						// comparison.
						rlcompared[row][p] = rlresults[i][0];
					}
				}
			}
			k++;
		}

		for (int i = 0; i < rlcomparednames.length; i++) {
			rlcomparednames[i] = "" + (auxinitialyear + i);
		}
	}

	/**
	 * Works like rlcompareyears on hourly rows: k and every bound are scaled by 24, and the 8760
	 * rows cover 365 days, so a leap year's extra 24 hours land past row 8759 and are dropped.
	 * Only spresults column 0, the first busbar, is copied. Example: a March start in a non-leap
	 * year gives k = 24 * 59 = 1416.
	 */
	public void spcompareyears() {

		int periodos = (auxfinalyear - auxinitialyear) + 1;
		spcompared = new double[8760][periodos];
		spcomparednames = new String[periodos];
		int k = 24 * (MMTool.dateday(auxinitialyear, 1, auxinitialyear, auxinitialmonth - 1)).length;
		System.out.println("k: " + k);

		for (int i = 0; i < spresults.length; i++) {
			for (int p = 0; p < periodos; p++) {
				if ((k >= (24 * (MMTool.dateday(auxinitialyear, 1, auxinitialyear + p - 1, 12)).length))
						&& (k < (24 * (MMTool.dateday(auxinitialyear, 1, auxinitialyear + p, 12)).length))) {
					int row = k - (24 * (MMTool.dateday(auxinitialyear, 1, auxinitialyear + p - 1, 12)).length);
					if (row < spcompared.length) {
						spcompared[row][p] = spresults[i][0];
					}
				}
			}
			k++;
		}

		for (int i = 0; i < spcomparednames.length; i++) {
			spcomparednames[i] = "" + (auxinitialyear + i);
		}
	}

	/**
	 * Works like rlcompareyears on the daily market share rows, copying only column 0 of msresults
	 * into one column per year of the clipped window, named by year.
	 */
	public void mscompareyears() {

		int periodos = (auxfinalyear - auxinitialyear) + 1;
		mscompared = new double[365][periodos];
		mscomparednames = new String[periodos];
		int k = (MMTool.dateday(auxinitialyear, 1, auxinitialyear, auxinitialmonth - 1)).length;
		System.out.println("k: " + k);

		for (int i = 0; i < msresults.length; i++) {
			for (int p = 0; p < periodos; p++) {
				if ((k >= (MMTool.dateday(auxinitialyear, 1, auxinitialyear + p - 1, 12)).length)
						&& (k < (MMTool.dateday(auxinitialyear, 1, auxinitialyear + p, 12)).length)) {
					int row = k - (MMTool.dateday(auxinitialyear, 1, auxinitialyear + p - 1, 12)).length;
					if (row < mscompared.length) {
						mscompared[row][p] = msresults[i][0];
					}
				}
			}
			k++;
		}

		for (int i = 0; i < mscomparednames.length; i++) {
			mscomparednames[i] = "" + (auxinitialyear + i);
		}
	}

	/**
	 * Shifts the existing rows up by newresults.length, dropping the oldest ones, and writes the
	 * new rows at the bottom. Example: rows [a,b,c,d,e] plus [x,y] become [c,d,e,x,y]. The old
	 * rows are read from a copy. The column count comes from results[0], so results needs at least
	 * one row, and newresults needs no more rows than results.
	 */
	private void addResults(double[][] newresults, double[][] results) {

		double[][] temp = new double[results.length][results[0].length];

		for (int i = 0; i < results.length; i++) {
			for (int j = 0; j < results[0].length; j++) {
				temp[i][j] = results[i][j];
			}
		}

		for (int i = 0; i < results.length - newresults.length; i++) {
			for (int j = 0; j < results[0].length; j++) {
				results[i][j] = temp[i + newresults.length][j];
			}
		}
		for (int i = results.length - newresults.length; i < results.length; i++) {
			for (int j = 0; j < results[0].length; j++) {
				results[i][j] = newresults[i - results.length + newresults.length][j];
			}
		}
	}

	/**
	 * Same bottom-append shift as the two-dimensional version, moving whole [slot][state] blocks
	 * per month; the sizes come from results[0] and results[0][0], and newresults needs no more
	 * months than results.
	 */
	private void addResults(double[][][] newresults, double[][][] results) {
		double[][][] temp = new double[results.length][results[0].length][results[0][0].length];

		for (int i = 0; i < results.length; i++) {
			for (int j = 0; j < results[0].length; j++) {
				for (int k = 0; k < results[0][0].length; k++) {
					temp[i][j][k] = results[i][j][k];
				}
			}
		}

		for (int i = 0; i < results.length - newresults.length; i++) {
			for (int j = 0; j < results[0].length; j++) {
				for (int k = 0; k < results[0][0].length; k++) {
					results[i][j][k] = temp[i + newresults.length][j][k];
				}
			}
		}

		for (int i = results.length - newresults.length; i < results.length; i++) {
			for (int j = 0; j < results[0].length; j++) {
				for (int k = 0; k < results[0][0].length; k++) {
					results[i][j][k] = newresults[i - results.length + newresults.length][j][k];
				}
			}
		}
	}
}
