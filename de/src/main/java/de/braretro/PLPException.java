/*
 * Checked exception whose toString yields "Error: " followed by the text given at construction.
 */
package de.braretro;

class PLPException extends Exception {  
   private String mensaje;
   public PLPException(String infoerror) { 
      mensaje="Error: " + infoerror; 
   } 
   @Override
public String toString() { 
      return mensaje;
   } 
}
