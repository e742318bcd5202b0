/*
 * Builds a directory of header-only CSV tables, reads a filled one back into linked bus,
 * generator, line, transformer and hydro objects, places them on a pin grid, writes them as a
 * DeepEdit SIM text file and opens it as the current schematic. loadGridsManager reads busses
 * first because generator, line and transformer rows find their busses by name and register on
 * them, which sets the counts used for pin layout. orderComps then fixes positions that makeSim
 * reads, so it must run first. The component arrays, target directory and hydro position table are
 * shared state; the transformer formulas need the frame.
 */
package de.braretro.seeds;

import de.braretro.Busbar;
import de.braretro.DeepEdit;
import de.braretro.Schematic;
import de.braretro.Trafo;
import de.braretro.comp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * Holds one loaded grid in the arrays below; each load replaces the arrays only for tables that
 * parse without an exception, so a failed table keeps whatever the previous load left there.
 */
public class SEEDS_GridManager {

    /**
     * Created on first use and then kept, so the make and load dialogs share one chooser and its
     * last directory.
     */
    private JFileChooser chooser;
    private SEEDS_Frame mySEEDSFrame = null;
    /**
     * Base directory for every table and output path; each CSV path is this value plus one of the
     * separator-led names below plus ".csv", for example <dir>/SEEDS_Busses.csv.
     */
    private String dondeGrabar = "Grids_Manager";
    /**
     * Each name starts with the platform separator so plain concatenation with the directory
     * yields a valid child path.
     */
    private final String sGen = File.separator + "SEEDS_Generation"; 
    private final String sBus = File.separator + "SEEDS_Busses"; 
    private final String sTrf = File.separator + "SEEDS_Trafos"; 
    private final String sLin = File.separator + "SEEDS_Lines"; 
    private final String sEmb = File.separator + "SEEDS_Reservoirs"; 
    private final String sSer = File.separator + "SEEDS_Series"; 
    private final String sPas = File.separator + "SEEDS_RunRivers";
    private final String sIrr = File.separator + "SEEDS_Irrigations";
    private final String sAff = File.separator + "SEEDS_Affluents";
    /**
     * Row order is busses, generation, lines, trafos, reservoirs, series, run rivers, irrigations,
     * affluents, matching the file order in makeGridsManager; the loader reads fields by these
     * column positions, so reordering a row here without changing the loader shifts every value it
     * reads.
     */
    private final String[][] sTitles =
          {{"Id", "Name", "Voltage"},
           {"Id", "Name", "Bus", "Pmax", "Pmin", "Alpha", "Beta", "Gamma"},
           {"Id", "Name", "Bus_From", "Bus_to", "Pmax", "react", "resis", "length"},
           {"Id", "Name", "Bus_From", "Bus_to", "Pmax", "react", "resis"},
           {"Id", "Name", "Generator", "Turbine", "Spillage", "Filtration", "Rend", "Vini", "Vmax", "Vmin", "Smax", "Smin"},
           {"Id", "Name", "Generator", "Turbine", "Spillage", "Rend", "Smax", "Smin"},
           {"Id", "Name", "Generator", "Rend", "Vmax"},
           {"Id", "Name", "Go", "Smax", "Smin"},
           {"Id", "Name", "Hydro Unit"}};

    //Datos necesarios para definir sim
    private int[] hoy = {1, 1, 2011};
    /**
     * Dates are day, month, year; makeSim writes index 2 as the period and index 1 as the month,
     * so the day (index 0) is only written from the current-date array.
     */
    private int[] iniH = {1, 1, 2010};
    private int[] finH = {31, 12, 2029};

    /**
     * Empty arrays rather than null let orderComps and makeSim loop over a table that was never
     * loaded without a null check.
     */
    private Node[] nodes = new Node[0];
    private Gener[] geners = new Gener[0];
    private Lines[] lines = new Lines[0];
    private Trans[] trafos = new Trans[0];
    private Reser[] resers = new Reser[0];
    private Serie[] series = new Serie[0];
    private RunRi[] rivers = new RunRi[0];
    private Irrig[] irrigs = new Irrig[0];
    private Afflu[] afflus = new Afflu[0];

    /**
     * Maps hydro unit names to their drawing positions; orderComps fills it for run rivers,
     * reservoirs, series and irrigations only, and writeLinks draws a link only to names found
     * here, so a link aimed at an affluent is never written.
     */
    Hashtable<String, int[]> ht_hidroUnits = null;//Hash of hydrologic units positions
    private static int pinYmax = 0;//pos y maxima para todas las centrales.
    private static int pinXmax;//Ancho del schematic

    /**
     * Leaves the frame and the hydro position table null, so loading through an instance built
     * here fails once a table or a transformer needs them.
     */
    SEEDS_GridManager() {
    }

    /**
     * The frame serves as dialog parent, supplies the reference power for transformer values and
     * gives access to the editor.
     */
    SEEDS_GridManager(SEEDS_Frame ff) {
        mySEEDSFrame = ff;
        ht_hidroUnits = new Hashtable<>();
    }

