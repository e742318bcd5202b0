package de.braretro;

import VisualNumerics.math.Complex;
import java.io.PrintStream;

/**
 * Security Constrained Dispatch problem.
 */
public class SCED extends AnalysisTool{
	
	//number of nodes 
	int numnod=0;
	//number of generators
	int numgen=0;
	//number of last-gasp
	int numlast=0;
	//number opf variables
	int numvar=0;
	//number of scenarios;
	int numcon=0;
	// Vector to map active injection variables to bus numbers
	int[] VarNode;
	//variable bounds 
	double[] vec_xminabs;
	//variable bounds 
	double[] vec_xmaxabs;
	//variable bounds 
	double[] vec_xmin;
	//variable bounds 
	double[] vec_xmax;
	double[] vec_xtempabs;
	//cost vector 
	double[] vec_c;
	//Vector with node injection vector
	double[] node_p;	
	
	//Centralized vs decomposed
	public boolean centralized=false;
	//scenario names, first column used as parameter key
	String[][] Conting;
	
	/**
	 * Base used for scaling: costs are multiplied by it and load powers divided by it.
	 */
	private double sref=100;
	
	/**
	 ********************************************************************* 
	 *This method prints a {@code double} matrix rounded to two decimals
	 *********************************************************************
	 */
	public static void printMatrix(double[][] m,int ii,int jj){
		for(int i=0;i<ii;i++){
			for(int j=0;j<jj;j++){
				 // Rounds to two decimals, e.g. 3.14159 prints as 3.14.
				 System.out.print(Math.rint(m[i][j]*100)/100+"\t ");
			}
			System.out.println();
		}
		System.out.println();
	}
	
	/**
	 ********************************************************************* 
	 *This method prints a {@code Complex} vector
	 *********************************************************************
	 */
	public static void printVector(PrintStream myPrintStream,Complex[] v,int ii){
		for(int i=0;i<ii;i++){
		       //Shows value
			 myPrintStream.print(i+"\t"+v[i]+"\t");
			 myPrintStream.println();
		}
		myPrintStream.println();
	} 
	
	/**
	 ********************************************************************* 
	 *This method prints a {@code double} vector
	 *********************************************************************
	 */
	public static void printVector(PrintStream myPrintStream,double[] v,int ii){
		for(int i=0;i<ii;i++){
			//Shows value
			 myPrintStream.print(i+"\t"+v[i]+"\t");
			 myPrintStream.println();
		}
		myPrintStream.println();
	} 
	
	public static void printVector(int[] v,int ii){
		for(int i=0;i<ii;i++){
			 System.out.print(i+"\t"+v[i]+"\t");
			 System.out.println();
		}
		System.out.println();
	}
	
	public static void printVector(String[][] v,int ii){
		for(int i=0;i<ii;i++){
			 System.out.print(i+"\t"+v[i][0]+"\t"
					 +v[i][1]);
			 System.out.println();
		}
		System.out.println();
	}
	public static void printVector3(String[][] v,int ii){
		for(int i=0;i<ii;i++){
			System.out.print(i+"\t"+v[i][0]+"\t"+v[i][1]+"\t"+v[i][2]);
			 System.out.println();
		}
		System.out.println();
	}
	
	/**
	 ********************************************************************* 
	 *This method prints a {@code double} vector
	 *********************************************************************
	 */
	public static void printVector(double[] v,int ii){
		for(int i=0;i<ii;i++){
			//Shows value
			 System.out.print(i+"\t"+v[i]+"\t");
			 System.out.println();
		}
		System.out.println();
	}
	
	/**
	 * Shifts the absolute bounds so they are relative to vec_xtempabs, e.g. abs range 0..5 with
	 * temp 2 gives -2..3.
	 */
	public void update_vec_xlimits(){
		for(int i=0;i<numvar;i++){
			vec_xmin[i]=vec_xminabs[i]-vec_xtempabs[i];
			vec_xmax[i]=vec_xmaxabs[i]-vec_xtempabs[i];
		}
	}
	
