package de.braretro;

/**
 * toString returns only the message prefixed with "Error: ".
 */
class JavaLFException extends Exception {

    //El mensaje de error.
    private String mensaje;

    // Constructor estandar.
    public JavaLFException(String infoerror) {
        mensaje = "Error: " + infoerror;

    }

    // Redefine el mensaje de error.
    @Override
    public String toString() {
        return (mensaje);
    }
}
