/*
 * Computes monthly expected-future-benefit curves for one named supplier in the schematic over a
 * chosen horizon, working backward through the stages, and then drives that supplier's offers in a
 * stepwise market simulation. Calculate runs initProblem to load reservoir states, inflow
 * scenarios, stage durations and expected prices through the shared DeepEditFrame.conMTOS
 * connection. It then walks the stages from last to first, solving a one-stage problem for each
 * state and hydrology with the next stage's curve as terminal value. The curves can be checked by
 * forward Monte Carlo runs in doStalSim, charted, and written back by writeDB. The second
 * constructor instead reads stored curves with readEFB; a market then calls includeInMarket once,
 * and for each stage setupStepForward, doAnOffer, optionally doAMargHydOffer, and makeDispatch.
 */
package de.braretro;

import com.objectplanet.chart.LineChart;

import java.awt.Frame;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Random;
import java.util.Vector;


/**
 * Holds all per-run state in fields; the arrays sized in initProblem (suppEFB, SuppStates, qAff,
 * exPrices, stagedur) must be filled before any solving, simulating or offering method runs.
 */
public class MTOS extends AnalysisTool
{ 


   MTOSFrame MyMTOSFrame = null;

   /**
    * Horizon bounds: months are 1 to 12, and the horizon runs from begM of begY to endM of endY
    * inclusive.
    */
   public int begY = 0;
   public int endY = 0;
   public int begM = 0;
   public int endM = 0;
   /**
    * Number of forward Monte Carlo runs made after the backward pass; zero skips doStalSim.
    */
   public int NumSimulations = 0;
   /**
    * When true, writeDB and doStalSim each open an AWT frame with a line chart.
    */
   public boolean YesCharts = false;

   protected Vector contracts;

   FileOutputStream os;
   /**
    * Report path; each FileOutputStream opened on it, in the second constructor or in Calculate,
    * truncates the previous report.
    */
   String FileName = "./results/MTOS.dat";
   PrintWriter myPrintStream;

   comp TempComponent;

   DeepEdit applet;
   String errmsg;


   mdb_sup Supplier;
   String SupplierName = "";


   OneStageSOptOf SupOptClass;
   int connum = 0;

   /**
    * Annual interest in percent; initProblem replaces it with the schematic's rate.
    */
   public double annualDR = 10.0;

   /**
    * Monthly discount rate; initProblem recomputes it as (1+annualDR/100)^(1/12)-1, so 10 percent
    * gives about 0.00797 per stage.
    */
   public double stageDR = 0.000829538114346162;


   static public String[] monthNames = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", 
                                         "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

   /**
    * Indexed [affluent][stage][hydrology]; filled in initProblem only when the supplier has
    * affluents.
    */
   private      double[][][] qAff       ;    // Affluents flow Profiles
   /**
    * Indexed [stage][hydrology], one expected energy price per month and scenario.
    */
   private      double[][]   exPrices   ;    // Horizon period Expected Price Profiles
   /**
    * numStages+1 curves. In Calculate, entry s is the value at the start of stage s and entry s+1
    * is the terminal value used when solving stage s; readEFB instead fills entry k with the curve
    * stored k+1 months after begM.
    */
   private      CvaLinPartes[] suppEFB;


   /**
    * Null when the supplier has no upstream affluents; isHydraulicOwner tests this.
    */
   private hdb_affl[] supAff = null;
   private hdb_res[]  supRes;
   /**
    * Total useful volume, the sum of Vmax-Vmin over the supplier's reservoirs; states are
    * expressed as parts of it.
    */
   private double     supRCapa = 0.0;

   // <<<<--------------- SOLVER INPUT -----------------* 

   public int    numStates = 10;
   /**
    * Number of historical hydrology scenarios; each stage value averages over all of them, and
    * initProblem requires exactly this many rows per affluent, year and price table.
    */
   public int    numHydStat = 5;
   
   /**
    * Storage levels measured as volume above the summed reservoir minimums, derived from
    * percentages of supRCapa; they are the x-coordinates of every curve.
    */
   private   double[] SuppStates;

   public  int     numStages; 
   /**
    * Duration of each stage, read from DurCalendar and passed to the one-stage solver.
    */
   private int[]   stagedur;      // Stage Duration
   
                        
   private boolean cvasWasConstd;
  
   /**
    * Collected by initProblem while scanning the schematic, then copied into supAff and supRes.
    */
   private Vector Vaff  ;
   private Vector Vres  ;

   /**
    * Both arrays are indexed [simulation][stage] and filled by doStalSim.
    */
   private     double[][] simStates ;    // Simulated State Iterations
   private     int[][]    simHydSec ;    // Simulated Hydrological Sequences
                                          
   public      double    iniState;

   private     double[][] offerEn;
   /**
    * Operating balance per simulation and stage, printed by doStalSim in millions.
    */
   private     double[][] operNetBal;
                                  
   /**
    * Seeded in the editor constructor with a fixed seed, so hydrology draws repeat from run to run
    * unless setupRandGen reseeds.
    */
   private     Random     myRandNumGen;   
   private     long       mySeed; 
 
               /**
                * Historical years of the hydrology scenarios in the order read first in
                * initProblem; every later inflow and price row must follow this order.
                */
               public int[] auxHSyears;    // El año del Dato historico

   public Frame            f1    ;
   public Frame            f2    ;



   // variables utilizadas en la simulacion con stepForward
   public      SimMDE_taboferta     actOfferH;   //offers struct
   public      SimMDE_taboferta     actOfferT;
   public      SimMDE_tabresultado  actMResH;   //results struct from MDE
   public      SimMDE_tabresultado  actMResT;
   private     double               actprice;
   /**
    * Stage and hydrology of the current market round, set by setupStepForward.
    */
   private     int                  actstage;
   private     int                  acthydro;
   /**
    * Set by the first doAnOffer of a round so later calls only reprice hydro; cleared by
    * setupStepForward.
    */
   private     boolean              isOffDone = false;
   /**
    * Cleared on each doAnOffer, set by doAMargHydOffer, and read by makeDispatch to decide on the
    * restricted hydro reoptimisation.
    */
   private     boolean              isHydroMarginal = false;
   private     double               negOpFDR = 0.0;  // discount rate for negative operational results

   /**
    * Editor constructor: reads nothing from the database; it seeds the generator and builds the
    * settings frame, leaving data loading to Calculate.
    */
   public  MTOS(Schematic sch, DeepEdit app)     // contructor used by Editor
   {
      super(sch);

      applet         = app;

      setupRandGen(10000); // for automatictable  simulations inits

      // The field initializer has just set MyMTOSFrame to null, so the first branch is the one
      // taken here.
      if (MyMTOSFrame == null) 
      {
         MyMTOSFrame = new MTOSFrame(this);
      }
      else 
      { 
         MyMTOSFrame.setVisible(true);
      }
   }


