/*
 * Draws electricity market clearing results as JFreeChart XY area charts, each in its own Swing
 * frame that the constructor builds, sizes and shows before returning. Every constructor follows
 * the same path: copy the caller's arrays into fields, turn aggregate supply or demand curves
 * (rows of price and quantity) into series with quantity on the x axis and price on the y axis,
 * build one step series per chosen agent placed along that curve, then wrap the series in an
 * XYSeriesCollection, create an area chart and set it as the content pane. An agent's block is
 * placed by finding its price in the aggregate curve and adding the quantity that other owners
 * hold at the same price, so the block sits where that price lies on the curve. Most loop counters
 * are instance fields rather than locals, and loops end early by setting their counter to its
 * bound instead of using break.
 */
package de.braretro;

import java.awt.Color;

import javax.swing.JFrame;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Holds no behaviour beyond its constructors; the parameter list picks the chart kind, and each
 * constructor leaves the frame visible when it returns.
 */
public class OPFBEMDGraphFrame  extends JFrame{
	/**
	 * Loop counters shared by the constructors; colIdx picks an agent's column in the point arrays
	 * and advances once per agent series, and matchIdx records the aggregate row whose price
	 * matched an agent's price, where 0 means either no match yet or a match on the first
	 * aggregate row.
	 */
	int matchIdx = 0, pointIdx = 0, seriesIdx = 0, dataIdx = 0, rowIdx = 0;
	/**
	 * HoraST keeps the hour H passed to each constructor, which also appears in the frame title;
	 * aggRow scans aggregate tables and brRow scans tie tables.
	 */
	int aggRow = 0, counterN = 0, colIdx = 0, brRow = 0, HoraST = 0;
	/**
	 * Aggregate tables Ofagreg and Deagreg and tie tables BRO, BRD, OR and DM are read as rows of
	 * {price, quantity}; agent rows begin with price then quantity, Ofert and Demand hold one
	 * price/quantity column pair per agent, and puntosinf rows carry four columns for the per-node
	 * chart.
	 */
	double puntosinf[][], Ofagreg[][], Deagreg[][], Ofert[][], Demand[][], agent[][],BRO[][],BRD[][],OR[][],DM[][];
	/**
	 * nomserie names each series and is kept parallel to Serie; string equality with S1 or S2
	 * decides whether a slot gets an aggregate curve or an agent curve, and NBRO, NBRD, NOR and
	 * NDM give the owner name of each row in the matching tie table.
	 */
	String selection, S1,S2,G[],D[],NBRO[],NBRD[],NOR[],NDM[],nomserie[];;
	int numTrVent = 0,numTrComp = 0;
	double[][] prcolocO,prcolocD; 
	public double xant = 0.0,xant1 = 0.0,xant2 = 0.0,escx = 0.0,escy = 0.0;
	boolean gen;
	JFreeChart chart;
    /**
     * serie1 and serie2 are filled only by the per-node constructor; the other constructors fill
     * the Serie array.
     */
    protected XYSeries  serie1,serie2,Serie[];
    XYSeriesCollection dataset;
    
