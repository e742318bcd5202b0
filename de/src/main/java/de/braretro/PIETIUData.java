/*
 * Opens grid editors and viewers, each built on a DBTableFrame, over tables of the "PIETDB"
 * database that hold the interurban model's parameters, observed trips, distances, mode
 * availability and computed results. Every method follows one pattern. It builds the frame from
 * column titles, a default row and an ORDER BY clause. It registers parameterized SQL whose
 * placeholders are filled from a comma-separated list of column numbers. It then sets each
 * column's width, read-only flag, numeric type and display format, and the drop-down values drawn
 * from PIETInterurbano's mode arrays. The methods share no state of their own; they only read
 * PIETInterurbano's static mode tables.
 */
package de.braretro;

import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import quick.dbtable.Column;

/**
 * <p>Title: PIET Interurbano Editor de Datos
 * Editor de datos para los parámetros y tablas del modelo.
 *
 */

public final class PIETIUData {

/**
 * Only prints a banner to standard output; main creates an instance just for that output, and the
 * static editors below never use it.
 */
PIETIUData() throws PIETException
  {
    System.out.println("-----------------------------------------------------");
    System.out.println("INICIO: PIETIU Data");
    System.out.println("-----------------------------------------------------");

  }//PIETIUData constructor

  public static void main(String[] args)
  {
    try
    {
       new PIETIUData();
       // main opens only the mode-availability grid; none of the other editors in this class is
       // launched from here.
       editDBT_IU_Dispon_Modo();
       // Runs after the editor frame is built, so error output during that construction still goes
       // to the original error stream. If the editor call throws, this line is skipped and the
       // catch prints to the original stream.
       System.setErr(System.out);
    }
    catch(Exception e) { e.printStackTrace(); }
  }//main


  /**
   * Editor for BETA values per passenger mode and quadrant, with update, insert and delete all
   * registered, so rows can be changed, added and removed.
   */
  static void editDBT_IU_Param_Beta()
  {
    String[] titulos = {"Id","Modo","Cuadrante","BETA"};
       // Default values for a new row, one per title: a blank Id, the first mode, a blank quadrant
       // and a zero BETA. The insert statement never writes the Id, so the blank is never sent.
       Vector insertVector = new Vector();
       insertVector.addElement("");
       // The first entry of modosKey is the default mode; the dropdown below offers only the first
       // numModosP entries, so it is among them whenever numModosP is at least 1.
       insertVector.addElement(PIETInterurbano.modosKey[0]);
       insertVector.addElement("");
       insertVector.addElement("0.");

       // The final argument is an ORDER BY clause, so rows appear sorted by Modo. In the SQL
       // registered next, each number in the list fills one placeholder in order and counts table
       // columns from 1. With "2,3,4,1", Modo, Cuadrante and BETA come from columns 2 to 4, and
       // the Id in column 1 goes into the WHERE clause.
       DBTableFrame GMFrame =
       new DBTableFrame("PIETDB", "InterUrbano Parámetro Beta Modelo Pasajeros", "IU_Param_Beta",
       400, 550, titulos, false, "Modo", true, "",
       insertVector, "order by Modo");
       //================ Update ===============================
      GMFrame.NewTable.addUpdateSql("update IU_Param_Beta set Modo=?,"+
                                    "Cuadrante=?, "+
                                    "BETA=? where ID=?",
                                    "2,3,4,1");
      //================ Insert ===============================
      GMFrame.NewTable.addInsertSql("insert into IU_Param_Beta (Modo,"+
                                    "Cuadrante, BETA) values (?,?,?)","2,3,4");
      //================ Eliminación ===============================
      GMFrame.NewTable.addDeleteSql("delete from IU_Param_Beta where ID = ?","1");
      //======================================================
       GMFrame.NewTable.setEditable(true);
       int[] colAlig = {0, 2, 2, 4};
       GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
       // Shows BETA with three decimals, so 0.12345 appears as 0.123, while the column keeps up to
       // twelve decimal places (scale 12 below).
       DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"###0.000");
       Column c;
       // getColumn counts from 0, unlike the SQL lists: column 0 here is the Id that the lists
       // call 1. It is read-only because update and delete find their row by it.
       c = GMFrame.NewTable.getColumn(0);
       c.setReadOnly(true);
       c.setPreferredWidth(40);
       c = GMFrame.NewTable.getColumn(1);
       c.setPreferredWidth(100);
       c = GMFrame.NewTable.getColumn(2);
       c.setPreferredWidth(80);
       c = GMFrame.NewTable.getColumn(3);
       c.setPreferredWidth(100);
       c.setPrecision(20);
       c.setScale(12);
       c.setType(Types.DOUBLE);
       c.setDataMap(colF);

