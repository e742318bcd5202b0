package de.lanvinix;

import de.lorronia.DE_ValidationException;
import de.lorronia.ValidationRule;
import de.elvotec.DE_Location;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named solver parameter whose values are keyed by identifier lists. mRecord keeps insertion
 * order, so iteration follows the order in which values were set.
 */
public abstract class DE_Parameter extends AbstractMap implements Map, Serializable {

    /**
     * Separates class and parameter in solver names such as "Line::p12". It is also used as a
     * split regex, which works because ':' has no regex meaning.
     */
    public final static String COMPONENT_PARAMETER_SEPARATOR = "::";
    private String parameterName;
    private String solverName;
    private String displayName;
    private String description;
    private String dataSource;
    private String validation_rule;
    private boolean mandatory;
    private boolean initialize;
    private String default_value;
    protected List<DE_Set> setList = new ArrayList<DE_Set>(4);
    private DE_Location setLocation;
    private DE_Location valLocation;
    protected LinkedHashMap<List<Object>, Double> mRecord =
            new LinkedHashMap<List<Object>, Double>();

    public DE_Parameter(String Name) {
        this.parameterName = Name;
    }

    public String getName() {
        return parameterName;
    }

    public void setName(String newName) {
        assert newName != null : "Null not allowed here!!!";

        this.parameterName = newName;
    }

    public String getSolverName() {
        return solverName;
    }

    public void setSolverName(String solverName) {
        this.solverName = solverName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public DE_Location getSetLocation() {
        return setLocation;
    }

    public void setSetLocation(DE_Location setLocation) {
        this.setLocation = setLocation;
    }

    /**
     * Falls back to the parameter name when no display name is set.
     */
    public String getDisplayName() {
        if (displayName == null) {
            return parameterName;
        } else {
            return displayName;
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public DE_Location getValLocation() {
        return valLocation;
    }

    public void setValLocation(DE_Location valLocation) {
        this.valLocation = valLocation;
    }

    abstract public boolean addSet(DE_Set set);

    abstract public boolean addParameter(DE_Parameter parameter)
            throws DE_ValidationException;

    abstract public List<DE_Set> getAllSet();

    /**
     * Add set to a list, in order. The set shouldn't have a value previously
     * set.
     */
    abstract public boolean setColumnSet(DE_Set set);

    abstract public boolean setValue(double dValue, Object... Identifiers)
    throws DE_ValidationException;

    abstract public double getValue(Object[] Identifiers);

    /**
     * Returns the class name from a solver name that include both
     * (class::parameterName)
     *
     * @param name name of the parameter in the format class::parameterName
     * @return the class name. If the input name isn't in the correct format,
     * the function returns null.
     */
    public static String getClassNameFromValue(String name) {
        if (name == null) {
            return null;
        }

        //we should split the name into the class and the parameter
        String[] sParamSplit = name.split(COMPONENT_PARAMETER_SEPARATOR);
        //We prohibit the use of :: in any class or variable name
        if (sParamSplit.length == 2) {
            return sParamSplit[0];
        } else {
            return null;
        }
    }

    

    /**
     * Returns the parameter name from a solver name that include both
     * (class::parameterName)
     *
     * @param name name of the parameter in the format class::parameterName
     * @return The parameter name of the parameter. If the input name isn't in
     * the correct format, the function returns null.
     */
    public static String getParameterNameFromValue(String name) {
        if (name == null) {
            return null;
        }

        //we should split the name into the class and the parameter
        String[] sParamSplit = name.split(COMPONENT_PARAMETER_SEPARATOR);
        //We prohibit the use of :: in any class or variable name
        if (sParamSplit.length == 2) {
            return sParamSplit[1];
        } else {
            return null;
        }
    }

    /**
     * Returns true if the name is in the format
     * classname::parametername
     */
    public static boolean isValidParameterNameValue(String name) {
        // A name is valid only when both halves can be extracted.
        if (getClassNameFromValue(name) == null
                || getParameterNameFromValue(name) == null) {
            return false;
        }
        return true;
    }

    public String getValidation_rule() {
        return validation_rule;
    }

    public void setValidation_rule(String validation_rule) {
        this.validation_rule = validation_rule;
    }

    public boolean isValidEntry(double dValue) {
        // No rule means every value is accepted.
        if (this.validation_rule == null) {
            return true;
        }

        // The double is checked in its String.valueOf form, so 5 is tested as "5.0".
        return ValidationRule.isValid(String.valueOf(dValue), validation_rule);
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isInitialize() {
        return initialize;
    }

    public void setInitialize(boolean initialize) {
        this.initialize = initialize;
    }

    public String getDefault_value() {
        return default_value;
    }

    public void setDefault_value(String default_value) {
        this.default_value = default_value;
    }

    public int getTotalNumSet(){
        return this.setList.size();
    }

    /**
     * Finds the DE_Parameter object with a match for either DeepEdit Name or Solver Name.
     * @param Name the name (Deepedit or solver)
     * @param parameterList list of the parameters
     * @param useDeepEditName Use DeepEdit name? if false, uses the solver name
     * @return the coincidence parameter. null if no matches
     */
    public static DE_Parameter findPARAMETERNameInList(String Name, List<DE_Parameter> parameterList, boolean useDeepEditName) {
        // Returns the first case-insensitive match in list order. A parameter with a null solver
        // name is skipped when searching by solver name.
        if ((Name == null) || (parameterList == null)) {
            return null;
        }
        for (DE_Parameter parameter : parameterList) {
            if (useDeepEditName) {
                if (parameter.getName().equalsIgnoreCase(Name)) {
                    return parameter;
                }
            } else {
                if (Name.equalsIgnoreCase(parameter.getSolverName())) {
                    return parameter;
                }
            }
        }
        return null;
    }
}
