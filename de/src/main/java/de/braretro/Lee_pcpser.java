/*
 * Loads per-series hourly values from OPCP/pcpser.csv under a given root into qser_gen and
 * qser_ver, both indexed [series][day-1][hour-1], with the series names kept in a parallel array.
 * readdata reads the file twice. The first pass sizes the arrays from the number of series and the
 * largest day and hour it finds, and the second pass fills them. The header line is skipped. Rows
 * for one series must be contiguous, because a new series is counted whenever the name differs
 * from the row before.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class Lee_pcpser {

	/**
	 * Values come from columns 6 and 7 and names from column 3. These fields stay null until
	 * readdata reaches allocation.
	 */
	double[][][] qser_gen;
	double[][][] qser_ver;
	String[]     nombre_ser;

	public Lee_pcpser()
	{}

	public static String getCsvFileName()
	{
		return File.separator + "OPCP" + File.separator + "pcpser.csv";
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
			int DiaD = 0;
			int HoraH = 0;
			int SerNum = 0;
			String SerNom = "";
			double SerQgen = 0;
			double SerQver = 0;
			String SerNom_aux = "";

			int dia_max = 0;
			int hora_max = 0;
			int n_series = 0;

			// first pass: count series and find the largest day and hour
			while ((line = in.readLine()) != null)
			{
				String[] opoint = line.split(",");
				if (cont > 1)
				{					
					DiaD = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[0])[0]).intValue();
					HoraH = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[1])[0]).intValue();
					SerNom = StringUtil.SplitLineWhitespace(opoint[3])[0];
					// An empty name does not start a series, and in the second pass the values of
					// such a row go into the series before it.
					if (!SerNom.equals(SerNom_aux) & !SerNom.equals("")){n_series++;}
					if (DiaD > dia_max){dia_max = DiaD;}
					if (HoraH > hora_max){hora_max = HoraH;}
					SerNom_aux = SerNom;
				}		
				cont++;
			}			

			nombre_ser = new String[n_series];
			// The sizes are the largest day and hour seen, so days and hours must be 1-based for
			// the minus-one indexing below.
			qser_gen = new  double[n_series][dia_max][hora_max]; 
			qser_ver = new  double[n_series][dia_max][hora_max]; 
			
			k = 1;
			cont = 1;
			n_series = 0;
			SerNom = "";
			SerNom_aux = "";
			
			in =  new  BufferedReader( new FileReader( inputFile));
			
			// second pass: fill the values
			while ((line = in.readLine()) != null)
			{
				String[] opoint = line.split(",");
				if (cont > 1)
				{					
					DiaD = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[0])[0]).intValue();
					HoraH = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[1])[0]).intValue();
					SerNum = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[2])[0]).intValue();
					SerNom = StringUtil.SplitLineWhitespace(opoint[3])[0];
					SerQgen = Double.valueOf(StringUtil.SplitLineWhitespace(opoint[6])[0]).doubleValue();
					SerQver = Double.valueOf(StringUtil.SplitLineWhitespace(opoint[7])[0]).doubleValue();

					if (!SerNom.equals(SerNom_aux) & !SerNom.equals("")){
						n_series++;
						nombre_ser[n_series-1] = SerNom;						
					}

					
					// For example, day 3, hour 12 of the second series is stored at [1][2][11].
					qser_gen[n_series-1][DiaD-1][HoraH-1] = SerQgen;
					qser_ver[n_series-1][DiaD-1][HoraH-1] = SerQver;									
					SerNom_aux = SerNom;
				}		
				cont++;
			}			

			
			
		    }catch(Exception e){
				// Any parse, index or I/O failure stops reading here. The fields keep whatever was
				// filled, or stay null if the failure came before allocation.
				System.out.println("ERROR: Exception: " + e);
				System.out.println("ERROR: Revise archivo pcpser.csv");
		    }
		
	}

}
