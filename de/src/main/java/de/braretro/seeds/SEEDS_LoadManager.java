/*
 * Moves the table of loads and their per-block energy portions between the database and a CSV file
 * picked in a Swing dialog. makeLoadsManager writes a starter file with one row per load from the
 * tool's load list. editLoadsManager exports the current Loads_Manager rows. loadLoadsManager
 * replaces that table with a file's rows. All three share one layout: a column header row, a units
 * row, then rows of number, name and n_Blocks portion columns. The file chooser and the statement
 * are fields kept between calls.
 */
package de.braretro.seeds;

import de.braretro.Load;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SEEDS_LoadManager
{
        /**
         * Connection given to the constructor; the import takes a savepoint on it and commits it,
         * so its transaction state is shared with the rest of the program.
         */
        private Connection dbtrab;
        private SEEDS_Frame mySEEDSFrame = null;
        /**
         * Statement shared by the export and the import; each of them creates a fresh one before
         * use.
         */
        private Statement s;
        /**
         * Created on first use and then kept, so later dialogs open in the last folder visited.
         */
        private JFileChooser chooser;
        /**
         * Output path; the default is replaced by the chosen path on every approved save dialog.
         */
        private String dondeGrabar="Loads_Manager";
        
        SEEDS_LoadManager(SEEDS_Frame frame, Connection connection)
        {
                mySEEDSFrame=frame; dbtrab=connection;
        }
        
        /**
         * Writes a starter file where every load gets the same share in each block, so each block
         * column sums to 100 across the loads.
         */
        protected void makeLoadsManager()
        {
                if (chooser==null) {chooser=new JFileChooser();}
                chooser.setAcceptAllFileFilterUsed(false);
                FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv", "dat");
                chooser.addChoosableFileFilter(filtro);

                // Any result other than approval, such as cancel or a dialog error, ends the
                // method with nothing written.
                int retorno = chooser.showSaveDialog(mySEEDSFrame);
                if (retorno == JFileChooser.APPROVE_OPTION ){
                        dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
                        // Adds .csv unless the last four characters already are .csv in any case:
                        // loads becomes loads.csv, loads.CSV stays as it is, and loads.dat becomes
                        // loads.dat.csv.
                        if (!dondeGrabar.substring(dondeGrabar.length()-4, dondeGrabar.length()).equalsIgnoreCase(".csv")) {dondeGrabar=dondeGrabar+".csv";}
                        try
                        {
                                int i=0;
                                int j=0;
                                int h=0;
                                PrintWriter pw=new PrintWriter(new FileWriter(dondeGrabar));
                                
                                String resp = "Number,Demand";
                                // With n_Blocks = 3 the header is
                                // Number,Demand,B1_Energy_Portion,B2_Energy_Portion,B3_Energy_Portion.
                                for (i=0; i<mySEEDSFrame.n_Blocks; i++) { resp= resp+",B"+(i+1)+"_Energy_Portion"; } pw.println(resp);
                                
                                // Units row, e.g. [N°],[Name],[%],[%],[%] for three blocks;
                                // loadLoadsManager reads past it as the second line.
                                resp="[N°]"+","+"[Name]"; for (i=0; i<mySEEDSFrame.n_Blocks; i++) { resp= resp+",[%]"; } pw.println(resp);
                                
                                Vector loadsVec = SEEDS_Tool.mydbm.getLoadsVector();
                                // Equal share per load: 4 loads give 25.0 in every portion column.
                                // With no loads the loop writes no data rows, so the infinite
                                // quotient is never printed.
                                double aux=100.0/loadsVec.size();
                                for (j=0; j<loadsVec.size();j++)
                                {
                                         // Row numbers are 1-based positions in the load list.
                                         resp=(j+1)+","+((Load)loadsVec.elementAt(j)).getName();
                                        for (i=0; i<mySEEDSFrame.n_Blocks; i++) { resp= resp+","+aux; }
                                        pw.println(resp);
                                }
                                pw.close();
                                System.out.println("File "+chooser.getSelectedFile().getName()+" was saved succesfully");
                        }
                        catch (Exception e){System.out.println("Actually "+chooser.getSelectedFile().getName()+" it's opened");}
                }
        }
        
        /**
         * Exports the current Loads_Manager rows in the same layout as the starter file, ordered
         * by the Numbers column.
         */
        protected void editLoadsManager()
        {
                if (chooser==null) {chooser=new JFileChooser();}
                chooser.setAcceptAllFileFilterUsed(false);
                FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv", "dat");
                chooser.addChoosableFileFilter(filtro);

                int retorno = chooser.showSaveDialog(mySEEDSFrame);
                if (retorno == JFileChooser.APPROVE_OPTION ){
                        dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
                        if (!dondeGrabar.substring(dondeGrabar.length()-4, dondeGrabar.length()).equalsIgnoreCase(".csv")) {dondeGrabar=dondeGrabar+".csv";}
                        
                          int i=0;
                          ResultSet r=null;
                          PrintWriter pw=null;
                          try
                          {
                                s = dbtrab.createStatement();
                            
                                r = s.executeQuery("SELECT * FROM Loads_Manager ORDER BY Numbers ASC");
                                pw=new PrintWriter(new FileWriter(dondeGrabar));
                                
                                String resp = "Number,Demand";
                                for (i=0; i<mySEEDSFrame.n_Blocks; i++) { resp= resp+",B"+(i+1)+"_Energy_Portion"; } pw.println(resp);
                                
                                resp="[N°]"+","+"[Name]"; for (i=0; i<mySEEDSFrame.n_Blocks; i++) { resp= resp+",[%]"; } pw.println(resp);
                                
                                while (r.next())
                                {
                                        // Columns 1 and 2 hold the number and name; portion i is
                                        // read from column 3 + i.
                                        resp=r.getInt(1)+","+r.getString(2);
                                        // When the table has fewer portion columns than the
                                        // current n_Blocks, reading a missing column throws and
                                        // 0.0 is written instead, so every row still has n_Blocks
                                        // portions.
                                        for (i=0; i<mySEEDSFrame.n_Blocks; i++) { try{resp=resp+","+r.getDouble(3+i);}catch(Exception ezx){resp=resp+",0.0";} }
                                        pw.println(resp);
                                }
                                
                                r.close();
                                s.close();
                                pw.close();
                                System.out.println("File "+chooser.getSelectedFile().getName()+" was saved succesfully");
                          }
                          catch (Exception e){System.out.println("Actually "+chooser.getSelectedFile().getName()+" it's opened."); e.printStackTrace();} 
                }
        }
        
         /**
          * Replaces the whole Loads_Manager table with the rows of a chosen file; the delete, any
          * table creation and the inserts are undone together if a later step fails.
          */
         protected void loadLoadsManager()
        {
                 if (chooser==null) {chooser=new JFileChooser();}
                 chooser.setAcceptAllFileFilterUsed(false);
                 FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv", "dat");
                 chooser.addChoosableFileFilter(filtro);

                 int retorno = chooser.showOpenDialog(mySEEDSFrame);
                 if (retorno == JFileChooser.APPROVE_OPTION ){
                         File file = chooser.getSelectedFile().getAbsoluteFile();
                         mySEEDSFrame.StatusLabel.setText("Loading "+chooser.getSelectedFile().getName());
                         Savepoint sp=null;
                         try
                         {
                                int i=0;
                                BufferedReader in;
                                // A file that cannot be opened ends the method before any database
                                // change.
                                try {in = new BufferedReader(new FileReader(file));} 
                                catch (Exception p) {System.out.println("File name was wrong."); return;}

                                 String lineText=in.readLine();
                                 String[] line=null;
                                 // An empty file has no header line and is reported as bad format
                                 // without touching the table.
                                 if(lineText!=null)
                                 {
                                         line=lineText.split(",");
                                         // Taken before the delete so that the final catch can
                                         // roll back to this point.
                                         sp=dbtrab.setSavepoint();
                                         s = dbtrab.createStatement();
                                         try
                                         {
                                                // Clearing the table is tried first. If it fails,
                                                // that is taken to mean the table does not exist,
                                                // and a new one is created with one DOUBLE column
                                                // per block, e.g. B1_Eportion and B2_Eportion for
                                                // two blocks.
                                                s.executeUpdate("DELETE FROM Loads_Manager");
                                         }
                                         catch (Exception e)
                                         {
                                                lineText="CREATE TABLE Loads_Manager (Numbers SMALLINT, Demand VARCHAR(25)";
                                                for (i=0; i<mySEEDSFrame.n_Blocks; i++) { lineText= lineText+",B"+(i+1)+"_Eportion"+" DOUBLE"; }
                                                lineText=lineText+")";
                                                // If this creation fails as well, its exception
                                                // still passes through the drops below and reaches
                                                // the outer catch, which rolls back.
                                                s.executeUpdate(lineText);
                                         }
                                         finally
                                    {
                                                // Each drop has its own try, so a missing table
                                                // does not stop the remaining ones; the exception
                                                // is ignored.
                                            try {s.executeUpdate("DROP TABLE Dem_FCDC_Semanal_1B");} catch (Exception e) {}
                                            try {s.executeUpdate("DROP TABLE Dem_FCDC_Semanal_2B");} catch (Exception e) {}
                                            try {s.executeUpdate("DROP TABLE Dem_FCDC_Semanal_3B");} catch (Exception e) {}
                                            try {s.executeUpdate("DROP TABLE Dem_FCDC_Semanal_4B");} catch (Exception e) {}
                                            try {s.executeUpdate("DROP TABLE Dem_FCDC_Semanal_5B");} catch (Exception e) {}
                                            
                                                try {s.executeUpdate("DROP TABLE Dem_FCDC_Cargas");} catch (Exception e) {}
                                            try {s.executeUpdate("DROP TABLE Dem_FCDC_Semanas");} catch (Exception e) {}
                                                try {s.executeUpdate("DROP TABLE Demanda_Anual");} catch (Exception e) {}
                                    }
                                         
                                         // Skip the units line below the header
                                         lineText=in.readLine();
                                         // For n_Blocks = 3 this builds INSERT INTO Loads_Manager
                                         // VALUES (?,?,?,?,?), matching the table's 2 + n_Blocks
                                         // columns in order.
                                         String insertSql="INSERT INTO Loads_Manager VALUES (?,?";
                                         for (i=0; i<mySEEDSFrame.n_Blocks; i++) { insertSql= insertSql+",?";}
                                         insertSql=insertSql+")";
                                         PreparedStatement ps=dbtrab.prepareStatement(insertSql);
                                        while((lineText = in.readLine()) != null)
                                        {
                                                // split drops trailing empty fields, so a row ending
                                                // in empty portions counts as short; a comma inside
                                                // a name shifts every later field.
                                                line=lineText.split(",");
                                            ps.setString(1, line[0].trim());
                                            ps.setString(2, line[1].trim());
                                            // Each data row needs at least 2 + n_Blocks fields; a
                                            // shorter row or a non-numeric portion throws and ends
                                            // the import, and the uncommitted delete and rows so
                                            // far inserted are rolled back.
                                            for (i=0; i<mySEEDSFrame.n_Blocks; i++) { ps.setDouble(3+i, Double.parseDouble(line[2+i].trim()));}
                                            ps.executeUpdate();
                                         }
                                         ps.close();
                                         System.out.println("Load Loads_Manager correctly.");
                                         s.close();
                                        // The commit makes the delete and all inserted rows
                                        // permanent together; up to this point they can still be
                                        // undone.
                                        dbtrab.commit();
                                         in.close();
                                 }
                                 else {System.out.println("Bad format in file."); return;}
                         }
                         catch (Exception e) {try {if (sp!=null) dbtrab.rollback(sp);} catch (Exception ex) {} e.printStackTrace(); System.out.println("Information not found"); return;}
                 }
         }
               
}
