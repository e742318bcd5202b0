/*
 * Reads hourly line ratings from line_maxRating.csv under a root directory into
 * fmaxAB_linea[line][day][hour-1], with line names in nombre_linea. The second column is not read,
 * and year, month, day, hour and value are in columns 2 to 6. A first pass counts lines and finds
 * the earliest and latest dates to size the arrays. A second pass fills each value at its day
 * offset from the earliest date. Rows for one line must be contiguous, since each name change
 * starts a new line slot.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class Lee_plexosfmax {

	double[][][] fmaxAB_linea;
	String[]     nombre_linea;

	public Lee_plexosfmax()
	{}

	public static String getCsvFileName()
	{
		return File.separator + "line_maxRating.csv";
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
					Agno       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[2])[0]);
					Mes        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[3])[0]);
					Dia        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[4])[0]);
					Hora       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[5])[0]);
					LinFlu     = Double.parseDouble(StringUtil.SplitLineWhitespace(opoint[6])[0]);
					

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

					// This counts name changes, not distinct names. For example, rows named A, B,
					// A give three slots.
					if (!LinNom.equals(LinNom_aux))
					{
						n_lineas++;
					}
								
					LinNom_aux = LinNom;
					
				}		
				cont++;
			}			

			
			long milis1 = c2.getTimeInMillis(); 
			long milis2 = c3.getTimeInMillis(); 
			long diff = milis2 - milis1;
			// Rounding turns the millisecond span into whole days even across a daylight-saving
			// change.
			int dias_max = (int) Math.round(diff / (24.0 * 60 * 60 * 1000));
			
			hora_max = 24;
			// There are dias_max+1 day slots and 24 hour slots, so hours must run from 1 to 24.
			fmaxAB_linea = new  double[n_lineas][dias_max+1][hora_max];  
			nombre_linea = new String[n_lineas];
			
			in =  new  BufferedReader( new FileReader( inputFile));
			
			k = 1;
			cont = 1;
			n_lineas = 0;
			LinNom_aux = "";

			while ((line = in.readLine()) != null)
			{
				String[] opoint = line.split(",");
				if (cont > 1)
				{		
					LinNom     = StringUtil.SplitLineWhitespace(opoint[0])[0];
					Agno       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[2])[0]);
					Mes        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[3])[0]);
					Dia        = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[4])[0]);
					Hora       = Integer.parseInt(StringUtil.SplitLineWhitespace(opoint[5])[0]);
					LinFlu     = Double.parseDouble(StringUtil.SplitLineWhitespace(opoint[6])[0]);
									
					// day index relative to the earliest date
					c1.set(Agno,Mes-1,Dia);
					milis1 = c2.getTimeInMillis(); 
					milis2 = c1.getTimeInMillis(); 
					diff = milis2 - milis1; 
					// With an earliest date of 2021-03-01, a row dated 2021-03-04 at hour 24 goes
					// to [line][3][23].
					int diff_dia = (int) Math.round(diff / (24.0 * 60 * 60 * 1000));		

					// A new name takes the next slot and records its name, while repeated rows of
					// the same name only store values.
					if (!LinNom.equals(LinNom_aux))
					{
						n_lineas++;
						fmaxAB_linea[n_lineas-1][diff_dia][Hora-1] = LinFlu;								
						nombre_linea[n_lineas-1]                   = LinNom;
					}
					else
					{
						fmaxAB_linea[n_lineas-1][diff_dia][Hora-1] = LinFlu;						
					}


					LinNom_aux = LinNom;
				}		
				cont++;
			}			

		    }catch(Exception e){
				// Any failure stops reading. The arrays keep whatever was filled, or stay null if
				// the failure came before allocation.
				System.out.println("ERROR: Exception: " + e);
				System.out.println("ERROR: Revise archivo fmaxAB_lineaea.csv");
		    }
	}


}
