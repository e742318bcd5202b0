package de.braretro.seeds;

/**
 * Exception whose toString returns the given text prefixed with "Error: ".
 */
public class SEEDS_Exception extends Exception {

	private String mensaje;
	
	public SEEDS_Exception(String infoerror){
		mensaje = "Error: " + infoerror;
	}
	
	@Override
	public String toString(){return mensaje;}	
}
