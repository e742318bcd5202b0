/*
 * Checked exception whose toString prefixes the given text with "Error: ".
 */
package de.braretro;

class PIETException extends Exception {
	private String mensaje;

    public PIETException(String infoerror) {
		mensaje="Error: "+infoerror;
	} 

	public String toString() {
		return mensaje;
	} 
}
