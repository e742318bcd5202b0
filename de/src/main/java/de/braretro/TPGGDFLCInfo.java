/*
 * Serializable record with the same fields as TPGGD2011Info, except that Info is a double
 * three-dimensional array. The constructor stores each reference it receives directly, without
 * copying, into public fields for Flujo1, Flujo2, FST, the generator, branch and owner counts, the
 * names, LosOwner and AVNR_COyM.
 */
package de.braretro;

import java.io.Serializable;

class TPGGDFLCInfo implements Serializable {
	public int Flujo1;
	public int Flujo2;
	public int numallgen;
	public int numallbran;
	public int numallowner;
	
	public double [][][] Info;
	public double [][] FST;
	public String [] NomOwner;
	public String [] NomGen;
	public String [] NomBra;
	public String [] LosOwner;
	public double [] AVNR_COyM;
	
	public TPGGDFLCInfo(double[][][] Data,int f1,int f2,
			double [][] FSTa,int numallgena,int numallbrana,int numallownera,
			String [] NomOwnera,String [] NomGena,String [] NomBraa,
			String [] LosOwnera, double [] AVNR_COyMa){
		numallbran = numallbrana;
		numallgen = numallgena;
		numallowner = numallownera;
		Flujo1 = f1;
		Flujo2 = f2;
		Info = Data;
		FST = FSTa;
		NomOwner = NomOwnera;
		NomGen = NomGena;
		NomBra = NomBraa;
		LosOwner = LosOwnera;
		AVNR_COyM = AVNR_COyMa;
	}
}
