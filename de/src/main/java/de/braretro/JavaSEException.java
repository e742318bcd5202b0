package de.braretro;

/**
 * Error of the state estimation; toString returns only the message prefixed with "Error: ".
 */
class JavaSEException extends Exception {

    //El mensaje de error.
    private String mensaje;

    /**
     * actionPerformed shows toString() in its dialog, so this text is what users see.
     */
    public JavaSEException(String infoerror) {
        mensaje = "Error: " + infoerror;
    }

    @Override
    public String toString() {
        return (mensaje);
    }
}
