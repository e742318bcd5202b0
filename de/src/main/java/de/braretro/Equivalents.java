/*
 * Builds the bus admittance matrix of the active, valid, in-service part of the schematic and
 * applies a Ward reduction that folds the external buses into the boundary buses. Calculate opens
 * six output files and passes their streams to InitNetwork. InitNetwork sorts each busbar as
 * internal, boundary or external by its ctrla letter, numbers the buses in that order through
 * numbus, stamps lines and transformers into MatY, and computes node currents from the stored bus
 * voltages. MatY is then cut into blocks, YEE is inverted, and YBB' = YBB - YBE*YEE^-1*YEB and IB'
 * = IB - YBE*YEE^-1*IE are formed and written out with power comparisons. The block cuts depend on
 * the node order internal, boundary, external, which numbus, assignvoltages and printBuses share
 * and which InitNetwork must set up by filling the three busbar vectors first.
 */
package de.braretro;

import JSci.maths.Complex;
import JSci.maths.matrices.ComplexMatrix;
import JSci.maths.matrices.ComplexSquareMatrix;
import JSci.maths.vectors.AbstractComplexVector;
import JSci.maths.vectors.ComplexVector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Keeps every matrix and vector of one reduction as fields, so the name printers and the report
 * writers read the same data that InitNetwork built.
 */
public class Equivalents extends AnalysisTool {

	EquivalentsFrame   MyEquivalentsFrame       = null;
    String ctrla=null;
	
	
	/**
	 * Starts as the boundary-boundary block of MatY; inside the reduction it is replaced by YBB',
	 * the equivalent matrix that the name listing and the EqYBBML file show.
	 */
	ComplexMatrix MatYBB;
	/**
	 * Set to MatY*V, the net current injected at each node, indexed in the same internal,
	 * boundary, external order as MatY.
	 */
	ComplexVector I;		// vector de corrientes en los nodos
	ComplexVector IB;	// vector de corriente en NODOS DE FRONTERA

	/**
	 * Filled with IB - YBE*YEE^-1*IE, the boundary injections that also carry the share of the
	 * external currents.
	 */
	ComplexVector IB1;	// vector de corriente en NODOS DE FRONTERA 
                		// nueva.. cuando existen nodos externos
	ComplexVector IE;	// vector de corriente en NODOS  EXTERNOS
	              
	ComplexVector V;		// vector de voltajes en los nodos (iniciales)
	ComplexVector VB;		// vector de voltajes en NODOS DE FRONTERA
	/**
	 * Each entry is VB*conj(IB) for one boundary bus; SB1 uses IB1 instead, and SB - SB1 is
	 * printed as the power to subtract.
	 */
	ComplexVector SB;    // Potencias netas iniciales en las barras de frontera
    ComplexVector SB1;   // Potencias netas nuevas en las barras de frontera
    ComplexVector SB2;   // Potencias netas iniciales en todas las barras

	ComplexMatrix  MatYBE;	 // Matrix de admitancias con NODOS DE FRONTERA-EXTERNOS
	ComplexMatrix  MatYIB;   // Matrix de admitancias con NODOS INTERNOS-FRONTERA
	ComplexMatrix  MatYII;   // Matrix de admitancias entre NODOS INTERNOS
	ComplexMatrix  MatYEB;	 // Matrix de admitancias con NODOS EXTERNOS-DE FRONTERA
	ComplexSquareMatrix MatYEE;	 // Matrix de admitancias entre NODOS EXTERNOS
	/**
	 * Shapes follow from the products: (numb x nume)*(nume x nume) gives numb x nume, and that
	 * times YEB (nume x numb) gives numb x numb.
	 */
	ComplexMatrix  MatYBEEE; // YBE*YEE-1 (n.b. x n.e)
	ComplexMatrix  MatYBEEB; // YBE*YEE-1*YEB(n.b.xn.b)
	ComplexMatrix MatY;	    // matriz admitancia
	/**
	 * These three counts fix the block limits of MatY: rows 0..numi-1 are internal,
	 * numi..numi+numb-1 boundary, and numi+numb..numnod-1 external.
	 */
	int numi=0;				// numero de NODOS INTERNOS
	int numb=0;             // numero de NODOS DE FRONTERA
	int nume=0;             // numero de NODOS EXTERNOS
	/**
	 * The order in which busbars are added to these vectors is the order of their rows and columns
	 * in MatY, because numbus and assignvoltages walk them in turn.
	 */
	protected Vector BusbarVectorI; // conjunto de nodos internos
	protected Vector BusbarVectorB; // conjunto de nodos de frontera
	protected Vector BusbarVectorE; // conjunto de nodos externos


	/**
	 * Counts every ndb_branch and sizes the Branch arrays; only Line and Trafo entries are filled,
	 * in the order they appear in the component list.
	 */
	int numbran=0;				// numero de ramas (del sitema en estudio)
	double BranchR[]; 			// vector con los valores r  (pu)
    double BranchX[]; 			// vector con los valores x	 (pu)
	double BranchB[]; 			// vector con los valores b	(pu)
	double node_p[];			// vector con el voltaje en los nodos 
	double node_pl[];			// vector con las cargas existentes en los nodos
	double node_pg[];			// vector con las gen existentes en los nodos
	/**
	 * Hold matrix indices given by numbus, not positions in the component list.
	 */
	int BranchI[];			// vector con el nodo i conectado a la rama 
	int BranchJ[];			// vector con el nodo j conectado a la rama 
    int VarNode[]; // vector que almacena la relacion entre la barra
                   // y su posicion en las matrices.

    boolean rep = true;
    
    
    
	public Equivalents(Schematic sch)
	{
		super(sch);
		
		System.out.println("---------- In Equivalent Calculation Tool ------------");
		   if (MyEquivalentsFrame == null) {
	        	      	// The frame is given this tool as its reference.
	        	      	MyEquivalentsFrame = new EquivalentsFrame(this);
	           }
	           else {
	        	MyEquivalentsFrame.setVisible(true);
	           }
	};

