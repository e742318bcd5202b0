/*
 * Reads costo_marginal.csv (name, year, month, day, hour, value) under a root directory into
 * cmarginal[bus][day][hour-1], with the names in nombre_barra_cmarg. The first pass counts names
 * and finds the earliest and latest dates. The arrays are then sized to that day span plus one,
 * with 24 hour slots each. The second pass maps each row's date to a day offset from the earliest
 * date. Rows for one name must be contiguous, because a new entry starts whenever the name
 * changes.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class Lee_plexosbar {

	double[][][] cmarginal;
	String[]     nombre_barra_cmarg;

	public Lee_plexosbar()
	{}

	public static String getCsvFileName()
	{
		return File.separator + "costo_marginal.csv";
	}

	public void readdata(String unitfileroot)
	{
		String line;
		
		try {
			
			File inputFile = new File(unitfileroot + getCsvFileName());
		    BufferedReader in =  new  BufferedReader( new FileReader( inputFile));
			
			int    k = 0;
			int    j = 0;
			int    t = 0;

			int cont = 1;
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
				String[] opoint = line.split(",");
				if (cont > 1)
				{		
					LinNom     = StringUtil.SplitLineWhitespace(opoint[0])[0];
					Agno       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[1])[0]);
					Mes        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[2])[0]);
					Dia        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[3])[0]);
					Hora       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[4])[0]);
					LinFlu     = Double.parseDouble(StringUtil.SplitLineWhitespace(opoint[5])[0]);


					// set changes only the date and leaves the time of day taken from getInstance.
					// Because all three calendars share nearly the same time of day, the
					// differences between them stay close to whole days.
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

					// This counts name changes, not distinct names, so the second pass must see
					// the names in the same order.
					if (!LinNom.equals(LinNom_aux))
					{
						n_lineas++;
					}
								
					LinNom_aux = LinNom;
					
				}		
				cont++;
			}			

			System.out.println("Numero de barras en el SING= "+n_lineas);
			
			long milis1 = c2.getTimeInMillis(); 
			long milis2 = c3.getTimeInMillis(); 
			long diff = milis2 - milis1;
			// Dividing by the milliseconds in a day and rounding gives whole days even when a
			// daylight-saving change makes the span an hour off. For example, 2020-01-01 to
			// 2020-01-03 gives 2, so 3 day slots are allocated.
			int dias_max = (int) Math.round(diff/(24 * 60 * 60 * 1000.0));
			
			// The hour count is fixed at 24, so hour values must run from 1 to 24.
			hora_max = 24;
			cmarginal = new  double[n_lineas][dias_max+1][hora_max]; 
			nombre_barra_cmarg = new String[n_lineas];
			
			in =  new  BufferedReader( new FileReader( inputFile));
			
			k = 1;
			cont = 1;
			n_lineas = 0;
			LinNom_aux = "";
			int diff_dia = 0;

			while ((line = in.readLine()) != null)
			{
				String[] opoint = line.split(",");
				if (cont > 1)
				{		
					LinNom     = StringUtil.SplitLineWhitespace(opoint[0])[0];
					Agno       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[1])[0]);
					Mes        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[2])[0]);
					Dia        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[3])[0]);
					Hora       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[4])[0]);
					LinFlu     = Double.parseDouble(StringUtil.SplitLineWhitespace(opoint[5])[0]);
					
					c1.set(Agno,Mes-1,Dia);

					// day index relative to the earliest date
					milis1 = c2.getTimeInMillis(); 
					milis2 = c1.getTimeInMillis(); 
					diff = milis2 - milis1; 
					// With an earliest date of 2020-01-01, a row dated 2020-01-02 at hour 5 is
					// stored at [bus][1][4].
					diff_dia = (int) Math.round(diff/(24 * 60 * 60 * 1000.0));		

					// A name change takes the next slot and records its name, while repeated rows
					// for the same name only store values.
					if (!LinNom.equals(LinNom_aux))
					{
						n_lineas++;
						cmarginal[n_lineas-1][diff_dia][Hora-1] = LinFlu;								
						nombre_barra_cmarg[n_lineas-1]          = LinNom;
					}
					else
					{
						cmarginal[n_lineas-1][diff_dia][Hora-1] = LinFlu;						
					}

					

					LinNom_aux = LinNom;
				}		
				cont++;
			}			

		    }catch(Exception e){
				// Any failure stops reading. The arrays keep whatever was filled, or stay null if
				// the failure came before allocation.
				System.out.println("ERROR: Exception: " + e);
				System.out.println("ERROR: Revise archivo cmarginalea.csv");
		    }

	}


}
