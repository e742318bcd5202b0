/*
 * Runs an economic dispatch on the schematic through the frame's shared SQPGL solver and reports
 * the outcome as a Hashtable. The solver is created only if the frame has none. The solver is
 * configured, then calculated, and generation is read before and after the calculation. The result
 * holds the cost, the before and after generation, and the caller's demand and generation vectors
 * unchanged. suma totals a vector of Doubles, and miMetodo is a standalone unboxing test.
 */
package de.braretro;

import java.util.Hashtable;
import java.util.Vector;

public class SCEDED
{
	public Schematic mySchematic;
	public DeepEditFrame frame;

	public SCEDED(Schematic mmySchematic, DeepEditFrame ff)
	{
		frame = ff;
		mySchematic = mmySchematic;
	}

	public Hashtable ecDispatch(Vector dem, Vector pot)
	{
		// Devuelvo resultado
		Hashtable resultado = new Hashtable();

		//// generar datos
	    Vector genI = new Vector();
	    Vector genF = new Vector();
	    int solver=1;
	    
	    
	    // The frame owns the solver, so later dispatches reuse the same instance rather than a
	    // fresh one.
	    if (frame.MySQPGL==null)
	    	frame.MySQPGL = new SQPGL(mySchematic,solver,"SCED");
	     // Generation is read before Calculate so that GeneracionInicial and GeneracionFinal show
	     // what the solve changed.
	     genI = obtenerGeneracion(mySchematic);
	     frame.MySQPGL.setParameters(0,10,2,1,true, true, true,0);

	     frame.MySQPGL.Calculate(true,1);
	    //Fin generar datos

	     genF = obtenerGeneracion(mySchematic);
	    
		System.out.println("SCEDServer: Fin despacho");
		System.out.println("SCEDServer: Costo de operacion $"+frame.MySQPGL.totcost);
		System.out.println("SCEDServer: Incremental? "+frame.MySQPGL.incremental);
		
		System.out.println("SCEDServer: Respondiendo a cliente...");
		
		resultado.put("Costo", new Double(frame.MySQPGL.totcost));
		resultado.put("Demanda",dem);
		resultado.put("GeneracionRecibida",pot);
		resultado.put("GeneracionInicial",genI);
		resultado.put("GeneracionFinal",genF);

		return resultado;
	}
	
	public Vector obtenerGeneracion(Schematic mmySchematic){
		Vector miVector = new Vector(1,1);
		
	    // Order follows the schematic index. A component counts only if it passes all three status
	    // checks and is an ndb_inj, so the vector can be empty.
	    for (int ix = 0; ix < mmySchematic.size(); ix++) 
        { comp TempComponent = (comp)mmySchematic.Components.elementAt(ix);
          if ( ((TempComponent.getactive()==true) 
    		  		 && (TempComponent.getvalid()==true) 
    		  		 && (TempComponent.getinservice()==true)) 
        	 && ( TempComponent instanceof ndb_inj) ) //Solo gens. 
	         {       
	    	  	ndb_1pol TempNdb_1pol= (ndb_1pol)mmySchematic.Components.elementAt(ix);
	    	  	double d = TempNdb_1pol.getp();
	    	  	miVector.add(d);
	         }
        }
		return miVector;
	}//fin obtenerGeneracion
	
	public Hashtable suma(Vector dem, Vector pot)
	{
		// Devuelvo resultado
		Hashtable resultado = new Hashtable();
		double P[] = new double[pot.size()];
		double suma =0;
		
		// Each element is unboxed from Double, so pot [1.5, 2.5] gives 4.0 and an empty vector
		// gives 0.
		for (int i = 0; i < pot.size();i++)
			suma += (Double) pot.get(i);
		
		System.out.println("SCEDServer: Respuesta a cliente OK...");
		System.out.println("SCEDServer: Fin despacho");
		
		resultado.put("suma", new Double(suma));
		
		return resultado;
	}//fin suma
	
	//Prueba de Unboxing
	public static void miMetodo(){
		double P[] = new double[3];
		
		P[0]=2F; P[1]=10; P[2]=6F;
		System.out.println(P[1]);
		Double d1 = new Double(2F);
		Double d2 = new Double(3F);
		
		// Auto-unboxing turns d1 into 2.0 and d2 into 3.0, so the sum printed is 5.0.
		double dd1=d1;
		double dd2=d2; //sumamos expreciones numericas y el resultado es un valor numerico.
		System.out.println(dd1+dd2);
	}
}
