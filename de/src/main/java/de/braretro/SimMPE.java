package de.braretro;

import java.util.Vector;

/**
 * Clase que determina la simulaci´n por oferta simple en la Bolsa
 */
public class SimMPE {
	SimMDE_ptocva transaccion= new SimMDE_ptocva(); //¨nica transacci´n
	double pm_consumidor; // precio de mercado de los consumidores.
	int tipo_interseccion; // Valor que indica el tipo de interseccion.
	SimMPE_taboferta [] OfVentaAgente;
	SimMPE_taboferta [] OfCompraAgente;



	SimMPE(Vector OfsVenta, Vector OfsCompra) { 
		OfVentaAgente= new SimMPE_taboferta[OfsVenta.size()];
		OfCompraAgente= new SimMPE_taboferta[OfsCompra.size()];
		int i;
		for (i=0; i<OfsVenta.size();i++){
			OfVentaAgente[i]=(SimMPE_taboferta)OfsVenta.elementAt(i);
		}
		for (i=0; i<OfsCompra.size();i++){
			OfCompraAgente[i]=(SimMPE_taboferta)OfsCompra.elementAt(i);
		}
		System.out.println("---------- Start One Period Market Simulation ------------");
	}  
	/**
	 * M´todo que efect¨a casaci´n de una curva de venta y otra de compra
	 * hallando el punto de equilibrio del mercado y repartiendo la energ´a
	 * casada entre vendedores y compradores.
	 */  
	public boolean casacionSimple() {
		SimMDE_ptocva COV[],COA[];
		double solucion[];
		
		
		//Establecemos curva de oferta y demanda agregadas.
		COV=getCOV();
		COA=getCOA();
		/*
		 * Buscamos los puntos de intersecci´n
		 */
		solucion=getEqMerc(COV,COA); 
		// A type of -1 means no match; the transaction, intersection type and consumer price keep
		// their previous values.
		if (solucion[2]==-1){
			return false;
		}else{
			//Se repartir la demanda total entre compradores y vendedores 
			//con el procedimiento aplicable.
			asignarProdyDem(solucion[0],solucion[1],solucion[2],solucion[3]);
			
			//A±adimos valores de la tabla resultado.
			transaccion.precio= solucion[0]; // Precio de mercado. 
			transaccion.energia= solucion[1]; // Energ´a total. 
			Double aux = new Double(solucion[2]);
			tipo_interseccion=aux.intValue();
			pm_consumidor= solucion[3]; // PMC	
			return true;
		}
	}
	/**
	 * Returns {market price, matched energy, intersection type, consumer price}. Type is -1 with
	 * no intersection, 0 for an exact crossing, 1 when buyers at the consumer price share the
	 * margin, 2 when sellers at the market price share it.
	 */
	private double[] getEqMerc(SimMDE_ptocva[] COV, SimMDE_ptocva[] COA) {
	/*M´todo auxiliar que dadas dos curvas de oferta y demanda (agregadas), determina el punto
	 * de intersecci´n entre las mismas.
	 */
		double PM=0;		// Precio de mercado
		double QD=0;		// Cantidad casada
		double tipointers=-1; //tipo de intersecci´n, -1 si no hay intersecci´n
		// Stays at this value when no bid reaches the market price.
		double PMC=1E11; //PMC
		
	
		int i,j;		// Contadores de posici´n
		boolean hayinters=true;	//Indicador de si hay puntos de intersecci´n
	
		i=COV.length-1;
		j=COA.length-1;
		// Index 0 is the sentinel, so each curve needs at least one real point after it.
		if(i > 0 && j > 0){ 		// Si los arrays tienen longitud>0
			// COV[i] is the dearest supply and COA[j] the cheapest bid; if even the dearest supply
			// is below the cheapest bid, all supply is cheaper than all demand and the search below
			// matches the smaller total: all the demand at the price of the supply step that
			// reaches it, or all the supply at the price of the bid it reaches.
			if(COV[j=1].precio > COA[i=1].precio){  // Precio m´s bajo se queda fuera
				hayinters=false;
			}
		} else{ 				// Alg´n array tiene longitud<=0
			hayinters=false;
		}
		if(hayinters){
			//Buscamos i m´nima tal que COV[i].Precio=<COA[j].Precio para j m´nima.
			for(i = 1; i < COV.length; i++){
				for(j = 1; j < COA.length; j++){
					if(COA[j].precio < COV[i].precio){//Se calcula el j para el primer precio valido
						break;    //Encontrado
					}
				}
				j--;//Retrocedemos un paso para obtener un precio de demanda >= precio de coste
						 
					//Se comprueban dos l³neas de costo y demanda correspondiente
					// al primer valor v´lido.	
				if(COV[i].energia >= COA[j].energia){
					break;
				}			
			}
			if(i < COV.length){ // else the supply runs out before it meets the demand (below)

				int j2;
				for(j2=j; j2 < COA.length; j2++){
					if(COA[j2].energia>= COV[i-1].energia){
					break;
					}
				}
				if(COV[i].energia == COA[j].energia && COV[i].precio == COA[j].precio){ 
				//Caso 1: Intersecci³n verdadera
					PM=COV[i].precio;
					QD=COV[i].energia;
					tipointers=0;
				} else if(COV[i].energia != COA[j].energia && COV[i].precio == COA[j].precio){ 
				//Caso 2: "Intersecci³n" horizontal
					if(COV[i-1].energia == COA[j].energia){
					//Caso 2.1: No hay que mirar detr´s de COV
						PM=COV[i-1].precio;
						QD=COA[j].energia;
						tipointers=0;
					}else{
					//Caso 2.2: Hay que mirar detr´s de COV
						PM=COV[i].precio;
						QD=COA[j].energia;
						tipointers=2;
					}
				} else if (COV[i].energia == COA[j].energia && COV[i].precio != COA[j].precio){  
				//Caso 3: Intersecci³n horizontal
					PM=COV[i].precio;
					QD=COA[j].energia;
					tipointers=0;
				} else if (COV[i-1].energia < COA[j].energia && COV[i].precio < COA[j].precio){ 
					//Caso 4: Intersecci³n "vertical"
					PM=COV[i].precio;
					QD=COA[j].energia;
					tipointers=2;
				} else {
				//Caso 5
					PM=COV[i-1].precio;
					QD=COV[i-1].energia;
					if (COA[j2].energia == COV[i-1].energia)
						tipointers=0;//"O o";
					else
					tipointers = 1;//"O -";
				}
			} else {
				// All the supply is sold; the demand's price at that quantity is the market price
				// and the buyers bidding it share the supply.
				QD=COV[COV.length-1].energia;
				for(j=1; j < COA.length-1 && COA[j].energia < QD; j++);
				PM=COA[j].precio;
				tipointers=1;
			}
		}
		//Busqueda del PM del consumidor
		for(i=COA.length-1; i >= 0; i--){
			if(COA[i].precio >= PM){
				PMC=COA[i].precio;				
				break;
			}
		}
		if(i < 0){ //Tratamiento de error
			System.out.println("Error en procedimiento de interseccion de curvas de mercado. PMC no encontrado.");
		}
		double solucion[] = new double[4];
		solucion[0]=PM;//Precio de mercado
		solucion[1]=QD;//Demanda satisfecha
		solucion[2]=tipointers;
		solucion[3]=PMC;
		return solucion; 
	}				
	
		
	/*M´todo auxiliar que construye la curva agregada de oferta de venta dada la tabla con las
	 * curvas individuales de oferta
	 */
	private SimMDE_ptocva[] getCOV(){
		
		SimMPE_taboferta  tabvendedor=null;
		SimMDE_ptocva punto;
		double precio, incenergia;
		int itramo,ivendedor,j;
		int numtramos;
		Vector aux= new Vector(100,25);
		
		//Insercion del primer punto (precio=-10, energ´a=0)
		punto=new SimMDE_ptocva();
		// Sentinel at index 0 with zero energy, priced below any valid sale offer (verification
		// rejects negative prices), so every real step sorts after it and the curve starts at the
		// origin.
		punto.precio=-10.0;
		punto.energia=0;
		aux.addElement(punto);
		// Builds the aggregate sale curve sorted by ascending price, one entry per distinct price,
		// holding incremental energy until the final accumulation.
		for(ivendedor=0; ivendedor<OfVentaAgente.length;ivendedor++){
			//Bucleamos en la tabla de vendedores
			tabvendedor=OfVentaAgente[ivendedor];
			numtramos=tabvendedor.numtramos;// Numero de tramos del vendedor.
			if(numtramos>0){
				// j is reset only per seller: a seller's steps rise in price, so the search for
				// each next step resumes where the previous one stopped.
				j=0;
				//Bucle que recorre tramo por tramo la curva de cada vendedor.
				for(itramo=1; itramo<=numtramos; itramo++){
					precio=tabvendedor.ofhora[itramo].precio;	//precio de posicion.
					// ofhora holds cumulative energy per seller, so the step's own quantity is the
					// difference from the previous step; index 0 is the zero origin.
					incenergia= tabvendedor.ofhora[itramo].energia -  tabvendedor.ofhora[itramo-1].energia;//incremento de energia.
		
					for(; j<aux.size(); j++){ //Bucle que recorre cada punto de la curva agregada.
						punto=(SimMDE_ptocva)aux.elementAt(j); //punto en el que estamos ahora
						if(precio < punto.precio){//Nuevo tramo delante del actual
							punto=new SimMDE_ptocva(); //Crear un tramo nuevo.
							punto.precio=precio;	   //Le ponemos el precio
							punto.energia=incenergia;  // y energ´a.
							aux.insertElementAt(punto,j);// Lo insertamos en el vector en la posicion j.
							break;
						}else if (precio== punto.precio){ //No hay nuevo tramo sino incremento del actual
							punto.energia += incenergia; // A±adimos la energ´a.
							aux.setElementAt(punto,j);
							break;
						}
					}
					if (j==aux.size()){ //Nuevo tramo detr´s del ³ltimo
						punto=new SimMDE_ptocva();
				 		punto.precio=precio;
				 		punto.energia=incenergia;
				 		aux.addElement(punto); //A±adimos al vector.
					}
				}
			}
		}
		//Conversion energia incremental->acumulada
		SimMDE_ptocva [] res=new SimMDE_ptocva[aux.size()];
		int i;
		for(i=0; i<aux.size(); i++){
			res[i]=(SimMDE_ptocva)aux.elementAt(i);
		}
		// Accumulation example: seller A (10,5),(20,8) and seller B (15,4) give [-10:0, 10:5,
		// 15:4, 20:3], which becomes 0, 5, 9, 12.
		for(i=1; i<res.length; i++){ res[i].energia+=res[i-1].energia;}
		return res;
	}							
	
/*M´todo auxiliar que construye la curva agregada de oferta de compra dada la tabla con las
 * curvas individuales de oferta
 * 
 */
  private SimMDE_ptocva[] getCOA(){ 
  	SimMPE_taboferta  tabcomprador=null;
	SimMDE_ptocva punto;
	double precio, incenergia;
	int itramo,icomprador, j;
	int numtramos;
	Vector aux= new Vector(100,25); // Vector
	  
	  
	punto=new SimMDE_ptocva();
	// Sentinel priced above any bid, so the purchase curve, sorted by descending price, starts at
	// zero energy.
	punto.precio=1.0E101;
	punto.energia=0;
	aux.addElement(punto);
	for(icomprador=0; icomprador<OfCompraAgente.length;icomprador++){
		tabcomprador=OfCompraAgente[icomprador];
		numtramos=tabcomprador.numtramos;
		if(numtramos>0){
			j=0;
			for(itramo=1; itramo<=numtramos; itramo++){
					precio=tabcomprador.ofhora[itramo].precio;
					incenergia= tabcomprador.ofhora[itramo].energia -  tabcomprador.ofhora[itramo-1].energia;
					
					for(; j<aux.size(); j++){
						punto=(SimMDE_ptocva)aux.elementAt(j);
						// Mirror of the sale curve: higher bids go first, so insertion happens
						// before the first lower-priced point.
						if(precio > punto.precio){//Nuevo tramo delante del actual
							punto=new SimMDE_ptocva();
							punto.precio=precio;			
							punto.energia=incenergia;
							aux.insertElementAt(punto,j);
							break;
						}else if (precio== punto.precio){
							punto.energia += incenergia;
							aux.setElementAt(punto,j);
							break;
						}
					} 
					if (j==aux.size()){ //Nuevo tramo detr´s del ³ltimo
				 		punto=new SimMDE_ptocva();
				 		punto.precio=precio;
				 		punto.energia=incenergia;
						aux.addElement(punto);
					}
				}
		  }
	  }	
	  //Conversin energia incremental->acumulada
	  SimMDE_ptocva [] res=new SimMDE_ptocva[aux.size()];
	  int i;
	  for(i=0; i<aux.size(); i++){
	  	res[i]=(SimMDE_ptocva)aux.elementAt(i);
	  }
	  for(i=1; i<res.length; i++){ res[i].energia+=res[i-1].energia;}
	  return res;
	}
	/**
	 * M´todo auxiliar. Repartir la demanda total entre los participantes 
	 * @param PM
	 * @param QD
	 * @param tipointers
	 * @param PMC
	 */
	private void asignarProdyDem(double PM, double QD, double tipointers, double PMC) {
		
		SimMPE_taboferta pvendor,pconsum;
		int itramo, k;
		double ETM=0;
		double EPDT=0;
		double EXOF=0;
		double ED [];
		double EM [];


		// Surtidores
		
		ED = new double [OfVentaAgente.length];
		EM = new double [OfVentaAgente.length];
		//Se reparte la demanda total entre vendedores
		for(k=0; k < OfVentaAgente.length;k++){
			pvendor=OfVentaAgente[k];  // k vendedor
			// Steps are scanned from the highest down, so the first one priced at or below PM is
			// the marginal step.
			for(itramo=pvendor.numtramos; itramo>0; itramo--){
				if(pvendor.ofhora[itramo].precio == PM){
					pvendor.tramocas=itramo;	//Tramo marginal	
					// In a vertical intersection the marginal step is only partly matched: the
					// seller keeps what lies below it and its step energy goes to the pro rata
					// share.
					if(tipointers == 2){ // Caso de interseccion vertical.	
						EM[k]=pvendor.ofhora[itramo].energia-pvendor.ofhora[itramo-1].energia;
						ED[k]= pvendor.ofhora[itramo-1].energia;	
					}else{
						ED[k]= pvendor.ofhora[itramo].energia; 
					}
					break;
				}else if (pvendor.ofhora[itramo].precio < PM){
					pvendor.tramocas=itramo;	//Tramo marginal
					ED[k]=pvendor.ofhora[itramo].energia;
					break;
				}
			}
		}
		//Reparto proporcional de la energ´a marginal
		if(tipointers==2){
			for(k=0; k < OfVentaAgente.length; k++) {ETM+=EM[k]; EPDT+=ED[k];}
			EXOF=ETM+EPDT-QD;
			for(k=0; k < OfVentaAgente.length; k++){
				// Each marginal seller gets its step scaled by the matched share. Example: ETM=10,
				// EPDT=30, QD=35 gives EXOF=5, so each marginal step is halved.
				if(EM[k] > 0){ ED[k]+=EM[k]*(1-EXOF/ETM);}
			}
		}
		
		for(k=0; k < OfVentaAgente.length; k++){
			OfVentaAgente[k].QD=ED[k];
			OfVentaAgente[k].PM=PM;
		}
		
		//Se repite el bucle analog´a para los consumidores
		ETM=0; EPDT=0; EXOF=0;
		ED=new double[OfCompraAgente.length];
		EM=new double[OfCompraAgente.length];
		for(k=0; k < OfCompraAgente.length; k++){
			pconsum=OfCompraAgente[k];           //Distribución demanda en tramos
			for(itramo=pconsum.numtramos; itramo>0; itramo--){
				if(pconsum.ofhora[itramo].precio == PMC){
					pconsum.tramocas=itramo;		
					if(tipointers == 1){
					//Los consumidores que han ofertado a PMC dividen entre
					//ellos la energ´a marginal.
						EM[k]= pconsum.ofhora[itramo].energia-pconsum.ofhora[itramo-1].energia;
						ED[k]= pconsum.ofhora[itramo-1].energia;
					}else{
						ED[k]= pconsum.ofhora[itramo].energia;
					}
					break;
				}else if (pconsum.ofhora[itramo].precio > PMC){
					pconsum.tramocas=itramo;
					ED[k]=pconsum.ofhora[itramo].energia;
					break;
				}
			}
		}
	//Reparto proporcional de la energ´a marginal
		if(tipointers==1){
			for(k=0; k < OfCompraAgente.length; k++) {ETM+=EM[k]; EPDT+=ED[k];}
			EXOF=ETM+EPDT-QD;
			for(k=0; k < OfCompraAgente.length; k++){
				if(EM[k] > 0){ ED[k]+=EM[k]*(1-EXOF/ETM);}
			}
		}
		
		for(k=0; k < OfCompraAgente.length; k++){
			OfCompraAgente[k].PM=PM;
			OfCompraAgente[k].QD=ED[k];
		}
	}		
	public Vector obtenerSolucion(){
		Vector resultado = new Vector();
		// sol[0] stays 0 when there is no match, so 1 flags success.
		double [] sol= new double[3];
		if(casacionSimple()){
			sol[0]= 1; //Casaci´n
		}
		sol[1]= tipo_interseccion; // Tipo de intersecci´n
		sol[2]= pm_consumidor; // precio de mercado del consumidor
		resultado.addElement(sol);
		resultado.addElement(transaccion); // Resultado de la transacci´n.
		return resultado;
	}

	private void SimMDE_Error(String mensaje) throws Exception {
		mensaje="Error: " + mensaje;
		throw new Exception(mensaje);
	}
	
}
