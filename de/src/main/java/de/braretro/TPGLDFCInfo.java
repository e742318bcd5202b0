/*
 * Serializable record for loads. Its constructor stores a double three-dimensional Info array,
 * Flujo1 and Flujo2, the two matrices FST and FSTP, and the numalllast, branch and load counts in
 * public fields. It also keeps the NomLoad, NomLas and NomBra names, LosLoad and AVNR_COyM, with
 * every array kept by reference rather than copied.
 */
package de.braretro;

import java.io.Serializable;

class TPGLDFCInfo implements Serializable {
	public int Flujo1;
	public int Flujo2;
	public int numalllast;
	public int numallbran;
	public int numallload;
	
	public double [][][] Info;
	public double [][] FST;
	public double [][] FSTP;
	public String [] NomLoad;
	public String [] NomLas;
	public String [] NomBra;
	public String [] LosLoad;
	public double [] AVNR_COyM;
	
	public TPGLDFCInfo(double[][][] Data,int f1,int f2,
			double [][] FSTa,int numalllasta,int numallbrana,int numallloada,
			String [] NomLoada,String [] NomLasa,String [] NomBraa,
			String [] LosLoada, double [] AVNR_COyMa,double [][] FSTPa){
		numallbran = numallbrana;
		numalllast = numalllasta;
		numallload = numallloada;
		Flujo1 = f1;
		Flujo2 = f2;
		Info = Data;
		FST = FSTa;
		FSTP = FSTPa;
		NomLoad = NomLoada;
		NomLas = NomLasa;
		NomBra = NomBraa;
		LosLoad = LosLoada;
		AVNR_COyM = AVNR_COyMa;
	}
}
