/*
 * Loads one month of daily reservoir levels plus each reservoir's max and min values from the MMS
 * database, and can draw the levels as a strip chart. The first constructor prepares the chart
 * frame and opens an MMReservoirLevelFrame where reservoirs are chosen; the second skips both and
 * leaves drawing off. Calculate needs the reservoirs array set first, then fills Names, results2,
 * maximo and minimo from it.
 */
package de.braretro;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MMReservoirLevel extends MMTool
{
	protected MMReservoirLevelFrame MyMMReservoirLevelFrame;
	protected boolean mustdraw;
	protected double[] maximo;
	protected double[] minimo;
	protected DEMainChartFrame MyDEMCF;
	protected hdb_res[] reservoirs; // for Reservoir Level

	public MMReservoirLevel( Schematic sch, DeepEdit applet ) 
	{
		super( sch, applet );
		System.out.println("------ Reservoir Level ------");
		mustdraw=true;
		DeepEdit.frame.chartSetUp();
		MyDEMCF=DeepEdit.frame.myMChartFrame;
		if( MyMMReservoirLevelFrame == null )
			MyMMReservoirLevelFrame = new MMReservoirLevelFrame( this, ActDeepEdit );
		else
			MyMMReservoirLevelFrame.setVisible( true );
	}

	public MMReservoirLevel( Schematic sch, DeepEdit applet, String different ) 
	{
		super( sch, applet );
		System.out.println("------ Reservoir Level ------");
		mustdraw=false;
	}

	public void Calculate()
	{
		// reopen the MMS connection
		try
		{
			// The shared connection is closed and reopened before querying; a SQLException here is
			// only printed, and the queries below use whatever connection is left.
			DeepEditFrame.conMMS.close();
			DeepEditFrame.conMMS = DeepEdit.OpenODBC_JDBCConnection( "MMS", true );
		}
		catch( SQLException e)
		{
			System.out.println("Error: "+e);
		}  

		Names = new String[reservoirs.length];
		maximo = new double[reservoirs.length];
		minimo = new double[reservoirs.length];
		int i;
		for(i=0;i<reservoirs.length;i++)
		{	
  			Names[i] = reservoirs[i].getName();
		}
		// One row per day from days(ActMonth, ActYear) and one column per reservoir, so column i
		// holds reservoir i's levels.
		results2 = new double[days(ActMonth,ActYear)][reservoirs.length];
		for(i=0;i<reservoirs.length;i++)
		{
			// A failed query for one reservoir is printed and skipped; its column, max and min
			// keep their zero defaults and the loop goes on.
			try{
				results2 = setcolumn(results2,i,levelDatabase(reservoirs[i].getName()));
				maximo[i] = maxDatabase(reservoirs[i].getName());
				minimo[i] = minDatabase(reservoirs[i].getName());
			}
			catch(SQLException e){
				System.out.println("Exception: " + e);
			}
		}

		
		if(mustdraw){
			StripChartFrame graf1 = new StripChartFrame( "Reservoir Level", results2, Names, month[ActMonth-1]+"/"+ActYear, dateday(ActYear, ActMonth,ActYear,ActMonth), "Date", "msnm" );
			MyDEMCF.addChart("Reservoir Level",graf1.getChart(),month[ActMonth-1]+"/"+ActYear);
		}	
	}

	private double[] levelDatabase(String resName) throws SQLException
	{
	  	Statement stmt = DeepEditFrame.conMMS.createStatement();
		String query = "SELECT " + quoteIdentifier(resName) + " FROM cotas WHERE month(Fecha)="+ActMonth+" and year(Fecha)="+ActYear;
		ResultSet rs = stmt.executeQuery( query );
		// Rows fill the array in result-set order from index 0; days with no row stay 0.0.
		double[] result=new double[days(ActMonth,ActYear)];
		int x;
		x=0;
		while( rs.next() ) {
			result[x]=rs.getDouble(resName);
			x++;
		}
		return result;
	}

	private double maxDatabase(String resName) throws SQLException
	{
	  	Statement stmt = DeepEditFrame.conMMS.createStatement();
		String query = "SELECT " + quoteIdentifier(resName) + " FROM reservoir_information WHERE Value='max'";
		ResultSet rs = stmt.executeQuery( query );
		// If several rows match, the last one read wins; with no row the result is 0.0.
		double result=0.0;
		while( rs.next() ) 
			result=rs.getDouble(resName);
		return result;
	}

	private double minDatabase(String resName) throws SQLException
	{
	  	Statement stmt = DeepEditFrame.conMMS.createStatement();
		String query = "SELECT " + quoteIdentifier(resName) + " FROM reservoir_information WHERE Value='min'";
		ResultSet rs = stmt.executeQuery( query );
		double result=0.0;
		while( rs.next() ) 
			result=rs.getDouble(resName);
		return result;
	}

	/**
	 * Wraps a column name in the driver's identifier quote string, doubling any quote inside it:
	 * with a double quote as the quote string, a"b becomes "a""b". JDBC reports a space when
	 * quoting is unsupported, and then the name is returned unchanged.
	 */
	private static String quoteIdentifier(String name) throws SQLException
	{
		String q = DeepEditFrame.conMMS.getMetaData().getIdentifierQuoteString();
		if( q == null || q.trim().length() == 0 )
			return name;
		q = q.trim();
		return q + name.replace(q, q + q) + q;
	}

}