	/**
	 * The analysis writes the Ward data to the work folder, and the model files to ./results,
	 * and both folders are created here when missing.
	 */
	public void Calculate(String cctrla,boolean sino,int modelo, boolean reporte)
	{
		
        // Only cctrla and reporte are stored; the other arguments are not read by the calculation.
        ctrla =cctrla;
		// ward.dat receives the full text report written by InitNetwork, including bus lists,
		// matrices, vectors and the name-by-name listings.
		String YBBmat = WORK_FOLDER+ File.separator +"ward.dat";
        String BMod   = "./results/EqBML.dat";
        String IMod   = "./results/EqIML.dat";
        String YBBMod = "./results/EqYBBML.dat";
        String YIBMod = "./results/EqYIBML.dat";
        String YIIMod = "./results/EqYIIML.dat";
        rep = reporte;

		
       FileOutputStream os,osB, osI,osY,osYIB,osYII;
				
	  	// The directories are created before any FileOutputStream is opened, because opening a
	  	// file in a missing folder throws.
	  	try {
	  		AnalysisTool.CreateDirectory(WORK_FOLDER);
	  		AnalysisTool.CreateDirectory(RESULT_FOLDER);
			os = new FileOutputStream(YBBmat);
			osB= new FileOutputStream(BMod);
			osI= new FileOutputStream(IMod);
			osY= new FileOutputStream(YBBMod);
			osYIB= new FileOutputStream(YIBMod);
			osYII= new FileOutputStream(YIIMod);

			
			// All six streams stay open for the whole InitNetwork run and are closed right after
			// it returns, including when it returns early because a busbar has no valid letter.
			InitNetwork(os,osB,osI,osY,osYIB,osYII);

			os.close();
			osB.close();
			osI.close();
			osY.close();
			osYIB.close();
			osYII.close();
		}
		catch (Exception e) {
			String message = e.toString();
			String[] DlgButtons = { "OK"};
			new SimpleDialog(DeepEdit.frame, "Equivalents", message, DlgButtons, 1, 0, 0, 1);
			return;
		}
	  	try
	  	{
	  	   if (os != null)
	  		os.close();
	  	   if (osB != null)
	  	    osB.close();
	  	   if (osI != null)
		    osI.close();	  	   
	  	   if (osY != null)
			    osY.close();
	  	   if (osYIB != null)
			    osYIB.close();
	  	   if (osYII != null)
			    osYII.close();
				
		} catch (Exception e) {}
        
		
		// ward.dat is listed on every run; the five model files are listed only when the report
		// flag is set.
		DoListResults(YBBmat);
	     if (rep)
		 {
		  	  DoListResults("./results/EqBML.dat");
		  	DoListResults("./results/EqIML.dat");
		  	DoListResults("./results/EqYBBML.dat");
            DoListResults("./results/EqYIBML.dat");
            DoListResults("./results/EqYIIML.dat");
		 }    

	}

	public void InitNetwork(FileOutputStream os, FileOutputStream osB, 
	FileOutputStream osI,FileOutputStream osY,FileOutputStream osYIB,FileOutputStream osYII)
	
	{
		// Each PrintStream writes through to its own FileOutputStream; Calculate owns those
		// streams and closes them.
		PrintStream myPrintStream = new PrintStream(os);
		PrintStream myPrintB = new PrintStream(osB);
		PrintStream myPrintI = new PrintStream(osI);
		PrintStream myPrintY = new PrintStream(osY);
		PrintStream myPrintYIB = new PrintStream(osYIB);
		PrintStream myPrintYII = new PrintStream(osYII);



		myPrintStream.println("Datos, System Name:  "+ ActSchematic.getsysname());

		int ix=0;
        int i=0;
        int j=0;
        int count=0;
        int count1=0;
	    comp TempComponent;
        Line TempLine;
        Trafo TempTrafo;
        Busbar TempBusbar;
     
        // Fresh vectors on each run, so bus indices come only from the busbars found in this pass.
        BusbarVectorI = new Vector();
        BusbarVectorB = new Vector();
        BusbarVectorE = new Vector();
      
        double ueb=0.0,res=0.0,z=0.0,reac=0.0,yy=0.0;
        ///////////////////////////////////////////////////
        // Initialize data arrays
        // loop over all components (to find busbars, branches,
        //  injections and loads)
        ///////////////////////////////////////////////////
        double y1=0.0,y2=0.0,b=0.0;	

		// The first pass only counts and sorts components, because the arrays and matrices can
		// only be sized once the counts are known.
		for (ix=0;ix<ActSchematic.Components.size();ix++)
		{
			TempComponent=(comp)ActSchematic.Components.elementAt(ix);
			// Components that are inactive, invalid or out of service are skipped in both passes,
			// so they get no index and add nothing to MatY.
			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice())
			{
			     if (TempComponent instanceof Busbar)
				{
				   	TempComponent.InformAllComponents();
					TempBusbar=(Busbar)TempComponent;
					numnod++;
					// Comparison is case sensitive: only the exact letters I, B and E are
					// accepted.
					if (TempBusbar.getctrla().equals("I")) 
					{
						myPrintStream.println(numnod + "\t"+TempComponent.getName()+ "\t" + TempBusbar.getctrla()+"\t"+"Barra Interna");
						myPrintI.println(TempComponent.getName());
						numi++;
						BusbarVectorI.addElement((Object)TempComponent);	
					} 
					else if (TempBusbar.getctrla().equals("B"))	
					{
						// Boundary busbar names go to EqBML, in the same order as their rows in
						// YBB.
						myPrintStream.println(numnod + "\t"+TempComponent.getName()+ "\t" + TempBusbar.getctrla()+"\t"+"Barra Lim\u0081\u00edtrofe");
						myPrintB.println(TempComponent.getName());
						numb++;
						BusbarVectorB.addElement((Object)TempComponent);	
					}
					else if (TempBusbar.getctrla().equals("E"))	
					{
						// External busbars are written only to ward.dat; they have no model file,
						// since the reduction removes them.
						myPrintStream.println(numnod + "\t"+TempComponent.getName()+ "\t" + TempBusbar.getctrla()+"\t"+"Barra Externa");
						nume++;
						BusbarVectorE.addElement((Object)TempComponent);	
					}
               	else
					{
						// An unassigned busbar stops InitNetwork before anything is allocated, so
						// ward.dat ends with this error line and the model files hold only the
						// names written so far.
						myPrintStream.println(numnod + "\t"+TempComponent.getName()+ "\t" + TempBusbar.getctrla()+"\t"+"Error: Barra no asignada!!");
						return;
					}
				    
				}
				// numbran counts every ndb_branch, but only Line and Trafo are stamped in the
				// second pass, so any other branch type leaves its array slots at zero.
				if (TempComponent instanceof ndb_branch )
				{
					if (TempComponent instanceof Line){
						TempLine=(Line )TempComponent;
						TempLine.InformPartner(TempLine.ConnComps1,
						TempLine.getx1(), TempLine.gety1(), 1);
						TempLine.InformPartner(TempLine.ConnComps2,
						TempLine.getx2(), TempLine.gety2(), 2);
						numlin++;
					}
					if (TempComponent instanceof Trafo){
						TempComponent.InformAllComponents();
						numtran++;
					}
					numbran++;
				};
				if (TempComponent instanceof ndb_inj){
					TempComponent.InformAllComponents();
					numgen++;
				};
				if (TempComponent instanceof Load)
				{
					TempComponent.InformAllComponents();
					numload++;
				};

				
			}
		}

