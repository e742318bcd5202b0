/*
 * Reads hourly generation per plant from OPCP/pcpcen.csv into p_gen, indexed by plant, day and
 * hour, with plant names in nombre_gen, and leaves out every plant whose name starts with FALLA.
 * readdata reads the file twice: the first pass counts plants and finds the largest day and hour,
 * and the second sizes and fills the arrays. Rows of one plant must be contiguous, since a plant
 * is counted each time its name differs from the previous row's.
 */
package de.braretro;

import de.beldelix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

class Lee_pcpcen {

    double[][][] p_gen;
    String[] nombre_gen;

    public Lee_pcpcen() {
    }

    public static String getCsvFileName() {
        return File.separator + "OPCP" + File.separator + "pcpcen.csv";
    }

    public void readdata(String unitfileroot) {
        try {

            PrintWriter pw = new PrintWriter(new FileWriter(unitfileroot + "//pcpcensol.csv"));

            File inputFile = new File(unitfileroot + getCsvFileName());

            BufferedReader in = new BufferedReader(new FileReader(inputFile));

            String line;

            int DiaD = 0;
            int HoraH = 0;
            int CenNum = 0;
            String CenNom = "";
            String CenTip = "";
            int CenBar = 0;
            String BarNom = "";
            double CenQgen = 0;
            double CenPgen = 0;

            int n_centrales = 0;
            int n_etapas = 0;
            String CenNom_aux = "";

            int dia_max = 0;
            int hora_max = 0;

            int cont = 1;

            //Leer Centrales
            while ((line = in.readLine()) != null) {
                String[] opoint = line.split(",");
                if (cont > 1) {   //Evita cabeceras

                    DiaD = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[0])[0]);
                    HoraH = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[1])[0]);

                    CenNom = StringUtil.SplitLineWhitespace(opoint[3])[0];
                    // Names shorter than five characters, the empty name included, are always
                    // counted; longer ones are counted unless their first five characters are
                    // FALLA. Example: consecutive names A, A, FALLA1, B give n_centrales = 2.
                    if (CenNom.equals(CenNom_aux) == false) {
                        if (CenNom.length() >= 5) {
                            if (CenNom.substring(0, 5).equals("FALLA") == false) {
                                n_centrales++;
                            }
                        } else {
                            n_centrales++;
                        }
                    }
                    if (DiaD > dia_max) {
                        dia_max = DiaD;
                    }
                    if (HoraH > hora_max) {
                        hora_max = HoraH;
                    }

                    CenNom_aux = CenNom;

                }

                cont++;
            }

            System.out.println("Numero de centrales= " + n_centrales);

            cont = 1;

            // Days and hours are 1-based in the file, so the sizes are the largest values seen,
            // and hours with no row stay 0.
            p_gen = new double[n_centrales][dia_max][hora_max];
            nombre_gen = new String[n_centrales];

            //Lectura de valores
            in = new BufferedReader(new FileReader(inputFile));

            // The counter restarts so the second pass replays the same name changes and gives each
            // plant the same index as in the first pass.
            n_centrales = 0;
            CenNom_aux = "";

            while ((line = in.readLine()) != null) {
                String[] opoint = line.split(",");

                if (cont > 1) {   //Evita cabeceras

                    DiaD = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[0])[0]);
                    HoraH = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[1])[0]);
                    CenNum = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[2])[0]);
                    CenNom = StringUtil.SplitLineWhitespace(opoint[3])[0];
                    CenTip = StringUtil.SplitLineWhitespace(opoint[4])[0];
                    CenBar = Integer.valueOf(StringUtil.SplitLineWhitespace(opoint[5])[0]);
                    BarNom = StringUtil.SplitLineWhitespace(opoint[6])[0];
                    CenQgen = Double.valueOf(StringUtil.SplitLineWhitespace(opoint[7])[0]);
                    CenPgen = Double.valueOf(StringUtil.SplitLineWhitespace(opoint[8])[0]);

                    // The first row of a new plant records its name and stores its value; later
                    // rows of the same plant only store the value under the current index.
                    if (CenNom.equals(CenNom_aux) == false) {
                        if (CenNom.length() >= 5) {
                            if (CenNom.substring(0, 5).equals("FALLA") == false) {
                                n_centrales++;
                                p_gen[n_centrales - 1][DiaD - 1][HoraH - 1] = CenPgen;
                                nombre_gen[n_centrales - 1] = CenNom;
                            }
                        } else {
                            n_centrales++;
                            p_gen[n_centrales - 1][DiaD - 1][HoraH - 1] = CenPgen;
                            nombre_gen[n_centrales - 1] = CenNom;
                        }
                    } else if (!CenNom.startsWith("FALLA")) {
                        p_gen[n_centrales - 1][DiaD - 1][HoraH - 1] = CenPgen;
                    }

                    CenNom_aux = CenNom;

                }

                cont++;
            }

            pw.close();

        } catch (FileNotFoundException e) {

            // A missing file leaves p_gen and nombre_gen as they were; other failures, such as a
            // short row or a bad number, are printed by the second catch and leave the arrays
            // partly filled.
            System.err.println("FileNotFoundException: " + e.getMessage());
            System.out.println("Archivo de entrada pcpcen.csv no encontrado");

        } catch (Exception ex) {
            System.out.println("ERROR: Exception: " + ex);
            System.out.println("ERROR: Error en la clase Lee_pcpcen. Error ocurrido durante lectura de archivo pcpcen.csv");
        }

    }
}
