/*
 * Extracts one stage and one simulation of PLP results from CSV files in a directory: generator
 * output, line flows, busbar marginal costs and loads, plus line limits, impedances and end
 * busbars. Each Read*PLP method passes 1-based column numbers and the filters Etapa=stage and
 * Hidro=Sim<sim> to GetValuesNames. GetValuesNames calls readCsvFile to collect the matching rows
 * and splits them into one string list per column. ReadLineDataPLP resolves busbar names through
 * BusbarIds, so ReadFlowPLP and ReadCmgPLP must run before it.
 */
package de.braretro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads PLP results (generation, flows, marginal costs, loads) and line data from CSV files.
 */
public class Lee_plpdata{
	
	/**
	 * Value lists are only appended to, so calling a reader twice accumulates values from both
	 * calls, while the name lists are replaced.
	 */
	public ArrayList<Double> Generation = new ArrayList<Double>();
	public ArrayList<Double> Flows = new ArrayList<Double>();
	public ArrayList<Double> MarginalCost = new ArrayList<Double>();
	public ArrayList<Double> LoadDemand = new ArrayList<Double>();
	
	public ArrayList<Double> LineResistance = new ArrayList<Double>();
	public ArrayList<Double> LineReactance = new ArrayList<Double>();
	
	public ArrayList<Double> LineLimits = new ArrayList<Double>();
	
	/**
	 * Each name list is index-aligned with the values read in the same call, e.g. GeneratorNames
	 * with Generation and LineNames with Flows.
	 */
	public ArrayList<String> GeneratorNames = new ArrayList<String>();
	public ArrayList<String> LineNames = new ArrayList<String>();
	public ArrayList<String> BusbarNames = new ArrayList<String>();
	public ArrayList<String> BusbarIds = new ArrayList<String>();
	
	/**
	 * Busbar names at each line's ends, filled by ReadLineDataPLP; "" when the line is not found
	 * in plpcnfli.dat, null when its busbar id is not in BusbarIds.
	 */
	public ArrayList<String> LineBusbarFrom = new ArrayList<String>();
	public ArrayList<String> LineBusbarTo = new ArrayList<String>();
	
	private static final boolean USE_NEWCSVREADER = false;

	public static String getPLPCenCsvFileName() {
		return java.io.File.separator + "plpcen.csv";
	}
	public static String getPLPLinCsvFileName() {
		return java.io.File.separator + "plplin.csv";
	}
	
	public static String getPLPCnlinCsvFileName() {
		return java.io.File.separator + "plpcnfli.dat";
	}
	
	public static String getPLPBarCsvFileName() {
		return java.io.File.separator + "plpbar.csv";
	}
	public static String getPLPSerCsvFileName() {
		return java.io.File.separator + "plpser.csv";
	}
	
	public Lee_plpdata() {
	}
	
	
	public void ReadGenPLP(String strCsvFileName, int stage, int sim)
	{
		ArrayList<String>[] TempValues=new ArrayList[2];
		
		// Column numbers are 1-based, so 5 and 10 are fields 4 and 9 after splitting; for stage 3
		// and sim 2, only rows with Etapa 3 and Hidro Sim2 are kept.
		int[] returnColumns = {5, 10};//generator name and generation value
		String[] FilterNames = {"Etapa", "Hidro"};
		String[] Filters = {String.valueOf(stage), String.valueOf("Sim"+sim)};
		
		GetValuesNames(strCsvFileName + getPLPCenCsvFileName(),returnColumns, FilterNames, Filters,TempValues);
		GeneratorNames = TempValues[0];
		
		// A non-numeric value throws NumberFormatException here.
		for (String s : TempValues[1])
        {
			Generation.add(Double.parseDouble(s));	
        }
		}
	
	public void ReadFlowPLP(String strCsvFileName, int stage, int sim)
	{
		ArrayList<String>[] TempValues=new ArrayList[2];
		
		int[] returnColumns = {5, 8};//line name and flow value
		String[] FilterNames = {"Etapa", "Hidro"};
		String[] Filters = {String.valueOf(stage), String.valueOf("Sim"+sim)};
		
		GetValuesNames(strCsvFileName + getPLPLinCsvFileName(),returnColumns, FilterNames, Filters,TempValues);
		LineNames=TempValues[0];
				
		for (String s : TempValues[1])
        {
			Flows.add(Double.parseDouble(s));	
        }
	}
	