    //------------------------------------------------------------------------------------------------------------------------------------
    //Frame to Obtein the Clearing Price Results in Ofert and Demand Agents, seleted for one
    public OPFBEMDGraphFrame(double puntos[][],String select,boolean gene, double[][]Ag, double[][]BR,String[]NBR,int H){
		// Charts one agent against one aggregate curve: with gene true the agent is placed on the
		// generation aggregate Ag using tie table BR/NBR, otherwise on the demand aggregate; only
		// the first two columns of each agent row are read because colIdx is still 0 when the
		// single agent series is built.
		super("Clearing Price Results To "+H+" Hour");
		HoraST = H;
		selection = select;
		agent = puntos;
		gen = gene;
		double pot = 0, cant = 0;
		boolean c= false,encbr=false,encbrPO = false;
		double potant = 0,pr = 0,potac = 0, potconf = 0, PosPr = 0;
		if(gene){
			Ofagreg = Ag;
			BRO = BR;
			NBRO = NBR;
			// Slot 0 holds the aggregate and slot 1 the selected agent; the loop below tells them
			// apart by comparing the name with S2.
			nomserie = new String[2];
			for(seriesIdx=0;seriesIdx<2;seriesIdx++)
				nomserie[seriesIdx] = new String();
			S2 = "Aggregate Set of Generation";
			
			dataIdx = 0;
			nomserie[0] = S2;
			nomserie[1] = selection;
			Serie = new XYSeries [2];
			pr = 0;
			colIdx = 0;
			matchIdx = 0;
			potac = 0;
			pot = 0;
			for(seriesIdx=0;seriesIdx<2;seriesIdx++){
				if(nomserie[seriesIdx].equals(S2)){
					Serie[seriesIdx] = new XYSeries("Aggregate Set of Generation");
					for(pointIdx=0;pointIdx<Ofagreg.length;pointIdx++){
						// Each aggregate row {price, quantity} becomes point (quantity, price);
						// points go to Serie[0] by fixed index, which agrees with seriesIdx only
						// while the aggregate is slot 0.
						Serie[0].add(Ofagreg[pointIdx][1],Ofagreg[pointIdx][0]);
					}
				}
				else{
					Serie [seriesIdx] = new XYSeries("Clearing Offer of "+nomserie[seriesIdx]);
					potant = 0;
					// Reads agent rows in order and stops at the first row whose price or quantity
					// is zero; potant carries the right edge of the previous block so the next
					// matched block's zero-price run starts there.
					for(rowIdx=0;rowIdx<agent.length;rowIdx++){
						pr = agent[rowIdx][colIdx+0];
						pot = agent[rowIdx][colIdx+1];
						encbrPO = false;
						// This first pass only checks whether any tie-table row has exactly the
						// agent's price, compared as doubles with ==, so prices must match bit for
						// bit to count as a tie.
						for(brRow=0;brRow<NBRO.length;brRow++)
							if(BRO[brRow][0]==pr){
								encbrPO = true;
								brRow = NBRO.length;
							}
						// PosPr sums the quantity of other owners' rows at the same price that
						// come before the selected owner's row at that price; scanning stops at
						// that row, so ties listed after it are not counted. Example: tie rows
						// {20,15} owner A, {20,10} selection, {20,5} owner B give PosPr 15.
						PosPr = 0;
						if(encbrPO){
							for(brRow=0;brRow<NBRO.length;brRow++){
								if(BRO[brRow][0]==pr && !NBRO[brRow].equals(selection))
									PosPr += BRO[brRow][1];
								if(NBRO[brRow].equals(selection) && BRO[brRow][0] == pr){
									brRow = NBRO.length;
								}
							}
						}

						// For a row with nonzero price and quantity, the first aggregate row with
						// an equal price sets potac to that row's quantity plus PosPr, which
						// becomes the x where the agent's block begins.
						if(pr!=0 && pot!=0){
							for(aggRow=0;aggRow<Ofagreg.length;aggRow++)
								if(Ofagreg[aggRow][0]==pr){
									potac = Ofagreg[aggRow][1] + PosPr;
									potconf = potac;
									matchIdx = aggRow;
									aggRow = Ofagreg.length;
								}
							// matchIdx is assigned only on a match and is not cleared between
							// rows, so 0 here means no row of this agent has matched yet, or the
							// match was aggregate row 0; such a block starts near x 0, shifted
							// right by PosPr when tied. Example: PosPr 15, pr 12, pot 10 give
							// (0.0001,0), (14.9999,0), (15,12), (24.9999,12).
							if(matchIdx == 0){
								if(encbrPO && PosPr!=0){
									Serie[seriesIdx].add(0.0001,0);
									Serie[seriesIdx].add(PosPr-0.0001,0);
									Serie[seriesIdx].add(PosPr,pr);
									Serie[seriesIdx].add(PosPr+pot-0.0001,pr);
								}
								else{
									Serie[seriesIdx].add(0.0001,pr);
									Serie[seriesIdx].add(pot-0.0001,pr);
								}
							}
							else{
								// A matched block runs at price 0 from the previous edge to potac,
								// then jumps to pr for a width of pot; the small x offsets give
								// every corner its own x value so the corners keep their order
								// along the axis. Example: aggregate row {20,50}, no tie, pot 30
								// give (0.0001,0), (50.0003,0), (50.0006,20), (80,20) and potant
								// becomes 80.
								Serie[seriesIdx].add(potant+0.0001,0);
								Serie[seriesIdx].add(potac+0.0003,0);
								Serie[seriesIdx].add(potac+0.0006,pr);
								Serie[seriesIdx].add(potac +pot,pr);
							}
							// The next block starts from this block's right edge; potac is reset
							// so it only ever holds a value found for the current row.
							potant = potac +pot;
							potac = 0;
						}
						else{
							// A zero price or quantity ends the agent's data, so setting rowIdx to
							// the bound skips all later rows.
							rowIdx = agent.length;
						}
					}
					colIdx ++;
				}
			}

			// Series indices in the collection follow Serie, so the aggregate is series 0 and the
			// agent series 1.
			dataset = new XYSeriesCollection(Serie[0]);
			dataset.addSeries(Serie[1]);
			
			//Create graph with the xy data
			chart = ChartFactory.createXYAreaChart("Clearing Offer "+selection+" in Aggregate Set",
												   "Energy [MWh]",
												   "Price [$/MWh]",
												   dataset);
			
			XYPlot plot = chart.getXYPlot();
			// Half-transparent areas keep the agent's blocks visible where they overlap the
			// aggregate curve.
			plot.setForegroundAlpha(0.5f);
			
			XYItemRenderer renderer = plot.getRenderer();
			// Tooltips report each point's x and y values.
			renderer.setToolTipGenerator(new StandardXYToolTipGenerator());
				
			//Put the graph in the frame
			ChartPanel myChartPanel = new ChartPanel( chart );
			setContentPane(myChartPanel);
			// pack() fits the frame to the chart panel, and setSize then replaces that with a
			// fixed size before the frame is shown.
			pack();
			setSize(400,350);
			setVisible(true);
		}
		else{

			// Demand version of the same construction: the aggregate is Deagreg, ties come from
			// BRD/NBRD, and the frame is a little larger.
			Deagreg = Ag;
			BRD = BR;
			NBRD = NBR;
			nomserie = new String[2];
			for(seriesIdx=0;seriesIdx<2;seriesIdx++)
				nomserie[seriesIdx] = new String();
			S1	= "Aggregate Set of Demand";
			
			dataIdx = 0;
			nomserie[0] = S1;
			nomserie[1] = selection;
			Serie = new XYSeries [2];
			pr = 0;
			colIdx = 0;
			matchIdx = 0;
			potac = 0;
			pot = 0;

			for(seriesIdx=0;seriesIdx<2;seriesIdx++){
				if(nomserie[seriesIdx].equals(S1)){
					Serie[seriesIdx] = new XYSeries("Aggregate Set of Demand");
					for(pointIdx=0;pointIdx<Deagreg.length;pointIdx++){
						// Points go to Serie[0] by fixed index, as in the generation branch.
						Serie[0].add(Deagreg[pointIdx][1],Deagreg[pointIdx][0]);
					}
				}
				else{
					Serie [seriesIdx] = new XYSeries("Clearing Demand of "+nomserie[seriesIdx]);
					potant = 0;
					for(rowIdx=0;rowIdx<agent.length;rowIdx++){
						pr = agent[rowIdx][colIdx+0];
						pot = agent[rowIdx][colIdx+1];
						encbrPO = false;
						
						/*
						 * Preguntar por la dc y soc de los agentes seleccionados
						 * Si hay alguno con el mismo precio, sujetarlo
						 */
						
						for(brRow=0;brRow<NBRD.length;brRow++)
							if(BRD[brRow][0]==pr){
								encbrPO = true;
								brRow = NBRD.length;
							}
						PosPr = 0;
						if(encbrPO){
							for(brRow=0;brRow<NBRD.length;brRow++){
								if(BRD[brRow][0]==pr && !NBRD[brRow].equals(selection))
									PosPr += BRD[brRow][1];
								if(NBRD[brRow].equals(selection) && BRD[brRow][0] == pr){
									brRow = NBRD.length;
								}
							}
						}
						
						// Drawing rules match the generation branch exactly; only the aggregate
						// table that supplies potac differs.
						if(pr!=0 && pot!=0){
							for(aggRow=0;aggRow<Deagreg.length;aggRow++)
								if(Deagreg[aggRow][0]==pr){
									potac = Deagreg[aggRow][1] + PosPr;
									potconf = potac;
									matchIdx = aggRow;
									aggRow = Deagreg.length;
								}
							if(matchIdx == 0){
								if(encbrPO && PosPr!=0){
									Serie[seriesIdx].add(0.0001,0);
									Serie[seriesIdx].add(PosPr-0.0001,0);
									Serie[seriesIdx].add(PosPr,pr);
									Serie[seriesIdx].add(PosPr+pot-0.0001,pr);
								}
								else{
									Serie[seriesIdx].add(0.0001,pr);
									Serie[seriesIdx].add(pot-0.0001,pr);
								}
							}
							else{
								Serie[seriesIdx].add(potant+0.0001,0);
								Serie[seriesIdx].add(potac+0.0003,0);
								Serie[seriesIdx].add(potac+0.0006,pr);
								Serie[seriesIdx].add(potac +pot,pr);
							}
							potant = potac +pot;
							potac = 0;
						}
						else{
							rowIdx = agent.length;
						}
					}
					colIdx ++;
				}
			}
			
			dataset = new XYSeriesCollection(Serie[0]);
			dataset.addSeries(Serie[1]);
			
			//Create graph with the xy data
			chart = ChartFactory.createXYAreaChart("Clearing Demand "+selection+" in Aggregate Set",
												   "Energy [MWh]",
												   "Price [$/MWh]",
												   dataset);
			
			XYPlot plot = chart.getXYPlot();
			plot.setForegroundAlpha(0.5f);
			
			XYItemRenderer renderer = plot.getRenderer();
			renderer.setToolTipGenerator(new StandardXYToolTipGenerator());
				
			//Put the graph in the frame
			ChartPanel myChartPanel = new ChartPanel( chart );
			setContentPane(myChartPanel);
			pack();
			setSize(450,400);
			setVisible(true);
		}
	}
	//------------------------------------------------------------------------------------------------------------------------------------
	//Frame to Obtein the Clearing Price Results in Node
    public OPFBEMDGraphFrame(double puntos[][],String select,boolean gene,int H){
		// Per-node chart of one agent: each row of puntos holds the complete bid in columns 0
		// (price) and 1 (quantity) and the cleared part in columns 2 and 3, and both become area
		// series on the same axes. Both gen branches set identical labels and title, so here gen
		// is only stored in its field.
		super("Clearing Price Results To "+H+" Hour");
		HoraST = H;
		selection = select;
		puntosinf = puntos;
		gen = gene;
		double pot = 0, cant = 0;
		boolean c= false;
		
		if(gen){
			S1 = "Offer Complete of "+selection;
			S2 = "Clearing Offer of "+selection;
		}
		else{
			S1 = "Offer Complete of "+selection;
			S2 = "Clearing Offer of "+selection;
		}

		//Create Serie
		serie1 = new XYSeries(S1);
		// Every row is plotted, including rows of zeros, unlike the agent loops of the other
		// constructors that stop at a zero price.
		for(seriesIdx=0;seriesIdx<puntosinf.length;seriesIdx++)
			serie1.add(puntosinf[seriesIdx][1],puntosinf[seriesIdx][0]);
		
		//Create Serie
		serie2 = new XYSeries(S2);
		for(pointIdx=0;pointIdx<puntosinf.length;pointIdx++)
			serie2.add(puntosinf[pointIdx][3],puntosinf[pointIdx][2]);
		
		dataset = new XYSeriesCollection(serie1);
		dataset.addSeries(serie2);
			
		//Create graph with the xy data
		if(gen)
			chart = ChartFactory.createXYAreaChart("Clearing Price Result Agent "+selection,
												   "Energy [MWh]",
												   "Price [$/MWh]",
												   dataset);
		else
			chart = ChartFactory.createXYAreaChart("Clearing Price Result Agent "+selection,
												   "Energy [MWh]",
												   "Price [$/MWh]",
												   dataset);

		XYPlot plot = chart.getXYPlot();
		plot.setForegroundAlpha(0.5f);
		
		XYItemRenderer renderer = plot.getRenderer();
		renderer.setToolTipGenerator(new StandardXYToolTipGenerator());
			
		//Put the graph in the frame
		ChartPanel myChartPanel = new ChartPanel( chart );
		setContentPane(myChartPanel);
		pack();
		setSize(350,300);
		setVisible(true);
	}
//---------------------------------------------------------------------------------------------------------------------------------
//Frame to Obtein the Clearing Price Results in DC (All Agents in Clearing Price Model)
    public OPFBEMDGraphFrame(double infTAG[][],double infTAD[][], String[]Genera, String[]Cargs, double[][] Of, double[][] De, int numtrV, int numtrC,double[][]BR,String[]NBR,double[][]BR2,String[]NBR2,int H,int MO, int MD,boolean SoloO,boolean SoloD){
		// Uninodal chart of both aggregate curves plus the clearing blocks of chosen agents: SoloD
		// adds MD demand agents named by Cargs, SoloO adds MO generators named by Genera, and with
		// both flags demand agents come first, then generators. Ofert and Demand store one {price,
		// quantity} column pair per agent, read at 2*colIdx and 2*colIdx+1.
		super("Clearing Price Results To "+H+" Hour in Uninodal Model");
		boolean encontr = false, sd = false, so = false, encBE = false;
		int MxO = MO, MxD = MD;
		sd = SoloD;
		so = SoloO;
		HoraST = H;
		Ofert = infTAG;
		Demand = infTAD;
		Ofagreg = Of;
		Deagreg = De;
		G = Genera;
		D = Cargs;
		numTrVent = numtrV;
		numTrComp = numtrC;
		String selec = "";
		double potant = 0, pot=0,pr=0,potac=0, potconf = 0, PosPr =0;
		// This local hides the field and is reset only once, before any series is built, so a
		// match found for one agent carries into the agents drawn after it.
		int matchIdx = 0;
		NOR = NBR;
		NDM = NBR2;
		OR = BR;
		DM = BR2;
		S1 = "Aggregate Set of Demand";
		S2 = "Aggregate Set of Generation";

		// Slot 0 is the demand aggregate S1, slot 1 the generation aggregate S2, then MD demand
		// names and/or MO generator names, so D and G must hold at least that many names. If
		// neither flag is true, nomserie and Serie are never created and the first access to Serie
		// throws a NullPointerException.
		if(sd && !so){
			nomserie = new String[2+MxD];
			for(seriesIdx=0;seriesIdx<MxD+2;seriesIdx++)
				nomserie[seriesIdx] = new String();
			dataIdx = 0;
			for(seriesIdx=0;seriesIdx<MxD+2;seriesIdx++){
				if(seriesIdx==0)
					nomserie[seriesIdx] = S1;
				else{
					if(seriesIdx==1)
						nomserie[seriesIdx] = S2;
					else{
						nomserie[seriesIdx] = D[dataIdx];
						dataIdx++;
					}
				}
			}
			Serie = new XYSeries[MxD+2];
		}
		else{
			if(!sd && so){
				nomserie = new String[2+MxO];
				for(seriesIdx=0;seriesIdx<2+MxO;seriesIdx++)
					nomserie[seriesIdx] = new String();
				dataIdx = 0;
				for(seriesIdx=0;seriesIdx<MxO+2;seriesIdx++){
					if(seriesIdx==0)
						nomserie[seriesIdx] = S1;
					else{
						if(seriesIdx==1)
							nomserie[seriesIdx] = S2;
						else{
							nomserie[seriesIdx] = G[dataIdx];
							dataIdx++;
						}
					}
				}
				Serie = new XYSeries[MxO+2];
			}
			if(sd && so){
				// With both flags, demand names fill slots 2 to MD+1 and generator names fill
				// slots MD+2 onward, which lets the loops below find each group by position.
				nomserie = new String[MxD+2+MxO];
				for(seriesIdx=0;seriesIdx<MxD+2+MxO;seriesIdx++)
					nomserie[seriesIdx] = new String();
				dataIdx = 0;
				for(seriesIdx=0;seriesIdx<MxD+2;seriesIdx++){
					if(seriesIdx==0)
						nomserie[seriesIdx] = S1;
					else{
						if(seriesIdx==1)
							nomserie[seriesIdx] = S2;
						else{
							nomserie[seriesIdx] = D[dataIdx];
							dataIdx++;
						}
					}
				}
				dataIdx = 0;
				for(seriesIdx=0;seriesIdx<MxO;seriesIdx++){
					nomserie[MxD+2+seriesIdx] = G[dataIdx];
					dataIdx++;
				}
				Serie = new XYSeries[MxD+2+MxO];
			}
		}
		matchIdx = 0;
	
		//CREACION DE LOS ARREGLOS GRAFICADOS------------------------------------------------------------------------------------------
		if(sd && !so){
			// colIdx counts demand agents only, so demand agent k reads Demand columns 2k and
			// 2k+1.
			colIdx = 0;
			for(seriesIdx=0;seriesIdx<MxD+2;seriesIdx++){
				selec = nomserie[seriesIdx];
				if(nomserie[seriesIdx].equals(S1)){
					Serie[seriesIdx] = new XYSeries("Aggregate set of Demand");
					for(pointIdx=0;pointIdx<Deagreg.length;pointIdx++){
						Serie[seriesIdx].add(Deagreg[pointIdx][1],Deagreg[pointIdx][0]);
					}
				}
				else{
					if(nomserie[seriesIdx].equals(S2)){
						Serie[seriesIdx] = new XYSeries("Aggregate set of Offers");
						for(pointIdx=0;pointIdx<Ofagreg.length;pointIdx++){
							Serie[seriesIdx].add(Ofagreg[pointIdx][1],Ofagreg[pointIdx][0]);
						}
					}
					else{
						Serie[seriesIdx] = new XYSeries("Clearing Demand of "+nomserie[seriesIdx]);
						potant = 0;
						potac = 0;
						// A row with zero price is skipped and the loop goes on; only a nonzero
						// price with zero quantity ends this agent's rows, whereas the
						// single-agent constructors stop at either zero.
						for(rowIdx=0;rowIdx<Demand.length;rowIdx++){
							pr = Demand[rowIdx][2*colIdx+0];
							pot = Demand[rowIdx][2*colIdx+1];
							encBE = false;
							
							if(pr!=0){
								/*Calcular la holgura de las compañias seleccionadas respecto de las otras ofertas
								 * Si hay alguna con el mismo precio, sumarlas*/
								for(pointIdx=0;pointIdx<NDM.length;pointIdx++)
									if(DM[pointIdx][0]==pr){
										encBE = true;
										pointIdx = NDM.length;
									}
								PosPr = 0;
								if(encBE){
									for(pointIdx=0;pointIdx<NDM.length;pointIdx++){
										if(DM[pointIdx][0]==pr && !NDM[pointIdx].equals(selec))
											PosPr += DM[pointIdx][1];
										if(NDM[pointIdx].equals(selec) && DM[pointIdx][0] == pr){
											pointIdx = NDM.length;
										}
									}
								}
								
								if(pr!=0 && pot!=0){
									for(pointIdx=0;pointIdx<Deagreg.length;pointIdx++)
										if(Deagreg[pointIdx][0]==pr){
											potac = Deagreg[pointIdx][1] + PosPr;
											potconf = potac;
											matchIdx = pointIdx;
											pointIdx = Deagreg.length;
										}
									// With no match yet, an untied block here starts at potant
									// rather than 0, so successive unmatched blocks sit end to
									// end; a tied block still starts at PosPr. Example: potant 40,
									// pr 25, pot 10 give (40.0001,0), (40.0002,25), (50,25).
									if(matchIdx == 0){
										if(encBE && PosPr!=0){
											Serie[seriesIdx].add(0.0001, 0);
											Serie[seriesIdx].add(PosPr+0.0002,0);
											Serie[seriesIdx].add(PosPr+0.0003,pr);
											Serie[seriesIdx].add(PosPr+pot,pr);
										}
										else{
											Serie[seriesIdx].add(potant+0.0001,0);
											Serie[seriesIdx].add(potant+0.0002,pr);
											Serie[seriesIdx].add(potant +pot,pr);
										}
									}
									else{
										// Matched blocks keep the same shape as in the
										// single-agent charts, price 0 up to potac and then pr for
										// a width of pot, with x offsets of 0.0001 to 0.0003.
										Serie[seriesIdx].add(potant+0.0001,0);
										Serie[seriesIdx].add(potac+0.0002,0);
										Serie[seriesIdx].add(potac+0.0003,pr);
										Serie[seriesIdx].add(potac +pot,pr);
									}
									potant = potac +pot;
									potac = 0;
								}
								else{
									rowIdx = Demand.length;
								}
							}
						}
						colIdx ++;
					}
				}
			}
		}
		else{
			if(!sd && so){
				// Offer-only case: same drawing as the demand case, but agent columns come from
				// Ofert, ties from OR/NOR, and potac from the generation aggregate.
				colIdx = 0;
				for(seriesIdx=0;seriesIdx<MxO+2;seriesIdx++){
					selec = nomserie[seriesIdx];
					if(nomserie[seriesIdx].equals(S1)){
						Serie[seriesIdx] = new XYSeries("Aggregate set of Demand");
						for(pointIdx=0;pointIdx<Deagreg.length;pointIdx++){
							Serie[seriesIdx].add(Deagreg[pointIdx][1],Deagreg[pointIdx][0]);
						}
					}
					else{
						if(nomserie[seriesIdx].equals(S2)){
							Serie[seriesIdx] = new XYSeries("Aggregate set of Offers");
							for(pointIdx=0;pointIdx<Ofagreg.length;pointIdx++){
								Serie[seriesIdx].add(Ofagreg[pointIdx][1],Ofagreg[pointIdx][0]);
							}
						}
						else{
							Serie[seriesIdx] = new XYSeries("Clearing Demand of "+nomserie[seriesIdx]);
							potant = 0;
							potac = 0;
							for(rowIdx=0;rowIdx<Ofert.length;rowIdx++){
								pr = Ofert[rowIdx][2*colIdx+0];
								pot = Ofert[rowIdx][2*colIdx+1];
								
								encBE = false;

								if(pr!=0){
									/*Calcular la holgura de las compañias seleccionadas respecto de las otras ofertas
									 * Si hay alguna con el mismo precio, sumarlas*/
									for(pointIdx=0;pointIdx<NOR.length;pointIdx++)
										if(OR[pointIdx][0]==pr){
											encBE = true;
											pointIdx = NOR.length;
										}
									PosPr = 0;
									if(encBE){
										for(pointIdx=0;pointIdx<NOR.length;pointIdx++){
											if(OR[pointIdx][0]==pr && !NOR[pointIdx].equals(selec))
												PosPr += OR[pointIdx][1];
											if(NOR[pointIdx].equals(selec) && OR[pointIdx][0] == pr){
												pointIdx = NOR.length;
											}
										}
									}
									
									if(pr!=0 && pot!=0){
										for(pointIdx=0;pointIdx<Ofagreg.length;pointIdx++)
											if(Ofagreg[pointIdx][0]==pr){
												potac = Ofagreg[pointIdx][1] + PosPr;
												potconf = potac;
												matchIdx = pointIdx;
												pointIdx = Ofagreg.length;
											}
										if(matchIdx == 0){
											if(encBE && PosPr!=0){
												Serie[seriesIdx].add(0.0001, 0);
												Serie[seriesIdx].add(PosPr+0.0002,0);
												Serie[seriesIdx].add(PosPr+0.0003,pr);
												Serie[seriesIdx].add(PosPr+pot,pr);
											}
											else{
												Serie[seriesIdx].add(potant+0.0001,0);
												Serie[seriesIdx].add(potant+0.0002,pr);
												Serie[seriesIdx].add(potant +pot,pr);
											}
										}
										else{
											Serie[seriesIdx].add(potant+0.0001,0);
											Serie[seriesIdx].add(potac+0.0002,0);
											Serie[seriesIdx].add(potac+0.0003,pr);
											Serie[seriesIdx].add(potac +pot,pr);
										}
										potant = potac +pot;
										potac = 0;
									}
									else{
										rowIdx = Ofert.length;
									}
								}
							}
							colIdx ++;
						}
					}
				}
			}
			
			// Both flags: the MD demand agents are drawn first against Deagreg, then a second loop
			// covers the generators in slots MD+2 onward against Ofagreg.
			if(sd && so){
				colIdx = 0;
				for(seriesIdx=0;seriesIdx<MxD+2;seriesIdx++){
					selec = nomserie[seriesIdx];
					if(nomserie[seriesIdx].equals(S1)){
						Serie[seriesIdx] = new XYSeries("Aggregate set of Demand");
						for(pointIdx=0;pointIdx<Deagreg.length;pointIdx++){
							Serie[seriesIdx].add(Deagreg[pointIdx][1],Deagreg[pointIdx][0]);
						}
					}
					else{
						if(nomserie[seriesIdx].equals(S2)){
							Serie[seriesIdx] = new XYSeries("Aggregate set of Offers");
							for(pointIdx=0;pointIdx<Ofagreg.length;pointIdx++){
								Serie[seriesIdx].add(Ofagreg[pointIdx][1],Ofagreg[pointIdx][0]);
							}
						}
						else{
							Serie[seriesIdx] = new XYSeries("Clearing Demand of "+nomserie[seriesIdx]);
							potant = 0;
							potac = 0;
							for(rowIdx=0;rowIdx<Demand.length;rowIdx++){
								pr = Demand[rowIdx][2*colIdx+0];
								pot = Demand[rowIdx][2*colIdx+1];
								
								encBE = false;

								if(pr!=0){
									/*Calcular la holgura de las compañias seleccionadas respecto de las otras ofertas
									 * Si hay alguna con el mismo precio, sumarlas*/
									for(pointIdx=0;pointIdx<NDM.length;pointIdx++)
										if(DM[pointIdx][0]==pr){
											encBE = true;
											pointIdx = NDM.length;
										}
									PosPr = 0;
									if(encBE){
										for(pointIdx=0;pointIdx<NDM.length;pointIdx++){
											if(DM[pointIdx][0]==pr && !NDM[pointIdx].equals(selec))
												PosPr += DM[pointIdx][1];
											if(NDM[pointIdx].equals(selec) && DM[pointIdx][0] == pr){
												pointIdx = NDM.length;
											}
										}
									}
									
									if(pr!=0 && pot!=0){
										for(pointIdx=0;pointIdx<Deagreg.length;pointIdx++)
											if(Deagreg[pointIdx][0]==pr){
												potac = Deagreg[pointIdx][1] + PosPr;
												potconf = potac;
												matchIdx = pointIdx;
												pointIdx = Deagreg.length;
											}
										if(matchIdx == 0){
											if(encBE && PosPr!=0){
												Serie[seriesIdx].add(0.0001, 0);
												Serie[seriesIdx].add(PosPr+0.0002,0);
												Serie[seriesIdx].add(PosPr+0.0003,pr);
												Serie[seriesIdx].add(PosPr+pot,pr);
											}
											else{
												Serie[seriesIdx].add(potant+0.0001,0);
												Serie[seriesIdx].add(potant+0.0002,pr);
												Serie[seriesIdx].add(potant +pot,pr);
											}
										}
										else{
											Serie[seriesIdx].add(potant+0.0001,0);
											Serie[seriesIdx].add(potac+0.0002,0);
											Serie[seriesIdx].add(potac+0.0003,pr);
											Serie[seriesIdx].add(potac +pot,pr);
										}
										potant = potac +pot;
										potac = 0;
									}
									else{
										rowIdx = Demand.length;
									}
								}
							}
							colIdx ++;
						}
					}
				}
				// Restarting colIdx makes generator k read Ofert columns 2k and 2k+1 no matter how
				// many demand agents came before.
				colIdx = 0;
				for(seriesIdx=MxD+2;seriesIdx<MxD+2+MxO;seriesIdx++){
					selec = nomserie[seriesIdx];
					Serie[seriesIdx] = new XYSeries("Clearing Demand of "+nomserie[seriesIdx]);
					potant = 0;
					potac = 0;
					for(rowIdx=0;rowIdx<Ofert.length;rowIdx++){
						pr = Ofert[rowIdx][2*colIdx+0];
						pot = Ofert[rowIdx][2*colIdx+1];
						
						encBE = false;

						// A zero price in a generator's column pair skips that row without ending
						// the series; a nonzero price with zero quantity ends it.
						if(pr!=0){
							/*Calcular la holgura de las compañias seleccionadas respecto de las otras ofertas
							 * Si hay alguna con el mismo precio, sumarlas*/
							for(pointIdx=0;pointIdx<NOR.length;pointIdx++)
								if(OR[pointIdx][0]==pr){
									encBE = true;
									pointIdx = NOR.length;
								}
							PosPr = 0;
							if(encBE){
								for(pointIdx=0;pointIdx<NOR.length;pointIdx++){
									if(OR[pointIdx][0]==pr && !NOR[pointIdx].equals(selec))
										PosPr += OR[pointIdx][1];
									if(NOR[pointIdx].equals(selec) && OR[pointIdx][0] == pr){
										pointIdx = NOR.length;
									}
								}
							}
							
							if(pr!=0 && pot!=0){
								// Generators are placed on the generation aggregate Ofagreg, so
								// potac is measured along the offer curve.
								for(pointIdx=0;pointIdx<Ofagreg.length;pointIdx++)
									if(Ofagreg[pointIdx][0]==pr){
										potac = Ofagreg[pointIdx][1] + PosPr;
										potconf = potac;
										matchIdx = pointIdx;
										pointIdx = Ofagreg.length;
									}
								if(matchIdx == 0){
									if(encBE && PosPr!=0){
										Serie[seriesIdx].add(0.0001, 0);
										Serie[seriesIdx].add(PosPr+0.0002,0);
										Serie[seriesIdx].add(PosPr+0.0003,pr);
										Serie[seriesIdx].add(PosPr+pot,pr);
									}
									else{
										Serie[seriesIdx].add(potant+0.0001,0);
										Serie[seriesIdx].add(potant+0.0002,pr);
										Serie[seriesIdx].add(potant +pot,pr);
									}
								}
								else{
									Serie[seriesIdx].add(potant+0.0001,0);
									Serie[seriesIdx].add(potac+0.0002,0);
									Serie[seriesIdx].add(potac+0.0003,pr);
									Serie[seriesIdx].add(potac +pot,pr);
								}
								potant = potac +pot;
								potac = 0;
							}
							else{
								rowIdx = Ofert.length;
							}
						}
					}
					colIdx ++;
				}
			}
		}
		
		// Adds the built slots in index order; the count follows the same flag branch used to size
		// Serie, so every added slot has been filled.
		dataset = new XYSeriesCollection(Serie[0]);
		if(sd && !so){
			for(seriesIdx=1;seriesIdx<2+MxD;seriesIdx++)
				dataset.addSeries(Serie[seriesIdx]);
		}
		else{
			if(!sd && so){
				for(seriesIdx=1;seriesIdx<2+MxO;seriesIdx++)
					dataset.addSeries(Serie[seriesIdx]);
			}
			if(sd && so)
				for(seriesIdx=1;seriesIdx<MxD+MxO+2;seriesIdx++)
					dataset.addSeries(Serie[seriesIdx]);
		}
		
			
			//Create graph with the xy data
		chart = ChartFactory.createXYAreaChart("Clearing Price Result in Uninodal Model",
													"Energy [MWh]",
													"Price [$/MWh]",
													dataset);
			
		XYPlot plot = chart.getXYPlot();
		plot.setForegroundAlpha(0.5f);
			
		XYItemRenderer renderer = plot.getRenderer();
		renderer.setToolTipGenerator(new StandardXYToolTipGenerator());
				
		//Put the graph in the frame
		ChartPanel myChartPanel = new ChartPanel( chart );
		setContentPane(myChartPanel);
		pack();
		setSize(650,600);
		setVisible(true);
	}
//------------------------------------------------------------------------------------------------------------------------------------
	//Frame to Obtein the Clearing Price Results in Ofert and Demand Agents, selected for one
    public OPFBEMDGraphFrame(double puntos[][],String select,boolean gene, double[][]AgO,double[][]AgD,double[][]BR, String[]NBR,double[][]BR2,String[]NBR2, int H){
		// Three-series chart of both aggregates plus one selected agent, placed on the generation
		// aggregate with tie table BR/NBR when gene is true, or on the demand aggregate with
		// BR2/NBR2 otherwise. The slot order differs between the two branches, which is why
		// colours are set per index in each.
		super("Clearing Price Results To "+H+" Hour");
		HoraST = H;
		selection = select;
		int gIdx = 0;
		agent = puntos;
		gen = gene;
		double pot = 0, cant = 0;
		boolean c= false, encBE = false;
		double potant = 0,pr = 0,potac = 0, potconf = 0, PosPr = 0;
		Ofagreg = AgO;
		Deagreg = AgD;
		if(gene){
			BRO = BR;
			NBRO = NBR;
			// Slot order here is demand aggregate, generation aggregate, agent; aggregate points
			// are written to Serie[0] and Serie[1] by fixed index, which matches only while this
			// order holds.
			nomserie = new String[3];
			for(seriesIdx=0;seriesIdx<3;seriesIdx++)
				nomserie[seriesIdx] = new String();
			S1 = "Aggregate Set of Demand";
			S2 = "Aggregate Set of Generation";
			
			dataIdx = 0;
			nomserie[0] = S1;
			nomserie[1] = S2;
			nomserie[2] = selection;
			
			Serie = new XYSeries [3];
			pr = 0;
			colIdx = 0;
			matchIdx = 0;
			potac = 0;
			pot = 0;
			for(seriesIdx=0;seriesIdx<3;seriesIdx++){
				if(nomserie[seriesIdx].equals(S1)){
					Serie[seriesIdx] = new XYSeries("Aggregate Set of Demand");
					for(pointIdx=0;pointIdx<Deagreg.length;pointIdx++){
						Serie[0].add(Deagreg[pointIdx][1],Deagreg[pointIdx][0]);
					}
				}
				else{
					if(nomserie[seriesIdx].equals(S2)){
						Serie[seriesIdx] = new XYSeries("Aggregate Set of Generation");
						for(pointIdx=0;pointIdx<Ofagreg.length;pointIdx++){
							Serie[1].add(Ofagreg[pointIdx][1],Ofagreg[pointIdx][0]);
						}
					}
					else{
						Serie [seriesIdx] = new XYSeries("Clearing Offer of "+selection);
						potant = 0;
						// Same block placement as the first constructor: stop at a zero price or
						// quantity, shift tied blocks by PosPr, and start matched blocks at the
						// aggregate quantity for that price.
						for(rowIdx=0;rowIdx<agent.length;rowIdx++){
							pr = agent[rowIdx][colIdx+0];
							pot = agent[rowIdx][colIdx+1];
							encBE = false;
							for(gIdx=0;gIdx<NBRO.length;gIdx++)
								if(BRO[gIdx][0]==pr){
									encBE = true;
									gIdx = NBRO.length;
								}
							PosPr = 0;
							if(encBE){
								for(gIdx=0;gIdx<NBRO.length;gIdx++){
									if(BRO[gIdx][0]==pr && !NBRO[gIdx].equals(selection))
										PosPr += BRO[gIdx][1];
									if(NBRO[gIdx].equals(selection) && BRO[gIdx][0] == pr){
										gIdx = NBRO.length;
									}
								}
							}
							
							if(pr!=0 && pot!=0){
								for(aggRow=0;aggRow<Ofagreg.length;aggRow++)
									if(Ofagreg[aggRow][0]==pr){
										potac = Ofagreg[aggRow][1] + PosPr;
										potconf = potac;
										matchIdx = aggRow;
										aggRow = Ofagreg.length;
									}
								if(matchIdx == 0){
									if(encBE && PosPr!=0){
										Serie[seriesIdx].add(0.0001,0);
										Serie[seriesIdx].add(PosPr-0.0001,0);
										Serie[seriesIdx].add(PosPr,pr);
										Serie[seriesIdx].add(PosPr+pot-0.0001,pr);
									}
									else{
										Serie[seriesIdx].add(0.0001,pr);
										Serie[seriesIdx].add(pot-0.0001,pr);
									}
								}
								else{
									Serie[seriesIdx].add(potant+0.0001,0);
									Serie[seriesIdx].add(potac+0.0003,0);
									Serie[seriesIdx].add(potac+0.0006,pr);
									Serie[seriesIdx].add(potac +pot,pr);
								}
								potant = potac +pot;
								potac = 0;
							}
							else{
								rowIdx = agent.length;
							}
						}
						colIdx ++;
					}
				}
			}
	
			// Adding the three slots in order makes series indices 0, 1 and 2 match the colours
			// set below.
			dataset = new XYSeriesCollection(Serie[0]);
			dataset.addSeries(Serie[1]);
			dataset.addSeries(Serie[2]);
				
				//Create graph with the xy data
			chart = ChartFactory.createXYAreaChart("Clearing Offer of "+selection+" in Uninodal Model",
														"Energy [MWh]",
														"Price [$/MWh]",
														dataset);
				
			XYPlot plot = chart.getXYPlot();
			plot.setForegroundAlpha(0.5f);
				
			// Colours follow this branch's slot order: red for the demand aggregate, blue for the
			// generation aggregate, black for the agent.
			XYItemRenderer renderer = plot.getRenderer();
//			Set the colors of plotted points
			renderer.setSeriesPaint( 0, Color.red );
			renderer.setSeriesPaint( 1, Color.blue );
			renderer.setSeriesPaint( 2, Color.BLACK );
			
			//Put the graph in the frame
			ChartPanel myChartPanel = new ChartPanel( chart );
			setContentPane(myChartPanel);
			pack();
			setSize(450,400);
			setVisible(true);
		}
		else{
			BRD = BR2;
			NBRD = NBR2;
			nomserie = new String[3];
			for(seriesIdx=0;seriesIdx<3;seriesIdx++)
				nomserie[seriesIdx] = new String();
			S1 = "Aggregate Set of Demand";
			S2 = "Aggregate Set of Generation";
			
			dataIdx = 0;
			nomserie[0] = S1;
			// This branch puts the agent in slot 1 and the generation aggregate in slot 2, so
			// generation points are written to Serie[2] by fixed index.
			nomserie[1] = selection;
			nomserie[2] = S2;
			
			Serie = new XYSeries [3];
			pr = 0;
			colIdx = 0;
			matchIdx = 0;
			potac = 0;
			pot = 0;
			for(seriesIdx=0;seriesIdx<3;seriesIdx++){
				if(nomserie[seriesIdx].equals(S1)){
					Serie[seriesIdx] = new XYSeries("Aggregate Set of Demand");
					for(pointIdx=0;pointIdx<Deagreg.length;pointIdx++){
						Serie[0].add(Deagreg[pointIdx][1],Deagreg[pointIdx][0]);
					}
				}
				else{
					if(nomserie[seriesIdx].equals(S2)){
						Serie[seriesIdx] = new XYSeries("Aggregate Set of Generation");
						for(pointIdx=0;pointIdx<Ofagreg.length;pointIdx++){
							Serie[2].add(Ofagreg[pointIdx][1],Ofagreg[pointIdx][0]);
						}
					}
					else{
						Serie [seriesIdx] = new XYSeries("Clearing Offer of "+selection);
						potant = 0;
						// The agent's blocks are placed on the demand aggregate, with ties read
						// from BRD, which holds BR2 in this branch.
						for(rowIdx=0;rowIdx<agent.length;rowIdx++){
							pr = agent[rowIdx][colIdx+0];
							pot = agent[rowIdx][colIdx+1];
							encBE = false;
							for(gIdx=0;gIdx<NBRD.length;gIdx++)
								if(BRD[gIdx][0]==pr){
									encBE = true;
									gIdx = NBRD.length;
								}
							PosPr = 0;
							if(encBE){
								for(gIdx=0;gIdx<NBRD.length;gIdx++){
									if(BRD[gIdx][0]==pr && !NBRD[gIdx].equals(selection))
										PosPr += BRD[gIdx][1];
									if(NBRD[gIdx].equals(selection) && BRD[gIdx][0] == pr){
										gIdx = NBRD.length;
									}
								}
							}
							
							if(pr!=0 && pot!=0){
								for(aggRow=0;aggRow<Deagreg.length;aggRow++)
									if(Deagreg[aggRow][0]==pr){
										potac = Deagreg[aggRow][1] + PosPr;
										potconf = potac;
										matchIdx = aggRow;
										aggRow = Deagreg.length;
									}
								if(matchIdx == 0){
									if(encBE && PosPr!=0){
										Serie[seriesIdx].add(0.0001,0);
										Serie[seriesIdx].add(PosPr-0.0001,0);
										Serie[seriesIdx].add(PosPr,pr);
										Serie[seriesIdx].add(PosPr+pot-0.0001,pr);
									}
									else{
										Serie[seriesIdx].add(0.0001,pr);
										Serie[seriesIdx].add(pot-0.0001,pr);
									}
								}
								else{
									Serie[seriesIdx].add(potant+0.0001,0);
									Serie[seriesIdx].add(potac+0.0003,0);
									Serie[seriesIdx].add(potac+0.0006,pr);
									Serie[seriesIdx].add(potac +pot,pr);
								}
								potant = potac +pot;
								potac = 0;
							}
							else{
								rowIdx = agent.length;
							}
						}
						colIdx ++;
					}
				}
			}
	
			// Slot 1 is the agent series here, so it is added between the two aggregates.
			dataset = new XYSeriesCollection(Serie[0]);
			dataset.addSeries(Serie[1]);
			dataset.addSeries(Serie[2]);
				
				//Create graph with the xy data
			chart = ChartFactory.createXYAreaChart("Clearing Demand of "+selection+" in Uninodal Model",
														"Energy [MWh]",
														"Price [$/MWh]",
														dataset);
				
			XYPlot plot = chart.getXYPlot();
			plot.setForegroundAlpha(0.5f);
				
			// Colours follow this branch's slot order: red for the demand aggregate, black for the
			// agent, blue for the generation aggregate.
			XYItemRenderer renderer = plot.getRenderer();
//			Set the colors of plotted points
			renderer.setSeriesPaint(0, Color.red);
			renderer.setSeriesPaint(1, Color.BLACK);
			renderer.setSeriesPaint(2, Color.blue);
			//Put the graph in the frame
			ChartPanel myChartPanel = new ChartPanel( chart );
			setContentPane(myChartPanel);
			pack();
			setSize(450,400);
			setVisible(true);
		}
	}
//------------------------------------------------------------------------------------------------------------------------------------
}
