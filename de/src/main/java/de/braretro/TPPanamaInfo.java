/*
 * A Serializable holder for one set of TPPanama results: two flow numbers, line and node counts,
 * per-line arrays, four three-dimensional arrays, node-zone data, two totals and line names.
 * Serializing it succeeds only if the Vector's elements are serializable too.
 */
package de.braretro;

import java.io.Serializable;
import java.util.Vector;

class TPPanamaInfo implements Serializable {

	public int Flujo1;
	public int Flujo2;

	public double [][] FST;

	public int numalllin;
	public int numallnod;

	public int [] InvType;
	public double [] CULin;
	public double [] Longitud;

	public double [][][] USOEG;
	public double [][][] USOED;
	public double [][][] USORG;
	public double [][][] USORD;

	public Vector NZ ;
	public String [] NodZone;

	public double TTRAE ;
	public double TTRAR ;

	public String [] NomLin;

	/**
	 * Every argument is assigned directly, so the object shares the caller's arrays and Vector
	 * rather than copying them.
	 */
	public TPPanamaInfo (int Flu1 , int Flu2, double [][] myFST,
	int mynumalllin , int mynumallnod  ,
	int [] mylin1 , double [] mylin2, double [] mylin3,
	double myUSOEG [][][] , double myUSOED [][][] ,double myUSORG [][][] ,double myUSORD [][][] ,
	Vector myNZ , String [] myNodZone ,
	double myTTRAE,double myTTRAR,
	String []  myNomLin) {

		Flujo1 = Flu1;
		Flujo2 = Flu2;

		FST =  myFST;

		numalllin = mynumalllin ;
		numallnod = mynumallnod  ;
		InvType = mylin1 ;
		CULin = mylin2 ;
		Longitud = mylin3 ;
		USOEG = myUSOEG ;
		USOED = myUSOED ;
		USORG = myUSORG ;
		USORD = myUSORD ;
		NZ = myNZ;
		NodZone = myNodZone;

		TTRAE = myTTRAE;
		TTRAR = myTTRAR;

		NomLin = myNomLin;

	};
}
