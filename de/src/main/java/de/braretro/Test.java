package de.braretro;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

///////////////////////////////////////////////
// Classe Test Analysis Method
//////////////////////////////////////////////
public class Test extends AnalysisTool
{
  FileOutputStream os;
  String FileName="./results/Test.dat";
  PrintStream MyPrintStream;

  /**
   * INFI serves as infinite cost. UNSER is the cost per unit of unserved demand.
   */
  static double INFI = Double.MAX_VALUE;
  static double UNSER = 1000.0;
  ////////////
  // data
  ////////// 
  public int numgen;
  public int numstate;
  public int numperiod;
  protected Vector generators;
  protected Vector actgen;
  public int inistate;
  public int finalstate;
  public double Fcost[][];  // costo total
  public double Pcost[][];  // costo en el estado
  public double Tcost[][];  // costo de transicion
  public int STRAT[][];    // mejor transicion
  public int optstrat[];   // estrategia optima
  public double totdem[];   // demanda del sistema
  public double bestsolution;
  public int currstate;
  public int bestfinalstate;
  
  public double auxf;

  BufferedReader din = new BufferedReader(new InputStreamReader(System.in));
  public int aux;

  ///////////////////////////////////
  // Constructor: Include Input Data
  //  and Load Flow
  ////////////////////////////////
  public Test(Schematic sch)
    {
      super(sch);

      try{ os= new FileOutputStream( FileName ); MyPrintStream= new PrintStream( os ); }
      catch(Exception e){ MyPrintStream= System.out; } 
      MyPrintStream.println("---------- In Dynamic Programming ------------");

      //////////////  Datos de entrada  /////////////////
      ///////////////////////////////////////////////////
      numperiod= 24;
      totdem= new double [numperiod];
      bestsolution= INFI;
      bestfinalstate= 0;

      MyPrintStream.println("---------- Ini Demand");
      totdem[0]= 450.0; 
      totdem[1]= 450.0; 
      totdem[2]= 450.0;
      totdem[3]= 530.0; 
      totdem[4]= 530.0; 
      totdem[5]= 530.0;
      totdem[6]= 600.0; 
      totdem[7]= 600.0; 
      totdem[8]= 600.0;
      totdem[9]= 540.0; 
      totdem[10]=540.0; 
      totdem[11]=540.0;
      totdem[12]=400.0; 
      totdem[13]=400.0; 
      totdem[14]=400.0;
      totdem[15]=280.0; 
      totdem[16]=280.0; 
      totdem[17]=280.0;
      totdem[18]=290.0; 
      totdem[19]=290.0; 
      totdem[20]=290.0;
      totdem[21]=500.0; 
      totdem[22]=500.0; 
      totdem[23]=500.0;

      ///////////////////////////////////////////////////

      // Initialization Variables
      generators = new Vector();
      actgen = new Vector();
      numgen = 0; 
      numload = 0;

      MyPrintStream.println("---------- Read Schematic");
      // Selecting the Units which must be Committed -----------
      // ------------------------------------------------------
      for (int ix=0; ix<ActSchematic.Components.size(); ix++)
        {
	  comp TempComponent=(comp)ActSchematic.Components.elementAt(ix);
	  if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice() )
            { 
	      if (TempComponent instanceof Generator) 
		{ 
	          Generator TempGenerator=(Generator)TempComponent;
	          // Keeps generators in ascending beta order, so bit i-1 of a state always means
	          // generators[i-1].
	          insertgenerator(TempGenerator);
	          numgen++;
		}
	      if (TempComponent instanceof Load ) 
                { 
		  Load TempLoad=(Load )TempComponent;
                  numload++; 
		}
	    }
	}

      MyPrintStream.println("---------- Ini dimension");
      // Initialization Variables
      numstate = (int) Math.pow(2.0,numgen); // (0..2**numgen)-1
      Fcost= new double [numperiod][numstate];
      Pcost= new double [numperiod][numstate];
      STRAT= new int [numperiod][numstate];

