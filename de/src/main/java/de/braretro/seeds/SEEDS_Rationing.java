/*
 * Runs a load-rationing study on the active schematic. verify reads the schematic's in-service
 * elements and saves each load's unserved-energy cost coefficients. It also reads the stage and
 * block counts from the chosen CSV and fits replacement coefficients. The orchestrate methods put
 * those coefficients into the loads, have the tool load and optimize the optimization sequences,
 * then load and simulate the simulation sequences, build result tables and restore the saved
 * coefficients. Results split each load bus's deficit per sequence, stage and block into four
 * depth segments and report frequencies, worst depth and statistics. Measure files hold alpha and
 * beta per load and sigma per stage-block; they are written as templates and read back for
 * orchestrateMeasures.
 */
package de.braretro.seeds;

import de.braretro.Busbar;
import de.braretro.DeepEditFrame;
import de.braretro.Generator;
import de.braretro.Line;
import de.braretro.Load;
import de.braretro.Schematic;
import de.braretro.Trafo;
import de.braretro.comp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SEEDS_Rationing {

	
	private SEEDS_Frame MySEEDSFrame=null;
	private SEEDS_Tool myTool=null;
	private SEEDS_Result myResult;


	private JFileChooser chooser;
	private File OptFile=null;
	private File SimFile=null;
	private File MeasuresFile=null;

	Object[] help;

	private double tse;
	private double[] costos;

	/**
	 * Result values with one row per sequence, stage and block, in the order that results decodes.
	 */
	private double[][] rawdata= null;
	// Headers for and Data from table
	private Object[] Headers=null;
	private Object[][] Data=null;
	// Schematic to use for rationing
	private Schematic actSchem=null;


	/**
	 * N is set from the frame's sequence count in results. T is read from the CSV by verify and
	 * overwritten from the frame's stage count in results. B comes only from the CSV.
	 */
	int N;
	int B;
	int T;
	int nbus;
	/**
	 * Number of busbars with at least one attached load, counted by getSchemInfo; it sizes every
	 * per-bus array in results.
	 */
	int nloadbus;

	/**
	 * Deficit segments per bus in results: up to 5%, 5 to 10%, 10 to 20% and above 20% of the bus
	 * load, matching the breakpoints in calcularCostoENS.
	 */
	int tramos=4;

	private Line[] lines;
	private Trafo[] trafos;
	private Busbar[] busbars;
	private Load[] loads;
	private Generator[] gens;
	/**
	 * Per busbar, one {load name, InformOutput index as text} pair per attached load; an empty
	 * inner array marks a bus without loads.
	 */
	private String[][][] bbload;
	/**
	 * Names by element kind: 0 lines, 1 trafos, 2 busbars, 3 loads, 4 generators.
	 */
	private String[][] elements_names;
	private String[][][] strhead;
	private String[] busname;

	BufferedReader in;
	private Statement s;
	private Connection dbtrab;

	/**
	 * Shape [load][2] holding beta and gamma; the original table is a snapshot of the loads, the
	 * new one gives every load the same fitted pair.
	 */
	private double [][] costosENSoriginal;
	private double [][] costosENSnuevo;
	private double [] costosENS;

	private double beta;
	private double gamma;

	/**
	 * Copies references from the frame once, so if the frame's actSchem field is reassigned later,
	 * this object's actSchem does not follow it.
	 */
	SEEDS_Rationing(SEEDS_Frame seedsFrame) {

		MySEEDSFrame=seedsFrame;
		myTool=seedsFrame.mySEEDS_tool;
		actSchem=MySEEDSFrame.actSchem;
		dbtrab=DeepEditFrame.conSEEDSDB;

	}
	//Get Optimization File
	protected void getOptFile(){
		// The chooser is created once and shared by every dialog in this class, so it reopens
		// where it was last used.
		if(chooser==null){
			chooser=new JFileChooser(MySEEDSFrame.actSchem.FileDir);
		}
		chooser.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files","csv","dat");
		chooser.addChoosableFileFilter(filtro);
		int retorno=chooser.showOpenDialog(MySEEDSFrame);
		// On cancel OptFile keeps its previous value, possibly null, which verify then reports.
		if(retorno== JFileChooser.APPROVE_OPTION){
			OptFile=chooser.getSelectedFile().getAbsoluteFile();
			MySEEDSFrame.StatusLabel.setText("Loading "+chooser.getSelectedFile().getName());
			System.out.println(""+chooser.getSelectedFile().getName()+" successfully loaded");
		}
	}
	//Get Simulation File
	protected void getSimFile(){
		if(chooser==null){
			chooser=new JFileChooser(MySEEDSFrame.actSchem.FileDir);
		}
		chooser.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files","csv","dat");
		chooser.addChoosableFileFilter(filtro);
		int retorno=chooser.showOpenDialog(MySEEDSFrame);
		if(retorno== JFileChooser.APPROVE_OPTION){
			SimFile=chooser.getSelectedFile().getAbsoluteFile();
			MySEEDSFrame.StatusLabel.setText("Loading "+chooser.getSelectedFile().getName());
			System.out.println(""+chooser.getSelectedFile().getName()+" successfully loaded");
		}
	}
	//Runs rationing in given files initial state
	protected boolean orchestrateFirst() {
		// Order matters: the fitted costs go into the loads before the tool runs, and optimization
		// sequences are loaded and optimized before the simulation sequences are loaded.
		// busyThread follows each run, and the saved originals are written back last.
		try {
			// Resets sigmas and load limits to T by B; orchestrateMeasures skips this, so limits
			// set by loadLoadMan are not reinitialized there.
			originalBounds();
			cargarCostosENS(costosENSnuevo);
			myTool.runRationing(true);
			loadSeq(OptFile, "opt. file");
			optimize();
			myTool.busyThread();
			loadSeq(SimFile, "sim. file");
			simulate();
			myTool.busyThread();
			results(true);
			cargarCostosENS(costosENSoriginal);
		}
		catch (Exception e) {
			e.printStackTrace();
			// The snapshot is null only when verify has not reached guardarCostosENS; then nothing
			// is restored.
			if(costosENSoriginal!=null){
				cargarCostosENS(costosENSoriginal);
			}
			return false;
		}
		return true;
	}
	//Runs rationing in given files with the loaded measures
	protected boolean orchestrateMeasures() {
		// Same order as orchestrateFirst without originalBounds, and the tables are titled with
		// MeasuresFile, which loadLoadMan must have set.
		try {
			cargarCostosENS(costosENSnuevo);
			myTool.runRationing(true);
			loadSeq(OptFile, "opt. file");
			reoptimize();
			myTool.busyThread();
			loadSeq(SimFile, "sim. file");
			resimulate();
			myTool.busyThread();
			results(false);
			cargarCostosENS(costosENSoriginal);
		}
		catch (Exception e) {
			e.printStackTrace();
			if(costosENSoriginal!=null){
				cargarCostosENS(costosENSoriginal);
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Hands the CSV to the tool to build sequence definitions; a failure is only printed, and the
	 * caller goes on to its next step.
	 */
	protected void loadSeq(File file,String type){
		try {
			myTool.make2DBScSeqDef(file);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Problems loading "+type+" in Rationing Orchestration");
		}
		
	}
	// Optimize the loaded sequences
	protected void optimize(){
		// Elements 1 and 5 of help are decimal strings, 2 and 6 integer strings, 3 and 4 Integers
		// compared with 1 and 0, and 7 and 8 Booleans; element 0 is not read. A wrong type or
		// unparsable string throws, and the run is skipped with a printed message.
		help=MySEEDSFrame.getOptParam();
		try {
			myTool.toRun(1,-1,1,Double.valueOf((String)help[1]), Integer.valueOf((String)help[2]), 
					((Integer)help[3]==1), ((Integer)help[4]==0), Double.valueOf((String)help[5]), 
					Integer.valueOf((String)help[6]),((Boolean)help[7]),((Boolean)help[8]));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Problems in rationing optimization");
		}
	}
	//Simulate the loaded sequences
	protected void simulate(){
		// Same call as optimize except that the first argument is 0 instead of 1 and the last two
		// flags are fixed to false.
		help=MySEEDSFrame.getOptParam();
		try {
			myTool.toRun(0, -1, 1, Double.valueOf((String)help[1]), Integer.valueOf((String)help[2]), 
					((Integer)help[3]==1), ((Integer)help[4]==0), Double.valueOf((String)help[5]), 
					Integer.valueOf((String)help[6]),false,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Body is identical to optimize.
	 */
	protected void reoptimize(){
		help=MySEEDSFrame.getOptParam();
		try {
			myTool.toRun(1,-1,1,Double.valueOf((String)help[1]), Integer.valueOf((String)help[2]), 
					((Integer)help[3]==1), ((Integer)help[4]==0), Double.valueOf((String)help[5]), 
					Integer.valueOf((String)help[6]),((Boolean)help[7]),((Boolean)help[8]));
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Problems in rationing optimization");
		}
	}
	
	/**
	 * Body is identical to simulate.
	 */
	protected void resimulate(){
		help=MySEEDSFrame.getOptParam();
		try {
			myTool.toRun(0, -1, 1, Double.valueOf((String)help[1]), Integer.valueOf((String)help[2]), 
					((Integer)help[3]==1), ((Integer)help[4]==0), Double.valueOf((String)help[5]), 
					Integer.valueOf((String)help[6]),false,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds four tables from the tool's stored results. rawdata rows run by sequence, then stage,
	 * then block, so row i has block i%B, stage (i/B)%T and stage-block slot i%(T*B). For example,
	 * T=3, B=2, i=7 is sequence 1, stage 0, block 1, slot 1. Needs bbload, busbars, nloadbus and B
	 * from verify.
	 */
	protected void results(boolean isIndex){
		int cont=0;
		int cont2=0;
		myResult = new SEEDS_Result(MySEEDSFrame);
		myResult.bringResults();
		// rawdata and Headers come from the result set chosen by filter code 3; code 8 is applied
		// later for the loads table.
		myResult.filtrate(3,0,0,0,0,false);
		rawdata = myResult.getData();
		Headers = myResult.getHeader();
		tse= SEEDS_Tool.mydbm.getParam("Total System Energy");
		// T is taken from the frame here, replacing the value verify read from the CSV.
		N=MySEEDSFrame.n_Seq;
		T=MySEEDSFrame.n_Stages;
		//index 1 es estadistico[][], index 2 es profundidad[][] y index 3 es busdeficit[][]
		//profundidad tiene una columna por barra de carga y N*T*B filas
		Double[][] estadistico= new Double[T*B][3];
		Double[][] profundidad=new Double[N*T*B][nloadbus];
		Double[][] busdeficit=new Double[N*T*B][nloadbus];
		Double[][][][] busdeficittramos=new Double[N*T*B][nloadbus][tramos][2];
		Double[][][] index=new Double[T*B][nloadbus][tramos];
		Double[][] max=new Double[T*B][nloadbus];
		int info=2; //Si se agregan más columnas de información a la tabla, modificar esta variable
		double[] costosSim= new double[N];
		int [][] columnas1= new int[bbload.length][0];
		String [][] col1loadname=new String[bbload.length][0];
		int [][] columnas2= new int [nloadbus][tramos];
		busname=new String[nloadbus];
		int indice=0;
		// Maps each load to its result column: a header containing '[' is cut one character before
		// it and compared with the load name as a regular expression. When several headers fit,
		// the last wins, and a load with no fitting header keeps column 0.
		for(int i=0;i<busbars.length;i++){
			columnas1[i]=new int[bbload[i].length];
			col1loadname[i]=new String[bbload[i].length];
			// busname lists busbars with loads in busbar order; this order is the column order of
			// every per-bus array below and of busload's result.
			if( bbload[i].length>0){
				busname[indice]=busbars[i].getName();
				indice++;
			}
			for(int j=0;j<bbload[i].length;j++){
				for(int k=0;k<Headers.length;k++){
					String str=(String) Headers[k];
					if(str.indexOf("[")!=-1){
						String straux=str.substring(0,str.indexOf("[")-1);
						if(bbload[i][j][0].matches(straux)){
							columnas1[i][j]=k;
							col1loadname[i][j]=straux;
						}
					}						
				}
			}
		}
		// loadpower[bus][stage][block] is each load bus's summed load, aligned with busname.
		double[][][] loadpower=busload();
		// A bus deficit is the sum of its loads' result columns; cont advances only for buses with
		// loads, keeping columns aligned with busname.
		for(int i=0;i<(N*T*B);i++){
			cont=0;
			for(int j=0;j<bbload.length;j++){
				if(bbload[j].length>0){
					busdeficit[i][cont]=0.0;
					for (int k=0;k<columnas1[j].length;k++){
						busdeficit[i][cont] = busdeficit[i][cont] + rawdata[i][columnas1[j][k]];
					}
					cont++;
				}
			}
		}
		for(int i=0;i<N*T*B;i++){
			for(int j=0;j<busdeficit[i].length;j++){
				// Each deficit is split into the four segments, with the energy in [0] and a
				// reached flag of 1.0 in [1]; upper limits are inclusive. For example, bus load
				// 100 and deficit 12 give 5, 5, 2, 0 with flags 1, 1, 1, 0 and a depth of 12.0. A
				// deficit of zero or less clears every segment.
				double deficit = busdeficit[i][j];
				double ctotal = loadpower[j][i/B%T][i%B];
				// Depth as a percentage of bus load, to one decimal; a zero bus load makes this
				// division infinite or NaN.
				double prodef=roundD(busdeficit[i][j]/loadpower[j][(i/B)%T][i%B]*100.0,1);
				if (deficit <= 0){
					for(int k = 0;k<tramos;k++){
						busdeficittramos[i][j][k][0]=0.0;
						busdeficittramos[i][j][k][1]=0.0;
					}
				}
				else if(0< deficit && deficit<=ctotal*0.05){
					busdeficittramos[i][j][0][0]= deficit;
					busdeficittramos[i][j][0][1]= 1.0;
					for (int k = 1;k<tramos;k++){
						busdeficittramos[i][j][k][0]=0.0;
						busdeficittramos[i][j][k][1]=0.0;
					}
				}
				else if(ctotal*0.05< deficit &&  deficit<=ctotal*0.1){
					busdeficittramos[i][j][0][0]=ctotal*0.05;
					busdeficittramos[i][j][0][1]=1.0;
					busdeficittramos[i][j][1][0]= deficit-ctotal*0.05;
					busdeficittramos[i][j][1][1]=1.0;
					for(int k=2;k<tramos;k++){
						busdeficittramos[i][j][k][0]=0.0;
						busdeficittramos[i][j][k][1]=0.0;
					}
				}
				else if(ctotal*0.1< deficit && deficit<=ctotal*0.2){
					busdeficittramos[i][j][0][0]=ctotal*0.05;
					busdeficittramos[i][j][0][1]=1.0;
					busdeficittramos[i][j][1][0]=ctotal*0.05;
					busdeficittramos[i][j][1][1]=1.0;
					busdeficittramos[i][j][2][0]= deficit-ctotal*0.1;
					busdeficittramos[i][j][2][1]=1.0;
					busdeficittramos[i][j][3][0]=0.0;
					busdeficittramos[i][j][3][1]=0.0;
				}
				else if(deficit > ctotal*0.2){
					busdeficittramos[i][j][0][0]=ctotal*0.05;
					busdeficittramos[i][j][0][1]=1.0;
					busdeficittramos[i][j][1][0]=ctotal*0.05;
					busdeficittramos[i][j][1][1]=1.0;
					busdeficittramos[i][j][2][0]=ctotal*0.1;
					busdeficittramos[i][j][2][1]=1.0;
					busdeficittramos[i][j][3][0]= deficit-ctotal*0.2;
					busdeficittramos[i][j][3][1]=1.0;	
				}
				profundidad[i][j]=prodef;
			}
		}
		// index counts, per slot, bus and segment, how many of the N sequences reached that
		// segment; the first sequence sets the value and later ones add to it.
		for(int i=0;i<N*T*B;i++){
			for(int j=0;j<nloadbus;j++){
				for(int k=0;k<tramos;k++){
					if(index[i%(T*B)][j][k]!=null){
						index[i%(T*B)][j][k]+=busdeficittramos[i][j][k][1];
					}
					else{
						index[i%(T*B)][j][k]=busdeficittramos[i][j][k][1];
					}
				}
			}
		}
		// max keeps the deepest percentage over all sequences for each slot and bus.
		for(int i=0;i<N*T*B;i++){
			for(int j=0;j<nloadbus;j++){
				if(max[i%(T*B)][j]==null){
					max[i%(T*B)][j]=profundidad[i][j];
				}
				else{
					max[i%(T*B)][j]=Math.max(max[i%(T*B)][j],profundidad[i][j]);
				}
			}
		}
		// Statistics use segment 0, which is reached by any positive deficit. [0] and [1] are the
		// lowest and highest share of sequences across buses, and [2] is the load-weighted share.
		// For example, N=10, loads 100 and 300 and counts 2 and 6 give 20, 60 and
		// (2*100+6*300)*100/(10*400)=50.
		for(int aux1=0;aux1<T*B;aux1++){
			double totalload=0;
			for(int aux2=0;aux2<nloadbus;aux2++){
				// The first bus sets all three values and starts totalload; later buses fold into
				// them.
				if(estadistico[aux1][0]==null){
					estadistico[aux1][0]=index[aux1][aux2][0]/N*100;
					estadistico[aux1][1]=index[aux1][aux2][0]/N*100;
					estadistico[aux1][2]=index[aux1][aux2][0]*loadpower[aux2][(aux1/B)%T][aux1%B];
					totalload=loadpower[aux2][(aux1/B)%T][aux1%B];
				}
				else{
					estadistico[aux1][0]=Math.min(estadistico[aux1][0],index[aux1][aux2][0]/N*100);
					estadistico[aux1][1]=Math.max(estadistico[aux1][1],index[aux1][aux2][0]/N*100);
					estadistico[aux1][2]+=index[aux1][aux2][0]*loadpower[aux2][(aux1/B)%T][aux1%B];
					totalload+=loadpower[aux2][(aux1/B)%T][aux1%B];
				}
			}
			estadistico[aux1][2]=estadistico[aux1][2]*100/(N*totalload);
		}
		// Width is the info columns plus four segment columns per load bus, headed bus_T1 to
		// bus_T4.
		int ancho=info+nloadbus*4;
		cont=0;
		Object[] head= new Object[ancho];
		for(int i= 0; i<info;i++){
			// Headers[1] and Headers[2] head the info columns; Headers[0] is skipped.
			head[i]=Headers[i+1];
			cont++;
		}
		for(int i=0;i<busbars.length;i++){
			if( bbload[i].length>0){
				for(int j=0;j<tramos;j++){
					head[cont]=busbars[i].getName()+"_T"+(j+1);
					columnas2[cont2][j]=cont;
					cont++;
				}
				cont2++;
			}
		}
		// Each stage-block row takes its info values from the same-numbered row of rawdata, which
		// falls in the first sequence, cast to int; cells are segment frequencies in percent of N.
		Data = new Object[T*B][tramos*nloadbus+info];
		for (int aux1=0;aux1<T*B;aux1++){
			for(int aux2=0;aux2<info;aux2++){
				Data[aux1][aux2]=(int)rawdata[aux1][aux2+1];
			}
			for(int aux2=0; aux2<nloadbus;aux2++){
				for(int aux3=0;aux3<tramos;aux3++){
					Data[aux1][aux3+aux2*tramos+info]=roundD(index[aux1][aux2][aux3]/N*100,1);
				}
			}
		}
		myResult.setHeader(head);
		myResult.setData(Data);
		// isIndex only chooses the title; false adds the measures file name, so MeasuresFile must
		// be set then.
		if(isIndex){
			myResult.makeTable("ÍNDICE (Simulación: "+SimFile.getName()+" - Optimización: "+OptFile.getName()+")");
		}
		else {
			myResult.makeTable("ÍNDICE (Medidas: "+MeasuresFile.getName()+" - Simulación: "+SimFile.getName()+
					" - Optimización: "+OptFile.getName()+")");
		}
		// Second table: per bus, the maximum depth over sequences, already rounded.
		head=new Object[info+nloadbus];
		for(int i=0;i<head.length;i++){
			if(i<info){
				head[i]=Headers[i+1];
			}
			else{
				head[i]=busname[i-info]+"_max%";
			}
		}
		Data= new Object[T*B][info+nloadbus];
		for (int aux1=0;aux1<T*B;aux1++){
			for(int aux2=0;aux2<info;aux2++){
				Data[aux1][aux2]=(int)rawdata[aux1][aux2+1];
			}
			for(int aux2=0; aux2<nloadbus;aux2++){
				Data[aux1][aux2+info]=max[aux1][aux2];
			}
		}
		myResult.setHeader(head);
		myResult.setData(Data);
		if(isIndex){
			myResult.makeTable("PROFUNDIDAD (Simulación: "+SimFile.getName()+" - Optimización: "+OptFile.getName()+")");
		}
		else {
			myResult.makeTable("PROFUNDIDAD (Medidas: "+MeasuresFile.getName()+" - Simulación: "+SimFile.getName()+
					" - Optimización: "+OptFile.getName()+")");
		}
		// Third table: the three statistics, rounded to one decimal.
		head= new Object[info+3];
		for(int i=0;i<info;i++){
			if (i<info){
				head[i]=Headers[i+1];
			}
		}
		head[info]="Index MIN";
		head[info+1]="Index MAX";
		head[info+2]="Index WAVE";
		Data=new Object[T*B][info+3];
		for (int aux1=0;aux1<T*B;aux1++){
			for(int aux2=0;aux2<info;aux2++){
				Data[aux1][aux2]=(int)rawdata[aux1][aux2+1];
			}
			for(int aux2=0; aux2<estadistico[aux1].length;aux2++){
				Data[aux1][aux2+info]=roundD(estadistico[aux1][aux2],1);
			}
		}
		myResult.setHeader(head);
		myResult.setData(Data);
		if(isIndex){
			myResult.makeTable("ESTADISTICOS (Simulación: "+SimFile.getName()+" - Optimización: "+OptFile.getName()+")");
		}
		else{
			myResult.makeTable("ESTADISTICOS (Medidas: "+MeasuresFile.getName()+" - Simulación: "+SimFile.getName()+
					" - Optimización: "+OptFile.getName()+")");
		}
		// Filter code 8 is applied before the fourth table is made.
		myResult.filtrate(8,0,0,0,0,false);
		
		if(isIndex){
			myResult.makeTable("CARGAS (Simulación: "+SimFile.getName()+" - Optimización: "+OptFile.getName()+")");
		}
		else{
			myResult.makeTable("CARGAS (Medidas: "+MeasuresFile.getName()+" - Simulación: "+SimFile.getName()+
					" - Optimización: "+OptFile.getName()+")");
		}
		// Expected cost is the mean of the tool's per-sequence costs over N, and it is only
		// printed.
		costosSim=myTool.returnCostMonte();
		double costoaux=0;
		for(int i=0;i<costosSim.length;i++){
			costoaux+=costosSim[i];
		}
		System.out.println("costo esperado: "+costoaux/N);

	}
	
	/**
	 * For each name in busname, which results must fill first, this finds the busbars whose name
	 * matches it as a regular expression. It then sums, cell by cell, the stage-by-block arrays
	 * the database returns for their loads. The first load's array sets the shape, so all loads on
	 * a bus need the same dimensions.
	 */
	private double[][][] busload(){
		int cont=0;
		int cont2=0;
		for(int i=0;i<bbload.length;i++){
			if(bbload[i].length>0){
				cont++;
			}
		}
		// One slot per busbar with loads, the same count as nloadbus.
		double[][][] results= new double[cont][][];		
		for(int e=0;e<busname.length;e++){
			for (int i=0;i<bbload.length;i++){
				if(elements_names[2][i].matches(busname[e])){
					double [][][] doubleaux=new double[bbload[i].length][][];
					for(int j=0;j<bbload[i].length;j++){
						try {
							doubleaux[j]=SEEDS_Tool.mydbm.getLoadValues(bbload[i][j][0]);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					results[cont2]=new double[doubleaux[0].length][doubleaux[0][0].length];
					for(int k=0;k<doubleaux[0].length;k++){
						for(int l=0;l<doubleaux[0][0].length;l++){
							for(int j=0;j<doubleaux.length;j++){
								results[cont2][k][l]+=doubleaux[j][k][l];
							}
						}
					}
					cont2++;
				}
			}
		}
		return results;
	}
	
	/**
	 * Returns the load names on the first busbar whose name matches barra; if none matches, index
	 * ends at the array length and the bbload lookup throws.
	 */
	private String[] getcargas(String barra){
		String[] straux=null;
		int index;
		for(index=0;index<elements_names[2].length;index++){
			if(elements_names[2][index].matches(barra)){
				break;
			}
		}
		straux=new String[bbload[index].length];
		for(int i=0;i<bbload[index].length;i++){
			straux[i]=bbload[index][i][0];
		}
		
		return straux;
		
	}
	
	/**
	 * Returns the position of the last load whose name matches load, or -1 when none does.
	 */
	private int getposload(String load){
		int auxiliar=-1;
		for (int i=0;i<elements_names[3].length;i++){
			if(elements_names[3][i].matches(load)){
				auxiliar=i;
			}
		}
		return auxiliar;
	}
	
	/**
	 * Rounds to c decimals with Math.round, so halves go toward positive infinity: (3.14159, 1)
	 * gives 3.1 and (-2.25, 1) gives -2.2.
	 */
	private double roundD(double d, int c) {
		double temp=d*Math.pow(10.0, c);
		long tempint=Math.round(temp);
		temp=tempint;
		return temp/Math.pow(10.0, c);
	}
	
	/**
	 * Sorts in-service, active components into typed arrays and the name table, then pairs each
	 * busbar with the loads for which its InformOutput is not -1. nloadbus is reset and recounted
	 * on every call.
	 */
	private void getSchemInfo() throws Exception{

		Vector<comp> lineVec = new Vector<comp>(70);
		Vector<comp> trafoVec = new Vector<comp>(20);
		Vector<comp> busbarVec = new Vector<comp>(70);
		Vector<comp> loadVec = new Vector<comp>(70);
		Vector<comp> genVec = new Vector<comp>(70);

		Line TempLine=null;
		nloadbus=0;
		
		for (int ix=0;ix<actSchem.Components.size();ix++) {

			comp tempcomp = (comp)actSchem.Components.elementAt(ix);
			if (tempcomp.getinservice() && tempcomp.getactive()) {

				// Line is tested first, so a component fitting several types is filed only under
				// the first that fits.
				if (tempcomp instanceof Line) lineVec.add(tempcomp);
				else if (tempcomp instanceof Trafo) trafoVec.add(tempcomp);
				else if (tempcomp instanceof Busbar) busbarVec.add(tempcomp);
				else if (tempcomp instanceof Load) {
					loadVec.add(tempcomp);
				} else if (tempcomp instanceof Generator) genVec.add(tempcomp);
			}
		}

		elements_names= new String[5][0];
		lines= new Line[lineVec.size()];
		elements_names[0]= new String[lineVec.size()];
		for (int ix=0;ix<lineVec.size();ix++){
			lines[ix]=(Line)lineVec.elementAt(ix);
			elements_names[0][ix]=lines[ix].getName();
		}
		trafos= new Trafo[trafoVec.size()];
		elements_names[1]= new String[trafoVec.size()];
		for (int ix=0;ix<trafoVec.size();ix++){
			trafos[ix]=(Trafo)trafoVec.elementAt(ix);
			elements_names[1][ix]=trafos[ix].getName();
		}
		busbars= new Busbar[busbarVec.size()];
		elements_names[2]=new String[busbarVec.size()];
		for (int ix=0;ix<busbarVec.size();ix++){
			busbars[ix]=(Busbar)busbarVec.elementAt(ix);
			elements_names[2][ix]=busbars[ix].getName();
		}
		loads= new Load[loadVec.size()];
		elements_names[3]= new String[loadVec.size()];
		for (int ix=0;ix<loadVec.size();ix++){
			loads[ix]=(Load)loadVec.elementAt(ix);
			elements_names[3][ix]=loads[ix].getName();
		}
		gens= new Generator[genVec.size()];
		elements_names[4]= new String[genVec.size()];
		for (int ix=0;ix<genVec.size();ix++){
			gens[ix]=(Generator)genVec.elementAt(ix);
			elements_names[4][ix]=gens[ix].getName();
		}

		bbload= new String[busbars.length][0][0];
		// Scratch arrays sized for all loads and reused for each busbar; only the first count
		// entries are copied out.
		String [] straux=new String[loads.length];
		int intaux[]=new int[loads.length];
		for (int i=0;i<busbars.length;i++){
			int count=0;
			for(int j=0;j<loads.length;j++){
				if(busbars[i].InformOutput(loads[j])!=-1){
					straux[count]=loads[j].getName();
					intaux[count]=busbars[i].InformOutput(loads[j]);
					count++;
				}
			}

			bbload[i]= new String[count][2];
			for (int k=0;k<count;k++){
				bbload[i][k][0]=straux[k];
				bbload[i][k][1]=""+intaux[k];
			}
		}
		for(int i=0;i<bbload.length;i++){
			if(bbload[i].length!=0){
				nloadbus++;
			}
		}
	}

	/**
	 * Rebuilds the schematic arrays, snapshots the loads' beta and gamma, reads T and B and fits
	 * the new costs. Returns true only when the schematic was read and both files are chosen; with
	 * one file, T and B are still read from it.
	 */
	protected boolean verify(){
		boolean flag3=false;
		boolean flag=true;
		boolean flag2=false;
		int cont=0;
		int cont2=0;
		int counter=0;
		T=-1;
		File file=null;
		myTool.runRationing(true);
		try {
			getSchemInfo();
			// counter is local and starts at 0, so the snapshot is retaken on every call.
			if(counter<1){
				guardarCostosENS();
				counter++;
			}
		} catch (Exception ex) {
			flag=false;
			ex.printStackTrace();
			return flag;
		}
		if(OptFile==null && SimFile==null){
			flag=false;
			flag2=false;
			System.out.println("There is no Optimization Sequences File");
			System.out.println("There is no Simulation Sequences File");
		}
		else {
			// The simulation file is the source of T and B whenever it exists.
			if(SimFile!=null && OptFile!=null){
				flag=true;
				file=SimFile;
			}
			else if(SimFile==null && OptFile!=null){
				flag=false;
				System.out.println("There is no Simulation Sequences File");
				file=OptFile;
			}
			else if(OptFile==null && SimFile!=null){
				flag=false;
				System.out.println("There is no Optimization Sequences File");
				file=SimFile;
			}
			// T is column 2 of the first CSV line and B is column 2 of the second; T stays -1 when
			// unreadable.
			T=getInfoCSV(file,1,2);
			B=getInfoCSV(file,2,2);
			if(T!=-1){
				flag2=true;
			}
		}
		cont2=0;
		if(flag2){
			for (int i=0;i<bbload.length;i++){
				if(bbload[i].length>0){
					for(int j=0;j<gens.length;j++){
						if(busbars[i].InformInput(gens[j])!=-1){
							if(gens[j].getName().indexOf("_CF")!=-1){
							}
						}
					}
				}
			}
			if(cont2>0){
				flag=false;
			}
		}
		// Runs whatever the file outcome, so the fitted costs are rebuilt even when verify returns
		// false.
		calcularCostoENS();
		return flag;
	}

	/**
	 * Reads row lines and parses the 1-based column of the last one as an int. A short file, a
	 * missing column or a non-integer gives -1. For example, a first line "3,24" with row 1 and
	 * column 2 gives 24.
	 */
	private int getInfoCSV(File file, int row, int column){
		String lineText= null;
		int st=-1;
		int aux=0;
		try {
			in = new BufferedReader(new FileReader(file));
			for(int i=0;i<row;i++){
				aux++;
				lineText=in.readLine();
			}
			if(lineText!=null){
				String [] line= lineText.split(",");
				st=Integer.parseInt(line[column-1]);
			}
		}
		catch(Exception ex){
			System.out.println("Problems with File "+file.getName());
			ex.printStackTrace();
		}
		return st;
	}
	
	private double[] aproxDefFun(){
		double[] param=new double[2];


		return param;
	}
	
	/**
	 * Sizes the tool's sigmas and every load's limits to T by B, so T and B must already hold
	 * verify's values.
	 */
	private void originalBounds(){
		myTool.initializeSigmas(T,B);
		for(int i =0;i<loads.length;i++){
			for(int j=0;j<T;j++){
				for(int k=0;k<B;k++){
					loads[i].initializelimits(T,B);
				}
			}
		}
	}
	
	/**
	 * Writes a measures template: Stage,Block,Sigma, then name_alpha and name_beta for each load
	 * attached to a busbar. One row follows per stage and block, both 1-based, with 100 in every
	 * value column. For example, T=2, B=1 and two loads give seven columns and the rows
	 * "1,1,100,100,100,100,100" and "2,1,...".
	 */
	protected void makeLoadMan() {

		int cont=0;
		if(chooser==null){
			chooser=new JFileChooser(MySEEDSFrame.actSchem.FileDir);
		}
		chooser.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files","csv","dat");
		chooser.addChoosableFileFilter(filtro);
		int retorno=chooser.showSaveDialog(MySEEDSFrame);
		if(retorno== JFileChooser.APPROVE_OPTION){
			String dondeGrabar=chooser.getSelectedFile().getAbsolutePath();
			// .csv is appended unless the chosen path already ends with it, in any letter case.
			if (dondeGrabar.substring(dondeGrabar.length()-4,dondeGrabar.length()).equalsIgnoreCase(".csv")){}
			else {
				dondeGrabar=dondeGrabar+".csv";	
			}
			try{
				PrintWriter pw = new PrintWriter(new FileWriter(dondeGrabar));	
				String resp="Stage,Block,Sigma";
				for (int i=0;i<bbload.length;i++){
					for(int j=0;j<bbload[i].length;j++){
						resp=resp+","+bbload[i][j][0]+"_alpha";
						resp=resp+","+bbload[i][j][0]+"_beta";
						cont=cont+2;
					}
				}
				pw.println(resp);
				resp="";
				for(int i=0;i<T;i++){
					for(int j=0;j<B;j++){
						resp=""+(i+1)+","+(j+1)+","+100;
						for (int k=0;k<cont;k++){
							resp=resp+","+100;
						}
						pw.println(resp);
					}
				}
				pw.close();
				System.out.println("File "+chooser.getSelectedFile().getName()+" was saved succesfully");
			}
			catch(Exception e){
				System.out.println("Actually "+chooser.getSelectedFile().getName()+" it's opened");
			}
		}

	}
	
	 /**
	  * Reads a measures file back. The header must have exactly 2*loads+3 columns; each load's
	  * alpha column is found by name and its beta is the next column. Every later row sends
	  * 0-based stage and block with sigma to the tool and alpha/beta to each load. Returns false
	  * on cancel, unreadable file or bad format.
	  */
	 protected boolean loadLoadMan(){
		String lineText=null;
		String[] line=null;
		if (chooser == null) {
			chooser = new JFileChooser(MySEEDSFrame.actSchem.FileDir);	
		}
		chooser.setAcceptAllFileFilterUsed(false);
		FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv", "dat");
		chooser.addChoosableFileFilter(filtro);
		int retorno=chooser.showOpenDialog(MySEEDSFrame);
		if(retorno== JFileChooser.APPROVE_OPTION){
			MeasuresFile=chooser.getSelectedFile().getAbsoluteFile();
			MySEEDSFrame.StatusLabel.setText("Loading "+chooser.getSelectedFile().getName());
			String[] nombres=new String[loads.length];
			int[] posicionalpha=new int[loads.length];
			try {
				in = new BufferedReader(new FileReader(MeasuresFile));
			}
			catch(Exception p){
				System.out.println("File name was wrong."); 
				return false;
			}
			try{
				lineText=in.readLine();
				if(lineText==null){
					System.out.println("Bad format in file.");
					return false;
				}
				else{
					line= lineText.split(",");
					// For example, two loads need seven columns:
					// Stage,Block,Sigma,L1_alpha,L1_beta,L2_alpha,L2_beta.
					if(line.length!=2*loads.length+3){
						System.out.println("Bad format in file.");
						return false;
					}
					else{
						for(int i=0;i<loads.length;i++){
							nombres[i]=loads[i].getName();
							for(int j=3;j<line.length;j++){
								int indice=line[j].indexOf("_alpha");
								// The text before _alpha is compared with the load name as a
								// regular expression; the last fitting column wins.
								if((indice!=-1) && (line[j].substring(0, indice)).matches(nombres[i])){
									posicionalpha[i]=j;						
								}
							}
						}
						while((lineText=in.readLine())!=null){
							line= lineText.split(",");
							// File stages and blocks are 1-based, so 1 is subtracted. A row that
							// fails to parse ends the read with false, and rows read before it
							// stay applied.
							myTool.defineSigmas(Integer.parseInt(line[0])-1,Integer.parseInt(line[1])-1,Double.parseDouble(line[2]));
							for (int i=0;i<loads.length;i++){
								loads[i].fill_limits(Integer.parseInt(line[0])-1, Integer.parseInt(line[1])-1,Double.parseDouble(line[posicionalpha[i]]), 
										Double.parseDouble(line[posicionalpha[i]+1]));
							}
						}
						System.out.println(""+MeasuresFile.getName()+" successfully loaded");
						in.close();
					}
				}
			}
			catch(Exception e){
				e.printStackTrace();
				System.out.println("Information not found");
				return false;
			}
		}
		else{
			return false;
		}
		return true;
	}
	 
	 /**
	  * Snapshot restored by the orchestrate methods after a run.
	  */
	 private void guardarCostosENS(){
		 costosENSoriginal=new double[loads.length][2];
		 for(int i=0;i<loads.length;i++){
			 costosENSoriginal[i][0]=loads[i].beta;
			 costosENSoriginal[i][1]=loads[i].gamma;
		 }
	 }
	 /**
	  * param needs one [beta, gamma] row per load, in loads order.
	  */
	 private void cargarCostosENS(double[][] param){
		 for(int i=0;i<loads.length;i++){
			 loads[i].beta=param[i][0];
			 loads[i].gamma=param[i][1];
		 }
	 }
	 /**
	  * Turns the frame's four per-segment costs into one quadratic cost for all loads. c[i] is the
	  * cumulative cost at breakpoint e[i], and beta*x+gamma*x^2 is fitted through (e[2],c[2]) and
	  * (e[3],c[3]); the trailing factor e[3] is 1.0. For example, costs 10, 20, 30, 40 give c =
	  * 0.5, 1.5, 4.5, 36.5, beta 19 and gamma 17.5.
	  */
	 private void calcularCostoENS(){
		 double[] e=new double[4];
		 double[] c=new double[4];
		 try{
			 costosENS=MySEEDSFrame.getCFcosts();
			 e[0]=0.05;
			 e[1]=0.1;		
			 e[2]=0.2;
			 e[3]=1.0;
			 for (int i=0;i<c.length;i++){
				 if(i==0){
					 c[i]=e[0]*costosENS[0];
				 }		
				 else {
					 c[i]=c[i-1]+(e[i]-e[i-1])*costosENS[i];
				 }
			 }
			 beta=(c[3]-c[2]*Math.pow(e[3],2)/Math.pow(e[2],2))/(e[3]-Math.pow(e[3],2)/e[2]);
			beta=roundD(beta, 3);
			gamma=(c[3]-c[2]*e[3]/e[2])/(Math.pow(e[3],2)-e[3]*e[2])*e[3];
			gamma=roundD(gamma, 3);
			costosENSnuevo=new double[loads.length][2];
			for(int i=0;i<loads.length;i++){
				costosENSnuevo[i][0]=beta;
				costosENSnuevo[i][1]=gamma;
			}
		 }
		 catch(Exception ex){
			 // Only the beta and gamma fields are set here; the per-load table is not rebuilt in
			 // this branch.
			 beta=484.5;
			 gamma=66.384;
			 System.out.println("Error in unserved energy costs. Original beta and normalized gamma will be used");
			 ex.printStackTrace();
		 }
	 }
}
