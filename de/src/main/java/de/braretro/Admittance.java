/*
 * Builds the per-unit bus admittance matrix for the buses of one control area, or of all areas,
 * writes it to Y.dat in the work folder, and prints and draws it. Calculate opens the file and
 * passes its stream to InitNetwork. InitNetwork walks the schematic components twice: first to
 * collect qualifying busbars into BusbarVectorI and count branches, then to stamp lines,
 * transformers and Upfc units into MatY. numbus maps a bus name to its position in BusbarVectorI,
 * so the first pass must finish before stamping. The branch arrays and the matrix are fields
 * shared by these methods.
 */
package de.braretro;

import VisualNumerics.math.Complex;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

/**
 * Uses ActSchematic, WORK_FOLDER, getSref and the counters numnod, numlin, numtran and
 * numtranthree from its superclass.
 */
public class Admittance extends AnalysisTool {

  AdmittanceFrame MyAdmittanceFrame = null;
  String ctrla = null;
  /**
   * MatY is the numnod by numnod admittance matrix. ZthreeWinding and Zreales hold the star
   * impedances and the combined impedances of the three-winding transformer being stamped, and are
   * overwritten for each one.
   */
  Complex MatY[][], ZthreeWinding[], Zreales[];
  int numi = 0;
  protected Vector BusbarVectorI; // Busbar part of the schematic
  /**
   * Counted in the first pass of InitNetwork and used there to size the five branch arrays.
   */
  int numbran = 0; // Number of branches
  /**
   * Per-branch values in per unit, all indexed by the same running slot. BranchI and BranchJ hold
   * the indices that numbus returned for the two ends.
   */
  double BranchR[], BranchX[], BranchB[]; // arrays for branch data
  int BranchI[], BranchJ[];
  int VarNode[];
  /**
   * Set to the number of collected busbars after the first pass. Being static, it is shared by
   * every instance.
   */
  static int BusSize; // Number of buses considered
  /**
   * react and resistencias hold the 1-2, 1-3 and 2-3 pair values of a three-winding transformer.
   * partimag and modulo carry a two-winding transformer's tap angle in radians and its tap
   * magnitude between steps.
   */
  double partimag, modulo, react[], resistencias[]; 

  // constructor - opens the admittance frame

  public Admittance(Schematic sch) {
    super(sch);
    System.out.println("---------- In Equivalent Calculation Tool ------------");
	    if ( MyAdmittanceFrame == null ) {
	      MyAdmittanceFrame = new AdmittanceFrame(this);
	    } else {
	    MyAdmittanceFrame.setVisible(true);
	}
  }

  public void Calculate(String cctrla, boolean sino, int modelo) {

	// Read by InitNetwork's bus filter, so it must be set before InitNetwork runs.
	ctrla = cctrla;
	
	// The file name is fixed, so each run overwrites the previous Y.dat.
	String Ymat = WORK_FOLDER + File.separator + "Y.dat";


		FileOutputStream os;
	       try {
		 AnalysisTool.CreateDirectory(WORK_FOLDER);
		 os = new FileOutputStream(Ymat);
		 InitNetwork(os);
		 os.close();

	       } catch (Exception e) {
		 // If creating the folder, opening the file or writing fails, the exception text is shown
		 // in a dialog and the method returns before DoListResults.
		 String message = e.toString();
		 String[] DlgButtons = { "OK" };
		 SimpleDialog SD = new SimpleDialog(DeepEdit.frame, "Admittance",  message, DlgButtons, 1, 0, 0, 1);
		 return;
	       }
	
	
	       // Closes the stream again outside the first try, and any exception from this close is
	       // ignored.
	       try {

		 if (os != null)
		   os.close();

	       }
	       catch (Exception e) {}

    DoListResults (Ymat);


  }
  
