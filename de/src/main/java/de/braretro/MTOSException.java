package de.braretro;

/**
 * Checked exception of the midterm one-supplier model (MTOS); its text is the given message with
 * "Error: " in front.
 */
class MTOSException extends Exception {
    private String mensaje;

  public MTOSException(String infoerror) {
    // Only toString carries this text; getMessage stays null, as no message goes to the
    // superclass.
    mensaje = "Error: "+infoerror;
  }

  @Override
  public String toString() {
    return(mensaje);
  }
}
