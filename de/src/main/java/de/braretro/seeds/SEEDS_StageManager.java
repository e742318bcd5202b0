/*
 * Moves a table of stages and their per-block shares between CSV files and the given database
 * connection. One file chooser, made on first use, serves all three dialogs. makeStageManager
 * writes a template with even shares, editStageManager exports the existing table, and
 * loadStageManager rebuilds the table from a chosen file and then passes the stage number, block
 * count and total hours to the frame. Each row holds four fixed columns, then N energy columns,
 * then N time columns, and a chosen save path without ".csv" gets that suffix.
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
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * This class manages the input and output of the stages and blocks definition
 * (Stages_Manager table) between CSV files and the database.
 *
 */
public class SEEDS_StageManager {
	private Connection dbtrab;
	private SEEDS_Frame mySEEDSFrame = null; 
	private JTable t = null;
	private Statement s;

	private JFileChooser chooser;
	/**
	 * Default output path, replaced by the absolute path picked in each save dialog.
	 */
	private String dondeGrabar="Stage_Manager";
	
	/**
	 * constructor.
	 */
	SEEDS_StageManager(SEEDS_Frame frame, Connection conn){
		this.mySEEDSFrame = frame;	
		this.dbtrab = conn;
	}
	
	/**
	 * Create a standard stageManager
	 * @param stages
	 * @param blocks
	 */
	protected void makeStageManager(int stages, int blocks)
	{
		// Keeping one chooser means a later dialog starts in the folder used by the previous one.
		if(chooser == null){
            chooser = new JFileChooser ();
		}
		/// filtro de extencion
        chooser.setAcceptAllFileFilterUsed(false);
        FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv", "dat");
        chooser.addChoosableFileFilter(filtro);
        int retorno;
        retorno=chooser.showSaveDialog(mySEEDSFrame);
        if ( retorno == JFileChooser.APPROVE_OPTION ) {
        	dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
            // Compares the last four characters case-insensitively, so "plan.CSV" is kept as is
            // while "plan" becomes "plan.csv".
            if(!dondeGrabar.substring(
 			   dondeGrabar.length() - 4, dondeGrabar.length() ).equalsIgnoreCase( ".csv" ) ) { 
            	dondeGrabar =  dondeGrabar + ".csv";
 		   }
         
            try
            {       
            	PrintWriter pw = new PrintWriter (new FileWriter (dondeGrabar));
            	// With one block no per-block columns are written; with blocks=2 the header ends
            	// ",B1_Energy,B2_Energy,B1_time,B2_time".
            	String resp = "Stages, Length, Units, Demand";
                if(blocks>1){
                	int i=0;
                	for(i=0; i<blocks; i++)resp= resp  +",B" + (i+1) + "_Energy";
                	for(i=0; i<blocks; i++)resp= resp  +",B" + (i+1) + "_time";
                }
                pw.println(resp);
                resp = "[N°],[Units],[h-d-30d-y],[%]";
                if(blocks>1){
                	int i=0;
                	for(i=0; i<blocks; i++)resp= resp +",[%]";
                	for(i=0; i<blocks; i++)resp= resp +",[%]";
                }
                pw.println(resp);
                
                if(blocks>1){
                	// 100000/stages is integer division before rint, so stages=3 gives 33333, then
                	// 33.333 percent for each stage.
                	double aux1= Math.rint(100000/stages)/1000.0;
                	double aux2= Math.rint(100000/blocks)/1000.0;
                	for(int i=0; i<stages; i++){
                		resp="" + (i+1) + ",1,1," +aux1;
                		// Every energy and time cell gets the same share, e.g. blocks=4 writes
                		// 25.0 eight times per row.
                		for(int j=0; j<2*blocks; j++)resp=resp+","+aux2;
                		pw.println(resp);   
                	}
                }else{
                	double aux1= Math.rint(100000/stages)/1000.0;
                	for(int i=0; i<stages; i++){
                		resp="" + (i+1) + ",1,1," +aux1;
                		pw.println(resp);   
                	}
                }
                pw.close();
                System.out.println("File " + chooser.getSelectedFile().getName() + " was saved succesfully");
            }catch (Exception e){
            	System.out.println("Actually " + chooser.getSelectedFile().getName() + ".csv it's opened");
            }         
        }
	}

