/*
 * Reads hourly generated power per unit from potencia_generada.csv (name, year, month, day, hour,
 * value) under a root directory into p_gen[unit][day][hour-1], with unit names in nombre_gen. The
 * first pass counts units and finds the earliest and latest dates, and these size the arrays with
 * 24 hour slots. The second pass fills each value at the row's day offset from the earliest date.
 * Names beginning with FALLA are left out of both the count and the arrays. Each unit's rows must
 * be contiguous, since a new unit starts at every name change.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class Lee_plexoscen {

	double[][][] p_gen;
	String[]     nombre_gen;

	public Lee_plexoscen()
	{}

	public static String getCsvFileName()
	{
		return File.separator + "potencia_generada.csv";
	}
	
	public void readdata(String unitfileroot)
	{
		String line;
		
		try {
			
			
			File inputFile = new File(unitfileroot + getCsvFileName());
		    BufferedReader in =  new  BufferedReader( new FileReader( inputFile));
			
			
			int Agno = 0;
			int Mes = 0;
			int Dia = 0;
			int Hora = 0;
			
			String CenNom = "";			
			double CenPgen = 0;			
			int n_centrales = 0;
			int n_etapas = 0;
			String CenNom_aux = "";
			int hora_max = 0;
			int cont = 1;
			
			String DATE_FORMAT = "yyyy-MM-dd";
			SimpleDateFormat dateformat1 = new SimpleDateFormat(DATE_FORMAT);			
			
			// c2 tracks the earliest date, c3 the latest
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			// The starting bounds lie far apart, so that ordinary dates in the file replace both
			// of them from the first data row on.
			c2.set(2050,1,1);
			Calendar c3 = Calendar.getInstance();
			c3.set(1,1,1);

			while ((line = in.readLine()) != null)
			{
				String[] opoint = line.split(",");
				if (cont > 1)
				{		
					CenNom     = StringUtil.SplitLineWhitespace(opoint[0])[0];
					Agno       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[1])[0]);
					Mes        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[2])[0]);
					Dia        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[3])[0]);
					Hora       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[4])[0]);
					CenPgen     = Double.parseDouble(StringUtil.SplitLineWhitespace(opoint[5])[0]);

					// set keeps the time of day from getInstance, and all three calendars share
					// nearly the same one, so date differences stay close to whole days.
					c1.set(Agno,Mes-1,Dia);
					if (c1.before(c2))
					{
						c2.set(Agno,Mes-1,Dia);
						int Agno_min = Agno;
						int Mes_min = Mes+1;
						int Dia_min = Dia;
					}
					if (c1.after(c3))
					{
						c3.set(Agno,Mes-1,Dia);
						int Agno_max = Agno;
						int Mes_max = Mes+1;
						int Dia_max = Dia;
					}					
					

					// entries whose name starts with FALLA are skipped
					if (!CenNom.equals(CenNom_aux))
					{
						// The length check keeps substring from failing on names under five
						// characters, and such names are always counted.
						if (CenNom.length() >= 5) 
						{
							if (!CenNom.substring(0,5).equals("FALLA"))
							{
								n_centrales++;						
							}
						}
						else
						{
							n_centrales++;						
						}
					}
					
					CenNom_aux = CenNom;	
				}		
					cont++;
			}
			
			System.out.println("Numero de centrales o configuraciones en el SING= "+n_centrales);
			
			long milis1 = c2.getTimeInMillis(); 
			long milis2 = c3.getTimeInMillis(); 
			long diff = milis2 - milis1;
			// Rounding absorbs an hour gained or lost to daylight saving. For example, a span of
			// 2020-01-01 to 2020-01-31 gives 30.
			int dias_max = (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
			
			hora_max = 24;
			// Day slots run from 0 to dias_max inclusive, which is why one is added. There are 24
			// hour slots, so hours must run from 1 to 24.
			p_gen = new  double[n_centrales][dias_max+1][hora_max]; 
			nombre_gen = new String[n_centrales];
			
			in =  new  BufferedReader( new FileReader( inputFile));		

			in =  new  BufferedReader( new FileReader( inputFile));				

			// The counters restart so the second pass assigns unit indices in the same order the
			// first pass counted them.
			CenNom_aux = "";
			int diff_dia = 0;
			n_centrales = 0;
			cont = 1;

			while ((line = in.readLine()) != null)
			{
				String[] opoint = line.split(",");
				if (cont > 1)
				{	
					CenNom     = StringUtil.SplitLineWhitespace(opoint[0])[0];
					Agno       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[1])[0]);
					Mes        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[2])[0]);
					Dia        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[3])[0]);
					Hora       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[4])[0]);
					CenPgen     = Double.parseDouble(StringUtil.SplitLineWhitespace(opoint[5])[0]);
					
					// day index relative to the earliest date
					c1.set(Agno,Mes-1,Dia);
					milis1 = c2.getTimeInMillis(); 
					milis2 = c1.getTimeInMillis(); 
					diff = milis2 - milis1; 
					diff_dia = (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
					

					// The first row of a name without the FALLA prefix takes the next slot and
					// records its name. The first row of a FALLA name is dropped without taking a
					// slot.
					if (!CenNom.equals(CenNom_aux))
					{
						if (CenNom.length() >= 5) 
						{
							if (!CenNom.substring(0,5).equals("FALLA"))
							{
								n_centrales++;
								p_gen[n_centrales-1][diff_dia][Hora-1] = CenPgen;								
								nombre_gen[n_centrales-1]              = CenNom;
							}
						}
						else
						{
							n_centrales++;
							p_gen[n_centrales-1][diff_dia][Hora-1] = CenPgen;							
							nombre_gen[n_centrales-1]              = CenNom;
						}
					}
					else if (!CenNom.startsWith("FALLA"))
					{
						p_gen[n_centrales-1][diff_dia][Hora-1] = CenPgen;						
					}


					CenNom_aux = CenNom;
				}		
					cont++;
			}
			
		    } 
			catch(FileNotFoundException e) 
			{
			System.err.println("FileNotFoundException: " + e.getMessage());
				System.out.println("Archivo de entrada pcpcen.csv no encontrado");
		    }
			catch(Exception e){
				System.out.println("ERROR: Exception: " + e);
				System.out.println("ERROR: Error en la clase Lee_plexoscen. Error ocurrido durante lectura de archivo potencia_generada.csv");
		    }

	}


}
