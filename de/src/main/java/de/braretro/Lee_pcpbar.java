/*
 * Reads per-bar hourly results from OPCP/pcpbar.csv into three-dimensional arrays of marginal cost
 * and demand indexed by bar, day and hour. It also writes the marginal costs as a table to
 * datospcpbar.csv in the root folder. readdata scans the file twice: the first pass counts bars
 * and finds the largest day and hour to size the arrays, and the second fills them and the output
 * table. Rows must be grouped by bar, since a bar is counted each time its name differs from the
 * previous row's.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

class Lee_pcpbar {
//***************************************
/*Lay time convention:
cmarginal[busid-1][dayid-1][hourid-1] 
*/

    double[][][] cmarginal;
    String[] nombre_barra_cmarg;
    double[][][] dem_barra;

    public Lee_pcpbar() {
    }

    public static String getCsvFileName() {
        return File.separator + "OPCP" + File.separator + "pcpbar.csv";
    }

    public void readdata(String unitfileroot) {

        try {
            
            PrintWriter pw = new PrintWriter(new FileWriter(unitfileroot + "//datospcpbar.csv"));

            File inputFile = new File(unitfileroot + getCsvFileName());
            BufferedReader in = new BufferedReader(new FileReader(inputFile));

			int k=0;
            int j=0;
            int t=0;

			int cont = 1;

			int DiaD=0;
			int HoraH=0;
			int BarNum=0;
			String BarNom="";
			double CMgBar=0;
			double DemBar=0;

            String BarNom_aux="";

            int dia_max=0;
            int hora_max=0;
            int n_barras=0;
            
            // Writes the header BARRAS,1,...,168, one column per hour of a 168-hour table.
            for(k=0;k<=168;k++){
                if(k==0) pw.print("BARRAS");
                if(k>=1&k<168) pw.print(","+k);
                if(k==168) pw.println(","+k);    
            }

            String line;

             //leer Barras
            while ((line = in.readLine()) != null) {
              String[] opoint = line.split(",");

              if (cont > 1) {   //Evita cabeceras

                DiaD = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[0])[0]);
                HoraH = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[1])[0]);
                BarNom = StringUtil.SplitLineWhitespace(opoint[3])[0];

                // A new bar is counted on each change to a non-empty name; a row with an empty
                // name is kept under the bar before it.
                if (BarNom.equals(BarNom_aux)==false & BarNom.equals("")==false){
                  n_barras++;
                }

                if (DiaD>dia_max){
                  dia_max = DiaD;
                }
                if (HoraH>hora_max){
                  hora_max = HoraH;
                }

                BarNom_aux = BarNom;
              }
                cont++;
              }

              // Sized by the largest day and hour seen, since both are 1-based in the file; any
              // day or hour with no row stays 0.
              cmarginal = new double[n_barras][dia_max][hora_max];
              nombre_barra_cmarg = new String[n_barras];
              dem_barra = new double[n_barras][dia_max][hora_max];

              k=1;
              cont=1;
              n_barras =0;
              BarNom_aux = "";
              //Lectura de valores
              in = new BufferedReader(new FileReader(inputFile));
              while ((line = in.readLine()) != null) {
                String[] opoint = line.split(",");
                if (cont > 1) {   //Evita cabeceras

                  DiaD = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[0])[0]);
                  HoraH = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[1])[0]);
                  BarNum = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[2])[0]);
                  BarNom = StringUtil.SplitLineWhitespace(opoint[3])[0];
                  CMgBar = Double.valueOf(StringUtil.SplitLineWhitespace(opoint[4])[0]);
                  DemBar = Double.valueOf(StringUtil.SplitLineWhitespace(opoint[5])[0]);


                  if (BarNom.equals(BarNom_aux) == false & BarNom.equals("") == false) {
                    n_barras++;
                    // Names are stored in order of first appearance, so index n in
                    // nombre_barra_cmarg matches the first index of both arrays.
                    nombre_barra_cmarg[n_barras - 1] = BarNom;
                  }

                  cmarginal[n_barras-1][DiaD - 1][HoraH - 1] = CMgBar;
                  dem_barra[n_barras-1][DiaD - 1][HoraH - 1] = DemBar;

                  BarNom_aux = BarNom;

                  // k counts the costs written on the current output row. k = 1 starts the row
                  // with the bar name, and k = 168 ends it with a newline and resets to 1. As a
                  // result, every 168 data rows form one table row, wherever a bar's rows start or
                  // end.
                  if(k==1){
                    pw.print(BarNom+","+CMgBar);k++;
                  }
                  else if(k<168){
                    pw.print(","+CMgBar);k++;
                  }
                  else if(k==168){
                    pw.println(","+CMgBar);k=1;
                 }

                }

                cont++;
              }
              pw.close();


        } catch (Exception ex) {
            // Any failure, including a missing file or a field that does not parse, is only
            // printed; arrays sized before the failure stay partly filled.
            System.out.println("ERROR: Exception: " + ex);
            System.out.println("ERROR: Revise archivo pcpbar.csv");
        }
    }
}
