package de.braretro.seeds;

/**
 * Exception whose message and toString are the given text prefixed with "Error: ".
 */
public class SEEDS_Exception extends Exception {

	private String mensaje;
	
	public SEEDS_Exception(String infoerror){
		super("Error: " + infoerror);
		mensaje = "Error: " + infoerror;
	}
	
	@Override
	public String toString(){return mensaje;}	
}