   /**
    * Multi-agent constructor: opens the report, loads the problem, then reads stored curves so
    * offers can be made without recomputing them; any inconsistent data raises MTOSException
    * through mtosError.
    */
   public  MTOS(Schematic sch, DeepEdit app,  //contructor used by Multiple Agent Simulator
                      String supName,  int pbegM, int pbegY, int pendM, int pendY) throws Exception
   {
      super(sch);
      
      applet         = app;

      SupplierName   = supName;
      begM           = pbegM ;
      begY           = pbegY ;
      endM           = pendM ;
      endY           = pendY ;

      os = new FileOutputStream (   FileName);
      myPrintStream  = new PrintWriter(os   , true);

      // initProblem must come first, because readEFB needs supRes, numStages, SuppStates and the
      // suppEFB array allocated there.
      initProblem();

      readEFB();

      //startup simulation with steForward method
      SupOptClass    = new OneStageSOptOf(Supplier,ActSchematic,numStates,myPrintStream);
      actOfferH      = new SimMDE_taboferta(SupplierName+"_Hydro",true);
      actOfferT      = new SimMDE_taboferta(SupplierName+"_Thermal",true);

      actstage = 0;
      acthydro = 0;
      // Only a default price until setupStepForward or doAnOffer sets the round's price.
      actprice = 25.0;
   }


   /**
    * Backward pass: reopens the report, reloads the data, builds each stage's curve from the next
    * one, optionally simulates, then lists results, saves them to the database and closes the
    * shared connection.
    */
   public void Calculate() throws Exception
   {

         int              nummon = 0;

         double[]     expB      ;
         
         double          auxBal = 0.0;
         double          minVol = 0.0;

         double          auxNBDrate = 1.0;

         nummon = ((endY-begY+1)*12-begM-endM);
      
     
         System.out.println("---------- MidTerm Optimal Competitive Market Started ------------");
         
         try 
         {  
            os             = new FileOutputStream (  FileName  );
            myPrintStream  = new PrintWriter(os , true);
      

            myPrintStream.println("--------------------------------------");
            myPrintStream.println("Deep-Edit MidTerm One Supplier Optimization");
            myPrintStream.println("--------------------------------------");
            myPrintStream.println(" "); 
            myPrintStream.println(" "); 
            myPrintStream.println("System Name             : "+ActSchematic.getsysname());
            myPrintStream.println("Optimization Time Horizon    : [" 
                                                      + begY +"," + begM+" - " 
                                                      + endY +"," + endM+"]");

            // Reloads every array from the current horizon fields, replacing anything loaded
            // before.
            initProblem();

            // Without reservoirs there is no storage state to value, so the method returns after
            // the warning, skipping writeDB and closeMTOS.
            if(supRes.length<1) 
            {
               mtosWarning(applet.frame,"Supplier without reservoirs, so no EFB curves calculations needed.");
               return;
            }
            
            
            
            expB      = new double [numStates];

            SupOptClass    = new OneStageSOptOf(Supplier,ActSchematic,numStates,myPrintStream);


         
            myPrintStream.println("\n-----------------------------------------------------------------");
            myPrintStream.println(  "                       Expected future benefits Curves");
            myPrintStream.println(  "                       -------------------------------");

            myPrintStream.print(    "           ");
            for(int ix=0;ix<numStates;ix++)
            {
               myPrintStream.print("State"+(ix+1)+"     ");
            }
            myPrintStream.print("\n           ");
            for(int ix=0;ix<numStates;ix++)
            {
               myPrintStream.print(" [Mm\u00b3]     ");
            }
            
            //asumiendo que el equivalente es EV mas una cte
            myPrintStream.print("\n        ");
            // minVol sums the reservoir minimums so the header shows absolute volumes, while
            // SuppStates stay relative to those minimums.
            for ( int ix=0;ix<supRes.length;ix++) 
            {
               minVol+=supRes[ix].getVmin();
            }    
            for ( int ix=0;ix<numStates;ix++)
            {
               myPrintStream.print(numformat(minVol+SuppStates[ix],9,1)+"  ");
            }  
            
            myPrintStream.print("\n\nPeriod                         values in [MUS$]");
            myPrintStream.print("\n fin     ");
            // The first column is the curve value at the lowest state and each following column is
            // the rise from the previous state, both in thousands; values 100000 and 130000 print
            // as 100.00 and 30.00.
            myPrintStream.print(numformat( suppEFB[numStages].evalIn(SuppStates[0])/1000 ,9,2)+"  ");
            for (int ix=1;ix<numStates;ix++) 
            {
               myPrintStream.print(numformat( (suppEFB[numStages].evalIn(SuppStates[ix])
                                             -suppEFB[numStages].evalIn(SuppStates[ix-1]))/1000 ,9,2)+"  ");
            }  
            // checkConc's verdict on the curve is printed as OK or NO at the end of each row.
            if ( suppEFB[numStages].checkConc() )
            {
               myPrintStream.print("   OK");
            }
            else
            {
               myPrintStream.print("   NO");
            }



            // Stage numStages-1 is month endM of endY; mth is decremented after each pass and
            // wrapped to December of the previous year when it reaches 0.
            int mth = endM;
            int year = endY;

            // Runs down to stage 1 only, so suppEFB[0] is not rebuilt here; writeDB stores the
            // same range.
            for (int stage=numStages-1 ; stage>0; stage--)
            { 
               System.out.println("------------  START PERIOD " + (stage+1) + " -----------------------");

               if(mth<1) 
               {
                  mth=12;
                  year--;
               }
                 
               // Creation of each Expected Future Benefit Curve

               //for on Initial State at every Stage

               for( int st=0;  st < numStates; st++ )
               {

                  double sumActBal = 0.0;
                  double sumExpFB  = 0.0;

                  //for on Hydrological Sequence and Sampling points
               
                  for( int hyd=0;  hyd < numHydStat; hyd++  )           
                  {
                  
                     // Sets inflows for this stage and scenario and puts every reservoir at the
                     // share of useful volume given by the state, before the solver reads the
                     // schematic.
                     actualizSchem(SuppStates[st],stage,hyd);
                     // The next stage's curve serves as terminal value, which is why stages must
                     // be handled in descending order.
                     SupOptClass.constProblem  (suppEFB[stage+1] , exPrices[stage][hyd] , stagedur[stage]);
                     
                     SupOptClass.solveByOpRe()                                               ; 
                     
                     sumExpFB += SupOptClass.getFutExBen();
                     // getOperBalance reads the optimizer's latest solution, so it must follow
                     // solveByOpRe for the same state and scenario.
                     auxBal = getOperBalance(year,mth,exPrices[stage][hyd]);
                     if( auxBal < 0.0 )   // negative operational results penalization
                     {
                        // The penalty factor is (1+negOpFDR)^(1/(1+st)), so it shrinks as the
                        // state index grows. The exponent is 1 at st=0 and falls toward 0
                        // for higher states.
                        auxNBDrate = Math.pow((1.0 + negOpFDR),1.0/(1+st));
                        auxBal *= auxNBDrate;
                     }
                     sumActBal += auxBal;

                     System.out.print("*");
                  }
                  //Expected Future Benefit corresponding to the actual point 
                  // must be actualized one stage back.
                  // Als average is performed over all affluent scenarios

                  expB[st]= ( sumActBal + sumExpFB ) / numHydStat / (1.0 + stageDR);
                  System.out.println("Problem calculation state "+(st+1)+" finished");
               }
               // The new curve uses the same SuppStates grid as the terminal curve.
               suppEFB[stage]    = new CvaLinPartes(SuppStates, expB);

               System.out.println("Expected Future Benefit constructed.");

               System.out.println("------------  END PERIOD " + (stage+1) + " -----------------------");

               myPrintStream.print("\n"+numformat(stage+1,4)+"     ");
               myPrintStream.print(numformat( expB[0]/1000 ,9,2)+"  ");
               for (int ix=1;ix<numStates;ix++) 
               {
                  myPrintStream.print(numformat( (expB[ix]-expB[ix-1])/1000 ,9,2)+"  ");
               }
               if ( suppEFB[stage].checkConc() )
               {
                  myPrintStream.print("   OK");
               }
               else
               {
                  myPrintStream.print("   NO");
               }
               myPrintStream.flush();

               mth--;  
            }

 
            // doStalSim relies on the curves just built, so it must follow the backward loop.
            if(NumSimulations > 0)
            {
               doStalSim(); 
               myPrintStream.flush(); 
            }
            else
            {  
               System.out.println("Execution without simulation !!"); 
            }

        } 
        catch (Exception e) 
        {
            // Any failure, including MTOSException from the data checks, shows a dialog and
            // returns before results are listed or written to the database.
            String message = e.toString();
            System.out.println(e);

            String[] DlgButtons = {"OK"};
            new SimpleDialog(applet.frame, "MTOS  main", message,
                             DlgButtons, 1, 0, 0, 1);
            return;
        }
        
        
        try {
          if( os != null)
           os.close();
        } catch (Exception e) {
           System.out.println(e);
        }
    

        if( FileName != null) DoListResults(FileName);

        // writeDB uses DeepEditFrame.conMTOS, so it must run before closeMTOS closes it.
        writeDB();

        closeMTOS();

        applet.MySchematicPanel.repaint();
        // Clears the frame's reference to this run once everything is saved.
        applet.frame.MyMTOS = null;
        
  }

   
   /**
    * Commits pending work on the shared MTOS connection and closes it; errors are only printed, so
    * the caller continues either way.
    */
   static void closeMTOS() throws SQLException
   {
      try
      {
         DeepEditFrame.conMTOS.commit();
         DeepEditFrame.conMTOS.close();
      }
      catch(Exception e)
      {
         System.out.println(e);
      }
   }


