/*
 * Reads planning data from a JDBC database and network and hydro topology from the schematic's
 * component list, checks both for consistency, and derives stage calendars, block hours, demand
 * shares, maintenance-adjusted limits and inflow matrices from them. A year is modelled as 48
 * weeks, four per month, indexed 0–47, and stage walks wrap from 47 back to 0. Most getters cache
 * their result in a field on the first call and return that same object afterwards. getStageDef,
 * getWeeksDur and getParam_Sim feed nearly every date and stage computation. The hydro methods
 * depend on call order: loadHydroConnect fills the unit and generator arrays, and
 * getStochAffHydUnits allocates the scratch matrices that getCentAffCaud and getModAdjCaud fill
 * and return. Inconsistent data is reported by throwing PLPException.
 */
package de.braretro;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Random;
import java.util.Vector;

/**
 * Holds the schematic, the connection and every cached table for one planning run; no cache is
 * ever cleared, so a fresh instance is needed to see changed data.
 */
public final class PLPUtils {
 static String[] monthsnames = {"Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio", "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"};
 /**
  * Column-name prefixes for the weekly inflow table, listed in the order of the hydrological year
  * that getStageIndHydMonth and getCentAffCaud treat as starting 12 weeks after calendar week 0;
  * getAffStat appends the week number 1–4 to each prefix.
  */
 static String[] AffMonNames = {"ABR", "MAY", "JUN", "JUL", "AGO", "SEP", "OCT", "NOV", "DIC","ENE", "FEB", "MAR"};

 /**
  * Cached in-service busbars in schematic order; a busbar's position here is the bus index used by
  * numbus, busNames and busPLoad.
  */
 public Vector busVector = null;
 public Vector branchesVector = null;
 public Vector generatorVector = null;
 public Vector reservoirVector = null;
 String[] busNames = null;
 /**
  * Per bus index and per year offset from the iniY of the first getBusPLoad call; built once and
  * then reused.
  */
 double[][] busPLoad = null;
 Vector stageDef = null;
 /**
  * Cached days in each of the 48 weeks, in calendar order starting at month 1 week 1.
  */
 int[] weeksDur = null;
 /**
  * Stage boundaries as hydrological-week indices, one more entry than there are stages; entry st
  * is the first week of stage st and entry st+1 the week after it.
  */
 int[] stageFrTo = null;
 /**
  * Per stage, the first and last day, both inclusive.
  */
 Date[][] stageDiniDend = null;
 /**
  * Per stage, the offset of its hydrological year from the first one, and a flag that is -1 when
  * the whole stage lies in the thaw window and 1 otherwise.
  */
 int[][] stageIndHYear = null;
 /**
  * Indexed by hydrological year within the horizon and then by simulation; holds 1-based hydrology
  * numbers.
  */
 int[][] randSimHydYear = null;
 /**
  * Per stage, the hydrological month (1–12) of its first week.
  */
 int[] stageIndHMonth = null;
 Date iniHorizDate = null;
 Date endHorizDate = null;
 /**
  * Name sets for the maintenance queries: index 0 is the object column, 1 the table, 2 and 3 the
  * lower and upper limit columns; getMantObjN and getMantRedefObj compare with ==, so callers must
  * pass these exact arrays, and any other array is treated as the reservoir set.
  */
 static String[] mantCxSt = {"Conexion", "Cx_Mantenimientos", "FlujoIJ_Max",   "FlujoJI_Max"};
 static String[] mantGenSt = {"Generador",	"Gen_Mantenimientos", "PG_Min", "PG_Max"};
 static String[] mantResSt = {"Embalse",	"Emb_Mantenimientos", "Cota_Min", "Cota_Max"};
 /**
  * One elevation–volume function per reservoir, in reservoirVector order.
  */
 CvaLinPartes[] funcCotaVol = null;
 /**
  * bloStagNumH, bloStagMonth and bloStagYear are all indexed by stage * numBlocks + block.
  */
 public int[] bloStagNumH = null;
 public int[] bloStagMonth = null;
 public int[] bloStagYear = null;
 public Vector bloStagDefVec = null;
 /**
  * Created on first use with a fixed seed, so every instance draws the same sequence; getRandInt
  * and getAperArray share it, so the order of calls changes the values each one gets.
  */
 Random myRandNumGen = null;

 private Schematic sch;
 private Connection dBConn;
  /**
   * Generators not tied to any hydro unit, as left after loadHydroConnect has classified them.
   */
  public Generator[] thermalGen;
  public Vector hydUnitsVec;
  /**
   * resEleGen, serEleGen and ppEleGen are parallel to resHydGen, serHydGen and ppHydGen; entries
   * stay null for grounded reservoir and series units.
   */
  public Generator[] resEleGen;
  public Generator[] serEleGen;
  public Generator[] ppEleGen;
  public hdb_res[] resHydGen;
  public hdb_ser[] serHydGen;
  public hdb_paspur[] ppHydGen;
  public hdb_ser[] filHydGen;
  public hdb_irr[] irrigs;
  private DeepEdit applet;
  /**
   * Scratch matrices allocated by initAuxMat; each call to getAffStat, getCentAffCaud or
   * getModAdjCaud overwrites and returns the same array, so a caller must copy a result before the
   * next call.
   */
  private double[][] auxAffMat = null;
  private double[][] auxWeekAffMat = null;
  private double[][] auxWSAffsMat = null;
  private double[][] auxppBMat = null;


  /**
   * Only stores its arguments; nothing touches the database until a getter is called.
   */
  PLPUtils(Schematic psch, Connection pdBConn, DeepEdit depApp)
  {
    sch=psch;
    dBConn=pdBConn;
    applet = depApp;
  }


  /**
   * Returns stage durations in weeks, in Num_Etapa order. Stage numbers must run 1, 2, 3, …
   * without gaps and every duration must be at least 1. For example, rows numbered 1, 2, 4 fail on
   * the third row because regcount is 3.
   */
  public Vector getStageDef() throws Exception
    {
      if (stageDef != null )
         return stageDef;

	  int regcount = 0;
	  stageDef = new Vector(36);
	  Statement s = 	dBConn.createStatement();
      ResultSet r = s.executeQuery("SELECT * FROM Def_Etapas ORDER BY Num_Etapa");

      while (r.next())
	  {
       regcount++;
       int stage	= r.getInt("Num_Etapa");
       int value 	= r.getInt("Duracion");
       if (stage != regcount || value <1) {
		 throw new PLPException("tabla Def_Etapas, datos inconsistentes., PLPDB");
       }
       stageDef.addElement(new Integer(value));
	  }
	  s.close();
   return stageDef;
  }
  //-----------------
  public int[] getWeeksDur() throws Exception
    {
      // Returns the 48 week lengths in days. Rows must arrive as month 1 week 1, month 1 week 2, …
      // month 12 week 4 with no gap, each 7 or 8 days long, and the total must not exceed 365;
      // with fewer than 48 rows the trailing entries stay 0.
      if (weeksDur != null )
         return weeksDur;

	  int regcount = 0;
      int month = 1, week = 1, dur = 7;
      int cmonth = 1, cweek=1;
	  Statement s = 	dBConn.createStatement();
      ResultSet r = s.executeQuery("SELECT * FROM Dem_FDCA_Semanas ORDER BY Mes, Semana");
      int weekdur[] = new int[48];
      while (r.next())
	  {
       month	= r.getInt("Mes");
       week 	= r.getInt("Semana");
       dur 	= r.getInt("Num_dias");
       // cmonth and cweek hold the next key expected, so after (1,4) the following row must be
       // (2,1).
       if (month != cmonth || week != cweek || dur <7 || dur > 8) {
	 throw new PLPException("Numero incorrecto de dias en Dem_FDCA_Semanas, PLPDB");
       }
		weekdur[regcount] = dur;
		regcount++;
		 cweek++;
		  if (cweek == 5) {
		  cweek = 1;
		   cmonth++;
		  }
	  }
	  s.close();
      regcount = 0;

      for (int i=0; i < 48; i++) {
	regcount += weekdur[i];
      }
      if (regcount >365) {
	 throw new PLPException("Total de dias excede 365 en Dem_FDCA_Semanas, PLPDB");
       }
      weeksDur = weekdur;
   return weekdur;
  }
   public double[] getWeeksPEngy() throws Exception
    {
	   // Reads each week's FDDS share in the same 48-week order as getWeeksDur; the shares must
	   // add up to 100 within ±0.1 (percent of the annual demand). The result is not cached.
	   double pEngy;
	  int regcount = 0;
	  int month=1, week=1;
      int cmonth=1, cweek=1;
	  Statement s = 	dBConn.createStatement();
      ResultSet r = s.executeQuery("SELECT * FROM Dem_FDCA_Semanas ORDER BY Mes, Semana");
      double weekPEngy[] = new double[48];
      while (r.next())
	  {
       month	= r.getInt("Mes");
       week 	= r.getInt("Semana");
       pEngy 	= r.getDouble("FDDS");
       if (month != cmonth || week != cweek) {
	 throw new PLPException("datos incorrectos de FDDS en Dem_FDCA_Semanas, PLPDB");
       }
	weekPEngy[regcount] = pEngy;
	regcount++;
	 cweek++;
	  if (cweek == 5) {
	  cweek = 1;
	   cmonth++;
	  }
      }
     s.close();
     pEngy = 0;
     for (int i=0; i < 48; i++) {
	pEngy += weekPEngy[i];
      }
	  if ((pEngy > 100.1) || (pEngy < 99.9)) {
	 throw new PLPException("suma de FDDS es " + pEngy + "% de la demanda anual en Dem_FDCA_Semanas, PLPDB");
       }
      return weekPEngy;
  }
    //-----------------------------------------------------------------------

   public String[] getBlocksNames() throws Exception
    {
 	   // Returns the block names for the Num_Bloques_CC grouping, with Num_Bloque running
 	   // 1..numblocks in order; if there are fewer rows, the remaining entries stay null.
 	   int regcount = 0;
	   int block = 0;
	   int numblocks = getParam_Sim("Num_Bloques_CC");
       if (numblocks == 0) {
		 throw new PLPException("Numero de bloques incorrectos en Param_Sim, PLPDB");
       }

	   Statement s = dBConn.createStatement();
       ResultSet r = s.executeQuery("SELECT * FROM Nombre_Bloques_CDC WHERE (" +
							 "Grupo_NumBloques=" + numblocks + ") ORDER BY Num_Bloque");

       String BlocksNames[] = new String[numblocks];
       while (r.next())
	   {
       regcount++;
       block	= r.getInt("Num_Bloque");
       if (regcount != block || regcount > numblocks) {
		 throw new PLPException("tabla Nombre_Bloques_CDC, datos incorrectos, PLPDB");
       }

	   BlocksNames[regcount-1]    	= r.getString("Nombre_Bloque");
	  }
	  s.close();

	return BlocksNames;
   }

