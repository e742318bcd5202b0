package de.braretro;

/**
 * Clase que determina el contenedor para almacenar las ofertas por bloques.
 * Incluye m´todos para obtener los precios y cantidades de energ´a equilibrada en 
 * el mercado.
 */
class SimMPE_taboferta {
		String cod_UP; //C´digo de la unidad de producci´n
		String cod_UA; //C´digo de la unidad de adquisici´n
		int numtramos; // Numero de tramos
		int tramocas; //Tramo casado
		double PM; //Precio de mercado
		double QD; //Cantidad casada
		SimMDE_ptocva [] ofhora; //Oferta propiamente dicha
	
	SimMPE_taboferta(String Cod_U, int tipo){ //Oferta de mercado vac´a
		cod_UP="";
		cod_UA="";
		numtramos=1;
		tramocas=0;
		PM=-1;
		QD=-1;
		// Type 0 marks a production (sale) unit; anything else a purchase unit. The other code
		// stays empty, and methods use that empty code to tell which side the offer belongs to.
		if(tipo==0) 
			this.cod_UP=Cod_U;
		else
			this.cod_UA=Cod_U;
		this.ofhora = new SimMDE_ptocva[26];
		for(int tramo=0; tramo<26; ++tramo){

			ofhora[tramo]= new SimMDE_ptocva(); //Inicializamos toda la matriz (no s´lo la posicion 0)	
		}
	}
	/**
* M´todo auxiliar para verificar que los datos aportados se ajustan a lo establecido.
 */		
	
	String verifyCompletDatos(){ 
		// Only the leading run of valid steps is counted; once a zero step appears, later steps
		// are not added.
		boolean contartramos;	//Para no contar m´s tramos que los que se introducen.
		int tramo, conttval=0;
		String mensaje;
		if(this.cod_UA.equals("")){
		//oferta de unidad de producción
			if (ofhora[1].precio < 0.0){
				mensaje="Error: precio no valido en tramo 1";
				return mensaje;  //Precio no es vlido
			}
			if (ofhora[1].energia < 0.0){
				mensaje = "Error: energia no valida en tramo 1";
				return mensaje; //Energia no es valida.
			}
			//Se debe comprobar que el resto de tramos son crecientes en precio y energia.
			contartramos=true;
			conttval=0;
			for (tramo=1; tramo<25; tramo++){
				if( ofhora[tramo].precio < ofhora[tramo+1].precio && ofhora[tramo].energia< ofhora[tramo+1].energia){
					//Se suma a los tramos validados
					if (contartramos) {conttval++;}	
				}else{
					// A pair that is not strictly monotone is allowed only when the following step
					// is all zeros, which marks unused steps.
					if (ofhora[tramo+1].precio != 0.0) {
						mensaje = "Error: precio no creciente entre tramos "+tramo+ "y "+(tramo+1)+".";
						return mensaje; //Precio no creca con tramos.
					}
					if (ofhora[tramo+1].energia != 0.0){
						mensaje="Error: energia no creciente entre tramos "+tramo+ "y "+(tramo+1)+".";
						return mensaje; //Energa no creca con tramos.
					}
							contartramos=false;
				}
			}
			conttval++;//Se suma el ultimo tramo valido.
			this.numtramos=conttval; //Numero de tramos validos.
			System.out.println("Datos de "+ cod_UP + " correctos.");
		}  else { //Oferta de curva de compra.
			if (ofhora[1].precio < 0.0){
				mensaje="Error: precio no valido en tramo 1";
				return mensaje;  //Precio no es vlido
			}
			if (ofhora[1].energia < 0.0){
				mensaje = "Error: energia no valida en tramo 1";
				return mensaje; //Energia no es valida
			}

			//Se debe comprobar que el resto de tramos son decrecientes en precio y crecientes en energia.
			contartramos=true;
			conttval=0;
			for (tramo=1; tramo<25; tramo++){
				//Cada punto de la demanda debe ser mayor al posterior en lo que a precio se
				//refiere y menor para la cantidad de energia.
				if( ofhora[tramo].precio >  ofhora[tramo+1].precio && ofhora[tramo].energia< ofhora[tramo+1].energia){
					//Se suma a los tramos validados
					if (contartramos) {conttval++;}	
				}else{
					if (ofhora[tramo+1].precio != 0.0) {
						mensaje = "Error: precio no decreciente entre tramos "+tramo+" y "+(tramo+1);
						return mensaje; //Precio no decreca con tramos 
					}
					if (ofhora[tramo+1].energia != 0.0){
						mensaje="Error: energia no creciente entre tramos "+tramo+ "y "+(tramo+1)+".";
						return mensaje; //Energia no creca con tramos
					}
					contartramos=false;
				}
			}
			conttval++;//Se suma el ultimo tramo valido.
			this.numtramos=conttval; //Numero de tramos validos.
			System.out.println("Datos de "+this.cod_UA +" correctos.");
		}
		return "OK";//Datos correctos.
	}
	
