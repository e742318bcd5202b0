/*
 * Moves rows of the DynGen_Manager table between the database and CSV files chosen in a Swing
 * dialog. Each row holds a Stage, a generator name and five numeric columns: Pmin, Pmax, Alpha,
 * Beta and Gamma. The template method writes only the name and units rows. The export method
 * writes every table row, sorted by Stage, under those two rows. The load method empties or
 * creates the table and inserts the file's data rows. The static colNames array set in the
 * constructor drives the loader: its length fixes the expected header width, the number of insert
 * placeholders and how many numeric fields are parsed.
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

public class SEEDS_DynTxManager {

	private Connection dbtrab;
	private SEEDS_Frame mySEEDSFrame = null;
	private Statement s;
	private JFileChooser chooser;
	private String dondeGrabar = "Dynamic_Transmission";
	/**
	 * Static and rewritten by each constructor call; the loader reads its length, 7, so it must be
	 * set before a load.
	 */
	protected static String[] colNames = null;
	
	SEEDS_DynTxManager(SEEDS_Frame Frame, Connection connection){
		this.mySEEDSFrame = Frame;
		this.dbtrab = connection;
		colNames = new String[7];
		colNames[0] = "Stage";
		colNames[1] = "Line_Trafo";
		colNames[2] = "Pmin";
		colNames[3] = "Pmax";
		colNames[4] = "Alpha";
		colNames[5] = "Beta";
		colNames[6] = "Gamma";
	}

	protected void makeDynTxManager(){
		if (chooser == null) chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false); 
		FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv","dat");
		chooser.addChoosableFileFilter(filtro);
		int retorno = chooser.showSaveDialog(mySEEDSFrame);

		if(retorno == JFileChooser.APPROVE_OPTION){
			dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
			// .csv is appended unless the path already ends in it, ignoring case.
			if (!dondeGrabar.substring(dondeGrabar.length()-4, dondeGrabar.length()).equalsIgnoreCase(".csv"))
				dondeGrabar +=".csv";
			try{
				PrintWriter pw = new PrintWriter(new FileWriter(dondeGrabar));
				String resp = "Stage,Generator,Pmin,Pmax,Alpha,Beta,Gamma";
				pw.println(resp);
				resp = "[N°],[Name],[MW],[MW],[$],[$/MWh],[$/MWh2]";
				pw.println(resp);
				pw.close();
				System.out.println("File "+chooser.getSelectedFile().getName()+" was saved succesfully");
			} catch (Exception e){
				System.out.println("Actually "+chooser.getSelectedFile().getName()+" it's opened");
			}
		}
	}

	protected void editDynTxManager(){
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
				r = s.executeQuery("SELECT * FROM DynGen_Manager ORDER BY Stage ASC");
				
				pw = new PrintWriter(new FileWriter(dondeGrabar));
				String resp = "Stage,Generator,Pmin,Pmax,Alpha,Beta,Gamma";
				pw.println(resp);
				resp = "[N°],[Name],[MW],[MW],[$],[$/MWh],[$/MWh2]";
				pw.println(resp);
				while (r.next()){
					resp = ""+r.getInt(1)+","+r.getString(2);
					// Columns 3 to 7 hold the five doubles, written in table order after the int
					// Stage and the string name.
					for (i=3; i<8; i++)
						resp += ","+r.getDouble(i);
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

	protected void loadDynTxManager(){
		if (chooser == null) chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false); 
		FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv","dat");
		chooser.addChoosableFileFilter(filtro);
		int retorno = chooser.showOpenDialog(mySEEDSFrame);
		if(retorno == JFileChooser.APPROVE_OPTION){
			File file = chooser.getSelectedFile().getAbsoluteFile();
			mySEEDSFrame.StatusLabel.setText("Loading "+chooser.getSelectedFile().getName());
			BufferedReader in;
			try{
				in = new BufferedReader(new FileReader(file));
			}catch (Exception ee){
				System.out.println("File name was wrong.");
				return;
			}
			try{
				int i=0;
				String lineText = in.readLine();
				String [] line = null;
				if(lineText != null){
					line = lineText.split(",");
					// A header that does not split into exactly 7 fields stops the load before the
					// table is touched; for example, a 4-field Stage,Unit,Smax,Smin header is
					// rejected.
					if (line.length != colNames.length){
						System.out.println("Bad format in file.");
						return;
					}
					s = dbtrab.createStatement();
					try{
						// The DELETE makes the load a replacement; when it fails, for instance on
						// a missing table, the table is created with its columns in colNames
						// order.
						s.executeUpdate("DELETE FROM DynGen_Manager");
					}catch (Exception ey){
						lineText = "CREATE TABLE DynGen_Manager (Stage SMALLINT, Generator VARCHAR(50), Pmin DOUBLE, Pmax DOUBLE, Alpha DOUBLE, Beta DOUBLE, Gamma DOUBLE)";
						s.executeUpdate(lineText);
					}
					String insert = "INSERT INTO DynGen_Manager VALUES (?";
					// Builds one ? per column: the leading one plus 6 more gives
					// "(?,?,?,?,?,?,?)".
					for (i=1; i<colNames.length;i++){
						insert += ",?";
					}
					insert += ")";
					PreparedStatement ps = dbtrab.prepareStatement(insert);
					// skip the units row
					lineText = in.readLine();
					while((lineText = in.readLine()) != null){
						int t = 0;
						try{
							// The -1 limit keeps trailing empty fields, so a blank Gamma still
							// yields 7 fields.
							line = lineText.split(",",-1);
							try{
								t = Integer.parseInt(line[0]);
							}catch(Exception eg){
								// A non-numeric Stage skips only that row.
								continue;
							}
							if (t< 1 || line[1].trim().equalsIgnoreCase("")) continue;
							// Each of the five numeric fields that fails to parse is stored as -1;
							// "2,G1,10,50,x,1.5,0.02" stores Alpha as -1 and the rest as given.
							double [] aux = new double[colNames.length-2];
							for (i=2; i<colNames.length;i++){
								try {
									aux[i-2]= Double.parseDouble(line[i]);
								}catch(Exception eh){aux[i-2] = -1;}
							}
							ps.setInt(1, t);
							ps.setString(2, line[1].trim());
							for (i=2; i<colNames.length;i++){
								// The parameter index is one above the field index: field 2 (Pmin)
								// goes to parameter 3 and field 6 (Gamma) to parameter 7.
								ps.setDouble(i+1, aux[i-2]);
							}
							ps.executeUpdate();
						}catch (Exception ex){
							// Rows too short for the parsed indexes, or whose insert fails, are
							// reported with their field count and text and then skipped; later
							// rows still load.
							System.out.println(line.length+"-"+lineText);
							ex.printStackTrace();
						}
					}
					System.out.println("Load DynGen_Manager correctly.");
					ps.close();
					s.close();
					// Reached only when the loop ends without an escaping exception; otherwise the
					// outer catch returns without committing.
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
