/*
 * Computes a credibility index for generation capacity. The index is the share of installed
 * generator capacity, attributed to market actors through ownership links, that lies in investment
 * states flagged true by binvstate(). Calculate collects actors that pass indate and getinservice,
 * sums each actor's generator pmax per investment state and at the first date, and builds
 * ownership matrices from owner records. It attributes owned companies' capacity recursively
 * through the product methods, fills the inherited results3, results2b and results2 either per
 * selected actor or for the whole system, and optionally adds a pie chart. The static credibility
 * method turns per-period capacity arrays into running averages of progress percentages.
 */
package de.braretro;

public class MMCredibility extends MMTool
{
    
    
    /**
     * Only created by the drawing constructor.
     */
    protected MMCredibilityFrame MyMMCredibilityFrame;
    protected boolean mustdraw;
    protected DEMainChartFrame MyDEMCF;
    /**
     * Actors passing indate and getinservice, rebuilt by every Calculate; row and column order of
     * the matrices below follows it.
     */
    protected mdb_act[] allactors;
    /**
     * Per actor and per investment state (columns in invstate() order), the summed pmax of its
     * qualifying generators.
     */
    protected double[][] instcap;
    protected double[] firstcap;
    /**
     * For owner i, owned actor j and state k, capacity attributed to i; the diagonal holds i's own
     * instcap.
     */
    protected double[][][] icfinal;
    protected double[][] firstfinal;
    /**
     * compercent[i][j] is the percent of actor j owned by actor i. comcontroller holds 100 where i
     * controls j, otherwise 0; both have 100 on the diagonal.
     */
    protected double[][] compercent;
    protected double[][] comcontroller;
    protected double[][] instcapresults;
    protected double[] firstcapresults;
    protected double[] allresults;
    protected double allfirstresults;
    protected mdb_act[] actors;
    /**
     * Selects comcontroller instead of compercent weights in Calculate.
     */
    protected boolean controller;
    
    
    	
	
    public MMCredibility(Schematic sch, DeepEdit applet){
        super( sch,applet);
        System.out.println("------ Credibility ------");
        mustdraw = true;          
        // chartSetUp runs before myMChartFrame is read, so MyDEMCF gets the frame it prepared.
        DeepEdit.frame.chartSetUp();
        MyDEMCF =  DeepEditFrame.myMChartFrame;
        if (MyMMCredibilityFrame == null)
        MyMMCredibilityFrame = new MMCredibilityFrame(this,ActDeepEdit);
        
    else{    
    	MyMMCredibilityFrame.setVisible(true);}
    		
     
    }	 
  
    
    public MMCredibility(Schematic sch, DeepEdit applet,String different){
        super( sch,applet);
        System.out.println("------ Credibility ------");
        // No dialog and no chart frame here; MyDEMCF stays null, which is harmless because
        // Calculate draws only when mustdraw is true.
        mustdraw = false;          
        
        }	 
    
    /**
     * Precondition: actors must be assigned first, since its length is read at once. Names starts
     * as one entry per selected actor and is replaced when the whole system is reported.
     */
    public void Calculate(){
        
        Names = new String[actors.length];
        for (int i = 0; i < actors.length; i++){
            Names[i] = actors[i].getName();
        }
        
        // tomo en cuenta solo los actores del sistema o de un actor en particular
        int ic=0;
        // Counts every actor component regardless of date or service state; compared with
        // actors.length to decide between per-actor and whole-system output.
        int contadorparaentiresystem=0;
        
        
        for (int ix=0; ix < ActSchematic.Components.size();ix++){                        
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);            	            	
            
            if (TempComponent instanceof mdb_act){
            	contadorparaentiresystem++;
                if (indate(TempComponent,ActYear,ActMonth) && TempComponent.getinservice()){                                        
                    ic++;}}}
                    
        	
        // Second pass with the same conditions as the counting pass, so it fills exactly ic slots.
        int id=0;        
        allactors = new mdb_act[ic];
        for (int ix=0; ix < ActSchematic.Components.size();ix++){                        
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);            	            	
            
