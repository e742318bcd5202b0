/*
 * Computes a fuzzy DC load flow for the buses of one control area, or of every area when the area
 * is "ALL CONTROL AREAS". InitNetwork builds a per-unit susceptance matrix from in-service lines
 * and transformers. Calculate reads trapezoidal generator and load powers from the fuzzy database,
 * turns them into triangular bus injections, and drops the slack bus from both the matrix and the
 * injections. It then solves for fuzzy bus angles with FuzzyLinearSystem2 and converts each angle
 * difference into a fuzzy branch flow. Flows go to DCFuzzy.dat and to the LineFuzzyLinear table.
 * All steps share state through fields, so the call order inside Calculate matters: BarraRef must
 * be set before BRED and PotRed, and those two must run before the solve.
 */
package de.braretro;

import JSci.maths.Complex;
import JSci.maths.matrices.DoubleMatrix;
import JSci.maths.matrices.DoubleSquareMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringTokenizer;
import java.util.Vector;

public class DCFuzzyLF extends AnalysisTool
{

	// Fuzzy Solution Class 
	FuzzyLinearSystem2 FLS;
	// Control Area
	String ctrla=null;
	//Matriz B
	double [][] MatB;
	// Matriz B reducida
	double [][] MatBRed;
	// Vector de potencia
	double [][] PFuzzy;
	// Vector de potencia reducida
	double [][] PFuzzyRed;
	// Solucion del Flujo DC
	double [][] ResFuzzy;
	int numi = 0;

	// Vectores de componentes
	protected Vector BusbarVectorI;
    protected Vector GeneratorVectorI;
    protected Vector LoadVectorI;
    protected Vector LineVectorI;
    protected Vector TrafoVectorI;
    protected Vector TFuzzyVector; // Vector de angulos difusos

    // Variables para estructura de red
    String[] NameBranch;
    double[][] voltBranch;
 	/**
 	 * Starts as a count of all in-service branches, then InitNetwork resets it to the number of
 	 * branches whose two ends are both kept buses.
 	 */
 	int numbran = 0;      // Numero de Ramales
 	int numnod = 0;
 	int numload = 0;      // Numero de Cargas
 	int numgen = 0;       // Numero de generadores
 	/**
 	 * Index of the reference bus; numbusgen sets it as a side effect when it meets a generator
 	 * whose lf_type is 3.
 	 */
 	int BarraRef = 0;
 	double[] BranchX;
  	/**
  	 * Parallel to BranchX, BranchJ, NameBranch and voltBranch: entry n holds the from-bus index of
  	 * kept branch n.
  	 */
  	int[] BranchI;
  	int[] BranchJ;
    int[] VarNode;

  // Variables para Base de datos
  	int cont=0;
	String query;
	Statement stmt;
	Statement stmt1;
	ResultSet rs;
	boolean more;

  /**
   * While true, the next SaveDBFuzzyLine call first empties LineFuzzyLinear; that call then sets
   * it false so later branches append.
   */
  boolean borrar=true;
  /**
   * Report stream shared by every method; Calculate opens it before InitNetwork, which writes to
   * it straight away.
   */
  PrintStream myPrintStream;

