package de.braretro;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

class PietSchematic
{
    protected Vector Components;            // (protected, friendly) contains the components
    String OSName;		        // Current Operating System
    /**
     * Shared by all instances, so every call to waits reads from the same standard-input reader.
     */
    static BufferedReader din = new BufferedReader(new InputStreamReader(System.in));
    //Global parameters
    protected String   sysname = "New_Name";  // Name of the system
    protected double  sref = 100.0;     //system MVA base
    protected double  intrate = 10.0;     //annual interest rate
    protected double  loadfac1 = 0.0;    //Min. loading factor line upgrade
    protected double  loadfac2 = 1.0;    //Max. loading factor line upgrade
    protected String  actday = "___";      //current analysing day
    protected String  actdaytype = "___";  //current analysing day type
    protected String  acthour = "___";     //current analysing hour
    protected int iniperiod = 2001;   //first period of analysis
    protected int endperiod = 2010;   //last period of analysis
    protected int actperiod = 2001;   //currently analysing period
    protected int stepperiod = 1;  //time step [years] for the analysis
    protected int tiposimula = 0; // simulation type: 0 or 1 selects the script variant
    protected boolean peaksim = true;     //traditional simulation af peak power conditions
    protected boolean customsim = false;     //customlized simulation
    protected boolean meansim = false;     //  simulation af mean power conditions
    protected boolean lowsim = false;      //  simulation af low peak power conditions
    comp TempComponent;

public synchronized void LoadFlow( String NodName , String ModName)
{
	OSName = System.getProperty("os.name");
	int i = 20;
	try
	{
		Runtime r = Runtime.getRuntime();
		Process p=null;
		// Only these two exact os.name values take the batch-file branch; any other value runs the
		// script in an xterm.
		if (OSName.equals("Windows 95") || OSName.equals("Windows NT"))
		{
			// This process is not waited on; only the LoadFlow.bat process below is.
			p = r.exec(DeepEdit.PathDOS+"deluod.bat");
			p = r.exec(DeepEdit.PathDOS+"LoadFlow.bat");
		}
		else
		{
			String[] commando = {"xterm","-e", DeepEdit.PathUNIX+"LoadFlow.bat"};
			p = r.exec(commando);
		}
		// Blocks the caller until the script exits. Any failure is only printed and the method
		// returns normally.
		p.waitFor();
	}
	catch (Exception e)
	{
		System.out.println ("Error in Load Flow"+e);
	}

}


public void OPF(String NodName , String ModName)
{
	int i = 20;
	OSName = System.getProperty("os.name");
	try
	{
		Runtime r = Runtime.getRuntime();
		Process p=null;
		if (OSName.equals("Windows 95") || OSName.equals("Windows NT"))
		{
			p = r.exec(DeepEdit.PathDOS+"OPF.bat");
		}
		else
		{
			String[] commando = {"xterm","-e", DeepEdit.PathUNIX+"OPF.bat"};
			p = r.exec(commando);
		}
		p.waitFor();
	}
	catch (Exception e)
	{
		System.out.println ("Error in OPF"+e);
	}
}

public void SQPV(String NodName , String ModName)
{
	int i = 20;
	OSName = System.getProperty("os.name");
	String commando;
    // tiposimula 0 selects the variant-0 script; any other value selects variant 1. Off Windows
    // the script is found relative to the working directory, not PathUNIX.
    if(tiposimula==0)
        commando = "xterm -e ./SQPV0.bat";
    else
        commando = "xterm -e ./SQPV1.bat";
	try
	{
		Runtime r = Runtime.getRuntime();
		Process p=null;
		if (OSName.equals("Windows 95") || OSName.equals("Windows NT"))
		{
			if(tiposimula==0) 
                p = r.exec(DeepEdit.PathDOS+"SQPV0.bat");
            else
                p = r.exec(DeepEdit.PathDOS+"SQPV1.bat");
		}
		else
		{
			p = r.exec(commando);
		}
		p.waitFor();
	}
	catch (Exception e)
	{
		System.out.println ("Error in SQPV"+e);
	}
}

public void ECD( String NodName , String ModName)
{
	int i = 20;
	OSName = System.getProperty("os.name");
	try
	{
		Runtime r = Runtime.getRuntime();
		Process p=null;
		if (OSName.equals("Windows 95") || OSName.equals("Windows NT"))
		{
			p = r.exec(DeepEdit.PathDOS+"ECD.bat");
		}
		else
		{
			String[] commando = {"xterm","-e", DeepEdit.PathUNIX+"ECD.bat"};
			p = r.exec(commando);
		}
		p.waitFor();
	}
	catch (Exception e)
	{
		System.out.println ("Error in ECD"+e);
	}
}

public void ECD_SQP( String NodName , String ModName)
{
	int i = 20;
	OSName = System.getProperty("os.name");
	String commando;
    // tiposimula 0 selects the variant-0 script; any other value selects variant 1. Off Windows
    // the script is found relative to the working directory, not PathUNIX.
    if(tiposimula==0) 
        commando= "xterm -e ./ECD_SQP0.bat";
    else
        commando= "xterm -e ./ECD_SQP1.bat";
	try
	{
		Runtime r = Runtime.getRuntime();
		Process p=null;
		if (OSName.equals("Windows 95") || OSName.equals("Windows NT"))
		{
			if(tiposimula==0) 
                p = r.exec(DeepEdit.PathDOS+"ECD_SQP0.bat");
            else
                p = r.exec(DeepEdit.PathDOS+"ECD_SQP1.bat");
		}
		else
		{
			p = r.exec(commando);
		}
		p.waitFor();
	}
	catch (Exception e)
	{
		System.out.println ("Error in ECD_SQP"+e);
	}
}

public void Save(FileOutputStream os) throws IOException, FileFormatException {
	int ix=0;int count=0, ixx = 0;
	comp TempComponent;
	LaunchProgressFrame saveLaunchFrame = null;
        PrintStream myPrintStream = new PrintStream(os);
        myPrintStream.println("# PietEdit file");
        myPrintStream.println("version 1 0");
        myPrintStream.println("describe component System");

        myPrintStream.println(" sysname       "+sysname);
        myPrintStream.println(" sref          "+sref);
        myPrintStream.println(" iniperiod     "+iniperiod);
        myPrintStream.println(" endperiod     "+endperiod);
        myPrintStream.println(" actperiod     "+actperiod);
        myPrintStream.println(" actday "+actday);
        myPrintStream.println(" actdaytype "+actdaytype);
        myPrintStream.println(" acthour "+acthour);
        myPrintStream.println(" stepperiod    "+stepperiod);
        myPrintStream.println(" peaksim       "+peaksim);
        myPrintStream.println(" customsim     "+customsim);
        myPrintStream.println(" meansim       "+meansim);
        myPrintStream.println(" lowsim        "+lowsim);
        myPrintStream.println(" intrate       "+intrate);
        myPrintStream.println(" loadfac1      "+loadfac1);
        myPrintStream.println(" loadfac2      "+loadfac2);
        myPrintStream.println("end describe");

	// The progress bar is capped at 100 steps; the ixx<=100 checks below stop updates at that cap.
	// With 250 components, the bar gets 100 updates and the last 150 saves add none; with 40 it
	// gets exactly 40.
	if (Components.size()>=100)
	{
		count = 100;
	}
	else
	{
		count = Components.size();
	}
	saveLaunchFrame = new LaunchProgressFrame("Saving File: ", count);
	saveLaunchFrame.show();
	// Components are written in a fixed order: every ndb_comp first, then tdb_comp, then fdb_comp,
	// then all remaining types, each pass keeping list order.
	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		if (TempComponent instanceof ndb_comp) {
			TempComponent.Save(myPrintStream);
			ixx++;
			if (saveLaunchFrame!=null && ixx<=100 ) { saveLaunchFrame.updateProgress(); }
		}
	}

	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
                if (TempComponent instanceof tdb_comp) {
			TempComponent.Save(myPrintStream);
			ixx++;
			if (saveLaunchFrame!=null && ixx<=100 ) { saveLaunchFrame.updateProgress(); }
		}
	}
	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		if (TempComponent instanceof fdb_comp) {
			TempComponent.Save(myPrintStream);
			ixx++;
			if (saveLaunchFrame!=null && ixx<=100 ) { saveLaunchFrame.updateProgress(); }
		}
        }
	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		if( !(TempComponent instanceof ndb_comp) && !(TempComponent instanceof tdb_comp) && !(TempComponent instanceof fdb_comp)) {
			TempComponent.Save(myPrintStream);
			ixx++;
			if (saveLaunchFrame!=null && ixx<=100 ) { saveLaunchFrame.updateProgress(); }
		}
	}
	saveLaunchFrame.dispose();
	saveLaunchFrame=null;
	// This closes the stream the caller passed in.
	os.close();
	}