        System.out.println("numnod = " + numnod);
		System.out.println("numbran= " + numbran);
		System.out.println("numlin = " + numlin);
		System.out.println("numtran= " + numtran);
		System.out.println("numload= " + numload);
    	// Sizes come from the first pass; the second pass must visit the same filtered components
    	// or count would run past numbran.
    	BranchR = new double[numbran];	// vector con los valores R	en pu
		BranchX = new double[numbran];	// vector con los valores X	en pu
		BranchB = new double[numbran];	// vector con los valores B  en pu
		BranchI = new int[numbran];	// vector con los nodos "i"
		BranchJ = new int[numbran]; // vector con los nodos "j"
		node_p = new double[numnod];	// vector con el voltaje en pu
		node_pl = new double[numnod];	// vector con la carga en pu
		node_pg = new double[numnod];	// vector con la Gen en pu


		// MatY is numnod x numnod and is filled only through numbus indices, so a busbar name that
		// numbus cannot find is stamped on index 0.
		MatY = new ComplexMatrix(numnod,numnod); 
		I  = new ComplexVector(numnod);    // current vector
		IB = new ComplexVector(numb);      // current vector (only boundary nodes)
        IB1= new ComplexVector(numb);      // current vector (only boundary nodes) via E 
        VB = new ComplexVector(numb);      // Voltaje vector (only boundary nodes)
		SB = new ComplexVector(numb);      // power vector (only boundary nodes)
		SB1 = new ComplexVector(numb);      // power vector (only boundary nodes)
		SB2 = new ComplexVector(numnod);      // power vector (all nodes)
		