            if (indate(TempComponent,ActYear,ActMonth) && TempComponent.getinservice()){            
                if (TempComponent instanceof mdb_act){
                	allactors[id] = (mdb_act) TempComponent;
                    id++;}}}
        
                
        //obtengo la capacidad instalada de cada uno de los actores
        instcap = new double[allactors.length][invstate().length];
        firstcap = new double[allactors.length];
        allresults = new double[invstate().length];
        allfirstresults = 0.0;
        
        for (int ix = 0; ix < allactors.length; ix++){            
            for (int i = 0; i < allactors[ix].Components.size(); i++){            
                if (allactors[ix].Components.elementAt(i) instanceof Generator ){
                    Generator TempGenerator = (Generator) allactors[ix].Components.elementAt(i);
                    for(int jx = 0; jx < invstate().length; jx++){                    
                        // A generator whose invstate matches no entry of invstate() adds nothing
                        // to any column.
                        if (invstate()[jx].equals(TempGenerator.invstate)){
                            if (TempGenerator.inservice && indate(TempGenerator,ActYear,ActMonth))
                            {instcap[ix][jx] = instcap[ix][jx] + TempGenerator.pmax;
                            allresults[jx] = allresults[jx] + TempGenerator.pmax;
                            }
                            
                            // First-date capacity checks only infirstdate, not inservice.
                            if (infirstdate(TempGenerator,ActYear,ActMonth))
                            {firstcap[ix] = firstcap[ix] + TempGenerator.pmax;
                            allfirstresults = allfirstresults + TempGenerator.pmax;
                            }
                        }
                    }}
            	
            }}
        
        // ahora obtengo los porcentajes de propiedad entre los actores y los actores controladores
        compercent = new double[allactors.length][allactors.length];
        comcontroller =  new double[allactors.length][allactors.length];
        for (int ia = 0; ia < allactors.length; ia++)
            {for (int ib = 0; ib < allactors.length; ib++)
                {if (ia == ib) {
                    compercent[ia][ib]= 100;
                    comcontroller[ia][ib]= 100;}
            else {compercent[ia][ib]= 0;
                comcontroller[ia][ib]= 0;}
                }}
        
        
        //  ahora ejecuto un ciclo para leer las demas compañia//
        
        for (int ix=0; ix < ActSchematic.Components.size();ix++){                        
            comp TempComponent = (comp) ActSchematic.Components.elementAt(ix);            	            	
            if (indate(TempComponent,ActYear,ActMonth) && TempComponent.getinservice()){
                if (TempComponent instanceof mdb_owner){                
                    mdb_owner TempMdb_owner = (mdb_owner) TempComponent;
                    // Records with a missing party are skipped. Parties are matched by name, so
                    // for a repeated pair the later record overwrites the earlier share.
                    if (TempMdb_owner.party1!= null && TempMdb_owner.party2 != null)
                    {for (int ia = 0; ia< allactors.length; ia++)
		{
			if (allactors[ia].getName().equals(TempMdb_owner.party1.getName()))	
			
                for (int ib=0; ib < allactors.length; ib++)
                { if(allactors[ib].getName().equals(TempMdb_owner.party2.getName()))
                 
                { 
                	compercent[ia][ib] = TempMdb_owner.percent;
                	if(TempMdb_owner.controller) comcontroller[ia][ib] = 100;
                	 		
                }}}
		
            
            
		}}}}
        
        //Ahora obtengo el instcap para utilizarlo en la formula de los actores        
        
        String[] invstate =  invstate();
        icfinal =  new double[allactors.length][allactors.length][invstate.length];
        firstfinal = new double[allactors.length][allactors.length];
        if (!controller) {
		int largo = allactors.length;
	  for (int i = 0; i<largo; i++)
            {for (int j=0; j<largo; j++)
            { if(i == j) firstfinal[i][j] = firstcap[i];
                else{
                		// Example: if actor 0 owns 50% of actor 1, which has firstcap 200 and owns
                		// nothing, product(1) = 200 and firstfinal[0][1] = 50/100*200 = 100.
                		firstfinal[i][j] = compercent[i][j]/100*product(j);
                		 }
                
                for (int k=0; k<invstate.length ; k++)
                {if(i == j){ icfinal[i][j][k] = instcap[i][k];}
                	else{icfinal[i][j][k] = compercent[i][j]/100*product(j, k);
                	 }}
            }}}
        if (controller) {
		int largo = allactors.length;
	  for (int i = 0; i<largo; i++)
            {for (int j=0; j<largo; j++)
            { if(i == j) firstfinal[i][j] = firstcap[i];
                else{
                		firstfinal[i][j] = comcontroller[i][j]/100*product_controller(j);
                		 }
                
                for (int k=0; k<invstate.length ; k++)
                {if(i == j){ icfinal[i][j][k] = instcap[i][k];}
                	else{icfinal[i][j][k] = comcontroller[i][j]/100*product_controller(j, k);
                	 }}
            }}}
        
        
        
        //instcapresults contiene para cada actor la capacidad instalada para los distintos estados, firstcapresults la de la primera fecha
        instcapresults = new double[allactors.length][invstate.length];
        firstcapresults = new double[allactors.length] ;
        for (int i = 0; i<allactors.length; i++)
        {for (int j = 0; j<allactors.length; j++)
        {firstcapresults[i] =  firstcapresults[i] + firstfinal[i][j];
        for (int k = 0; k<invstate.length; k++){
                        
            instcapresults[i][k] = instcapresults[i][k] + icfinal[i][j][k];} 	}}
        
        
        
        
        // The counts differ when the caller selected a subset of actors, so results are reported
        // per selected actor. Selected actors that failed the date or service test keep zero rows.
        if (contadorparaentiresystem != actors.length){
            
            // entrego los resultados a la clase //
            
            
            results3 = new double[1][actors.length][invstate().length];
            results2b = new double[1][1];
            for (int i = 0; i<allactors.length; i++)
            {for (int j = 0; j < actors.length; j++)
            {if(allactors[i] == actors[j])
            {results2b[0][0] = results2b[0][0] + firstcapresults[i];
            for (int k=0; k< invstate.length; k++)
                {results3[0][j][k]= instcapresults[i][k];
                }
                	}}}}
            
            //evento para todo el sistema
        else {
            
            // Whole-system case: the unattributed totals are used, so ownership shares do not
            // count capacity twice. With no qualifying actors the results stay zero.
            results3 = new double[1][1][invstate().length];
            results2b = new double[1][1];
            Names = null;
            Names = new String[1];
            Names[0] = "Entire System";
                
            for (int i = 0; i<allactors.length; i++){	
                results2b[0][0]= allfirstresults; 	
                for (int k=0; k< invstate.length; k++)
                {results3[0][0][k]= allresults[k];}}}
                    
        
        //ahora obtengo results2 en %
        
    	results2 = new double[1][1];
    	
    	double creible=0;
        double nocreible=0;
        
        // Example: credible states totalling 300 and others 100 give results2[0][0] = 300/400*100
        // = 75.
        for (int j=0; j < results3[0].length; j++){        	
        	
            for (int k=0; k < results3[0][0].length; k++){
                
                if (binvstate()[k])
                {creible = creible + results3[0][j][k];}
                else nocreible = nocreible + results3[0][j][k];
                
            }
        }
        
        
    	if ((creible+nocreible)==0) results2[0][0]= 0;
        else
            results2[0][0] = creible/(creible+nocreible)*100;
        
        
        
        
       if(mustdraw){
		// the slices are the investment states (the columns of results3[0])
		PieChartFrame graf1 = new PieChartFrame("Credibility Index", results3[0],invstate() ,month[ActMonth-1]+"/"+ActYear);
		MyDEMCF.addChart("Credibility Index", graf1.getChart() ,   month[ActMonth-1]+"/"+ActYear);
		 
        }	

                }
        
    
    
    /**
     * x is indexed [period][actor][state] and y[period][0] is a target value. All periods are read
     * using the actor and state counts of x[0]. An empty x returns an empty array without reading
     * x[0].
     */
    public static double [][] credibility (double[][][] x,double[][] y){
    		double[] aux = new double[x.length];
    		double[][] ret = new double[x.length][1];
    		double ejecutados_t0=0.0;
        	for (int i=0; i < aux.length; i++)
            {
        		
            	
        		double creible = 0.0;
                double nocreible = 0.0;	
                for (int j=0; j<x[0].length; j++)
    		 {
                 for (int k=0; k<x[0][0].length; k++){    		              
                     if (binvstate()[k])
                    	{creible = creible + x[i][j][k];}
                     else nocreible = nocreible + x[i][j][k];
                       }
                                                      
    		 }
                //obtengo los creibles/ejecutados en t0
                if (i == 0) ejecutados_t0 = creible;
                 
                
                // The equality case avoids dividing by zero and counts the period as 100.
                if (y[i][0] == ejecutados_t0)
                	 { aux[i] =  100;
                 		}
                else aux[i] =  (creible- ejecutados_t0)/(y[i][0]-ejecutados_t0)*100;
                
            }
                        
        	// promedio acumulado de los valores anteriores
        	for(int i = 0; i < aux.length; i++)
        	{
        		// Running mean: aux = {100, 50, 80} gives ret = {100, 75, 76.67}.
        		for(int ii =0; ii < i+1; ii++)                                      
        			{ret[i][0] =  ret[i][0] + aux [ii];}
                ret[i][0] =  ret[i][0]/(i+1);
        	}
                
        	   return ret; 
        }
  /**
   * Capacity reached from actor x: its own firstcap plus, for each actor it owns, that actor's
   * recursive total weighted by the share. Recursion ends only if the nonzero shares form no
   * cycle.
   */
  private double product(int x)
  {double aux=0;
  	int largo = allactors.length;
  	for (int k = 0; k < largo; k++)
  	{if (k == x) aux = aux + firstcap[k];
  	else if (compercent[x][k] != 0) aux = aux + compercent[x][k]/100*product(k);
  	}
  	return aux;
  }
  /**
   * The same recursion for one investment state column y.
   */
  private double product(int x ,int y)
  {double aux=0;
  int largo = allactors.length;
  for (int k = 0; k < largo; k++)
  {if (k == x) aux = aux + instcap[k][y];
  else if (compercent[x][k] != 0) aux = aux + compercent[x][k]/100*product(k, y);
  }
  return aux;
  }
  
     /**
      * The top level uses comcontroller weights (0 or 100) and then calls product(k) for each
      * controlled actor.
      */
     private double product_controller(int x)
     {double aux=0;
     int largo = allactors.length;
     for (int k = 0; k < largo; k++)
     {if (k == x) aux = aux + firstcap[k];
     else if (comcontroller[x][k] != 0) aux = aux + comcontroller[x][k]/100*product(k);
     }
     return aux;
	  }
	  private double product_controller(int x ,int y)
	  {double aux=0;
	    int largo = allactors.length;
	    for (int k = 0; k < largo; k++)
	    {if (k == x) aux = aux + instcap[k][y];
	    else if (comcontroller[x][k] != 0) aux = aux + comcontroller[x][k]/100*product(k, y);
	    }
	    return aux;
	  }
	 }
