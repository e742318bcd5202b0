/*
 * Reads hourly demand per load from demanda.csv under a root directory into
 * dem_barra[load][day][hour-1], with load names in nombre_dem. Each line is split on double
 * quotes. The name comes from a quoted field, and the comma-separated year, month, day, hour and
 * value follow the last quote. A first pass counts names and finds the date span that sizes the
 * arrays. A second pass fills them by each row's day offset from the earliest date, and rows for
 * one load must be contiguous.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class Lee_plexosdem {

	double[][][] dem_barra;
	String[]     nombre_dem;

	public Lee_plexosdem()
	{}

	public static String getCsvFileName()
	{
		return File.separator + "demanda.csv";
	}
		
	public void readdata(String unitfileroot)
	{
		String line;
		// This is declared outside the try so the error message can report the line being read. It
		// counts from 1 and includes the header.
		int cont = 1;
		
		try {
			
			File inputFile = new File(unitfileroot + getCsvFileName());
		    BufferedReader in =  new  BufferedReader( new FileReader( inputFile));

			int    k = 0;
			int    j = 0;
			int    t = 0;

			// The arrays start empty rather than null, so a failure before the real allocation
			// still leaves usable zero-length arrays.
			dem_barra = new  double[0][0][0]; 
			nombre_dem = new String[0];

			int n_lineas = 0;
			int Agno = 0;
			int Mes = 0;
			int Dia = 0;
			int Hora = 0;
			
			String LinNom = "";			
			double LinFlu = 0;			
			String LinNom_aux = "";
			int hora_max = 0;
			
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
			    // the name is a quoted field; the numbers follow the last quote
			    final String[] opoint_aux = line.split("\"");

				if (cont > 1)
				{
					// For a line such as "a","b","NAME",2020,1,2,3,4.5, the quote split puts NAME
					// at index 5 and leaves ",2020,1,2,3,4.5" as the last piece. That piece's
					// comma split begins with an empty field, so the year is at index 1 and the
					// value at index 5.
					String[] opoint = opoint_aux[opoint_aux.length-1].split(",");
					LinNom     = opoint_aux[5];
					Agno       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[1])[0]);
					Mes        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[2])[0]);
					Dia        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[3])[0]);
					Hora       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[4])[0]);
					LinFlu     = Double.parseDouble(StringUtil.SplitLineWhitespace(opoint[5])[0]);
							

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

					if (!LinNom.equals(LinNom_aux))
					{
						n_lineas++;
					}
								
					LinNom_aux = LinNom;
					
				}		
				cont++;

			}			

			System.out.println("Numero de demandas en el SING= "+n_lineas);
			
			long milis1 = c2.getTimeInMillis(); 
			long milis2 = c3.getTimeInMillis(); 
			long diff = milis2 - milis1;
			// The cast keeps the division in floating point, so Math.round can absorb a
			// daylight-saving hour; a span from 2020-01-01 to 2020-01-03 gives 2.
			int dias_max = (int) Math.round((double) diff/(24 * 60 * 60 * 1000));
			
			hora_max = 24;
			// There are dias_max+1 day slots and 24 hour slots, so hours must run from 1 to 24.
			dem_barra = new  double[n_lineas][dias_max+1][hora_max];  
			nombre_dem = new String[n_lineas];
			
			in =  new  BufferedReader( new FileReader( inputFile));

			k = 1;
			cont = 1;
			n_lineas = 0;
			LinNom_aux = "";

			while ((line = in.readLine()) != null)
			{
			    final String[] opoint_aux = line.split("\"");
				if (cont > 1)
				{		
					final String[] opoint = opoint_aux[opoint_aux.length-1].split(",");
					
					LinNom     = opoint_aux[5];
					Agno       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[1])[0]);
					Mes        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[2])[0]);
					Dia        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[3])[0]);
					Hora       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[4])[0]);
					LinFlu     = Double.parseDouble(StringUtil.SplitLineWhitespace(opoint[5])[0]);

					// day index relative to the earliest date
					c1.set(Agno,Mes-1,Dia);
					milis1 = c2.getTimeInMillis(); 
					milis2 = c1.getTimeInMillis(); 
					diff = milis2 - milis1; 
					int diff_dia = (int) Math.round((double) diff/(24 * 60 * 60 * 1000));		
					
					// A new name takes the next slot and records its name, while the same name
					// keeps writing into the current slot.
					if (!LinNom.equals(LinNom_aux))
					{
						n_lineas++;
						dem_barra[n_lineas-1][diff_dia][Hora-1]  = LinFlu;								
						nombre_dem[n_lineas-1]                   = LinNom;
					}
					else
					{
						dem_barra[n_lineas-1][diff_dia][Hora-1] = LinFlu;						
					}

					LinNom_aux = LinNom;
				}		
				cont++;
			}			

		    }catch(Exception e){
				// This prints the stack trace and the line count reached. The arrays stay empty or
				// partly filled.
				System.out.println("ERROR: Exception: " + e);
				e.printStackTrace(System.out);
				System.out.println("ERROR: Revise archivo dem_barraea.csv linea "+cont);
		    }
		
	}


}