   // doubles single quotes so a name can be embedded in an SQL string literal
   private static String sqlText(String value)
   {
      // Null passes through unchanged; for example a'b becomes a''b.
      return value == null ? null : value.replace("'", "''");
   }


   /**
    * Finds the supplier and its hydro elements in the schematic, validates the horizon, and reads
    * states, terminal curve, inflows, durations and prices; every failed check throws through
    * mtosError, so a normal return means all required data was found.
    */
   private void initProblem() throws Exception
   {

      // Buscan los componentes problema en el esquema actual
      // de la herramienta de simulacion MDE del tipo suministrador.

      comp        tempcomp   = null;
      hdb_link    templink   = null;
      hdb_unit   tempHUnit  = null;
      hdb_ser    tempSer    = null;
      hdb_irr    tempIrr    = null;
      mdb_sup    tempSup    = null;
      hdb_affl   tempAff    = null;
      hdb_res    tempRes    = null;

      boolean      allok       = false;
      int          ixx         = 0;

      int         auxNumStages = 0;


      int         stcount      = 0;


      //------------------------------------------------------------  
      //   Defining  all the SupplierElements within Schematic: !!  
      //------------------------------------------------------------


      Vaff = new Vector();
      Vres = new Vector();

      ixx    = 0;
      allok = false;




      // Only the first mdb_sup whose name equals SupplierName is used.
      for(int ix=0;ix < ActSchematic.Components.size();ix++) 
      {           
         tempcomp = (comp)ActSchematic.Components.elementAt(ix);
         
         if ( tempcomp instanceof mdb_sup ) 
         {
            
            ixx++;
            tempSup = (mdb_sup)tempcomp;
            
            if(tempSup.getName().equals(SupplierName) )
            {
               Supplier = tempSup;
               
               System.out.println("Supplier "+SupplierName+" Finded.");
               allok        = true;
               break; 
         
            }
         }
      }
      // mtosError always throws, so everything after this runs with Supplier set.
      if(!allok) mtosError("Supplier not found in schematic, "+SupplierName);


      applet.SimulateSetUp();


      //ahora encontramos las unidades hidro o termo despachadas y los links 
      //a los que van, esta info no está en la clase mdb_res ni en mdb_ser.


      allok = false;

      // Every link in the schematic, not only the supplier's, must resolve its end components or
      // the run stops.
      for(int ix=0;ix < ActSchematic.Components.size();ix++) 
      {           

         tempcomp = (comp)ActSchematic.Components.elementAt(ix);

         if ( tempcomp instanceof hdb_link )  
         { 
            ixx++;
            templink = (hdb_link)tempcomp;

            allok=templink.InformEndComponents();
            if(!allok) mtosError("Wrongly connected link: "+ templink.getName());
         } 
      }  
      System.out.println("Links Initialized");


      for(int ix=0;ix < ActSchematic.Components.size();ix++) 
      {           

         tempcomp  = (comp)ActSchematic.Components.elementAt(ix);

         // Only units owned by the supplier are considered, and each must have at least one
         // upstream component.
         if ( tempcomp instanceof hdb_unit )        
         { 
            tempHUnit  = (hdb_unit)tempcomp;
            if( tempHUnit.getowner().equals(SupplierName) )
            {
               tempHUnit.InformRiverUpComps();
               if(tempHUnit.riverUpComps.size()==0) 
               {
                 mtosError("no water receiving hydro unit, "+tempHUnit.getName());
               }
               // Upstream affluents are marked as owned by the supplier and collected as its
               // inflows.
               for(int jx=0;jx < tempHUnit.riverUpComps.size();jx++) 
               {
                  if (tempHUnit.riverUpComps.elementAt(jx) instanceof hdb_affl)
                  {
                     tempAff = (hdb_affl)tempHUnit.riverUpComps.elementAt(jx);
                     tempAff.setowner(SupplierName) ;
                     
                     Vaff.addElement(tempAff);
                  }
               }
               
               
               // A series unit whose spill or turbine outflow reaches another owner's component is
               // rejected.
               if( tempHUnit instanceof hdb_ser)
               {
                  tempSer = (hdb_ser)tempHUnit;
                  
                  tempSer.InformRecipients();
                  if(  tempSer.getSpilRecComp()!= null &&
                     !tempSer.getSpilRecComp().getowner().equals(SupplierName))
                  {
                     mtosError("diferent supplier hydro units connected, "

                                            +tempSer.getName()+" and"+tempSer.getSpilRecComp().getName());
                  }
                  if( tempSer.getTurbRecComp()!= null  &&
                     !tempSer.getTurbRecComp().getowner().equals(SupplierName))
                  {
                     mtosError("diferent supplier hydro units connected, "

                                              +tempSer.getName()+" and"+tempSer.getTurbRecComp().getName());
                  }
                  
               }
               if( tempHUnit instanceof hdb_res)
               {
                  tempRes = (hdb_res)tempHUnit;

                  if( tempRes.getowner().equals(SupplierName))
                  {                
                     Vres.addElement(tempRes);
                  }
               }
            }
         }
      }

    
      //---------------------------------------------------

      System.out.println("Num aff="+Vaff.size());
      System.out.println("Num res="+Vres.size());
            
      // begM greater than endM is accepted only when endY is later than begY.
      if(begY > endY)             mtosError("years wrong period setting.");                 
      if( endY == begY &&  begM >   endM )  mtosError("months wrong period setting."); 


      // Example: begM 11 of one year to endM 2 of the next gives 1*12 + 2 - 11 + 1 = 4 stages.
      numStages        = (endY-begY)*12+ endM - begM + 1; 

      // The extra slot holds the terminal curve.
      suppEFB       = new CvaLinPartes[numStages+1];

      
      annualDR         = ActSchematic.getintrate(); //global interest
      // The monthly rate that compounds to the annual rate over 12 stages.
      stageDR          = Math.pow((annualDR/100.0+1),  (1/12.0)  ) -1; 

      supRes           = new hdb_res[Vres.size()];

      if(Vaff.size()>0)
      {
         supAff           = new hdb_affl[Vaff.size()];
      }
      else
      {
         supAff           = null;
      }
      for(int ix=0; ix< Vaff.size(); ix++)
      {
         tempAff =  (hdb_affl)Vaff.elementAt(ix);
         supAff[ix] = tempAff;
      }
      supRCapa = 0.0;
      for(int ix=0; ix< Vres.size(); ix++)
      {
         supRes[ix]= (hdb_res)Vres.elementAt(ix);
         supRCapa+=  supRes[ix].getVmax()-supRes[ix].getVmin();
      }
      
      
      System.out.println("hdb_units Initialized");


         try 
         {
            Statement s = DeepEditFrame.conMTOS.createStatement(); 
            
            stcount = 0;

            int     auxBM=0,auxEM=0;

            System.out.println("AnnualDR= "+annualDR);
            System.out.println("numStages= "+numStages);
            System.out.println("numStates= "+numStates);
            System.out.println("numHydroStats= "+numHydStat);

            // States and the terminal curve are only read when the supplier has reservoirs;
            // otherwise SuppStates stays unallocated.
            if( supRes.length > 0)
            {
               SuppStates = new double[numStates];
           
               ResultSet r = s.executeQuery("SELECT * FROM"
                                           +" SupReservStates"
                                           +" WHERE (SupplierName = '"+sqlText(SupplierName)+"')"
                                           +" ORDER BY State");

               // Uses the first numStates rows in State order; extra rows are ignored and fewer
               // raise an error.
               while (r.next() && stcount < numStates) 
               {
                  // Value is a percentage of useful volume, so 50 with supRCapa 200 gives a state
                  // of 100.
                  SuppStates[stcount] = (r.getDouble("Value")/100.0)*supRCapa;
                  stcount++;
               }
               if(stcount<numStates) mtosError("wrong reservoir states setting for "+SupplierName+" in MTOSDB");
               System.out.println("Supplier Equivalent Reservoir States Read");
         
               
               double[]     aux   = new double[numStates];
               int    endM1,endY1;

               
               // The terminal curve belongs to the month after endM, wrapping December to January
               // of the next year.
               if (endM==12)
               {
                  endM1 = 1;    
                  endY1 = endY+1;   
               }
               else
               {
                  endM1 = endM+1;    
                  endY1 = endY;   
               }
              
               // final EFB curve, taken from the month after the horizon
               r = s.executeQuery ("SELECT * FROM"
                                  +" SuplierPolcies"
                                  +" WHERE (SupplierName = '"+sqlText(SupplierName)+"')"
                                  +" AND (Year = "+endY1+")"
                                  +" AND (Month = "+endM1+")");
   
               stcount = 0;
               
               // If several rows match, the last row's values remain in aux; none raises an error.
               while (r.next()) 
               {
                  for(int ix=0;ix< numStates;ix++)
                  {
                     aux[ix]           = r.getDouble("EFBvalueState"+(ix+1));
                  }                            
                  stcount++;
               }
               if(stcount==0)
               {
                  mtosError("no final EFB found, "+SupplierName+", year "+endY1+", month "+endM1);
               }

               suppEFB[numStages]    = new CvaLinPartes(SuppStates, aux);
               
               System.out.println("Final EFB Found and Read");
            } 
            
            
            //Affluent Historics only for hydro suppliers !
            if(isHydraulicOwner())
            {

               // supAff is non-null here because isHydraulicOwner checked it.
               qAff     = new double[supAff.length][numStages][numHydStat];
               auxHSyears = new int[numHydStat]; 

               // The first affluent's rows for begY fix the list of historical years and their
               // order; exactly numHydStat rows are required.
               ResultSet r = s.executeQuery("SELECT * FROM"
                                            +" AffluentCaudal"
                                            +" WHERE (Year= "+begY+")"
                                            +" AND (Affluent_Name = '"+sqlText(supAff[0].getName())+"')"
                                            +" ORDER BY StatYear");
               
               for(stcount = 0; r.next() && stcount < numHydStat;stcount++)
               {
                  auxHSyears[stcount] = r.getInt   ("StatYear");
               } 
               if(stcount != numHydStat)
                  mtosError("inconsistency in number of Hydrological Statistics found in MTOSDB");
                      



               // auxstage is the first stage of the current year's block. Each scenario row fills
               // months auxBM..auxEM and is then wound back, so every row and affluent starts at
               // the same stage; after all affluents it advances by the block length. With begM 11
               // the first block is 2 stages, so the next year starts at stage 2.
               int auxstage=0;
               for(int ix=begY;ix<=endY;ix++)
               {
                  for(int jx=0;jx<supAff.length;jx++)
                  {

                     r = s.executeQuery("SELECT * FROM"
                                              +" AffluentCaudal"
                                              +" WHERE (Year= "+ix+")"
                                              +" AND (Affluent_Name = '"+sqlText(supAff[jx].getName())+"')"
                                              +" ORDER BY StatYear");
                     if(ix == begY) auxBM = begM;
                     else           auxBM =    1;
                     
                     if(ix == endY) auxEM = endM;
                     else           auxEM =   12;

                     stcount = 0; 
                     while (r.next() && stcount < numHydStat) 
                     {

                        for(int kx=auxBM-1; kx<auxEM;kx++) 
                        {
                           qAff[jx][auxstage][stcount] = r.getDouble(monthNames[kx]);
                           auxstage++;
                        }
                        
                        // Each row's StatYear must match the year at the same position in
                        // auxHSyears, so all affluents share one scenario order.
                        if( r.getInt("StatYear") != auxHSyears[stcount])
                        {
                           mtosError( "Hydro_Statistic "+auxHSyears[stcount]
                                       +" not found in MTOSDB for affluent "+supAff[jx].getName());
                        }

                        stcount++;
                        auxstage-=(auxEM-auxBM+1);
                     }
                     if( stcount != numHydStat )
                     {
                        mtosError( "Hydro_Statistic "+auxHSyears[stcount]
                                    +" not found in MTOSDB for affluent "+supAff[jx].getName());
                     }
                 
                  }
               
                  auxstage+=(auxEM-auxBM+1);
               }
               System.out.println("Hydrologies for implied affluent found and read");
                        
            }
            
                        
            // jx runs once through the months of each year's block, giving one duration per stage.
            stagedur = new int[numStages];
            int jx=0;
            for(int ix=begY;ix<=endY;ix++) 
            {
               ResultSet r = s.executeQuery("SELECT * FROM DurCalendar" 
                                               +" WHERE (Year = "+ix+")");
                               
               if(ix == begY) auxBM = begM;
               else           auxBM =    1;
               
               if(ix == endY) auxEM = endM;
               else           auxEM =   12;


               stcount = 0; 
               // Only the first DurCalendar row of each year is used.
               while (r.next() && stcount <= 0) 
               {
                  for(int kx=auxBM-1; kx<auxEM;kx++) 
                  {
                     stagedur[jx]=r.getInt(monthNames[kx]);
                     jx++;
                  }
                  stcount++;
               } 
               if( stcount == 0 ) 
               {
                  mtosError("no calendar found for year "+ix);
               }
            }
            System.out.println("stages duration found and read");
         


            if(isHydraulicOwner())
            {
               // Same block layout as the inflows: jx is wound back after each scenario row and
               // advanced once per year, and rows must follow the auxHSyears order.
               exPrices              = new double[numStages][numHydStat];
               
               int     kx            = 0;
               jx = 0;
               for(int ix=begY;ix<=endY;ix++) 
               {
                  ResultSet r = s.executeQuery("SELECT * FROM EnergyPrices WHERE (Year = "+ix+")"
                                              +" ORDER BY StatHydYear");
                  if(ix == begY) auxBM = begM;
                  else           auxBM =    1;
                  
                  if(ix == endY) auxEM = endM;
                  else           auxEM =   12;

                  stcount=0;
                  while (r.next() && stcount < numHydStat) 
                  {
                     if( r.getInt("StatHydYear") != auxHSyears[stcount])
                     {
                        mtosError( "exPrice for hydro statistic "+auxHSyears[stcount]
                                    +" not found in MTOSDB for year "+ix);
                     }
                     for(kx=auxBM-1; kx<auxEM;kx++) 
                     {
                        exPrices[jx][stcount]=r.getDouble(monthNames[kx]);
                        jx++;
                     }
                     stcount++;  
                     jx-=(auxEM-auxBM+1);
                  }
                  jx+=(auxEM-auxBM+1);
                  if(stcount!= numHydStat) 
                  {
                     mtosError("no exPrices found for all hydrologies on year"+ix);
                  }
               }
               System.out.println("expected prices found and read.");
            }

         } 
         catch (SQLException e) 
         {
            System.out.println(e);
            // SQL errors are printed and then turned into an MTOSException with a generic message.
            mtosError("invalid data on MTOSDB or bad connection to Data Base");
         }

   }
   

