package de.braretro;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SCED data of each component, one row per component name in the text file FileName:
 * the name, then the columns 1 to 14 separated by tabs (lines starting with # are comments).
 * Columns as SCED reads them:
 *  1 / 2  linear cost of primary reserve up / down [$/MW]
 *  3      efficiency (not used)
 *  4 / 5  quadratic cost of primary reserve up / down
 *  6      not used
 *  7 / 8  linear cost of secondary regulation up / down [$/MW]
 *  9 / 10 quadratic cost of secondary regulation up / down
 *  11     maximum reserve up [MW]
 *  12     contingency flag (1: the component is one of the contingencies)
 *  13     maximum reserve down [MW]
 *  14     probability of the contingency
 * A component without a row, or a missing file, reads 0 in every column.
 */
public class SCEDDatos {

  public static final String FileName = "./parameter/SCEDDatos.dat";
  public static final int NUMCOL = 14;
  /**
   * Index 0 is the name and 1 to 14 match the data columns, so there are NUMCOL + 1 entries.
   */
  static final String[] ColNames = {"Name", "Rp up $", "Rp dn $", "Eff", "Rp up $2", "Rp dn $2", "-",
      "Rs up $", "Rs dn $", "Rs up $2", "Rs dn $2", "Rmax up", "Conting", "Rmax dn", "Prob"};

  /**
   * Insertion order is kept, so save writes the rows in file order and appends new names at the
   * end.
   */
  private final Map<String, double[]> datos = new LinkedHashMap<String, double[]>();

  public SCEDDatos() {
  }

  /** Reads FileName; a missing file leaves every value at 0. */
  public void loaddatafromfile() {
    // Cleared first so that a reload drops rows no longer in the file.
    datos.clear();
    File f = new File(FileName);
    if (!f.isFile()) {
      System.out.println("SCEDDatos: no " + FileName + ", no reserves and no contingencies");
      return;
    }
    try (BufferedReader in = new BufferedReader(new FileReader(f))) {
      String ln;
      while ((ln = in.readLine()) != null) {
        if (ln.trim().length() == 0 || ln.trim().startsWith("#")) continue;
        // Tab-separated lines split only on tabs, so names may hold spaces. Other lines split on
        // any run of whitespace.
        String[] t = ln.indexOf('\t') >= 0 ? ln.split("\t") : ln.trim().split("\\s+");
        // Slot 0 is left unused so that v[k] is column k.
        double[] v = new double[NUMCOL + 1];
        // A short line leaves its missing columns at 0; fields past column 14 are ignored.
        for (int k = 1; k < t.length && k <= NUMCOL; k++) {
          try {
            v[k] = Double.parseDouble(t[k].trim());
          } catch (NumberFormatException e) {
            System.out.println("SCEDDatos: " + t[0] + " column " + k + " is not a number: " + t[k]);
          }
        }
        // A repeated name replaces the earlier row, so the last one in the file wins.
        datos.put(t[0].trim(), v);
      }
    } catch (IOException e) {
      // A read error keeps the rows already read.
      System.out.println("SCEDDatos: " + e);
    }
  }

  /** Column col (1 to 14) of the component named comp; 0 when there is none. */
  public double getparameter(int col, String comp) {
    double[] v = comp == null ? null : datos.get(comp);
    if (v == null || col < 1 || col > NUMCOL) return 0.0;
    return v[col];
  }

  public void setparameter(int col, String comp, double value) {
    // col must lie in 0 to 14 or the array write throws. An unknown name gets a new all-zero row.
    double[] v = datos.get(comp);
    if (v == null) {
      v = new double[NUMCOL + 1];
      datos.put(comp, v);
    }
    v[col] = value;
  }

  /** Writes every row back to FileName. */
  public void savedatatofile() throws IOException {
    new File(FileName).getParentFile().mkdirs();
    try (PrintWriter out = new PrintWriter(FileName)) {
      // The header starts with # so loaddatafromfile skips it.
      out.println("#" + String.join("\t", ColNames));
      for (Map.Entry<String, double[]> e : datos.entrySet()) {
        StringBuilder b = new StringBuilder(e.getKey());
        for (int k = 1; k <= NUMCOL; k++) b.append('\t').append(e.getValue()[k]);
        out.println(b);
      }
    }
  }
}