	   //------

   public int getParam_Sim(String Prameter) throws Exception
    {
	   // Returns the integer Valor of the named parameter; when several rows match, the last one
	   // wins.
	   PreparedStatement s = dBConn.prepareStatement("SELECT * FROM Param_Sim WHERE Parametro=?");
	   s.setString(1, Prameter);
       ResultSet r = s.executeQuery();
       // -1 marks "not found", so a parameter that is actually stored as -1 also throws.
       int value = -1;
       while (r.next())
	   {
	   value = r.getInt("Valor");
	   }
	   s.close();
       if (value == -1) {
		 throw new PLPException(" '" + Prameter + "' erroneo o no encontrado en Param_Sim, PLPDB");
       }
	return value;
   }

	   //------

   public double getYearRate(int Year) throws Exception
    {
	   // Returns the Tasa_Descuento stored for the year, or 1.0 when no row matches.
	   Statement s = dBConn.createStatement();
       ResultSet r = s.executeQuery("SELECT * FROM Tasas_Descuento WHERE (Ano=" + Year + ") ORDER BY Ano");
       double value = 1.0;
       while (r.next())
	   {
	   value = r.getDouble("Tasa_Descuento");
	   }
	   s.close();
	return value;
   }

	   //------

   public double[][] getBlocksPDur() throws Exception
    {
 	   // Returns, per week and block, the block's share of the week's duration in percent. The
 	   // table name is built from the block count, so 3 blocks read Dem_FCDC_Semanal_3B with
 	   // columns Bloq1_Fact_Dur … Bloq3_Fact_Dur. Every share must be positive, each week must add
 	   // up to 100 ±0.1, and at most 48 rows are allowed.
 	   int regcount = 0;
	   double sumver;
	   int numblocks = getParam_Sim("Num_Bloques_CC");
       if (numblocks == 0) {
		 throw new PLPException("Numero de bloques incorrectos en Param_Sim, PLPDB");
       }

	   Statement s = dBConn.createStatement();
       ResultSet r = s.executeQuery("SELECT * FROM Dem_FCDC_Semanal_" + numblocks + "B" + " ORDER BY Mes, Semana");

       double blocksPDur[][] = new double[48][numblocks];
       while (r.next())
	  {
       // A 49th row would overflow the 48-row array, so it is rejected here before any index is
       // written.
       if (regcount > 47) {
         throw new PLPException("tabla Dem_FCDC_Semanal_" + numblocks + "B, datos incorrectos, PLPDB");
       }
	   sumver = 0;
	   for (int i = 1; i <= numblocks; i++) {
	   blocksPDur[regcount][i-1] = r.getDouble("Bloq" + i + "_Fact_Dur");
       if (blocksPDur[regcount][i-1] <= 0) {
		 throw new PLPException("tabla Dem_FCDC_Semanal_" + numblocks + "B, duracion de bloques incorrecta, PLPDB");
       }
	   sumver += blocksPDur[regcount][i-1];
	   }
       if (sumver > 100.1 || sumver < 99.9) {
		 throw new PLPException("tabla Dem_FCDC_Semanal_" + numblocks + "B, duracion de bloques incorrecta, PLPDB");
       }
	   regcount++;
	  }
	  s.close();
	return blocksPDur;
   }

   //------
   public double[][] getBlocksPEngy() throws Exception
    {
 	   // Same table and row rules as getBlocksPDur, but reads the _Fact_Dem columns (each block's
 	   // share of the week's energy); only the weekly sum is checked, so zero shares are accepted.
 	   int regcount = 0;
	   double sumver;
	   int numblocks = getParam_Sim("Num_Bloques_CC");
       if (numblocks == 0) {
		 throw new PLPException("Numero de bloques incorrectos en Param_Sim, PLPDB");
       }

	   Statement s = dBConn.createStatement();
       ResultSet r = s.executeQuery("SELECT * FROM Dem_FCDC_Semanal_" + numblocks + "B" + " ORDER BY Mes, Semana");

       double blocksPEngy[][] = new double[48][numblocks];
       while (r.next())
	   {
       if (regcount > 47) {
         throw new PLPException("tabla Dem_FCDC_Semanal_" + numblocks + "B, datos incorrectos, PLPDB");
       }
	   sumver = 0;
	   for (int i = 1; i <= numblocks; i++) {
	   blocksPEngy[regcount][i-1] = r.getDouble("Bloq" + i + "_Fact_Dem");
	   sumver += blocksPEngy[regcount][i-1];
	   }
       if (sumver > 100.1 || sumver < 99.9) {
		 throw new PLPException("tabla Dem_FCDC_Semanal_" + numblocks + "B, energia de bloques incorrecta, PLPDB");
       }
	   regcount++;
	  }
	  s.close();
	return blocksPEngy;
   }

    //-----------------------------------------------------------------------

   public String[] getBusNames()
   {
	   // Built once from the in-service busbars in schematic order; busNames[i] is the name of
	   // busVector element i, which is how numbus maps names to bus indices.
	   Busbar TempBusbar;
	   Object Tempcomp;
	   int ix;

       if (busVector == null) {
		 busVector = new Vector(30);

		 for (ix = 0;ix<sch.Components.size(); ix++)
		    {
               Tempcomp = sch.Components.elementAt(ix);
	           if ((Tempcomp instanceof Busbar)) {
	                 TempBusbar=(Busbar)Tempcomp;
		             if (TempBusbar.getinservice()) {
                     busVector.addElement(TempBusbar);
		            }
		       }
		    }

		busNames = new String[busVector.size()];

		for (ix=0; ix<busVector.size(); ix++)
	   	 {
           busNames[ix] = ((Busbar) busVector.elementAt(ix)).getName();
		 }
       }
	return busNames;
  }
  //----------------------
  public Vector getBusVector()
   {
     // Delegates to getBusNames, which builds busVector as a side effect.
     if (busVector != null)
         return busVector;
     getBusNames();
     return busVector;
   }

   //---------------------------
  public Vector getGenerators()
   {
       // Collects the in-service Generator components once and caches them; loadHydroConnect
       // clones this vector and works on the copy.
       Object Tempcomp;

       if (generatorVector == null) {
          generatorVector = new Vector(40);
          for (int	ix = 0;ix<sch.Components.size(); ix++) {
	          Tempcomp = sch.Components.elementAt(ix);
	          if ((Tempcomp instanceof Generator)) {
	             Generator TempComponent = (Generator) Tempcomp;
		         if (TempComponent.getinservice()) {
                  generatorVector.addElement(TempComponent);
		         }
		      }
		   }
	   }
	   return generatorVector;
  }

  //----------------------
  public Vector getReservoirs()
   {
       // Collects the in-service reservoirs once; the resulting order defines reservoir ordinals
       // for getResOrd, the elevation–volume functions and the tangent tables.
       Object Tempcomp;

       if (reservoirVector == null) {
          reservoirVector = new Vector(10);

          for (int	ix = 0;ix<sch.Components.size(); ix++) {
	          Tempcomp = sch.Components.elementAt(ix);
	          if ((Tempcomp instanceof hdb_res)) {
	             hdb_res TempComponent = (hdb_res) Tempcomp;
		         if (TempComponent.getinservice()) {
                  reservoirVector.addElement(TempComponent);
		         }
		      }
		   }
	   }
	   return reservoirVector;
  }