   /**
    * iniRSt is volume above the summed minimums. Each reservoir gets Vmin +
    * (Vmax-Vmin)*iniRSt/supRCapa, written below as a weighted sum, so all reservoirs share the
    * same fraction; Vmin 10, Vmax 110 and fraction 0.5 give 60.
    */
   private void actualizSchem(double iniRSt, int pstage,int hydro )
   {
      int ix = 0;

      //actualization of affluents for the new stage and hydrology
      for (ix=0; ix<supAff.length;ix++) 
      {
         supAff[ix].setQ(qAff[ix][pstage][hydro]);
      }  
      

      //actualization of reservoirs for the new stage
      for ( ix=0; ix<supRes.length;ix++)
      {
         supRes[ix].setSimVini( supRes[ix].getVmax()* iniRSt/supRCapa +
                             supRes[ix].getVmin()*(1-iniRSt/supRCapa)   );
         
      }
   }

   /**
    * Forward step: each reservoir starts the stage with the final volume of the previous solve, so
    * stages must be visited in order after initSchemFR; suppliers without affluents return at
    * once, leaving reservoirs as they are.
    */
   private void actualizSchemFR(int pstage,int hydro )
   {
      int ix = 0;
    
      if(!isHydraulicOwner()) return;
      //actualization of affluents for the new stage and hydrology
      for (ix=0; ix<supAff.length;ix++) 
      {
         supAff[ix].setQ(qAff[ix][pstage][hydro]);
      }  
      

      //actualization of reservoirs for the new stage
      for ( ix=0; ix<supRes.length;ix++)
      {
         supRes[ix].setSimVini( supRes[ix].getSimVfin() );
         
      }
   }

