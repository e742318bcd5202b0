/*
 * Reads hourly flows per line from OPCP/pcplin.csv into flujo_lin, indexed by line, day and hour,
 * with names in nombre_lin. readdata reads the file twice: first it counts lines and finds the
 * largest day and hour to size the arrays, then it fills them from column 6. Rows of one line must
 * be contiguous, since a line is counted each time its name changes from the previous row's.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class Lee_pcplin {

//***************************************
/*Lay time convention:
flujo_lin [lineid-1][dayid-1][hourid-1] 
*/
    double[][][] flujo_lin;
    String[] nombre_lin;

    public Lee_pcplin() {
    }
    
    public static String getCsvFileName() {
        return File.separator + "OPCP" + File.separator + "pcplin.csv";
    }

    public void readdata(String unitfileroot) {

        try {

            File inputFile = new File(unitfileroot + getCsvFileName());
            BufferedReader in = new BufferedReader(new FileReader(inputFile));

            String line;

            int k = 0;
            int j = 0;
            int t = 0;
			int cont = 1;

            int DiaD = 0;
            int HoraH = 0;
            int LinNum = 0;
            String LinNom = "";
            double LinFlu = 0;

            String LinNom_aux = "";

            int dia_max = 0;
            int hora_max = 0;
            int n_lineas = 0;

            //Leer líneas
            while ((line = in.readLine()) != null) {
                String[] opoint = line.split(",");
                if (cont > 1) {   //Evita cabeceras

                    DiaD = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[0])[0]);
                    HoraH = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[1])[0]);
                    LinNom = StringUtil.SplitLineWhitespace(opoint[3])[0];
                    // Empty names never start a new line; such a row is stored under the line
                    // before it.
                    if (LinNom.equals(LinNom_aux) == false & LinNom.equals("") == false) {
                        n_lineas++;
                    }

                    if (DiaD > dia_max) {
                        dia_max = DiaD;
                    }
                    if (HoraH > hora_max) {
                        hora_max = HoraH;
                    }
                    LinNom_aux = LinNom;
                }

                cont++;
            }

            flujo_lin = new double[n_lineas][dia_max][hora_max];
            nombre_lin = new String[n_lineas];

            k = 1;
            cont = 1;
            //Lectura de valores
            n_lineas = 0;
            // Reset so the second pass replays the same name changes and assigns the same indexes
            // the first pass counted.
            LinNom_aux = "";
            in = new BufferedReader(new FileReader(inputFile));
            while ((line = in.readLine()) != null) {
                String[] opoint = line.split(",");
                if (cont > 1) {   //Evita cabeceras

                    DiaD = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[0])[0]);
                    HoraH = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[1])[0]);
                    LinNom = StringUtil.SplitLineWhitespace(opoint[3])[0];
                    LinFlu = Double.valueOf(StringUtil.SplitLineWhitespace(opoint[6])[0]);

                    if (LinNom.equals(LinNom_aux) == false & LinNom.equals("") == false) {
                        n_lineas++;
                        nombre_lin[n_lineas - 1] = LinNom;
                    }
                    // Day and hour are 1-based in the file. Every row writes under the current
                    // line index, so the first data row must carry a name.
                    flujo_lin[n_lineas - 1][DiaD - 1][HoraH - 1] = LinFlu;
                    LinNom_aux = LinNom;
                }

                cont++;
            }

        } catch (Exception ex) {
            // Any failure is only printed; arrays sized before it stay partly filled and no
            // exception reaches the caller.
            System.out.println("ERROR: Exception: " + ex);
            System.out.println("ERROR: Revise archivo pcplin.csv");
        }
    }
}