		IE = new ComplexVector(nume);      // current vector (only External nodes)
        V  = new ComplexVector(numnod);
        // Block shapes: YBB numb x numb, YBE numb x nume, YEB nume x numb, YIB numi x numb, YII
        // numi x numi, YEE nume x nume.
        MatYBB  = new ComplexMatrix(numb,numb);  // Admitances b,b
        MatYBE  = new ComplexMatrix(numb,nume);  // Admitances b,e
		MatYEB  = new ComplexMatrix(nume,numb);  // Admitances e,b
		MatYIB  = new ComplexMatrix(numi,numb);  // Admitances i,b
		MatYII  = new ComplexMatrix(numi,numi);  // Admitances i,i
		MatYEE  = new ComplexSquareMatrix(nume);  // Admitances e,e
		MatYBEEE= new ComplexMatrix(numb,nume); // YBE*YEE-1
        MatYBEEB= new ComplexMatrix(numb,numb); // YBE*YEE-1*YEB
		// Every entry is set to zero first, because the stamping below adds to the current value
		// of each cell.
		for (i=0;i<numnod;i++)	
			{
				for (j=0;j<numnod;j++)
				{
					MatY.setElement(i,j,new Complex(0.0, 0.0));	
				}
			}
		/////////////////////////////////
		// loop over all branches to build up admittance matrix
		/////////////////////////////////
		for (ix=0;ix<ActSchematic.Components.size();ix++)
		{
			// Second pass: each line and transformer adds its pi-model admittances into MatY.
			TempComponent=(comp)ActSchematic.Components.elementAt(ix);
 			if (TempComponent.getactive() && TempComponent.getvalid() && TempComponent.getinservice()) // any component (active, valid, in service)
			{
			    if (TempComponent instanceof Line ) // Line
				{ 
				    TempLine=(Line )TempComponent;
					// Per unit on the system base: for example xx1 = 0.4, len = 50, Sref = 100 and
					// un1 = 220 give 0.4*50*100/48400 = 0.0413.
					BranchX[count]=TempLine.getxx1()* TempLine.getlen() * getSref() / (TempLine.getun1() * TempLine.getun1());
				    BranchR[count]=TempLine.getr1() * TempLine.getlen() * getSref() / (TempLine.getun1() * TempLine.getun1());
				  // A near-zero reactance is only reported in ward.dat; the branch is still
				  // stamped.
				  if (BranchX[count]<0.0001) myPrintStream.println("Line "+ TempComponent.getName()+"Problema en Valor de X: "+ BranchX[count]);
		           // Half of the total shunt susceptance b1*len goes to each end, converted with
		           // un1^2/Sref, the inverse of the impedance base factor.
		           BranchB[count]=TempLine.getb1()*TempLine.getlen()/2.0 /getSref()*(TempLine.getun1() * TempLine.getun1());
				    BranchI[count]=numbus(TempLine.getcon1());
					BranchJ[count]=numbus(TempLine.getcon2());
                    // Series admittance y = 1/(R+jX); for R = 0.01 and X = 0.1 it is 0.990 -
                    // j9.901, while auxc2 becomes the shunt term jB.
                    Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                    Complex auxc2 = new Complex(1.0,0.0);
                    auxc1= auxc2.divide(auxc1);
                    auxc2 = new Complex(0.0,BranchB[count]);
                    System.out.println ("auxc1 "+auxc1.toString());
                    System.out.println ("auxc2 "+auxc2.toString());
                    System.out.println ("branchi "+BranchI[count]);
                    System.out.println ("branchj "+BranchJ[count]);

		            // Standard stamping: both off-diagonal cells lose y, and both diagonal cells
		            // gain y + jB, so a line with no shunt leaves each row summing to zero.
		            MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count]).subtract (auxc1));
		            MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count]).subtract (auxc1));
					MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count]).add(auxc1.add(auxc2)));
					MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count]).add(auxc1.add(auxc2)));
				    count++;
				}
				if (TempComponent instanceof Trafo )
				{ 
					TempTrafo=(Trafo )TempComponent;
					// actualizet is called before any transformer value is read.
					TempTrafo.actualizet();

	    			// ueb is the ratio of the nominal voltage ratio to the rated ratio; with equal
	    			// ratios it is 1 and the impedances keep their rated values.
	    			ueb=(TempTrafo.getun1()/TempTrafo.getun2()/(TempTrafo.getur1()/TempTrafo.getur2()));
					// Copper losses give the resistance: pcu = 500, sn = 100, Sref = 100 and ueb =
					// 1 give 500e-3/100*100/100 = 0.005.
					res = (TempTrafo.getpcu() * 1E-3 * ueb * ueb / TempTrafo.getsn() *  getSref() / TempTrafo.getsn()); 
    				// Short-circuit voltage in percent gives |z|: uk = 10 with sn = Sref gives
    				// 0.1.
    				z = (TempTrafo.getuk() *1E-2 * ueb * ueb * getSref() / TempTrafo.getsn());                    
                    // Magnetising current in percent gives the shunt term, halved so that each end
                    // gets one half.
                    b = (TempTrafo.geti0()*1E-2*0.5/getSref() * TempTrafo.getsn());
                    // X = sqrt(z^2 - res^2), for example sqrt(0.01 - 0.000025) = 0.0999; the sign
                    // follows uk. If res is larger than z, Math.sqrt returns NaN and that NaN goes
                    // into MatY.
                    if (TempTrafo.getuk()>=0.0) reac=Math.sqrt(z*z-res*res);
                    else reac= -Math.sqrt(z*z-res*res);
				
					BranchX[count]=reac;
					if (BranchX[count]<0.0001) myPrintStream.println("Trafo "+ TempComponent.getName()+"Problema en Valor de X: "+ BranchX[count]);
					BranchR[count]=res;
					BranchB[count]=b;
					BranchI[count]=numbus(TempTrafo.getcon1());
					BranchJ[count]=numbus(TempTrafo.getcon2());

				   
                   Complex auxc1 = new Complex(BranchR[count],BranchX[count]);
                    Complex auxc2 = new Complex(1.0,0.0);
                    auxc1= auxc2.divide(auxc1);
                    auxc2 = new Complex(0.0,BranchB[count]);
		           // The tap t from gett_re sits on the i side: off-diagonal cells get -y/t, the i
		           // diagonal gets (y+jb)/t^2, and the j diagonal gets y+jb. For example, t = 1.05
		           // divides the i diagonal by 1.1025.
		           MatY.setElement(BranchJ[count],BranchI[count],MatY.getElement(BranchJ[count],BranchI[count]).subtract (auxc1.divide(TempTrafo.gett_re())));
		            MatY.setElement(BranchI[count],BranchJ[count],MatY.getElement(BranchI[count],BranchJ[count]).subtract (auxc1.divide(TempTrafo.gett_re())));
                       MatY.setElement(BranchI[count],BranchI[count],MatY.getElement(BranchI[count],BranchI[count]).add((auxc1.add(auxc2)).divide(TempTrafo.gett_re()*TempTrafo.gett_re())));
                       MatY.setElement(BranchJ[count],BranchJ[count],MatY.getElement(BranchJ[count],BranchJ[count]).add(auxc1.add(auxc2)));
				    count++;
				}
				
}
		}
	    System.out.println("Fin armado matriz Y");
        myPrintStream.println("------------------------------------------------");
        myPrintStream.println("Matriz de admitancia Y (pu)");
		// Large systems skip the printed matrices; the test counts internal and boundary buses
		// only, not external ones.
		if (numb+numi<=40)
        printMatrix(myPrintStream, MatY,numnod,numnod);
		 myPrintStream.println("------------------------------------------------");
 		
		 // V must be filled before the product below, and VB is filled in the same call.
		 assignvoltages();
	     printBuses(myPrintStream);
		 

		 // Net node injections from the stored voltages; the sum over each row is the current
		 // leaving that bus through its branches and shunts.
		 I=(ComplexVector) MatY.multiply(V);

         // quiero el vector de corrientes de los nodos de frontera
         for (i = numi; i < numi+numb; i++)
         {
               // Boundary entries sit at indices numi..numi+numb-1 of I, and shifting by numi puts
               // them at 0..numb-1.
               IB.setComponent(i-numi,I.getComponent(i)); 
         }   
         // quiero el vector IE de corrientes de los NODOS EXTERNOS
         for (i = numi+numb; i < numnod; i++)
         {
               IE.setComponent(i-numi-numb,I.getComponent(i)); 
         }
         // quiero la sub matriz YBB
		 for (i = numi; i < numi+numb; i++)
		 {
		    for (j = numi; j < numi+numb; j++)
			{
			    // Each block copy shifts both indices by the start of its row group and column
			    // group, so that block element (0,0) is the first bus of each group.
			    MatYBB.setElement(i-numi,j-numi,MatY.getElement(i,j));	
			}
		 }
         System.out.println("Fin armado matriz YBB");
        // quiero la sub matriz YIB
		 for (i = 0; i < numi; i++)
		 {
		    for (j = numi; j < numi+numb; j++)
			{
			    MatYIB.setElement(i,j-numi,MatY.getElement(i,j));	
			}
		 }
         System.out.println("Fin armado matriz YIB");
         // quiero la sub matriz YII
		 for (i = 0; i < numi; i++)
		 {
		    for (j = 0; j < numi; j++)
			{
			    MatYII.setElement(i,j,MatY.getElement(i,j));	
			}
		 }
         System.out.println("Fin armado matriz YII");
         // quiero la sub matriz YBE
		 for (i = numi; i < numi+numb; i++)
		 {
		    for (j = numi+numb; j < numnod; j++)
			{
			    MatYBE.setElement(i-numi,j-numi-numb,MatY.getElement(i,j));	
			}
		 }
         System.out.println("Fin armado matriz YBE");
         // quiero la sub matriz YEB
		 for (i = numi+numb; i < numnod; i++)
		 {
		    for (j = numi; j < numi+numb; j++)
			{
			    MatYEB.setElement(i-numi-numb,j-numi,MatY.getElement(i,j));	
			}
		 }
         System.out.println("Fin armado matriz YEB");
         // quiero la sub matriz YEE
		 for (i = numi+numb; i < numnod; i++)
		 {
		    for (j = numi+numb; j < numnod; j++)
			{
			    MatYEE.setElement(i-numi-numb,j-numi-numb,MatY.getElement(i,j));	
			}
		 }
         System.out.println("Fin armado matriz YEE");

        myPrintStream.println("------------------------------------------------");
        myPrintStream.println("Matriz YBB (pu)");
      if (numb+numi<=40)
        printMatrix(myPrintStream, MatYBB,numb,numb);
		 System.out.println("Fin Escritura YBB");
        myPrintStream.println("------------------------------------------------");
		myPrintStream.println("Matriz inversa YEE-1 (pu)");
				
		try{ 
		        // This is the Ward reduction step: YBB' = YBB - YBE*YEE^-1*YEB. The product
		        // matrices below need YEE to be inverted first. If YEE is singular, for example
		        // when an external island has no shunt, the inverse comes back with NaN entries;
		        // that is thrown, and the catch below skips every later output and passes it on.
		        MatYEE=(ComplexSquareMatrix)MatYEE.inverse();
		        if (!Double.isFinite(MatYEE.frobeniusNorm())) throw new ArithmeticException("Matriz YEE singular");
				System.out.println("Fin Inversa YEE");
				if (numb+numi<=40)
				printSquareMatrix(myPrintStream, MatYEE,nume);

                // asComplexMatrix is needed here because the product comes back square when numb
                // equals nume.
                MatYBEEE=asComplexMatrix(MatYBE.multiply(MatYEE));
				System.out.println("Fin Calculo YBEEE");
                MatYBEEB=asComplexMatrix(MatYBEEE.multiply(MatYEB));
				System.out.println("Fin C\u00e1lculo YEB");
		        // After this line MatYBB holds YBB' and the original boundary block is no longer
		        // kept; MatY still has it.
		        MatYBB=MatYBB.subtract(MatYBEEB);
				System.out.println("Fin C\u00e1lculo YBEEB");
				myPrintStream.println("------------------------------------------------");
	       		myPrintStream.println("Nueva Matriz YBB' (pu) !!!!");
				System.out.println("Nueva Matriz YBB' (pu) !!!!");
				
			   if (numb+numi<=40)
				{
					 printMatrix(myPrintStream, MatYBB,numb,numb);
			    }				 
				myPrintStream.println("------------------------------------------------");
				myPrintStream.println("Vector de corrientes (I) (pu)!!!!");
				printVector( myPrintStream,I,numnod);
				myPrintStream.println("------------------------------------------------");
				myPrintStream.println("Potencias netas iniciales en nodos (V*I*) (pu)!!!!");
				for(i=0;i<numnod;i++){
					// S = V*conj(I) at every node, which is the net complex power injected at each
					// bus by the stored state.
					SB2.setComponent(i,V.getComponent(i).multiply(I.getComponent(i).conjugate()));
				}
				printVector( myPrintStream,SB2,numnod);
				myPrintStream.println("------------------------------------------------");
				myPrintStream.println("Vector de corrientes en sistema externo (IE) (pu) !!!!");
				printVector( myPrintStream,IE,nume);
				myPrintStream.println("------------------------------------------------");
				myPrintStream.println("Nuevo Vector de Corrientes IB' (IB'=IB-YBE*YEE-1*IE) (pu)!!!!");
				// IB1 = IB - YBE*YEE^-1*IE moves the external injections onto the boundary buses.
				IB1=(ComplexVector)IB.subtract(MatYBEEE.multiply(IE));
				printVector( myPrintStream,IB1,numb);
				myPrintStream.println("------------------------------------------------");
				myPrintStream.println("Potencias netas iniciales nodos limitrofes VB*IB* (pu)!!!!");
				for(i=0;i<numb;i++){
				SB.setComponent(i,VB.getComponent(i).multiply(IB.getComponent(i).conjugate()));
				}
				
				printVector( myPrintStream,SB,numb);
				myPrintStream.println("------------------------------------------------");
				myPrintStream.println("Potencias netas nuevas en nodos limitrofes VB*IB'* (pu)!!!!");
				for(i=0;i<numb;i++){
					SB1.setComponent(i,VB.getComponent(i).multiply(IB1.getComponent(i).conjugate()));
				}
				printVector( myPrintStream,SB1,numb);
				myPrintStream.println("------------------------------------------------");
				myPrintStream.println("Nuevas potencias que deben restarse en nodos limitrofes VB*IB*-VB*IB'* (pu)!!!!");
				// SB - SB1 is the power each boundary bus must change by so that the reduced
				// network carries the same state.
				printVector( myPrintStream,SB.subtract(SB1),numb);
		   // With exactly two boundary buses, YBB' is turned into one equivalent series branch
		   // plus a shunt at each end.
		   if (numb==2)
		    {
				myPrintStream.println("---------------------------------------------------------------------");
				myPrintStream.println("SALIDA PARA CASO ESPECIAL NUMERO NODOS FRONTERA =2 (valores en pu)");
				Complex auxc2=new Complex(-1.0,0.0);
                // For a single series branch y01 = -1/Z12, so Z12 = -1/y01; y01 = -0.990 + j9.901
                // gives Z12 = 0.01 + j0.1.
                Complex auxc1=auxc2.divide(MatYBB.getElement(0,1));
				myPrintStream.println("Z12= " + auxc1);
				// A row sum of YBB' is the shunt admittance left at that bus, since the series
				// term cancels between the diagonal and off-diagonal cells.
				auxc1 = MatYBB.getElement(0,1).add(MatYBB.getElement(0,0));
			    auxc2 = MatYBB.getElement(1,0).add(MatYBB.getElement(1,1));
				myPrintStream.println("Comparaci\u0081\u00f3n del grado de asimetr\u0081\u00eda");
				myPrintStream.println("B00= " + auxc1 );
				myPrintStream.println("B11= " + auxc2 );
				myPrintStream.println("Se desprecia parte real -->");
				myPrintStream.println("B00= " + auxc1.imag());
				myPrintStream.println("B11= " + auxc2.imag());
				// The smaller shunt susceptance is used at both ends: with 0.03 and 0.05 the
				// output is B/2 = 0.03, B = 0.06 and compensation = 0.02.
				double auxr1=Math.min(auxc1.imag(),auxc2.imag());
				myPrintStream.println("B/2= " + auxr1);
				myPrintStream.println("B  = " + auxr1*2.0);
				myPrintStream.println("Compensaci\u0081\u00f3n pu (supone voltaje nominal)= " + (Math.max(auxc1.imag(),auxc2.imag())-auxr1));
				myPrintStream.println("------------------------------------------------");
			}
				myPrintStream.println("---------------------------------------------------------------------");
	        	   
	        	   myPrintStream.println("SALIDA NUEVA MATRIZ BOUNDARY YBB");
	           	// Lists YBB' with boundary bus names, together with the equivalent impedance of
	           	// each nonzero term.
	           	printMatrixNameYBB(myPrintStream, MatYBB,numb,numb);
				myPrintStream.println("---------------------------------------------------------------------");
	        	   myPrintStream.println("SALIDA DE MATRIZ YII");
	           	// MatY can be passed for YII and YIB because internal buses occupy its first numi
	           	// rows and columns, and the reduction only changed MatYBB.
	           	printMatrixNameYII(myPrintStream, MatY,numi,numi);
	           	myPrintStream.println("---------------------------------------------------------------------");
				myPrintStream.println("SALIDA DE MATRIZ YIB");
				printMatrixNameYIB(myPrintStream, MatY,numi,numb);

            // The three model files get data only when the report flag is set; otherwise they stay
            // empty apart from any names already written to EqIML and EqBML.
            if (rep)
              { 
   
                     Complex auxcc;
                     Complex auxcc2;
                          
				for (i = numi; i < numi+numb; i++) 
				 {
					for (j = numi; j < numi+numb; j++)
						{
						  auxcc=MatYBB.getElement(i-numi,j-numi);
                          auxcc2=(Complex)auxcc.inverse();  
                          // Only terms whose inverse has a squared imaginary part below 100 are
                          // written as they are. Tiny admittances, those with |Im(1/y)| of 10 or
                          // more, for example y = 0.05j, are written as zero, so the rows and
                          // columns in the EqYBBML output keep their places.
                          if (!((auxcc2.imag()*auxcc2.imag())<100.0)) auxcc=new Complex(0.0,0.0);
                      		 {
		                		// Row layout: terms in a row are separated by spaces, each row but
		                		// the last ends with a newline after its last column, and the last
		                		// term of the last row gets no newline.
		                		if (i==numi && j==numi) 
		                              myPrintY.print(" " + auxcc );
			                    else if (i>numi && j==numi) 
			                      {myPrintY.print(" " + auxcc);}
		                        else if(i>=numi && j>numi && j<numi+numb-1) 
			                      {myPrintY.print(" " + auxcc);}
		                        else if(i<numi+numb-1 && j==numi+numb-1) 
			                      {myPrintY.println(" " + auxcc + " ");}
		                        else if(i==numi+numb-1 && j==numi+numb-1) 
			                      {myPrintY.print(" " + auxcc +" ");}
                         }
                      }                    
				 }


				// Same threshold and layout as the YBB file, with YIB indices starting at 0
				// instead of numi.
				for (i = 0; i < numi; i++) 
				 {
					for (j = 0; j < numb; j++)
						{
						  auxcc=MatYIB.getElement(i,j);
                          auxcc2=(Complex)auxcc.inverse();  
                          if (!((auxcc2.imag()*auxcc2.imag())<100.0)) auxcc=new Complex(0.0,0.0);
                      		 {
		                		if (i==0 && j==0) 
		                              myPrintYIB.print(" " + auxcc );
			                    else if (i>0 && j==0) 
			                      {myPrintYIB.print(" " + auxcc);}
		                        else if(i>=0 && j>0 && j<numb-1) 
			                      {myPrintYIB.print(" " + auxcc);}
		                        else if(i<numi-1 && j==numb-1) 
			                      {myPrintYIB.println(" " + auxcc + " ");}
		                        else if(i==numi-1 && j==numb-1) 
			                      {myPrintYIB.print(" " + auxcc +" ");}
                         }
                      }                    
				 }

				// YII is written from the untouched internal block, so it matches the internal
				// part of the original MatY.
				for (i = 0; i < numi; i++) 
				 {
					for (j = 0; j < numi; j++)
						{
						  auxcc=MatYII.getElement(i,j);
                          auxcc2=(Complex)auxcc.inverse();  
                          if (!((auxcc2.imag()*auxcc2.imag())<100.0)) auxcc=new Complex(0.0,0.0);
                      		 {
		                		if (i==0 && j==0) 
		                              myPrintYII.print(" " + auxcc );
			                    else if (i>0 && j==0) 
			                      {myPrintYII.print(" " + auxcc);}
		                        else if(i>=0 && j>0 && j<numi-1) 
			                      {myPrintYII.print(" " + auxcc);}
		                        else if(i<numi-1 && j==numi-1) 
			                      {myPrintYII.println(" " + auxcc + " ");}
		                        else if(i==numi-1 && j==numi-1) 
			                      {myPrintYII.print(" " + auxcc +" ");}
                         }
                      }                    
				 }
                   } 
		}
		catch (Exception e)
		{
			// Wraps any failure with its cause kept, so Calculate's catch shows one message for
			// the whole matrix step.
			throw new RuntimeException("Error processing Matrix: " + e, e);
		}
	
	}
	
	
	/**
	 * JSci hands back a product that comes out square as its square matrix class, which is not a
	 * ComplexMatrix; the Ward steps keep ComplexMatrix, so the entries are copied into one.
	 */
	private static ComplexMatrix asComplexMatrix(JSci.maths.matrices.AbstractComplexMatrix a) {
		// The copy has the same size as the input and sets both parts of each entry.
		ComplexMatrix m = new ComplexMatrix(a.rows(), a.columns());
		for (int i = 0; i < a.rows(); i++)
			for (int j = 0; j < a.columns(); j++)
				m.setElement(i, j, a.getRealElement(i, j), a.getImagElement(i, j));
		return m;
	}

	/**
	 * Prints the first ii rows and jj columns, tab separated, followed by one blank line; callers
	 * pass the counts, not the matrix sizes.
	 */
	public static void printMatrix(PrintStream myPrintStream, ComplexMatrix m, int ii, int jj) {
		for(int i=0; i<ii; i++) {
			for(int j=0; j < jj; j++) {
				myPrintStream.print(m.getElement(i,j)+"\t");
			}
			myPrintStream.println();
		}
		myPrintStream.println();
	}
		public static void printSquareMatrix(PrintStream myPrintStream, ComplexSquareMatrix m, int ii) {
		for(int i=0; i<ii; i++) {
			for(int j=0; j < ii; j++) {
				myPrintStream.print(m.getElement(i,j)+"\t");
			}
			myPrintStream.println();
		}
		myPrintStream.println();
	}

