/*
 * Computes each company's market share in the schematic for the current month, day by day, and can
 * chart it. Calculate runs a fixed sequence. setarrays sizes the matrices from the companies
 * (mdb_act) that are in date and in service. fillarrays loads each company's own output, from
 * generator capacity or from daily energy in the MMS database, and fills the ownership and
 * controller matrices. fillMS attributes held companies' output through those links, and results
 * sums rows for the chosen actors or the whole system. Each step reads arrays the previous one
 * filled, so the order must be kept.
 */
package de.braretro;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class MMMarketShare extends MMTool
{
	// Calling parameters
 	protected MMMarketShareFrame MyMMMarketShareFrame;
 	
 	// Percentage matrix
 	protected double [][] company_percent;
 	/**
 	 * company_percent[i][j] holds the percent company i owns of company j, and
 	 * company_controller[i][j] holds 100 where i controls j. Both have 100 on the diagonal and
 	 * index companies in company_name order.
 	 */
 	protected double [][] company_controller;
 	
 	// Total company product matrix
 	protected double [][] company_product;
 	
 	// System total per day
 	protected double [] all;
 	
 	// Market share matrixes (1 matrix per day)
 	protected double [][][] company_MS;
 	
 	// Company names
 	protected String [] company_name;
 	
 	// Chart parameters
 	protected DEMainChartFrame MyDEMCF;
 	/**
 	 * True only for objects built with the two-argument constructor, so only those runs add
 	 * charts.
 	 */
 	protected boolean mustdraw;
 	
 	protected String fuel;	
 	protected boolean controller = false;
 	/**
 	 * capInst measures output as generator capacity (pmax) and takes priority over enGen, which
 	 * reads daily energy; with neither set, no generator adds any output.
 	 */
 	protected boolean capInst;
 	protected boolean enGen;
 	
 	/**
 	 * When null, results reports the whole-system total instead of per-actor shares.
 	 */
 	protected mdb_act [] actors;
 	protected String [] invesmenttype;
 	
 	/**
 	 * Sets up the chart frame and opens the options window; nothing is computed until Calculate is
 	 * called.
 	 */
 	public MMMarketShare(Schematic sch, DeepEdit applet) 
 	{
 	  super(sch, applet);
 	  System.out.println("----- Market Share -----");
 	  fuel = "all";
 	  defineIT();
	  mustdraw = true;  

	  DeepEdit.frame.chartSetUp();
		MyDEMCF = DeepEditFrame.myMChartFrame;
	
  		if (MyMMMarketShareFrame == null)
  			MyMMMarketShareFrame = new MMMarketShareFrame(this, ActDeepEdit);
  		else
  			MyMMMarketShareFrame.setVisible(true);
 	}
 	
 	/**
 	 * Builds a non-drawing instance limited to generators whose inv_type equals ffuel; no window
 	 * is opened and nothing is computed until Calculate runs.
 	 */
 	public MMMarketShare(Schematic sch, DeepEdit applet, String ffuel) 
 	{
 	  super(sch, applet);
 	  System.out.println("----- Market Share -----");
 	  fuel = ffuel;
 	  defineIT();
	  mustdraw = false;
	}
	
 	private void defineIT()
 	{
 	  // Index 0 is "all", the same value fillarrays treats as no fuel filter.
 	  invesmenttype  = new String[13]; 
  	  invesmenttype[0] = "all";
  	  invesmenttype[1] = "Thermal";
  	  invesmenttype[2] = "HydroS";
  	  invesmenttype[3] = "HydroR";
  	  invesmenttype[4] = "Nuclear";
  	  invesmenttype[5] = "Geothermal";
  	  invesmenttype[6] = "Solar";
  	  invesmenttype[7] = "Wind";
  	  invesmenttype[8] = "InterCx";
  	  invesmenttype[9] = "Combined Cycle 2 States";
  	  invesmenttype[10] = "Combined Cycle 5 States";
  	  invesmenttype[11] = "4 State Unit";
  	  invesmenttype[12] = "Other";
 	}
 	
 	/** This function is public so every time I wan´t to refresh my result I´ll put Calculate again. */
	public void Calculate()
	{
	  try
	  {
		// If we update the date.
		DeepEditFrame.conMMS.close();
  		// If close throws, the reopen in the same try is skipped, the error is printed and the
  		// existing connection stays in place.
  		DeepEditFrame.conMMS = DeepEdit.OpenODBC_JDBCConnection("MMS", true);		
	  }
	  catch(SQLException e)
	  {
	    System.out.println("" + "Error: " + e);
	  }	
	  all = null;
	  // all must be rebuilt on every run because fillarrays only adds into it; its length is the
	  // number of days in the month.
	  all = new double[MMTool.days(ActMonth, ActYear)]; 	
	  try
	  {
	  	// Any exception in these four steps is printed and ends the run, so no chart is drawn for
	  	// it.
	  	setarrays();
	  	fillarrays();
	  	fillMS();
	  	results();
	  }
	  catch(Exception e)
	  {
	    System.out.println("" + "Exception: " + e);
	  }	
	}	

    /** Sets arrays for all matrixes.  */
	private void setarrays()
    {
      int ic = 0, ix = 0;
      for (ix=0; ix < ActSchematic.Components.size(); ix++)
        {
          comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
      	  // This filter must stay identical to the one in fillarrays, since the count ic sizes
      	  // every matrix and fillarrays fills them by the same running index.
      	  if (MMTool.indate(TempComponent, ActYear, ActMonth)&& TempComponent.getinservice() && TempComponent instanceof mdb_act)
		  { ic++; }		  
		}
	  int dias = MMTool.days(ActMonth, ActYear);
	
	  company_percent = new double[ic][ic];
	  company_product = new double[dias][ic];
	  // One ic-by-ic matrix per day, so memory grows with the days times the square of the company
	  // count.
	  company_MS = new double[dias][ic][ic];
	  company_controller = new double[ic][ic];
	
	  company_name = new String[ic];
	}
	
	/** Fills arrays with data from components and the MMS database. */
	private void fillarrays()
    {
  	  int ic=0, ix=0;
  	  Vector avagen = null;
  	  // avagen holds the column names of energiadiaria; in energy mode a generator counts only if
  	  // its name is one of them.
  	  try
      { avagen = MMTool.getColumns(DeepEditFrame.conMMS,"energiadiaria"); }
      catch(Exception e) { System.out.println(""+e); }
      
      for ( ix=0; ix < ActSchematic.Components.size(); ix++)
      {
        comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
        if (MMTool.indate(TempComponent, ActYear, ActMonth) && TempComponent.getinservice() && TempComponent instanceof mdb_act)
        {
          mdb_act TempMdb_act = (mdb_act)TempComponent;
          company_name[ic] = TempMdb_act.getName();
           
          for (int i=0; i < TempMdb_act.Components.size(); i++)
          {
          	if (TempMdb_act.Components.elementAt(i) instanceof Generator)
          	{
          	  Generator TempGenerator = (Generator)TempMdb_act.Components.elementAt(i);
          	  // A generator passes when fuel is "all" or its inv_type equals fuel exactly.
          	  if (fuel.equals("all") || TempGenerator.inv_type.equals(fuel))
          	  {
          	    if (capInst && MMTool.indate(TempGenerator,ActYear,ActMonth))
          	    {
          	      // Capacity is constant over the month, so pmax is added to every day of the
          	      // company column and of the system total.
          	      setColumn(company_product, TempGenerator.pmax, ic);
          	      for (int t=0; t<company_product.length; t++)
          	        { all[t] = all[t] + TempGenerator.pmax; }
          	    }
          	    else if (enGen && MMTool.indate(TempGenerator,ActYear,ActMonth))
          	    {
          	      try
          	      {
          	        boolean exists = false;
          	        for (int zx=0; zx < avagen.size(); zx++)
          	          { if (TempGenerator.getName().equals(String.valueOf(avagen.elementAt(zx)))) { exists=true; } }
          	        if (exists)
          	        {
          	          // Per-day energy is added day by day. For example, two generators of one
          	          // company with 50 on day 1 each give 100 in that company's day-1 cell.
          	          double [] aux = energyDatabase(TempGenerator.getName());
          	          setColumn(company_product, aux, ic);
          	          for (int t=0; t<company_product.length; t++)
          	            { all[t] = all[t] + aux[t]; }
          	        }
          	        else
          	          { System.out.println("Generator "+TempGenerator.getName()+" not available in MMS database."); }
          	      }
          	      catch(Exception e) { System.out.println("Exception: "+e); }
          	    } 
          	  }
          	}
          }
 		  // ic advances for every matching company, even one with no generators, keeping
 		  // company_name and the matrix columns aligned.
 		  ic++; 
        }
      }
    
    for (int ia=0; ia<(company_name.length); ia++) 
    { 
      for (int ib=0; ib<(company_name.length); ib++)
      {
      	// Each company starts out fully holding itself, with every other link zero until ownership
      	// components fill them.
      	if (ia==ib)
      	  { company_percent[ia][ib] = 100;
      	    company_controller[ia][ib] = 100; }
      	else
      	  { company_percent[ia][ib] = 0; 
      	    company_controller[ia][ib] = 0; }
      }
    }
    
    // company_percent
    for ( ix=0; ix < ActSchematic.Components.size(); ix++)
    {
      comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
      if (MMTool.indate(TempComponent, ActYear, ActMonth) && TempComponent.getinservice() && TempComponent instanceof mdb_owner)
      {
        mdb_owner TempMdb_owner = (mdb_owner)TempComponent;
        if (TempMdb_owner.party1!=null && TempMdb_owner.party2!=null)
        {
        	for (int ia=0; ia < company_name.length; ia++)
        	{
        		// Links are matched to matrix indices by name, so a later link for the same pair
        		// of names overwrites an earlier one.
        		if (company_name[ia].equals(TempMdb_owner.party1.getName()))
        		{
       		      for (int ib=0; ib < company_name.length; ib++)
        		  {
        		    if (company_name[ib].equals(TempMdb_owner.party2.getName()))
        		      { company_percent[ia][ib] = TempMdb_owner.percent; }
      		      }
      		    }
      		}
      	}
      }
    }
    
    // company_controller
    for ( ix=0; ix < ActSchematic.Components.size(); ix++)
      {
      	comp TempComp = (comp)ActSchematic.Components.elementAt(ix);	
      	if (MMTool.indate(TempComp, ActYear, ActMonth) && TempComp.getinservice() && TempComp instanceof mdb_owner)
        {
          mdb_owner TempMdb_owner = (mdb_owner)TempComp; 
          // The controller flag read here is the one MMMarketController sets; each flagged link
          // becomes a full 100 in the controller matrix, whatever its percent.
          if (TempMdb_owner.controller && TempMdb_owner.party1!=null && TempMdb_owner.party2!=null)
          {
          	// A party that is not an mdb_act throws ClassCastException here, which Calculate
          	// catches and prints.
          	mdb_act TempParty1 = (mdb_act)TempMdb_owner.party1;
            mdb_act TempParty2 = (mdb_act)TempMdb_owner.party2;
  	  
  	        for (int i = 0; i<company_name.length; i++ )
            {
          	  if (company_name[i].equals(TempParty1.getName()))
              {
          		for (int j = 0; j<company_name.length; j++ )
                {
         		  if (company_name[j].equals(TempParty2.getName()))
           		  { company_controller[i][j] = 100; 
           		  }
                }
              }
            }
          }
        }
      }
    }

    /** Fills the market share matrixes for each day. */
	private void fillMS()
    {
      // company_percent
      if (!controller)
      {
      	int largo = company_name.length;
        for (int tiempo = 0; tiempo < MMTool.days(ActMonth, ActYear); tiempo++)
          for (int i = 0; i<largo; i++ )
            for (int j = 0; j<largo; j++ )
            {
              // The diagonal is the company's own output, and off-diagonal cells are i's share of
              // j's effective output. For example, A owns 50% of B, B makes 80 and owns 25% of C,
              // which makes 40. Then product(B) = 80 + 0.25*40 = 90, so company_MS[t][A][B] = 45.
              if (i==j)
                company_MS[tiempo][i][j] = company_product[tiempo][i];
              else
                company_MS[tiempo][i][j] = (company_percent[i][j]/100)*product(j, tiempo);	
            }
      }
      // company_controller
      if (controller)
      {
      	int largo = company_name.length;
        for (int tiempo = 0; tiempo < MMTool.days(ActMonth, ActYear); tiempo++)
          for (int i = 0; i<largo; i++ )
            for (int j = 0; j<largo; j++ )
            {
              // Same scheme with controller links, so a controlled company's effective output
              // counts in full.
              if (i==j)
                company_MS[tiempo][i][j] = company_product[tiempo][i];
              else
                company_MS[tiempo][i][j] = (company_controller[i][j]/100)*product_controller(j, tiempo);
            }
      }
    }
    
  /** Returns final product per company. */
  private double product (int x, int t)
  {
    // A fresh path array per top-level call means no company starts out marked as visited.
    return product(x, t, new boolean[company_name.length]);
  }

  private double product (int x, int t, boolean[] path)
  {
    // This recursively adds x's own output plus its share of each held company's product. A
    // company already on the current path is skipped, so a cycle of holdings ends there.
    double aux = 0.0;
    path[x] = true;
    int largo = company_name.length;
    for (int k=0; k < largo; k++)
    {
    	if (k==x) 
    	  { aux = aux + company_product[t][k]; }
    	else
    	{
    	  if (company_percent[x][k] != 0 && !path[k])
    	    { aux = aux + (company_percent[x][k]/100)*product(k, t, path); }
    	}
    }
    // Unmarking on the way out limits the guard to the current chain, so a company reached through
    // two separate branches is counted through each of them.
    path[x] = false;
    return aux;
  }
  
  /** Returns final product per company. */
  private double product_controller (int x, int t)
  {
  	double aux = 0.0;
    int largo = company_name.length;
    for (int k=0; k < largo; k++)
    {
    	if (k==x) 
    	  { aux = aux + company_product[t][k]; }
    	else
    	{
    	  // Unlike product, no visited path is kept, so this recursion ends only if the controller
    	  // links contain no cycle.
    	  if (company_controller[x][k] != 0)
    	    { aux = aux + (company_controller[x][k]/100)*product_controller(k, t); }
    	 }
    }
    return aux;
  }
    
  /** Returns the daily energy of a generator from the MMS database. */
  private double[] energyDatabase(String genName) throws SQLException
  {
    Statement stmt = DeepEditFrame.conMMS.createStatement();
    // The generator name serves as the column name, and month and year select the rows.
    String query = "SELECT "+genName+" FROM energiadiaria WHERE month(Fecha)="+ActMonth+" and year(Fecha)="+ActYear;
    ResultSet rs = stmt.executeQuery(query);
	double result[];
	result = new double[MMTool.days(ActMonth, ActYear)];
	int i=0;
	while (rs.next()){
    	// Rows fill the array in the order returned, one per day; getInt drops any fractional
    	// part, and days without a row stay 0.
    	result[i]  = rs.getInt(genName);
        i++;
	}
	return result;	
  }
   
  private void results()
  {
  	// Calculating selected actors MS
  	int k=0;
    if (actors != null)
    {
      // Actors missing from company_name keep index -1 and report 0.
      int[] indices = new int[actors.length];
      results2 = new double[MMTool.days(ActMonth, ActYear)][actors.length];
      Names = new String[actors.length];
      
      for (int i=0; i<actors.length; i++)
      {
        Names[i] = actors[i].getName();
        indices[i] = -1;
        for (int j=0; j<company_name.length; j++) 
        { 
          // Matching uses the actor's ComponentName, while the series label comes from getName.
          if ( actors[i].ComponentName.equals(company_name[j]))
           { indices[i]=j;
             k++; }
        }
      }
      // An actor's daily value is the whole row of its company in company_MS: its own output plus
      // every attributed share. In the example above, A's row gives A's own output plus 45.
      for (int tiempo=0; tiempo < results2.length; tiempo++)
        for (int i=0; i<indices.length; i++)
          for (int j=0; j<company_MS[0].length; j++)
            { if (indices[i] >= 0) results2[tiempo][i] = results2[tiempo][i] + company_MS[tiempo][indices[i]][j]; }
    }
    // Calculating whole system MS
    else
    {
      results2 = new double[MMTool.days(ActMonth, ActYear)][1];
      Names = new String[1];
      Names[0] = "System";
      // The whole-system series is the plain daily total in all, with no ownership attribution.
      for (int i=0; i<results2.length; i++)
        { results2[i][0] = all[i]; }
    }
    
    if (mustdraw)
    {
      // Pie chart
	  PieChartFrame a = new PieChartFrame("Debugging", results2, Names, frase_animosa());
      MyDEMCF.addChart("Market Share", a.getChart(), frase_animosa());
	  // Strip chart
	  String ejey = "";
	  // The axis unit follows the measure: MW for capacity, MWh for energy.
	  if (capInst)
	    { ejey = "MW"; }
	  else
	    { ejey = "MWh"; }
	  StripChartFrame b = new StripChartFrame("Debugging", results2, Names, frase_animosa(), 
		MMTool.dateday(ActYear, ActMonth, ActYear, ActMonth), "Date", ejey);
      MyDEMCF.addChart("Market Share", b.getChart(), frase_animosa());
    }
  }
  
  /** Adds a value to every row of a column in a matrix. */
  protected void setColumn(double[][] data, double newdata, int column)
  {
    // Adds rather than assigns, so several generators of one company accumulate in its column.
    for (int i=0; i<data.length; i++)
      { data[i][column] = data[i][column] + newdata; }
  }

  protected void setColumn(double[][] data, double[] newdata, int column)
  {
    // newdata must have at least as many entries as data has rows, one per day.
    for (int i=0; i<data.length; i++)
      { data[i][column] = data[i][column] + newdata[i]; }
  }
}
