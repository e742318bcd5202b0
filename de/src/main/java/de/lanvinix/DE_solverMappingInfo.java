package de.lanvinix;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * JAXB root for the mapping file. Field access means the "record" elements bind directly to
 * ParameterInfo.
 */
@XmlRootElement(name = "data-pet")
@XmlAccessorType(XmlAccessType.FIELD)

/**
 * Holds all the mapping information required to construct the internal models
 * from DeepEdit to a solver. It is constructed using a file provided by the
 * solver
 */
public class DE_solverMappingInfo {

    @XmlElement(name = "record")
    private List<XmlDEMappingdataInfo> ParameterInfo = null;
    //Values from Mapping array
    public static final int SOLVER_NAME = 0;
    public static final int DEEPEDIT_NAME = 1;
    public static final int DESCRIPTION = 2;
    public static final int HEADERLOCATION = 3;
    public static final int FIRST_ELEMENT_LOCATION = 4;
    public static final int DATASOURCE = 5;
    public static final int TYPE = 6;
    public static final int DISPLAY_NAME = 7;
    public static final int DATA_ORIENTATION = 8;
    public static final int VALIDATION_RULE = 9;
    public static final int IS_MANDATORY = 10;
    public static final int DEFAULT_VALUE = 11;
    public static final int INITIALIZE = 12;

    
    /**
     * @return the ParameterInfo
     */
    public List<XmlDEMappingdataInfo> getParameterInfo() {
        return ParameterInfo;
    }

    /**
     * @param ParameterInfo the ParameterInfo to set
     */
    public void setParameterInfo(List<XmlDEMappingdataInfo> ParameterInfo) {
        this.ParameterInfo = ParameterInfo;
    }

    /**
     * Gets a mapping value for the name provided.
     *
     * @param name solver or DeepEdit name
     * @param useSolverName whether name is a solver name
     * @param parameterType type to get from the mapping. Use static constants in
     * this class to get the respective field
     * @return the value. Null if nothing is found
     */
    public String getMappingInfoValue(String name, boolean useSolverName, int parameterType) {
        // A mapping with no records, for example an empty file, answers null for every lookup.
        if (ParameterInfo != null) {
            XmlDEMappingdataInfo x = getMappingInfoValue(name, useSolverName);
            if (x != null) {
                switch (parameterType) {
                    case SOLVER_NAME:
                        return x.getSolverName();
                    case DEEPEDIT_NAME:
                        return x.getDE_name();
                    case DESCRIPTION:
                        return x.getDescription();
                    case HEADERLOCATION:
                        return x.getHeaderLocation();
                    case FIRST_ELEMENT_LOCATION:
                        return x.getSetLocation();
                    case DATASOURCE:
                        return x.getDataSource();
                    case TYPE:
                        return x.getDatatype();
                    case DISPLAY_NAME:
                        return x.getDisplayName();
                    case DATA_ORIENTATION:
                        return x.getOrientation();
                    case VALIDATION_RULE:
                        return x.getValidation_rule();
                    case IS_MANDATORY:
                        return x.getMandatory();
                    case DEFAULT_VALUE:
                        return x.getDefaultValue();
                    case INITIALIZE:
                        return x.getInitialize();
                    default:
                        // With assertions disabled, an unknown code falls through and returns
                        // null.
                        assert false : "Why are you not using constants??!!";
                }
            }
        }

        return null;
    }

    /**
     * Checks if this mapping object has a value for DeepEdit Name
     * @param solverName solver name of the parameter
     * @return true if the object does have a value
     */
    public boolean hasDeepEditMappingValue(String solverName) {
        // The name is looked up as a solver name, then its DeepEdit name is checked.
        return (getMappingInfoValue(solverName, true, DEEPEDIT_NAME) != null);
    }

    private XmlDEMappingdataInfo getMappingInfoValue(String name, boolean useSolverName) {
        // This assumes ParameterInfo is non-null; every public caller checks that first.
        for (XmlDEMappingdataInfo x : ParameterInfo) {
            // Because of the ?: precedence, a record with a null solver name matches a null name
            // in either lookup mode. Otherwise the match is case-insensitive and limited to the
            // selected mode.
            if (x.getSolverName() == null ? name == null
                    : x.getSolverName().equalsIgnoreCase(name) && useSolverName) {
                return x;
            }
            if (x.getDE_name() == null ? name == null
                    : x.getDE_name().equalsIgnoreCase(name) && !useSolverName) {
                return x;
            }
        }
        return null;
    }

    /**
     * Gets the DeepEdit name for the solver name given
     *
     * @return the DE name. Null if nothing is found
     */
    public String getDeepEditName(String solverName) {
        if (ParameterInfo != null) {
            XmlDEMappingdataInfo x = getMappingInfoValue(solverName, true);
            if (x != null) {
                return x.getDE_name();
            }

        }
        return null;
    }

    /**
     * Gets the solver name for the DeepEdit name given
     *
     * @param DE_Name DeepEdit name
     * @return the solver name. Null if nothing is found
     */
    public String getSolverName(String DE_Name) {
        if (ParameterInfo != null) {
            XmlDEMappingdataInfo x = getMappingInfoValue(DE_Name, false);
            if (x != null) {
                return x.getSolverName();
            }
        }
        return null;
    }

    /**
     * Gets the data source of the solver name given
     *
     * @return the data source. Null if nothing is found
     */
    public String getDataSource(String solverName) {
        if (ParameterInfo != null) {
            XmlDEMappingdataInfo x = getMappingInfoValue(solverName, true);
            if (x != null) {
                return x.getDataSource();
            }
        }
        return null;
    }

    /**
     * Gets the first value location of the solver name given
     *
     * @return the location. Null if nothing is found
     */
    public String getFirstValueLocation(String solverName) {
        if (ParameterInfo != null) {
            XmlDEMappingdataInfo x = getMappingInfoValue(solverName, true);
            if (x != null) {
                return x.getSetLocation();
            }
        }
        return null;
    }

    /**
     * Gets the data validation rule in the solver
     *
     * @return the rule as a string. Null if nothing is found
     */
    public String getValidation_Rule(String solverName) {
        if (ParameterInfo != null) {
            XmlDEMappingdataInfo x = getMappingInfoValue(solverName, true);
            if (x != null) {
                return x.getValidation_rule();
            }
        }
        return null;
    }

    /**
     * Gets the information that a parameter is mandatory
     *
     * @param solverName model name of the parameter
     * @return boolean value of the mandatory flag
     */
    public boolean isMandatory(String solverName) {
        if (ParameterInfo != null) {
            XmlDEMappingdataInfo x = getMappingInfoValue(solverName, true);
            if (x != null) {
                String mandatory = x.getMandatory();
                if (mandatory != null) {
                    // Only "true", ignoring case, gives true; a missing record or flag gives
                    // false.
                    return Boolean.parseBoolean(mandatory);
                }
            }
        }
        return false;
    }

  /**
     * Gets the information that a parameter should be initialized
     *
     * @param solverName model name of the parameter
     * @return boolean value of the initialize flag
     */
    public boolean shouldInitialize(String solverName) {
        if (ParameterInfo != null) {
            XmlDEMappingdataInfo x = getMappingInfoValue(solverName, true);
            if (x != null) {
                String init = x.getInitialize();
                if (init != null) {
                    // Same parsing rule as isMandatory; any other text or a missing value gives
                    // false.
                    return Boolean.parseBoolean(init);
                }
            }
        }
        return false;
    }
    
}