   /**
    * Sets each reservoir's final simulated volume to its configured initial volume, so the first
    * actualizSchemFR of a run starts from Vini; does nothing while supRes is unallocated.
    */
   public void initSchemFR()
   {
      int ix = 0;

       if(supRes==null) return;
       //initialization of sumulation (end) values of reservoirs 
       for ( ix=0; ix<supRes.length;ix++)
       {
          supRes[ix].setSimVfin( supRes[ix].getVini() );
       }
   }


   /**
    * Always throws; callers rely on this to stop at the first failed check.
    */
   private static  void mtosError(String mensaje) throws MTOSException   
   {
      throw new MTOSException(mensaje);
   }

   /**
    * Shows an OK dialog without throwing, so the caller decides whether to continue.
    */
   private static  void mtosWarning(DeepEditFrame myframe, String mensaje)
   {
      String[] DlgButtons = {"OK"};

      new SimpleDialog(myframe,  "MTOS  main", mensaje, 
                        DlgButtons, 1, 0, 0, 2);
   
   }


   /**
    * Optionally charts the curves, then replaces the supplier's stored policies for the horizon
    * months with suppEFB[numStages-1] down to suppEFB[1] and records the run parameters in
    * SimulateParam.
    */
   void writeDB() throws Exception
   {
      //--------------------------------------------------------------------------------------------------
      //Printf of EFBs and savings EFB in DBase for later use in Simulation of elaboration
      //--------------------------------------------------------------------------------------------------

      double mayy  = 0.0;
      
      int auxY = endY;
      int auxM = endM;

      // Chart labels start at the month after endM, the month of the terminal curve in
      // suppEFB[numStages].
      if(auxM==12) 
      {
         auxM = 1;
         auxY++ ;
      }
      else
      {
         auxM++ ;
      }


      
      if(YesCharts)
      {

         //find the max EFB value for chart axis purpose
         for(int ix=numStages;ix> 0 ;ix--)               
         {
            mayy = Math.max(mayy,suppEFB[ix].getFpoint(numStates-1 ) );
         }

         LineChart chart = new LineChart(numStages,numStates,mayy);

         chart.setTitle("Expected Future Benefit Chart");

         for(int ix=numStages;ix> 0 ;ix--)   
         { 
            // auxM steps back one month per curve and wraps to December of the previous year when
            // it reaches 0.
            if( auxM==0) 
            {  
               auxM =12;
               auxY--;
            }

            chart.setConnectedLinesOn(ix-1, true );
            chart.setSeriesLabel(ix-1, "EFB " + monthNames[auxM-1] +auxY );
            auxM--;
         }
         for(int ix=numStages;ix> 0 ;ix--)    
         {
            for(int jx=0;jx<numStates; jx++)
            {          
               chart.setSampleValue(ix-1, jx,suppEFB[ix].getFpoint(jx));
            }
         }
         
         String labels[] = new String[numStates];
         
         for (int k = 0; k < numStates; k++)
         {
            labels[k] =""+ numformat( SuppStates[k]*100.0/ supRCapa , 3 , 1 );
         }
         chart.setSampleLabels(labels);
         
         chart.setTitleOn(true);
         chart.setLegendOn(true);
         chart.setValueLinesOn(true);
         chart.setRangeAdjusterOn(true);
         chart.setSampleLabelsOn(true);
         chart.setGridLinesOn(true);
         chart.setSampleScrollerOn(true);
         chart.setAutoLabelSpacingOn(true);

         chart.setLabel("State", "[%]");
         chart.setLabel("EFB"  , "[$]");


         f1 = new Frame("Expected Future Benefit Curves");
         f1.add("Center", chart);
         f1.setSize(600, 500);
         f1.setVisible(true);
      }


      try 
      {
         Statement s = DeepEditFrame.conMTOS.createStatement(); 
         
         //clean MDB fom already written policies
         int     auxBM,auxEM;
         
         // Deletes months strictly between auxBM and auxEM: begM-1 and endM+1 at the horizon
         // edges, 0 and 13 in between; begM 11 deletes months 11 and 12 of the first year. The
         // terminal curve's month is neither deleted nor rewritten.
         for(int ix=begY;ix<=endY;ix++) 
         {
            
            if(ix == begY) auxBM = begM-1;
            else           auxBM = 0;
             
            if(ix == endY) auxEM = endM+1;
            else           auxEM = 13;

           
            s.executeUpdate ("DELETE FROM SuplierPolcies"
            +    " WHERE (SupplierName = '"+sqlText(SupplierName)+"')"
            +    " AND (Year = "+ ix +")"
            +    " AND (Month > "+ auxBM +")"        // 1 to numPeriods within the actual Horizon
            +    " AND (Month < "+ auxEM +")" );     // xxx to yyy within actual Horizon
            
         }
         System.out.println("old policies deleted.");

         auxY = endY;
         auxM = endM;



         // Curve ix is stored under the month ix months after begM, walking back from endM;
         // suppEFB[0] and the terminal curve are not stored.
         for(int ix=numStages-1;ix>0;ix--)    
         {

            if( auxM==0) 
            {  
               auxM =12;
               auxY--;
            }

            String cols = "SupplierName, Year, Month";
            // Values are concatenated into the SQL text, with the supplier name escaped by
            // sqlText.
            String vals = "'"+sqlText(SupplierName)+"'" + ", " + auxY  + ", " + auxM;
            
            for(int jx=0;jx < numStates; jx++)
            {
               cols+=", EFBvalueState" + (jx+1);
               vals+=", " + suppEFB[ix].getFpoint ( jx ); 
            }
           

            s.executeUpdate("INSERT INTO"  +" SuplierPolcies"
                            +" ("+cols+")"
                            +" VALUES "+"("+vals+")");
            

            auxM--;
         }
         
         System.out.println("new policies writed.");
         
         // Records stage count, rates and horizon start for this supplier and sets
         // CvasWasConstructed to 1.
         s.executeUpdate("UPDATE SimulateParam SET"
                          +" NumStages = "       +    numStages 
                        + ",  AnualDiscRate = "   +    annualDR  
                        + ",  NegOpPenaltyDR = "  +     negOpFDR          
                        + ",  StartMonth = "      +    begM
                        + ",  StartYear = "       +    begY
                        + ",  CvasWasConstructed = 1 "   
                        +" WHERE SupplierName = '" + sqlText(SupplierName)+"'");
         System.out.println("parameters updates.");

      } 
      catch (SQLException e) 
      {
         System.out.println(e);
         mtosError("problems writing MTOSDB");
      }
                  
   }

   
   /**
    * Forward Monte Carlo check of the curves: each run restarts the reservoirs from Vini, draws a
    * random hydrology per stage, solves the stage with the next curve as terminal value, and
    * records end state and operating balance; results are printed as tables and optionally
    * charted.
    */
   public void    doStalSim() throws Exception
   {   
      //--------------------------------------------------------------------------------
      //                   Simulation of Elaboration
      //--------------------------------------------------------------------------------
   
      int    k=0 ; 
      int    hyd;

      // Fixed chart maximum, since states are plotted as percentages.
      double mayy  = 100;
     

      simHydSec      = new int[NumSimulations][numStages];
      simStates      = new double[NumSimulations][numStages]; 
      offerEn        = new double[NumSimulations][numStages]; 
      operNetBal     = new double[NumSimulations][numStages]; 



      
      {
         System.out.println("\n-----------------------------------------------------------------");
         System.out.println(  "                       Simulation Process Running");
         System.out.println(  "                       --------------------------\n");
         
         myPrintStream.println("\n\n-----------------------------------------------------------------");
         myPrintStream.println(  "                         Simulation Results variables");
         myPrintStream.println(  "                       --------------[monthly]---------");
         
         
         for ( int simcount=0; simcount < NumSimulations; simcount++) 
         {
            
            System.out.println("Simulation number "+(simcount+1)+" calculation");      
            System.out.print("*period:");	  
            
            // inicializacion para cada corrida con los mismos valores iniciales...
            initSchemFR(); // para el equivalente y los embalses
            
            myPrintStream.println("\n");
            myPrintStream.print( "**> Simulation Number: "+(simcount+1)+", IniResStates: ");
            
            for ( int ix=0; ix<supRes.length;ix++)
            {
               myPrintStream.print( ""+supRes[ix].getName()+"= "+
                                                        numformat(supRes[ix].getVini(),7,2)+"[Mm\u00b3],  ");
            }
            myPrintStream.println();
            
            SupOptClass.writeHeadList();
            
            // mth is a zero-based month; starting at begM-2 makes the first pre-increment land on
            // begM-1. With begM 1 it goes from -1 to 0, JAN of begY; passing 11 wraps it to 0 and
            // advances the year.
            int mth   = begM-2;
            int year  = begY ;
            
            
            for (int stage=0; stage < numStages;stage++) //   forward
            {
               System.out.print(" " + (stage+1) );
               
               year   = (++mth>11) ? ++year  : year;
               mth    = (mth >11)  ?   0     : mth ;

               // Draws uniformly from 0 to numHydStat-1 and records the choice for this run and
               // stage.
               simHydSec[simcount][stage] = hyd  = rand(numHydStat-1) ;
               
               // Carries forward the previous stage's final volumes, so the stages must run in
               // ascending order.
               actualizSchemFR(stage, hyd);
               
               SupOptClass.constProblem  (  suppEFB[stage+1]    , exPrices[stage][hyd] , stagedur[stage] );
               
               SupOptClass.solveByOpRe() ;
               
               SupOptClass.writeResultList( auxHSyears[hyd] ,  monthNames[mth]+year+"" ) ;
               
               // finalResState is printed and charted multiplied by 100 as a percentage.
               simStates[simcount][stage]    = SupOptClass.finalResState;     


               // getOperBalance takes a one-based month, hence mth+1.
               operNetBal[simcount][stage]   = getOperBalance(year,mth+1,exPrices[stage][hyd]) ;
               
            } 
            System.out.println("\n------ "+(simcount+1)+" finished --------\n");  
         }
         

         // reconstruction of simstates evolution!!!
         
         myPrintStream.println("\n\n-----------------------------------------------------------------");
         myPrintStream.println(  "                        Simulation EqReservoir States");
         myPrintStream.println(  "                       --------------[%]-------------");
        
      
         myPrintStream.print("Sim  ");
         for ( int stage=0; stage < numStages;stage++)  //   forward
         {
            myPrintStream.print("Stage"+(stage+1)+" ");
            if(stage<9) myPrintStream.print(" ");
         }
         for ( int simcount=0; simcount < NumSimulations; simcount++) 
         {
            myPrintStream.print("\n"+numformat(simcount+1 ,3)); 
       
            for ( int stage=0; stage < numStages;stage++)  //   forward
            {
               myPrintStream.print(numformat(simStates[simcount][stage]*100.0,8,2));
            }
         }
   
         myPrintStream.println("\n\n------------------- Estimated Net Stages Balances"); 
         myPrintStream.println(  "                       -------------[MUS$]------------"); 
         myPrintStream.print("Sim  ");                                      
         for ( int stage=0; stage < numStages;stage++)  //   forward
         {
            if(stage<9) myPrintStream.print(" ");                                        
            myPrintStream.print("Stage"+(stage+1)+"  ");                                         
         }                                                                   
         for ( int simcount=0; simcount < NumSimulations; simcount++) 
         {           
            myPrintStream.print("\n"+numformat(simcount+1 , 3));  
            
            for ( int stage=0; stage < numStages;stage++)  //   forward
            {
               // Balances are shown divided by one million.
               myPrintStream.print(numformat(operNetBal[simcount][stage]/1000000.0,9,3));
            }
         }
   
            
         if(YesCharts)
         {

            // One series per run and one sample per stage.
            LineChart chart = new LineChart(NumSimulations,numStages,mayy);
            
            chart.setTitle("Simulation State Trajectories");
            
            for(int ix=0;ix<NumSimulations;ix++)   
            {        
               chart.setConnectedLinesOn(ix, true );
               chart.setSeriesLabel( ix, "Sim "+(ix+1) );
            }
            for(int simcount=0; simcount<NumSimulations;simcount++) 
            {  
               for( int stage=0;  stage < numStages; stage++ )       
               {          
                  chart.setSampleValue(simcount, stage,simStates[simcount][stage]*100.0);
               }
            }
            
            String labels[] = new String[numStages];
            for (k = 0; k < numStages; k++)
            {
               labels[k] =""+k;
            }
            chart.setSampleLabels(labels);
            
            chart.setTitleOn(true);
            chart.setLegendOn(true);
            chart.setValueLinesOn(true);
            chart.setRangeAdjusterOn(true);
            chart.setSampleLabelsOn(true);
            chart.setGridLinesOn(true);
            chart.setSampleScrollerOn(true);
            chart.setAutoLabelSpacingOn(true);
            
            chart.setLabel("Period", "[#]");
            chart.setLabel("State" , "[%]");

            f2 = new Frame("Simulation State Trajectories");
            f2.add("Center", chart);
            f2.setSize  (300,300);
            f2.pack();
            f2.setVisible(true);
         }                              
         
      }
          
   }
   