	public void ReadLineDataPLP(String strCsvFileName, int stage, int sim)
	{
		assert LineNames != null: "You need to call ReadFlowPLP() before calling this method!!";
		Lee_pcpcnfli dataplpcnfli = new Lee_pcpcnfli();
		// The per-line arrays of Lee_pcpcnfli are read at the same index as nombre_linea.
		dataplpcnfli.readdata(strCsvFileName + getPLPCnlinCsvFileName());
		
		String[] TempLineNames=dataplpcnfli.nombre_linea;

		
		// A count mismatch only prints a warning; unmatched lines keep the defaults set below.
		if (LineNames.size()!=TempLineNames.length)
			System.out.println("WARNING: No coinciden el numero de lineas en plplin.csv ("+LineNames.size()+") con lineas en plpcnfli.dat ("+ TempLineNames.length +")");
		
		String tempLineList="";
		String tempLineArray="";
		
		final Double[] zeros = new Double[LineNames.size()];
		final String[] blanks = new String[LineNames.size()];
		Arrays.fill(zeros,0.0); 
		Arrays.fill(blanks,""); 
		
		// Each list is its own copy of the zero or blank array, so setting one entry does not
		// change the others; lines never matched keep 0.0 and "".
		LineLimits = new ArrayList<Double>(Arrays.asList(zeros));
		LineResistance = new ArrayList<Double>(Arrays.asList(zeros));
		LineReactance  = new ArrayList<Double>(Arrays.asList(zeros));
		
		LineBusbarFrom = new ArrayList<String>(Arrays.asList(blanks));
		LineBusbarTo = new ArrayList<String>(Arrays.asList(blanks));
		//Compares name of line lists with the names in the file and retrieves values
		
		int i;
		
		for(i=0;i<LineNames.size();i++)
		{
			// Names are compared with all spaces removed, so "LIN A" matches "LINA", and the first
			// match wins because of the break.
			tempLineList=LineNames.get(i).replaceAll(" ", "");
			
			int j;
			for(j=0;j<TempLineNames.length;j++)
			{
				tempLineArray=TempLineNames[j].replaceAll(" ", "");
				
				if (tempLineList.equals(tempLineArray))
				{
					LineLimits.set(i,dataplpcnfli.LineLimits[j]);
					LineResistance.set(i, dataplpcnfli.Resistance[j]);
					LineReactance.set(i, dataplpcnfli.Reactance[j]);
					
					// Busbar numbers from plpcnfli.dat are turned into names through BusbarIds and
					// BusbarNames, which ReadCmgPLP fills.
					LineBusbarFrom.set(i,FindBusbarNameinCsv(dataplpcnfli.barraini_linea[j]));
					LineBusbarTo.set(i,FindBusbarNameinCsv(dataplpcnfli.barrafin_linea[j]));
					break;
				}
			}
			
		}
	}
	
	public void ReadCmgPLP(String strCsvFileName, int stage, int sim)
	{
		// Four 1-based columns, so TempValues needs one slot per column; ids and names stay
		// strings, while price and load are parsed to doubles.
		int[] returnColumns = {4,5,6,7};//Node, NodeName, Spot price, Load 
		String[] FilterNames = {"Etapa", "Hidro"};
		String[] Filters = {String.valueOf(stage), String.valueOf("Sim"+sim)};
		ArrayList<String>[] TempValues=new ArrayList[4];//one list per returned column
		
		GetValuesNames(strCsvFileName + getPLPBarCsvFileName(),returnColumns, FilterNames, Filters,TempValues);
		BusbarIds = TempValues[0];
		BusbarNames = TempValues[1];
		for (String s : TempValues[2])
        {
			MarginalCost.add(Double.parseDouble(s));	
        }
		for (String s : TempValues[3])
        {
			LoadDemand.add(Double.parseDouble(s));	
        }
	}
	
	
	private static void readCsvFile3(String strCsvFileName, String [] ColValueReturn , final String[] Filters,final String[] FilterNames, java.util.ArrayList<String>[] Values) {
            }
	
	private static void readCsvFile2(String strCsvFileName, String [] ColValueReturn , final String[] Filters,final String[] FilterNames, java.util.ArrayList<String>[] Values) {
	            }
	
