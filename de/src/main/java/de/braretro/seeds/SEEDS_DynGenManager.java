/*
 * Moves generator stage data between a CSV file and the DynGen_Manager table on the given
 * connection. makeDynGenManager writes an empty template holding only the two header lines.
 * editDynGenManager exports every table row, ordered by Stage, under the same headers.
 * loadDynGenManager replaces the table contents with the rows of a chosen file. All three share
 * one file chooser and report results on standard output, not to the caller, and the seven names
 * in colNames fix the column count that loading checks and inserts.
 */
package de.braretro.seeds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SEEDS_DynGenManager{

    private Connection dbtrab;
    private SEEDS_Frame mySEEDSFrame = null;
    private Statement s;
    private JFileChooser chooser;
    private String dondeGrabar = "Dynamic_Generation";

    protected static String[] colNames = null;

    SEEDS_DynGenManager(SEEDS_Frame ff,Connection cc) {
        mySEEDSFrame = ff;
        dbtrab = cc;

        colNames = new String[] { "Stage", "Generator", "Pmin", "Pmax", "Alpha", "Beta", "Gamma" };
    }

    protected void makeDynGenManager() {
        if(chooser == null) {
            chooser = new JFileChooser();
        }
        chooser.setAcceptAllFileFilterUsed(false);

        FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files","csv","dat");
        chooser.addChoosableFileFilter(filtro);

        /* --SAVE-- */
        int retorno = chooser.showSaveDialog(mySEEDSFrame);
        if(retorno == JFileChooser.APPROVE_OPTION){

            dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
            // Appends .csv unless the path already ends with it in any letter case. So plan
            // becomes plan.csv, plan.CSV is kept, and plan.dat becomes plan.dat.csv.
            if(!dondeGrabar.substring(dondeGrabar.length()-4,dondeGrabar.length()).equalsIgnoreCase(".csv"))
                dondeGrabar += ".csv";

            try{
                // FileWriter truncates an existing file, so an approved name is overwritten
                // without a further prompt.
                PrintWriter pw = new PrintWriter(new FileWriter(dondeGrabar));

                /* 1st header */
                String resp = "Stage,Generator,Pmin,Pmax,Alpha,Beta,Gamma";
                pw.println(resp);

                /* 2nd header */
                resp = "[N°],[Name],[MW],[MW],[$],[$/MWh],[$/MWh2]";
                pw.println(resp);

                pw.close();

                System.out.println("File " + chooser.getSelectedFile().getName() + " was saved succesfully");
            }
            catch(Exception e){
                System.out.println("Actually " + chooser.getSelectedFile().getName() + " it's opened");
            }
        }
    }

    protected void editDynGenManager(){
        if(chooser == null) {
            chooser = new JFileChooser();
        }
        chooser.setAcceptAllFileFilterUsed(false);

        FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files","csv","dat");
        chooser.addChoosableFileFilter(filtro);

        /* --SAVE-- */
        int retorno = chooser.showSaveDialog(mySEEDSFrame);
        if(retorno == JFileChooser.APPROVE_OPTION){

            dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
            if(!dondeGrabar.substring(dondeGrabar.length()-4,dondeGrabar.length()).equalsIgnoreCase(".csv"))
                dondeGrabar += ".csv";

            int i = 0;
            ResultSet r = null;
            PrintWriter pw = null;
            try{
                s = dbtrab.createStatement();
                // Rows come out in Stage order; rows with an equal Stage keep whatever order the
                // database returns.
                r = s.executeQuery("SELECT * FROM DynGen_Manager ORDER BY Stage ASC");

                pw = new PrintWriter(new FileWriter(dondeGrabar));

                /* Primer header */
                String resp = "Stage,Generator,Pmin,Pmax,Alpha,Beta,Gamma";
                pw.println(resp);

                resp = "[N°],[Name],[MW],[MW],[$],[$/MWh],[$/MWh2]";
                pw.println(resp);

                while (r.next()){

                    // Column 1 is read as an int and column 2 as text. Columns 3 to 7 are written
                    // in Java's double format, so a stored 50 appears as 50.0.
                    resp = ""+r.getInt(1)+","+r.getString(2);
                    for(i=3;i<8;i++)
                        resp += "," + r.getDouble(i);
                    pw.println(resp);
                }
                r.close();
                s.close();
                pw.close();

                System.out.println("File " + chooser.getSelectedFile().getName() + " was saved succesfully");
            }
            catch(Exception e){
                System.out.println("Actually " + chooser.getSelectedFile().getName() + " it's opened or not builded.");
                e.printStackTrace();
            }
        }
    }

    protected void loadDynGenManager(){
        if(chooser == null) {
            chooser = new JFileChooser();
        }
        chooser.setAcceptAllFileFilterUsed(false);

        FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files","csv","dat");
        chooser.addChoosableFileFilter(filtro);

        /* -- Open -- */
        int retorno = chooser.showOpenDialog(mySEEDSFrame);
        if(retorno == JFileChooser.APPROVE_OPTION) {
            File file = chooser.getSelectedFile().getAbsoluteFile();
            mySEEDSFrame.StatusLabel.setText("Loading " + chooser.getSelectedFile().getName());

            int i = 0;
            /* Abro el archivo */
            BufferedReader in;
            // If the file can't be opened, loading stops before the table is touched.
            try {
                in = new BufferedReader(new FileReader(file));
            }
            catch(Exception p) {
                System.out.println("File name was wrong.");
                return;
            }

            try {
                String lineText = in.readLine();
                String[] line = null;

                if(lineText != null) {
                    line = lineText.split(",");

                    // The first line must split into exactly seven fields, and its text is not
                    // compared with colNames. Because split without a limit drops trailing empty
                    // fields, a header that ends in commas fails here.
                    if(line.length != colNames.length){
                        System.out.println("Bad format in file.");
                        return;
                    }

                    s = dbtrab.createStatement();
                    /* Borro el contenido de la tabla */
                    try{
                        // Existing rows are deleted before any data line is read. If the DELETE
                        // fails for any reason, the table is created with the seven columns
                        // instead.
                        s.executeUpdate("DELETE FROM DynGen_Manager");
                    }
                    catch(Exception e){
                        lineText = "CREATE TABLE DynGen_Manager (Stage SMALLINT, Generator VARCHAR(50), Pmin DOUBLE, Pmax DOUBLE, Alpha DOUBLE, Beta DOUBLE, Gamma DOUBLE)";
                        s.executeUpdate(lineText);
                    }

                    /* Salto los headers */
                    lineText = in.readLine();

                    while ((lineText = in.readLine()) != null) {

                        int t = 0;
                        try{

                            // The limit -1 keeps trailing empty fields, so 1,G1,,,,, yields seven
                            // fields and its five missing numbers are stored as -1.
                            line = lineText.split(",",-1);

                            try{
                                // A non-numeric stage, such as a repeated header row, skips the
                                // line without a message.
                                t = Integer.parseInt(line[0]);
                            }
                            catch(Exception e){
                                continue;
                            }

                            /* Si el número es más chico que uno, salto la linea o si la segunda columna (nombre) esta en blanco */
                            if((t < 1) || line[1].trim().equalsIgnoreCase("")){
                                continue;
                            }

                            double[] aux = new double[colNames.length-2];;
                            /* Evito a las columnas "Stage" y "Generator", y guardo los datos en doubles */
                            for(i=2;i<colNames.length;i++){
                                try{
                                    // An index past the end of the split or an unparsable value is
                                    // stored as -1; the row is still kept.
                                    aux[i-2] = Double.parseDouble(line[i]);
                                }
                                catch(Exception e){
                                    aux[i-2] = -1;
                                }
                            }

                            // Builds two placeholders for stage and name plus one for each
                            // remaining colNames entry, seven in all.
                            lineText = "INSERT INTO DynGen_Manager VALUES (?,?";
                            for(i=2;i<colNames.length;i++){
                                lineText += ",?";
                            }
                            lineText += ")";
                            PreparedStatement ps = dbtrab.prepareStatement(lineText);
                            ps.setInt(1, t);
                            ps.setString(2, line[1].trim());
                            for(i=2;i<colNames.length;i++){
                                // JDBC parameters count from 1, so aux[k] goes to parameter k+3;
                                // for example, Pmin in aux[0] goes to parameter 3.
                                ps.setDouble(i+1, aux[i-2]);
                            }
                            ps.executeUpdate();
                            ps.close();
                        }
                        catch(Exception e){
                            // lineText is the raw line if the failure happened before the INSERT
                            // text was built, and the SQL text otherwise.
                            System.out.println(line.length+"-"+lineText);
                            e.printStackTrace();
                        }
                    }

                    System.out.println("Load DynGen_Manager correctly.");
                    s.close();
                    dbtrab.commit();
                    in.close();
                }
                else{
                    System.out.println("Bad format in file.");
                }
            }
            catch(Exception e) {
                e.printStackTrace();
                System.out.println("Information not found");
            }
        }
    }
}