   /**
    * Replaces the generator; the same seed reproduces the same hydrology draws.
    */
   public void     setupRandGen(long seed)
   {
      myRandNumGen = new Random(seed);
   }
   
   

   private int rand(int limit)   
   {
      // Returns an integer from 0 to limit. With limit 4, nextFloat in [0,1) times 5 lies in
      // [0,5); subtracting 1e-10 keeps the top below 5, and the cast truncates toward zero, so a
      // draw of 0 still yields 0.
      return( (int)( myRandNumGen.nextFloat()*(limit+1)- 0.0000000001 ) );
   }

   public int getNextRandHyd()
   {
      return(rand(numHydStat-1));
   }

   /**
    * True only when initProblem found at least one affluent upstream of the supplier's hydro
    * units.
    */
   public boolean isHydraulicOwner()
   {
      boolean sino = false;
      
      if(supAff != null && supAff.length > 0) sino = true;
      
      return(sino);
   }

   /**
    * Selects stage, hydrology and price for the next market round, clears isOffDone so the next
    * doAnOffer builds fresh offers, and moves reservoirs to the previous stage's final volumes.
    */
   public void     setupStepForward(int pstage, int pacthyd , double pprice)
   {
      actstage  = pstage;
      acthydro  = pacthyd;
      actprice  = pprice;

      isOffDone = false;
      
      actualizSchemFR(actstage,acthydro);  //cuidado el parametro hydro no existe para el suplier termico !!!!

   }


