/*
 * Builds, exports and loads the Hydro_Manager table of weekly inflows as CSV files chosen in a
 * Swing dialog. Each row holds an inflow name, a number, 48 weekly values and a 20-character Info
 * text, 51 columns in all. The template method writes zero-filled rows for each entry of the list
 * from getStochAffVec, once for every number from 1 to count. The export method writes the table
 * sorted by number, then by inflow. The loader replaces the table contents from such a file and
 * passes the number on its last data row to the frame through setNumHydros.
 */
package de.braretro.seeds;

import de.braretro.hdb_affl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SEEDS_HydroManager {
	private Connection dbtrab;
	private SEEDS_Frame mySEEDSFrame = null;
	private Statement s;
	private JFileChooser chooser;
	private String dondeGrabar = "Hydro_Manager";
	
	SEEDS_HydroManager(SEEDS_Frame Frame, Connection connection){
		this.mySEEDSFrame = Frame;
		this.dbtrab = connection;
	}
    
	protected void makeHydroManager(int count){
		if (chooser == null) chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false); 
		FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv","dat");
		chooser.addChoosableFileFilter(filtro);
		int retorno = chooser.showSaveDialog(mySEEDSFrame);

		if(retorno == JFileChooser.APPROVE_OPTION){
			dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
			if (!dondeGrabar.substring(dondeGrabar.length()-4, dondeGrabar.length()).equalsIgnoreCase(".csv"))
				dondeGrabar +=".csv";
			try{
				int i = 0, j=0, h = 0;
				PrintWriter pw = new PrintWriter(new FileWriter(dondeGrabar));
				String resp = "Inflow, Number";
				for (i=1; i<49; i++)
					resp += ",Week_"+i;
				resp += ",Info";
				pw.println(resp);
				resp = "[Name],[N°]";
				for (i=1; i<49; i++)
					resp += ",[m3/s]";
				resp += ",[20 char]";
				pw.println(resp);
				// The template holds count times the list size rows: with count 2 and three
				// inflows A, B and C it writes A,1 B,1 C,1 then A,2 B,2 C,2, each with 48 zeros
				// and a blank Info; a count of 0 or less leaves only the two header rows.
				Vector affVec = SEEDS_Tool.mydbm.getStochAffVec();
				for (h = 0; h < count ; h++){
					for (j=0; j<affVec.size(); j++){
						resp = ((hdb_affl)affVec.elementAt(j)).getName()+","+(h+1);
						for (i=1; i<49; i++)
							resp += ",0";
						resp += ", ";
						pw.println(resp);
					}
				}
				pw.close();
				System.out.println("File "+chooser.getSelectedFile().getName()+" was saved succesfully");
			} catch (Exception e){
				System.out.println("Actually "+chooser.getSelectedFile().getName()+" it's opened");
			}
		}
	}
	
	protected void editHydroManager(){
        if (this.chooser == null) this.chooser = new JFileChooser();
        this.chooser.setAcceptAllFileFilterUsed(false); 
        FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv","dat");
        this.chooser.addChoosableFileFilter(filtro);
        int retorno = this.chooser.showSaveDialog(this.mySEEDSFrame);

        if(retorno == JFileChooser.APPROVE_OPTION){
            dondeGrabar = this.chooser.getSelectedFile().getAbsolutePath();
            if (!dondeGrabar.substring(dondeGrabar.length()-4, dondeGrabar.length()).equalsIgnoreCase(".csv"))
                dondeGrabar +=".csv";
            int i=0;
            ResultSet r = null;
            PrintWriter pw = null;
            try{
                s = dbtrab.createStatement();
                // Sorting by Numbers, then by Inflow, groups rows the same way the template writes
                // them.
                r = s.executeQuery("SELECT * FROM Hydro_Manager ORDER BY Numbers ASC, Inflow ASC");
                
                pw = new PrintWriter(new FileWriter(dondeGrabar));
                String resp = "Inflow,Number";
                for (i=1; i<49; i++)
                    resp += ",Week_"+i;
                resp += ",Info";
                pw.println(resp);
                resp = "[Name],[N°]";
                for (i=1; i<49; i++)
                    resp += ",[m3/s]";
                resp += ",[20 Char]";
                pw.println(resp);
                while (r.next()){
                	try {
                		// Columns are read by position: 1 is the name, 2 the number, 3 to 50 the
                		// weeks and 51 the Info text.
                		resp = r.getString(1)+","+r.getInt(2);
                		for (i=1; i<49; i++)
                			resp += ","+r.getDouble(i+2);
                		resp += ","+r.getString(51);
                	}catch(Exception eye){}
                	pw.println(resp);
                }
                r.close();
                s.close();
                pw.close();
                System.out.println("File "+this.chooser.getSelectedFile().getName()+" was saved succesfully");
            }catch(Exception ep){
                System.out.println("Actually "+this.chooser.getSelectedFile().getName()+" it's opened");
                ep.printStackTrace();
            }
        }
	}

	protected void loadHydroManager(){
		if (chooser == null) chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false); 
		FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv","dat");
		chooser.addChoosableFileFilter(filtro);
		int retorno = chooser.showOpenDialog(mySEEDSFrame);
		if(retorno == JFileChooser.APPROVE_OPTION){
			File file = chooser.getSelectedFile().getAbsoluteFile();
			mySEEDSFrame.StatusLabel.setText("Loading "+chooser.getSelectedFile().getName());
			try{
				int i=0;
				BufferedReader in;
				try{
					in = new BufferedReader(new FileReader(file));
				}catch (Exception ee){
					System.out.println("File name was wrong.");
					return;
				}
				String lineText = in.readLine();
				String [] line = null;
				if(lineText != null){
					line = lineText.split(",");
					s = dbtrab.createStatement();
					try{
						s.executeUpdate("DELETE FROM Hydro_Manager");
					}catch (Exception ey){
						lineText = "CREATE TABLE Hydro_Manager (Inflow VARCHAR(50), Numbers SMALLINT";
						for (i=1; i<49; i++)
							lineText +=",Week_"+i+" DOUBLE";
						lineText += ",Info CHAR(20))";
						s.executeUpdate(lineText);
					}finally{
						// Runs whether the table was cleared or created, and any failure of this
						// DROP is ignored.
						try{
							s.executeUpdate("DROP TABLE Caudal_Afluentes");
						}catch(Exception es){}
					}
					// Inflow, Numbers, 48 weeks and Info
					String insert = "INSERT INTO Hydro_Manager VALUES (?";
					// One leading ? plus 49 here plus the closing one gives 51 placeholders, one
					// per column.
					for (i=1; i<50; i++)
						insert += ",?";
					insert += ",?)";
					PreparedStatement ps = dbtrab.prepareStatement(insert);
					// skip the units row
					lineText = in.readLine();
					int hidros = 0;
					while((lineText = in.readLine()) != null){
						// Without a -1 limit, trailing empty fields are dropped, so a row that
						// ends early simply has fewer weeks.
						line = lineText.split(",");
						// A row with fewer than three fields ends the whole load at once, without
						// the commit or setNumHydros, and this method leaves the rows already
						// inserted uncommitted.
						if (line.length < 3){
							System.out.println("Bad format in HydroManager file.");
							return;
						}
						ps.setString(1, line[0].trim());
						// A non-numeric number or week value is not caught per row; it ends the
						// load in the outer catch before the commit.
						ps.setInt(2, Integer.parseInt(line[1].trim()));
						// Weeks in fields 2 to 49 go to parameters 3 to 50, and missing weeks are
						// filled with 0, so "RioX,2,5.1,6.0" stores Week_1 as 5.1, Week_2 as 6.0,
						// weeks 3 to 48 as 0 and Info as a single space.
						for (i=2; i<50 && i<line.length; i++)
							ps.setDouble(i+1, Double.parseDouble(line[i].trim()));
						for (; i<50; i++)
							ps.setDouble(i+1, 0);
						if (line.length > 50)
							ps.setString(51, line[50].trim());
						else
							ps.setString(51, " ");
						ps.executeUpdate();
						// Keeps the number of the last row read, not the largest; a file sorted by
						// number, as the export writes it, gives the highest.
						hidros = Integer.parseInt(line[1].trim());
					}
					mySEEDSFrame.setNumHydros(hidros);
					System.out.println("Load Hydro_Manager correctly.");
					ps.close();
					s.close();
					dbtrab.commit();
					in.close();
				}else{
					System.out.println("Bad format in file.");
					return;
				}
			}catch(Exception ex){
				ex.printStackTrace();
				System.out.println("Information not found");
				return;
			}
		}
	}
}