   public DCFuzzyLF(Schematic sch, DeepEditFrame DF)
   {
	  super(sch, DF);
	  System.out.println("---------- In Equivalent Calculation Tool ------------");
   }
//------------------------------------------------------------------------------
/**
 *Method Calculate.
 */
//------------------------------------------------------------------------------
public void Calculate(String cctrla)
{
	// Drives the whole run: build network, fix the reference bus, gather injections, reduce,
	// solve, then compute and save branch flows.
	double aa=0,bb=0,cc=0,dd=0;
	double medio=0;
	double aux1=0;
	double aux2=0;
	String nombre="";
	int indice=0;

	ctrla = cctrla;   // Control Area

	String DCFuzzy = WORK_FOLDER + File.separator +  "DCFuzzy.dat";
	FLS = new FuzzyLinearSystem2();

 	FileOutputStream os;

   try
   {
	  os = new FileOutputStream(DCFuzzy);
	  myPrintStream = new PrintStream(os);
	  InitNetwork(os);
	  // The slack generator fixes the reference bus even when the fuzzy table has no row for it.
	  for(int k=0; k<GeneratorVectorI.size(); k++) numbusgen(((comp)GeneratorVectorI.elementAt(k)).getName());
	  // Rows are bus indices from numbus; columns are the low, peak and high points of the
	  // injection triangle.
	  PFuzzy= new double[numnod][3];
	  for(int i=0; i<numnod; i++){
		  for(int j=0; j<3; j++){
			  PFuzzy[i][j]=0.0;
		  }
	  }

	  stmt = DeepEditFrame.conFuzzy.createStatement();
	  query = "SELECT * FROM Generator";
	  rs = stmt.executeQuery(query);
	  more = rs.next();
	  while (more)
	  {
		  // Pa..Pd are the four corners of a trapezoid, converted to per unit by dividing by Sref.
		  aa = Double.valueOf((rs.getString("Pa"))).doubleValue()/getSref();
		  bb = Double.valueOf((rs.getString("Pb"))).doubleValue()/getSref();
		  cc = Double.valueOf((rs.getString("Pc"))).doubleValue()/getSref();
		  dd = Double.valueOf((rs.getString("Pd"))).doubleValue()/getSref();
		  nombre = rs.getString("Name");

		  indice = numbusgen(nombre);

		  // The trapezoid collapses to a triangle (Pa, mean of all four, Pd); for example 10, 20,
		  // 30, 40 with Sref 100 gives (0.1, 0.25, 0.4).
		  medio=(aa+bb+cc+dd)/4.0;
		  // 1000 is the not-found value from the bus lookups: an unknown generator, or a bus
		  // outside the kept set. The row is reported and skipped.
		  if(indice==1000)
		  {
			String[] DlgButtons = { "OK"};
			new SimpleDialog(DeepEdit.frame, "1- DCFuzzyLF Read", "Barra asociada a "+nombre+" no existe!!!", DlgButtons, 1, 0, 0, 1);
      	  }else{
			// Uses += so several generators on one bus add up.
			PFuzzy[indice][0] += aa;
			PFuzzy[indice][1] += medio;
			PFuzzy[indice][2] += dd;
		  }

		  more = rs.next();
	  }
	  // Anula la potencia en la barra de referencia
	  PFuzzy[BarraRef][0]=0.0;
	  PFuzzy[BarraRef][1]=0.0;
	  PFuzzy[BarraRef][2]=0.0;
	  rs.close();

	   query = "SELECT * FROM Load";
	  rs = stmt.executeQuery(query);
	  more = rs.next();
	  while (more)
	  {
		  aa = Double.valueOf((rs.getString("Pa"))).doubleValue()/getSref();
		  bb = Double.valueOf((rs.getString("Pb"))).doubleValue()/getSref();
		  cc = Double.valueOf((rs.getString("Pc"))).doubleValue()/getSref();
		  dd = Double.valueOf((rs.getString("Pd"))).doubleValue()/getSref();
		  nombre = rs.getString("Name");

		  indice = numbusload(nombre);
		  medio=(aa+bb+cc+dd)/4.0;
		  if(indice==1000)
		  {
			String[] DlgButtons = { "OK"};
			new SimpleDialog(DeepEdit.frame, "2- DCFuzzyLF Read", "Barra "+nombre+" no existe!!!", DlgButtons, 1, 0, 0, 1);
      	  }else{
			// Negating a triangle swaps its ends, so a load of (0.1, 0.25, 0.4) adds (-0.4, -0.25,
			// -0.1), keeping low <= peak <= high.
			PFuzzy[indice][0] -= dd;
			PFuzzy[indice][1] -= medio;
			PFuzzy[indice][2] -= aa;		
		  }
		  more = rs.next();
	  }
	  rs.close();
	  stmt.close();

   }
	catch(Exception e)
	{
	  String message = e.toString();
	  String[] DlgButtons = { "OK"};
	  new SimpleDialog(DeepEdit.frame, "DCFuzzyLF", message, DlgButtons, 1, 0, 0, 1);
	  // Any read failure ends the run here, after the dialog, so no solve or save happens.
	  return;
    }

	myPrintStream.println("la barra de Referencia es : "+BarraRef);
    // Needs MatB from InitNetwork and BarraRef from the numbusgen calls above.
    BRED(MatB);

    PotRed();
  
    ResFuzzy= new double[numnod-1][3];
	// The solver gets a (numnod-1) x (numnod-1) matrix and (numnod-1) x 3 injections, both in the
	// reduced bus order.
	ResFuzzy =FLS.solveSystem(MatBRed,PFuzzyRed);

	// Turns the solution into triangles and puts the reference angle back, so TFuzzyVector
	// positions again match the bus indices in BranchI and BranchJ.
	creaVectorTheta();

    for(int ind=0; ind < numbran; ind++){
		ValorFinalPotencia((CFuzzytri)TFuzzyVector.elementAt(BranchI[ind]),(CFuzzytri)TFuzzyVector.elementAt(BranchJ[ind]),MatB,ind);
	}
	// Rearms the table clear for the next run.
	borrar=true;

   try
   {
	  if (os != null)
	  os.close();
   }
   catch (Exception e)
   {}

   DoListResults(DCFuzzy);
   System.out.println("Termino DC Fuzzy LF");

}
//------------------------------------------------------------------------------
/**
 *Method InitNetwork.
 */
//------------------------------------------------------------------------------
public void InitNetwork(FileOutputStream os)
{

    // Makes two passes over the schematic. The first collects components and sizes the arrays; the
    // second fills the branch data and the B matrix for branches whose two ends are kept buses.
    myPrintStream.println("Datos, System Name:  " + ActSchematic.getsysname());
	int ix = 0;
    int i = 0;
    int j = 0;
    int count=0;
    // Hold the bus indices of a branch's ends; 1000 means that end is not among the kept buses.
    int con1=10000;
    int con2=10000;

comp TempComponent;
Busbar TempBusbar;
Line TempLine;
Trafo TempTrafo;

BusbarVectorI=new Vector();
GeneratorVectorI = new Vector();
LoadVectorI = new Vector();
LineVectorI = new Vector();
TrafoVectorI = new Vector();
double ueb=0,res=0,z=0,reac=0,yy=0,y1=0,y2=0,b=0;

    for (ix = 0; ix < ActSchematic.Components.size(); ix++)
    {
    	TempComponent = (comp) ActSchematic.Components.elementAt(ix);
		if ((TempComponent.getactive())&&(TempComponent.getvalid())&&(TempComponent.getinservice()))
			{
	  	if (TempComponent instanceof Busbar)
      	{
      		TempComponent.InformAllComponents();
      		TempBusbar = (Busbar)TempComponent;

      	    // A bus's index is the order in which it is added here, which is the position numbus
      	    // later returns.
      	    if(TempBusbar.getctrla().equals(ctrla) || ctrla.equals("ALL CONTROL AREAS"))
      	    	{
      		    myPrintStream.println(numnod+ "\t" + TempComponent.getName()+"\t" + TempBusbar.getctrla() + "\t" + "Barra Considerada");
      		    numnod++;
      			BusbarVectorI.addElement(TempComponent);
      	    	}
	  	}
	  	// Generators and loads are collected from every area; the bus lookup in Calculate decides
	  	// whether they count.
	  	if (TempComponent instanceof Generator)
      		{
					GeneratorVectorI.addElement(TempComponent);
					numgen++;
      		}
	  	if (TempComponent instanceof Load)
      		{
	  		LoadVectorI.addElement(TempComponent);
	  		numload++;
      		}
      	// Here can be added more inclusive conditions: StaticVar, Machine
      	if (TempComponent instanceof ndb_branch)
      		{
      		if (TempComponent instanceof Line)
        			{
        				TempLine = (Line)TempComponent;
        				TempLine.InformPartner(TempLine.ConnComps1,TempLine.getx1(),TempLine.gety1(),1);
        				TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);
        				LineVectorI.addElement(TempLine);
        				numlin++;
        			}

	  		if (TempComponent instanceof Trafo)
        			{
      			TempComponent.InformAllComponents();
        				
	  				TrafoVectorI.addElement((Trafo)TempComponent);
	  				numtran++;

        			}
      		// Counts every in-service line and transformer, so the arrays below are big enough
      		// even if some branches are skipped.
      		numbran++;
      		}
       }
     }
	 BranchX = new double[numbran];
	 BranchI = new int[numbran];
  	 BranchJ = new int[numbran];
     NameBranch = new String[numbran];
     voltBranch=new double[numbran][2];
     // Java zero-fills the new array, so the += stamps below add up and parallel branches combine.
     MatB=new double[numnod][numnod];