   /**
    * Without reservoirs, entries 0 to numStages-1 share one empty curve. Otherwise stored curves
    * are read from the month after begM to the month after endM, numStages+1 months, into entries
    * 0 to numStages, so entry k matches Calculate's entry k+1.
    */
   private void   readEFB() throws Exception
   {
       if(supRes.length<1) 
       {
            double[]     aux   = new double[0];
            CvaLinPartes tempCva = new CvaLinPartes(aux, aux);
            for(int ix=0;ix<numStages;ix++)
            {
                suppEFB[ix] =  tempCva;
            }
            
            return;
       }
        
        
        
       try 
          {  
              double[]     aux   = new double[numStates];
   
              Statement s = DeepEditFrame.conMTOS.createStatement(); 
   
              int    stcount = 0;
              int    stgecount = 0;
              
              int    abegY   ;
              int    abegM   ;
              int    aendY   ;
              int    aendM   ;
          
              // Reading starts one month after begM, wrapping December to January.
              if (begM==12) 
              {
                  abegY = begY + 1; 
                  abegM = 1  ;     
              }
              else
              {
                  abegY = begY;
                  abegM = begM + 1; 
              }
              
              // Reading ends one month after endM, the terminal curve's month.
              if (endM==12)
              {
                  aendY = endY + 1;
                  aendM = 1     ;
              }
              else
              {
                  aendY = endY;
                  aendM = endM + 1;
                
              }
              
              
              
              for(int ix=abegY;ix<=aendY;ix++) 
              {
                  int    auxBM,auxEM;
                 
                  if(ix == abegY) auxBM = abegM;
                  else           auxBM =    1;
                  
                  if(ix == aendY) auxEM = aendM;
                  else           auxEM =   12;
   
                  for(int jx=auxBM;jx<=auxEM; jx++)          
                  {
                      ResultSet r = s.executeQuery ("SELECT * FROM"
                                                          +" SuplierPolcies"
                                                          +" WHERE (SupplierName = '"+sqlText(SupplierName)+"')"
                                                          +" AND (Year = "+ix+")"
                                                          +" AND (Month = "+jx+")");
   
                      stcount = 0;
                      
                      // If several rows match, the last one wins; none raises an error.
                      while (r.next()) 
                      {
                          for(int kx=0;kx< numStates;kx++)
                          {
                              aux[kx]     = r.getDouble("EFBvalueState"+(kx+1));
                          }
                          stcount++;
                      }
                      if(stcount==0)
                      {
                         mtosError("no EFB found, "+SupplierName+", year "+ix+", month "+(jx+1));
                      }
    
                      // Every curve shares the SuppStates grid.
                      suppEFB[stgecount] = new CvaLinPartes(SuppStates, aux);
                      stgecount++;
                                      
                  }  
              }
          
          }
          catch (SQLException e) 
          {
              System.out.println(e);
              mtosError("invalid data on MTOSDB or bad connection to Data Base");
          }
   
   }