/**
 * For each boundary row, prints every nonzero yij with its equivalent impedance Zij = -1/yij. The
 * warning flags an off-diagonal Zij with a negative real or imaginary part, which one passive
 * series branch cannot give.
 */
public void printMatrixNameYBB(PrintStream myPrintStream, ComplexMatrix m, int ii, int jj) {
		Complex auxc1;
		Complex auxc2;
		comp TempComponent;
	for(int i=0; i<ii; i++) {
			// Row i and column j map to the i-th and j-th boundary busbar, which matches MatYBB's
			// index order.
			TempComponent=(comp)BusbarVectorB.elementAt(i);
            myPrintStream.println("---------------------------------------------------------");
            myPrintStream.println(" BARRA: "+ TempComponent.getName());        
			
		for(int j=0; j < jj; j++) {
				 TempComponent=(comp)BusbarVectorB.elementAt(j);
				 auxc2=new Complex(-1.0,0.0);
                 auxc1=auxc2.divide(m.getElement(i,j));  
                 if ((m.getElement(i,j).real()!=0.0) || (m.getElement(i,j).imag()!=0.0))
                myPrintStream.println("---> " +TempComponent.getName()+" \t yij= "+ m.getElement(i,j)+ "\t Zij= "+ auxc1);
                             if ((auxc1.real()<0.0 || auxc1.imag()<0.0) && i!=j) myPrintStream.println("---> "+"XXXXXXXXXXX POSIBLE ERROR XXXXXXXXXXX") ;
		  }
			
	}
		myPrintStream.println();
    }