  //-----------------------------------------------------------------------
   public double[] getStagBlockPEn() throws Exception
   {
	   // For each stage, returns each block's share of the annual energy, in percent, at index
	   // stage * numBlocks + block. The method walks the stage's weeks from the start week, adds
	   // up day-weighted block shares, averages them over the stage's days and scales the average
	   // by the stage's weekly energy share. For example, a single 7-day week with a 40% block
	   // share and a 2% weekly share gives (7*40/7)*2/100 = 0.8.
	   double stagePEngy;
	   int stageDays;
	   int actWeek = 0;
       int actMonth;
	   int dur,i,j,stage;

	   if (this.stageDef == null)
		   getStageDef();

	   int[] daysOnWeeks = getWeeksDur();
       int numBlocks = getParam_Sim("Num_Bloques_CC");
       double actBlockPEngy[] 	= new double[numBlocks];
       double BlocksPEngy[][]	= getBlocksPEngy();
	   double[] WeeksPEngy 	= getWeeksPEngy();
	   double stagBlockEn[] 	= new double[numBlocks * stageDef.size()];


       // The start index points one week before the first one, because the loop increments before
       // each use; month 3 week 2 gives 2*4 + 1 - 1 = 8, so the first week read is 9.
       actMonth =  getParam_Sim("Mes_Inicio") - 1;
       actWeek =  getParam_Sim("Semana_Inicio") - 1;
       actWeek += (actMonth) * 4;
       actWeek--;

       for (stage = 0; stage < stageDef.size(); stage++) {
         dur = ((Integer) stageDef.elementAt(stage)).intValue();
         for (j = 0; j < numBlocks; j++)
            actBlockPEngy[j] = 0;
         stageDays=0;
         stagePEngy = 0;
         for (i = 0; i < dur; i++)
		{
	     if (actWeek == 47 )
	        actWeek = 0;
         else
            actWeek++;
         stageDays += daysOnWeeks[actWeek];
         stagePEngy	  += WeeksPEngy[actWeek];
         for (j = 0; j < numBlocks; j++)
            actBlockPEngy[j] += daysOnWeeks[actWeek] * BlocksPEngy[actWeek][j];
        }
	    i = stage * numBlocks;
        for (j = 0; j < numBlocks; j++)
            stagBlockEn[i+j]   = (actBlockPEngy[j] / stageDays)*stagePEngy/100;
       }

	return stagBlockEn;
   }
//--------------------------
public double[]  getBusPLoad(int iniY,int endY,int bindex) throws Exception {
	  // Builds the bus × year matrix of load factors on the first call and returns one bus row;
	  // later calls reuse that matrix whatever iniY and endY they pass. Each in-service load adds
	  // its FDDC to its bus row, so several loads on one bus add up.
	  int regcount, year, ibus=0;
	  int sy;
      double value;

	  PreparedStatement s = 	dBConn.prepareStatement("SELECT * FROM Dem_FDCA_Cargas WHERE (Carga=?) AND (Ano>=" + iniY + ") AND (Ano<=" + endY + ") ORDER BY Ano");

	  if (endY < iniY )
		throw new PLPException("año final inferior al inicial en parametros, PLPDB.");

	  if (busPLoad == null) {
		 if (busVector == null)
			getBusNames();

        busPLoad = new double[busNames.length][endY - iniY + 1];

		for (int ix = 0;ix<sch.Components.size(); ix++) {
	    Object Tempcomp = sch.Components.elementAt(ix);

	      if ((Tempcomp instanceof Load)) {
		  Load TempComponent = (Load) Tempcomp;
		  if (TempComponent.getinservice()) {
	      // Called before getcon2, whose result numbus resolves to a bus index; a load whose name
	      // is not found there is rejected.
	      TempComponent.InformAllComponents();
		  ibus = numbus(TempComponent.getcon2());
          if (ibus < 0) {
			  throw new PLPException("load '" + TempComponent.getName() + "' no conectada.");
		   }
       s.setString(1, TempComponent.getName());
       ResultSet r = s.executeQuery();

		 // year follows the expected year and regcount the column; with iniY 2020 the first row
		 // must be 2020 and fills column 0, so any gap in the years throws.
		 regcount = -1;
		 year = iniY - 1;
		 while (r.next())
		 {
	  	 year++;
		 regcount++;
		   sy 	= r.getInt("Ano");
       value	= r.getDouble("FDDC");
		 if (sy != year)
            throw new PLPException("no se encuentra FCDC carga'" + TempComponent.getName() + "' año: " + year + ", PLPDB." );

            busPLoad[ibus][regcount] += value;
		 }
		 r.close();
			  if (regcount < 0)
               throw new PLPException("no se encuentran FCDC para la carga'" + TempComponent.getName() + ", PLPDB.");

            // year ends at the last year read, so rows that stop short of endY are rejected.
            if (year != endY)
               throw new PLPException("no se encuentra FCDC carga'" + TempComponent.getName() + "' año: " + year + ", PLPDB." );
	      }
	    }
	  }
	}

	s.close();
	  return busPLoad[bindex];
}

//-------------------------------------------------
public double[] getBusFaultCost() throws Exception
{
	// Returns each bus's average getbeta over its in-service loads. A bus with no loads gets the
	// system-wide average over all loads, or 0 when there are none.
	int numsysloads = 0,ibus;
	double	sysPromFailCost = 0;
	Load	TempLoad;
	if (busVector == null)
		getBusNames();

	double failcost[] = new double[busNames.length];
    int	   numloads[] = new int[busNames.length];
	Object Tempcomp;


	 for (int ix = 0;ix<sch.Components.size(); ix++) {
		 Tempcomp = sch.Components.elementAt(ix);
		  if ((Tempcomp instanceof Load)) {
           TempLoad=(Load)Tempcomp;
           if (TempLoad.getinservice()) {
				TempLoad.InformAllComponents();
				ibus = numbus(TempLoad.getcon2());
		    if (ibus < 0)
              throw new PLPException("load '" + TempLoad.getName() + "' no conectada.");

		    numloads[ibus]++;
		     failcost[ibus]+= TempLoad.getbeta();
		    sysPromFailCost	+= TempLoad.getbeta();
		    numsysloads++;
		   }
		 }
	 }
     if (numsysloads > 0)
		sysPromFailCost /= numsysloads;

	for (ibus = 0; ibus< busNames.length; ibus++)
		if (numloads[ibus]>0) {
            failcost[ibus] /= numloads[ibus];
        }
		else
            failcost[ibus] = sysPromFailCost;

 return failcost;
}


//------------------------------------------------------------------------
public Vector getBloStagNumH() throws Exception
{
    // Returns a cached three-element vector of bloStagYear, bloStagMonth and bloStagNumH, each
    // indexed stage * numBlocks + block. The year counter starts at 1 and grows each time the week
    // walk wraps from 47 to 0. Block hours are round(days * percent * 0.24), which is days * 24 *
    // percent / 100.
    if (bloStagDefVec != null )
        return bloStagDefVec;

	if (stageDef == null)
		 getStageDef();
	int actMonth, actWeek;
	int dur,i,j,stage;
	int cyear =1;

     int[] daysOnWeeks = getWeeksDur();
     int iniYear, numBlocks = getParam_Sim("Num_Bloques_CC");
     int actBlocksNH[]  = new int[numBlocks];
     double BlocksPDur[][]	=   getBlocksPDur();
     bloStagNumH =  new int[numBlocks * stageDef.size()];
	 bloStagMonth =  new int[numBlocks * stageDef.size()];
	 bloStagYear = new int[numBlocks * stageDef.size()];
     int stageHours;
	 int[] auxhydMonth = getStageIndHydMonth();

	 iniYear = getParam_Sim("Año_Inicio");
	 actMonth= getParam_Sim("Mes_Inicio") - 1;
	 actWeek = getParam_Sim("Semana_Inicio") - 1;
	 actWeek += (actMonth) * 4;
	 actWeek--;

       for (stage = 0; stage < stageDef.size(); stage++) {
         dur = ((Integer) stageDef.elementAt(stage)).intValue();
         for (j = 0; j < numBlocks; j++)
			 actBlocksNH[j]     	= 0;
         stageHours=0;
         for (i = 0; i < dur; i++)	{
             if (actWeek == 47 ) {
                 actWeek = 0; cyear++;
             }
             else
                 actWeek++;
             stageHours += 24 * daysOnWeeks[actWeek];
			 for (j = 0; j < numBlocks; j++)
				actBlocksNH[j] += Math.round(daysOnWeeks[actWeek] * BlocksPDur[actWeek][j] * 0.24);
         }
		 for (j = 0; j < numBlocks; j++) {
	         stageHours -= actBlocksNH[j];
         }
         // Rounding can leave the block hours off from 24 × days, so the difference goes to the
         // last block. Example: one 7-day week at 10/45/45% gives 17, 76 and 76 hours, 169 in all
         // against 168, so the last block becomes 75.
         actBlocksNH[numBlocks-1] += stageHours;
		 i = stage * numBlocks;
		 for (j = 0; j < numBlocks; j++)	{
	         bloStagYear[i+j] = cyear;
             bloStagNumH[i+j] = actBlocksNH[j];
			 bloStagMonth[i+j] = auxhydMonth[stage];
	     }
       }
		bloStagDefVec = new Vector(3);
		bloStagDefVec.addElement(bloStagYear);
		bloStagDefVec.addElement(bloStagMonth);
		bloStagDefVec.addElement(bloStagNumH);
	return bloStagDefVec;
}
  //-------
	public	double[] getAnnEngy(int iniY, int endY) throws Exception {
	// Returns Energia for each consecutive year iniY..endY, indexed year - iniY; a missing first
	// or intermediate year throws inside the loop, and a missing tail throws after it.
	int regcount=-1, sy, year;
	double value;
	if (endY < iniY )
		throw new PLPException("año final inferior al inicial en parametros, PLPDB.");
	Statement s = 	dBConn.createStatement();

	ResultSet r = s.executeQuery("SELECT * FROM Demanda_Anual WHERE (Ano >= " + iniY + ") AND (Ano<=" + endY + ") ORDER BY Ano");

	year = iniY - 1;
	double[] annEngy = new double[endY - iniY + 1];
	while (r.next())
    {
 	year++;
	regcount++;
	sy 			= r.getInt("Ano");
	value		= r.getDouble("Energia");
        if (year != sy )
           throw new PLPException("no se encuentra demanada de energia año " + year + ", PLPDB.");
	annEngy[regcount] = value;
	}
	s.close();

	if (regcount < 0 )
		throw new PLPException("no se encontró información de demanada anual de energía, PLPDB.");

	 if (year != endY)
           throw new PLPException("no se encuentra demanada de energia año " + year + ", PLPDB.");

	  return annEngy;
}
  //------------------------------------

  public int numbus(String Busbarname)
  {
     // Returns the bus index for a name by linear search, or -1; the bus list is built on first
     // use.
     if (busVector == null)
       getBusNames();

     for (int ix = 0; ix <busNames.length; ix++)
      {
       if (busNames[ix].equals(Busbarname))
         return ix;
      }
     return -1;
  }

	/**
	 * Returns the cached in-service branches. Only Line and Trafo are accepted, both ends must
	 * resolve to buses, and two branches may not join the same pair of buses in either direction.
	 */
	public Vector getBranches() throws Exception
	{

  comp Tempcomp;
  ndb_branch TempBranch;
  Line TempLine;

     if (branchesVector != null)
         return branchesVector;

	 branchesVector = new Vector(30);
	 int busi,busj;
     int ix;

     getBusNames();
     boolean cxMat[][] = new boolean[busNames.length][busNames.length];

	 for (ix = 0;ix<sch.Components.size(); ix++) {

	    Tempcomp = (comp) sch.Components.elementAt(ix);
        if ((Tempcomp instanceof ndb_branch)) {

             TempBranch = (ndb_branch) Tempcomp;
             if (TempBranch.getinservice()) {
                 if (!((TempBranch instanceof Line) || TempBranch instanceof  Trafo)) {
                  throw new PLPException("herramienta PLP no permite este objeto:'" + Tempcomp.getName() + "'");
    		    }


	         if (TempBranch instanceof Line) {
	            TempLine = (Line) TempBranch;
                // A Line is told about each end with that end's coordinates and end number; other
                // branches use InformAllComponents. Either way this runs before getcon1 and
                // getcon2 are read.
                TempLine.InformPartner(TempLine.ConnComps1,TempLine.getx1(),TempLine.gety1(),1);
	            TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);
	          }

	          else {

				 TempBranch.InformAllComponents();
	           }

	          busi=numbus(TempBranch.getcon1());
	          busj=numbus(TempBranch.getcon2());

		      if (busi<0 || busj<0) {
                  throw new PLPException("rama '" + TempBranch.getName() + "' mal conectada.");
		      }

	      // cxMat is kept symmetric, so a second branch between buses 2 and 5 is caught whichever
	      // way round it is drawn.
	      if (cxMat[busi][busj] || cxMat[busj][busi]) {
                  throw new PLPException("herramienta PLP no acepta ramas en paralelo, reduzca '" +  TempBranch.getName() + "'");
	      }
		  else
              cxMat[busi][busj] = cxMat[busj][busi] = true;

	      branchesVector.addElement(TempBranch);

	        }
	     }
	   }
	return branchesVector;
	}
	//----------