		    for (ix = 0; ix < ActSchematic.Components.size(); ix++)
    {
    	TempComponent = (comp) ActSchematic.Components.elementAt(ix);
		if ((TempComponent.getactive())&&(TempComponent.getvalid())&&(TempComponent.getinservice()))
			{
			 if (TempComponent instanceof Line)
      		{
        		  TempLine = (Line)TempComponent;
        		 // The lookups are assigned inside the test; because && short-circuits, con2 is
        		 // not refreshed when con1 misses.
        		 if(((con1=numbus(TempLine.getcon1()))!=1000) && ((con2=numbus(TempLine.getcon2()))!=1000))
        		{
        			// Per-unit reactance on the Sref base: xx1 * len * Sref / un1^2. For example
        			// 0.4 * 50 * 100 / 220^2 is about 0.0413.
        			BranchX[count]=(TempLine.getxx1()* TempLine.getlen()*getSref())/(TempLine.getun1()*TempLine.getun1());
        		    BranchI[count]= con1;
           		    BranchJ[count]= con2;


               	 	NameBranch[count]=TempLine.getName();
               	 	voltBranch[count][0]=TempLine.getun1();
               	 	voltBranch[count][1]=TempLine.getun2();

               	 	double auxr2= 1/BranchX[count];

                	 	// Standard DC stamp: -1/x on both off-diagonal entries and +1/x on both
                	 	// diagonal entries, so each row sums to zero.
                	 	MatB[BranchJ[count]][BranchI[count]] += -1*auxr2;
                     	MatB[BranchI[count]][BranchJ[count]] += -1*auxr2;
                    	MatB[BranchI[count]][BranchI[count]] += 1*auxr2;
					 	MatB[BranchJ[count]][BranchJ[count]] += 1*auxr2;

						count++;

					}
			}
		 	if (TempComponent instanceof Trafo)
                {
                   TempTrafo=(Trafo)TempComponent;
                   TempTrafo.actualizet();
        		   if(((con1=numbus(TempTrafo.getcon1()))!=1000) && ((con2=numbus(TempTrafo.getcon2()))!=1000))
        		   {
                  		  // Calcula la reactancia de secuencia positiva
                  		   ueb = (TempTrafo.getun1()/TempTrafo.getun2())/(TempTrafo.getur1()/TempTrafo.getur2());
                   		   // ueb is the operating voltage ratio divided by the rated ratio;
                   		   // resistance and impedance magnitudes are scaled by ueb^2 and rebased
                   		   // from sn to Sref.
                   		   res = TempTrafo.getpcu()*0.001*ueb*ueb/(TempTrafo.getsn())*getSref()/TempTrafo.getsn();
                   		   // For example uk = 10, ueb = 1, Sref = 100, sn = 100 gives z = 0.1;
                   		   // with res = 0, reac = 0.1.
                   		   z = TempTrafo.getuk()*0.01*ueb*ueb*getSref()/TempTrafo.getsn();
                     		   // La reactancia toma el signo de uk
                    		   if (TempTrafo.getuk()>=0.0) {reac = Math.sqrt(z*z-res*res);}
                    		   else {reac = -Math.sqrt(z*z-res*res);}
                    		   // The reactance is divided by the value from gett_re() before it is
                    		   // stamped.
                    		   BranchX[count]=(reac)/(TempTrafo.gett_re());
        		   			   BranchI[count]= con1;
           		    		   BranchJ[count]= con2;

                    		   NameBranch[count]=TempTrafo.getName();
               	 	   		   voltBranch[count][0]=TempTrafo.getun1();
               	 	   		   voltBranch[count][1]=TempTrafo.getun2();
					  
                    		   double auxr1= 1/BranchX[count];

                    		   MatB[BranchJ[count]][BranchI[count]] += -1*auxr1;
                     	 	   MatB[BranchI[count]][BranchJ[count]] += -1*auxr1;
                    	 	   MatB[BranchI[count]][BranchI[count]] +=  1*auxr1;
					 		   MatB[BranchJ[count]][BranchJ[count]] +=  1*auxr1;

				 		   count++;
                    		}
                    	}
		   }

    }
	