  /**
   * Accumulates stamps onto MatY entries, so parallel branches between the same two buses add up.
   * The finished matrix is printed to the given stream, which the caller closes.
   */
  public void InitNetwork(FileOutputStream os) {

    PrintStream myPrintStream = new PrintStream(os);

    myPrintStream.println("Datos, System Name:  " + ActSchematic.getsysname()); 

    int i, j, ix, con1, con2, con3, count, countaux, c, parestrafo;
    Complex ramaY, ramaY1, ramaY2, ramaY3, auxc1,
    	auxc2, auxc3, Afinal, invertA3, A1, A2, A3, neutro, auxzero;
    Complex primerdiag, segundiag, factor, factorx, factory, invertapdiag1, invertapnodiag, invertapdiag2;
    Complex Zrama12, Zrama13, Zrama23;
    double z, y1, y2, res, b, reac, yy, ueb, ueb1, ueb2, ueb3, tap1, tap2, tap3, potapa1, potapa2, potapa3, xserie, tapdiag1, tapdiag2, tapnodiag, Zk12, Zk13, Zk23; 
    parestrafo = 0;
    int fintrafo = 0;
    c = 0;
    b = 0.0; // Initialize variable
	ueb = 0.0;
	ueb1 = 0.0;
	ueb2 = 0.0;
	ueb3 = 0.0;
	tap1 = 1.0;
	tap2 = 1.0;
	tap3 = 1.0;
	potapa1 = 0.0;
	potapa2 = 0.0;
	potapa3 = 0.0;
	tapdiag1 = 0.0;
	tapdiag2 = 0.0;
	tapnodiag = 0.0;
	Zk12 = 0.0;
	Zk13 = 0.0;	
	Zk23 = 0.0;
	res = 0.0;
	b = 0.0;
	z = 0.0;
	xserie = 0.0;
    reac = 0.0;
	y1=0.0; // Initialize variable
	y2=0.0; // Initialize variable
	factor = new Complex(0.0,0.0);
	factorx = new Complex(0.0,0.0);
	auxc1 = new Complex(0.0,0.0);
	auxc2 = new Complex(0.0,0.0);
	auxc3 = new Complex(0.0,0.0);
	Zrama12 = auxc1;
	Zrama13 = auxc1;
	Zrama23 = auxc1;
	invertapdiag1 = auxc1;
	invertapnodiag = auxc1;
	invertapdiag2 = auxc1;
	A1 = auxc1;
	A2 = auxc1;
	A3 = auxc1;
	invertA3 = auxc1;
	factory = auxc1;
	Afinal = auxc1;
	primerdiag = auxc1;
	segundiag = auxc1;
	ramaY1 = auxc1;
	ramaY2 = auxc1;
	ramaY3 = auxc1;
	ramaY = auxc1;
	neutro = new Complex(1.0,0.0);
	auxzero = new Complex(0.0,0.0);
    count = 0;
    countaux = 0;
    // 10000 is the not-found flag that numbus returns. These start at that value and are only
    // overwritten with indices that resolve.
    con1 = 10000;
    con2 = 10000;
	con3 = 10000;
	
    // Rebuilt on each call, so numbus only sees the buses collected in this run.
    BusbarVectorI = new Vector();
	
    // Only components that are active, valid and in service count. A busbar is kept when its
    // control area equals ctrla, or always when ctrla is ALL CONTROL AREAS. Each kept busbar is
    // logged with the current numnod and appended to BusbarVectorI.
    for(ix=0; ix < ActSchematic.Components.size(); ix++) { // count and aggregate buses to vector
 	      comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
	      if ((TempComponent.getactive()) && (TempComponent.getvalid()) && (TempComponent.getinservice())){   
	          if (TempComponent instanceof Busbar) {
	              TempComponent.InformAllComponents();
	              Busbar TempBusbar = (Busbar)TempComponent;
	              if ((TempBusbar.getctrla().equals(ctrla)) || (ctrla.equals("ALL CONTROL AREAS"))){
	                myPrintStream.println(numnod+"\t"+TempComponent.getName()+"\t"+TempBusbar.getctrla()+"\t"+"Barra Considerada");
	                numnod=numnod+1;
	                BusbarVectorI.addElement((Object)TempComponent); // add the buses to the vector
	              }
	          }
	          if (TempComponent instanceof ndb_branch) {
	        	  if (TempComponent instanceof Line) {
	        		    Line TempLine = (Line)TempComponent;
					    TempLine.InformPartner(TempLine.ConnComps1,TempLine.getx1(),TempLine.gety1(),1);
					    TempLine.InformPartner(TempLine.ConnComps2,TempLine.getx2(),TempLine.gety2(),2);
					    numlin++; // count lines
	        	  }
	        	  if (TempComponent instanceof Trafo) {
	        		    TempComponent.InformAllComponents();
					    numtran++; // count trafos
	        	  }
	        	  // A three-winding transformer takes three branch slots: the two added here plus
	        	  // the one every ndb_branch gets just below.
	        	  if (TempComponent instanceof ThreeWindingTrafo) {
	        		    TempComponent.InformAllComponents();
					    numtranthree++; // count trafos
					    numbran = numbran + 2;
	        	  }
	        	if (TempComponent instanceof Upfc) {
	   	  		    TempComponent.InformAllComponents();
	        	}
	        	numbran++;
	          }
	      }
	}
    
       
    // Everything below is sized from the first pass: the branch arrays from numbran and MatY from
    // numnod.
    BusSize = BusbarVectorI.size();
    BranchR = new double[numbran]; // array for resistance of branches
    BranchX = new double[numbran]; // array for reactance of branches
    BranchB = new double[numbran]; // array for shunt admittance
    BranchI = new int[numbran]; // first node
    BranchJ = new int[numbran]; // second node
    react = new double[3];
    resistencias = new double[3];
    ZthreeWinding = new Complex[3];
    Zreales = new Complex[3];
    MatY = new Complex[numnod][numnod]; // admittance matrix
    for (i=0;i<numnod;i=i+1) { // initialize complex admittance matrix
      for (j=0;j<numnod;j=j+1) {
		MatY[i][j] = new Complex();
	}
    }
        
    for (i=0;i<3;i=i+1) { // initialize Trafos
      react[i] = 0.0;
      resistencias[i] = 0.0;
      ZthreeWinding[i] = new Complex(1.0,0.0);
      Zreales[i] = new Complex(0.0,0.0);
    }

    
    // Second pass with the same filter. Each branch whose ends all resolve through numbus takes
    // the next slot, count, and is stamped. A branch touching a bus outside the chosen area is
    // skipped entirely.
    for(ix=0; ix < ActSchematic.Components.size(); ix++) { // Recopilation All components

 	      comp TempComponent = (comp)ActSchematic.Components.elementAt(ix);
	      if ((TempComponent.getactive()) && (TempComponent.getvalid()) && (TempComponent.getinservice())){   

	        if (TempComponent instanceof Line) {
	          Line TempLine = (Line)TempComponent;
	          // The assignments sit inside the condition. Because of short-circuit evaluation, a
	          // missing first bus leaves con2 untouched.
	          if (((con1 = numbus(TempLine.getcon1())) != 10000) && ((con2 = numbus(TempLine.getcon2())) != 10000)){// Search position two buses	                                        
	            // Ohmic values per length, times length, divided by the base impedance un1²/Sref.
	            // Example: xx1 0.4, len 10, Sref 100, un1 110 gives 4·100/12100 ≈ 0.033 pu.
	            BranchX[count] = TempLine.getxx1()*TempLine.getlen()*getSref()/(TempLine.getun1()*TempLine.getun1());
	    	    BranchR[count] = TempLine.getr1()*TempLine.getlen()*getSref()/(TempLine.getun1()*TempLine.getun1());
	    	    BranchB[count] = TempLine.getb1()*TempLine.getlen()/2/getSref()*(TempLine.getun1()*TempLine.getun1()); // half of the susceptance at each end
	    	    BranchI[count] = con1;
	    	    BranchJ[count] = con2;
	            
	    	    /**	Admittance matrix	*/
	            
	    	    	  auxc1 = new Complex(BranchR[count],BranchX[count]);
	    	    	  auxc2 = new Complex(1.0);
	    	    	  // Series admittance y = 1/(R+jX). For R 0 and X 0.1 this gives −j10.
	    	    	  auxc1 = auxc2.divide(auxc1);
	    	    	  auxc2 = new Complex(0.0,BranchB[count]);

	    	    	  // Pi stamp: −y on both off-diagonal entries, and y plus the half charging on
	    	    	  // each diagonal.
	    	    	  MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(auxc1));
	    		      MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(auxc1));
	                  MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1,auxc2));
	    	    	  MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1,auxc2));
	    	    	  count++;
         }
	    }
	    
	    if (TempComponent instanceof Trafo) {
	    	Trafo TempTrafo = (Trafo)TempComponent;
	    	TempTrafo.actualizet();
	    	if (((con1 = numbus(TempTrafo.getcon1())) != 10000) && ((con2 = numbus(TempTrafo.getcon2())) != 10000)){// Search position two buses	   
	    		     	
	    	  // Ratio of the network voltages to the rated winding voltages. It equals 1 when both
	    	  // buses sit at rated voltage.
	    	  ueb = (TempTrafo.getun1()/TempTrafo.getun2())/(TempTrafo.getur1()/TempTrafo.getur2());	              
	    	  // res comes from the copper loss and z from uk percent, both on the Sref base.
	    	  // Example: uk 10, sn 50, Sref 100, ueb 1 gives z = 0.1·100/50 = 0.2 pu.
	    	  res = TempTrafo.getpcu()*0.001*ueb*ueb/TempTrafo.getsn()*(getSref())/TempTrafo.getsn();
	    	  z = TempTrafo.getuk()*0.01*ueb*ueb*(getSref())/TempTrafo.getsn();
	    	  // Half of the magnetizing shunt from i0 percent. It is added to both diagonals
	    	  // below.
	    	  b = (TempTrafo.geti0()*0.01*0.5/getSref())*TempTrafo.getsn();
	    	  
	    	  // Reactance is what remains of z after res, carrying uk's sign. If res exceeds z,
	    	  // Math.sqrt returns NaN.
	    	  if (TempTrafo.getuk() >= 0) {
	    	  reac = Math.sqrt(z*z-res*res);
	    	  } else {
	    		 reac = -Math.sqrt(z*z-res*res);
	    	  }
	    	  
	    	  BranchX[count] = reac;
	    	  BranchR[count] = res;
	    	  BranchB[count] = b;
	    	  BranchI[count] = con1;
	    	  BranchJ[count] = con2;
	    	  
	    	  /**	Admittance matrix	*/

	    	  auxc1 = new Complex(BranchR[count],BranchX[count]);
	    	  auxc2 = new Complex(1.0);
	    	  auxc1 = Complex.divide(auxc2,auxc1);
	    	  auxc2 = new Complex(0.0,BranchB[count]);
	    	  
	    	  if (TempTrafo.gett_im() == 0.0) {       
        	    factor = new Complex(TempTrafo.gett_re(),0.0);
        	    modulo = TempTrafo.gett_re();
        	    System.out.println(factor);
        	    
              } else {
        	    partimag = TempTrafo.gett_im()*Math.PI/180;
        	    factor = new Complex(1.0,Math.sin(partimag));    
        	    System.out.println(factor);
              }                
	    	  
	    	  MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(Complex.divide(auxc1,(factor))));
	    	  MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(Complex.divide(auxc1,Complex.conjugate(factor))));
	    	  if (TempTrafo.gett_im() == 0.0) { 
	    	     MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1,auxc2).divide(modulo*modulo));
	    	  } else {
	    		 MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1,auxc2));   
	    	  }
	    	  MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1,auxc2));
	    	  
	    	  count++;
	    	}
	    }
	    
	    if (TempComponent instanceof ThreeWindingTrafo) {	    	
	    	ThreeWindingTrafo TempThreeWindingTrafo = (ThreeWindingTrafo)TempComponent;
	    	TempThreeWindingTrafo.actualizet();
	    	// All three winding buses must resolve, or the transformer is skipped.
	    	if (((con1 = numbus(TempThreeWindingTrafo.getcon1())) != 10000) && ((con2 = numbus(TempThreeWindingTrafo.getcon2())) != 10000) && ((con3 = numbus(TempThreeWindingTrafo.getcon3())) != 10000)){// Search position three buses	                                        
	    	  	    	    
	    	  ueb1 = (TempThreeWindingTrafo.getun1()/TempThreeWindingTrafo.getun2())/(TempThreeWindingTrafo.getur1()/TempThreeWindingTrafo.getur2());
	    	  ueb2 = (TempThreeWindingTrafo.getun1()/TempThreeWindingTrafo.getun3())/(TempThreeWindingTrafo.getur1()/TempThreeWindingTrafo.getur3());
	    	  ueb3 = (TempThreeWindingTrafo.getun2()/TempThreeWindingTrafo.getun3())/(TempThreeWindingTrafo.getur2()/TempThreeWindingTrafo.getur3());	              
	               	  
	    	  // Each pair's base power is the smaller of its two ratings: min(sn, sn1) for 1-2,
	    	  // min(sn, sn2) for 1-3, min(sn1, sn2) for 2-3. Example: sn 100, sn1 60, sn2 40 gives
	    	  // 60, 40, 40.
	    	  if (TempThreeWindingTrafo.getsn() > TempThreeWindingTrafo.getsn1()) {
	    		  potapa1 = TempThreeWindingTrafo.getsn1();
	    	  } else {
	    		  potapa1 = TempThreeWindingTrafo.getsn(); 
	    	  }
	    	  
	    	  if (TempThreeWindingTrafo.getsn() > TempThreeWindingTrafo.getsn2()) {
	    		  potapa2 = TempThreeWindingTrafo.getsn2();
	    	  } else {
	    		  potapa2 = TempThreeWindingTrafo.getsn(); 
	    	  }
	    	  
	    	  if (TempThreeWindingTrafo.getsn1() > TempThreeWindingTrafo.getsn2()) {
	    		  potapa3 = TempThreeWindingTrafo.getsn2();
	    	  }else{
	    		  potapa3 = TempThreeWindingTrafo.getsn1(); 
	    	  }
	    	      	  
	          
	     	  resistencias[0] = TempThreeWindingTrafo.getpcu()*(0.001/potapa1)*((TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1())/potapa1)* (getSref())/TempThreeWindingTrafo.getsn();
	          resistencias[1] = TempThreeWindingTrafo.getpcu13()*(0.001/potapa2)*((TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1())/potapa2)*(getSref())/TempThreeWindingTrafo.getsn1();
	          resistencias[2] = TempThreeWindingTrafo.getpcu23()*(0.001/potapa3)*((TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1())/potapa3)*(getSref())/TempThreeWindingTrafo.getsn2();
	                                   	            	  
	    	  // Multiplying by potapa/un1² cancels the un1² and one potapa from the step above.
	    	  // Each pair's resistance ends as pcu·0.001/potapa·Sref over that pair's rating.
	    	  resistencias[0] = ((resistencias[0]*potapa1)/(TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1()));	    	  
	    	  resistencias[1] = ((resistencias[1]*potapa2)/(TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1()));
	    	  resistencias[2] = ((resistencias[2]*potapa3)/(TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1()));
	    	  
	    	  Zk12 = ((TempThreeWindingTrafo.getuk12()*0.01)*(TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1()))/potapa1*(getSref())/TempThreeWindingTrafo.getsn();
	          Zk13 = ((TempThreeWindingTrafo.getuk13()*0.01)*(TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1()))/potapa2*(getSref())/TempThreeWindingTrafo.getsn();
	          Zk23 = ((TempThreeWindingTrafo.getuk23()*0.01)*(TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1()))/potapa3*(getSref())/TempThreeWindingTrafo.getsn();
	    	  
	    	  // Here un1² and sn cancel, leaving Zk12 = uk12·0.01·Sref/potapa1. Example: uk12 10,
	    	  // potapa1 60, Sref 100 gives ≈ 0.167 pu.
	    	  Zk12 = ((Zk12*TempThreeWindingTrafo.getsn())/(TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1()));
	    	  Zk13 = ((Zk13*TempThreeWindingTrafo.getsn())/(TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1()));
	    	  Zk23 = ((Zk23*TempThreeWindingTrafo.getsn())/(TempThreeWindingTrafo.getun1()*TempThreeWindingTrafo.getun1()));
	    	  	    	   	    	  
	    	  // This is the whole magnetizing shunt on the sn base, not halved as in the
	    	  // two-winding case. It is added at one bus only, chosen by getlado.
	    	  b = (TempThreeWindingTrafo.geti0()*0.01/getSref())*TempThreeWindingTrafo.getsn();
	    	  // Per-winding tap ratios. The pair stamps below are divided by their products.
	    	  tap1 = TempThreeWindingTrafo.gett_re();
  	    	  tap2 = TempThreeWindingTrafo.gett_re1();
  	    	  tap3 = TempThreeWindingTrafo.gett_re2();
	    	  c = 0;
	    	  parestrafo = 0;
	    	    	  	    	      	    
	    	   
	    	  // Each pair reactance is the remainder of its impedance after resistance and carries
	    	  // the sign of its uk.
	    	  if (TempThreeWindingTrafo.getuk12() >= 0) {
	    		  react[0] = Math.sqrt(Zk12*Zk12-resistencias[0]*resistencias[0]);
	    	  } else {
	    		  react[0] = -Math.sqrt(Zk12*Zk12-resistencias[0]*resistencias[0]);
	    	  }
	    	  
	    	  if (TempThreeWindingTrafo.getuk13() >= 0) {
	    		  react[1] = Math.sqrt(Zk13*Zk13-resistencias[1]*resistencias[1]);
	    	  } else {
	    		  react[1] = -Math.sqrt(Zk13*Zk13-resistencias[1]*resistencias[1]);
	    	  }
	    	  
	    	  if (TempThreeWindingTrafo.getuk23() >= 0) {
	    		  react[2] = Math.sqrt(Zk23*Zk23-resistencias[2]*resistencias[2]);
	    	  } else { 
	    		  react[2] = -Math.sqrt(Zk23*Zk23-resistencias[2]*resistencias[2]);
	    	  }
	 
	    	  // Converts the pair impedances to a star: Z1 = (Z12+Z13−Z23)/2, and cyclically for
	    	  // Z2 and Z3. Example: pair reactances 0.1, 0.2, 0.15 give star reactances 0.075,
	    	  // 0.025, 0.125.
	    	  ZthreeWinding[0] = new Complex((0.5)*(resistencias[0]+resistencias[1]-resistencias[2]),(0.5)*(react[0]+react[1]-react[2]));
	    	  ZthreeWinding[1] = new Complex((0.5)*(resistencias[0]+resistencias[2]-resistencias[1]),(0.5)*(react[0]+react[2]-react[1]));
	    	  ZthreeWinding[2] = new Complex((0.5)*(resistencias[1]+resistencias[2]-resistencias[0]),(0.5)*(react[1]+react[2]-react[0]));
	    	   
	            
	    	  Zrama12 = new Complex(resistencias[0],react[0]);
	    	  Zrama13 = new Complex(resistencias[1],react[1]);
	    	  Zrama23 = new Complex(resistencias[2],react[2]);
	           
	    	  // Each pair impedance plus the product of its two star impedances over the third.
	    	  // These values go only into BranchR and BranchX, while MatY is built from the star
	    	  // admittances.
	    	  Zreales[0] = Complex.add(Zrama12,Complex.divide((Complex.multiply(ZthreeWinding[0],ZthreeWinding[1])),ZthreeWinding[2]));
	    	  Zreales[1] = Complex.add(Zrama13,Complex.divide((Complex.multiply(ZthreeWinding[0],ZthreeWinding[2])),ZthreeWinding[1]));
	          Zreales[2] = Complex.add(Zrama23,Complex.divide((Complex.multiply(ZthreeWinding[1],ZthreeWinding[2])),ZthreeWinding[0]));	    	  
	    	  	    	  
	    	  /**	Admittance matrix	*/
	    	    	     
	            auxc3 = new Complex(0.0,b);
	            
	    	      // Reserves three consecutive slots from count. The first loop fills their R, X
	    	      // and B and computes the star admittances ramaY1..3 = 1/Z1..3. count finishes at
	    	      // fintrafo.
	    	      fintrafo = count+3;
	    	      countaux = count;
			      for (count=countaux; count < fintrafo; count++){
			    	  
			    	 BranchX[count] = Zreales[c].im;
		    	     BranchR[count] = Zreales[c].re;
		    	     BranchB[count] = b;  
			    	 auxc1 = new Complex(ZthreeWinding[c]);
			    	 auxc2  = new Complex(1.0); 
			    	 auxc1  = Complex.divide(auxc2,auxc1); 
			    	 auxc2 = new Complex(0.0, BranchB[count]);	
			    	 
			    	 if (c==0){
				    	  
				    	 ramaY1 = auxc1;
			    	    	
			    	 } else if (c==1){
			    	    
			    	 ramaY2 = auxc1;
			    	    				    	    
			         } else if (c==2){
				    	     
			    	 ramaY3 = auxc1;
				    	     
			          }
			    	 c++;
			     }
			    
			        	      			     
			     // Eliminates the star point. With S = y1+y2+y3, buses i and j are joined by
			     // yi·yj/S, obtained as Afinal times ramaY. factory is S·jb, so multiplying it by
			     // invertA3 = 1/S adds exactly jb. Example: star y of −j13.33 and −j40 with S =
			     // −j61.33 gives about −j8.70 for pair 1-2.
			     A1 = Complex.divide(ramaY1,(Complex.add(ramaY1,(Complex.add(ramaY2,ramaY3)))));
			     A2 = Complex.divide(ramaY2,(Complex.add(ramaY1,(Complex.add(ramaY2,ramaY3)))));
			     A3 = (Complex.add(ramaY1,(Complex.add(ramaY2,ramaY3))));	    	      
			     invertA3 = Complex.divide(neutro,A3);
			     factory = Complex.multiply(A3,auxc3);
			          
			     // Revisits the same three slots. parestrafo 0, 1 and 2 select the pairs
			     // con1-con2, con1-con3 and con2-con3.
			     for(count = countaux; count < fintrafo; count++) {	    	    	      		    
			            
			    	  if (parestrafo == 0) {
				    		  BranchI[count] = con1;
				    		  BranchJ[count] = con2;
				    		  Afinal = A1;
				    		  ramaY = ramaY2;
				    		  tapdiag1 = (tap1*tap1);
				    		  tapnodiag = (tap1*tap2);
			    			  tapdiag2 = (tap2*tap2);	    				    			
				    		  // The shunt goes to con1 for HV, to con3 for LV (second end of pair
				    		  // 1) and to con2 for MV (first end of pair 2). primerdiag and
				    		  // segundiag are zeroed after every pair, so the shunt is added at
				    		  // most once.
				    		  if ("HV".equals(TempThreeWindingTrafo.getlado())){
					    		  System.out.println("HV");
					    		  primerdiag = factory;
					    		  segundiag = new Complex(0.0,0.0);
				    		  }
			    	  } else if (parestrafo == 1) {
			    		  	BranchI[count] = con1;
				    		BranchJ[count] = con3;
				    		Afinal = A1;
				    		ramaY = ramaY3;
				    		tapdiag1 = (tap1*tap1);
				    		tapnodiag = (tap1*tap3);
			    		   	tapdiag2 = (tap3*tap3);
			    		    if ("LV".equals(TempThreeWindingTrafo.getlado())){
				    		  System.out.println("LV");
				    		  primerdiag = new Complex(0.0,0.0);
				    		  segundiag = factory;	
			    		    }
			    	  }else if (parestrafo == 2) {
			    		    
			    		  	BranchI[count] = con2;
				    		BranchJ[count] = con3;
				    		Afinal = A2;
				    		ramaY = ramaY3;
				    		tapdiag1 = (tap2*tap2);
				    		tapnodiag = (tap2*tap3);
		    		        tapdiag2 = (tap3*tap3);
		    		        
				    		if ("MV".equals(TempThreeWindingTrafo.getlado())){
					    		        
				    		  System.out.println("MV");
				    		  primerdiag = factory;
				    		  segundiag = new Complex(0.0,0.0);	    			  
				    		}
			    	  } 
			    	  
			    	  invertapdiag1  = new Complex(tapdiag1,0.0);
			    	  invertapnodiag = new Complex(tapnodiag,0.0);
			    	  invertapdiag2  = new Complex(tapdiag2,0.0);
	    			  // Reciprocals of the tap products. Example: tap1 1.05 and tap2 1 give
	    			  // 1/1.1025 for the first diagonal, 1/1.05 off the diagonal and 1 for the
	    			  // second diagonal.
	    			  invertapdiag1  = Complex.divide(neutro,tapdiag1);
	    			  invertapnodiag = Complex.divide(neutro,tapnodiag);
	    			  invertapdiag2  = Complex.divide(neutro,tapdiag2);
			    			  
	    			  // Off-diagonals get −yi·yj/S over the tap product. Each diagonal gets
	    			  // yi·yj/S over its own tap squared, plus the shunt when that end carries it.
	    			  MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(Complex.multiply(ramaY,(Complex.multiply(Afinal,invertapnodiag)))));
		    		  MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(Complex.multiply(ramaY,(Complex.multiply(Afinal,invertapnodiag)))));
		    		  MatY[BranchI[count]][BranchI[count]].add(Complex.add(Complex.multiply(ramaY,(Complex.multiply(Afinal,invertapdiag1))),Complex.multiply(primerdiag,(Complex.multiply(invertA3,invertapdiag1)))));
		    		  MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(Complex.multiply(ramaY,(Complex.multiply(Afinal,invertapdiag2))),Complex.multiply(segundiag,(Complex.multiply(invertA3,invertapdiag2)))));
			    		  
		    		  parestrafo++;
		    		  primerdiag = new Complex(0.0,0.0);
		    		  segundiag = new Complex(0.0,0.0);
	     	  }
	    		 
	    }
	}
	    
	    if (TempComponent instanceof Upfc) {	    	
	    	Upfc TempUpfc = (Upfc)TempComponent;
	    		    	    	
	          double auxr = 0;
	          double rserie = 0;
	          double gshunt = 0;
	          double bshunt = 0;

          if (((con1 = numbus(TempUpfc.getcon1())) != 10000) && ((con2 = numbus(TempUpfc.getcon2())) != 10000)){// Search position two buses    	
    	  // auxr is the base impedance un1²/Sref, for example 121 for un1 110 and Sref 100. The
    	  // series reactance xboost and the exciting reactance xexc are divided by it, and the
    	  // series resistance is zero.
    	  auxr = TempUpfc.getun1()*TempUpfc.getun1()/getSref();
    	  rserie = 0;
    	  xserie = (TempUpfc.getxboost()/auxr);
    	  gshunt = 0;
    	  bshunt = -1/(TempUpfc.getxexc()/auxr);
    	  
    	  BranchX[count] = xserie;
    	  BranchR[count] = rserie;
    	  BranchB[count] = bshunt;
    	  BranchI[count] = con1;
    	  BranchJ[count] = con2;
    	  
    	  /**	Admittance matrix	*/

    	  auxc1 = new Complex(BranchR[count],BranchX[count]);
    	  auxc2 = new Complex(1.0);
    	  auxc1 = Complex.divide(auxc2,auxc1);
    	  auxc2 = new Complex(0.0,BranchB[count]);
    	  auxzero = new Complex(0.0,0.0);
          
    	  // The exciting shunt is added only on the con1 diagonal. The con2 diagonal receives the
    	  // series admittance alone.
    	  MatY[BranchJ[count]][BranchI[count]].add(Complex.negate(auxc1));
    	  MatY[BranchI[count]][BranchJ[count]].add(Complex.negate(auxc1));
    	  MatY[BranchI[count]][BranchI[count]].add(Complex.add(auxc1,auxc2));
    	  MatY[BranchJ[count]][BranchJ[count]].add(Complex.add(auxc1,auxzero));
    	 }
	    }    
      }
	}    
    // A separator and title come before the matrix rows in Y.dat.
    myPrintStream.println("------------------------------------------------");
    myPrintStream.println("Matriz de admitancia Y (pu)");
    printMatrix(myPrintStream, MatY, numnod, numnod);
  }

  // Print a matrix and display it graphically
  
  public static void printMatrix(PrintStream myPrintStream, Complex[][] m, int ii, int jj) {

    // Writes each row on one line with tab-separated entries, followed by a blank line.
    for(int i=0;i<ii;i++) {
      for(int j=0;j<jj;j++) {
        myPrintStream.print((m[i][j])+"\t \t \t");
      }
      myPrintStream.println();
    }
    myPrintStream.println();
    //Display form of the results
	int Arista = Math.min(650/jj,25);
	Frame f = new FrameDibujo("Visualización Gráfica de Matriz de Admitancia",m,ii,jj,Arista);
	// The window is at least 340 pixels wide, with margins of 20 pixels across and 110 pixels
	// down.
	f.setSize(Math.max(Arista*ii+20,340),Arista*jj+110);
	f.setVisible(true);
	f.repaint();

  }
  
  
  // Print a vector
  
  public static void printVector(PrintStream myPrintStream, Complex[] v, int ii) {

    // Writes one line per entry, with the index, a tab and the value.
    for(int i=0;i<ii;i++) {
    	myPrintStream.print(i+"\t"+v[i]+"\t");
      myPrintStream.println();
    }
    myPrintStream.println();

  }
  
  // Find number of a bus from the BusbarVectorI

  public int numbus(String Busbarname) {

    // ixx runs one ahead of ix, so ixx−1 is the zero-based position. Hash codes act as a quick
    // filter before equals confirms the match. With duplicate names the first match wins, and a
    // null name throws NullPointerException at hashCode.
    int ixx = 0;

    for(int ix=0; ix < BusbarVectorI.size(); ix++) { // count buses

              ixx++;
	      comp TempComponent = (comp)BusbarVectorI.elementAt(ix);

	      if (TempComponent.getName().hashCode() == Busbarname.hashCode())
		if (TempComponent.getName().equals(Busbarname))
		  return ixx-1; // node number
	}

	// Returned for any name not among the collected buses. Callers compare against it to skip
	// branches.
	return 10000; // flag for wrong bus number

  }

}
