/*
 * Runs a dispatch on the shared schematic and reports generation around it. AGCServer registers it
 * as the "myHandler" handler. ecDispatch reads each qualifying injection power, runs the SQPGL
 * held on the frame, reads the powers again and returns the cost and both snapshots.
 */
package de.braretro;

import java.util.Hashtable;
import java.util.Vector;

public class AGCED {


	public Schematic mySchematic;
	public DeepEditFrame frame;

	//Constructor de la clase
	public AGCED(Schematic mmySchematic, DeepEditFrame ff){
		frame=ff;
		mySchematic = mmySchematic;
	}

	/* Formulación y resolución de C.E */



	public Hashtable ecDispatch(Vector dem, Vector pot) {
		Hashtable resultado = new Hashtable();
		Vector genI = new Vector();
		Vector genF = new Vector();

		int solver = 1;
		// Built once and cached on the frame, so later calls reuse it with the arguments of its
		// first construction.
		if(frame.MySQPGL == null)
			frame.MySQPGL = new SQPGL(mySchematic,solver, "AGC");
		// Read before Calculate so this holds the pre-dispatch powers; genF, read after, shows
		// what changed.
		genI = obtenerGeneracion(mySchematic);


		frame.MySQPGL.setParameters(0,10,2,1,true,true,true,0);
		frame.MySQPGL.Calculate(true,1);

		genF = obtenerGeneracion(mySchematic);

		System.out.println("AGCServer: Fin despacho");
		System.out.println("AGCServer: Costo de operacion $" + frame.MySQPGL.totcost);
		System.out.println("AGCServer: Incremental? " + frame.MySQPGL.incremental);
		System.out.println("AGCServer: Respondiendo a cliente...");
		
		resultado.put("Costo",new Double(frame.MySQPGL.totcost));
		resultado.put("Demanda",dem);
		resultado.put("GeneracionRecibida",pot);
		resultado.put("GeneracionInicial",genI);
		resultado.put("GeneracionFinal",genF);
		
		return resultado;
		}


	//Metodo para obtener la generacion actual de un esquematico (schematic)
	public Vector obtenerGeneracion(Schematic mmySchematic){
		Vector miVector = new Vector(1,1);
			for (int ix=0;ix < mmySchematic.size();ix++){
			    comp TempComponent = (comp)mmySchematic.Components.elementAt(ix);
				 // Inactive, invalid or out-of-service components add nothing.
				 if (TempComponent.getactive()&&TempComponent.getvalid()&&TempComponent.getinservice()){
					 if (TempComponent instanceof ndb_inj) {
						 ndb_1pol TempNdb_1pol = (ndb_1pol)mmySchematic.Components.elementAt(ix);
						double d = TempNdb_1pol.getp();
						 // Values keep component order, so initial and final vectors line up by
						 // index.
						 miVector.add(d);
					  }
				 }
			}
		return miVector;
	}

	
	public Hashtable suma(Vector dem, Vector pot) {
		Hashtable resultado = new Hashtable();
		double[] P = new double[pot.size()];
		double suma = 0;
		for(int i = 0; i < pot.size();i++){
			// Each element must unbox as a Double; an empty vector yields 0, and [2.0, 3.5] yields
			// 5.5.
			suma = suma + (double)pot.get(i); 
		}
		System.out.println("AGCServer: Respuesta a cliente OK...");
		System.out.println("AGCServer: Fin despacho");
		resultado.put("suma",new Double(suma));
		return resultado;
		}
	
	
	
	public static void miMetodo(){
		double[] P = new double[3];
		P[0] = 2;
		P[1]= 10 ;
		P[2] = 6;
		// Prints 10.0, then 5.0 from the unboxed 2 + 3.
		System.out.println(P[1]);
		Double p1 = new Double(2);
		Double p2 = new Double(3);
		double p3 = p1;
		double p4 = p2;
		
		System.out.println(p3 + p4);
		}



}