	/**
	 * Export the Stages_Manager table of the db to a CSV file
	 */
	protected void editStageManager()
	{
		if(chooser == null){
            chooser = new JFileChooser ();
		}
		/// filtro de extencion
        chooser.setAcceptAllFileFilterUsed(false);
        FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv", "dat");
        chooser.addChoosableFileFilter(filtro);
        int retorno;
        retorno=chooser.showSaveDialog(mySEEDSFrame);
        if ( retorno == JFileChooser.APPROVE_OPTION ) {
        	dondeGrabar = chooser.getSelectedFile().getAbsolutePath();
            if(!dondeGrabar.substring(
 			   dondeGrabar.length() - 4, dondeGrabar.length() ).equalsIgnoreCase( ".csv" ) ) { 
            	dondeGrabar =  dondeGrabar + ".csv";
 		   }
         
            int i=0;
            int j=0;
            int b=1;
            
            ResultSet rs = null;
            PrintWriter pw =null;
            try {
            	// Stored in the field s and closed after the export.
            	s = dbtrab.createStatement();
    			rs=s.executeQuery("SELECT * FROM Stages_Manager ORDER BY Stages");
    			// With no rows b stays 1, so the header lists the columns of one block.
    			if (rs.next()) {	
    				// count the blocks by probing the Bn_time columns until one is missing
    				try {
    					// Missing columns show up as SQLException; with B1_time to B3_time
    					// present, probes 1 to 3 succeed, b reaches 4, the probe for B4 fails and
    					// b drops back to 3.
    					while(true){
    						rs.getDouble("B" + b + "_time");
    						b=b+1;
    					}
    				}catch(SQLException es){
    					b=b-1;
    				}
    			}
    			
    			pw = new PrintWriter (new FileWriter (dondeGrabar));
            	String resp = "Stages, Length, Units, Demand";
                // b is 0 only when a row exists but has no B1_time column, and then the header
                // carries just the four fixed columns.
                if(b>0){
                	for(i=0; i<b; i++)resp= resp  +",B" + (i+1) + "_Energy";
                	for(i=0; i<b; i++)resp= resp  +",B" + (i+1) + "_time";
                }
                pw.println(resp);
                resp = "[N°],[Units],[h-d-30d-y],[%]"; 
                if(b>0){
                	for(i=0; i<b; i++)resp= resp  +",[%]";
                	for(i=0; i<b; i++)resp= resp  +",[%]";
                }
                pw.println(resp);
            	// The query runs again because the first result set was already moved onto its
            	// first row by the probe.
            	rs=s.executeQuery("SELECT * FROM Stages_Manager ORDER BY Stages");
            	while (rs.next()) {	
            		
            		// Columns are read by position, matching the order created by
            		// loadStageManager: three integers, the demand, then 2*b block values from
            		// column 5.
            		resp="" +rs.getInt(1)+"," +rs.getInt(2)+"," +rs.getInt(3)+"," +rs.getDouble(4);
            		// The space after each comma is harmless on reload because loadStageManager
            		// trims every field.
            		for(i=0; i<2*b; i++)resp=resp+", "+rs.getDouble(5+i);
            		pw.println(resp);
            	}
            	rs.close();
            	s.close();
                pw.close();
                System.out.println("File " + chooser.getSelectedFile().getName() + " was saved succesfully");
                
             }catch (Exception e){
            	 // Releases the output file when writing stops part way.
            	 if(pw != null) pw.close();
            	System.out.println("Actually " + chooser.getSelectedFile().getName() + ".csv it's opened");
            	e.printStackTrace();
            }         
        }
	 }
	