      MyPrintStream.println("---------- numstate: "+numstate);
      for (int ix=0; ix<numgen; ix++)
        {
	  comp TempComponent=(comp)generators.elementAt(ix);
	  MyPrintStream.println("Nombre gen "+(ix+1)+": "+TempComponent.getName());
	}

      // Period costs depend only on the on/off state, so they are computed once for every state.
      // currstate is used only in printed messages.
      for (int sc=0; sc<numstate; sc++)
        { 
	 currstate= sc;
	 asspark(sc);
         for (int pc=0; pc<numperiod; pc++)  Pcost[pc][sc] = calcPcost(pc);
	}

      // This local inistate shadows the field. Each start state gets a full forward pass, with
      // every other period-0 state priced at INFI.
      for (int inistate=0; inistate<numstate; inistate++)
        {
	 MyPrintStream.println("Enter inistate: "+inistate);
      // first period costs
	 MyPrintStream.println("---------- Total costs period 1");
	 for (int ix=0; ix<numstate;ix++)  Fcost[0][ix]= INFI;
	 asspark(inistate);
	 Fcost[0][inistate]=Pcost[0][inistate];

	 for (int pc=1; pc<numperiod; pc++)
           { 
	     for (int sc=0; sc<numstate; sc++) calcFcost(pc,sc);
	   }

	  // search for the minimal solution
	  MyPrintStream.println("---------- Search for optimal strategie");
     
	  auxf=INFI; finalstate=0;
	  for (int ix=0; ix<numstate; ix++)
	    {
	      // The <= makes ties pick the highest-numbered state.
	      if (Fcost[numperiod-1][ix]<=auxf) { auxf=Fcost[numperiod-1][ix]; finalstate=ix; }
	    }
	  // The <= lets a later start state with equal cost replace the stored strategy. optstrat is
	  // set only if some final cost is at most INFI.
	  if (auxf<=bestsolution)
	    {
	      bestsolution= auxf;
	      bestfinalstate= finalstate;
	      optstrat= new int [numperiod];
	      // STRAT holds predecessors, so optstrat[ix], the state chosen for period ix, is
	      // STRAT[ix+1] of the next period's state.
	      optstrat[numperiod-1]=finalstate;
	      
	      for (int ix=numperiod-2; ix>=0; ix--)
                optstrat[ix]=STRAT[ix+1][optstrat[ix+1]];
	    }
	}
     
      MyPrintStream.println("---------- Print optimal strategie");
      MyPrintStream.println("Best Solution Found: "+bestsolution+" (cost)");
      for (int ix=0; ix<numperiod; ix++)
        { 
          MyPrintStream.print("Period: "+ix+" Demand= "+totdem[ix]+" -->");
          printstate(optstrat[ix]);
	}
      MyPrintStream.print("Final State: "+bestfinalstate+"-->"); printstate(bestfinalstate);

      // output file close
      try{ if(os != null) os.close(); }catch(Exception e){ } 

