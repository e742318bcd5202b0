/*
 * Checked exception whose toString gives "Error: " followed by the supplied text.
 */
package de.braretro;

class HTGLEDException extends Exception{

	private String mensaje;
	
	public HTGLEDException(String infoerror){
		
		
		mensaje="Error: "+infoerror;
	}
	
	
	
	
	public String toString(){
		
		return mensaje;
	}
}