	/**
	 ********************************************************************* 
	 * This method builds the cost vector {@code vec_c}
	 ********************************************************************* 
	 */
	public void make_vec_c(){
		int i=0;
		int ix=0;
		// Generators and loads are numbered in the order they appear in Components, which fixes
		// their variable positions.
		int contgen=0,contw=0;
		//SCED data
		int from=1;
		int to=2;
		int eff=3;
		int pgmax=7;
		int rpmax=8;
		int interv=14;
		SCEDDatos datosSCED= new SCEDDatos();
		// Data is reloaded from file on every call.
		datosSCED.loaddatafromfile();

		 //Initialize vector c
		 for(i=0;i<numvar;i++)
			 vec_c[i]=0;
		 
		//SCED (scale change)
		for(ix=0;ix<ActSchematic.Components.size();ix++){
			//current component 
	  		comp TempComponent= (comp)ActSchematic.Components.elementAt(ix);
	  		//Make sure that it is a valid element
	  		//and that is in service
	  		if(	TempComponent.getactive()
	  		&&	TempComponent.getvalid()
	  		&&	TempComponent.getinservice()){
	  			//search for ndb_inj and load
	  			if (TempComponent instanceof ndb_inj){
	  				ndb_inj TempInj=(ndb_inj)TempComponent;
	  				vec_c[contgen]= TempInj.getbeta();
					//
	  				vec_c[contgen]= vec_c[contgen]*sref;
	  				// Extra generator cost terms are set only in the decomposed mode.
	  				if(!centralized){
		  				vec_c[contgen+(numcon)*(numgen+numlast+numnod)+3*numgen+3*numnod]=
		  					datosSCED.getparameter(from,TempComponent.ComponentName)*sref;
		  				vec_c[contgen+(numcon)*(numgen+numlast+numnod)+4*numgen+3*numnod]=
		  					datosSCED.getparameter(to,TempComponent.ComponentName)*sref;
		  				vec_c[contgen+numgen*(numcon+1)]=
		  					datosSCED.getparameter(pgmax,TempComponent.ComponentName)*sref;
		  				vec_c[contgen+numgen*(numcon+2)]=
		  				    datosSCED.getparameter(rpmax,TempComponent.ComponentName)*sref;
	  				}
	  				// Records the bus of each generator variable.
	  				VarNode[contgen]=numbus(TempInj.getcon2());
		  			contgen++;
	  			}
	  			if (TempComponent instanceof Load){
	  				Load TempLoad=(Load)TempComponent;
	  				if(!centralized){
	  					vec_c[contw+(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod]=
	  						TempLoad.getbeta()*sref;
	  				}else{
	  					// In centralized mode this load slot has no cost, but the slot at line 196
	  					// is still priced.
	  					vec_c[contw+(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod]=0;
	  				}
	  				VarNode[contw+(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod]=numbus(TempLoad.getcon2());
	  				// Loads are subtracted from the existing value, not assigned, so node_p must
	  				// hold its starting values before this call; p0 of 50 lowers it by 0.5.
	  				node_p[VarNode[contw+(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod]]=
	  				node_p[VarNode[contw+(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod]]
	  				 -TempLoad.getp0()/sref;
	  				vec_c[(numcon)*(numgen+numlast+numnod)+5*numgen+3*numnod+(1)*numlast+numcon+contw]=
	  					TempLoad.getbeta()*sref;
	  				if(centralized){
	  					// One negative cost entry per scenario, spaced numlast apart after the
	  					// numgen*(numcon+3) offset.
	  					for(int k=0;k<numcon;k++){
	  						vec_c[contw+numgen*(numcon+3)+k*(numlast)]=
	  							-datosSCED.getparameter(interv,Conting[k][0])*sref*TempLoad.getbeta();
	  					}  					
	  				}
	  				contw++;
	  			}
	  		}
		}  
	}
	
}