   /**
    * Resets reservoirs to Vini and registers the hydro and thermal offers, each with its own
    * result table, with the market; meant to run once before the first round.
    */
   public void  includeInMarket(SimMDE market)
   {
      initSchemFR();

      actMResH = new SimMDE_tabresultado(actOfferH);
      market.addMarketAgent(actOfferH,actMResH,true);

      actMResT = new SimMDE_tabresultado(actOfferT);
      market.addMarketAgent(actOfferT,actMResT,true);

   }

   /**
    * The first call in a round builds the thermal and hydro offers; later calls only reprice
    * hydro. Returns the hydro energy, taken from the offer's second point on the first call, and 0
    * when hydro does not participate or the supplier has no reservoirs.
    */
   public double   doAnOffer(double pprice) throws Exception
   {
      double HydEner = 0.0;
      isHydroMarginal = false;
      
      if(isOffDone)
      {
         actprice   = pprice;
         if(supRes.length > 0)//hydro
         {
            HydEner = SupOptClass.UpdateHydOffer(actprice);
         }
      }
      else
      {
         actprice   = pprice;
         SimMDE_ptocva[] tempCve  = SupOptClass.getThmOfferCve();
         // A null curve means thermal generation takes no part this round.
         if( tempCve != null)    //!=null if it was in the optimal mix... 
         {
            actOfferT.setParticipa(true);
            actOfferT.setOffCurve(tempCve);
         }
         else
         {
            actOfferT.setParticipa(false);
         }
         
         // Uses suppEFB[actstage], which after readEFB is the curve stored for the month after the
         // stage.
         tempCve  = SupOptClass.getHydOffer(  suppEFB[actstage],actprice , stagedur[actstage]  );
         if(tempCve!=null)      //offer!=null if the generation of hydro 
         {                      //was expected to be loaded at least for part of the stage
            
            actOfferH.setParticipa(true);
            actOfferH.setOffCurve(tempCve);
            HydEner = tempCve[1].energia;
         }
         else
         {
            actOfferH.setParticipa(false);
         }
         
         isOffDone = true;
      }

      return(HydEner); 
   }

   /**
    * Overwrites price and energy at [1][1] of the hydro offer with the cleared values and flags
    * hydro as marginal, so makeDispatch runs the restricted reoptimisation.
    */
   public void    doAMargHydOffer(double clrprice, double engy)
   {
      if(actOfferH.participa )
      {
         actOfferH.ofhora[1][1].precio  =  clrprice;
         actOfferH.ofhora[1][1].energia =  engy;
      }
      isHydroMarginal = true;
   }
   
   public double   getExPrice(int pstage, int phydro)
   {
      return(exPrices[pstage][phydro]);
   }

   /**
    * Redirects report output for this object and for the optimizer together.
    */
   public void     setOutStr(PrintWriter outpF)  
   {
      myPrintStream = outpF;
      SupOptClass.setOutStr(outpF);
   }

   public void     writeOff2Stream( PrintWriter outpF )
   {
      actOfferH.write2Stream(outpF);
      actOfferT.write2Stream(outpF);
   }
   
   /**
    * Reports dispatch using energiacas[1] from the market results; when hydro was marginal it also
    * reoptimises hydro for the cleared energy, bounded by upperBoundPrice.
    */
   public void     makeDispatch(double clrprice, double upperBoundPrice  ) throws Exception
   {

      actprice = clrprice;
         
      if(actOfferH.participa)
      {

         SupOptClass.showHydroDispatch(isHydroMarginal ,clrprice, actMResH.energiacas[1]);

      }
      if( actOfferH.participa && isHydroMarginal )
      {
         SupOptClass.doRestEnHydOpt(upperBoundPrice, actMResH.energiacas[1]);
      }
      if(actOfferT.participa)
      {
         SupOptClass.showThermDispatch(clrprice, actMResT.energiacas[1]);
      }

   }

   /**
    * Sum of three terms from the optimizer's latest solution: wheels balance, hydro energy valued
    * at the price, and thermal balance at the price.
    */
   public double   getOperBalance(int actYear, int actMonth, double actEnPrice)
   {
      double aux = 0.0;

      aux = SupOptClass.getWheelsBalance(actYear, actMonth, actEnPrice);          //investments-O&M and Wheels at energy price get value
      aux+= SupOptClass.getOperHydE()*actEnPrice;   //ensure that hydro avalaible water is considered like injection
      aux+= SupOptClass.getOperThmBal(actEnPrice); 

      return(aux);
   }

   public void    setNegOpFDR(double pFR)
   {
      negOpFDR = pFR ;
   }

   public double  getNegOpFDR()
   {
      return(negOpFDR);
   }

   /**
    * Like getOperBalance, but hydro counts only when it participates and thermal is valued at the
    * cleared energy.
    */
   public double  getClearOperRev(int actYear, int actMonth, double actEnPrice)
   {
      double aux = 0.0;
      
      if(actOfferH.participa)  
      {
         aux =   SupOptClass.getOperHydE() *actEnPrice;
      }
      
      if(actOfferT.participa)
      {
         aux += SupOptClass.getClearThermalOperRev(actEnPrice, actMResT.energiacas[1]);         //actual price and clearing energy provide value
      }
      aux += SupOptClass.getWheelsBalance(actYear, actMonth, actEnPrice);//(investments-O&M and Wheels)at energy price get value
      
      return(aux);
   }

   /**
    * End state of the last solve as a percentage, or -1 when the supplier has no reservoirs.
    */
   public double  getEndResState()
   {
      double aux = -1.0;
      if(supRes!=null && supRes.length>0)
      {
         aux = SupOptClass.finalResState*100.0;
      }
      return(aux);
   }


} //************ End of MTOS