       Hashtable h = new Hashtable();

       // The loop assumes the first numModosP entries of modosKey are the passenger modes; each is
       // stored as both key and value, so the chosen label is what gets written.
       for (int ix=0; ix<PIETInterurbano.numModosP; ix++)
       {
         h.put(PIETInterurbano.modosKey[ix],PIETInterurbano.modosKey[ix]);
       }

       GMFrame.NewTable.setCellComponent(GMFrame.NewTable.getColumn(1),
                                         5,h,false);

       // Passenger quadrants offer only NORTE and SUR, unlike the cargo model's three-way split.
       h = new Hashtable();
       h.put("NORTE","NORTE");
       h.put("SUR","SUR");

       GMFrame.NewTable.setCellComponent(GMFrame.NewTable.getColumn(2),
                                         5,h,false);
  }//editDBT_IU_Param_Beta

  /**
   * Editor for the cargo model's parameters per mode and origin/destination quadrant pair, with
   * update, insert and delete registered.
   */
  static void editDBT_IU_Param_Modelo_Carga()
  {
    String[] titulos = {"Id",
                       "Modo",
                       "Cuad_MC_Orig",
                       "Cuad_MC_Dest",
                       "ln_fi",
                       "Teta1",
                       "Teta2",
                       "FT_TRENC",
                       "FT_CAMION",
                       "FC_CLV",
                       "FC_CPE",
                       "FC_TRENC",
                       };
       Vector insertVector = new Vector();
       int hi,lo;
       // The first 4 defaults are blank (Id, Modo and both quadrants) and the next 8 are zero for
       // the numeric columns. 4 + 8 = 12 matches the twelve titles.
       hi=4;lo=8;
       for (int ix=0; ix<hi; ix++)
         insertVector.addElement("");
       for (int ix=0; ix<lo; ix++)
         insertVector.addElement("0.");

       DBTableFrame GMFrame =
       new DBTableFrame("PIETDB", "InterUrbano Parámetros Modelo de Carga", "IU_Param_Modelo_Carga",
       800, 550, titulos, false,
       "Modo", true, "", insertVector, "order by Modo");

//================ Update ===============================
      String cadena1=null,cadena2=null;

      // Eleven SET placeholders followed by the WHERE Id placeholder; the order must match the
      // number list built at cadena2.
      cadena1="update IU_Param_Modelo_Carga set ";
      cadena1+="Modo=?,";
      cadena1+="Cuad_MC_Orig=?,";
      cadena1+="Cuad_MC_Dest=?,";
      cadena1+="ln_fi=?,";
      cadena1+="Teta1=?,";
      cadena1+="Teta2=?,";
      cadena1+="FT_TRENC=?,";
      cadena1+="FT_CAMION=?,";
      cadena1+="FC_CLV=?,";
      cadena1+="FC_CPE=?,";
      cadena1+="FC_TRENC=?";
      cadena1+=" where ID=?";

      // Twelve numbers for twelve placeholders: columns 2 to 12 fill the SET values, and the Id in
      // column 1 comes last for the WHERE clause.
      cadena2="2,3,4,5,6,7,8,9,10,11,12,1";
      GMFrame.NewTable.addUpdateSql(cadena1,cadena2);
//================ Insert ===============================
      cadena1 = "insert into IU_Param_Modelo_Carga ";
      // Names the same eleven columns as the update, without ID, so the insert list below is the
      // update list minus its final 1.
      cadena1+= "(Modo,Cuad_MC_Orig,Cuad_MC_Dest,ln_fi,Teta1,Teta2,"+
                 "FT_TRENC,FT_CAMION,FC_CLV,FC_CPE,"+
                 "FC_TRENC)";
      cadena1+= " values (?,?,?,?,?,?,?,?,?,?,?)";
      cadena2="2,3,4,5,6,7,8,9,10,11,12";
      GMFrame.NewTable.addInsertSql(cadena1,cadena2);
//================ Eliminación ===============================
      GMFrame.NewTable.addDeleteSql("delete from IU_Param_Modelo_Carga where ID = ?","1");
//======================================================
       GMFrame.NewTable.setEditable(true);
       int[] colAlig = {0,
                        2,
                        2,
                        2,
                        4,
                        };
       GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));

       // Two decimals here, against three in the BETA editor; 1.005 and 1.0 both show with two
       // digits after the point.
       DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"###0.00");
       Column c;
       c = GMFrame.NewTable.getColumn(0);
       c.setReadOnly(true);
       c.setPreferredWidth(40);
       c = GMFrame.NewTable.getColumn(1);
       c.setPreferredWidth(100);
       c = GMFrame.NewTable.getColumn(2);
       c.setPreferredWidth(80);
       c = GMFrame.NewTable.getColumn(3);
       c.setPreferredWidth(90);

       // hi and lo are reused with swapped roles: the loop covers zero-based columns 4 to 11, the
       // eight numeric ones from ln_fi to FC_TRENC.
       hi = 12;lo=4;
       for (int ix=lo; ix<hi; ix++)
       {
         c = GMFrame.NewTable.getColumn(ix);
         c.setPreferredWidth(100);
         c.setPrecision(20);
         c.setScale(12);
         c.setType(Types.DOUBLE);
         c.setDataMap(colF);
      }

       Hashtable h = new Hashtable();

       // The cargo modes must sit right after the passenger modes in modosKey. With numModosP = 3
       // and three entries in modosCKey, the loop reads modosKey[3], [4] and [5], so modosKey
       // needs at least numModosP + modosCKey.length entries.
       for (int ix=0; ix<PIETInterurbano.modosCKey.length; ix++)
       {
         h.put(PIETInterurbano.modosKey[ix+PIETInterurbano.numModosP],
               PIETInterurbano.modosKey[PIETInterurbano.numModosP+ix]);
       }

       GMFrame.NewTable.setCellComponent(GMFrame.NewTable.getColumn(1),
                                         5,h,false);

       // Cargo quadrants add CENTRO. This one table is handed to both the origin and destination
       // columns, so both offer the same three choices.
       h = new Hashtable();
       h.put("NORTE","NORTE");
       h.put("CENTRO","CENTRO");
       h.put("SUR","SUR");

       GMFrame.NewTable.setCellComponent(GMFrame.NewTable.getColumn(2),
                                         5,h,false);
       GMFrame.NewTable.setCellComponent(GMFrame.NewTable.getColumn(3),
                                         5,h,false);
  }//editDBT_IU_Param_Modelo_Carga

  /**
   * Update-only editor for the passenger mode parameters. No insert or delete is registered and
   * the default row is empty, so the set of modes is fixed by what the table already holds.
   */
  static void editDBT_IU_Param_Modo_Pasaj()
  {
    String[] titulos = {"Id","Modo",
                        "Valor Subj\nTiempo",
                        "Tarifa\n por Km",
                        "Rendimiento",
                        "Velocidad\nMedia",
                        "Tasa Media\nOcupación"};

       Vector insertVector = new Vector();

       DBTableFrame GMFrame =
       new DBTableFrame("PIETDB", "InterUrbano Parámetros Modos de Pasajeros", "IU_Param_Modo_Pasaj",
                         450, 550, titulos, false,
                         "Modo", true, "",
                         insertVector, "order by Modo");
       //================ Update ===============================
       GMFrame.NewTable.addUpdateSql("update IU_Param_Modo_Pasaj set VST=?,TarifaKm=?,"+
                                     "Rendimiento=?,Vel_Med=?,TasaMed_Ocup=? where ID=?",
                                     "3,4,5,6,7,1");
       //======================================================
       GMFrame.NewTable.setEditable(true);
       int[] colAlig = {0, 2, 4};
       GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
       GMFrame.NewTable.createControlPanel(3);
       new DBTColNumF(DBTColNumF.FloatP,"###0.0");
       Column c;
       c = GMFrame.NewTable.getColumn(0);
       c.setReadOnly(true);
       c.setPreferredWidth(40);
       // Modo is read-only and left out of the update list "3,4,5,6,7,1", so only the five numeric
       // values change.
       c = GMFrame.NewTable.getColumn(1);
       c.setReadOnly(true);
       c.setPreferredWidth(70);

       // Zero-based columns 2 to 6 (VST through TasaMed_Ocup) are set to double with scale 12.
       // They match placeholders 3 to 7 in the update list.
       for (int ix=2; ix<7; ix++)
      {
       c = GMFrame.NewTable.getColumn(ix);
       c.setPreferredWidth(80);
       c.setPrecision(20);
       c.setScale(12);
       c.setType(Types.DOUBLE);
      }
  }//editDBT_IU_Param_Modo_Pasaj

  /**
   * Update-only editor for the cargo mode parameters, built the same way as the passenger one but
   * with three numeric columns.
   */
  static void editDBT_IU_Param_Modo_Carga()
  {
       String[] titulos = {"Id","Modo",
                           "Tamaño Medio\nEmbarque",
                           "Tarifa\n por Km",
                           "Velocidad\nMedia",
                          };

       Vector insertVector = new Vector();

       DBTableFrame GMFrame =
       new DBTableFrame("PIETDB", "InterUrbano Parámetros Modos de Carga", "IU_Param_Modo_Carga",
                          450, 550, titulos, false,
                          "Modo", true, "",
                           insertVector, "order by Modo");
       //================ Update ===============================
       GMFrame.NewTable.addUpdateSql("update IU_Param_Modo_Carga set TamMed_Emb=?,TarifaKm=?,"+
                                      "Vel_Med=? where ID=?", "3,4,5,1");
       //======================================================
       GMFrame.NewTable.setEditable(true);
       int[] colAlig = {0, 2, 4};
       GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
       GMFrame.NewTable.createControlPanel(3);
       DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"###0.0");

       Column c;
       c = GMFrame.NewTable.getColumn(0);
       c.setReadOnly(true);
       c.setPreferredWidth(40);
       c = GMFrame.NewTable.getColumn(1);
       c.setReadOnly(true);
       c.setPreferredWidth(70);

       // Zero-based columns 2 to 4 are TamMed_Emb, TarifaKm and Vel_Med, filled by numbers 3, 4
       // and 5 of the update list. Each shows one decimal.
       for (int ix=2; ix<5; ix++)
      {
       c = GMFrame.NewTable.getColumn(ix);
       c.setPreferredWidth(80);
       c.setPrecision(20);
       c.setScale(12);
       c.setType(Types.DOUBLE);
       c.setDataMap(colF);
      }
  }//editDBT_IU_Param_Modo_Carga

  /**
   * Update-only editor for observed trips. Origin, destination and mode are fixed, and rows are
   * sorted by those three, so only N_VIAJES can change.
   */
  static void editDBT_IU_Num_Vjes_Modo_Obs()
  {
    String[] titulos = {"Id","Origen","Destino","Modo","N_VIAJES"};

       Vector insertVector = new Vector();

       DBTableFrame GMFrame =
       new DBTableFrame("PIETDB", "InterUrbano Número de viajes Observados Modelo Pasajeros",
                        "IU_Num_Vjes_Modo_Obs",
                        500, 550, titulos, false,
                        "Modo", true, "",
                        insertVector, "order by Origen, Destino, Modo");
       //================ Update ===============================
       GMFrame.NewTable.addUpdateSql("update IU_Num_Vjes_Modo_Obs set N_VIAJES=? where ID=?", "5,1");
       //======================================================
       GMFrame.NewTable.setEditable(true);
       int[] colAlig = {0,
                        2,
                        2,
                        2,
                        4};
       GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
       GMFrame.NewTable.createControlPanel(3);
       DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"###0.0");
       Column c;
       c = GMFrame.NewTable.getColumn(0);
       c.setReadOnly(true);
       c.setPreferredWidth(40);
       c = GMFrame.NewTable.getColumn(1);
       c.setReadOnly(true);
       c.setPreferredWidth(90);
       c = GMFrame.NewTable.getColumn(2);
       c.setReadOnly(true);
       c.setPreferredWidth(90);

       c = GMFrame.NewTable.getColumn(3);
       c.setReadOnly(true);
       c.setPreferredWidth(70);

       // Zero-based column 4 is N_VIAJES, which the update list "5,1" numbers as 5.
       c = GMFrame.NewTable.getColumn(4);
       c.setPreferredWidth(100);
       c.setPrecision(20);
       c.setScale(12);
       c.setType(Types.DOUBLE);
       c.setDataMap(colF);
  }//editDBT_IU_Num_Vjes_Modo_Obs

  /**
   * Editor for emission factors per year and mode, with update, insert and delete registered.
   */
  static void editDBT_IU_Factores_Emisiones()
  {
    String[] titulos = {"Id",
                        "Año",
                        "Modo",
                        "MP",
                        "CO",
                        "HC",
                        "NOX",
                        };
       Vector insertVector = new Vector();
       insertVector.addElement("");
       insertVector.addElement("2004");
       // The default mode is the literal "AUTO", not an entry of modosKey. It still shows in the
       // dropdown only if modosKey holds that label.
       insertVector.addElement("AUTO");
       for (int ix=3; ix<7; ix++)
         insertVector.addElement("0.");

       // The database column is Ano while its title reads Año. The ORDER BY and all SQL here use
       // Ano.
       DBTableFrame GMFrame =
       new DBTableFrame("PIETDB", "InterUrbano Factores de Emisiones", "IU_Factores_Emisiones",
       600, 550, titulos, false, "Modo", true, "",
       insertVector, "order by Ano, Modo");
       //================ Update ===============================
      GMFrame.NewTable.addUpdateSql("update IU_Factores_Emisiones set Ano=?,"+
                                                      "Modo=?,MP=?,CO=?,HC=?,"+
                                                      "NOX=? where ID=?", "2,3,4,5,6,7,1");
      //================ Insert ===============================
      GMFrame.NewTable.addInsertSql("insert into IU_Factores_Emisiones (Ano,Modo,MP,CO,HC,NOX)"+
                                                               " values (?,?,?,?,?,?)",
                                    "2,3,4,5,6,7");
      //================ Eliminación ===============================
       GMFrame.NewTable.addDeleteSql("delete from IU_Factores_Emisiones "+
                                             "where ID = ?", "1");
      //======================================================
       GMFrame.NewTable.setEditable(true);
       int[] colAlig = {0, 0,
                        2,
                        4};
       GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
       DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"###0.000");
       Column c;
       c = GMFrame.NewTable.getColumn(0);
       c.setReadOnly(true);
       c.setPreferredWidth(40);
       c = GMFrame.NewTable.getColumn(1);
       c.setPreferredWidth(60);
       c = GMFrame.NewTable.getColumn(2);
       c.setPreferredWidth(90);

       // Zero-based columns 3 to 6 are MP, CO, HC and NOX. Each shows three decimals and is filled
       // by numbers 4 to 7 of the SQL lists.
       for (int ix=3; ix<7; ix++)
       {
         c = GMFrame.NewTable.getColumn(ix);
         c.setPreferredWidth(80);
         c.setPrecision(20);
         c.setScale(12);
         c.setType(Types.DOUBLE);
         c.setDataMap(colF);
       }

       Hashtable h = new Hashtable();

       // Every mode is offered here, passenger and cargo alike, unlike the editors above that
       // offer only one of the two groups.
       for (int ix=0; ix<PIETInterurbano.modosKey.length; ix++)
       {
         h.put(PIETInterurbano.modosKey[ix],PIETInterurbano.modosKey[ix]);
       }

       GMFrame.NewTable.setCellComponent(GMFrame.NewTable.getColumn(2),
                                         5,h,false);
  }//editDBT_IU_Factores_Emisiones

  /**
   * Update-only grid of mode availability per origin/destination pair, with one on/off column for
   * each of the seven modes.
   */
  static void editDBT_IU_Dispon_Modo()
  {
    String[] titulos = {"Id","Origen","Destino","AUTO",
                        "AVION","BUS","TREN","TREN\nCarga",
                        "CAMION\nLiviano","CAMION\nPesado"};
    Vector insertVector = new Vector();
    // The update list "2,...,10,1" also writes Origen and Destino, though the grid marks them
    // read-only, so those two go back unchanged.
    DBTableFrame GMFrame =
    new DBTableFrame("PIETDB", "InterUrbano Disponibildades por Modo", "IU_Dispon_Modo",
                     700, 550, titulos, false,
                     "Origen", true, "", insertVector, "order by Origen, Destino");
    //================ Update ===============================
    GMFrame.NewTable.addUpdateSql("update IU_Dispon_Modo set Origen=?,Destino=?,"+
                                                         "AUTO=?,AVION=?,BUS=?,"+
                                                         "TREN=?,TRENC=?,CAMION_LV=?,"+
                                                         "CAMION_PE=? where ID=?",
                                                         "2,3,4,5,6,7,8,9,10,1");
    //======================================================
    GMFrame.NewTable.setEditable(true);
    int[] colAlig = {0, 2,
                     2,
                     0};
    GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
    GMFrame.NewTable.createControlPanel(3);
    Column c;
    c = GMFrame.NewTable.getColumn(0);
    c.setReadOnly(true);
    c.setPreferredWidth(40);

    c = GMFrame.NewTable.getColumn(1);
    c.setReadOnly(true);
    c.setPreferredWidth(100);

    c = GMFrame.NewTable.getColumn(2);
    c.setReadOnly(true);
    c.setPreferredWidth(100);

    // Columnas de disponibilidad: "0" -> no disponible, "1" -> disponible
    Hashtable h = new Hashtable();

    // The cell values "0" and "1" map to Boolean false and true. The component kind 1 differs from
    // the 5 used for the text dropdowns elsewhere.
    h.put("0",new Boolean(false));
    h.put("1",new Boolean(true));

    // Zero-based columns 3 to 9 are the seven modes from AUTO to CAMION_PE. They match
    // placeholders 4 to 10 in the update list.
    for (int ix=3; ix<10; ix++)
    {
       c = GMFrame.NewTable.getColumn(ix);
       c.setPreferredWidth(60);
       GMFrame.NewTable.setCellComponent(GMFrame.NewTable.getColumn(ix),
                                         1,h,false);
    }

  }//editDBT_IU_Dispon_Modo

  /**
   * Update-only editor that gives each province its quadrant in the passenger model and its macro
   * zone in the cargo model.
   */
  static void editDBT_IU_Cuadrantes()
  {
    String[] titulos = {"Id","Provincia",
                        "Cuad.Modelo\nPasajeros",
	                    "Cuad.Modelo\nCarga(MZ)"
                        };
    Vector insertVector = new Vector();
    // The update writes only the two quadrant columns, numbered 3 and 4, so the province name in
    // column 2 cannot change.
    DBTableFrame GMFrame =
    new DBTableFrame("PIETDB", "InterUrbano Cuadrantes Modelos (Macro Zonas Resultados)",
                     "IU_Cuadrantes", 400, 550, titulos, false, "Provincia",
                     true, "", insertVector, "order by Provincia");
    //================ Update ===============================
    GMFrame.NewTable.addUpdateSql("update IU_Cuadrantes set Cuadrante_M_Pasaj=?, "+
    	                           "Cuadrante_M_Carga=? where ID=?", "3,4,1");
    //======================================================
    GMFrame.NewTable.setEditable(true);
    int[] colAlig = {0, 2};
    GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
    GMFrame.NewTable.createControlPanel(3);
    Column c;
    c = GMFrame.NewTable.getColumn(0);
    c.setReadOnly(true);
    c.setPreferredWidth(40);

    c = GMFrame.NewTable.getColumn(1);
    c.setReadOnly(true);
    c.setPreferredWidth(100);

    c = GMFrame.NewTable.getColumn(2);
    c.setPreferredWidth(90);
    c = GMFrame.NewTable.getColumn(3);
    c.setPreferredWidth(90);

    // The two quadrant lists differ: passenger allows NORTE and SUR, cargo also allows CENTRO. A
    // separate table is built for each column.
    Hashtable h = new Hashtable();
    h.put("NORTE","NORTE");
    h.put("SUR","SUR");

    GMFrame.NewTable.setCellComponent(GMFrame.NewTable.getColumn(2),
                                      5,h,false);

    h = new Hashtable();
    h.put("NORTE","NORTE");
    h.put("CENTRO","CENTRO");
    h.put("SUR","SUR");

    GMFrame.NewTable.setCellComponent(GMFrame.NewTable.getColumn(3),
                                      5,h,false);
  }//editDBT_IU_Cuadrantes

  /**
   * Update-only editor for distances in km between province pairs. Both zones are read-only and
   * only dij, column 4 in the list, is written.
   */
  static void editDBT_IU_DIJ()
  {
    String[] titulos = {"Id","Zona_i\n(Provincia)","Zona_j\n(Provincia)",
	                    "Distancia\ni -> j" };
    Vector insertVector = new Vector();
    // The sort uses the lower-case names zona_i and zona_j, which differ from the title text.
    DBTableFrame GMFrame =
    new DBTableFrame("PIETDB", "InterUrbano Distancias Entre Provincias en Km", "DIJ",
                     500, 550, titulos, false, "zona_i",
                     true, "", insertVector, "order by zona_i, zona_j");
    //================ Update ===============================
    GMFrame.NewTable.addUpdateSql("update DIJ set dij=? where ID=?", "4,1");
    //======================================================
    GMFrame.NewTable.setEditable(true);
    int[] colAlig = {0, 2,
    		         2, 4};
    GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
    GMFrame.NewTable.createControlPanel(3);
    DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"###0.0");
    Column c;
    c = GMFrame.NewTable.getColumn(0);
    c.setReadOnly(true);
    c.setPreferredWidth(40);

    c = GMFrame.NewTable.getColumn(1);
    c.setReadOnly(true);
    c.setPreferredWidth(110);

    c = GMFrame.NewTable.getColumn(2);
    c.setReadOnly(true);
    c.setPreferredWidth(110);

    c = GMFrame.NewTable.getColumn(3);
    c.setPreferredWidth(80);
    c.setPrecision(20);
    c.setScale(12);
    c.setType(Types.DOUBLE);
    c.setDataMap(colF);
  }//editDBT_IU_DIJ

  /**
   * Read-only viewer for emission results. The grid is not editable and no SQL is registered, so
   * nothing is written back.
   */
  static void showDBT_IU_Res_Emisiones()
  {
    String[] titulos = {"Id","Año","Macro Zona\nOrigen","Macro Zona\nDestino","Modo","MP",
                         "CO","HC","NOX"};
    Vector insertVector = new Vector();
    DBTableFrame GMFrame =
    new DBTableFrame("PIETDB", "InterUrbano Resultado de Emisiones por Macrozonas", 
    	               "IU_Res_Emisiones",
                     750, 550, titulos, false, 
                     "Ano", true, "", insertVector, 
                     "order by Ano, MacroZonaO, MacroZonaD, Modo");
    GMFrame.NewTable.setEditable(false);
    int[] colAlig = {0, 0, 2,
                     2,2, 4};
    GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
    GMFrame.NewTable.createControlPanel(3);
    // Numbers show grouped by thousands with one decimal, so 12345.67 appears as 12,345.7.
    DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"#,##0.0");
    Column c;
    c = GMFrame.NewTable.getColumn(0);
    c.setPreferredWidth(50);

    c = GMFrame.NewTable.getColumn(1);
    c.setPreferredWidth(60);

    c = GMFrame.NewTable.getColumn(2);
    c.setPreferredWidth(80);

    c = GMFrame.NewTable.getColumn(3);
    c.setPreferredWidth(80);

    c = GMFrame.NewTable.getColumn(4);
    c.setPreferredWidth(80);

    // Zero-based columns 5 to 8 are MP, CO, HC and NOX, the four pollutant totals.
    for (int ix=5; ix<9; ix++)
    {
    c = GMFrame.NewTable.getColumn(ix);
    c.setPreferredWidth(90);
    c.setPrecision(20);
    c.setScale(12);
    c.setType(Types.DOUBLE);
    c.setDataMap(colF);
    }

  }//showDBT_IU_Res_Emisiones

  /**
   * Read-only viewer for vehicle results by year, macro zone pair and mode. It is laid out like
   * the emissions viewer but has two numeric columns, 5 and 6.
   */
  static void showDBT_IU_Res_Num_Vehic_Modo()
  {
    String[] titulos = {"Id","Año","Macro Zona\nOrigen","Macro Zona\nDestino",
			 "Modo","Vehículos\nAño","Vehículos\nDistancia"};
    Vector insertVector = new Vector();
    DBTableFrame GMFrame =
    new DBTableFrame("PIETDB", "InterUrbano Resultado Vehículos por Macrozonas", 
    	               "IU_Res_Num_Vehic_Modo",
                     600, 550, titulos, false, "Ano", true, "",
                     insertVector, "order by Ano, MacroZonaO, MacroZonaD, Modo");
    GMFrame.NewTable.setEditable(false);
    int[] colAlig = {0, 0, 2,
                     2,2, 4};
    GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
    GMFrame.NewTable.createControlPanel(3);
    DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"#,##0.0");
    Column c;
    c = GMFrame.NewTable.getColumn(0);
    c.setPreferredWidth(50);

    c = GMFrame.NewTable.getColumn(1);
    c.setPreferredWidth(60);

    c = GMFrame.NewTable.getColumn(2);
    c.setPreferredWidth(80);

    c = GMFrame.NewTable.getColumn(3);
    c.setPreferredWidth(80);

    c = GMFrame.NewTable.getColumn(4);
    c.setPreferredWidth(80);

    for (int ix=5; ix<7; ix++)
    {
    c = GMFrame.NewTable.getColumn(ix);
    c.setPreferredWidth(90);
    c.setPrecision(20);
    c.setScale(12);
    c.setType(Types.DOUBLE);
    c.setDataMap(colF);
    }
  }//showDBT_IU_Res_Num_Vehic_Modo

  /**
   * Read-only viewer for passenger trip results. It has the same layout as the vehicle viewer,
   * with wider zone and mode columns.
   */
  static void showDBT_IU_Res_TransPasaj()
  {
    String[] titulos = {"Id","Año","Macro Zona\nOrigen","Macro Zona\nDestino",
			 "Modo","Viajes","Viajes\nDistancia"};
    Vector insertVector = new Vector();
    DBTableFrame GMFrame =
    new DBTableFrame("PIETDB", "InterUrbano Resultado Transporte de Pasajeros por Macrozonas",
    	               "IU_Res_TransPasaj",
                     650, 550, titulos, false, "Ano", true, "",
                     insertVector, "order by Ano, MacroZonaO, MacroZonaD, Modo");
    GMFrame.NewTable.setEditable(false);
    int[] colAlig = {0, 0, 2,
    		         2,
                     2, 4};
    GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
    GMFrame.NewTable.createControlPanel(3);
    DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"#,##0.0");

    Column c;
    c = GMFrame.NewTable.getColumn(0);
    c.setPreferredWidth(50);

    c = GMFrame.NewTable.getColumn(1);
    c.setPreferredWidth(60);

    c = GMFrame.NewTable.getColumn(2);
    c.setPreferredWidth(80);

    c = GMFrame.NewTable.getColumn(3);
    c.setPreferredWidth(100);

    c = GMFrame.NewTable.getColumn(4);
    c.setPreferredWidth(100);

    for (int ix=5; ix<7; ix++)
    {
    c = GMFrame.NewTable.getColumn(ix);
    c.setPreferredWidth(90);
    c.setPrecision(20);
    c.setScale(12);
    c.setType(Types.DOUBLE);
    c.setDataMap(colF);
    }
  }//showDBT_IU_Res_TransPasaj

  /**
   * Read-only viewer for cargo results. Its layout matches the passenger trip viewer, with the two
   * cargo amounts in columns 5 and 6.
   */
  static void showDBT_IU_Res_TransCarga()
  {
    String[] titulos = {"Id","Año","Macro Zona\nOrigen","Macro Zona\nDestino",
			 "Modo","Carga","Carga\nDistancia"};
    Vector insertVector = new Vector();
    DBTableFrame GMFrame =
    new DBTableFrame("PIETDB", "InterUrbano Resultado Transporte de Carga por Macrozonas", 
    	               "IU_Res_TransCarga",
                     600, 550, titulos, false, "Ano", true, "",
                     insertVector, "order by Ano, MacroZonaO, MacroZonaD, Modo");
    GMFrame.NewTable.setEditable(false);
    int[] colAlig = {0, 0, 2,
    		         2,
                     2, 4};
    GMFrame.NewTable.setCellPropertiesModel(new DBTSimpCellPM(DeepEdit.TextFont, colAlig));
    GMFrame.NewTable.createControlPanel(3);
    DBTColNumF colF = new DBTColNumF(DBTColNumF.FloatP,"#,##0.0");
    Column c;
    c = GMFrame.NewTable.getColumn(0);
    c.setPreferredWidth(50);

    c = GMFrame.NewTable.getColumn(1);
    c.setPreferredWidth(60);

    c = GMFrame.NewTable.getColumn(2);
    c.setPreferredWidth(80);

    c = GMFrame.NewTable.getColumn(3);
    c.setPreferredWidth(100);

    c = GMFrame.NewTable.getColumn(4);
    c.setPreferredWidth(100);

    for (int ix=5; ix<7; ix++)
    {
    c = GMFrame.NewTable.getColumn(ix);
    c.setPreferredWidth(90);
    c.setPrecision(20);
    c.setScale(12);
    c.setType(Types.DOUBLE);
    c.setDataMap(colF);
    }
  }//showDBT_IU_Res_TransCarga
}//PIETIUData
