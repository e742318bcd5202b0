/*
 * Abstract base for a named set of elements that keeps its descriptive metadata: solver and
 * display names, data source, validation rule, mandatory and initialise flags, default value and
 * sheet locations. Subclasses implement storage, element access and copying. Solver and display
 * names fall back to the set name when not given, so lookups by either name have something to
 * compare. The dimension passed at construction decides whether the set is fundamental. Registered
 * listeners are kept in a list in the order they are added.
 */
package de.lanvinix;

import de.braretro.comp;
import de.lorronia.DE_ValidationException;
import de.lorronia.ValidationRule;
import de.elvotec.DE_Location;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is the DeepEdit version of a Set
 */
public abstract class DE_Set<E> implements SetChangeListener, Serializable {

    protected String setName;
    protected String solverName;
    private String displayName;
    protected String description;
    private String dataSource;
    private String validation_rule;
    private boolean mandatory;
    private boolean initialize;
    private String default_value;
    /**
     * Fixed at construction, as no setter exists; zero marks a fundamental set.
     */
    private int nDimension = 0;
    private DE_Location firstValueLocation;
    private DE_Location headerLocation;
    /**
     * Listeners to this set
     */
    private List<SetChangeListener> lListener = new ArrayList<SetChangeListener>();

    public DE_Set(String setName, int nDimension) {
        this.setName = setName;
        this.nDimension = nDimension;
    }

    public void setName(String setName) {
        this.setName = setName;
    }

    public String getName() {
        return setName;
    }

    public void setSolverName(String solverName) {
        this.solverName = solverName;
    }

    /**
     * Returns the set name when no solver name was given, so an unmapped set can still be found by
     * its own name in solver-name lookups.
     */
    public String getSolverName() {
        if (solverName == null) {
            return setName;
        } else {
            return solverName;
        }
    }

    /**
     * An absent description reads as an empty string rather than null.
     */
    public String getDescription() {
        if (description == null) {
            return "";
        } else {
            return description;
        }
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
    public int getDimension(){
        return nDimension;
    }
    
    /**
     * Only a data source equal to Schematic, ignoring case, counts; a null data source means not
     * schematic.
     */
    public boolean isSchematic(){
        if(dataSource == null){
            return false;
        }
        return (dataSource.equalsIgnoreCase("Schematic"));
    }
    

    public abstract boolean setValue(E value)
            throws DE_ValidationException;

    public abstract boolean setValues(List<Object> values)
            throws DE_ValidationException;

    public abstract boolean add(E element)
            throws DE_ValidationException;

    public abstract boolean addAll(List<E> element)
            throws DE_ValidationException;

    public abstract boolean remove(E element);

    public abstract boolean contains(E element);

    public abstract boolean replaceValue(E oldValue, E replacementValue)
            throws DE_ValidationException;

    public abstract void clear();

    public abstract List<Object[]> values();

    /** the most elements the set may hold */
    public abstract int getMaximumSize();

    public abstract List<comp> getComponents();

     /**
     * Copies the content of the set into the target set.
     * Calling clear() on the
     * target set should be done before calling this function.
     * @param target the target of the copy
     * @return the number of elements copied/set. -1 if unsuccessful
     */
    public abstract int copyInto(DE_Set target) throws DE_ValidationException;

    public abstract int indexOf(E element);

    public abstract E get(int index);

    public abstract int size();

    public abstract boolean isEmpty();

    public abstract Iterator iterator();

     public DE_Location getFirstValueLocation() {
        return firstValueLocation;
    }

    public void setFirstValueLocation(DE_Location firstValueLocation) {
        this.firstValueLocation = firstValueLocation;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public DE_Location getHeaderLocation() {
        return headerLocation;
    }

    public void setHeaderLocation(DE_Location headerLocation) {
        this.headerLocation = headerLocation;
    }

    public String getValidation_rule() {
        return validation_rule;
    }

    public void setValidation_rule(String validation_rule) {
        this.validation_rule = validation_rule;
    }

    /**
     * Without a rule every object is accepted, even null. With a rule, the object's toString text
     * is checked, so o must then be non-null.
     */
    public boolean isValidEntry(Object o) {
         if (this.validation_rule == null) {
            return true;
         }

        return ValidationRule.isValid(o.toString(), validation_rule);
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

    /**
     * Falls back to the set name when no display name was given.
     */
    public String getDisplayName() {
        if (displayName == null) {
            return setName;
        } else {
            return displayName;
        }
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * True only for dimension 0, the value the constructor received.
     */
    public boolean isFundamental() {
        return (this.nDimension == 0);
    }
    
    /**
     * Listeners are appended in order and duplicates are not checked, so adding one twice keeps
     * two entries.
     */
    public void addSetChangeListener(SetChangeListener listener) {
        this.lListener.add(listener);
    }
    
    /**
     * Finds the Set by either its DeepEdit Name or its solver name
     * @return the Set with the matching Name. null if no match is found
     */
    public static DE_Set findSetNameInList(String Name, List<DE_Set> setList, boolean useDeepEditName) {
        // A null name or a null list yields null without searching.
        if ((Name == null) || (setList == null)) {
            return null;
        }
        // Returns the first case-insensitive match in list order. In solver-name mode
        // getSolverName falls back to the set name, so a set without a solver name can still match
        // on its set name.
        for (DE_Set set : setList) {
        	if (useDeepEditName) {
        		if (set.getName().equalsIgnoreCase(Name)){
        			return set;				
                }
        	} else {
        		if (set.getSolverName().equalsIgnoreCase(Name)){
        			return set;				
                }
        	}
        }
        
        return null;
    }
}
