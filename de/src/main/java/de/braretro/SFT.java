/*
 * Runs a feasibility check of one scheduled transaction on the current schematic, all inside the
 * constructor. It finds the named generator and load, writes line and transformer capacities to
 * two files, links each ndb_comp to the schematic's ISO component and sets the schematic date from
 * the chosen month and day. For each time slot of its loop, assigncase reads the transaction's
 * power from the FP database and applies it to the load and generator, then the ISO checks the
 * result; a feasible result writes and runs a batch file that copies three HTML result pages.
 * Report text goes to SFT.dat, which is listed at the end before three database connections are
 * committed and closed.
 */
package de.braretro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class SFT extends AnalysisTool  {
   LaunchProgressFrame loadLaunchFrame = null;
   /**
    * os1 is reused for three files in turn: maxlin.dat in the constructor, copyUDL.bat for each
    * feasible slot and time.dat in assigncase, each opened and closed before the next use.
    */
   FileOutputStream os;
   FileOutputStream os1;
   FileOutputStream os2;
   /**
    * The report lives relative to the working directory, while the capacity and time files go into
    * WORK_FOLDER, which is created before they are opened.
    */
   String FileName = "./results/SFT.dat";
   String FileName1 = WORK_FOLDER +  File.separator + "time.dat";
   String FileName2 = WORK_FOLDER +  File.separator + "maxlin.dat";
   String FileName3 = WORK_FOLDER + File.separator + "maxtran.dat";
   String FileName4 = "./copyUDL.bat";

   /**
    * myPrintStream writes the report, myPrintStream2 follows whichever file os1 currently has
    * open, and myPrintStream3 writes transformer capacities.
    */
   PrintStream myPrintStream, myPrintStream2, myPrintStream3;
   comp TempComponent; 
   Load TempLoad=null;
   Line TempLine=null;
   Trafo TempTrafo=null;
   ndb_inj TempInj=null;
   mdb_iso TempIso=null;
   String query;
   Statement stmt,stmt1;
   ResultSet rs;
   boolean more;
   CalendarTool caltool;

   /**
    * Monat is used zero-based and incremented before it serves as a calendar month; TN is matched
    * against the Trans-NR column, and LLoad and GGenerator are component names.
    */
   public SFT(Schematic sch, DeepEditFrame DF, int Monat, int Tag, String TN, String LLoad,String GGenerator){
		
		//Init Data
		super(sch,DF);
		boolean foundl=false;
		boolean foundg=false;
		// open the capacity files
		try
		{
			CreateDirectory(WORK_FOLDER);
			os1 = new FileOutputStream(FileName2);
			myPrintStream2 = new PrintStream(os1);
			os2 = new FileOutputStream(FileName3);
			myPrintStream3 = new PrintStream(os2);
		} 
		catch (Exception e) 
			{
				System.out.println("Error in File time.dat!" + e);
			}
		myPrintStream2.println("Line Capacity [MW]");
		myPrintStream3.println("Transformer Capacity [MW]");
		// One pass over all components: generator and load are matched by name, so with duplicate
		// names the last match wins, and each Line and Trafo adds one capacity value smax*sc in
		// component order.
		for (int ix=0;ix<ActSchematic.getcomponents().size();ix++){
			TempComponent=(comp)ActSchematic.getcomponents().elementAt(ix);
			if((TempComponent instanceof ndb_inj) && (TempComponent.getName().equals(GGenerator)))
			{
				TempInj = (ndb_inj) TempComponent;
				foundg=true;
			}
			if((TempComponent instanceof Load) && (TempComponent.getName().equals(LLoad)))
			{
				TempLoad = (Load) TempComponent;
				foundl=true;
			}
			if(TempComponent instanceof Line)
			{
				TempLine = (Line) TempComponent;
				myPrintStream2.println(TempLine.getsmax()*TempLine.getsc());
			}
			if(TempComponent instanceof Trafo)
			{
				TempTrafo = (Trafo) TempComponent;
				myPrintStream3.println(TempTrafo.getsmax()*TempTrafo.getsc());
			}
		}
		// close the capacity files
		try 
		{
			// The null checks cover the case where opening the file failed.
			if (os1 != null) os1.close();
			if (os2 != null) os2.close();
	  	} 
		catch (Exception e) 
			{
				System.out.println("<<<<<<<< Error in os.close() >>>>>>>>>"
			      + e);
				System.out.println("Error in os.close() " + e);
			}
			
			// Load found??
		if(foundl && foundg)
		{
		// mdb Zeiger auf Netzelement
		for (int fx=0;fx<ActSchematic.Components.size();fx++)
		{
				// First pass clears the vector of each mdb_iso; TempIso ends as the last one
				// found, and only that one is used below.
				TempComponent=(comp)ActSchematic.getcomponents().elementAt(fx);
				if (TempComponent instanceof mdb_iso){
					TempIso = (mdb_iso) TempComponent;
					TempIso.clearVector();					
				}
	  	}
		// Second pass registers each ndb_comp with that ISO; without an ISO the message is printed
		// once per ndb_comp.
		for (int fx=0;fx<ActSchematic.Components.size();fx++)
		{
				TempComponent=(comp)ActSchematic.getcomponents().elementAt(fx);
				if (TempComponent instanceof ndb_comp) {
					if (TempIso!=null)  TempIso.setNetworkElement(TempComponent);
					else {if (myPrintStream != null) myPrintStream.println("******** There is no ISO in the Schematic!");							
							System.out.println("There is no ISO in the Schematic !!!");}
				}
		}			 
		
		//Get Start values of the actual date
		
		caltool = new CalendarTool("ECT");
		// Monat + 1 turns the zero-based index into a calendar month, e.g. index 2 becomes 3 for
		// March; the day type found here is also the key for the profiles assigncase loads.
		caltool.setcurdate(ActSchematic.actperiod, Monat + 1,Tag);
		ActSchematic.setactdaytype(caltool.getDayType());
		ActSchematic.setactday(caltool.getMonthName() + "," +Tag);
		
    // Printer Datei 
		// start messages
		try
		{
			os = new FileOutputStream(FileName);
			myPrintStream = new PrintStream(os);
		} 
		catch (Exception e) 
			{
				System.out.println("Error in PrintStream initialization!" + e);
			}
		// start status bar
		loadLaunchFrame = new LaunchProgressFrame("Schedule Feasibility Tool (SFT)", 100);
	    	loadLaunchFrame.show();
	    	if (loadLaunchFrame != null) loadLaunchFrame.updateProgress();
		// do the simulation
		System.out.println("---------- In SFT ------------");
		myPrintStream.println("==============================================================");
		myPrintStream.println("*                                                            *");
		myPrintStream.println("*       Documentation of the simulation-tool for the         *");
		myPrintStream.println("*                Schedule Feasibility Tool (SFT)             *");
		myPrintStream.println("*                                                            *");
		myPrintStream.println("==============================================================");
		myPrintStream.println("");
        loadLaunchFrame.WindowLabel.setText("Loading System Information: ");
	    if (loadLaunchFrame != null) loadLaunchFrame.updateProgress();
      
	   // Read the Information and do SFT
		try {
			myPrintStream.println("++++++++     getdemand   -->   TLC-Database");
			loadLaunchFrame.WindowLabel.setText("Loading Scenario: ");
	    	if (loadLaunchFrame != null) loadLaunchFrame.updateProgress();
			// Create a Statement
			stmt = DeepEditFrame.conFP.createStatement();
			// Loop over all periods
			for (int i=18;i<19;i++) 
				{ //hour 
					// Together with the hour loop above this runs a single slot, hour 18 and
					// minute index 2, which j*15 and assigncase turn into 18:30.
					for (int j=2;j<3;j++) 
					{ //minute 
						// Qday is the day number joined with the month name from getMonthNameG and
						// names the FP table that assigncase reads.
						assigncase(i,j,TN,Tag+caltool.getMonthNameG(),Tag,Monat);
						DF.updatecomponent();
						
						if (TempIso!=null){
							// A true result from checkfeasible is reported as infeasible; only a
							// false result leads to the copy step.
							if (TempIso.checkfeasible(this,i,j)){
								System.out.println("Result not feasible for hour: "+i);
								myPrintStream.println("******** Result not feasible for hour: "+i);
							}
							else {
								// Save Zustand im Webservier
								try 
								{
									// The batch file is rewritten per feasible slot; its target
									// folder is day-month and the file suffix hour-minutes, e.g.
									// Tag 5, Monat 2 and slot 18:30 give folder 5-3 and
									// facA18-30.htm.
									os1 = new FileOutputStream(FileName4);
									myPrintStream2 = new PrintStream(os1);
								} 
								catch (Exception e) 
									{
										System.out.println("Error in File time.dat!" + e);
									}
								myPrintStream2.println("copy .\\results\\facA.htm c:\\jsdk2.1\\docs\\DAWlecke\\zustandUDL\\"+Tag+"-"+(Monat+1)+"\\facA"+i+"-"+j*15+".htm");
								myPrintStream2.println("copy .\\results\\facGGDF.htm c:\\jsdk2.1\\docs\\DAWlecke\\zustandUDL\\"+Tag+"-"+(Monat+1)+"\\facGGDF"+i+"-"+j*15+".htm");
								myPrintStream2.println("copy .\\results\\facGLDF.htm c:\\jsdk2.1\\docs\\DAWlecke\\zustandUDL\\"+Tag+"-"+(Monat+1)+"\\facGLDF"+i+"-"+j*15+".htm");
								try 
								{
									if (os1 != null) os1.close();
								} 
								catch (Exception e) 
								{
									System.out.println("<<<<<<<< Error in os1.close() >>>>>>>>>"
								  + e);
									System.out.println("Error in os1.close() " + e);
								}
								// execute Dos File
								Dorun(DeepEdit.PathDOS+"copyUDL.bat",DeepEdit.PathUNIX+"copyUDL.bat");
								
							}
						}
						else {System.out.println("******* There is no ISO in the Schematic !!!");}
        		// Minutes are shown as j*15, e.g. "Simulate Hour 18 Minute 30".
        		loadLaunchFrame.WindowLabel.setText("Simulate Hour " + i+" Minute "+j*15);
	    	    if (loadLaunchFrame != null) loadLaunchFrame.updateProgress();
					} // for minutes
				}// for hour
			stmt.close();
		}	
		catch (Exception e) 
		{
			// Any exception from assigncase, the feasibility check or the database ends the slot
			// loop and is shown in a dialog; the run then continues with cleanup and listing.
			message=e.toString();
			String[] DlgButtons = {"OK"};
			new SimpleDialog(DeepEdit.frame,"SFT set demand and dispatch",message,DlgButtons,1,0,0,1);
		}
		
		// end status bar
        loadLaunchFrame.WindowLabel.setText("End Simulation");
		if (loadLaunchFrame != null) loadLaunchFrame.updateProgress();
		loadLaunchFrame.dispose();
		loadLaunchFrame = null;
		try 
		{
			if (os != null) os.close();
		} 
		catch (Exception e) 
		{
			System.out.println("<<<<<<<< Error in os.close() >>>>>>>>>"
		  + e);
			System.out.println("Error in os.close() " + e);
		}			
		// show result
      try 
		{
			// The report stream is closed above before DoListResults gets its file name.
			if (FileName != null) DoListResults(FileName);
		} 
		catch (Exception e) 
		{
			message=e.toString();
			String[] DlgButtons = {"OK"};
			new SimpleDialog(DeepEdit.frame,"Error in DoListResults",message,DlgButtons,1,0,0,1);
		}
		try
		{
			// All three connections share one try, so an exception on one skips the commit and
			// close of those after it.
			DeepEditFrame.conTGD.commit();
			DeepEditFrame.conTGD.close();
			DeepEditFrame.conTLC.commit();
			DeepEditFrame.conTLC.close();
			DeepEditFrame.conFP.commit();
			DeepEditFrame.conFP.close();
		}
		catch (Exception e)
		{
			System.out.println("<<<<<<<< Error closing SFT-DAtabases  >>>>>>>>>" + e);
		}
		
		} // Load found
		else {
			String[] DlgButtons = {"OK"};
			new SimpleDialog(DeepEdit.frame,"Load or Generator not found",GGenerator+" or "+LLoad,DlgButtons,1,0,0,1);
		} 
	}// end Konstructor
    
    /**
     * Applies one time slot: writes date and time to time.dat, loads demand and generation
     * profiles for that time, then reads the value for TN from table Qday and sets it as the
     * active power of the load and the generator injection. Database and parse errors propagate to
     * the caller.
     */
    public void assigncase(int hour, int minute, String TN, String Qday, int Tag, int Monat) throws Exception {
    // set Components
    // determine values of LC and GT
    	int hour2 = hour+1;
		String shour=null;
		String shour2=null;
		String shour3=null;
		String smin=null;
		double auxf=0.0;
		// Uhrzeit HH berechnen
		if (minute == 0)  smin = "00";
		if (minute == 1)  smin = "15";
		if (minute == 2)  smin = "30";
		if (minute == 3)  smin = "45";
		// Hours below 10 get a leading zero, so hour 9 with index 1 gives "09:15" and hour 18 with
		// index 2 gives "18:30".
		if (hour<10){ shour = "0"+hour+":";}
		else {shour = hour+":";}
		// write values at the time file
		try 
		{
			os1 = new FileOutputStream(FileName1);
			myPrintStream2 = new PrintStream(os1);
		} 
		catch (Exception e) 
			{
				System.out.println("Error in File time.dat!" + e);
			}
		// time.dat gets the date as day.month.period, with the month shifted to calendar
		// numbering, then the HH:MM time.
		myPrintStream2.println(Tag+"."+(Monat+1)+"."+ActSchematic.actperiod);
		myPrintStream2.println(shour+smin);
		try 
		{
 			if (os1 != null) os1.close();
		} 
		catch (Exception e) 
		{
			System.out.println("<<<<<<<< Error in os1.close() >>>>>>>>>"
			+ e);
			System.out.println("Error in os1.close() " + e);
		}
		ActSchematic.setacthour(shour+smin);
		// The same HH:MM string is the time key for both profile loads and for the schematic's
		// current hour.
		ActSchematic.LoadTLC(caltool.getDayType(),shour+smin,"ALL LOADS","ALL CONTROL AREAS");
		ActSchematic.LoadTGD(caltool.getDayType(),shour+smin,"ALL GENERATORS","ALL CONTROL AREAS");					
		
			// Benutzer Transaktion
		query = "SELECT [" + shour + smin + "] FROM [" + Qday + "] WHERE [Trans-NR] = ?"; 
		PreparedStatement pstmt = DeepEditFrame.conFP.prepareStatement(query);
		pstmt.setString(1, TN);
		rs = pstmt.executeQuery();
		more = rs.next();
		// An empty result only prints a message naming the time and transaction.
		if (!more) System.out.println("No Transaction in hour: "+shour+smin+" in FP for "+TN);
		//Einheit MW
		// keep cos(phi): scale the reactive power with the new active power
		//load constant power
		System.out.println("Caution: Load only valid if initial year = current year !!!!");
		// The value is read as text from the column named by the time, parsed and divided by 1000,
		// e.g. "25000" gives 25.0.
		auxf = Double.valueOf(rs.getString(shour+smin));
		auxf = auxf/1000.0;
		// Reactive power is scaled to keep q/p: with p 10 and q 3, a new p of 25 gives q 7.5; a
		// zero p leaves q unchanged and prints a warning.
		if(TempLoad.getpini()!=0.0)TempLoad.setqini((TempLoad.getqini()/TempLoad.getpini())*auxf);
		else System.out.println("Caution!!: for Load "+TempLoad.getName()+"cos(phi)=0");
	        // Einheit hier MW
		TempLoad.setpini( auxf);
		// updateload is called after setqini and setpini, with the schematic's reference power,
		// period, month and two load factors.
		TempLoad.updateload(ActSchematic.sref,ActSchematic.actperiod,ActSchematic.actmonth,ActSchematic.loadfac1,ActSchematic.loadfac2);
		// The generator injection gets the same value as the load, so both ends of the transaction
		// carry equal power.
		TempInj.setp0( auxf);
		rs.close();
		pstmt.close();
	}

	
}