	// From here on numbran counts only the branches stored in the arrays.
	numbran = count;
}
//------------------------------------------------------------------------------
/**
 *Method printMatrix.-Imprime Matrices Complejas
 */
//------------------------------------------------------------------------------
public static void printMatrix(PrintStream myPrintStream, Complex [][] m, int ii, int jj)
{
   
   // Prints the first ii rows and jj columns, tab separated; ii and jj must lie within the array
   // bounds.
   for(int i=0;i<ii;i++)
   {
       for (int j=0;j<jj;j++)
       {
           myPrintStream.print(m[i][j] + "\t \t \t");
       }
     myPrintStream.println();
   }
   myPrintStream.println();
}
//------------------------------------------------------------------------------
/**
 *Method printMatrix2.-Imprime Matrices de Doubles
 */
//------------------------------------------------------------------------------
public static void printMatrix2(PrintStream myPrintStream, double [][] m, int ii, int jj)
{
   
   for(int i=0;i<ii;i++)
   {
       for (int j=0;j<jj;j++)
       {
           myPrintStream.print(m[i][j] + "\t \t \t");
       }
     myPrintStream.println();
   }
   myPrintStream.println();
}
//------------------------------------------------------------------------------
/**
 *Method printDSM.-Imprime Matrices Cuadradas de Doubles
 */
