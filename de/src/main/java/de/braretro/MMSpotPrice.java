package de.braretro;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Hourly spot prices of ActMonth/ActYear at the chosen busbars, read from the MMS database
 * (table cmg: Fecha and one column per busbar, one row per hour).
 */
public class MMSpotPrice extends MMTool
{
	protected MMSpotPriceFrame MyMMSpotPriceFrame;
	/** true only through the first constructor; the three-argument one draws no chart */
	protected boolean mustdraw;
	protected DEMainChartFrame MyDEMCF;
	protected Busbar[] busbars; // for Spot Price

	public MMSpotPrice( Schematic sch, DeepEdit applet )
	{
		super( sch, applet );
		System.out.println("------ Spot Price ------");
		mustdraw=true;
		DeepEdit.frame.chartSetUp();
		MyDEMCF=DeepEditFrame.myMChartFrame;
		if( MyMMSpotPriceFrame == null )
			MyMMSpotPriceFrame = new MMSpotPriceFrame( this, ActDeepEdit );
		else
			MyMMSpotPriceFrame.setVisible( true );
	}

	/**
	 * No window and no chart. The caller sets busbars before Calculate and reads Names and
	 * results2.
	 */
	public MMSpotPrice( Schematic sch, DeepEdit applet, String different )
	{
		super( sch, applet );
		System.out.println("------ Spot Price ------");
		mustdraw=false;
	}

	/** results2: one row per hour of the month, one column per busbar (busbars must be set). */
	public void Calculate()
	{
		// reopen the MMS connection
		try
		{
			// If close throws, the reopen is skipped and the old connection stays in use.
			DeepEditFrame.conMMS.close();
			DeepEditFrame.conMMS = DeepEdit.OpenODBC_JDBCConnection( "MMS", true );
		}
		catch( SQLException e)
		{
			System.out.println("Error: "+e);
		}

		Names = new String[busbars.length];
		for(int i=0;i<busbars.length;i++)
			Names[i] = busbars[i].getName();
		// 24 rows per day of the month, e.g. 31 days give 744 rows. Column i belongs to Names[i].
		results2 = new double[24*days(ActMonth,ActYear)][busbars.length];
		for(int i=0;i<busbars.length;i++)
		{
			try{
				// a failed query leaves that busbar's prices at 0.0
				results2 = setcolumn(results2,i,priceDatabase(busbars[i].getName()));
			}
			catch(SQLException e){
				System.out.println("Exception: " + e);
			}
		}

		if(mustdraw){
			// ActMonth is 1-based, so month[ActMonth-1] is its name.
			StripChartFrame graf1 = new StripChartFrame( "Spot Price", results2, Names, month[ActMonth-1]+"/"+ActYear, datehour(ActYear, ActMonth,ActYear,ActMonth), "Date", "US$/MWh" );
			MyDEMCF.addChart("Spot Price",graf1.getChart(),month[ActMonth-1]+"/"+ActYear);
		}
	}

	/** The busbar's hourly prices of the month in date order; missing hours stay 0.0. */
	private double[] priceDatabase(String busName) throws SQLException
	{
		// A column name cannot be a bind parameter, so the busbar name is wrapped in the driver's
		// quote string with inner quotes doubled, e.g. A"B becomes "A""B". A blank quote string
		// means the name goes in unquoted.
		String q = DeepEditFrame.conMMS.getMetaData().getIdentifierQuoteString();
		String col = ( q == null || q.trim().length() == 0 ) ? busName : q.trim() + busName.replace(q.trim(), q.trim() + q.trim()) + q.trim();
		PreparedStatement ps = DeepEditFrame.conMMS.prepareStatement( "SELECT " + col + " FROM cmg WHERE month(Fecha)=? and year(Fecha)=? ORDER BY Fecha" );
		ps.setInt(1, ActMonth);
		ps.setInt(2, ActYear);
		ResultSet rs = ps.executeQuery();
		double[] result=new double[24*days(ActMonth,ActYear)];
		// Rows fill hours by position, not by the hour in Fecha, and rows past the month's length
		// are ignored.
		for(int x=0; x<result.length && rs.next(); x++)
			result[x]=rs.getDouble(1);
		ps.close();
		return result;
	}
}
