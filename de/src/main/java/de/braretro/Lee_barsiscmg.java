/*
 * Loads the per-busbar marginal cost, power demand and energy demand for one year, month, block
 * and simulation from a yearly CSV into four parallel arrays with matching indexes. readdata scans
 * the file twice: the first pass only counts matching rows to size the arrays, and the second
 * fills them, so both passes must apply the same match rule. On a read or parse error the message
 * is printed and the arrays are left unallocated or partly filled.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * Reads marginal costs and demands per busbar from the yearly
 * BarSisCMgEtaBloSim CSV file.
 */
class Lee_barsiscmg {
	double  cmarginal[];
	String nombre_barra[];
	double  demanda[];
	double demanda_energia[];

	public Lee_barsiscmg(){
	
	}
	
	/** Returns the relative path of the BarSisCMgEtaBloSim CSV file for the given year */
	public static String getCsvFileName(int year) {	
		String year_aux=String.valueOf(year);
		// Keeps all but the first two digits: 2015 gives 15, so the name ends in -Año15.csv; a
		// year below 10 makes substring throw.
		year_aux=year_aux.substring(2);
		return  File.separator +"BarCMg"+File.separator+"BarSisCMgEtaBloSim-Año"+year_aux+".csv";
		
	}
	
	public   void readdata(String unitfileroot,int agno,String mes, int bloque, int sim, int hid	) {
		try {
			File inputFile = new File(unitfileroot+getCsvFileName(agno));
			
			BufferedReader in = new BufferedReader( new FileReader( inputFile ) );
			int i=0;
			int cont=1;
			int Agno=0;
			String Mes="";
			int Bloque=0;
			int Sim=0;
			int Hid=0;
			String BarNom="";
			double CMgBar=0;
			
			String BarNom_aux="";
			int nbarras=0;
			
			int sim_aux=0;
			int paso=0;
			String line;

			// first pass: count the matching busbars
			while ( (line = in.readLine()) != null)
			 {
				String opoint[] = line.split(",");
				
				if(cont>1){ 
					Agno=Integer.valueOf(StringUtil.trim(opoint[1]));
					Mes=StringUtil.trim(opoint[6]);
					Bloque=Integer.valueOf(StringUtil.trim(opoint[9]));
					Sim=Integer.valueOf(StringUtil.trim(opoint[10]));			
					BarNom=StringUtil.trim(opoint[13]);
					
					// A row counts when year (column 1), month (6), block (9) and simulation (10)
					// match and its bus name (13) differs from the last counted one. Consecutive
					// repeats of a bus therefore collapse into one entry, while a bus that recurs
					// after another is counted again.
					if(Agno==agno & Mes.equals(mes) & Bloque==bloque & Sim==sim & !BarNom.equals(BarNom_aux)){
						BarNom_aux=BarNom;
						nbarras=nbarras+1;
						paso=0;
					}else{
						paso=paso+1;
						}
						
				}

				cont++;
			}
			
			cmarginal= new double[nbarras];
			nombre_barra = new String[nbarras];
			demanda=new double[nbarras];
			demanda_energia=new double[nbarras];
		
			//Ahora leemos el archivo
			in = new BufferedReader( new FileReader(inputFile));
			cont=1;
			nbarras=0;
			BarNom_aux="";
			//leer encabezado
			line = in.readLine();
			
			
			// The header was consumed by the preceding readLine, so unlike the first pass no row
			// counter is needed.
			while ( (line = in.readLine()) != null)
			 { 
				String opoint[] = line.split(",");
					Agno=Integer.valueOf(StringUtil.trim(opoint[1]));
					Mes=StringUtil.trim(opoint[6]);
					Bloque=Integer.valueOf(StringUtil.trim(opoint[9]));
					Sim=Integer.valueOf(StringUtil.trim(opoint[10]));			
					BarNom=StringUtil.trim(opoint[13]);
					if(Agno==agno & Mes.equals(mes) & Bloque==bloque & Sim==sim & !BarNom.equals(BarNom_aux)){
						cmarginal[nbarras]=Double.valueOf(StringUtil.trim(opoint[14]));
						demanda[nbarras]=Double.valueOf(StringUtil.trim(opoint[18]));
						demanda_energia[nbarras]=Double.valueOf(StringUtil.trim(opoint[19]));
						nombre_barra[nbarras]=BarNom;
						BarNom_aux=BarNom;
						nbarras=nbarras+1;
						 	paso=0;
					}else{
						paso=paso+1;
						}
			}
			System.out.println("nbarras= "+nbarras);
		} catch (FileNotFoundException e){
			System.err.println( "FileNotFoundException: " + e.getMessage() );
			System.out.println("Archivo de entrada BarSisCmg.csv no encontrado");
		} catch (Exception ex){
			System.out.println("ERROR: Exception: "+ex);
                System.out.println("ERROR: Error en la clase Lee_plpcen. Error ocurrido durante lectura de archivo plpcen.csv");
		}
	
	 }	
	
	
	}
