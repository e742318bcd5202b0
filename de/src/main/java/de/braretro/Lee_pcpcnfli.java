/*
 * Reads the line data file whose full path is passed in. For each line it stores the name, both
 * flow limits, end bars, the larger limit, resistance and reactance, and it writes the same rows
 * with an ID to datoslinea.csv in that file's folder. The third line gives the number of lines and
 * sizes every array; data rows start at the sixth line and are read until that many have been
 * stored.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

class Lee_pcpcnfli {

    String[] nombre_linea;
    double[] fmaxAB_linea;
    double[] fmaxBA_linea;
    int[] barraini_linea;
    int[] barrafin_linea;
    /**
     * Public boxed arrays filled in the same row order as the package-visible ones above.
     */
    public Double[] LineLimits;
    public Double[] Resistance;
    public Double[] Reactance;

    public Lee_pcpcnfli() {
    }
    
    public static String getCsvFileName() {
        return File.separator + "IPCP" + File.separator + "pcpcnfli.dat";
    }

    public void readdata(String unitfileroot) {
        // Declared outside the try so the parse error message can report the 1-based file line
        // that failed.
        int cont=1;
        try {
            
            File inputFile = new File(unitfileroot);
            String pcpcnfliPath = inputFile.getParent();
            PrintWriter pw = new PrintWriter(new FileWriter(pcpcnfliPath + "//datoslinea.csv"));
            pw.println("ID,Nombre,Barra A,Barra B,Fmax B->A,Fmax A->B,V [kV],R [0/1],X [0/1],R [W],X [W],Perdidas,Nº de Tramos,Operativa");
            BufferedReader in = new BufferedReader(new FileReader(inputFile));
            String line;
            // Starts at 1 so the loop condition holds for the lines before the count is read; once
            // the count is set, the loop stops when cont_lineas passes it. Example: a count of 2
            // reads rows six and seven, then stops.
            int n_lineas=1;
            int cont_lineas=1;
            cont=1;
            while (((line = in.readLine()) != null)&(cont_lineas<=n_lineas)) {
                if(cont==3){
                    // line 3 holds the number of lines
                    String[] opoint = StringUtil.SplitLineWhitespace(line);
                    n_lineas = Integer.parseInt(opoint[0]);
                    nombre_linea = new String[n_lineas];
                    fmaxAB_linea = new double[n_lineas];
                    fmaxBA_linea = new double[n_lineas];
                    barraini_linea = new int[n_lineas];
                    barrafin_linea = new int[n_lineas];
                    LineLimits = new Double[n_lineas];
                    Resistance = new Double[n_lineas];
                    Reactance = new Double[n_lineas];
                }
                if(cont>5){
                    // The name sits between single quotes, so the split yields the text before it,
                    // the name, and the fields after it; a quote inside the name would shift these
                    // parts.
                    String[] line_aux = line.split("'");
                    String[] opoint = StringUtil.SplitLineWhitespace(line_aux[2]);
                    String nombre = line_aux[1];
                    // Bar numbers are parsed as short, so a value outside -32768 to 32767 raises
                    // NumberFormatException.
                    short barraIni = Short.valueOf(opoint[2]);
                    short barraFin = Short.valueOf(opoint[3]);
                    double fmaxAB = Double.valueOf(opoint[0]);
                    double fmaxBA = Double.valueOf(opoint[1]);
                    double voltaje = Double.valueOf(opoint[4]);
                    double resistencia = Double.valueOf(opoint[5]);
                    double resistencia_real = Double.valueOf(opoint[5]);
                    double reactancia = Double.valueOf(opoint[6]);
                    double reactancia_real = Double.valueOf(opoint[6]);
                    String perdidas = opoint[7];
                    short ntramos = Short.valueOf(opoint[8]);
                    String operativa = opoint[9];

                    nombre_linea[cont_lineas-1] = nombre;
                    fmaxAB_linea[cont_lineas-1] = fmaxAB;
                    fmaxBA_linea[cont_lineas-1] = fmaxBA;
                    barraini_linea[cont_lineas-1]= barraIni;
                    barrafin_linea[cont_lineas-1] = barraFin;
                    // Keeps the larger of the two directional limits, e.g. 150 and 120 give 150.
                    LineLimits[cont_lineas-1] = Math.max(fmaxAB,fmaxBA);
                    Resistance[cont_lineas-1] = resistencia;
                    Reactance[cont_lineas-1] = reactancia;

                    pw.println(cont_lineas+","+nombre+","+barraIni+","+barraFin+","+fmaxAB+","+fmaxBA+","+voltaje+","+resistencia+","+reactancia+","+resistencia_real+","+reactancia_real+","+perdidas+","+ntramos+","+operativa);

                    cont_lineas++;
                } 
                cont++;
            }
            pw.close();

        }  catch (IOException ex) {
            System.out.println("ERROR opening file: Exception: " + ex);

        } catch (NumberFormatException ex) {
            System.out.println("ERROR parsing file. Exception details: " + ex);
            System.out.println("ERROR: Invalid character found in file " + unitfileroot + " line " + cont);
        }
    }
}