public double[]  getCxParam(String bname) throws Exception {
	// Returns [Flujo_Max_IJ, Flujo_Max_JI, Mod_Perdidas, Num_Tramos] for the branch; there must be
	// exactly one matching row, and the count is also returned as a double.
	int regcount;
      double value;

	  PreparedStatement s = 	dBConn.prepareStatement("SELECT * FROM Conexiones WHERE (Conexion = ?)");
	  s.setString(1, bname);
      ResultSet r = s.executeQuery();
	  double cxParam[] =  new double[4];
	  regcount = 0;
	  while (r.next()) 	  {
	  	 regcount++;
		 value 	= r.getDouble("Flujo_Max_IJ");
		 cxParam[0] = value;
		 value 	= r.getDouble("Flujo_Max_JI");
		 cxParam[1] = value;
		 value 	= r.getDouble("Mod_Perdidas");
		 cxParam[2] = value;
		 value 	= r.getDouble("Num_Tramos");
		 cxParam[3] = value;
	  }
	  s.close();
       if (regcount == 0)
           throw new PLPException("sin datos para la rama '" + bname + "' en tabla 'Conexiones', PLPDB.");
	   if (regcount > 1)
		   throw new PLPException("tabla 'Conexiones' con exceso de registros para rama '" + bname + "', PLPDB.");
	return cxParam;
}

	//---------------------------------------------------------------
	public double[] getGenParam(String gname) throws Exception {
	  // Reads [pmin, pmax] from the cached generator objects, not from the database; both stay 0
	  // when generatorVector has not been built or no generator has that name.
	  Generator tempGen;

	  double genParam[] =  new double[2];
      if (generatorVector != null)
      {
        for (int ix=0; ix<generatorVector.size(); ix++)
        {
           tempGen = (Generator) generatorVector.elementAt(ix);
           if (gname.equals(tempGen.getName()))
           {
	           genParam[0] = tempGen.getpmin();
               genParam[1] = tempGen.getpmax();
               break;
           }
        }
      }
	  return genParam;
	}
	//----------------------------
	public double[] getResParam(String rname) throws Exception
	{
	// Returns seven values for the reservoir: Cota_Min, Cota_Max, Uso_CMg_Final, a fixed 1.0 at
	// index 3, Cota_Inicial, Cota_Final and Filt_Med. There must be exactly one matching row.
	int 	 regcount;
	double   value;

	PreparedStatement s = 	dBConn.prepareStatement("SELECT * FROM Embalses WHERE (Embalse = ?)");
	s.setString(1, rname);
      ResultSet r = s.executeQuery();
	  double resParam[] =  new double[7];

	  regcount = 0;
	  while (r.next()) 	  {
		regcount++;
		value 	= r.getDouble("Cota_Min");
		resParam[0] = value;
		value 	= r.getDouble("Cota_Max");
		resParam[1] = value;
		value 	= r.getDouble("Uso_CMg_Final");
		resParam[2] = value;
		resParam[3] = 1.0;
		value 	= r.getDouble("Cota_Inicial");
		resParam[4] = value;
		value 	= r.getDouble("Cota_Final");
		resParam[5] = value;
		value 	= r.getDouble("Filt_Med");
		resParam[6] = value;
	  }
	  s.close();

       if (regcount == 0)
           throw new PLPException("sin datos para el embalse4 '" + rname + "' en tabla 'Embalses', PLPDB.");
	   if (regcount > 1)
         throw new PLPException("tabla 'Embalses' con exceso de registros para embalse '" + rname + "', PLPDB.");

	  return resParam;
	}

// ---------------------------------------------------------------
   public int getNumStages() throws Exception
   {

       // The count comes from the cached stage definition, so this call loads it if needed.
       Vector stV = getStageDef();
       return stV.size();
   }
// ---------------------------------------------------------------
  public Vector getMantObjN(String[] mantSt) throws Exception
  {
      // Returns, in name order, each in-service object of the chosen kind that has a maintenance
      // record overlapping the horizon; names found in the table but not in the schematic are
      // dropped.
      comp tempcomp = null;
      Vector objVector;

      if (mantSt == mantCxSt)
          objVector = getBranches();
      else if ( mantSt == mantGenSt)
          objVector = getGenerators();
      else
          objVector = getReservoirs();

      Vector mantObjVector = new Vector(objVector.size());

      // Only fills the cached stage dates (and horizon dates); the return value is not needed
      // here.
      getStageDiniDend();

      Date iniHoriz = getIniHorizDate();
      Date finHoriz = getEndHorizDate();

	  Statement s = dBConn.createStatement();
      ResultSet r = s.executeQuery("SELECT " + mantSt[0] + " FROM " +  mantSt[1] +
      " WHERE (Fecha_Ini<={ts '" + finHoriz + " 00:00:00'})" +
      " AND (Fecha_Fin>={ts '" + iniHoriz + " 00:00:00'}) ORDER BY " + mantSt[0]);
      String objName = "";
      String tmpObjName;
      boolean isInSch;

      while (r.next()) {

      tmpObjName = r.getString(mantSt[0]);
    	 // Rows arrive sorted by name, so repeated rows for an object already added are skipped
    	 // without a new search.
    	 if (!tmpObjName.equals(objName))	{
             isInSch = false;
              for (int ix = 0;ix<objVector.size(); ix++) {
                  tempcomp = (comp) objVector.elementAt(ix);
                  if (tmpObjName.equals(tempcomp.getName()) && tempcomp.getinservice()) {
                      isInSch = true;
                      break;
                  }
              }

              if (isInSch) 	{
                  objName = tempcomp.getName();
                  mantObjVector.addElement(objName);
              }
          }
	  }
	  s.close();

      return mantObjVector;
  }
// ---------------------------------------------------------------
	   public double[][]   getMantRedefObj(String objName, String[] mantSt) throws Exception
    {
      // Returns, per stage, an empty array when no maintenance overlaps it, or the blended [low,
      // high] pair. The base values come from getCxParam flows, getGenParam [pmin, pmax] or
      // getResParam [Cota_Min, Cota_Max].
      Date[][] stDiDend = getStageDiniDend();


	  PreparedStatement s = 	dBConn.prepareStatement("SELECT * FROM " +  mantSt[1] +
      " WHERE (" + mantSt[0] +"=?)" +
				   " AND (Fecha_Ini<={ts '" + stDiDend[stDiDend.length - 1][1] + " 00:00:00'})"	+
                   " AND (Fecha_Fin>={ts '" + stDiDend[0][0] + " 00:00:00'}) ORDER BY Fecha_Ini");
	  s.setString(1, objName);
      ResultSet r = s.executeQuery();

	  double objPar[];



	  if (mantSt == mantCxSt)
          objPar = getCxParam(objName);
       else if ( mantSt == mantGenSt)
          objPar = getGenParam(objName);
       else
          objPar = getResParam(objName);

	  double[][] redefObjPar = new double[stageDiniDend.length][0];

	  while (r.next()) 	  {

		   double val1 	= r.getDouble(mantSt[2]);
		   double val2 	= r.getDouble(mantSt[3]);

           Date iniMant = r.getDate("Fecha_Ini");
           Date finMant = r.getDate("Fecha_Fin");

           for	(int st = 0; st <stDiDend.length; st++)	{

			 int comondays = daysLap1inLap2(iniMant,finMant,stDiDend[st][0],stDiDend[st][1]);

			 if (comondays >0) {

			 double propor = comondays;
			 // propor is the fraction of the stage's days covered by the record; for a 7-day stage
			 // with pmax 100 and 3 days at 40 the limit becomes 4/7*100 + 3/7*40 ≈ 74.29. Later
			 // records, taken in Fecha_Ini order, blend into the value already blended.
			 propor /= daysinLap(stDiDend[st][0],stDiDend[st][1]);

			 if (redefObjPar[st].length == 0)	{
	             redefObjPar[st] = new double[2];
		         redefObjPar[st][0] = objPar[0];
		         redefObjPar[st][1] = objPar[1];
	          }

			  redefObjPar[st][0] = (1.0 - propor) * redefObjPar[st][0] + propor * val1;
			  redefObjPar[st][1] = (1.0 - propor) * redefObjPar[st][1] + propor * val2;

		   }
		  }
	 }
	s.close();

	 return redefObjPar;
    }

  // ---------------------------------------------------------------
  public  Date[][] getStageDiniDend() throws Exception
	{
      // Computes, per stage, its first and last day, both inclusive, and caches them. Stage 0
      // starts at the horizon start. Each later stage starts on the first day of the week that
      // follows the previous stage, and each stage ends the day before the next one starts. The
      // week index wraps past 47 into the next year.
      int year;
	  if (stageDiniDend != null)
		  return stageDiniDend;

	  Vector stageDef = getStageDef();
      int[] weeksDur = getWeeksDur();
      getEndHorizDate();
	  Date iniHoriz = getIniHorizDate();


      year = getParam_Sim("Año_Inicio") - 1900;
      int month = getParam_Sim("Mes_Inicio");
      int week 	=  getParam_Sim("Semana_Inicio");
      int day;
	  stageDiniDend = new Date[stageDef.size()][2];

      int actWeek = (month-1) * 4 + week - 1;
	  Date aux;

      stageDiniDend[0][0] = iniHoriz;
      for (int st = 0; st < stageDef.size(); st++)	  {

		  actWeek += ((Integer) stageDef.elementAt(st)).intValue();
          if (actWeek > 47) {
              year++;
              actWeek -= 48;
          }

          // The week index is split into a 0-based month and a week within the month; the day is 1
          // plus the days of the earlier weeks of that month. Starting at month 1 week 1 with a
          // 2-week stage of 7 and 8 days, the next stage starts on January 16 and this one ends on
          // January 15.
          month = actWeek/4;
          week = actWeek - month * 4;

          day = 1;
          for (int i=0; i<week; i++)
              day += weeksDur[month*4+i];


		  // Uses the java.util.Date constructor that takes the year minus 1900 and a 0-based
		  // month, which matches year and month as computed here.
		  aux = new Date(year,month,day);

         if (st < (stageDef.size() - 1))
             stageDiniDend[st+1][0] = aux;

		 stageDiniDend[st][1] = new Date(aux.getTime() - 86400 * 1000);

	  }

	return stageDiniDend;

    }
//--------------------------------


  public static int daysLap1inLap2(Date iniLap1, Date endLap1, Date iniLap2,	Date endLap2)
  {
	  // Counts the days two inclusive date ranges share: 0 when they are disjoint, 1 when they
	  // only touch at one end. Otherwise the count is the distance from the later start to the
	  // earlier end plus one; [Jan 10, Jan 20] against [Jan 15, Jan 31] gives 5 + 1 = 6.
	  Date ini,end;

      if (endLap1.before(iniLap2) || iniLap1.after(endLap2))
		  return 0;

	  if (endLap1.equals(iniLap2) || iniLap1.equals(endLap2))
		  return 1;

	  if  (iniLap1.after(iniLap2) || iniLap1.equals(iniLap2))
		    ini = iniLap1;
	  else
		    ini = iniLap2;

	  if  (endLap1.before(endLap2) || endLap1.equals(endLap2))
         end = endLap1;
	  else
		 end = endLap2;

	 // The millisecond difference is divided down to days and truncated by the int cast.
	 int durdays =  (int) ((end.getTime() - ini.getTime())/3600.0/1000/24);
	if (durdays < 0)
		return 0;
	else
		durdays++;
      return durdays;
   }
//--------------------------------
  public static int daysinLap(Date iniLap, Date endLap)
  {
	 // Counts the days of an inclusive range; January 1 to January 7 gives 6 + 1 = 7.
	 int ndays = (int) ((endLap.getTime() - iniLap.getTime())/3600.0/1000/24);
	 return ndays + 1;
  }