	/**
	* M´todo para eliminar el contenido de una oferta
	 */						
	
	public void deleteOferta(){
		// Leaves the zero-filled state with numtramos 1 that addPuntoCva treats as an empty curve.
		for(int tramo=0; tramo<26; ++tramo){
			SimMDE_ptocva mde_ptocva= ofhora[tramo];
			ofhora[tramo].energia= 0.0;
			mde_ptocva.precio=0.0;
		}
		numtramos=1;
	}
	//Funciones de consulta. 
	public double getPM(){
		return this.PM;
	}
	
	public double getQD(){
		return this.QD;
	}
	//Funciones de asignacion de valores
	
	/* Funcin para a±adir un punto a la curva de oferta de UP o UA
	 */
	public void addPuntoCva(double precio, double energia){ 
		// 25 is the last usable index of ofhora, so no step can be added past it.
		if(numtramos ==25) {
				System.out.println("Error: intento de asignar m\u00e1s de 25 tramos");
				return;
		}
		//Si la curva esta vacia se rellena el primer tramo
		if((this.numtramos==1)&&(ofhora[1].precio==0.0)&&(ofhora[1].energia==0.0)){
			ofhora[1].precio=precio;
			ofhora[1].energia=energia;
		} else {
			// A new sale point must be strictly higher in both price and energy than the last
			// step; otherwise it is rejected and the curve is left unchanged.
			if (this.cod_UA.equals("")&&(!(ofhora[numtramos].precio<precio)||!(ofhora[numtramos].energia<energia))){
				//UP
				System.out.println("Error: intento de asignar un tramo no creciente a una curva de Oferta de Venta.");
				return;
			}
			// A new purchase point must be lower in price and higher in energy than the last step.
			if (this.cod_UP.equals("")&&(!(ofhora[numtramos].precio>precio)||!(ofhora[numtramos].energia<energia))){
				//UA
				System.out.println("Error: intento de asignar un tramo no decreciente a una curva de Oferta de Compra.");
				return;
			}
			numtramos++;
			ofhora[numtramos].precio =precio;				
			ofhora[numtramos].energia =energia;
		}
	}
	public void setPuntoCva(double precio, double energia, int tramo){

		String verif;
		if(tramo<0 || tramo> 25){ System.out.println("Error: intento de asignar un tramo no existente."); return;}
		double oldprecio= ofhora[tramo].precio;
		double oldenergia= ofhora[tramo].energia;
		ofhora[tramo].precio= precio;
		ofhora[tramo].energia=energia;
		// The whole curve is re-verified, which also recounts numtramos; on failure the previous
		// point is restored.
		verif=verifyCompletDatos();
		if(verif.equals("OK")){	
			return;	
		} else {
			ofhora[tramo].precio=oldprecio;
			ofhora[tramo].energia=oldenergia;
			System.out.println("Error: intento de asignar un tramo no valido.");	
			return;			
		}
	}	

	
				
}