//------------------------------------------------------------------------------
public static void printDSM(PrintStream myPrintStream, DoubleSquareMatrix m, int ii )
{

   // Same layout as printMatrix2, reading an ii x ii DoubleSquareMatrix through getElement.
   for(int i=0;i<ii;i++)
   {
       for (int j=0;j<ii;j++)
       {
           myPrintStream.print(m.getElement(i,j) + "\t \t \t");
       }
     myPrintStream.println();
   }
   myPrintStream.println();
}
//------------------------------------------------------------------------------
/**
 *Method printDM.-Imprime Matrices de Doubles
 */
//------------------------------------------------------------------------------
public static void printDM(PrintStream myPrintStream, DoubleMatrix m, int ii, int jj )
{

   for(int i=0;i<ii;i++)
   {
       for (int j=0;j<jj;j++)
       {
           myPrintStream.print(m.getElement(i,j) + "\t \t \t");
       }
     myPrintStream.println();
   }
   myPrintStream.println();
}
//------------------------------------------------------------------------------
/**
 *Method printVectorCFuzzytri.-Recorre un vector de CFuzzytri
 */
//------------------------------------------------------------------------------
public static void printVectorCFuzzytri(PrintStream myPrintStream, Vector V)
{

CFuzzytri Temp=new CFuzzytri();

for(int i=0;i==V.size() ;i++)
 {
 	Temp=(CFuzzytri)V.elementAt(i);
   }
}
//------------------------------------------------------------------------------
/**
 *Method printVector.-Esta funcion imprime un vector
 */
//------------------------------------------------------------------------------
public static void printVector(PrintStream myPrintStream, Complex [] v, int ii)
{
   // Prints one "index value" line for each of the first ii entries.
   for(int i=0;i<ii;i++)
   {

       myPrintStream.print(i+"\t"+v[i]+"\t");
     myPrintStream.println();
   }
   myPrintStream.println();
}
//------------------------------------------------------------------------------
/**
 *Method numbus
 */
//------------------------------------------------------------------------------
public int numbus(String Busbarname)
{
comp TempComponent;
int ixx = 0;

	// Linear search that returns the position in BusbarVectorI; ixx - 1 always equals ix at the
	// match.
	for (int ix = 0; ix < BusbarVectorI.size(); ix++)
	{
	  ixx = ixx + 1;
	  TempComponent = (comp) BusbarVectorI.elementAt(ix);
      // A different hashCode proves the names differ, so equals only runs on possible matches.
      if(TempComponent.getName().hashCode() == Busbarname.hashCode()) {
          if(TempComponent.getName().equals(Busbarname)) {
	          return (ixx-1);
          }
	  }
    }
    System.out.println("Error en NUMBUS");

return (1000);
}
//------------------------------------------------------------------------------
/**
 *Method numbusgen -Indice de la barra del generador
 */