// ---------------------------------------------------------------
   public Date getIniHorizDate() throws Exception
	  {
		  // Returns the first day of the start week, caching it: day 1 plus the lengths of the
		  // earlier weeks in the start month. Month 2 week 3 with 7-day weeks gives February 15.
		  int day;
		  if (iniHorizDate != null)
			return iniHorizDate;

         int[] weeksDur = getWeeksDur();
         int month = getParam_Sim("Mes_Inicio");
         int week  = getParam_Sim("Semana_Inicio");

        day = 1;
        for (int i = 0; i < week - 1; i++)
          day += weeksDur[(month-1) * 4 + i];

        iniHorizDate = new Date(getParam_Sim("Año_Inicio") - 1900, month - 1, day);

		return iniHorizDate;
	  }
// ---------------------------------------------------------------
   public Date getEndHorizDate() throws Exception
	  {
		  // Returns the last day of the end week, caching it: the sum of the lengths of weeks 1
		  // through Semana_Fin in the end month. Four weeks of 8, 8, 8 and 7 days end on day 31.
		  int day;
		  if (endHorizDate != null)
			return endHorizDate;

          int[] weeksDur = getWeeksDur();
          int month = getParam_Sim("Mes_Fin");
          int week  = getParam_Sim("Semana_Fin");

          day = 0;
          for (int i = 0; i < week; i++)
              day += weeksDur[(month-1) * 4 + i];

		  endHorizDate = new Date(getParam_Sim("Año_Fin") - 1900, month - 1, day);

		  return endHorizDate;
	  }
// ---------------------------------------------------------------
	 public int[]	getStageIndHydMonth() throws Exception
	 {
        // Returns, per stage, the hydrological month of its first week, caching it. The method
        // converts the start to a 0-based calendar week, shifts it, then steps through the stages.
        // For example, month 5 week 1 gives calendar week 16, hydrological week 4, so the first
        // stage is month 4/4 + 1 = 2.
        if (stageIndHMonth != null)
		  return stageIndHMonth;

        int actMonth = getParam_Sim("Mes_Inicio");
        int iniStWeek = getParam_Sim("Semana_Inicio");

        iniStWeek += (actMonth-1)*4 - 1;

		getStageDef();
        stageIndHMonth = new int[this.stageDef.size()];

		// shift to the hydrological year, which starts 12 weeks (three months) later
		iniStWeek -= 12;

        if (iniStWeek < 0)
	       iniStWeek += 48;

        for (int stage = 0; stage < this.stageDef.size(); stage++) {
	       stageIndHMonth[stage] = iniStWeek/4 + 1;
           iniStWeek += ((Integer) this.stageDef.elementAt(stage)).intValue();
           // Only one wrap per stage is applied, so this keeps the index in range only for stages
           // of at most 48 weeks.
           if (iniStWeek > 47 )
	          iniStWeek -= 48;
        }

	  return stageIndHMonth;
	  }
// ---------------------------------------------------------------
   public int[][] getStageIndHydYear() throws Exception
  {
	// Assigns each stage to a hydrological year running from April 1 to March 31 (Date months 3
	// and 2 are April and March). Element 0 is the year's offset from the first hydrological year.
	// Element 1 is -1 when the whole stage falls between the first day of Mes_Deshielo and the end
	// of that hydrological year, and 1 otherwise.
	if (this.stageIndHYear != null)
		 return stageIndHYear;

			 Date[][]  stageDates = getStageDiniDend();
			 stageIndHYear = new int[stageDates.length][2 ];

			 int iniYear, actYear;

			 iniYear = actYear = getParam_Sim("Año_Inicio");

			 // A horizon that starts in January–March belongs to the hydrological year that began
			 // the previous calendar year, so both counters step back one.
			 if (stageDates[0][0].getMonth() < 3)
					iniYear = --actYear;

					Date auxBegHydYear = new Date(actYear - 1900,	3,				1);
					Date auxEndHydYear = new Date(actYear + 1 - 1900,2,				31);
			 Date auxBegThaw = new Date(actYear - 1900,getParam_Sim("Mes_Deshielo") -1, 1);

		    int durdays, daysinHY, daysinThaw;

            durdays   = daysinLap(stageDates[0][0],stageDates[0][1]);
			daysinHY = daysLap1inLap2(stageDates[0][0],stageDates[0][1],auxBegHydYear,auxEndHydYear);
			stageIndHYear[0][0] = 0;

			 // If the first stage reaches past March 31 the window moves forward, but the stage
			 // keeps index 0.
			 if (daysinHY < durdays)	{
				actYear++;
				auxBegHydYear = new Date(actYear - 1900,	3, 1);
				auxEndHydYear = new Date(actYear + 1 - 1900,2, 31);
			 }

			 daysinThaw = daysLap1inLap2(stageDates[0][0],stageDates[0][1],auxBegThaw,auxEndHydYear);

			 if (daysinThaw == durdays)
				stageIndHYear[0][1] = -1;
			 else
				stageIndHYear[0][1] = 1;

		 for (int st = 1; st < stageDates.length; st++)	 {

			 durdays   = daysinLap(stageDates[st][0],stageDates[st][1]);
			 daysinHY	= daysLap1inLap2(stageDates[st][0],stageDates[st][1],auxBegHydYear,auxEndHydYear);
			 daysinThaw 	=daysLap1inLap2(stageDates[st][0],stageDates[st][1],auxBegThaw,auxEndHydYear);


			 if (daysinHY < durdays) {

				 actYear++;

                 // A stage that crosses into the next hydrological year goes to whichever year
                 // holds more of its days; a 14-day stage with only 4 days before March 31 has 4 ≤
                 // 7, so it takes the new year's offset.
                 if (daysinHY <= 0.5 * durdays)
			        stageIndHYear[st][0] = actYear - iniYear;
                 else
				    stageIndHYear[st][0] = actYear - iniYear -1;

				 auxBegHydYear = new Date(actYear - 1900,	3, 1);
				 auxEndHydYear = new Date(actYear + 1 - 1900,2, 31);
				 auxBegThaw = new Date(actYear - 1900,getParam_Sim("Mes_Deshielo") -1, 1);
			 }
			 else
                stageIndHYear[st][0] = actYear - iniYear;

		    if (daysinThaw == durdays)
                stageIndHYear[st][1] = -1;
		    else
               stageIndHYear[st][1] = 1;

		 }


	return stageIndHYear;
  }
// ---------------------------------------------------------------
  public int[][] getRandSimYear() throws Exception
  {

	  // Builds, for each hydrological year in the horizon and each simulation, a hydrology number
	  // in 1..Num_Hidrologias. Tipo_Simulacion 0 draws every entry independently. Type 1 draws the
	  // first year at random, and any other type deals 1, 2, …, numHStat cyclically across
	  // simulations. In both cases each later year is the previous one plus 1, wrapping to 1. For
	  // example, with 3 hydrologies and 4 simulations, type 2 gives 1,2,3,1 and then 2,3,1,2.
	  if (randSimHydYear != null)
		 return randSimHydYear;

      int numSim = getParam_Sim("Num_Simulaciones");
      int numHStat = getParam_Sim("Num_Hidrologias");
      int aleat;

      int[][] auxIndHYear =  getStageIndHydYear();
	  int numHYinHoriz = 1;
      // The number of hydrological years is 1 plus the number of times the year offset changes
      // between consecutive stages.
      for (int st = 1; st < auxIndHYear.length; st++)
         if (auxIndHYear[st][0] != auxIndHYear[st-1][0])
             numHYinHoriz++;

      randSimHydYear = new int[numHYinHoriz][numSim];

      aleat = getParam_Sim("Tipo_Simulacion");

      if (aleat == 0)	{
         for (int i=0; i<numHYinHoriz; i++)
   		    for (int j=0; j<numSim; j++)
				randSimHydYear[i][j] =  getRandInt(numHStat);
      }
      else	{
	 int i,j;
	 if (aleat == 1) {
             for (j=0; j<numSim; j++)
		        randSimHydYear[0][j] =  getRandInt(numHStat);
	 }
	 else {
             i = 1;
             for (j=0; j<numSim; j++)	{
			    randSimHydYear[0][j] =  i;
			    i++;
                if (i > numHStat)
                    i = 1;
		     }
         }

         for (i=1; i<numHYinHoriz; i++)
   		    for (j=0; j<numSim; j++) {
			   randSimHydYear[i][j] = randSimHydYear[i-1][j] + 1;
               if (randSimHydYear[i][j] > numHStat)
				   randSimHydYear[i][j] = 1;
		    }
      }
	return randSimHydYear;

  }
// ---------------------------------------------------------------
   public int getRandInt(int nmax)
   {
	   if (myRandNumGen == null){
          myRandNumGen  = new Random(15000);

       }
	   // nextFloat is in [0,1), so the product stays below nmax, and the int cast truncates toward
	   // zero, turning a draw of 0 into 0 + 1; with nmax 5, a draw of 0.62 gives 3.1, then 3, then
	   // 4.
	   return (int) (myRandNumGen.nextFloat()* nmax - 1.e-6) + 1;
   }

// ---------------------------------------------------------------
   public int[] getAperArray(int numHStat, int numApe)
   {
	   // Returns numApe independent draws in 1..numHStat from the shared generator.
	   int[] apeArray = new int[numApe];

       for (int i=0; i<numApe; i++)
          apeArray[i] = getRandInt(numHStat);
	   return apeArray;
   }