      ///////////////////////////////
      // if file name opened, list it    
      if(FileName!=null)
	  DoListResults(FileName);    
    }

  ///////////////////////////////////////////////////////////////////
  // function to calculate the cost on the sistem
  ///////////////////////////////////////////////////////////////////
  public void calcFcost(int ppc, int ssc)
  { 
    // Takes the cheapest predecessor state. Ties go to the highest index, and transitions cost
    // nothing while calcTcost returns 0.
    double mincost=INFI;
    double actcost=0;
    int beststate=0;

    for (int sc=0; sc<numstate; sc++)
      {
	actcost=Fcost[ppc-1][sc]+calcTcost(ppc-1,sc,ppc,ssc);
	if (actcost<=mincost)
	  {
	    beststate=sc;
	    mincost=actcost;
	  }
      }
    Fcost[ppc][ssc]=Pcost[ppc][ssc]+mincost;
    STRAT[ppc][ssc]=beststate;
  }

  //////////////////////////////////////////////
  // functon to show the state where the gen is.
  /////////////////////////////////////////////
  public void printstate(long state)
  { 
    long j;
    // Prints generator numgen first and generator 1 last, with a space before each bit whose index
    // is a multiple of 8. With 3 units, state 5 prints "101: (5)".
    for (int i=numgen; i>0; i--)
      {
	if (i%8==0) MyPrintStream.print(" ");
	j=(long)Math.pow(2.0,i-1); 
	if ((state&j)!=0) MyPrintStream.print("1");
	else MyPrintStream.print("0");
      }
    MyPrintStream.println(": "+"("+state+")");
  }

   public void waits(String mess)
     {
       if (!mess.equals(" ")) MyPrintStream.println(mess); 
       // Input that is not an integer is ignored and leaves aux unchanged.
       try{ aux = Integer.parseInt(din.readLine()); }catch( Exception e){ } 
     }


  ////////////////////////////////////////////////
  // function to asigned the spark to each genera
  ///////////////////////////////////////////////
  public void asspark (long state)
   { 
     // actgen keeps the generators order, ascending beta, for each set bit. State 6 (binary 110)
     // turns on generators 1 and 2 (0-based).
     actgen.removeAllElements();
     for (int i=1; i<numgen+1; i++)
       { 
	 long j=(long)Math.pow(2.0,i-1);
	 if ((state&j)!=0)  actgen.addElement((Generator)generators.elementAt(i-1));
       }
   }

  /////////////////////////////////////////////
  // function for adds the generatos for spark
  ///////////////////////////////////////////
  public void insertgenerator( Generator newgen )
  {
    double cost=newgen.getbeta(); 
    int porte=generators.size();

    for (int i=0;i<porte; i++)
      { 
	Generator TempGenerator=(Generator)generators.elementAt(i);
	// The new unit goes before the first unit of equal or higher beta. Inserting beta 15 into [10,
	// 20] gives [10, 15, 20].
	if ( TempGenerator.getbeta()>= cost)
          {
	     generators.insertElementAt(newgen,i);
	     return;
	  }
      }
    generators.addElement(newgen);
   }

  //////////////////////////////////////////////
  // function to calculate the cost on the period 
  ////////////////////////////////////////////
  public double calcPcost(int per)
  { 
    double cost=0.0;
    double servload=0;

    int i=0;
    for (i=0; i<actgen.size(); i++)
      { 
	Generator TempGenerator=(Generator)actgen.elementAt(i); 
	// Every committed unit runs at least at pmin and pays its fixed alpha plus beta on pmin. Minimums reaching the
	// demand, even exactly, make the state infeasible.
	if (servload+TempGenerator.getpmin()>=totdem[per]) 
	{ 
	  MyPrintStream.println("Sum of PMIN greater than totdem in period :"+per);
	  MyPrintStream.println("System state:"); printstate(currstate);
	  return INFI;  
        }
        cost+=TempGenerator.getalpha()+TempGenerator.getbeta()*TempGenerator.getpmin(); 
	servload+=TempGenerator.getpmin();
      }

    for (i=0; i<actgen.size(); i++)
      { 
	Generator TempGenerator=(Generator)actgen.elementAt(i); 
	// Units are raised from pmin to pmax in beta order until one covers the rest. With demand 450
	// and two units of pmin 50 and pmax 250, this charges the first unit for 250 and the second for
	// 200.
	if (servload+TempGenerator.getpmax()-TempGenerator.getpmin()>=totdem[per])
	  { 
	    cost+=TempGenerator.getbeta()*(totdem[per]-servload);
	    return cost;      
	  }
	cost+=TempGenerator.getbeta()*(TempGenerator.getpmax()-TempGenerator.getpmin());
	servload+=TempGenerator.getpmax()-TempGenerator.getpmin();
      }

    // State 0 pays only this penalty. For demand 450 that is 450000, below INFI, so state 0 stays
    // feasible.
    cost+=UNSER*(totdem[per]-servload);
    MyPrintStream.println("The system need unserved energy in period :"+per);
    MyPrintStream.println("System state:"); printstate(currstate);
    return cost;
   }

  public double calcTcost(int per1, int s1, int per2, int s2)
  { 
    double cost=0.0;
    return cost;
  }
}
