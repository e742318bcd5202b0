/*
 * Loads generation, energy and power limits with plant names for one year, month, block and
 * simulation from a yearly CSV into five parallel arrays. readdata finds the first row whose year,
 * month, block and simulation columns match, then takes that row and every directly following row
 * with the same simulation number, stopping at the first that differs. It scans the file twice
 * with this rule, first to count and size the arrays, then to fill them. Errors are printed and
 * leave the arrays unallocated or partly filled.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * Reads generation, energy and power limits per plant from the yearly
 * censissim CSV file.
 */
class Lee_censissim {
	double  p_gen[];
	double  pmax_gen[];
	double  pmin_gen[];
	double e_gen[];
	String nombre_gen[];

	public Lee_censissim(){
	
	}
	
	/** Returns the relative path of the censissim CSV file for the given year */
	public static String getCsvFileName(int year) {	
		String year_aux=String.valueOf(year);
		year_aux=year_aux.substring(2);
		return File.separator +"CenGen"+File.separator+"censissim-Año"+year_aux+".csv";
		
	}
	
	public   void readdata(String unitfileroot,int agno,String mes, int bloque, int sim, int hid	) {
		try {
			String agno_aux=String.valueOf(agno);
			agno_aux=agno_aux.substring(2);
			
			// Builds the same name as getCsvFileName, but with literal // separators instead of
			// File.separator.
			File inputFile = new File(unitfileroot+"//CenGen//censissim-Año"+agno_aux+".csv");
			BufferedReader in = new BufferedReader( new FileReader( inputFile ) );
			int i=0;
			int cont=1;
			int Agno=0;
			String Mes="";
			int Bloque=0;
			int Sim=0;
			int Hid=0;
			String CenNom="";
			double CenEgen=0;
			double CenPgen=0;
			double CenPmax=0;
			double CenPmin=0;
			int Nsim=52;
			int ncentrales=0;
			int sim_aux=0;
			String line;

			// first pass: count the plants of the matching simulation
			while ( (line = in.readLine()) != null)
			 {
				String opoint[] = line.split(",");
				
				if(cont>1){ 
					Agno=Integer.valueOf(StringUtil.trim(opoint[1]));
					Mes=StringUtil.trim(opoint[6]);
					Bloque=Integer.valueOf(StringUtil.trim(opoint[9]));
					Sim=Integer.valueOf(StringUtil.trim(opoint[10]));
					Hid=Integer.valueOf(StringUtil.trim(opoint[11]));
					if(Agno==agno & Mes.equals(mes) & Bloque==bloque & Sim==sim){
						// Starts at 1 for the matching row itself. For example, a match followed
						// by two rows of the same simulation and then one of another gives
						// ncentrales=3, and the arrays hold indexes 0 to 2.
						ncentrales=1;
						sim_aux=Sim;
					// Rows after the match are checked only on their simulation column, not on
					// year, month or block. Their value columns are parsed too, so a malformed
					// value there ends the read through the catch.
					while ( (line = in.readLine()) != null){
						opoint = line.split(",");
						
						CenNom=StringUtil.trim(opoint[14]);
						CenPgen=Double.valueOf(StringUtil.trim(opoint[24]));
						CenEgen=Double.valueOf(StringUtil.trim(opoint[25]));
						CenPmax=Double.valueOf(StringUtil.trim(opoint[31]));
						CenPmin=Double.valueOf(StringUtil.trim(opoint[32]));
						Sim=Integer.valueOf(StringUtil.trim(opoint[10]));
						
						if(Sim==sim_aux){
							ncentrales=ncentrales+1;
						}else{
							break;
						}
					}
					
					
					// Leaves the outer loop, so only the first matching block is counted.
					break;
					}
					
				}
				cont++;
			}
			
			// With no matching row the count stays 0 and the arrays are empty.
			p_gen=new double[ncentrales];
			pmax_gen=new double[ncentrales];
			pmin_gen=new double[ncentrales];
			e_gen=new double[ncentrales];
			nombre_gen=new String[ncentrales];
			
			// second pass: store the plant values
			in = new BufferedReader( new FileReader( inputFile ) );
			cont=1;
			while ( (line = in.readLine()) != null)
			 {
				String opoint[] = line.split(",");
				
				if(cont>1){ 
					// Unlike the first pass, columns 14, 24, 25, 31 and 32 are parsed on every row
					// before the match test, so each row up to the match needs at least 33
					// columns.
					Agno=Integer.valueOf(StringUtil.trim(opoint[1]));
					Mes=StringUtil.trim(opoint[6]);
					Bloque=Integer.valueOf(StringUtil.trim(opoint[9]));
					Sim=Integer.valueOf(StringUtil.trim(opoint[10]));
					Hid=Integer.valueOf(StringUtil.trim(opoint[11]));
					CenPgen=Double.valueOf(StringUtil.trim(opoint[24]));
					CenEgen=Double.valueOf(StringUtil.trim(opoint[25]));
					CenPmax=Double.valueOf(StringUtil.trim(opoint[31]));
					CenPmin=Double.valueOf(StringUtil.trim(opoint[32]));
					CenNom=StringUtil.trim(opoint[14]);
					if(Agno==agno & Mes.equals(mes) & Bloque==bloque & Sim==sim){
						sim_aux=Sim;
						i=0;
						p_gen[i]=CenPgen;
						e_gen[i]=CenEgen;
						pmin_gen[i]=CenPmin;
						pmax_gen[i]=CenPmax;
						nombre_gen[i]=CenNom;
					while ( (line = in.readLine()) != null){
						opoint = line.split(",");
						CenNom=StringUtil.trim(opoint[14]);
						CenPgen=Double.valueOf(StringUtil.trim(opoint[24]));
						CenEgen=Double.valueOf(StringUtil.trim(opoint[25]));
						CenPmax=Double.valueOf(StringUtil.trim(opoint[31]));
						CenPmin=Double.valueOf(StringUtil.trim(opoint[32]));
						Sim=Integer.valueOf(StringUtil.trim(opoint[10]));
						
						if(Sim==sim_aux){
							i=i+1;
							p_gen[i]=CenPgen;
							e_gen[i]=CenEgen;
							pmin_gen[i]=CenPmin;
							pmax_gen[i]=CenPmax;
							nombre_gen[i]=CenNom;
						}else{
							break;
						}
					}
					
					
					break;
					}
					
				}
				cont++;
			}
			System.out.println("ncentrales= "+ncentrales);
		} catch (FileNotFoundException e){
			System.err.println( "FileNotFoundException: " + e.getMessage() );
			System.out.println("Archivo de entrada censisim.csv no encontrado");
		} catch (Exception ex){
			System.out.println("ERROR: Exception: "+ex);
                System.out.println("ERROR: Error en la clase Lee_plpcen. Error ocurrido durante lectura de archivo plpcen.csv");
		}
	
	 }	
	
	
	}