//-------------------------------
public void loadFuncCotaVol() throws Exception {

   // Builds one elevation–volume function per reservoir from Emb_Fnc_Cota_Volumen; it does nothing
   // if they are already loaded. Points must come with Intervalo 1..n in order, and there must be
   // at least one point.
   if (funcCotaVol != null)
	    return;
   Vector resVec = null;
   if (reservoirVector == null)
     resVec = getReservoirs();
   else
	 resVec = reservoirVector;

   funcCotaVol = new CvaLinPartes[resVec.size()];
   PreparedStatement s = dBConn.prepareStatement("SELECT * FROM Emb_Fnc_Cota_Volumen WHERE (Embalse=?) ORDER BY Intervalo");

   int intervalo,regcount;
   double cota,volumen,prevVol,prevCota;
   for (int i=0; i< resVec.size(); i++) {
      Vector vecCotas	= new Vector(200);
      Vector vecVol		= new Vector(200);
      hdb_res tempRes = (hdb_res) resVec.elementAt(i);

      s.setString(1, tempRes.getName());
      ResultSet r = s.executeQuery();
	  regcount = 0;
      // Starting both previous values at -10 means the first point must exceed -10 in elevation
      // and volume.
      prevVol = prevCota = -10;

      while (r.next()) {
       regcount++;
       cota=r.getDouble("Cota");
       volumen=r.getDouble("Volumen");
       intervalo=r.getInt("Intervalo");
	    // Elevation and volume must both rise strictly from one point to the next; an equal value
	    // also throws.
	    if (cota <= prevCota || volumen <= prevVol) {
			funcCotaVol = null;
			throw new PLPException("relacion cota-volumen no creciente, intervalo '" + intervalo + "' embalse '" + tempRes.getName() + "', PLPDB.");
		}
       if (intervalo != regcount) {
  	     throw new PLPException("intervalo cota-volumen '" + intervalo + "' no encontrado, embalse '" + tempRes.getName() + "', PLPDB.");
        }

       vecCotas.addElement(new Double(cota));
       vecVol.addElement(new Double(volumen));
	   prevCota=cota;
       prevVol=volumen;
      }
	  if (regcount == 0) {
			throw new PLPException("no se encuentra relacion cota-volumen embalse '" + tempRes.getName() + "', PLPDB.");
		}
	  r.close();
      funcCotaVol[i] = new CvaLinPartes(vecCotas,vecVol);
    }
  s.close();
}

	//----------------------------
   public double evalCota2Vol(double cota, int resOrdNum)  throws  PLPException {
       // resOrdNum is the reservoir's position in reservoirVector, and loadFuncCotaVol must
       // already have run.
       if (reservoirVector == null)
	     throw new PLPException("numero de embalse incorrecto, evalCota2Vol.");

	   if (funcCotaVol == null)
		 throw new PLPException("funciones de relacion cota-volumen no cargadas.");

	   return funcCotaVol[resOrdNum].evalIn(cota);
	 }
//----------------------------
   public double evalVol2Cota(double vol, int resOrdNum)  throws  PLPException {
       // Inverse of evalCota2Vol, with the same preconditions.
       if (reservoirVector == null)
	     throw new PLPException("numero de embalse incorrecto, evalCota2Vol.");

	   if (funcCotaVol == null)
		 throw new PLPException("funciones de relacion cota-volumen no cargadas.");

	   return funcCotaVol[resOrdNum].evalInverseIn(vol);
	   }

	//----------------------
	public double evalCota2Vol(double cota, String resName)  throws  PLPException {
      // Looks up the ordinal by name first; an unknown name throws rather than indexing the array.
      int resOrd = getResOrd(resName);
      if (resOrd < 0)
          throw new PLPException("embalse '" + resName + "', no encontrado en sistema.");

	  return evalCota2Vol(cota,resOrd);
	}

//------------------------------------
	public double evalVol2Cota(double vol, String resName)  throws  PLPException {
      int resOrd = getResOrd(resName);
	  if (resOrd < 0)
          throw new PLPException("embalse '" + resName + "', no encontrado en sistema.");
	  return evalVol2Cota(vol,resOrd);
	}

	/**
	 * Returns the reservoir's position in reservoirVector, or -1; it needs getReservoirs to have
	 * run.
	 */
	public int getResOrd(String resName) throws  PLPException {
       hdb_res tempRes;
	   if (reservoirVector == null)
	       throw new PLPException("vector de embalses no cargado");

	   int resOrd = -1;

		for (int i=0; i<reservoirVector.size(); i++) {
		  tempRes = (hdb_res) reservoirVector.elementAt(i);
		  if (resName.equals(tempRes.getName()))	{
				resOrd = i;
				break;
		  }
		}
     return resOrd;

	}
   //---------------------------------------------------------------
public double[][] getRendTangents(int resOrdNum)  throws Exception {
	   // Returns one row [Volumen, Pendiente, Constante, FEscala] per Tramo, where Tramo must run
	   // 1..n. The result is null when reservoirs are not loaded, and an empty array when the
	   // reservoir has no rows.
	   if (reservoirVector == null)
		 return null;

     double[][] tangArray = null;

     hdb_res tempRes = (hdb_res) reservoirVector.elementAt(resOrdNum);
     PreparedStatement s = 	dBConn.prepareStatement("SELECT * FROM Emb_Tang_Func_Rendimiento WHERE (Embalse=?) ORDER BY Tramo");
     s.setString(1, tempRes.getName());

     ResultSet r = s.executeQuery();
	  int regcount = 0;

	  Vector tangVec = new Vector(10);
      double volumen, pend, constante, fesc;
      int tramo;

      while (r.next())
	  {
       regcount++;
       tramo		= r.getInt("Tramo");
       volumen 		= r.getDouble("Volumen");
       pend			= r.getDouble("Pendiente");
       constante   	= r.getDouble("Constante");
       fesc	  		= r.getDouble("FEscala");

       if (tramo != regcount)
	   {
			throw new PLPException("tramo tang-rendimiento '" + tramo + "' no encontrado, embalse '" + tempRes.getName() + "', PLPDB.");
	   }
	   double[] auxArr  = new double[4];
	   auxArr[0] = volumen;
	   auxArr[1] = pend;
	   auxArr[2] = constante;
	   auxArr[3] = fesc;
       tangVec.addElement(auxArr);

      }
	  s.close();
      tangArray = new double[tangVec.size()][0];

      for (regcount = 0; regcount < tangVec.size(); regcount++)
		 tangArray[regcount] = (double[]) tangVec.elementAt(regcount);
		 return tangArray;
	}
   //---------------------------------------------------------------
public double[][] getFilterTangents(int resOrdNum)  throws Exception {
     // Same layout and checks as getRendTangents, read from the filtration table, but this one
     // loads the reservoir list itself when needed.
     if (reservoirVector == null)
		 getReservoirs();

     double[][] tangArray = null;

     hdb_res tempRes = (hdb_res) reservoirVector.elementAt(resOrdNum);
     PreparedStatement s = 	dBConn.prepareStatement("SELECT * FROM Emb_Tang_Func_Filtraciones WHERE (Embalse=?) ORDER BY Tramo");
     s.setString(1, tempRes.getName());

     ResultSet r = s.executeQuery();
	  int regcount = 0;
	  Vector tangVec = new Vector(10);

	  double volumen, pend, constante, fesc;
	  int tramo;

      while (r.next()) {
       regcount++;
       tramo		= r.getInt("Tramo");
       volumen 	= r.getDouble("Volumen");
       pend		= r.getDouble("Pendiente");
       constante   = r.getDouble("Constante");
       fesc	  	= r.getDouble("FEscala");

       if (tramo != regcount) {
		throw new PLPException("tramo tang-filtracion '" + tramo + "' no encontrado, embalse '" + tempRes.getName() + "', PLPDB.");
	   }
	   double[] auxArr  = new double[4];
	   auxArr[0] = volumen;
	   auxArr[1] = pend;
	   auxArr[2] = constante;
	   auxArr[3] = fesc;
      tangVec.addElement(auxArr);
      }

	s.close();
    tangArray = new double[tangVec.size()][0];

	for (regcount = 0; regcount < tangVec.size(); regcount++)
	  tangArray[regcount] = (double[]) tangVec.elementAt(regcount);

	 return tangArray;

}
//---------------------------------------------------------------
public double[][] getPlanEmb(String resName)  throws Exception
{
 // Returns one row [Cota, CMg] per Intervalo, where Intervalo must run 1..n; a reservoir with no
 // rows gives an empty array.
 PreparedStatement s = 	dBConn.prepareStatement("SELECT * FROM Emb_CMg_Finales WHERE (Embalse=?) ORDER BY Intervalo");
 s.setString(1, resName);

 ResultSet r = s.executeQuery();
	 int regcount = 0;
	 Vector interVec = new Vector(10);

	 double cota,cmg;
	 int intervalo;

      while (r.next())	 {
         regcount++;
         intervalo = r.getInt("Intervalo");
         cota =	r.getDouble("Cota");
         cmg = r.getDouble("CMg");

       if (intervalo != regcount)
       {
		throw new PLPException("intervalo Emb_CMg_Finales '" + intervalo + "' no encontrado, embalse '" + resName + "', PLPDB.");
       }
	   double[] auxArr  = new double[2];
	   auxArr[0]= cota;
	   auxArr[1]= cmg;
        interVec.addElement(auxArr);
      }
	  s.close();

      double[][] planemb = new double[interVec.size()][2];

	for (regcount = 0; regcount < interVec.size(); regcount++)
		planemb[regcount] = (double[]) interVec.elementAt(regcount);

return planemb;
}
	//----------------------------------------------------------------
	public void   loadHydroConnect() throws Exception
	{
	// Runs once, guarded by hydUnitsVec. It wires links and units, pairs each in-service hydro
	// unit with the electrical generator of the same name, and fills the per-type arrays in
	// schematic order. Run-of-river units always need a generator; reservoir and series units need
	// one only when not grounded. hydUnitsVec ends up ordered as reservoirs, their filtration
	// units, series units, irrigation and run-of-river.
	int				ix,sx,NS=0,NE=0,NP=0,NI=0,indNF=0,indNP=0,indNE=0,indNS=0,indNI=0;
	Object 			tempcomp;
    Generator       tempGen = null;
	hdb_comp 		temphdb = null;
	hdb_irr         tempirr = null;
	ndb_inj         tempInj = null;
    hdb_res         tempRes = null;
	hdb_ser         tempFilt = null;
	hdb_unit 	    temphunit = null;

	int NF = 0;

      if (hydUnitsVec != null)
		return;

	  initTermHydroCx();
	  Vector GenVec = getGenerators();
	  // The clone is a separate vector, so removing matched generators from it leaves the cached
	  // generatorVector intact.
	  Vector ElTeGen = (Vector) (GenVec.clone());
      Vector ElHyGen = new Vector(20);

	//First pass for validation and initialization then connect all
	//and clasify electrical generators

	for (ix = 0;ix<sch.Components.size(); ix++)
	{
     tempcomp = sch.Components.elementAt(ix);
     if (tempcomp instanceof hdb_unit) {

       temphunit = (hdb_unit) tempcomp;
      if (temphunit.getinservice())
      {

        if (temphunit instanceof hdb_paspur) {

	          if (!(checkAndClasifElGen(ElTeGen,ElHyGen,(hdb_unit) tempcomp,"HydroS")))
		      {
			    throw new PLPException("unidad hidro '" + ((hdb_unit) tempcomp).getName() + "' generador eléctrico asociado no encontrado");
		      }
		      else
		        NP++;
              }
		  else  if (temphunit instanceof hdb_res)	{
              if ( (!((hdb_unit) tempcomp).getgrounded()) &&
			     (!(checkAndClasifElGen(ElTeGen,ElHyGen,temphunit,"HydroR"))) )
		      {
			    throw new PLPException("unidad hidro '" + ((hdb_unit) tempcomp).getName() + "' generador eléctrico asociado no encontrado");
		      }
		      else
                 {
                 tempRes = (hdb_res) temphunit;
		         if (tempRes.getFiltType()>0)
                    NF++;

                 NE++;
		      }
	        }
          else if (temphunit instanceof hdb_ser)	{
              if ( (!((hdb_unit) tempcomp).getgrounded()) &&
			     (!(checkAndClasifElGen(ElTeGen,ElHyGen,(hdb_unit) tempcomp,"HydroS"))) )
		      {
			    throw new PLPException("unidad hidro '" + ((hdb_unit) tempcomp).getName() + "' generador eléctrico asociado no encontrado");
		      }
		      else
					  NS++;
		  }
	      else if (temphunit instanceof hdb_irr)
			  NI++;

      }
    }
  }
  // Whatever is left unmatched after the first pass is treated as thermal.
  thermalGen = new Generator[ElTeGen.size()];
  ElTeGen.copyInto(thermalGen);

  resEleGen     = new Generator[NE];
  resHydGen     = new hdb_res[NE];

  serEleGen     = new Generator[NS];
  serHydGen     = new hdb_ser[NS];

  ppEleGen      = new Generator[NP];
  ppHydGen      = new hdb_paspur[NP];

   irrigs       = new  hdb_irr[NI];
   filHydGen    = new hdb_ser[NF];

  for (ix = 0;ix<sch.Components.size(); ix++)
  	{
      tempcomp = sch.Components.elementAt(ix);
	  if ((tempcomp instanceof hdb_comp)) {
        temphdb   =(hdb_comp) tempcomp;
	    if (temphdb instanceof hdb_unit && ((hdb_unit) temphdb).getinservice()) {

     if (temphdb instanceof hdb_paspur) {
        ppHydGen[indNP] =  (hdb_paspur) temphdb;
        indNP++;
		} else if (temphdb instanceof hdb_res) {
      tempRes = (hdb_res) temphdb;
	          resHydGen[indNE] = tempRes;
              indNE++;
	          if (tempRes.getFiltType()>0) {
	            // Each reservoir with getFiltType above 0 gets an extra series unit named "Filt_"
	            // plus the reservoir name, which is why NF was counted in the first pass.
	            tempFilt = new hdb_ser("Filt_" + tempRes.getName(),tempRes);
	            filHydGen[indNF] = tempFilt;
	            indNF++;
	          }

		} else if (temphdb instanceof hdb_ser) {
	            serHydGen[indNS] = (hdb_ser) temphdb;
	            indNS++;
        } else if (temphdb instanceof hdb_irr) {
            irrigs[indNI] = (hdb_irr) temphdb;
	            indNI++;
        }
	    }
      }
    }

  //Clasify electrical and hydro generators
  for (ix= 0; ix < NE; ix++) {
   if (!(resHydGen[ix].getgrounded())) {
       sx = searchCompName(resHydGen[ix].getName(),ElHyGen);
       if (sx < 0)
         throw new PLPException("Generador Eléctrico asociado no encontrado '" + resHydGen[ix].getName() + "'.");
       tempcomp= ElHyGen.elementAt(sx);
       resEleGen[ix] =(Generator)  tempcomp;
	 }
   }

   for (ix = 0; ix < NS; ix++)  {
    if (!(serHydGen[ix].getgrounded()))  	{
     sx = searchCompName(serHydGen[ix].getName(),ElHyGen);
     if (sx < 0)
       throw new PLPException("Generador Eléctrico asociado no encontrado '" + serHydGen[ix].getName() + "'.");
     tempcomp= ElHyGen.elementAt(sx);
     serEleGen[ix] = (Generator)  tempcomp;
     }
    }

   for (ix = 0; ix < NP; ix++) {
     sx = searchCompName(ppHydGen[ix].getName(),ElHyGen);
     if (sx < 0)
       throw new PLPException("Generador Eléctrico asociado no encontrado '" + ppHydGen[ix].getName() + "'.");
     tempcomp= ElHyGen.elementAt(sx);
     ppEleGen[ix] = (Generator) tempcomp;
    }

    hydUnitsVec = new Vector(NE + NS + NP + NI);

    for (ix = 0; ix < NE; ix++)
      hydUnitsVec.addElement(this.resHydGen[ix]);

    for (ix = 0; ix < NF; ix++)
      hydUnitsVec.addElement(this.filHydGen[ix]);

    for (ix = 0; ix < NS; ix++)
      hydUnitsVec.addElement(this.serHydGen[ix]);

    for (ix = 0; ix < NI; ix++)
      hydUnitsVec.addElement(this.irrigs[ix]);

    for (ix = 0; ix < NP; ix++)
      hydUnitsVec.addElement(this.ppHydGen[ix]);

}

   //------------------------------------------------------------------------
   public	int searchCompName(String gname, Vector CompVec) {
   // Returns the index of the first component with that name, or -1.
   int i = 0;
    for (i = 0; i < CompVec.size(); i++)
      if (gname.equals(((comp) CompVec.elementAt(i)).getName()))
		return i;

      return -1;

   }