public void SaveDatabase() throws SQLException {
	int x = 0,ix=0,count=0, ixx = 0;
	comp TempComponent;
	LaunchProgressFrame saveLaunchFrame = null;
	// Every table is emptied before any component row is written, so each component's SaveDatabase
	// starts from empty tables.
	Statement stmt = PietEditFrame.con.createStatement();
	String query = "DELETE * FROM System";
	x = stmt.executeUpdate(query);
	// text values are bound as parameters, numbers and flags stay literal
	query = "INSERT INTO System (sysname,sref,iniperiod,endperiod,actperiod,actday,actdaytype,acthour,stepperiod,peaksim,customsim,meansim,lowsim,intrate,loadfac1,loadfac2)"+
" VALUES (?"+","+String.valueOf(sref)+","+String.valueOf(iniperiod)+","+
String.valueOf(endperiod)+","+String.valueOf(actperiod)+",?,?,?,"+String.valueOf(stepperiod)+","+
String.valueOf(peaksim)+","+String.valueOf(customsim)+","+String.valueOf(meansim)+","+
String.valueOf(lowsim)+","+
String.valueOf(intrate)+","+String.valueOf(loadfac1)+","+
String.valueOf(loadfac2)+")";
	PreparedStatement insertStmt = PietEditFrame.con.prepareStatement(query);
	insertStmt.setString(1, String.valueOf(sysname));
	insertStmt.setString(2, String.valueOf(actday));
	insertStmt.setString(3, String.valueOf(actdaytype));
	insertStmt.setString(4, String.valueOf(acthour));
	x = insertStmt.executeUpdate();
	insertStmt.close();
	query = "DELETE * FROM Busbar";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Caption";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM planpro";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Generator";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Injection";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Line";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Load";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM fdb_cust";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM fdb_storage";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM fdb_injection";
	x = stmt.executeUpdate(query);
        query = "DELETE * FROM fdb_link";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM Trafo";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM tdb_node";
	x = stmt.executeUpdate(query);
	query = "DELETE * FROM tdb_centroid";
	x = stmt.executeUpdate(query);
        query = "DELETE * FROM tdb_arc";
	x = stmt.executeUpdate(query);
	if (Components.size()>=100)
	{
		count = 100;
	}
	else
	{
		count = Components.size();
	}
	saveLaunchFrame = new LaunchProgressFrame("Saving Database: ", count);
	saveLaunchFrame.show();
	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		TempComponent.SaveDatabase();
        ixx++;
        if (saveLaunchFrame!=null && ixx<=100 ) { saveLaunchFrame.updateProgress(); }
        }
	saveLaunchFrame.dispose();
	saveLaunchFrame=null;
	stmt.close();
	}

