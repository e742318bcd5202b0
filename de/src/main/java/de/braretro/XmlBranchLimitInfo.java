package de.braretro;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * FIELD access makes JAXB bind the private fields directly under their own names. Renaming a field
 * changes the XML element name, and the getters and setters play no part in binding.
 */
@XmlRootElement(name = "BranchLimitInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class XmlBranchLimitInfo {

    private String branchName;
    private double thermalLimit_Smax;
    private double thermalLimit_Pmax;
    private double thermalLimit_Pmin;
    private double realLimit;
    private String realLimitReason;
    /**
     * Each array entry is written as a repeated element. The constructor, getter and setter share
     * the same array reference, so a caller's changes to the array show through.
     */
    private String[] realLimitReasonDetails;

    //Zero argument constructor
    public XmlBranchLimitInfo() {
    }

    //Establish overloader constructor
    public XmlBranchLimitInfo(String branchName, double thermalLimit_Smax, double thermalLimit_Pmax, double thermalLimit_Pmin, double realLimit, String realLimitReason, String[] realLimitReasonDetails) {
        this.branchName = branchName;
        this.thermalLimit_Smax = thermalLimit_Smax;
        this.thermalLimit_Pmax = thermalLimit_Pmax;
        this.thermalLimit_Pmin = thermalLimit_Pmin;
        this.realLimit = realLimit;
        this.realLimitReason = realLimitReason;
        this.realLimitReasonDetails = realLimitReasonDetails;
    }

    //returning variable name values
    public String getBranchName() {
        return branchName;
    }

    //Declaring setter methods for setting the dataVariables
    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    //returning variable name values
    public double getThermalLimit_Smax() {
        return thermalLimit_Smax;
    }

    //Declaring setter methods for setting the dataVariables
    public void setThermalLimit_Smax(double thermalLimit_Smax) {
        this.thermalLimit_Smax = thermalLimit_Smax;
    }

    //returning variable name values
    public double getThermalLimit_Pmax() {
        return thermalLimit_Pmax;
    }

    //Declaring setter methods for setting the dataVariables
    public void setThermalLimit_Pmax(double thermalLimit_Pmax) {
        this.thermalLimit_Pmax = thermalLimit_Pmax;
    }

    //returning variable name values
    public double getThermalLimit_Pmin() {
        return thermalLimit_Pmin;
    }

    //Declaring setter methods for setting the dataVariables
    public void setThermalLimit_Pmin(double thermalLimit_Pmin) {
        this.thermalLimit_Pmin = thermalLimit_Pmin;
    }

    //returning variable name values
    public double getRealLimit() {
        return realLimit;
    }

    //Declaring setter methods for setting the dataVariables
    public void setRealLimit(double realLimit) {
        this.realLimit = realLimit;
    }

    //returning variable name values
    public String getRealLimitReason() {
        return realLimitReason;
    }

    //Declaring setter methods for setting the dataVariables
    public void setRealLimitReason(String realLimitReason) {
        this.realLimitReason = realLimitReason;
    }

    //returning variable name values
    public String[] getRealLimitReasonDetails() {
        return realLimitReasonDetails;
    }

    //Declaring setter methods for setting the dataVariables
    public void setRealLimitReasonDetails(String[] realLimitReasonDetails) {
        this.realLimitReasonDetails = realLimitReasonDetails;
    }

}
