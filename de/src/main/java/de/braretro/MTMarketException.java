package de.braretro;

/**
 * Checked exception whose text is the given message with "Error: " in front.
 */
class MTMarketException extends Exception {
    private String mensaje;

// creador del objeto Exception

  public MTMarketException(String infoerror) {
    // toString returns exactly this prefixed text.
    mensaje = "Error: "+infoerror;
   
  }

// El metodo toString() devuelve este mensaje

  @Override
  public String toString() {
    return(mensaje);
  }
}