public boolean PlaceJunction(Pin[][] PinGrid,int x, int y, int gs) {
	int ix;
	boolean JunctionPlaced = false;
	comp TempComponent;

	// Every tdb_arc and fdb_link is tried, even after one succeeds; the result is true if any of
	// them placed a junction.
	for (ix=0;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		if (TempComponent instanceof tdb_arc) {
			tdb_arc TemptLink = (tdb_arc)TempComponent;
			if (TemptLink.TryPlaceJunction(this,PinGrid,x, y, gs)) JunctionPlaced = true;
			}
                if (TempComponent instanceof fdb_link) {
			fdb_link TempfLink= (fdb_link)TempComponent;
			if (TempfLink.TryPlaceJunction(this,PinGrid,x, y, gs)) JunctionPlaced = true;
			}
		}

	return JunctionPlaced;
	}

public void SwapComponents(comp c1, comp c2) {
	int ix1;
	int ix2;
	ix1=Components.indexOf(c1);
	ix2=Components.indexOf(c2);
	// If either component is missing from the list, nothing changes.
	if ((ix1==-1) || (ix2==-1)) return;	// Error
	Components.setElementAt(c1,ix2);
	Components.setElementAt(c2,ix1);
	return;
	}

public void BringToFront(comp c) {
	int ix1,ix;
	comp TempComponent;
	ix1=Components.indexOf(c);
	if (ix1==-1) return;	// Error
	if (ix1==Components.size()-1) return;	// Already at top
	// Shifts each later element down one slot, then puts c last; the size is unchanged. Example:
	// [a,c,b,d] becomes [a,b,d,c].
	for (ix=ix1+1;ix<Components.size();ix++) {
		TempComponent=(comp)Components.elementAt(ix);
		Components.setElementAt(TempComponent,ix-1);
		}
	Components.setElementAt(c,Components.size()-1);
	return;
	}
// vector Components es un atributo de PietSchematic
public void SlackFirst() {
	int ix;
	ndb_1pol Temp1pol;

    System.out.println("In SlackFirst");
	for (ix=0;ix<Components.size();ix++) {
		// This assigns the TempComponent field, not a local, so the field keeps the last component
		// examined.
		TempComponent=(comp)Components.elementAt(ix);
		if (TempComponent instanceof ndb_1pol  && TempComponent.getactive() && TempComponent.getinservice() ) {
			Temp1pol=(ndb_1pol)TempComponent;
			if (Temp1pol.getlf_type_s() == 3) {
                System.out.println("In SlackFirst "+TempComponent.getName());
				SendToBack(TempComponent);
				return;
				}
			}
		}
    System.out.println("Caution: No slack type in the system!!");
	}

public void SendToBack(comp c) {
	int ix1,ix;
	comp TempComponent;
	ix1=Components.indexOf(c);
	if (ix1==-1) return;	// Error
	if (ix1==0) return;	// Already at bottom
	// Shifts each earlier element up one slot, then puts c first. Example: [a,b,c,d] becomes
	// [c,a,b,d].
	for (ix=ix1-1;ix>-1;ix--) {
		TempComponent=(comp)Components.elementAt(ix);
		Components.setElementAt(TempComponent,ix+1);
		}
	Components.setElementAt(c,0);
	return;
	}


static void waits(String mess) {
	int aux=0;
	// A message of exactly one space is not printed.
	if ( !(mess.equals(" ")) ) {System.out.println(mess);}
	try {
		// Blocks until a line is read from standard input; read and number errors are ignored.
		aux = Integer.parseInt(din.readLine());
		}
	catch(Exception e) {}
	}

}