//------------------------------------------------------------------------------
public int numbusgen(String Genname)
{
comp TempComponent;
ndb_inj TempInj;

	// Only generators that are ndb_inj are matched by name; the generator's bus comes from
	// getcon2().
	for (int ix = 0; ix < GeneratorVectorI.size(); ix++)
	{
	  TempComponent = (comp) GeneratorVectorI.elementAt(ix);
      if(TempComponent instanceof ndb_inj) {
		  if(Genname.equals(TempComponent.getName())) {
			  TempInj=(ndb_inj) TempComponent;
			  TempInj.InformAllComponents();
			  // A type-3 generator marks the reference bus. If several exist, the last one looked
			  // up sets BarraRef.
			  if(TempInj.getlf_type()==3){
				  BarraRef=numbus(TempInj.getcon2());
			  	  return (BarraRef);
			  }
	          return (numbus(TempInj.getcon2()));
          }
	  }
    }
    System.out.println("Error en NUMBUSGEN");

return (1000);
}
//------------------------------------------------------------------------------
/**
 *Method numbusload -Indice de la barra de la carga
 */
//------------------------------------------------------------------------------
public int numbusload(String Loadname)
{
comp TempComponent;
Load TempLoad;

	// Mirrors numbusgen for loads, with no reference-bus side effect.
	for (int ix = 0; ix < LoadVectorI.size(); ix++)
	{
	  TempComponent = (comp) LoadVectorI.elementAt(ix);
      if(TempComponent instanceof Load) {
		  if(Loadname.equals(TempComponent.getName())) {
			  TempLoad=(Load) TempComponent;
			  TempLoad.InformAllComponents();
	          return (numbus(TempLoad.getcon2()));
          }
	  }
    }
    System.out.println("Error en NUMBUSLOAD");

return (1000);
}
//------------------------------------------------------------------------------
/**
 *Method PotRed.-Saca Potencias de las baras reducidas
 */
//------------------------------------------------------------------------------
public void PotRed()
{
	int cont=0;
	PFuzzyRed= new double[numnod-1][3];
	// Copies every row except BarraRef, in order; with numnod 4 and BarraRef 2, rows 0, 1, 3
	// become 0, 1, 2.
	for(int i=0; i<numnod; i++){
		if(i!=BarraRef){
		  	PFuzzyRed[cont][0]=PFuzzy[i][0];
		  	PFuzzyRed[cont][1]=PFuzzy[i][1];
		  	PFuzzyRed[cont][2]=PFuzzy[i][2];
			cont++;
		}
	}
}
//------------------------------------------------------------------------------
/**
 *Method BRED.-Reduce la matriz B quitando la barra de referencia
 */
//------------------------------------------------------------------------------
public void BRED(double [][] m)
{
	// Removes row and column BarraRef by copying four blocks, shifting each index above the
	// reference down by one. With BarraRef 0 the first three blocks are empty.
	MatBRed = new double[numnod-1][numnod-1];
	// Matriz de elementos reducida
	for (int i=0;i<BarraRef;i++)
		   for (int j=0;j<BarraRef;j++){
		 	  MatBRed[i][j]=m[i][j];
	   		}
 
 
	for (int i=BarraRef+1;i<numnod;i++)
   		   for (int j=0;j<BarraRef;j++)
		   {
		 	  MatBRed[i-1][j]=m[i][j];
		   
	   		}
   
 
	for (int i=0;i<BarraRef;i++)
		for (int j=BarraRef+1;j<numnod;j++)
		{
			MatBRed[i][j-1]=m[i][j];
		}
	
	for (int i=BarraRef+1;i<numnod;i++)
		for (int j=BarraRef+1;j<numnod;j++)
		{
			MatBRed[i-1][j-1]=m[i][j];
		}
	
}
//------------------------------------------------------------------------------
/**
 *Method creaVectorTheta.-Crea vector theta final
 */
//------------------------------------------------------------------------------
public void creaVectorTheta()
{
	TFuzzyVector=new Vector();
	// Solution row r becomes triangle (a, b, c) at position r, still in reduced order.
	for(int i=0; i<numnod-1;i++){
		CFuzzytri temp=new CFuzzytri(ResFuzzy[i][0],ResFuzzy[i][1],ResFuzzy[i][2]);
		TFuzzyVector.addElement(temp);
	}
				
	ThetaFinal();
}
//------------------------------------------------------------------------------
/**
 *Method ThetaFinal.-Agrega el valor de theta de la barra de referencia
 */
//------------------------------------------------------------------------------
public void ThetaFinal()
{
	CFuzzytri Temp= new CFuzzytri();
	// Inserting at BarraRef shifts every later angle up by one, restoring full bus numbering; the
	// reference angle comes from the no-argument constructor.
	TFuzzyVector.insertElementAt(Temp,BarraRef);
	
}
//------------------------------------------------------------------------------
/**
 *Method ValorFinalPotencia
 */