//-----------------------------------------------------------

	   private boolean checkAndClasifElGen(Vector ElTeGen,Vector ElHyGen,hdb_unit temphunit, String GenType) {
	// Moves the first generator whose name equals the unit's name from the thermal list to the
	// hydro list and tags it with GenType; it returns whether one was found. The loop breaks right
	// after removeElementAt, so the shifted indices are never read.
	boolean found  = false;
	Generator tempGen;
	for	(int ix = 0; ix < ElTeGen.size(); ix++)
		{
		  tempGen = (Generator) ElTeGen.elementAt(ix);
		  if ( temphunit.getName().equals(tempGen.getName()) ) {
		    found=true;
	        tempGen.setinv_type(GenType);
	        ElTeGen.removeElementAt(ix);
	        ElHyGen.addElement(tempGen);
            break;
          }
        }
	  return found;
	   }

   //-----------------------------------------------------------------------
   private void initTermHydroCx()  throws Exception
   {
   // Calls SimulateSetUp on the applet, then makes one full pass over all links before any unit.
   // It then has every in-service hydro unit gather its upstream components, and it requires
   // reservoirs, series and irrigation units to accept their recipients. In-service generators
   // also inform their connections. Any failure throws, naming the component.
   Object 		tempcomp = null;
   hdb_link    	templink = null;
   hdb_unit 	tempHUnit = null;
   hdb_ser 		tempSer = null;
   hdb_res      tempRes = null;
   hdb_irr		tempIrr = null;
   Generator    tempGen = null;
   int			ix;
   boolean		allok=false;


	this.applet.SimulateSetUp();
   allok=false;

   for (ix = 0;ix<sch.Components.size(); ix++)
   {
      tempcomp = sch.Components.elementAt(ix);
      if (tempcomp instanceof hdb_link) {
        templink = (hdb_link) tempcomp;
        allok =	templink.InformEndComponents();
        if (!allok)  {
     	throw new PLPException("link conectado erroneamente: '" +  templink.getName() + "'");
	  }
     }
   }
  System.out.println("Links Initialized");

  for (ix = 0;ix<sch.Components.size(); ix++)
   {
    tempcomp = sch.Components.elementAt(ix);

    if (tempcomp instanceof hdb_unit) {
        tempHUnit = (hdb_unit) tempcomp;
	     if (tempHUnit.getinservice()) {
            tempHUnit.InformRiverUpComps();
	        // An in-service unit with nothing upstream is rejected as isolated.
	        if (tempHUnit.riverUpComps.size() == 0)
	             throw new PLPException("Unidad hidráulica aislada, " + tempHUnit.getName());

		   if (tempHUnit instanceof hdb_res) {
              tempRes = (hdb_res) tempHUnit;
	         if (!tempRes.InformRecipients()) {
              throw new PLPException("Unidad hidráulica mal conectada, " + tempHUnit.getName());
	         }
	        }
	           else  if (tempHUnit instanceof hdb_ser) {
              tempSer = (hdb_ser) tempHUnit;
              if (!tempSer.InformRecipients()) {
               throw new PLPException("Unidad hidráulica mal conectada, " + tempHUnit.getName());
            }
		}
		   else  if (tempHUnit instanceof hdb_irr) {
              tempIrr = (hdb_irr) tempHUnit;
	         if (!tempIrr.InformRecipients()) {
              throw new PLPException("Unidad hidráulica mal conectada, " + tempHUnit.getName());
	         }
       }
	     }
	}
    else if (tempcomp instanceof Generator) {
       tempGen = (Generator) tempcomp;
       if (tempGen.getinservice()) {
             tempGen.InformAllComponents();
        }
    }
   }
   System.out.println("hdb_units Initialized");
 }

//============================================

public double  getAffMed(hdb_unit myhydUnit) {

 // Adds getQ over the deterministic inflows directly upstream of the unit; stochastic inflows are
 // left out.
 double affmed = 0.0;

 Vector rivUpCmp = myhydUnit.riverUpComps;

 for (int ix = 0; ix < rivUpCmp.size(); ix++) {
     Object tempObj = rivUpCmp.elementAt(ix);
	 if ((tempObj instanceof hdb_affl &&  !((hdb_affl) tempObj).getIsStoch()))
	    affmed += ((hdb_affl) tempObj).getQ();

 }
 return affmed;
}
//-------------------------------
public boolean isHUnitWStochAff(hdb_unit tempHUnit)  throws Exception {

// Returns true as soon as one upstream inflow is stochastic.
hdb_affl tempAff;

	for	(int ix = 0; ix < tempHUnit.riverUpComps.size(); ix++) {
         if (! (tempHUnit.riverUpComps.elementAt(ix) instanceof hdb_affl))
             continue;

	tempAff = (hdb_affl) tempHUnit.riverUpComps.elementAt(ix);
	if (tempAff.getIsStoch())
		return true;

	}

 return false;

}

//-----------------------------------

public Vector getStochAffHydUnits()  throws Exception {

  // Calls loadHydroConnect and then initAuxMat, so it must run before getCentAffCaud and
  // getModAdjCaud. It lists units that have a stochastic inflow, in the order reservoirs, series,
  // run-of-river, irrigation.
  Vector stochAffHydUnitsVec;

loadHydroConnect();
initAuxMat();

stochAffHydUnitsVec = new Vector(20);

 for (int ic=0; ic < resHydGen.length; ic++) {
     if (isHUnitWStochAff(resHydGen[ic]))
        stochAffHydUnitsVec.addElement(resHydGen[ic]);
 }

 for (int ic=0; ic < serHydGen.length; ic++) {
     if (isHUnitWStochAff(serHydGen[ic]))
              stochAffHydUnitsVec.addElement(serHydGen[ic]);
        }

 for (int ic=0; ic < ppHydGen.length; ic++)
        if (isHUnitWStochAff(ppHydGen[ic]))
           stochAffHydUnitsVec.addElement(ppHydGen[ic]);

 for (int ic=0; ic < irrigs.length; ic++)
        if (isHUnitWStochAff(irrigs[ic]))
            stochAffHydUnitsVec.addElement(irrigs[ic]);

return stochAffHydUnitsVec;
}