public void printMatrixNameYII(PrintStream myPrintStream, ComplexMatrix m, int ii, int jj) {
		Complex auxc1;
		Complex auxc2;
		comp TempComponent;
	for(int i=0; i<ii; i++) {
			// Row and column positions map into the internal busbar list, since the internal buses
			// occupy MatY's first rows and columns.
			TempComponent=(comp)BusbarVectorI.elementAt(i);
            myPrintStream.println("---------------------------------------------------------");
            myPrintStream.println(" BARRA: "+ TempComponent.getName());        
			
		for(int j=0; j < jj; j++) {
			 TempComponent=(comp)BusbarVectorI.elementAt(j);
				 auxc2=new Complex(-1.0,0.0);
                 auxc1=auxc2.divide(m.getElement(i,j));  
                 if ((m.getElement(i,j).real()!=0.0) || (m.getElement(i,j).imag()!=0.0))
                 myPrintStream.println("---> " +TempComponent.getName()+" \t yij= "+ m.getElement(i,j)+ "\t Zij= "+ auxc1);
                             if ((auxc1.real()<0.0 || auxc1.imag()<0.0) && i!=j) myPrintStream.println("---> "+"XXXXXXXXXXX POSIBLE ERROR XXXXXXXXXXX") ;
		  }
		}
		myPrintStream.println();
    }

