/*
 * Defines a checked exception for a value that fails validation, optionally carrying the offending
 * value, the rule it broke and where in the source data it came from. Each constructor fills only
 * the fields it takes, leaving the rest null, and getLocalizedMessage() assembles a readable
 * report from whichever parts are present.
 */
package de.lorronia;

import de.elvotec.DE_Location;
import de.elvotec.DE_LocationExcel;

public class DE_ValidationException extends Exception {
    private String entry ;
    private String validation_rule ;
    private DE_Location location;
    
    public DE_ValidationException(String message){
        super(message);
    }

    /**
     * Passes no message to Exception, so getMessage() is null and the report goes straight from
     * its prefix to the rule part.
     */
    public DE_ValidationException(String entry, String validation_rule){
        this.entry = entry ;
        this.validation_rule = validation_rule ;
    }

    public DE_ValidationException(String entry, String validation_rule, String message){
        super(message);
        this.entry = entry ;
        this.validation_rule = validation_rule ;
    }

    public DE_ValidationException(String entry, String validation_rule, String message, DE_Location location){
        super(message);
        this.entry = entry ;
        this.validation_rule = validation_rule ;
        this.location = location ;
    }
    
    @Override 
    public String getLocalizedMessage() {
        String locMessage = "Validation error: ";
        if (getMessage() != null) locMessage += getMessage() ;
        // With entry "abc", rule "numeric" and message "Bad value" this yields "Validation error:
        // Bad value. Value 'abc' does not satisfy validation rule 'numeric'"; a null entry prints
        // as null.
        if (validation_rule != null) locMessage += ". Value '" + entry + "' does not satisfy validation rule '" + validation_rule + "'" ;
        if (location != null) locMessage += "\n Source data file: " + "'" + location.getSourcePath() + "'" ;
        // instanceof is false for null, so this check needs no separate null test; sheet and range
        // are appended only for DE_LocationExcel, after the path line.
        if (location instanceof DE_LocationExcel) locMessage += "\n Sheet: " + "'" + ((DE_LocationExcel) location).getExcelSheetName() + "'" + 
                                "; Range/Column: " + "'" + ((DE_LocationExcel) location).getExcelRangeAdress() + "'" ;
        
        return locMessage ;
    }
    
}