   /*
    * - Make a new grid manager: a directory with one empty CSV file (titles only) per component type
    * - @see #sBus,#sTrf,#sLin,#sGen,#sEmb,#sSer,#sPas,#sIrr,#sAff
    */
    protected void makeGridsManager() {
        // Lazy creation keeps one chooser for the life of this manager.
        if (chooser == null)
            chooser = new JFileChooser();
        System.out.println("Select directory for grids files.");
        // Only directories can be picked because the tables are fixed names inside the chosen
        // folder.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int retorno = chooser.showSaveDialog(mySEEDSFrame);
        if (retorno == JFileChooser.APPROVE_OPTION) {
            // The tables go into a "SEEDS_Grid" subfolder of the chosen directory, so loading
            // later must select that subfolder itself, since loading appends nothing.
            dondeGrabar = chooser.getSelectedFile().getAbsolutePath() + File.separator + "SEEDS_Grid";
            File file = new File(dondeGrabar);
            // An existing folder is reused; FileWriter opened without append truncates each table,
            // so any rows already in it are lost.
            if (!file.exists()) {
                // mkdir creates only the last path level, which is enough because its parent is
                // the directory the chooser returned.
                if (!file.mkdir()) {
                    System.out.println("It could not save that directory.");
                    return;
                } else {
                    System.out.println("It was made: " + dondeGrabar);
                }
            } else {
                System.out.println("It was made: " + dondeGrabar);
            }
            //Archivo para los Busses
            String resp;
            PrintWriter p;
            // One try wraps all nine files, so an I/O failure on one file leaves the later tables
            // unwritten and only prints the stack trace.
            try {
                int i;
                // The header is the titles joined by commas, for example row 0 gives
                // "Id,Name,Voltage"; each table is written as that single line.
                resp = sTitles[0][0];
                p = new PrintWriter(new FileWriter(dondeGrabar + sBus + ".csv"));
                for (i = 1; i < sTitles[0].length; i++) {
                    resp += "," + sTitles[0][i];
                }
                p.println(resp);
                p.close();
                //Archivo para los Generadores
                resp = sTitles[1][0];
                p = new PrintWriter(new FileWriter(dondeGrabar + sGen + ".csv"));
                for (i = 1; i < sTitles[1].length; i++) {
                    resp += "," + sTitles[1][i];
                }
                p.println(resp);
                p.close();
                //Archivo para los Lines
                resp = sTitles[2][0];
                p = new PrintWriter(new FileWriter(dondeGrabar + sLin + ".csv"));
                for (i = 1; i < sTitles[2].length; i++) {
                    resp += "," + sTitles[2][i];
                }
                p.println(resp);
                p.close();
                //Archivo para los Trafos
                resp = sTitles[3][0];
                p = new PrintWriter(new FileWriter(dondeGrabar + sTrf + ".csv"));
                for (i = 1; i < sTitles[3].length; i++) {
                    resp += "," + sTitles[3][i];
                }
                p.println(resp);
                p.close();
                //Archivo para los Reservoirs
                resp = sTitles[4][0];
                p = new PrintWriter(new FileWriter(dondeGrabar + sEmb + ".csv"));
                for (i = 1; i < sTitles[4].length; i++) {
                    resp += "," + sTitles[4][i];
                }
                p.println(resp);
                p.close();
                //Archivo para los Series
                resp = sTitles[5][0];
                p = new PrintWriter(new FileWriter(dondeGrabar + sSer + ".csv"));
                for (i = 1; i < sTitles[5].length; i++) {
                    resp += "," + sTitles[5][i];
                }
                p.println(resp);
                p.close();
                //Archivo para los Run of Rivers
                resp = sTitles[6][0];
                p = new PrintWriter(new FileWriter(dondeGrabar + sPas + ".csv"));
                for (i = 1; i < sTitles[6].length; i++) {
                    resp += "," + sTitles[6][i];
                }
                p.println(resp);
                p.close();
                //Archivo para los Irrigations
                resp = sTitles[7][0];
                p = new PrintWriter(new FileWriter(dondeGrabar + sIrr + ".csv"));
                for (i = 1; i < sTitles[7].length; i++) {
                    resp += "," + sTitles[7][i];
                }
                p.println(resp);
                p.close();
                //Archivo para los Affluents
                resp = sTitles[8][0];
                p = new PrintWriter(new FileWriter(dondeGrabar + sAff + ".csv"));
                for (i = 1; i < sTitles[8].length; i++) {
                    resp += "," + sTitles[8][i];
                }
                p.println(resp);
                p.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } //end make Grids Manager
    
    /* To edit an existent grid manager
     */
    protected void editGridsManager() {
        // Editing does nothing beyond printing the message.
        System.out.println("Not yet implemented.");
    }

    /* Load an existent grid manager
     */
    protected void loadGridsManager() {
        // Same lazy creation as in makeGridsManager, so both dialogs share state.
        if (chooser == null)
            chooser = new JFileChooser();
        System.out.println("Select directory for grids files.");
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int retorno = chooser.showOpenDialog(mySEEDSFrame);
        if (retorno == JFileChooser.APPROVE_OPTION) {
            // The chosen directory is used as is, without the "SEEDS_Grid" suffix that
            // makeGridsManager appends.
            this.dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
            BufferedReader in = null;
            String lineText;
            // Raw Vector collects the rows of each table before they are copied into a typed
            // array; it is recreated before each table so counts never mix.
            Vector auxVec;
            int i, j;
            //Leer archivo de nodos
            try {
                auxVec = new Vector();
                in = new BufferedReader(new FileReader(dondeGrabar + sBus + ".csv"));
                // The first line is discarded as the header, so a file without a header loses its
                // first data row.
                lineText = in.readLine();//titulo
                while ((lineText = in.readLine()) != null) {
                    // The limit of -1 keeps trailing empty fields: "3,Bus A," gives three fields
                    // with an empty voltage, which the check below skips, instead of two fields
                    // that would throw and abort the table.
                    String[] line = lineText.split(",", -1);
                    line[0] = line[0].trim();//id
                    // Spaces become underscores and apostrophes are dropped, so " Bus A's " turns
                    // into "Bus_As"; names must be single tokens because SIM lines are later split
                    // on spaces.
                    line[1] = line[1].trim().replaceAll(" ", "_");//Nombre
                    line[1] = line[1].trim().replaceAll("'", "");//Nombre
                    line[2] = line[2].trim();//Voltage
                    // Rows without a name or a voltage are skipped; a row with fewer than three
                    // fields throws instead and aborts the whole bus table.
                    if (line[1].equalsIgnoreCase("") || line[2].equalsIgnoreCase("")) {
                        continue;//No guardar  nodos sin nombre o sin voltaje
                    }
                    Node temp = new Node(line[0], line[1], line[2]);
                    auxVec.add(temp);
                }
                //Pasar objetos nodos creados desde el archivo a array
                nodes = new Node[auxVec.size()];
                for (i = 0; i < auxVec.size(); i++) {
                    nodes[i] = (Node) auxVec.elementAt(i);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Was not found Busses info.");
            }
            Node nod;
            //Leer archivo de generadores
            auxVec = new Vector();
            try {
                in = new BufferedReader(new FileReader(dondeGrabar + sGen + ".csv"));
                lineText = in.readLine();//titulo
                while ((lineText = in.readLine()) != null) {
                    String[] line = lineText.split(",", -1);
                    line[0] = line[0].trim();//id
                    line[1] = line[1].trim().replaceAll(" ", "_");//Nombre
                    line[1] = line[1].trim().replaceAll("'", "");//Nombre
                    // The bus column gets the same underscore and apostrophe treatment as bus
                    // names, so it compares equal to the cleaned bus name.
                    line[2] = line[2].trim().replaceAll(" ", "_");//Nombre Nodo
                    line[2] = line[2].trim().replaceAll("'", "");//Nombre
                    if (line[1].equalsIgnoreCase("") || line[2].equalsIgnoreCase("")) {
                        continue;//No guardar posibles elementos sin nombre
                    }
                    // Linear, case-insensitive search; nod is reset to null after every
                    // non-matching bus, so after the loop it is either the first matching bus or
                    // null.
                    nod = null;
                    for (i = 0; i < nodes.length; i++) {
                        nod = nodes[i];
                        if (nod.getName().equalsIgnoreCase(line[2])) {
                            break;
                        }
                        nod = null;
                    }
                    // Generators whose bus is not in the bus table are dropped rather than kept
                    // unattached.
                    if(nod == null) continue;//No se guarda si no hay nodo al cual conectarse
                    // The constructor registers the generator on its bus before parsing the
                    // numbers, so a bad number throws after the bus already counts it.
                    Gener temp = new Gener(line[0], line[1], nod, line[3], line[4], line[5],line[6],line[7]);
                    auxVec.add(temp);
                }
                //Pasar objetos generadores creados desde el archivo a array
                geners = new Gener[auxVec.size()];
                for (i = 0; i < auxVec.size(); i++) {
                    geners[i] = (Gener) auxVec.elementAt(i);
                }
                in.close();
            } catch (Exception e) {
                // Because constructors have already added generators to busses, a failure clears
                // every bus generator list and count so pin layout does not reserve slots for
                // generators that are not in the array.
                geners = new Gener[0];
                for (i = 0; i < nodes.length; i++) {
                    nodes[i].vGen.clear();
                    nodes[i].nroGen = 0;
                }
                e.printStackTrace();
                System.out.println("Was not found Generation info.");
            }
            //Leer archivo de lineas
            Node nodA, nodB;
            try {
                // Rows need eight fields, since the length column is read from index 7.
                auxVec = new Vector();
                in = new BufferedReader(new FileReader(dondeGrabar + sLin + ".csv"));
                lineText = in.readLine();//titulo
                while ((lineText = in.readLine()) != null) {
                    String[] line = lineText.split(",", -1);
                    line[0] = line[0].trim();//id
                    line[1] = line[1].trim().replaceAll(" ", "_");//Nombre
                    line[1] = line[1].trim().replaceAll("'", "");//Nombre
                    line[2] = line[2].trim().replaceAll(" ", "_");//Nombre Nodo A
                    line[2] = line[2].trim().replaceAll("'", "");//Nombre
                    line[3] = line[3].trim().replaceAll(" ", "_");//Nombre Nodo B
                    line[3] = line[3].trim().replaceAll("'", "");//Nombre
                    // Both end busses must be named; a line missing either end is skipped before
                    // any search.
                    if (line[1].equalsIgnoreCase("") || line[2].equalsIgnoreCase("") || line[3].equalsIgnoreCase("")) {
                        continue;//No guardar elementos sin nombre o sin nodos
                    }
                    nodA = nodB = null;
                    nod = null;
                    // Each bus is tested against end A first and end B only otherwise, so a line
                    // with the same bus at both ends never finds B and is skipped; the loop stops
                    // at the first bus matching neither once both ends are known.
                    for (i = 0; i < nodes.length; i++) {
                        nod = nodes[i];
                        if (nod.getName().equalsIgnoreCase(line[2])) {
                            nodA = nod;
                        } else if (nod.getName().equalsIgnoreCase(line[3])) {
                            nodB = nod;
                        } else if (nodA != null && nodB != null) {
                            break;
                        }
                    }
                    if (nodA == null || nodB == null) continue;//No guardar this types of lines
                    // The constructor registers the line on both busses, giving each its 1-based
                    // position in that bus's line list.
                    Lines temp = new Lines(line[0], line[1], nodA, nodB, line[4], line[5], line[6], line[7]);
                    auxVec.add(temp);
                }
                //Pasar objetos lines creados desde el archivo a array
                lines = new Lines[auxVec.size()];
                for (i = 0; i < auxVec.size(); i++) {
                    lines[i] = (Lines) auxVec.elementAt(i);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Was not found Lines info.");
            }
            //Leer archivo de trafos
            try {
                // Transformer rows need seven fields: Id, Name, two bus names, Pmax, react, resis.
                auxVec = new Vector();
                in = new BufferedReader(new FileReader(dondeGrabar + sTrf + ".csv"));
                lineText = in.readLine();//titulo
                while ((lineText = in.readLine()) != null) {
                    String[] line = lineText.split(",", -1);
                    line[0] = line[0].trim();//id
                    line[1] = line[1].trim().replaceAll(" ", "_");//Nombre
                    line[1] = line[1].trim().replaceAll("'", "");//Nombre
                    line[2] = line[2].trim().replaceAll(" ", "_");//Nombre Nodo A
                    line[2] = line[2].trim().replaceAll("'", "");//Nombre
                    line[3] = line[3].trim().replaceAll(" ", "_");//Nombre Nodo B
                    line[3] = line[3].trim().replaceAll("'", "");//Nombre
                    if (line[1].equalsIgnoreCase("") || line[2].equalsIgnoreCase("") || line[3].equalsIgnoreCase("")) {
                        continue;//No guardar elementos sin nombre o sin nodos
                    }
                    nodA = nodB = null;
                    nod = null;
                    // Same two-ended search as for lines, with the same skip when both names
                    // denote one bus.
                    for (i = 0; i < nodes.length; i++) {
                        nod = nodes[i];
                        if (nod.getName().equalsIgnoreCase(line[2])) {
                            nodA = nod;
                        } else if (nod.getName().equalsIgnoreCase(line[3])) {
                            nodB = nod;
                        } else if (nodA != null && nodB != null) {
                            break;
                        }
                    }
                    if (nodA == null || nodB == null) continue;//No guardar this types of trafos
                    // The constructor reorders the two busses by voltage and computes the
                    // transformer loss and impedance values from the frame's reference power.
                    Trans temp = new Trans(line[0], line[1], nodA, nodB, line[4], line[5], line[6]);
                    auxVec.add(temp);
                }
                //Pasar objetos trafos creados desde el archivo a array
                trafos = new Trans[auxVec.size()];
                for (i = 0; i < auxVec.size(); i++) {
                    trafos[i] = (Trans) auxVec.elementAt(i);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Was not found Trafos info.");
            }
            //Leer archivo de Reservoirs
            try {//Read values
                // Reservoirs are not linked to busses here; their generator, turbine, spillage and
                // filtration columns stay names, resolved later by getGen and by the hydro
                // position table.
                auxVec = new Vector();
                in = new BufferedReader(new FileReader(dondeGrabar + sEmb + ".csv"));
                lineText = in.readLine();//titulo
                while ((lineText = in.readLine()) != null) {
                    String[] line = lineText.split(",", -1);
                    line[0] = line[0].trim();//id
                    line[1] = line[1].trim();//Nombre
                    // The emptiness check runs before underscores replace spaces, so a name of
                    // only spaces is also skipped.
                    if (line[1].equalsIgnoreCase(""))
                        continue;//No guardar posibles elementos sin nombre
                    line[1] = line[1].replaceAll(" ", "_");//Nombre
                    line[1] = line[1].trim().replaceAll("'", "");//Nombre
                    // Constructor arguments are id, name, generator, turbine, spillage,
                    // filtration, in that column order; these names get underscores but keep
                    // apostrophes.
                    Reser temp = new Reser(line[0], line[1], line[2].replaceAll(" ","_"),
                            line[3].replaceAll(" ","_"), line[4].replaceAll(" ","_"), line[5].replaceAll(" ","_"));
                    // Columns 6 to 11 are Rend, Vini, Vmax, Vmin, Smax, Smin; a blank or
                    // non-numeric value throws and aborts the rest of the reservoir table.
                    temp.setValues(new String[]{line[6], line[7], line[8], line[9], line[10], line[11]});
                    auxVec.add(temp);
                }
                //Pasar objetos Reservoirs creados desde el archivo a array
                resers = new Reser[auxVec.size()];
                for (i = 0; i < auxVec.size(); i++) {
                    resers[i] = (Reser) auxVec.elementAt(i);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Was not found Reservoirs info.");
            }
            //Leer archivo de Series
            try { //Read values
                auxVec = new Vector();
                in = new BufferedReader(new FileReader(dondeGrabar + sSer + ".csv"));
                lineText = in.readLine();//titulo
                while ((lineText = in.readLine()) != null) {
                    String[] line = lineText.split(",", -1);
                    line[0] = line[0].trim();//id
                    line[1] = line[1].trim();//Nombre
                    if (line[1].equalsIgnoreCase("")) continue;//No guardar posibles elementos sin nombre
                    line[1] = line[1].replaceAll(" ", "_");//Nombre
                    // Columns 2 to 4 are generator, turbine and spillage names, and 5 to 7 are
                    // Rend, Smax, Smin; the name keeps apostrophes, unlike bus names.
                    Serie temp = new Serie(line[0], line[1], line[2].replaceAll(" ","_"),
                            line[3].replaceAll(" ","_"), line[4].replaceAll(" ","_"));
                    temp.setValues(new String[]{line[5], line[6], line[7]});
                    auxVec.add(temp);
                }
                //Pasar objetos Series creados desde el archivo a array
                series = new Serie[auxVec.size()];
                for (i = 0; i < auxVec.size(); i++) {
                    series[i] = (Serie) auxVec.elementAt(i);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Was not found Series info.");
            }
            //Leer archivo de Run of Rivers
            try { //Read values
                auxVec = new Vector();
                in = new BufferedReader(new FileReader(dondeGrabar + sPas + ".csv"));
                lineText = in.readLine();//titulo
                while ((lineText = in.readLine()) != null) {
                    String[] line = lineText.split(",", -1);
                    line[0] = line[0].trim();//id
                    line[1] = line[1].trim();//Nombre
                    if (line[1].equalsIgnoreCase("")) continue;//No guardar posibles elementos sin nombre
                    // Columns are Id, Name, Generator, Rend, Vmax; the name is matched against
                    // affluent names in orderComps to pair them.
                    RunRi temp = new RunRi(line[0], line[1].replaceAll(" ","_"), line[2].replaceAll(" ","_"));
                    temp.setValues(new String[]{line[3], line[4]});
                    auxVec.add(temp);
                }
                //Pasar objetos Run of Rivers creados desde el archivo a array
                rivers = new RunRi[auxVec.size()];
                for (i = 0; i < auxVec.size(); i++) {
                    rivers[i] = (RunRi) auxVec.elementAt(i);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Was not found Run of Rivers info.");
            }
            //Leer archivo de Irrigations
            try { //Read values
                auxVec = new Vector();
                in = new BufferedReader(new FileReader(dondeGrabar + sIrr + ".csv"));
                lineText = in.readLine();//titulo
                while ((lineText = in.readLine()) != null) {
                    String[] line = lineText.split(",", -1);
                    line[0] = line[0].trim();//id
                    line[1] = line[1].trim();//Nombre
                    if (line[1].equalsIgnoreCase("")) continue;//No guardar posibles elementos sin nombre
                    // The third column, titled "Go", is stored as the unit that receives the
                    // irrigation link.
                    Irrig temp = new Irrig(line[0], line[1].replaceAll(" ","_"), line[2].replaceAll(" ","_"));
                    temp.setValues(new String[]{line[3], line[4]});
                    auxVec.add(temp);
                }
                //Pasar objetos Irrigations creados desde el archivo a array
                irrigs = new Irrig[auxVec.size()];
                for (i = 0; i < auxVec.size(); i++) {
                    irrigs[i] = (Irrig) auxVec.elementAt(i);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Was not found Irrigation info.");
            }
            //Leer archivo de affluents
            try { //Read values
                auxVec = new Vector();
                in = new BufferedReader(new FileReader(dondeGrabar + sAff + ".csv"));
                lineText = in.readLine();//titulo
                while ((lineText = in.readLine()) != null) {
                    String[] line = lineText.split(",", -1);
                    line[0] = line[0].trim();//id
                    line[1] = line[1].trim();//Nombre
                    if (line[1].equalsIgnoreCase("")) continue;//No guardar posibles elementos sin nombre
                    // The third column names the hydro unit the affluent feeds; it is only drawn
                    // if that name is in the hydro position table.
                    Afflu temp = new Afflu(line[0], line[1].replaceAll(" ","_"), line[2].replaceAll(" ","_"));
                    auxVec.add(temp);
                }
                //Pasar objetos affluents creados desde el archivo a array
                afflus = new Afflu[auxVec.size()];
                for (i = 0; i < auxVec.size(); i++) {
                    afflus[i] = (Afflu) auxVec.elementAt(i);
                }
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Was not found Affluents info.");
            }
            // Layout must follow all reads because pin counts depend on every generator, line and
            // transformer attached to the busses.
            orderComps();
            try {
                //Hacer el SIM con toda la información leída, generar schematic and open it
                makeSim();
            } catch (Exception e) {
                System.out.println("Problems making SIM file.");
                e.printStackTrace();
            }
        }//end choose
    }//end load grids manager

    /**
     * To locate Nodes, GENS, Lines, Reservoirs, and all other hydrologic units.
     * <p>
     * For the connected Nodes, first assign position based on "base.sim" file.
     * The rest are located in columns filled from top to bottom. The column
     * is chosen by the voltage: 500, 220, 154, 110, 66, 44, 33, then
     * 24/23/20.4/20, then 18/15.75/15/13.8/13.2/12.5/12/11.5/11, and the rest.
     * <p>
     * For the hydrologic units, the positions are computed here. Once they are
     * defined along with their names, they are stored in the
     * hashtable {@code ht_hidroUnits} to be used once the components are
     * generated.
     *
     */
    private void orderComps() {
        // k first counts busses placed from base.sim, then later acts as a two-state toggle for
        // affluent rows.
        int i, j, k = 0;
        int posIniX = 100, posIniY = 100;
        // isLeft is only ever true in this method, so every placed bus is marked left and drawn
        // from its left edge.
        boolean isLeft = true;
        int n = nodes.length;
        String name = null;
        // base.sim must sit in the loaded directory; if it is missing or malformed, the table is
        // empty and every bus falls to the voltage columns.
        Hashtable<String, int[]> ht = discoverPos(dondeGrabar+File.separator+"base.sim");
        //Contadores de busses por columna de tension
        int n500 = 0, n220 = 0, n154 = 0, n110 = 0, n066 = 0, n044 = 0, n033 = 0, n02x = 0, n01x = 0, n000 = 0;
        System.out.println("There is "+n+" busses.");
        for (i = 0; i < n; i++) {//Generate initial position for connected Busses
            name = nodes[i].getName();
            // Only busses with at least one line or transformer are placed; a bus with just
            // generators stays unplaced and is not written by makeSim.
            if(nodes[i].nroLins == 0 && nodes[i].nroTrfs == 0) continue;//Skip unconnected busses
            if (ht.containsKey(name)) {//Compute positions for founded Busses in base.sim and connected
                // Pin count must be computed before makeSim and line endpoints use it, so it is
                // set here for every placed bus.
                nodes[i].defMaxPins(isLeft);//Actualizar posiciones de Pins
                j = ht.get(name)[0] ;
                posIniX = j;
                // The y coordinate from base.sim is kept unchanged.
                posIniY = (int) (ht.get(name)[1] * 1.0);
                k++;
                nodes[i].defPos(new int[]{posIniX, posIniY});
            }
        }
        System.out.println("It was found "+k+" busses location.");
        for (i = 0; i < n; i++) {//Generate initial position for connected Busses
            name = nodes[i].getName();
            if(nodes[i].nroLins == 0 && nodes[i].nroTrfs == 0) continue;//Skip unconnected busses
            // Busses already placed from base.sim keep their positions; only the rest get a
            // voltage column.
            if(!nodes[i].hasPos()){//If is connected and is not computed location, compute it
                nodes[i].defMaxPins(isLeft);//Actualizar posiciones de Pins
                name = nodes[i].getName();
                // Voltage is compared as text, so "220.0" does not match "220" and goes to the
                // last column; each column starts at y 50 and steps 23 down, with x shifting one
                // unit per bus, so the third 220 bus lands at (102, 96).
                if (nodes[i].getTension().equalsIgnoreCase("500")) {
                    posIniX = 50 + n500;
                    posIniY = n500 * 23 + 50;
                    n500++;
                } else if (nodes[i].getTension().equalsIgnoreCase("220")) {
                    posIniX = 100 + n220;
                    posIniY = n220 * 23 + 50;
                    n220++;
                } else if (nodes[i].getTension().equalsIgnoreCase("154")) {
                    posIniX = 150 + n154;
                    posIniY = n154 * 23 + 50;
                    n154++;
                } else if (nodes[i].getTension().equalsIgnoreCase("110")) {
                    posIniX = 200 + n110;
                    posIniY = n110 * 23 + 50;
                    n110++;
                } else if (nodes[i].getTension().equalsIgnoreCase("66")) {
                    posIniX = 250 + n066;
                    posIniY = n066 * 23 + 50;
                    n066++;
                } else if (nodes[i].getTension().equalsIgnoreCase("44")) {
                    posIniX = 300 + n044;
                    posIniY = n044 * 23 + 50;
                    n044++;
                } else if (nodes[i].getTension().equalsIgnoreCase("33")) {
                    posIniX = 350 + n033;
                    posIniY = n033 * 23 + 50;
                    n033++;
                } else if (nodes[i].getTension().equalsIgnoreCase("24")
                        || nodes[i].getTension().equalsIgnoreCase("23")
                        || nodes[i].getTension().equalsIgnoreCase("20.4")
                        || nodes[i].getTension().equalsIgnoreCase("20")) {
                    posIniX = 400 + n02x;
                    posIniY = n02x * 23 + 50;
                    n02x++;
                } else if (nodes[i].getTension().equalsIgnoreCase("18")
                        || nodes[i].getTension().equalsIgnoreCase("15.75")
                        || nodes[i].getTension().equalsIgnoreCase("15")
                        || nodes[i].getTension().equalsIgnoreCase("13.8")
                        || nodes[i].getTension().equalsIgnoreCase("13.2")
                        || nodes[i].getTension().equalsIgnoreCase("12.5")
                        || nodes[i].getTension().equalsIgnoreCase("12")
                        || nodes[i].getTension().equalsIgnoreCase("11.5")
                        || nodes[i].getTension().equalsIgnoreCase("11")) {
                    posIniX = 450 + n01x;
                    posIniY = n01x * 23 + 50;
                    n01x++;
                } else {
                    posIniX = 500 + n000;
                    posIniY = n000 * 23 + 50;
                    n000++;
                }
                nodes[i].defPos(new int[]{posIniX, posIniY});
            }
        }
        
        //Ahora posicionar las centrales Hidro
        int pasos = 15;
        k = 0;
        posIniX = 20;
        // Each affluent is paired with every run river of the same name; the first pair puts the
        // affluent at y 5 and the river at y 25, the next at y 15 and y 30, alternating, with the
        // river 10 to the right, so pairs at x 20 and 35 give rivers at (30,25) and (45,30).
        for (i = 0; i < afflus.length; i++) {//Conections for affluents and runOfRivers
            for (j = 0; j < rivers.length; j++) {
                if(afflus[i].getName().equalsIgnoreCase(rivers[j].getName())){
                    //Dar posicion para la afluencia
                    if(k==0)  posIniY = 5;
                    else  posIniY = 15;
                    afflus[i].defPos(new int[]{posIniX, posIniY});
                    //Dar posicion para el RunOfRiver y enlazarlo con la afluencia
                    if(k==0){
                        posIniY = 25;
                        k=1;
                    }else{
                        posIniY = 30;
                        k=0;
                    }
                    rivers[j].defPos(new int[]{posIniX+10, posIniY});
                    // Only the river is registered for links; the affluent position lives solely
                    // in the affluent object.
                    ht_hidroUnits.put(rivers[j].getName(), rivers[j].getPos());
                    posIniX += pasos;
                }
            }
        }
        // Unpaired rivers start 30 past the last pair and are spaced 20 apart, for example rivers
        // at 80 and 100 after pairs ending at 50; they take whatever y value posIniY last held.
        posIniX += 10;
        for (i = 0; i < rivers.length; i++) {//Conectar run Of Rivers que no tienen afluencia asociada
            // posDef is set by defPos, so a river paired above is skipped here.
            if(!rivers[i].posDef){
                posIniX += 20;
                rivers[i].defPos(new int[]{posIniX, posIniY});
                ht_hidroUnits.put(rivers[i].getName(), rivers[i].getPos());
            }
        }
        //Ahora posicionar las otras centrales Hidro
        posIniX = 20;  posIniY = 60;
        // Affluents without a same-named river form their own row at y 60, 20 apart, and are not
        // registered for links.
        for (i = 0; i < afflus.length; i++) {//Conectar las afluencias que no tienen un RunOfRiver
            if(!afflus[i].posDef){
                afflus[i].defPos(new int[]{posIniX, posIniY});
                posIniX += 20;
            }
        }
        // Reservoirs, series and irrigations each get a row 30 lower than the previous one, at y
        // 90, 120 and 150, stepping 15 to the right, and all are registered so links can reach
        // them.
        posIniX = 20;  posIniY += 30;//Para evitar superposicion de lineas
        for (i = 0; i < resers.length; i++) {//Conectar todas las resers
            resers[i].defPos(new int[]{posIniX, posIniY});
            posIniX += pasos;
            ht_hidroUnits.put(resers[i].getName(), resers[i].getPos());
        }
        posIniX = 20; posIniY += 30;//Para evitar superposicion de lineas
        for (i = 0; i < series.length; i++) {//Conectar las series
            series[i].defPos(new int[]{posIniX, posIniY});
            posIniX += pasos;
            ht_hidroUnits.put(series[i].getName(), series[i].getPos());
        }
        posIniX = 20; posIniY += 30;//Para evitar superposicion de lineas
        for (i = 0; i < irrigs.length; i++) {//Conectar las irrigations
            irrigs[i].defPos(new int[]{posIniX, posIniY});
            posIniX += pasos;
            ht_hidroUnits.put(irrigs[i].getName(), irrigs[i].getPos());
        }
        
    } //end def pos for Nodes and Hidro units
    
   /**
    * To make SIM file. And also open it with deepEdit.
    * @throws Exception 
    */
    private void makeSim() throws Exception {
        // Counts busses skipped for having no line or transformer, printed after the bus loop.
        int noConBus = 0;
        // With onlyBusbar false, generators, loads, lines and hydro units are all written; trafos
        // are written in either case.
        boolean onlyBusbar = false;
        // newCase.sim in the loaded directory is overwritten on every load.
        PrintWriter p = new PrintWriter(new FileWriter(dondeGrabar + File.separator + "newCase.sim"));
        //2) Definir tensiones permitidas
        int i, j;
        // Lines are written only when their first bus voltage exceeds this value, so with 0 any
        // positive numeric voltage passes; a voltage that is not a number throws out of this
        // method.
        int minTension = 0;//Tensiones menores o iguales (por defecto todas)
        //=======Agregar encabezado en formato SIM file=======
        p.println("# DeepEdit file");
        p.println("version 2 0");
        p.println("describe component System");
        p.println(" sysname       SEEDS Case");
        p.println(" sref          100");
        // The SIM header takes periods from the year fields and months from the month fields of
        // the date arrays.
        p.println(" iniperiod     " + iniH[2]);
        p.println(" endperiod     " + finH[2]);
        p.println(" actperiod     " + hoy[2]);
        p.println(" inimonth      " + iniH[1]);
        p.println(" endmonth      " + finH[1]);
        p.println(" actmonth      " + hoy[1]);
        p.println(" actday        " + hoy[0]);
        p.println(" actdaytype    1");
        p.println(" acthour       1");
        p.println(" stepperiod    1");
        p.println(" peaksim       false");
        p.println(" customsim     false");
        p.println(" meansim       true");
        p.println(" lowsim        false");
        p.println(" intrate       10.0");
        p.println(" loadfac1      0.0");
        p.println(" loadfac2      1.0");
        p.println("end describe");
        
        //2) Definir nodes
        for (i = 0; i < nodes.length; i++) {
            Node temp = nodes[i];
            // Unconnected busses were never placed, so they are skipped here together with their
            // generators and load.
            if(temp.nroLins == 0 && temp.nroTrfs == 0){
                noConBus++;
                continue;//Busses sin conecciones no se grafican
            }
            //Nodes
            p.println("describe component Busbar");
            p.println(" pos " + temp.getPos()[0] + " " + temp.getPos()[1]);
            // num is the pin count from defMaxPins, twice the pins per side.
            p.println(" num " + temp.getPins());
            p.println(" umin 0.9");
            p.println(" umax 1.1");
            p.println(" Name " + temp.getName());
            p.println(" type CHT");
            p.println(" alias Bus");
            p.println(" owner -");
            p.println(" ctrla -");
            p.println(" cost 0");
            p.println(" un1 " + temp.getTension());
            p.println(" lifetime 100");
            p.println(" entryperiod " + iniH[2]);
            p.println(" exitperiod " + finH[2]);
            p.println(" entrymonth " + iniH[1]);
            p.println(" exitmonth "+ finH[1]);
            p.println(" latitude 0");
            p.println(" longitude 0");
            p.println(" inservice  true");
            p.println("end describe");
            Vector vec;
            // Because onlyBusbar is false the voltage is not parsed here; the condition
            // short-circuits.
            if(!onlyBusbar || minTension < new Double(temp.getTension())){
                //Generators
                vec = temp.vGen;
                for (j = 0; j < vec.size(); j++) {
                    Gener gen = (Gener) vec.elementAt(j);
                    p.println("describe component Generator");
                    // Left-drawn busses put generator j at x plus 5 times j, 8 above the bus, so a
                    // bus at (100,50) places generators at (100,42) and (105,42).
                    if(temp.left){
                        p.println(" pos " + (temp.getPos()[0] + 5*j) + " " + (temp.getPos()[1] - 8));
                    }else{
                        // Right-drawn busses fill generators from the right end backwards,
                        // starting one step in from the last top pin.
                        p.println(" pos " + (temp.getPos()[0]+(temp.nCon/2 - 1)*5 + -5*(j+1)) + " " + (temp.getPos()[1] - 8));
                    }
                    p.println(" Name " + gen.getName());
                    p.println(" type CHT");
                    p.println(" alias Gen");
                    p.println(" owner -");
                    p.println(" cost 0");
                    p.println(" un1 " + temp.getTension());
                    p.println(" us  1");
                    // Apparent power limit and rating are both written as ten times Pmax.
                    p.println(" smax " + gen.getPmax()*10);
                    p.println(" lifetime 100");
                    p.println(" entryperiod " + iniH[2]);
                    p.println(" exitperiod " + finH[2]);
                    p.println(" entrymonth " + iniH[1]);
                    p.println(" exitmonth "+ finH[1]);
                    p.println(" pmin " + gen.getPmin());
                    p.println(" pmax " + gen.getPmax());
                    p.println(" qmin 0");
                    p.println(" qmax 1");
                    p.println(" emax 2");
                    p.println(" emin 0");
                    p.println(" gradU 10");
                    p.println(" gradD 10");
                    p.println(" p0 0");
                    p.println(" q0 0");
                    p.println(" alpha " + gen.getAlpha());
                    p.println(" beta " + gen.getBeta());
                    p.println(" gamma " + gen.getGamma());
                    p.println(" sn  " + gen.getPmax()*10);
                    p.println(" st  0");
                    p.println(" lftype  2");
                    p.println(" lftypes  3");
                    p.println(" latitude  0");
                    p.println(" longitude  0");
                    p.println(" ctrla -");
                    p.println(" inservice true");
                    p.println(" xd 0");
                    p.println(" xd1 0");
                    p.println(" xd2 0");
                    p.println(" xs 0");
                    p.println(" CvPLP 0");
                    p.println(" invstate -");
                    p.println(" source -");
                    p.println(" firstannyear -");
                    p.println(" firstannmonth -");
                    p.println("end describe");
                }
                //Definir la carga de cada bus conectado
                p.println("describe component Load");
                if(temp.left){
                    p.println(" pos " + (temp.getPos()[0] + 1) + " " + (temp.getPos()[1] + 10));
                }else{
                    p.println(" pos " + (temp.getPos()[0]+(temp.nCon/2 - 1)*5 + 1 - (5)) + " " + (temp.getPos()[1] + 10));
                }
                p.println(" Name D_" + temp.getName());
                p.println(" type CHT");
                p.println(" owner -");
                p.println(" cost 0");
                p.println(" un1 " + temp.getTension());
                p.println(" lifetime 100");
                p.println(" entryperiod " + iniH[2]);
                p.println(" exitperiod " + finH[2]);
                p.println(" entrymonth " + iniH[1]);
                p.println(" exitmonth "+ finH[1]);
                p.println(" pini 0");
                p.println(" qini 0");
                p.println(" alpha 0");
                p.println(" beta 500");
                p.println(" gamma 0");
                p.println(" grate 10");
                p.println(" ldc_T 0");
                p.println(" ldc_pmin 50");
                p.println(" ldc_pmax 100");
                p.println(" vd_p 0");
                p.println(" vd_q 0");
                p.println(" latitude 0");
                p.println(" longitude 0");
                p.println(" ctrla -");
                p.println(" place -");
                p.println(" inservice  true");
                p.println(" fcaPLP  0");
                p.println("end describe");
            }
            //Trafos
            vec = temp.vTrf;
            for (j = 0; j < vec.size(); j++) {
                Trans traf = (Trans) vec.elementAt(j);
                p.println("describe component Trafo");
                // Transformers follow the demand slot on the bottom row: with nroDems 1 the first
                // sits at x+5, the second at x+10, 10 below the bus.
                p.println(" pos " + (temp.getPos()[0] + 5*(j+temp.nroDems)) + " " + (temp.getPos()[1] + 10));
                p.println(" Name " + traf.getName());
                p.println(" type CHT");
                p.println(" alias Trf");
                p.println(" owner -");
                p.println(" ctrla -");
                p.println(" cost 0");
                p.println(" coym 0");
                // Index 0 is the higher-voltage bus, so un1 and ur1 carry the higher voltage.
                p.println(" un1 " + traf.getNodes()[0].getTension());
                p.println(" un2 " + traf.getNodes()[1].getTension());
                p.println(" ur1 " + traf.getNodes()[0].getTension());
                p.println(" ur2 " + traf.getNodes()[1].getTension());
                p.println(" smax " + traf.getPmax());
                p.println(" sn " + traf.getPmax());
                p.println(" lifetime 100");
                p.println(" entryperiod " + iniH[2]);
                p.println(" exitperiod " + finH[2]);
                p.println(" entrymonth " + iniH[1]);
                p.println(" exitmonth "+ finH[1]);
                p.println(" pfe 0");
                // pcu receives the value computed by setPfe from resistance, and uk the one from
                // setUk.
                p.println(" pcu " + traf.getPfe());
                p.println(" uk " + traf.getUk());
                p.println(" i0 0");
                p.println(" incomep 0");
                p.println(" incomeq 0");
                p.println(" z0z1 0");
                p.println(" r0x0 0");
                p.println(" verhor true");
                p.println(" swapPS false");
                p.println(" planning 0");
                p.println(" project -");
                p.println(" alternative -");
                p.println(" suggest false");
                p.println(" zsl 0");
                p.println(" maxt 0");
                p.println(" sollt 0");
                p.println(" inservice  true");
                p.println("end describe");
            }
        }//nodes
        System.out.println("Number of not connected busses: "+noConBus);
        if (!onlyBusbar) {
            //3) Definir las lineas
            for (i = 0; i < lines.length; i++) {
                Lines temp = lines[i];
                if(!(minTension < new Double(temp.getNodes()[0].getTension()))){
                    continue;
                }
                p.println("describe component Line");
                // Endpoints are derived from the pin slots of both busses, using each line's index
                // on its bus.
                int[][] pos = temp.getPos();
                p.println(" pos " + pos [0][0]+ " " + pos [0][1]);
                p.println(" pos2 " + pos [1][0]+ " " + pos [1][1]);
                p.println(" Name " + temp.getName());
                p.println(" type CHT");
                p.println(" alias Lin");
                p.println(" owner -");
                p.println(" ctrla -");
                p.println(" cost 0");
                p.println(" coym 0");
                p.println(" un1 " + temp.getNodes()[0].getTension());
                p.println(" smax " + temp.getPmax());
                p.println(" sc 1");
                p.println(" sn " + temp.getPmax());
                p.println(" lifetime 100");
                p.println(" entryperiod " + iniH[2]);
                p.println(" exitperiod " + finH[2]);
                p.println(" entrymonth " + iniH[1]);
                p.println(" exitmonth "+ finH[1]);
                p.println(" r1 " + temp.getResis());
                p.println(" xx1 " + temp.getReact());
                p.println(" g1 0");
                p.println(" b1 0");
                p.println(" len " + temp.getLength());
                p.println(" planning 0");
                p.println(" project -");
                p.println(" alternative -");
                p.println(" suggest false");
                p.println(" inservice  true");
                p.println("end describe");
            }//lines
            //4) Definir runofRiver
            for (i = 0; i < rivers.length; i++) {
                RunRi temp = rivers[i];
                p.println("describe component hdbpaspur");
                p.println(" pos " + (temp.getPos()[0]) + " " + (temp.getPos()[1]));
                p.println(" Name " + temp.getName());
                p.println(" entryperiod "+ iniH[2]);
                p.println(" exitperiod "+finH[2]);
                p.println(" entrymonth "+ iniH[1]);
                p.println(" exitmonth "+finH[1]);
                p.println(" latitude 0");
                p.println(" longitude 0");
                p.println(" lifetime 100");
                p.println(" cost 0");
                p.println(" owner -");
                p.println(" type CHT");
                p.println(" Wat2PowRate "+ temp.rend);
                p.println(" SpillMin 0");
                p.println(" SpillMax 100");
                // A positive Vmax marks the run river as having a regulating tank.
                if(temp.Vmax > 0){
                    p.println(" isRegulTank true");
                }else{
                    p.println(" isRegulTank false");
                }
                // An empty result, for an empty, "NoCon" or unknown generator name, writes an
                // empty ElGeName and grounded true.
                String aux = getGen(temp.getUnit());
                p.println(" ElGeName "+ aux);
                if(aux.equalsIgnoreCase("")){
                    p.println(" grounded true");
                }else{
                    p.println(" grounded false");
                }
                p.println("end describe");
            }//rivers
            //5) Definir afluencias
            for (i = 0; i < afflus.length; i++) {
                Afflu temp = afflus[i];
                p.println("describe component hdbaffl");
                p.println(" pos " + (temp.getPos()[0]) + " " + (temp.getPos()[1]));
                p.println(" Name " + temp.getName());
                p.println(" entryperiod "+ iniH[2]);
                p.println(" exitperiod "+finH[2]);
                p.println(" entrymonth "+ iniH[1]);
                p.println(" exitmonth "+finH[1]);
                p.println(" Q 0");
                p.println(" latitude 0");
                p.println(" longitude 0");
                p.println(" lifetime 100");
                p.println(" cost 0");
                p.println(" owner -");
                p.println(" type CHT");
                p.println(" isStoch true");
                p.println("end describe");
                // The link leaves the affluent 3 right and 8 down and ends at its unit's
                // registered position.
                int[] pos2=new int[]{temp.getPos()[0]+3,temp.getPos()[1]+8};
                writeLinks(p, pos2, temp.getUnit());
            }//affluents
            //6) Definir Reservoirs
            for (i = 0; i < resers.length; i++) {
                Reser temp = resers[i];
                p.println("describe component hdbres");
                p.println(" pos " + (temp.getPos()[0]) + " " + (temp.getPos()[1]));
                // Generator lookup decides the ElGeName and grounded lines further down.
                String aux = getGen(temp.getUnit());
                if(aux.equalsIgnoreCase("")){
                    p.println(" Name " + temp.getName());
                }else{
                    p.println(" Name " + temp.getName());
                }
                p.println(" entryperiod "+ iniH[2]);
                p.println(" exitperiod "+finH[2]);
                p.println(" entrymonth "+ iniH[1]);
                p.println(" exitmonth "+finH[1]);
                p.println(" lifetime 100");
                p.println(" cost 0");
                p.println(" owner -");
                p.println(" type CHT");
                p.println(" Vmax "+ temp.Vmax);
                p.println(" Vmin "+ temp.Vmin);
                p.println(" Vini "+ temp.Vini);
                p.println(" Vfin 0");
                p.println(" latitude 0");
                p.println(" longitude 0");
                p.println(" Wat2PowRate "+ temp.rend);
                p.println(" WaterVal 0");
                p.println(" SpillMin "+ temp.Smin);
                p.println(" SpillMax "+ temp.Smax);
                p.println(" AvfiltFact 0");
                p.println(" filtType 2");
                p.println(" TurbMin 0");
                p.println(" TurbMax 100");
                p.println(" ElGeName "+ aux);
                if(aux.equalsIgnoreCase("")){
                    p.println(" grounded true");
                }else{
                    p.println(" grounded false");
                }
                p.println("end describe");
                // Three links leave the reservoir: turbine from 3 right and 9 down, spillage from
                // 5 right and 2 down, filtration from 5 right and 6 down; each is skipped when its
                // target is empty, "nocon" or unregistered.
                int[] pos2=new int[]{temp.getPos()[0]+3,temp.getPos()[1]+9};
                writeLinks(p, pos2, temp.getTurb());
                pos2 = new int[]{temp.getPos()[0]+5,temp.getPos()[1]+2};
                writeLinks(p, pos2, temp.getVert());
                pos2 = new int[]{temp.getPos()[0]+5,temp.getPos()[1]+6};
                writeLinks(p, pos2, temp.getFilt());
            }//Reservoirs
            //7) Definir Series
            for (i = 0; i < series.length; i++) {
                Serie temp = series[i];
                p.println("describe component hdbser");
                p.println(" pos " + (temp.getPos()[0]) + " " + (temp.getPos()[1]));
                p.println(" Name " + temp.getName());
                p.println(" entryperiod "+ iniH[2]);
                p.println(" exitperiod "+finH[2]);
                p.println(" entrymonth "+ iniH[1]);
                p.println(" exitmonth "+finH[1]);
                p.println(" lifetime 100");
                p.println(" latitude 0");
                p.println(" longitude 0");
                p.println(" cost 0");
                p.println(" owner -");
                p.println(" type CHT");
                p.println(" Wat2PowRate "+ temp.rend);
                p.println(" SpillMin "+ temp.Smin);
                p.println(" SpillMax "+ temp.Smax);
                p.println(" TurbMin 0");
                p.println(" TurbMax 100");
                String aux = getGen(temp.getUnit());
                p.println(" ElGeName "+ aux);
                if(aux.equalsIgnoreCase("")){
                    p.println(" grounded true");
                }else{
                    p.println(" grounded false");
                }
                p.println("end describe");
                // Series draw turbine and spillage links only, from the same offsets as the
                // reservoir's first two links except 8 down for the turbine.
                int[] pos2=new int[]{temp.getPos()[0]+3,temp.getPos()[1]+8};
                writeLinks(p, pos2, temp.getTurb());
                pos2 = new int[]{temp.getPos()[0]+5,temp.getPos()[1]+2};
                writeLinks(p, pos2, temp.getVert());
            }//series
            //8) Definir runofIrrigations
            for (i = 0; i < irrigs.length; i++) {
                Irrig temp = irrigs[i];
                p.println("describe component hdbirr");
                p.println(" pos " + (temp.getPos()[0]) + " " + (temp.getPos()[1]));
                p.println(" Name " + temp.getName());
                p.println(" entryperiod "+ iniH[2]);
                p.println(" exitperiod "+finH[2]);
                p.println(" entrymonth "+ iniH[1]);
                p.println(" exitmonth "+finH[1]);
                p.println(" lifetime 100");
                p.println(" latitude 0");
                p.println(" longitude 0");
                p.println(" cost 0");
                p.println(" owner -");
                p.println(" type CHT");
                p.println(" SpillMin "+ temp.Smin);
                p.println(" SpillMax "+ temp.Smax);
                p.println("end describe");
                // Irrigations draw one link to the unit named in their third column.
                int[] pos2=new int[]{temp.getPos()[0]+3,temp.getPos()[1]+8};
                writeLinks(p, pos2, temp.getPass());
            }//Irrigations

        }//no onlybusbar
        // The writer must be closed before the file is read back below, or buffered text would be
        // missing.
        p.close();
        System.out.println("Was written " + dondeGrabar + File.separator + "newCase.sim");


        //Hacer deepEdit
        Schematic NewSchematic = null;
        //Count number of lines
        try {
            // The file is read once to count its lines because the Schematic constructor takes the
            // line count along with the stream.
            int linenumero = 0;
            BufferedReader in = new BufferedReader(new FileReader(dondeGrabar + File.separator + "newCase.sim"));
            while (in.readLine() != null) {
                linenumero++;
            }
            FileInputStream is = new FileInputStream(dondeGrabar + File.separator + "newCase.sim");
            NewSchematic = new Schematic(DeepEdit.PinGrid, is, linenumero);
            // Every transformer and busbar component is passed to BringToFront.
            for (i = 0; i < NewSchematic.Components.size(); i++) {
                comp TempComponent = (comp) NewSchematic.Components.elementAt(i);
                if (TempComponent instanceof Trafo) {
                    NewSchematic.BringToFront(TempComponent);
                } else if (TempComponent instanceof Busbar) {
                    NewSchematic.BringToFront(TempComponent);
                }
            }//for
            // File name and directory are recorded on the schematic so it points at the file just
            // written.
            NewSchematic.FileName = "newCase.sim";
            NewSchematic.FileDir = dondeGrabar;
            if (NewSchematic != null) {
                // Cambiar nombre
                DeepEdit.frame.setTitle(DeepEdit.getEditor(), NewSchematic);
                // Hacer este esquemático actual
                DeepEdit myApplet = this.mySEEDSFrame.myApplet;
                // The new schematic becomes current before the editor is attached, set up for
                // simulation, repainted and its time updated, in that order.
                DeepEdit.MySchematic = NewSchematic;
                // Usar el mismo asistente para el editado
                DeepEdit myApplet1 = this.mySEEDSFrame.myApplet;
                NewSchematic.setEditor(DeepEdit.getEditor());
                // Preparar el esquemático para la simulación
                DeepEdit myApplet2 = this.mySEEDSFrame.myApplet;
                DeepEdit.SimulateSetUp();
                DeepEdit.MySchematicPanel.repaint();
                DeepEdit myApplet3 = this.mySEEDSFrame.myApplet;
                DeepEdit.updateTime();
            }//end not null sheme
        } catch (Exception e) {
            e.printStackTrace();
            DeepEdit.MySchematicPanel.repaint();
        }
    }   //end write SIM file
    
    /** Reservoirs details */
    private class Reser {

        double rend = 1;
        double Smin = 0;
        /**
         * Defaults apply only if setValues is never called; the loader calls it for every kept
         * row.
         */
        double Smax = 1e6;
        double Vmin = 0;
        double Vmax = 1e6;
        double Vini = 1;
        String id = "";
        String name = "";
        String turb = "";
        String vert = "";
        String filt = "";
        String unit = "";
        int posX, posY;

        Reser(String i, String nn, String u, String t, String v, String f) {
            this.name = nn;
            this.id = i;
            this.turb = t;
            this.vert = v;
            this.filt = f;
            this.unit = u;
        }

        String getUnit() {
            return unit;
        }

        String getTurb() {
            return turb;
        }

        String getVert() {
            return vert;
        }

        String getFilt() {
            return filt;
        }

        void defPos(int[] pos) {
            this.posX = pos[0];
            this.posY = pos[1];
        }

        /**
         * Returns a new array each call, so changing the result does not move the reservoir.
         */
        int[] getPos() {
            return new int[]{this.posX, this.posY};
        }

        String getName() {
            return this.name;
        }

        /**
         * Order must match columns Rend, Vini, Vmax, Vmin, Smax, Smin; new Double throws on a
         * blank or non-numeric field.
         */
        void setValues(String[] q) {
            this.rend = new Double(q[0]);
            this.Vini = new Double(q[1]);
            this.Vmax = new Double(q[2]);
            this.Vmin = new Double(q[3]);
            this.Smax = new Double(q[4]);
            this.Smin = new Double(q[5]);
        }
    }
    
    /** Series details */
    private class Serie {

        String id = "";
        String name = "";
        String turb = "";
        String vert = "";
        String unit = "";
        double rend = 1;
        double Smin = 0;
        double Smax = 1e6;
        int posX, posY;

        Serie(String i, String nn, String u, String t, String v) {
            this.name = nn;
            this.id = i;
            this.turb = t;
            this.vert = v;
            this.unit = u;
        }

        String getUnit() {
            return unit;
        }

        String getTurb() {
            return turb;
        }

        String getVert() {
            return vert;
        }

        void defPos(int[] pos) {
            this.posX = pos[0];
            this.posY = pos[1];
        }

        int[] getPos() {
            return new int[]{this.posX, this.posY};
        }

        String getName() {
            return this.name;
        }

        /**
         * Order is Rend, Smax, Smin.
         */
        void setValues(String[] q) {
            this.rend = new Double(q[0]);
            this.Smax = new Double(q[1]);
            this.Smin = new Double(q[2]);
        }
    }
    
    /** Run rivers details */
    private class RunRi {

        String id = "";
        String name = "";
        double rend = 1;
        double Vmax = 0;
        String unit = "";
        int posX, posY;
        boolean posDef = false;

        RunRi(String i, String nn, String u) {
            this.name = nn;
            this.id = i;
            this.unit = u;
        }

        String getUnit() {
            return unit;
        }

        void defPos(int[] pos) {
            this.posX = pos[0];
            this.posY = pos[1];
            // Marking placed lets the unpaired-river pass skip rivers already paired.
            this.posDef = true;
        }

        int[] getPos() {
            return new int[]{this.posX, this.posY};
        }

        String getName() {
            return this.name;
        }

        /**
         * Order is Rend, Vmax; a positive Vmax later marks a regulating tank.
         */
        void setValues(String[] q) {
            this.rend = new Double(q[0]);
            this.Vmax = new Double(q[1]);
        }
    }
    
    /** Irrigations details */
    private class Irrig {

        String id = "";
        String name = "";
        double Smax = 1e6;
        double Smin = 0;
        String pass = "";
        int posX, posY;

        Irrig(String i, String nn, String p) {
            this.name = nn;
            this.id = i;
            this.pass = p;
        }

        String getPass() {
            return pass;
        }

        void defPos(int[] pos) {
            this.posX = pos[0];
            this.posY = pos[1];
        }

        int[] getPos() {
            return new int[]{this.posX, this.posY};
        }

        String getName() {
            return this.name;
        }

        /**
         * Order is Smax, Smin.
         */
        void setValues(String[] q) {
            this.Smax = new Double(q[0]);
            this.Smin = new Double(q[1]);
        }
    }
    
    /** Affluents details */
    private class Afflu {
        
        int posX, posY;
        String id = "";
        String name = "";
        String unit = "";
        boolean posDef = false;

        Afflu(String i, String nn, String u) {
            this.name = nn;
            this.id = i;
            this.unit = u;
        }

        void defPos(int[] pos) {
            this.posX = pos[0];
            this.posY = pos[1];
            // Marking placed keeps the unpaired-affluent pass from moving it again.
            this.posDef = true;
        }

        String getUnit() {
            return unit;
        }

        int[] getPos() {
            return new int[]{this.posX, this.posY};
        }

        String getName() {
            return this.name;
        }
    }
    
    /** Nodes details */
    private class Node {
        int nroGen = 0;
        int nroLins = 0;
        int nroTrfs = 0;
        /**
         * Starts at 1 and is never changed, reserving one bottom slot for the load makeSim writes
         * per bus.
         */
        int nroDems = 1;
        /**
         * Set only by defMaxPins; it is twice the pins per side, so code elsewhere uses nCon/2 as
         * the number of slots on the top or bottom row.
         */
        int nCon;
        Vector<Gener> vGen;
        Vector<Lines> vLin;
        Vector<Trans> vTrf;
        String id = "";
        String name = "";
        String tension = "";
        int posX, posY;
        boolean defPos = false;
        boolean left = true;

        Node(String i, String n, String t) {
            this.id = i;
            this.name = n;
            this.tension = t;
            vGen = new Vector();
            vLin = new Vector();
            vTrf = new Vector();
        }

        void addGen(Gener g) {
            vGen.add(g);
            nroGen++;
        }

        int addLin(Lines l) {
            this.vLin.add(l);
            nroLins++;
            return nroLins;
        }

        /**
         * Both ends of a transformer raise the count, but only the end called with true lists it,
         * so the count can exceed the list size.
         */
        int addTrf(Trans t,boolean is) {
            if(is)this.vTrf.add(t);
            nroTrfs++;
            return nroTrfs;
        }

        String getName() {
            return this.name;
        }

        /**
         * Builds a one-line summary such as "B1___ Gen_1:G1 Lin_1:L1 Trf_1:T1", numbering each
         * kind from 1.
         */
        String getConn() {
            String st = this.name + "___";
            for (int i = 0; i < vGen.size(); i++) {
                st += " Gen_" + (i + 1) + ":" + vGen.elementAt(i).getName();
            }
            for (int i = 0; i < vLin.size(); i++) {
                st += " Lin_" + (i + 1) + ":" + vLin.elementAt(i).getName();
            }
            for (int i = 0; i < vTrf.size(); i++) {
                st += " Trf_" + (i + 1) + ":" + vTrf.elementAt(i).getName();
            }
            return st;
        }

        void defPos(int[] pos) {
            this.posX = pos[0];
            this.posY = pos[1];
            this.defPos = true;
        }

        int[] getPos() {
            return new int[]{this.posX, this.posY};
        }

        /** Number of pins of the busbar */
        int getPins() {
            return nCon;
        }

        boolean hasPos() {
            return defPos;
        }

        /**
         * Top row holds generators and bottom row transformers plus load, lines fill both. With 2
         * generators, 1 transformer, 1 load, 3 lines: neither side alone fits, i is 0, per side is
         * 2 plus ceil(3/2)=4, so nCon is 8.
         */
        void defMaxPins(boolean tt) {
            this.left = tt;
            if(nroGen >= (nroTrfs + nroDems + nroLins)){
                nCon = nroGen;
            }else if((nroTrfs + nroDems) >= (nroGen + nroLins)){
                nCon = nroTrfs + nroDems;
            }else{
                // i lines first even out the shorter row; the rest split across both rows. With 1
                // generator, 2 transformers, 1 load, 4 lines: i is 2, per side 3 plus ceil(2/2)=4,
                // nCon 8.
                int i = Math.abs(nroGen - nroTrfs - nroDems);
                nCon = Math.max(nroGen,(nroTrfs + nroDems)) + (int)Math.ceil((1.*(nroLins - i) )/2);
            }
            nCon *= 2;
        }

        String getTension() {
            return this.tension;
        }
    }
   
    /** Generator details */
    private class Gener {
        String id = "";
        String name = "";
        double Pmax = 1000;
        double Pmin = 0;
        double alpha = 0;
        double beta = 0;
        double gamma = 0;
        Node n;

        /**
         * Registers on the bus before parsing numbers, so the bus count rises even when a value
         * then fails to parse.
         */
        Gener(String i, String nn, Node nod,String p1,String p2, String a, String b, String c) {
            this.id = i;
            this.name = nn;
            this.n = nod;
            nod.addGen(this);
            this.Pmax = new Double(p1);
            this.Pmin = new Double(p2);
            this.alpha = new Double(a);
            this.beta = new Double(b);
            this.gamma = new Double(c);
        }

        String getName() {
            return this.name;
        }

        double getPmin() {
            return this.Pmin;
        }

        double getPmax() {
            return this.Pmax;
        }

        double getAlpha() {
            return this.alpha;
        }

        double getBeta() {
            return this.beta;
        }

        double getGamma() {
            return this.gamma;
        }
    }
    
    /** Transformers details */
    private class Trans {
        String id = "";
        String name = "";
        double Pmax, react, resis;
        double pfe, uk;
        Node n1, n2;
        int idA;
        int idB;

        Trans(String i, String n, Node nod1, Node nod2, String p, String equis, String erre) {
            this.id = i;
            this.name = n;
            // Voltages are parsed as numbers here, so a non-numeric bus voltage throws and aborts
            // the transformer table; equal voltages keep the given order.
            if(new Double(nod1.getTension()) < new Double(nod2.getTension())){
                n2 = nod1;
                n1 = nod2;
            }else{
                n1 = nod1;
                n2 = nod2;
            }
            // idA and idB are the transformer counts on each bus after adding this one.
            this.idA = n1.addTrf(this,true);
            this.idB = n2.addTrf(this,false);
            this.Pmax = new Double(p);
            // setPfe must come first because setUk reads the resistance it stores.
            setPfe(erre);
            setUk(equis);
        }

        void setPfe(String r) {
            double aux = 0;
            aux = new Double(r);
            resis = aux;
            // pfe is resistance times Pmax squared over the frame's reference power, times 1000:
            // resis 0.01, Pmax 100, Sref 100 give 1000.
            pfe = resis * Math.pow(Pmax, 2) / mySEEDSFrame.mySEEDS_tool.getSref() * 1000;
        }

        void setUk(String x) {
            double aux = 0;
            aux = new Double(x);
            react = aux;
            // uk is Pmax times the impedance magnitude times 100 over reference power: r 0.03, x
            // 0.04, Pmax 100, Sref 100 give 5.
            uk = Pmax * Math.sqrt(Math.pow(resis, 2) + Math.pow(react, 2)) * 100 / mySEEDSFrame.mySEEDS_tool.getSref();
        }

        double getPmax() {
            return Pmax;
        }

        double getReact() {
            return react;
        }

        double getResis() {
            return resis;
        }

        double getPfe() {
            return pfe;
        }

        double getUk() {
            return uk;
        }

        String getName() {
            return this.name;
        }

        Node[] getNodes() {
            return new Node[]{n1, n2};
        }
    }
    
    /** Line details */
    private class Lines {
        String id = "";
        String name = "";
        double Pmax = 0, react = 0, resis = 0;
        double largo = 1;
        Node n1, n2;
        int idA;
        int idB;

        Lines(String i, String n, Node nod1, Node nod2, String p, String equis, String erre, String l) {
            this.id = i;
            this.name = n;
            n1 = nod1;
            // Registering on each bus returns the new line count there, so the first line on a bus
            // gets index 1.
            idA = n1.addLin(this);
            n2 = nod2;
            idB = n2.addLin(this);
            this.Pmax = new Double(p);
            this.react = new Double(equis);
            this.resis = new Double(erre);
            this.largo = new Double(l);
        }

        double getPmax() {
            return Pmax;
        }

        double getReact() {
            return react;
        }

        double getResis() {
            return resis;
        }

        double getLength() {
            return this.largo;
        }

        String getName() {
            return this.name;
        }

        Node[] getNodes() {
            return new Node[]{n1, n2};
        }

        int[][] getPos() {
            int[][] p = new int[2][2];
            if(n1.left){
                // A line whose index plus the generator count exceeds the top-row size moves to
                // the bottom row, after the load and transformer slots, 11 below the bus.
                if((idA + n1.nroGen) > (n1.nCon/2) ){
                    p[0][0] = n1.getPos()[0]+ 3 + (idA+n1.nroDems+n1.nroTrfs-1-(n1.nCon/2)+n1.nroGen)*5;
                    p[0][1] = n1.getPos()[1]+ 11;
                }else{
                    p[0][0] = n1.getPos()[0]+ 3 + (n1.nroGen + idA-1)*5;
                    p[0][1] = n1.getPos()[1];
                }
            }else{//right columns
                // When generators fill the whole top row, every line goes to the bottom row,
                // counted back from the right end.
                if((n1.nCon/2) == n1.nroGen){
                    p[0][0] = n1.getPos()[0]+ (n1.nCon/2 - 1)*5 + 3 - ((idA+1))*5;
                    p[0][1] = n1.getPos()[1]+ 11;
                }else{
                    if( (idA + n1.nroGen) <= (n1.nCon/2) ){
                        p[0][0] = n1.getPos()[0]+ (n1.nCon/2 - 1)*5 + 3 - ((n1.nroGen + idA-1))*5;
                        p[0][1] = n1.getPos()[1];
                    }else{
                        p[0][0] = n1.getPos()[0]+ (n1.nCon/2 - 1)*5 + 3 - (1+idA-((n1.nCon/2)-n1.nroGen))*5;
                        p[0][1] = n1.getPos()[1]+ 11;
                    }
                }
            }
            // Same placement rules as for the first end, using the second bus's counts and this
            // line's index there.
            if(n2.left){
                if((idB + n2.nroGen) > (n2.nCon/2) ){
                    p[1][0] = n2.getPos()[0]+ 3 + (idB + n2.nroDems+n2.nroTrfs-1-(n2.nCon/2)+n2.nroGen)*5;
                    p[1][1] = n2.getPos()[1]+ 11;
                }else{
                    p[1][0] = n2.getPos()[0]+ 3 + (n2.nroGen + idB-1)*5;
                    p[1][1] = n2.getPos()[1];
                }
            }else{//right columns
                if((n2.nCon/2) == n2.nroGen){
                    p[1][0] = n2.getPos()[0]+ (n2.nCon/2 - 1)*5 + 3 - ((idB+1))*5;
                    p[1][1] = n2.getPos()[1]+ 11;
                }else{
                    if( (idB + n2.nroGen) <= (n2.nCon/2) ){
                        p[1][0] = n2.getPos()[0]+ (n2.nCon/2 - 1)*5 + 3 - ((n2.nroGen + idB-1))*5;
                        p[1][1] = n2.getPos()[1];
                    }else{
                        p[1][0] = n2.getPos()[0]+ (n2.nCon/2 - 1)*5 + 3 - (1+idB-((n2.nCon/2)-n2.nroGen))*5;
                        p[1][1] = n2.getPos()[1]+ 11;
                    }
                }
            }
            return p;
        }
    }

   /** 
    * Get the generator name.
    * @param name String
    * @return String
    */
    private String getGen(String name) {
        // Returns the stored generator name, with its own casing, on a case-insensitive match;
        // empty and "NoCon" in any case, or no match, give an empty string.
        String aux = "";
        int i;
        if(name.equalsIgnoreCase("") || name.equalsIgnoreCase("NoCon")){
            return aux;
        }else{
            for (i = 0; i < geners.length; i++) {
                aux = geners[i].getName();
                if(name.equalsIgnoreCase(aux)){
                    return aux;
                }
            }//for
        }
        return "";
    }

   /** 
    * To write links on SIM file
    * @param p PrintWriter
    * @param pos1 int[]
    * @param name String
    */
    private void writeLinks(PrintWriter p,int[] pos1, String name) {
        int[] pos2;
        // Nothing is written for an empty or "nocon" target, or for a name not in the hydro
        // position table.
        if(name.equalsIgnoreCase("") || name.equalsIgnoreCase("nocon")){
            return;
        }else{
            if(ht_hidroUnits.containsKey(name)){
                pos2 = ht_hidroUnits.get(name);
            }else{
                return;
            }
        }
        p.println("describe component hdblink");
        p.println(" pos " + pos1[0]+ " " + pos1[1]);
        // The link ends 3 right and 1 down from the target unit's registered position; its name is
        // left blank.
        p.println(" pos2 " + (pos2[0]+3)+ " " + (pos2[1]+1));
        p.println(" Name ");
        p.println(" entryperiod "+ iniH[2]);
        p.println(" exitperiod "+finH[2]);
        p.println(" entrymonth "+ iniH[1]);
        p.println(" exitmonth "+finH[1]);
        p.println(" lifetime 100");
        p.println(" cost 0");
        p.println(" owner -");
        p.println(" type CHT");
        p.println("end describe ");
    }
    
    /**
     * Discover positions of Busses from a SIM file
     * @param test String path to sim file
     * @return Hashtable
     */
    private Hashtable discoverPos(String test) {
        // Returns bus name to position for every busbar block in the file, or an empty table when
        // any read or parse fails.
        Hashtable<String, int[]> ht = null;
        int xPos = 0;
        int yPos = 0;
        String name = null;
        String[] line = null;
        String lineText;
        ht = new Hashtable<>();
        try {
            System.out.println("Schematic based on "+test);
            BufferedReader in = new BufferedReader(new FileReader(test));
            while ((lineText = in.readLine()) != null) {
                // A line containing "Busbar" must be followed by a pos line; splitting " pos 100
                // 50" on spaces gives an empty first field, so x and y are fields 2 and 3.
                if (lineText.contains("Busbar")) {
                    lineText = in.readLine();
                    line = lineText.split(" ");
                    xPos = Integer.parseInt(line[2]);
                    yPos = Integer.parseInt(line[3]);
                    // Four lines after the pos line are skipped and the name is the third
                    // space-separated field of the fifth one.
                    in.readLine(); in.readLine();
                    in.readLine(); in.readLine();
                    lineText = in.readLine();
                    line = lineText.split(" ");
                    name = line[2].trim();
                    ht.put(name, new int[]{xPos, yPos});
                    // The loop variable reuses xPos after it is stored, skipping eight more lines
                    // of the block before searching again.
                    for (xPos = 0; xPos < 8; xPos++) {
                        in.readLine();//skip 8 lines
                    }
                } 
            }
        } catch (Exception e) {
            // Any failure, including a short or differently laid out block, discards every
            // position found so far.
            ht = new Hashtable<>();
            System.out.println("Not founded base.sim.");
        }
        return ht;
    }//end discoverPos busses

}//end class