public void printMatrixNameYIB(PrintStream myPrintStream, ComplexMatrix m, int ii, int jj) {
		Complex auxc1;
		Complex auxc2;
		comp TempComponent;
	for(int i=0; i<ii; i++) {
			TempComponent=(comp)BusbarVectorI.elementAt(i);
            myPrintStream.println("---------------------------------------------------------");
            myPrintStream.println(" BARRA: "+ TempComponent.getName());        
			
		// Columns run from ii to ii+jj-1, which are the boundary columns of MatY when ii is numi;
		// j-ii maps back to the boundary busbar list.
		for(int j=ii; j < (jj+ii); j++) {
			
			 TempComponent=(comp)BusbarVectorB.elementAt(j-ii);
				 auxc2=new Complex(-1.0,0.0);
                 auxc1=auxc2.divide(m.getElement(i,j));  
                 if ((m.getElement(i,j).real()!=0.0) || (m.getElement(i,j).imag()!=0.0))
                myPrintStream.println("---> " +TempComponent.getName()+" \t yij= "+ m.getElement(i,j)+ "\t Zij= "+ auxc1);
                             // j starts at ii and i is below ii, so i never equals j and every
                             // negative Zij here raises the warning.
                             if ((auxc1.real()<0.0 || auxc1.imag()<0.0) && i!=j) myPrintStream.println("---> "+"XXXXXXXXXXX POSIBLE ERROR XXXXXXXXXXX") ;
		  }
			
	}
		myPrintStream.println();
    }



	/**
	 * One line per component, with its index, a tab, then the value, followed by a blank line.
	 */
	public static void printVector(PrintStream myPrintStream, ComplexVector v, int ii) {
	
		for(int i=0; i<ii; i++) {
			myPrintStream.print(i+"\t"+v.getComponent(i)+ "\t");
			myPrintStream.println();
		}
		myPrintStream.println();
	}
	
 /**
  * Returns the MatY index of a busbar name by walking the internal, boundary and external lists in
  * that order, so the index is the running position in that concatenation.
  */
 public int numbus(java.lang.String Busbarname)
      {
        comp TempComponent;
        int ixx=0;
        
        for (int ix=0;ix<BusbarVectorI.size();ix++)
        {
                ixx++;
                TempComponent=(comp)BusbarVectorI.elementAt(ix);
                
                // The hash test is only a quick filter; equal strings always have equal hashes, so
                // equals decides the match.
                if (TempComponent.getName().hashCode()==Busbarname.hashCode())             
                        if (TempComponent.getName().equals(Busbarname))
                                return (ixx-1);               
                 
                
        }
 
        for (int ix=0;ix<BusbarVectorB.size();ix++)
        {
                ixx++;
                TempComponent=(comp)BusbarVectorB.elementAt(ix);
                
                if (TempComponent.getName().hashCode()==Busbarname.hashCode())             
                        if (TempComponent.getName().equals(Busbarname))
                                return (ixx-1);               
                 
                
        }
        for (int ix=0;ix<BusbarVectorE.size();ix++)
        {
                ixx++;
                TempComponent=(comp)BusbarVectorE.elementAt(ix);
                
                if (TempComponent.getName().hashCode()==Busbarname.hashCode())             
                        if (TempComponent.getName().equals(Busbarname))
                                return (ixx-1); 
                 
                
        }
        // An unknown name is reported on the console and mapped to index 0, the first bus in the
        // order.
        System.out.println(" No Busbar name found !! ("+ Busbarname +")");        
        return 0;
      }
	 /**
	  * Fills V with un2/un1 at angle delta2 in degrees, using the same running index as numbus;
	  * for example 231/220 = 1.05 at -10 degrees gives 1.034 - j0.182.
	  */
	 public void assignvoltages()
	 {
	  Busbar TempBusbar;
        comp TempComponent;
        int ixx=0;
        
        for (int ix=0;ix<BusbarVectorI.size();ix++)
        {
                ixx++;
                TempComponent=(comp)BusbarVectorI.elementAt(ix);
                 if (TempComponent instanceof Busbar)
                 {
                   TempBusbar=(Busbar)TempComponent;
                   V.setComponent(ixx-1,new Complex(TempBusbar.getun2()/TempBusbar.getun1()*Math.cos(TempBusbar.getdelta2() / 180.0 * Math.PI), TempBusbar.getun2()/TempBusbar.getun1()*Math.sin(TempBusbar.getdelta2() / 180.0 * Math.PI) ));
             }
        }
          
        for (int ix=0;ix<BusbarVectorB.size();ix++)
        {
                ixx++;
                TempComponent=(comp)BusbarVectorB.elementAt(ix);
                 if (TempComponent instanceof Busbar)
                 {
                    TempBusbar=(Busbar)TempComponent;
                    V.setComponent(ixx-1,new Complex(TempBusbar.getun2()/TempBusbar.getun1()*Math.cos(TempBusbar.getdelta2() / 180.0 * Math.PI), TempBusbar.getun2()/TempBusbar.getun1()*Math.sin(TempBusbar.getdelta2() / 180.0 * Math.PI) ));
                    // VB receives the same boundary voltages at positions 0..numb-1, matching IB
                    // and the rows of YBB.
                    VB.setComponent(ix,V.getComponent(ixx-1));
             
             }
        }
        for (int ix=0;ix<BusbarVectorE.size();ix++)
        {
                ixx++;
              TempComponent=(comp)BusbarVectorE.elementAt(ix);
               if (TempComponent instanceof Busbar)
               {
                TempBusbar=(Busbar)TempComponent;
                V.setComponent(ixx-1,new Complex(TempBusbar.getun2()/TempBusbar.getun1()*Math.cos(TempBusbar.getdelta2() / 180.0 * Math.PI), TempBusbar.getun2()/TempBusbar.getun1()*Math.sin(TempBusbar.getdelta2() / 180.0 * Math.PI) ));
                 
                 
             }
        }                      
       
	 }
	 
	 /**
	  * Prints the bus order used for the matrices; the numbers start at 1, so a printed 3 is MatY
	  * row 2.
	  */
	 public void printBuses(PrintStream myPrintStream)
	    {
	     Busbar TempBusbar;
        comp TempComponent;
        int ixx=0;
	     myPrintStream.println("-------------------------------");
	     myPrintStream.println("ORDEN SUPUESTO PARA LAS BARRAS ");
	     myPrintStream.println("-------------------------------");
	     myPrintStream.println("# \t Tipo \t Nombre \t Voltaje \t Voltage pu");
        for (int ix=0;ix<BusbarVectorI.size();ix++)
        {
                ixx++;
                TempComponent=(comp)BusbarVectorI.elementAt(ix);
                 if (TempComponent instanceof Busbar)
                 {
                   TempBusbar=(Busbar)TempComponent;
                   myPrintStream.println(ixx +"\t Internal \t" +TempBusbar.getName() + "\t" + TempBusbar.getun2()+"\t \t angulo "+TempBusbar.getdelta2()+ "\t \t  |V|pu "+ TempBusbar.getun2()/TempBusbar.getun1());
             }
        }
          
        for (int ix=0;ix<BusbarVectorB.size();ix++)
        {
                ixx++;
                TempComponent=(comp)BusbarVectorB.elementAt(ix);
                 if (TempComponent instanceof Busbar)
                 {
                    TempBusbar=(Busbar)TempComponent;
                   myPrintStream.println(ixx +"\t Boundary \t" +TempBusbar.getName() + "\t" + TempBusbar.getun2()+"\t  \t angulo "+TempBusbar.getdelta2()+ "\t  \t |V|pu "+ TempBusbar.getun2()/TempBusbar.getun1());
             }
        }
        for (int ix=0;ix<BusbarVectorE.size();ix++)
        {
                ixx++;
              TempComponent=(comp)BusbarVectorE.elementAt(ix);
               if (TempComponent instanceof Busbar)
               {
                TempBusbar=(Busbar)TempComponent;
               myPrintStream.println(ixx +"\t External \t" +TempBusbar.getName() + "\t" + TempBusbar.getun2()+"\t  \t angulo "+TempBusbar.getdelta2()+ "\t  \t |V|pu "+ TempBusbar.getun2()/TempBusbar.getun1());
                                  
             }
        }                      
	     
	     
	     
	    } 
 
}