	/**
	 * Reads the file line by line, stripping all spaces before splitting on commas. The header row
	 * maps each filter name to its column, and a name absent from the header leaves its index at
	 * 0. A later row is kept only if every filter column equals its value; its 1-based
	 * ColValueReturn columns are then copied into a DataSet. A row shorter than a needed column
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private static ArrayList readCsvFile(String strCsvFileName, int [] ColValueReturn , final String[] FilterNames,final String[] FilterValues)throws FileNotFoundException, IOException {
	            final File inputFile = new File(strCsvFileName);
	            BufferedReader in = new BufferedReader(new FileReader(strCsvFileName));
	            int countLine = 0;
	            
	            ArrayList<DataSet> DataSets = new ArrayList<DataSet>() ;
	            
	            long time=System.currentTimeMillis();
	            
	            int nFilterFound;
				
	            
	            System.out.print("Leyendo "+inputFile.getName()+". Por favor espere");
				String[] header; // Header
				String[] opoint; // Data
				int[] FilterColumn=new int[FilterValues.length];
				String line;

								
				while ((line=in.readLine())!=null) {
					line=line.replaceAll(" ", "");
					opoint = line.split(",");
					if (countLine == 0) {// Header line.
						header = opoint;
						for (int i=0; i<FilterNames.length; i++) {
							for (int j = 0; j < header.length; j++) {
								if (header[j].equals(FilterNames[i])) {
									FilterColumn[i]=j;
									break;
								}
								}
							}
						
					} else {
						nFilterFound=0;
						for(int ncol=0;ncol<FilterColumn.length;ncol++)
							if (opoint[FilterColumn[ncol]].equals(FilterValues[ncol]))
								nFilterFound++;
						
						// All filters must match; with no filters at all, every data row is kept.
						if (nFilterFound==FilterValues.length){
							
							String [] strValueReturn = new String[ColValueReturn.length];
							for (int i=0; i<ColValueReturn.length;i++) 				 
								strValueReturn[i]=opoint[ColValueReturn[i]-1];
							
							DataSet ds=new DataSet(strValueReturn,FilterValues);
							DataSets.add(ds);
						}
					}
						
					// progress indicator
					if (countLine % 100000 == 0) System.out.print(".");
					countLine++;
				} 
				System.out.println("");
				// Elapsed time is printed in whole seconds, because of integer division.
				System.out.println("Finished reading file '"+inputFile.getName()+"'. Total time : "+(System.currentTimeMillis()-time)/1000+"[sec]");
	            
				return DataSets;
	              
			 }
		
	/**
	 * Allocates one list per returned column in Values and adds each DataSet's values to them in
	 * row order, so Values needs at least ColValueReturn.length slots. If reading fails, the
	 * exception is printed to standard output and the slots stay unset.
	 */
	private void GetValuesNames(String strCsvFileName, int [] ColValueReturn , final String[] FilterNames,final String[] FilterValues, java.util.ArrayList<String>[] Values){
	                
		try {
			ArrayList<DataSet> mydatasets=readCsvFile(strCsvFileName, ColValueReturn, FilterNames, FilterValues);
				
		
	        for (int i=0; i<ColValueReturn.length; i++) Values[i] = new ArrayList<String>();
	        for (DataSet myds:mydatasets) {
	        	for (int i=0; i<myds.values.length; i++) {
	        		Values[i].add(myds.values[i]);
	        	}
	        }
        
		} catch (FileNotFoundException e)
        {
        	e.printStackTrace(System.out);
        }
        catch (IOException e)
        {
        	e.printStackTrace(System.out);
        } 
        catch (NumberFormatException e)
        {
        	e.printStackTrace(System.out);
        }
		    
		
	}
	
	/**
	 * Linear search that matches the integer id against the string ids from plpbar.csv, so 12
	 * matches "12" but not "012"; returns null when no id matches.
	 */
	private String FindBusbarNameinCsv(int index){
		assert BusbarIds != null: "You need to initialize first! Call ReadCmgPLP first";
		
		for(int i=0;i<BusbarIds.size();i++)
			if (BusbarIds.get(i).equals(String.valueOf(index)))
				return BusbarNames.get(i);
		
		return null;
	}

}