//--------------------------------------------------------------------------

private void initAuxMat() throws Exception {
	// Sizes the scratch matrices: 48 weeks, the stage count and the block count rows, each with
	// one column per hydrology; calling it again replaces earlier arrays.
	int nhydros, numbloqs;

	nhydros =  getParam_Sim("Num_Hidrologias");
	numbloqs = getParam_Sim("Num_Bloques_CC");


     auxWeekAffMat  = new double[48][nhydros];
     auxWSAffsMat       = new double[48][nhydros];
     auxAffMat        =   new double[getNumStages()][nhydros];
     auxppBMat       =   new double[numbloqs][nhydros];

}
//-----------------------
private double[][]	getAffStat(int iniY,int endY, String affName) throws Exception {
   // Fills auxWeekAffMat[week][year - iniY] for each consecutive historical year. Column names are
   // a prefix plus week 1–4, so row ix*4+jx is hydrological week ix*4+jx. Rows below the expected
   // year are skipped, a gap stops the loop, and the range must fit the Num_Hidrologias columns.
   int regcount, year, sy;

   PreparedStatement s = 	dBConn.prepareStatement("SELECT * FROM Caudal_Afluentes WHERE (Afluente=?) AND (Ano_Historico<=" + endY  + ") AND (Ano_Historico>=" + iniY  + ") ORDER BY Ano_Historico");
   s.setString(1, affName);
   ResultSet r = s.executeQuery();
   regcount = 0;

   year = iniY;

   while (r.next())
   {
      sy 			= r.getInt("Ano_Historico");
	  if (sy == year) {
	   for (int ix=0;ix < 12;ix++)	{
		   for (int jx=0;jx < 4;jx++) {
			   auxWeekAffMat[ix*4+jx][regcount]   = r.getDouble(AffMonNames[ix] + (jx+1));
		   }
	   }
	   year++;
	   regcount++;
       }
	   else if (sy > year)
        break;
   }

   s.close();


   // After reading endY, year has advanced to endY + 1; stopping anywhere earlier throws.
   if (year != endY + 1)
           throw new PLPException("no se encuentra caudal afluente'" + affName + "' año: " + year + ", PLPDB." );

   return auxWeekAffMat;
 }

//---------------------------------------------------------------------------------------------------------
 public double[][] getCentAffCaud(int iniY,int endY,hdb_unit hdbUnit) throws Exception {

	 // Returns, per stage and hydrology, the day-weighted mean total inflow reaching the unit.
	 // Stochastic inflows add their historical weekly series and deterministic ones add a constant
	 // getQ. The weekly totals are then averaged over each stage's weeks.
	 double caudStat[][] = null;

	 int iniHW;
	 Vector stageDur = getStageDef();
	 int[] wksdur = getWeeksDur();

	 if (stageFrTo == null) {

		 stageFrTo = new int[stageDur.size()+1];

		 int st;
		 for (st =0; st < stageDur.size(); st++)
			  stageFrTo[st+1] = ((Integer) stageDur.elementAt(st)).intValue();

		 iniHW = 	(getParam_Sim("Mes_Inicio")-1)*4 +
		 	getParam_Sim("Semana_Inicio") - 1;

		 // Stage boundaries are stored in hydrological weeks; starting at month 4 week 1 gives 12
		 // - 12 = 0, so stages of 4 and 4 weeks give stageFrTo = [0, 4, 8].
		 iniHW -= 12;

		 if (iniHW < 0)
			iniHW+= 48;

		 stageFrTo[0] = iniHW;

		 for (st =1; st < stageFrTo.length; st++) {
			 stageFrTo[st] += stageFrTo[st-1];
			 if (stageFrTo[st] > 47)
				stageFrTo[st] -= 48;

		 }

	}

	int st;
	for (st = 0; st < auxAffMat.length; st++) {
		for (int ihyd=0; ihyd < auxAffMat[0].length; ihyd++)
			auxAffMat[st][ihyd]=0;
	}

	int wk;
	for (wk = 0; wk < auxWSAffsMat.length; wk++) {
		for (int ihyd=0; ihyd < auxWSAffsMat[0].length; ihyd++)
			auxWSAffsMat[wk][ihyd]=0;
	}

	for (int vecInd = 0; vecInd < hdbUnit.riverUpComps.size(); vecInd++)	{

		Object tempObj = hdbUnit.riverUpComps.elementAt(vecInd);

		if (tempObj instanceof hdb_affl) {
			hdb_affl tempAff = (hdb_affl) tempObj;
			if (tempAff.getIsStoch()) {
				caudStat = getAffStat(iniY,endY,tempAff.getName());
				for (wk = 0; wk < auxWSAffsMat.length; wk++) {
					for (int ihyd=0; ihyd < auxWSAffsMat[0].length; ihyd++)
						auxWSAffsMat[wk][ihyd] += caudStat[wk][ihyd];
				}
			}
			else
			{
				for (wk = 0; wk < auxWSAffsMat.length; wk++) {
					for (int ihyd=0; ihyd < auxWSAffsMat[0].length; ihyd++)
						auxWSAffsMat[wk][ihyd] += tempAff.getQ();
				}
			}
		}
	}

	// integración
	for (st = 0; st < auxAffMat.length; st++) {

		int from = stageFrTo[st];
		int to = stageFrTo[st+1];
		// A stage that wraps, such as weeks 44 to 4, becomes 44..52; weeks from 48 on map back to
		// 0..3 and are flagged as falling in the next hydrological year.
		if (to <= from)
			to+=48;

		int sumdays = 0;
		for (wk = from; wk < to; wk++) {
            int wkc; boolean hydbias;
			if (wk > 47 ) {
				wkc = wk-48;
				hydbias = true;
			}
			else
			{
				hydbias = false;
				wkc = wk;
			}

			// wksdur is in calendar order, so the hydrological week is shifted back by 12;
			// hydrological week 40 reads calendar week 4.
			int wkcr = wkc+12;

			if (wkcr > 47)
				wkcr -= 48;

			sumdays += wksdur[wkcr];

            int i2hyd;
			for (int ihyd=0; ihyd < auxWSAffsMat[0].length; ihyd++)	{

				if (hydbias)
                {
                    // Weeks after the wrap read hydrology column ihyd - 1, and column 0 wraps to
                    // the last column.
                    i2hyd = ihyd - 1;
					if (i2hyd < 0)
				        i2hyd += caudStat[0].length;
				}
				else
					i2hyd = ihyd;

					auxAffMat[st][ihyd] += auxWSAffsMat[wkc][i2hyd] * wksdur[wkcr];
				}
		}
	// Dividing the day-weighted sum by the stage's days gives a mean; 7 days at 10 and 8 days at
	// 20 give (70 + 160) / 15 ≈ 15.33.
	for (int ihyd=0; ihyd< auxWSAffsMat[0].length; ihyd++)
	    auxAffMat[st][ihyd] /= sumdays;
	}

	return auxAffMat;
}
// ---------------------------------------------------------------------------------

public double[][] getModAdjCaud(	hdb_paspur myPaspPur, int stage, double[] stCaud)  throws Exception {

 // Converts each hydrology's stage inflow in stCaud into energy (getWat2PowRate × stage hours),
 // then fills the stage's blocks in order. Each block takes up to pmax × block hours and stores
 // the result as an average power. stCaud is overwritten with the energy left over. The method
 // needs ppEleGen from loadHydroConnect and auxppBMat from initAuxMat.
 double abEnergy;
 int stageNumH=0;
 if (this.bloStagNumH == null)
      getBloStagNumH();

  int numbloqs = auxppBMat.length;
  int actbloqSt = stage * numbloqs;
  Generator tempGen = null;
  int i;

for (i = 0; i < numbloqs; i++)
       stageNumH += this.bloStagNumH[actbloqSt + i];

  for (i = 0;  i < stCaud.length;i++) {
      stCaud[i] *=  myPaspPur.getWat2PowRate() * stageNumH;
  }
  for (i = 0;  i < ppEleGen.length;i++) {
     if ( ppEleGen[i].getName().equals(myPaspPur.getName())) {
                 tempGen = ppEleGen[i];
                 break;
      }
  }

 int ibloq;
// ---------------
  if ((numbloqs == 3) && ((myPaspPur.getName().equals("PANGUE")) || (myPaspPur.getName().equals("RALPAN"))))	{

	   double[] porcPangue ={50,30,100};
	   double[] porcRalPan ={50,30,100};
	   double[] porc;

	   if (myPaspPur.getName().equals("PANGUE"))
          porc = porcPangue;
	   else
	      porc = porcRalPan;

	    for (i = 0; i < stCaud.length; i++) {

	     abEnergy = stCaud[i];
		 for (ibloq = 0; ibloq < numbloqs; ibloq++) {

             double emax = tempGen.getpmax() * this.bloStagNumH[actbloqSt + ibloq];

                 // For the two units named above, with 3 blocks, each block is also capped at 50%,
                 // 30% and 100% of the stage energy; with 1000 units of energy and a large pmax
                 // the blocks take 500, 300 and the remaining 200.
                 auxppBMat[ibloq][i]  = Math.min(Math.min(emax , stCaud[i]),abEnergy * porc[ibloq] / 100);

                 stCaud[i] -=  auxppBMat[ibloq][i];
			    auxppBMat[ibloq][i] /= this.bloStagNumH[actbloqSt + ibloq];
			  }
	        }

  }
// ---------------
 else {

   for (ibloq = 0; ibloq < numbloqs; ibloq++) {
         double emax = tempGen.getpmax() * this.bloStagNumH[actbloqSt + ibloq];
            for (i = 0;  i < stCaud.length;i++) {
			   // Example: blocks of 100 h and 200 h, pmax 50, energy 12000 give block 0 min(5000,
			   // 12000) = 5000, or 50 per hour, then block 1 takes the remaining 7000, or 35 per
			   // hour.
			   auxppBMat[ibloq][i]  = Math.min(emax , stCaud[i]);
			   stCaud[i] -=  auxppBMat[ibloq][i];
			   auxppBMat[ibloq][i] /= this.bloStagNumH[actbloqSt + ibloq];
			}
     }
 }


 return auxppBMat;
  }

  //---------------------------------------------------------------------------------------------------------
public static void renameTableRegPLPDB( String ActN, String NewN, String tableN, String columN, Connection dBCon) throws  SQLException {
		// Replaces ActN with NewN in the given column of every matching row; the table and column
		// names go into the SQL text, while both values are bound as parameters. The connection is
		// left open.
		PreparedStatement s =	dBCon.prepareStatement("UPDATE " + tableN + " SET " + columN + "=? WHERE " + columN + "=?");
		s.setString(1, NewN);
		s.setString(2, ActN);
		s.executeUpdate();
		s.close();
}

}
