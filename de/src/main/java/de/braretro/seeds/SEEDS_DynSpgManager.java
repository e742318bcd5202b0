/*
 * Moves the DynSpg_Manager table between the database and CSV files chosen in a Swing dialog. One
 * method writes an empty template with a name row and a units row. One exports every table row
 * sorted by Stage. One replaces the table contents from a file. All three share one lazily built
 * file chooser and keep the chosen path in dondeGrabar, forcing a .csv ending on saves. The loader
 * expects the layout the other two write: a name row, a units row, then Stage,Unit,Smax,Smin rows.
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

public class SEEDS_DynSpgManager {
	private Connection dbtrab;
	private SEEDS_Frame mySEEDSFrame = null;
	private Statement s;
	private JFileChooser chooser;
	private String dondeGrabar = "Dynamic_Irrigation";
	/**
	 * Static, so every construction of this class rewrites the same four header names, which all
	 * instances share.
	 */
	protected static String[] colNames = null;
	
	SEEDS_DynSpgManager(SEEDS_Frame Frame, Connection connection){
		this.mySEEDSFrame = Frame;
		this.dbtrab = connection;
		colNames = new String[4];
		colNames[0] = "Stage";
		colNames[1] = "Unit";
		colNames[2] = "Smax";
		colNames[3] = "Smin";
	}
    
	protected void makeDynSpgManager(){
		if (chooser == null) chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false); 
		FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv","dat");
		chooser.addChoosableFileFilter(filtro);
		int retorno = chooser.showSaveDialog(mySEEDSFrame);

		if(retorno == JFileChooser.APPROVE_OPTION){
			dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
			// Appends .csv unless the last four characters already match it in any case, so
			// "plan.CSV" stays as is while "plan.dat" becomes "plan.dat.csv".
			if (!dondeGrabar.substring(dondeGrabar.length()-4, dondeGrabar.length()).equalsIgnoreCase(".csv"))
				dondeGrabar +=".csv";
			try{
				int i = 0, j=0, h = 0;
				PrintWriter pw = new PrintWriter(new FileWriter(dondeGrabar));
				String resp = "Stage,Unit,Smax,Smin";
				pw.println(resp);
				resp = "[N°],[Name],[m3/s],[m3/s]";
				pw.println(resp);
				pw.close();
				System.out.println("File "+chooser.getSelectedFile().getName()+" was saved succesfully");
			} catch (Exception e){
				System.out.println("Actually "+chooser.getSelectedFile().getName()+" it's opened");
			}
		}
	}

	protected void editDynSpgManager(){
		if (chooser == null) chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false); 
		FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv","dat");
		chooser.addChoosableFileFilter(filtro);
		int retorno = chooser.showSaveDialog(mySEEDSFrame);

		if(retorno == JFileChooser.APPROVE_OPTION){
			dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
			if (!dondeGrabar.substring(dondeGrabar.length()-4, dondeGrabar.length()).equalsIgnoreCase(".csv"))
				dondeGrabar +=".csv";
			int i=0;
			ResultSet r = null;
			PrintWriter pw = null;
			try{
				s = dbtrab.createStatement();
				r = s.executeQuery("SELECT * FROM DynSpg_Manager ORDER BY Stage ASC");
				
				pw = new PrintWriter(new FileWriter(dondeGrabar));
				String resp = "Stage,Unit,Smax,Smin";
				pw.println(resp);
				resp = "[N°],[Name],[m3/s],[m3/s]";
				pw.println(resp);
				while (r.next()){
					// Columns are read by position: 1 is Stage as an int, 2 is the unit name, and
					// 3 and 4 are doubles, so the table's column order must match the CREATE TABLE
					// in the loader.
					resp = r.getInt(1)+","+r.getString(2)+","+r.getDouble(3)+","+r.getDouble(4);
					pw.println(resp);
				}
				r.close();
				s.close();
				pw.close();
				System.out.println("File "+chooser.getSelectedFile().getName()+" was saved succesfully");
			}catch(Exception ep){
				System.out.println("Actually "+chooser.getSelectedFile().getName()+" it's opened or not builded.");
				ep.printStackTrace();
			}
		}
	}

	protected void loadDynSpgManager(){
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
				// An empty file changes nothing in the database; otherwise the first line is taken
				// as the header without any check.
				if(lineText != null){
					line = lineText.split(",");
					s = dbtrab.createStatement();
					try{
						// Clearing the table first makes a load a replacement, not an append; if
						// the DELETE fails, for instance on a table that does not exist yet, the
						// table is created instead.
						s.executeUpdate("DELETE FROM DynSpg_Manager");
					}catch (Exception ey){
						lineText = "CREATE TABLE DynSpg_Manager (Stage SMALLINT, HydroUnit VARCHAR(50), Smax DOUBLE, Smin DOUBLE)";
						s.executeUpdate(lineText);
					}
					PreparedStatement ps = dbtrab.prepareStatement("INSERT INTO DynSpg_Manager VALUES (?,?,?,?)");
					// skip the units row
					lineText = in.readLine();
					while((lineText = in.readLine()) != null){
						int t = 0;
						try{
							// A limit of -1 keeps trailing empty fields, so "2,G1,5," yields four
							// fields with an empty Smin instead of three.
							line = lineText.split(",",-1);
							try{
								t = Integer.parseInt(line[0]);
							}catch(Exception eg){
								// A non-numeric Stage skips that row.
								continue;
							}
							line[1]=line[1].trim();
							// Example: "3, Unit A ,12.5,abc" passes here with name "Unit A", then
							// stores Smax 12.5 and Smin -1 because "abc" does not parse.
							if (t< 1 || line[1].equalsIgnoreCase("")) continue;
							double [] aux = new double[2];
							for (i=2; i<4;i++){
								try {
									aux[i-2]= Double.parseDouble(line[i]);
								}catch(Exception eh){aux[i-2] = -1;}
							}
							ps.setInt(1, t);
							ps.setString(2, line[1]);
							ps.setDouble(3, aux[0]);
							ps.setDouble(4, aux[1]);
							ps.executeUpdate();
						}catch (Exception ef){}
					}
					System.out.println("Load DynSpg_Manager correctly.");
					ps.close();
					s.close();
					// Reached only after the whole file is read; an exception outside the per-row
					// handling jumps to the outer catch and skips this commit.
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