//------------------------------------------------------------------------------
public void ValorFinalPotencia(CFuzzytri Thetai,CFuzzytri Thetak,double [][] B,int in)
{
   double aux=0;

   //Identificación de sección de linea
   int i=BranchI[in];
   int k=BranchJ[in];
   String nombre=NameBranch[in];
   double v1=voltBranch[in][0];
   double v2=voltBranch[in][1];
   Busbar TempBusbar1= (Busbar)BusbarVectorI.elementAt(i);
   Busbar TempBusbar2= (Busbar)BusbarVectorI.elementAt(k);
   
  //Operaciones para la potencia
  double a = Thetai.a;
  double b = Thetai.b;
  double c = Thetai.c;
  // Works on a copy, so the caller's angle triangles are not changed by sub.
  CFuzzytri TempF = new CFuzzytri(a,b,c);
  TempF.sub(Thetak);
  // When isRigth() reports false, Inv() is applied before the flow is scaled.
  if(!TempF.isRigth()){
	TempF.Inv();
  }
  // Applies the DC flow relation P = (theta_i - theta_k) / x, then multiplies back by Sref; for
  // example 0.01 / 0.05 * 100 gives 20.
  aux= 1/BranchX[in];
  TempF.pond(aux);
  TempF.pond(getSref());

  myPrintStream.println("La potencia en "+nombre+" es "+TempF);
  myPrintStream.println("------------------------------------------------------------------------");

 try
  {
	// A failed save is caught here, so the remaining branches are still processed.
	SaveDBFuzzyLine(nombre,TempBusbar1.getName(),TempBusbar2.getName(), TempF.a , TempF.b , TempF.c,v1,v2);

  }
  catch (Exception e)
  {
  }

}
//------------------------------------------------------------------------------
/**
 *Method SaveDBFuzzyLine
 */
//------------------------------------------------------------------------------
public void SaveDBFuzzyLine(String name,String bus1, String bus2, double a,double b,double c,double v1,double v2) throws SQLException
{
	int x=0;

	Statement stmt = DeepEditFrame.conFuzzy.createStatement();

	// Only the first save of a run clears the table, because borrar becomes false right after.
	if(borrar)
	{
	String query = "DELETE * FROM LineFuzzyLinear";
	x=stmt.executeUpdate(query);
	}
	borrar=false;

	// Numbers are written into the SQL text through numformat with 2 decimals; the three names are
	// bound as parameters.
	String query = "INSERT INTO LineFuzzyLinear (Name,c1,c2,Pa,Pb,Pc,V1,V2) VALUES (" +
		"?,?,?,"+ numformat(a,9,2) +"," +
		numformat(b,9,2) +"," + numformat(c,9,2)+","+
		numformat(v1,9,2) +"," +	numformat(v2,9,2)+")";

	PreparedStatement pstmt = DeepEditFrame.conFuzzy.prepareStatement(query);
	pstmt.setString(1, name);
	pstmt.setString(2, bus1);
	pstmt.setString(3, bus2);
	x=pstmt.executeUpdate();
	pstmt.close();

	stmt.close();
}
//------------------------------------------------------------------------------
/**
 *Method numformat
 */
//------------------------------------------------------------------------------
public static String numformat(double num, int ltot,int lmant)
	{
	// Numero de cifras significativas (Después del punto)
		double precs = Math.pow(10,lmant);
	// Redondeo del Número
		num=(double)Math.round(num*precs)/precs;
		// Rounds to lmant decimals, then splits the text at the decimal point into integer and
		// fraction parts.
		String numero = ""+num;
	StringTokenizer st = new StringTokenizer(numero,".");
	String pent=st.nextToken();
	String pfrac=st.nextToken();

		int i;
		// Right-pads the fraction with zeros; 2.5 with lmant 2 gives fraction "50".
		for(i=pfrac.length();i<lmant;i++)
		{
			pfrac=pfrac+"0";
		}

		// Left-pads with spaces to width ltot; 3.14159 with ltot 9 and lmant 2 gives "     3.14".
		// A minus sign counts toward the width.
		for(i=(pent.length()+lmant+1);i<ltot;i++)
		{
			pent=" "+pent;
		}
		numero=pent+"."+pfrac;

	return numero;
	}
//------------------------------------------------------------------------------

}// End of Class
