package de.braretro;

import de.lorronia.DE_GeneralEnums;
import de.lorronia.DE_GeneralEnums.ConstraintCategory;
import de.lorronia.DE_GeneralEnums.ConstraintSenseType;
import de.lorronia.DE_GeneralEnums.ConstraintType;
import de.lorronia.DE_GeneralEnums.databaseDataType;
import de.lorronia.DE_GeneralEnums.parameterGroup;
import de.lorronia.DE_ValidationException;
import de.lorronia.DE_VariableEnums;
import de.lorronia.DE_VariableEnums.DE_Variable;
import de.lorronia.ParameterData;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

/**
 * <p>Constraint class.</p>
 */
public class Constraint extends comp
{
    private Map<Integer, ConstraintCoefficient> lLHS = new LinkedHashMap<Integer, ConstraintCoefficient>();
    private double dRHS;
    private double dPrice; //0=hard constraint; !=0 relaxed constraint

    private ConstraintType eType = ConstraintType.Hard;
    private ConstraintSenseType eSense = ConstraintSenseType.Lower_Than;
    private ConstraintCategory eCategory = ConstraintCategory.Generic;
    private final static double VALUE_TOLERANCE = 0.00001;

    /**
     * <p>Constructor for Constraint.</p>
     *
     * @param Name a {@link java.lang.String} object.
     * @param entryperiod a int.
     * @param exitperiod a int.
     */
    public Constraint(String Name, int entryperiod, int exitperiod)
    {
        super(Name, entryperiod, exitperiod);
        this.ClassName = "Constraint";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public comp Copy(int xo, int yo)
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * <p>Getter for the field <code>dRHS</code>.</p>
     *
     * @return a double.
     */
    public double getRHS()
    {
        return dRHS;
    }

    /**
     * <p>Setter for the field <code>dRHS</code>.</p>
     *
     * @param dRHS a double.
     * @return a boolean.
     */
    public boolean setRHS(double dRHS)
    {
        this.dRHS = dRHS;
        return true;
    }

    /**
     * Penalty price is 0 for Hard constraint
     *
     * @return a double.
     */
    public double getPenaltyPrice()
    {
        // A Hard constraint reports 0 even if a nonzero dPrice is stored, so setType(Hard) hides
        // the price without clearing it.
        if(eType != null && eType == ConstraintType.Hard)
        {
            return 0;
        }
        return dPrice;
    }

    /**
     *
     * @param dPrice a double.
     */
    public void setPenaltyPrice(double dPrice)
    {
        // Any nonzero price switches the type to Soft_repair, but a zero price never switches it
        // back to Hard; the type stays as it was.
        if(dPrice != 0)
        {
            eType = ConstraintType.Soft_repair;
        }
        this.dPrice = dPrice;
    }

    /**
     *
     * @return a {@link de.lorronia.DE_GeneralEnums.ConstraintType} object.
     */
    public ConstraintType getType()
    {
        return eType;
    }

    /**
     *
     * @param eType a {@link de.lorronia.DE_GeneralEnums.ConstraintType} object.
     */
    public void setType(ConstraintType eType)
    {
        this.eType = eType;
    }

    /**
     *
     * @return a {@link de.lorronia.DE_GeneralEnums.ConstraintSenseType} object.
     */
    public ConstraintSenseType getSense()
    {
        if(eSense == null)
        {
            return ConstraintSenseType.Lower_Than;
        }
        return eSense;
    }

    /**
     *
     * @param eSense a {@link de.lorronia.DE_GeneralEnums.ConstraintSenseType} object.
     */
    public void setSense(ConstraintSenseType eSense)
    {
        if(eSense == null)
        {
            return;
        }
        // Only Generic constraints accept a user-chosen sense; for every other category the sense
        // is fixed by setCategory and this call is silently ignored.
        if(eCategory == de.lorronia.DE_GeneralEnums.ConstraintCategory.Generic)
        {
            this.eSense = eSense;
        }
    }

    /**
     *
     * @return a {@link de.lorronia.DE_GeneralEnums.ConstraintCategory} object.
     */
    public ConstraintCategory getCategory()
    {
        if(eCategory == null)
        {
            eCategory = ConstraintCategory.Generic;
        }
        return eCategory;
    }

    /**
     *
     * @param eCategory a {@link de.lorronia.DE_GeneralEnums.ConstraintCategory} object.
     */
    public void setCategory(ConstraintCategory eCategory)
    {
        if(eCategory != null)
        {
            this.eCategory = eCategory;
            setSense(eCategory);
        }
    }

    /**
     * Set Sense (Lower than, Equality, Greater than) according to default, fixed values for predefined ({Not generic}) constraint categories
     * Leave Sense as is for generic constraints (since user should be able to chose their Sense)
     *
     */
    public void setSense(ConstraintCategory eCategory)
    {
        // Categories with no case here, for example PET_rco, PET_irie and PET_rtx, leave the
        // current sense unchanged, as Generic does.
        switch(eCategory)
        {
            case FCF:
                eSense = ConstraintSenseType.Greater_Than;
                break;
            case PET_rpot:
                eSense = ConstraintSenseType.Lower_Than;
                break;
            case PET_rea:
                eSense = ConstraintSenseType.Greater_Than;
                break;
            case PET_rpa:
                eSense = ConstraintSenseType.Lower_Than;
                break;
            case PET_pce:
                eSense = ConstraintSenseType.Equality;
                break;
            case PET_pcn:
                eSense = ConstraintSenseType.Equality;
                break;
            case PET_pco:
                eSense = ConstraintSenseType.Equality;
                break;
            case PET_pex:
                eSense = ConstraintSenseType.Lower_Than;
                break;
            case PET_pre:
                eSense = ConstraintSenseType.Equality;
                break;
            case Generic:
            {
            }
            break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveToFile(PrintStream ps)
    {
        super.saveToFile(ps);
        // Each coefficient is written as its own ConstraintRecord block tagged with this
        // constraint's name, after the component's own data.
        for(ConstraintCoefficient coeff : lLHS.values())
        {
            ps.println("describe component ConstraintRecord");
            coeff.saveToFile(ps);
            ps.println(" constraintname " + getName());
            ps.println("end describe component");
        }
    }

    /**
     *
     * @param dValue a double.
     * @param variable a {@link de.lorronia.DE_VariableEnums.DE_Variable} object.
     * @param component a {@link de.braretro.comp} object.
     * @param category a {@link de.lorronia.DE_GeneralEnums.ConstraintCategory} object.
     * @return a boolean.
     * @throws de.lorronia.DE_ValidationException if any.
     */
    public static boolean isValidCoefficient(double dValue, DE_VariableEnums.DE_Variable variable, comp component, ConstraintCategory category) throws DE_ValidationException
    {
        // A coefficient of 0 never passes the fixed-value categories; it is only accepted by FCF,
        // Generic and PET_rtx, which take any value. The variable and component arguments are not
        // checked.
        switch(category)
        {
            case FCF:
                return true;
            case PET_rpot:
                if(isEqualToRef(dValue, 1))
                {
                    return true;
                }
                throw new DE_ValidationException(String.valueOf(dValue), "x{0,1}");
            case PET_rea:
                if(isEqualToRef(dValue, 1))
                {
                    return true;
                }
                throw new DE_ValidationException(String.valueOf(dValue), "x{0,1}");
            case PET_rpa:
                if(isEqualToRef(dValue, 1))
                {
                    return true;
                }
                throw new DE_ValidationException(String.valueOf(dValue), "x{0,1}");
            case PET_pce:
                if(isEqualToRef(dValue, 1) || isEqualToRef(dValue, -1))
                {
                    return true;
                }
                throw new DE_ValidationException(String.valueOf(dValue), "x{-1,0,1}");
            case PET_pcn:
                if(isEqualToRef(dValue, 1) || isEqualToRef(dValue, -1))
                {
                    return true;
                }
                throw new DE_ValidationException(String.valueOf(dValue), "x{-1,0,1}");
            case PET_pco:
                if(isEqualToRef(dValue, 1) || isEqualToRef(dValue, -1))
                {
                    return true;
                }
                throw new DE_ValidationException(String.valueOf(dValue), "x{-1,0,1}");
            case PET_pex:
                if(isEqualToRef(dValue, 1))
                {
                    return true;
                }
                throw new DE_ValidationException(String.valueOf(dValue), "x{0,1}");
            case PET_pre:
                if(isEqualToRef(dValue, 1) || isEqualToRef(dValue, -1))
                {
                    return true;
                }
                throw new DE_ValidationException(String.valueOf(dValue), "x{-1,0,1}");
            case PET_rco:
                if(isEqualToRef(dValue, 1))
                {
                    return true;
                }
                throw new DE_ValidationException(String.valueOf(dValue), "x{0,1}");
            case PET_irie:
                if(isEqualToRef(dValue, 1))
                {
                    return true;
                }
                throw new DE_ValidationException(String.valueOf(dValue), "x{0,1}");
            case Generic:
            case PET_rtx:
                return true;
        }
        return true;
    }

    /**
     * check for tolerance
     *
     * @param dValue
     * @param dRef
     * @return
     */
    private static boolean isEqualToRef(double dValue, double dRef)
    {
        // Both bounds are strict, so with tolerance 0.00001 and ref 1, 0.999995 matches but
        // exactly 1.00001 does not.
        if(dRef - VALUE_TOLERANCE < dValue && dValue < dRef + VALUE_TOLERANCE)
        {
            return true;
        }
        return false;
    }

    /**
     * <p>Set constraint coefficient / monomial</p>
     * <p>- Input constraint coefficient object into lLHS list</p>
     *
     * @param dValue a double.
     * @param variable a {@link de.lorronia.DE_VariableEnums.DE_Variable} object.
     * @param component a {@link de.braretro.comp} object.
     * @return a boolean.
     */
    public boolean setCoefficient(double dValue, DE_VariableEnums.DE_Variable variable, comp component)
    {
        // A null variable or component is rejected with false and nothing is added; the value
        // itself is not validated here.
        if(variable == null || component == null)
        {
            return false;
        }
        ConstraintCoefficient coef = new ConstraintCoefficient(dValue, variable, component);
        // Coefficients are keyed by their own id, so adding the same variable and component twice
        // makes two entries rather than replacing the first.
        lLHS.put(coef.getId(), coef);
        return true;
    }

    /**
     * overloaded function to load coefficient from file
     *
     * @param dValue a double.
     * @param variableName a {@link java.lang.String} object.
     * @param compName a {@link java.lang.String} object.
     * @param compClassName a {@link java.lang.String} object.
     * @return a boolean.
     */
    private boolean setCoefficient(double dValue, String variableName, String compName, String compClassName)
    {
        // Reloading from file keeps only names; the component is looked up later by name in
        // getCoefficientComp.
        DE_VariableEnums.DE_Variable var = DE_VariableEnums.getVariable(variableName, compClassName);
        assert(var != null) : "Why there is no match for variable '" + variableName + "'. Did you change Builder??";
        ConstraintCoefficient coef = new ConstraintCoefficient(dValue, var, compName, compClassName);
        lLHS.put(coef.getId(), coef);
        return true;
    }

    /**
     * <p>set coefficient from parsed parameter-value string</p>
     *
     * @param p a {@link java.util.Properties} object.
     * @return a boolean.
     */
    public boolean setCoefficient(Properties p)
    {
        double dValue;
        try
        {
            dValue = Double.parseDouble(p.getProperty("coefficient"));
        }
        catch(NumberFormatException e)
        {
            // With assertions disabled a missing or bad "coefficient" property returns false; a
            // missing property gives a null, which also fails in parseDouble.
            assert(false) : "Why did you store an invalid coefficient value??" + p.getProperty("coefficient");
            return false;
        }
        String objectName = p.getProperty("objectname");
        String className = p.getProperty("classname");
        String variableName = p.getProperty("variablename");

        // When assertions are off, missing names are passed on unchecked to the private overload.
        assert(objectName != null && className != null && variableName != null) : "Why are you trying to store an incomplete coefficient? Did you make changes to the ConstraintRecord? did you store an invalid coefficient value??" + p.getProperty("objectname") + " " + p.getProperty("variablename") + " " + p.getProperty("coefficient");
        return setCoefficient(dValue, variableName, objectName, className);
    }

    /**
     * <p>Remove constraint coefficient / monomial</p>
     *
     * @param variable a {@link de.lorronia.DE_VariableEnums.DE_Variable} object.
     * @param component a {@link de.braretro.comp} object.
     * @return a boolean.
     */
    public boolean removeCoefficient(DE_VariableEnums.DE_Variable variable, comp component)
    {
        // If no coefficient matches, the id is -1 and removal returns false unless an entry is
        // keyed by -1.
        int id = getCoefficientID(variable.toString(), component);
        return removeCoefficient(id);
    }

    /**
     * <p>remove coefficient with the given id</p>
     *
     * @param id a int.
     * @return a boolean.
     */
    public boolean removeCoefficient(int id)
    {
        return lLHS.remove(id) != null;
    }

    /**
     * <p>Remove all coefficients with the given component's name and class name</p>
     *
     * @param component a {@link de.braretro.comp} object.
     * @return a int.
     */
    public int removeAllCoefficient(comp component)
    {
        int cont = 0;
        // Removal goes through the iterator so the map can shrink while it is walked without a
        // ConcurrentModificationException.
        Iterator<Entry<Integer, ConstraintCoefficient>> iterator = lLHS.entrySet().iterator();
        while(iterator.hasNext())
        {
            Entry<Integer, ConstraintCoefficient> coeff = iterator.next();
            // Name and class are compared ignoring case here, while getCoefficientID compares the
            // object name case-sensitively.
            if(component.getName().equalsIgnoreCase(coeff.getValue().getObjectname()) && component.getClassName().equalsIgnoreCase(coeff.getValue().getClassname()))
            {
                iterator.remove();
                cont++;
            }
        }
        return cont;
    }

    /**
     * Removes coefficients whose component can no longer be found
     */
    private void refresh()
    {
        // The ids are copied into an array first, so removing entries inside the loop does not
        // disturb the iteration.
        for(int id : getAllCoefficientIDs())
        {
            comp DE_Comp = getCoefficientComp(id);
            if(DE_Comp == null)
            {
                removeCoefficient(id);
            }
        }
    }

    /**
     * <p>Clear the list of coefficients</p>
     */
    public void removeAllCoefficient()
    {
        lLHS.clear();
    }

    /**
     * <p>get coefficient value (for Java)</p>
     *
     * @param variableName a {@link java.lang.String} object.
     * @param component a {@link de.braretro.comp} object.
     * @return a double.
     */
    public double getCoefficientValue(String variableName, comp component)
    {
        int id = getCoefficientID(variableName, component);
        // Gives 0 when no coefficient matches, the same as a stored zero coefficient.
        return getCoefficientValue(id);
    }

    /**
     * <p>Get constraint coefficient's id for a variable of an object</p>
     *
     * @param variableName a {@link java.lang.String} object.
     * @param component a {@link de.braretro.comp} object.
     * @return a int.
     */
    public int getCoefficientID(String variableName, comp component)
    {
        return getCoefficientID(variableName, component.getName(), component.getClassName());
    }

    /**
     * <p>Get constraint coefficient's id for an object</p>
     *
     * @param variableName a {@link java.lang.String} object.
     * @param component a {@link java.lang.String} object.
     * @param className a {@link java.lang.String} object.
     * @return a int.
     */
    private int getCoefficientID(String variableName, String component, String className)
    {
        Set<Entry<Integer, ConstraintCoefficient>> records = lLHS.entrySet();
        for(Entry<Integer, ConstraintCoefficient> rec : records)
        {
            ConstraintCoefficient coeff = rec.getValue();
            // The object name must match exactly, but class and variable names match ignoring
            // case.
            if(coeff.getObjectname().equals(component) && coeff.getClassname().equalsIgnoreCase(className) && coeff.getVariablename().equalsIgnoreCase(variableName))
            {
                return rec.getKey();
            }
        }
        // -1 means no coefficient for this variable and object.
        return -1;
    }

    /**
     * <p>Get all constraint coefficient ids</p>
     *
     * @return an array of {@link int} objects.
     */
    public int[] getAllCoefficientIDs()
    {
        int nCoeff = lLHS.keySet().size();
        int Ids[] = new int[nCoeff];
        int cont = 0;
        // LinkedHashMap keeps insertion order, so ids come out in the order coefficients were
        // added; getAllCoefficientValues relies on the same order.
        for(int i : lLHS.keySet())
        {
            Ids[cont] = i;
            cont++;
        }
        return Ids;
    }

    /**
     * <p>Get all constraint coefficient values</p>
     *
     * @return an array of {@link double} objects.
     */
    public double[] getAllCoefficientValues()
    {
        // Same iteration order as getAllCoefficientIDs, so values[i] belongs to ids[i].
        int nCoeff = lLHS.keySet().size();
        double dValues[] = new double[nCoeff];
        int cont = 0;
        for(ConstraintCoefficient coeff : lLHS.values())
        {
            dValues[cont] = coeff.getCoefficient();
            cont++;
        }
        return dValues;
    }

    /**
     * <p>Get constraint coefficient Value</p>
     *
     * @param coefficientID a int.
     * @return a double.
     */
    public double getCoefficientValue(int coefficientID)
    {
        // A missing id gives 0, the same as a stored zero coefficient.
        ConstraintCoefficient coeff = lLHS.get(coefficientID);
        if(coeff != null)
        {
            return coeff.getCoefficient();
        }

        return 0;
    }

    /**
     * <p>Get constraint coefficient Variable</p>
     *
     * @param coefficientID a int.
     * @return a {@link de.lorronia.DE_VariableEnums.DE_Variable} object.
     */
    public DE_VariableEnums.DE_Variable getCoefficientVariable(int coefficientID)
    {
        ConstraintCoefficient coeff = lLHS.get(coefficientID);
        if(coeff != null)
        {
            return coeff.getVariable();
        }
        return null;
    }

    /**
     * <p>Get Component (object, ie object name and class name) of a constraint coefficient w.r.t given id</p>
     *
     * @param coefficientID a int.
     * @return a {@link de.braretro.comp} object.
     */
    public comp getCoefficientComp(int coefficientID)
    {
        comp component = null;
        ConstraintCoefficient coeff = lLHS.get(coefficientID);
        assert(coeff != null) : "Why this id " + coefficientID + " is invalid? Did you mess up with the comp's id";
        if(coeff != null)
        {
            component = coeff.getComponent();
            if(component == null)
            {
                // Coefficients loaded from file hold only names, so the component is resolved by
                // name and class on each call.
                component = DeepEdit.getComponent(coeff.getObjectname(), coeff.getClassname());
            }
        }

        // With assertions off a missing component returns null, which refresh uses to drop the
        // coefficient.
        assert(component != null) : "Why " + coeff.getObjectname() + " of class " + coeff.getClassname() + " doesn't exist anymore in main Schematic?? Did you add/rename/delete this object without registering deletion?";
        return component;
    }

    /**
     * <p>Get name of Component (object) of a constraint coefficient w.r.t id</p>
     *
     * @param coefficientID a int.
     * @return a {@link java.lang.String} object.
     */
    public String getCoefficientCompName(int coefficientID)
    {
        ConstraintCoefficient coeff = lLHS.get(coefficientID);
        assert(coeff != null) : "Why this id " + coefficientID + " is invalid?";
        if(coeff != null)
        {
            return coeff.getObjectname();
        }

        return null;
    }

    /**
     * <p>Get class name of Component (object) of a constraint coefficient w.r.t id</p>
     *
     * @param coefficientID a int.
     * @return a {@link java.lang.String} object.
     */
    public String getCoefficientCompClassName(int coefficientID)
    {
        ConstraintCoefficient coeff = lLHS.get(coefficientID);
        assert(coeff != null) : "Why this id " + coefficientID + " is invalid?";
        // Unlike getCoefficientCompName, an unknown id throws NullPointerException here when
        // assertions are off.
        return coeff.getClassname();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    /**
     * Constraint-Save parameter info functions
     */
    public boolean getParameterInfo(String sParameterName, ParameterData oData)
    {
        String sValue = null;
        databaseDataType eDataType = null;
        parameterGroup eGroup = null;
        // The group is set before the lookup so parameters falling through to stored or default
        // data still start in Operation.
        oData.seteGroup(parameterGroup.Operation);

        if(sParameterName.equalsIgnoreCase("Name"))
        {
            sValue = getName();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Operation;
        }
        else if(sParameterName.equalsIgnoreCase("RHS"))
        {
            sValue = String.valueOf(getRHS());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        }
        else if(sParameterName.equalsIgnoreCase("type"))
        {
            sValue = getType().name();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Operation;
        }
        else if(sParameterName.equalsIgnoreCase("category"))
        {
            // Reads the field directly, so a null category would throw here, whereas getCategory
            // would default it to Generic.
            sValue = eCategory.name();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Operation;
        }
        else if(sParameterName.equalsIgnoreCase("sense"))
        {
            sValue = getSense().name();
            eDataType = databaseDataType.StringValue;
            eGroup = parameterGroup.Operation;
        }
        else if(sParameterName.equalsIgnoreCase("inservice"))
        {
            sValue = String.valueOf(getinservice());
            eDataType = databaseDataType.BooleanValue;
            eGroup = parameterGroup.Operation;
        }
        else if(sParameterName.equalsIgnoreCase("penaltyprice"))
        {
            sValue = String.valueOf(getPenaltyPrice());
            eDataType = databaseDataType.DoubleValue;
            eGroup = parameterGroup.Operation;
        }

        if(sValue != null)
        {
            oData.setValue(sValue, eDataType, eGroup);
        }
        else
        {
            // Parameters not handled above come from this object's stored data first, then from
            // the class defaults.
            ParameterData oDataOld = mData.get(sParameterName);
            if(oDataOld == null)
            {
                // Returns false only when neither stored nor default data exists for the name.
                if((oDataOld = DeepEdit.getDefaultParameterInfo(ClassName, sParameterName)) == null)
                {
                    assert(false) : "Why are you looking for parameter '" + sParameterName + "' if it is not supported by object '" + ClassName + "?";
                    return false;
                }
            }
            oDataOld.copyParameterInto(oData);
        }
        return true;
    }

    /**
     * Constraint-Load parameter info functions
     */
    @Override
    public boolean setParameterInfo(String sParameterName, ParameterData pData)
    {
        String sValue = pData.getValue();

        if(sParameterName.equalsIgnoreCase("Name"))
        {
            setName(sValue);
            return true;
        }
        else if(sParameterName.equalsIgnoreCase("RHS"))
        {
            // A non-numeric value throws NumberFormatException, and an unknown enum name in the
            // cases below throws IllegalArgumentException.
            setRHS(Double.parseDouble(sValue));
            return true;
        }
        else if(sParameterName.equalsIgnoreCase("type"))
        {
            setType(ConstraintType.valueOf(sValue));
            return true;
        }
        else if(sParameterName.equalsIgnoreCase("category"))
        {
            setCategory(ConstraintCategory.valueOf(sValue));
            return true;
        }
        else if(sParameterName.equalsIgnoreCase("sense"))
        {
            // Loaded after category, a sense is only kept for Generic constraints, because
            // setSense ignores it otherwise.
            setSense(ConstraintSenseType.valueOf(sValue));
            return true;
        }
        else if(sParameterName.equalsIgnoreCase("inservice"))
        {
            setinservice(Boolean.parseBoolean(sValue));
            return true;
        }
        else if(sParameterName.equalsIgnoreCase("entryperiod"))
        {
            // Parsed as double then truncated toward zero, so "3.9" gives period 3.
            setentry_period((int) Double.parseDouble(sValue));
            return true;
        }
        else if(sParameterName.equalsIgnoreCase("exitperiod"))
        {
            setexit_period((int) Double.parseDouble(sValue));
            return true;
        }
        else if(sParameterName.equalsIgnoreCase("entrymonth"))
        {
            setentry_month((int) Double.parseDouble(sValue));
            return true;
        }
        else if(sParameterName.equalsIgnoreCase("exitmonth"))
        {
            setexit_month((int) Double.parseDouble(sValue));
            return true;
        }
        // Unknown parameters are stored as they are; an existing entry only has its value
        // replaced, keeping its type and group.
        ParameterData pDataOld = mData.get(sParameterName);
        if(pDataOld != null)
        {
            pDataOld.setValue(sValue);
        }
        else
        {
            mData.put(sParameterName, pData);
        }

        return true;
    }

    /**
     * Interface: will be used by GUI utility to choose distinct variable supported by this constraint and also shows hints about type of this variable
     *
     * @param className
     * @return
     */
    public List<DE_Variable> getVariableList(String className)
    {
        // getCategory is used so a null category falls back to Generic.
        return getVariableList(className, getCategory());
    }

    /**
     *
     * @param className
     * @param eCategory
     * @return
     */
    public static List<DE_Variable> getVariableList(String className, ConstraintCategory eCategory)
    {
        List<DE_Variable> lRet = new ArrayList<DE_Variable>();
        List<DE_VariableEnums.DE_Variable> lVar = getCategoryVariableList(eCategory);
        for(DE_VariableEnums.DE_Variable var : lVar)
        {
            // Only variables whose class name matches, ignoring case, are kept; an unknown class
            // gives an empty list.
            if(var.getClassName().equalsIgnoreCase(className))
            {
                lRet.add(var);
            }
        }
        return lRet;
    }

    /**
     *
     * @param eCategory
     * @return
     */
    public static List<DE_VariableEnums.DE_Variable> getCategoryVariableList(DE_GeneralEnums.ConstraintCategory eCategory)
    {
        List<DE_VariableEnums.DE_Variable> lRet = new ArrayList<DE_Variable>();

        switch(eCategory)
        {
            // The list decides which variables each category offers; it must stay in step with the
            // coefficient values allowed in isValidCoefficient.
            case FCF:
            {
                lRet.add(DE_VariableEnums.hdb_res.Volume);
            }
            break;
            case PET_rpot:
            {
                lRet.add(DE_VariableEnums.Generator.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorCHP.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorDG.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorEO.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorPV.Build_Capacity);
            }
            break;
            case PET_rea:
            {
                lRet.add(DE_VariableEnums.Generator.Generation_P);
                lRet.add(DE_VariableEnums.GeneratorCHP.Generation_P);
                lRet.add(DE_VariableEnums.GeneratorDG.Generation_P);
                lRet.add(DE_VariableEnums.GeneratorEO.Generation_P);
                lRet.add(DE_VariableEnums.GeneratorPV.Generation_P);
            }
            break;
            case PET_rpa:
            {
                lRet.add(DE_VariableEnums.Generator.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorCHP.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorDG.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorEO.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorPV.Build_Capacity);
            }
            break;
            case PET_pce:
            {
                lRet.add(DE_VariableEnums.Line.Build_Decision);
                lRet.add(DE_VariableEnums.Trafo.Build_Decision);
            }
            break;
            case PET_pcn:
            {
                lRet.add(DE_VariableEnums.Line.Build_Decision);
                lRet.add(DE_VariableEnums.Trafo.Build_Decision);
            }
            break;
            case PET_pco:
            {
                lRet.add(DE_VariableEnums.Generator.Build_Decision);
                lRet.add(DE_VariableEnums.GeneratorCHP.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorDG.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorEO.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorPV.Build_Capacity);
                lRet.add(DE_VariableEnums.Line.Build_Decision);
                lRet.add(DE_VariableEnums.Trafo.Build_Decision);
            }
            break;
            case PET_pex:
            {
                lRet.add(DE_VariableEnums.Generator.Build_Decision);
                lRet.add(DE_VariableEnums.GeneratorCHP.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorDG.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorEO.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorPV.Build_Capacity);
                lRet.add(DE_VariableEnums.Line.Build_Decision);
                lRet.add(DE_VariableEnums.Trafo.Build_Decision);

            }
            break;
            case PET_pre:
            {
                lRet.add(DE_VariableEnums.Generator.Build_Decision);
                lRet.add(DE_VariableEnums.GeneratorCHP.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorDG.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorEO.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorPV.Build_Capacity);
                lRet.add(DE_VariableEnums.Line.Build_Decision);
                lRet.add(DE_VariableEnums.Trafo.Build_Decision);
            }
            break;
            case PET_rco:
            {
                lRet.add(DE_VariableEnums.Generator.Build_Decision);
                lRet.add(DE_VariableEnums.GeneratorCHP.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorDG.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorEO.Build_Capacity);
                lRet.add(DE_VariableEnums.GeneratorPV.Build_Capacity);
            }
            break;
            case PET_irie:
            {
                lRet.add(DE_VariableEnums.hdb_res.Flow_Filtered);
                lRet.add(DE_VariableEnums.hdb_res.Flow_Spilled);
                lRet.add(DE_VariableEnums.hdb_res.Flow_Turbined);
                lRet.add(DE_VariableEnums.hdb_res.Flow_Inflow);
            }
            break;
            // Generic offers every variable of the generator, line and trafo classes, but none
            // from hdb_res.
            case Generic:
            {
                lRet.addAll(Arrays.asList(DE_VariableEnums.Generator.values()));
                lRet.addAll(Arrays.asList(DE_VariableEnums.GeneratorCHP.values()));
                lRet.addAll(Arrays.asList(DE_VariableEnums.GeneratorDG.values()));
                lRet.addAll(Arrays.asList(DE_VariableEnums.GeneratorEO.values()));
                lRet.addAll(Arrays.asList(DE_VariableEnums.GeneratorPV.values()));
                lRet.addAll(Arrays.asList(DE_VariableEnums.Line.values()));
                lRet.addAll(Arrays.asList(DE_VariableEnums.Trafo.values()));
            }
            break;
            case PET_rtx:
            {
                lRet.add(DE_VariableEnums.Line.Flow_P);
            }
            break;
        }
        return lRet;
    }

    /**
     * Interface: will be used by GUI utility to choose distinct classnames supported by this constraint category
     *
     * @param eCategory
     * @return
     */
    public static List<String> getCategoryClassNameList(DE_GeneralEnums.ConstraintCategory eCategory)
    {
        List<String> lRet = new ArrayList<String>();

        List<DE_VariableEnums.DE_Variable> lVar = getCategoryVariableList(eCategory);
        for(DE_VariableEnums.DE_Variable var : lVar)
        {
            // Keeps first-seen order and drops repeats, since several variables share one class.
            if(!lRet.contains(var.getClassName()))
            {
                lRet.add(var.getClassName());
            }
        }

        return lRet;
    }
}