	/**
	 * Load a stageManager CSV file into the Stages_Manager table of the db
	 * and set the number of stages and blocks in mySEEDSFrame.
	 */
	protected void loadStageManager() {
		if(chooser == null){
            chooser = new JFileChooser ();
		}
		/// filtro de extencion
        chooser.setAcceptAllFileFilterUsed(false);
        FileNameExtensionFilter filtro = new FileNameExtensionFilter("CSV Files", "csv", "dat");
        chooser.addChoosableFileFilter(filtro);
        int retorno;
        retorno=chooser.showOpenDialog(mySEEDSFrame);
        if ( retorno == JFileChooser.APPROVE_OPTION ) {
        	File file= chooser.getSelectedFile().getAbsoluteFile();
        	mySEEDSFrame.StatusLabel.setText("Loading " + chooser.getSelectedFile().getName());
    	 	 try {
    	 		 int i=0;
    	 		 int bl=0;
    	 		 int totalHours=0;
    	 		 BufferedReader in = new BufferedReader(new FileReader(file));
    	 		 String lineText = in.readLine();
    	 		 String [] line= null;
    	 		 if(lineText!=null){ 
    	 			// The header sets the block count: 12 fields give (12-4)/2 = 4 blocks, 4
    	 			// fields give 0, and an odd count such as 11 rounds down to 3.
    	 			line = lineText.split(",");
    	 			//primer linea en el split
    	 			bl= (line.length-4)/2;
    	 			
    	 			s = dbtrab.createStatement();
    	 			try{
    	 				s.executeUpdate("DROP TABLE Stages_Manager");
    	 				s.executeUpdate("DROP TABLE Def_Etapas");
    	 			}catch(Exception e){}
    	             
    	 			try{	
    	 				lineText= "CREATE TABLE Stages_Manager (Stages SMALLINT, Large SMALLINT, Unit SMALLINT, Demand DOUBLE";
    	 				// Header names after the fourth field become column names, so each must
    	 				// pass columnName; a failure is printed and no table is created.
    	 				for(i=0; i<2*bl; i++)lineText= lineText + ", "+ columnName(line[4+i]) +" DOUBLE";
    	 				lineText=lineText +")";
    	 		        s.executeUpdate(lineText);
    	 			}catch(Exception ex){
    	 				ex.printStackTrace();
    	 			}
    	 		
    	 			//en este punto la cabecera del DB está completa para cargar las etapas
    	 			lineText = in.readLine();
    	 			int etapas=0;
    	 			// The units line was read and dropped just above; the statement needs 4+2*bl
    	 			// placeholders, 8 when bl=2.
    	 			String insertSql = "INSERT INTO Stages_Manager VALUES (?";
    	 			for(i=1; i<4+2*bl; i++) insertSql = insertSql + ", ?";
    	 			insertSql = insertSql + ")";
    	 			PreparedStatement ps = dbtrab.prepareStatement(insertSql);
    	 			while((lineText = in.readLine()) != null) {
    	 				
    	 				line = lineText.split(",");
    	 				// A row with a different field count, a blank line included, ends the load
    	 				// while rows already inserted remain.
    	 				if(line.length == (4+2*bl)){
    	 					
    	 					// Stage, length and unit bind as integers to parameters 1 to 3; the
    	 					// demand and block values bind as doubles from parameter 4.
    	 					for(i=0; i<3; i++) ps.setInt(i+1, Integer.parseInt(line[i].trim()));
    	 					for(i=3; i<4+2*bl; i++) ps.setDouble(i+1, Double.parseDouble(line[i].trim()));
    	 					ps.executeUpdate();
    	 					// length unit: 1 hours, 2 days, 3 months (30 d), 4 years
    	 					switch(Integer.parseInt(line[2].trim())){
	    	 					// Length 3 with unit 2 adds 72 hours; unit 3 counts 720 hours and
	    	 					// unit 4 counts 8760, while any other unit adds nothing.
	    	 					case 1: totalHours=totalHours+Integer.parseInt(line[1].trim());break;
	    	 					case 2: totalHours=totalHours+24*Integer.parseInt(line[1].trim());break;
	    	 					case 3: totalHours=totalHours+720*Integer.parseInt(line[1].trim());break;
	    	 					case 4: totalHours=totalHours+8760*Integer.parseInt(line[1].trim());break;
	    	 					default:break;
    	 					}	
    	 					// Holds the stage number of the last accepted row, not a count of
    	 					// rows, so stages numbered 1 to 12 give 12.
    	 					etapas=Integer.parseInt(line[0].trim());
    	 				}else{
    	 					break;
    	 				}
    	 			}
    	 			ps.close();
    	 			mySEEDSFrame.setNumStages(etapas);
    	 			// A file without block columns is reported to the frame as one block.
    	 			if(bl==0)mySEEDSFrame.setNumBlocks(1);
    	 			else mySEEDSFrame.setNumBlocks(bl);
    	 			SEEDS_Frame.stagesLength=totalHours;
    	 			if(etapas<1)System.out.println("Format problems in file loaded."); 
    	 			else {
	    	 			System.out.println("Load Stages_Manager correctly."); 
	    	 			
    	 			}
    	 			s.close();
	     			// Runs after the frame values are set, so those stay set even if the commit
	     			// throws.
	     			dbtrab.commit();
    	 			in.close();
    	 		}
    	 		else{
    	 			System.out.println("Bad format in file.");
    	 		}
    	 	 }catch(Exception e){
    	 	     e.printStackTrace();
    	 		 System.out.println("Information not found");
    	 	 }
    	  }
          	
	}

	/**
	 * Accepts only a letter or underscore followed by letters, digits or underscores, after
	 * trimming: "B1_time" passes, while "1B" and "B 1" throw.
	 */
	private static String columnName(String name) throws SQLException {
		String n = name.trim();
		if(!n.matches("[A-Za-z_][A-Za-z0-9_]*")) throw new SQLException("Invalid column name: " + n);
		return n;
	}
}
