package de.lorronia;

import de.braretro.comp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Holds one parameter value in string, double, boolean or int form. eDataType selects which of
 * these fields is in use.
 */
public class ParameterData 
{
    public String Name;
    private String sValue;
    private double dValue;
    private boolean bValue;
    private int iValue;        
    private DE_GeneralEnums.databaseDataType eDataType;                 //Type of parameter
    private DE_GeneralEnums.parameterGroup eGroup;                      //Group of parameter, default is Operational
    private ArrayList<String> sValidationRule = new ArrayList<>();      //Validation rules for the parameter
    private int nBlock;
    private int nHydro;
    private Calendar cDateFrom;
    private Calendar cDateTo;
    private String strOwnerName;                                        //Name of the object which the parameter belongs to.
    private comp oOwnerComponent;     //Object type to which parameter belongs to
    private String sOwnerClassName;                     //Type of object which the parameter belongs to         
    
    public ParameterData(String Name)
    {
        this.Name = Name;
        // Only this constructor sets the Operation group by default. The other constructors take
        // the group as given, which may be null.
        this.eGroup = DE_GeneralEnums.parameterGroup.Operation;
    }
    
    public ParameterData(String Name, String sValue, double dValue, boolean bValue, int iValue, DE_GeneralEnums.databaseDataType eDataType, DE_GeneralEnums.parameterGroup eGroup, ArrayList<String> sValidationRule) {
        this.Name = Name;
        this.sValue = sValue;
        this.dValue = dValue;
        this.bValue = bValue;
        this.iValue = iValue;
        this.eDataType = eDataType;
        this.eGroup = eGroup;
        // The list is stored by reference, not copied, so the caller and this object share it.
        this.sValidationRule = sValidationRule;
    }
    
    public ParameterData(String Name, String sValue, double dValue, boolean bValue, int iValue, DE_GeneralEnums.databaseDataType eDataType, DE_GeneralEnums.parameterGroup eGroup, ArrayList<String> sValidationRule, int nBlock, int nHydro, Calendar cDateFrom, Calendar cDateTo, String strOwnerName, comp oOwnerComponent, String sOwnerClassName) {
        this.Name = Name;
        this.sValue = sValue;
        this.dValue = dValue;
        this.bValue = bValue;
        this.iValue = iValue;
        this.eDataType = eDataType;
        this.eGroup = eGroup;
        this.sValidationRule = sValidationRule;
        this.nBlock = nBlock;
        this.nHydro = nHydro;
        this.cDateFrom = cDateFrom;
        this.cDateTo = cDateTo;
        this.strOwnerName = strOwnerName;
        this.oOwnerComponent = oOwnerComponent;
        this.sOwnerClassName = sOwnerClassName;
    }
    
    /**
     * @return the Name
     */
    public String getName() 
    {
        return Name;
    }

    /**
     * @param Name the Name to set
     */
    public void setName(String Name) 
    {
        this.Name = Name;
    }
    
    /**
     * @return the dValue
     */
    public double getdValue() {
        return dValue;
    }

    /**
     * @param dValue the dValue to set
     */
    public void setdValue(double dValue) 
    {
        // Each typed setter also switches eDataType, so a later getValue() returns this field's
        // value.
        this.eDataType = DE_GeneralEnums.databaseDataType.DoubleValue;
        this.dValue = dValue;
    }

    /**
     * @return the bValue
     */
    public boolean isbValue() 
    {
        return bValue;
    }

    /**
     * @param bValue the bValue to set
     */
    public void setbValue(boolean bValue) 
    {
        this.eDataType = DE_GeneralEnums.databaseDataType.BooleanValue;
        this.bValue = bValue;
    }

    /**
     * @return the sValue
     */
    public String getsValue() 
    {
        return sValue;
    }

    /**
     * @param sValue the sValue to set
     */
    public void setsValue(String sValue) 
    {
        this.eDataType = DE_GeneralEnums.databaseDataType.StringValue;
        this.sValue = sValue;
    }
    
    public boolean setValue(String sValue)
    {
        return setValue(sValue,this.eDataType);
    }
    
    public boolean setValue(String sValue, DE_GeneralEnums.databaseDataType eDataType)
    {
        // A null type leaves every field unchanged and still reports success.
        if(eDataType == null) return true;
        this.eDataType = eDataType;

        try
        {
            if(eDataType.equals(DE_GeneralEnums.databaseDataType.StringValue))
                this.sValue = sValue;
            else if(eDataType.equals(DE_GeneralEnums.databaseDataType.DoubleValue))
                this.dValue = Double.parseDouble(sValue);
            else if(eDataType.equals(DE_GeneralEnums.databaseDataType.BooleanValue))
                this.bValue = Boolean.parseBoolean(sValue);
            else if(eDataType.equals(DE_GeneralEnums.databaseDataType.DateValue))
                assert(false):"This is not implemented yet. Don't use this databasetype";  //NOI18N
            else if(eDataType.equals(DE_GeneralEnums.databaseDataType.IntegerValue))
                this.iValue = (int)Double.parseDouble(sValue);
            else
                assert(false):"Why are you using an unsoported databasetype?"; //NOI18N
            return true;
        }
        catch(NumberFormatException  e)
        {
            assert(false):"The value '"+sValue+"' wasn't stored in parameter "+this.Name; //NOI18N
            return false;
        }
    }
    
    public boolean setValue(String sValue, DE_GeneralEnums.databaseDataType eDataType, DE_GeneralEnums.parameterGroup eGroup)
    {
            // The group is set before the value is parsed, so it stays set even if parsing fails.
            this.eGroup = eGroup;
            return setValue(sValue, eDataType);
    }
    
    public String getValue()
    {
        return getValue(this.eDataType);
    }
    
    public String getValue(DE_GeneralEnums.databaseDataType eDataType)
    {
        // With no type, the string field is returned, whatever value the typed setters stored.
        if(eDataType == null) return this.sValue;
        else if(eDataType.equals(DE_GeneralEnums.databaseDataType.StringValue))
            return this.sValue;
        else if(eDataType.equals(DE_GeneralEnums.databaseDataType.DoubleValue))
            return String.valueOf(this.dValue);
        else if(eDataType.equals(DE_GeneralEnums.databaseDataType.BooleanValue))
            return String.valueOf(this.bValue);
        else if(eDataType.equals(DE_GeneralEnums.databaseDataType.DateValue))
        {
            assert(false):"This is not implemented yet. Don't use this databasetype";  //NOI18N
            return null;
        }
        else if(eDataType.equals(DE_GeneralEnums.databaseDataType.IntegerValue))
            return String.valueOf(this.iValue);
        else
        {
            assert(false):"Why are you using an unsoported databasetype?"; //NOI18N
            return null;
        }
    }

    /**
     * @return the eDataType
     */
    public DE_GeneralEnums.databaseDataType geteDataType() 
    {
        return eDataType;
    }

    /**
     * @param eDataType the eDataType to set
     */
    public void seteType(DE_GeneralEnums.databaseDataType eDataType)
    {
        this.eDataType = eDataType;
    }

    /**
     * @return the eGroup
     */
    public DE_GeneralEnums.parameterGroup geteGroup() 
    {
        return eGroup;
    }

    /**
     * @param eGroup the eGroup to set
     */
    public void seteGroup(DE_GeneralEnums.parameterGroup eGroup) 
    {
        this.eGroup = eGroup;
    }
    
   /**
     * @param newRule
     */
    public void addValidationRule(String newRule) 
    {
        sValidationRule.add(newRule);
    }
    
    /**
     * @return the validation rule at index s, or an empty string if there is none
     */
    public String getValidationRule(int s)
    {
        // An index past the end gives an empty string. A negative index still reaches get and
        // throws.
        if(this.sValidationRule.size() <= s) return "";
        else return sValidationRule.get(s);
    }
    
    /**
     * @return all the validation rules
     */
    public String[] getValidationRule()
    {
        return this.sValidationRule.toArray(new String[this.sValidationRule.size()]);
    }
    
    /**
     * @param ArrayValidationRule the sValidationRule to set
     */
    public void setValidationRule(String[] ArrayValidationRule) 
    {
        // The rules are copied into a new list, so later changes to the array do not affect this
        // object.
        this.sValidationRule = new ArrayList<>(Arrays.asList(ArrayValidationRule));
    }

    /**
     * @return the strOwnerName
     */
    public String getStrOwnerName() 
    {
        return strOwnerName;
    }

    /**
     * @param strOwnerName the strOwnerName to set
     */
    public void setStrOwnerName(String strOwnerName) 
    {
        this.strOwnerName = strOwnerName;
    }
    
    /**
     * @return the oOwnerComponent
     */
    public comp getoOwnerComponent() 
    {
        return oOwnerComponent;
    }

    /**
     * @param oOwnerComponent the oOwnerComponent to set
     */
    public void setoOwnerComponent(comp oOwnerComponent) 
    {
        this.oOwnerComponent = oOwnerComponent;
    }
    
    public int getYearDateFrom()
    {
        // -1 means no start date is set.
        if (cDateFrom != null)  return this.cDateFrom.get(Calendar.YEAR);
        else                    return -1;
    }
    
    /**
     * @return the nBlock
     */
    public int getnBlock() 
    {
        return nBlock;
    }

    /**
     * @param nBlock the nBlock to set
     */
    public void setnBlock(int nBlock) 
    {
        this.nBlock = nBlock;
    }

    /**
     * @return the nHydro
     */
    public int getnHydro() 
    {
        return nHydro;
    }

    /**
     * @param iNHydro the nHydro to set
     */
    public void setnHydro(int iNHydro) 
    {
        this.nHydro = iNHydro;
    }
    
    /**
     * @return the cDateFrom
     */
    public Calendar getcDateFrom() 
    {
        return cDateFrom;
    }

    /**
     * @param cDateFrom the cDateFrom to set
     */
    public void setcDateFrom(Calendar cDateFrom) 
    {
        this.cDateFrom = cDateFrom;
    }

    /**
     * @return the cDateTo
     */
    public Calendar getcDateTo() 
    {
        return cDateTo;
    }

    /**
     * @param cDateTo the cDateTo to set
     */
    public void setcDateTo(Calendar cDateTo) 
    {
        this.cDateTo = cDateTo;
    }
    
    /**
     * @return the sOwnerClassName
     */
    public String getClassName() 
    {
        return sOwnerClassName;
    }

    /**
     * @param ClassName the sOwnerClassName to set
     */
    public void setClassName(String ClassName) 
    {
        this.sOwnerClassName = ClassName;
    }
    
    /**
     * Copy the information of this parameterData object into the specified one.
     * @param pCopyToData  the parameterData object which will receive the copied data
     */
    public void copyParameterInto(ParameterData pCopyToData)
    {
        if (pCopyToData == null) 
            pCopyToData = new ParameterData(this.Name); 
        copyParameter(this, pCopyToData);
    }
    
     /**
     * Store the information at the specified parameter into this parameterData object.
     * @param pDataFrom  the parameterData object which will be stored in 'this'
     */
    public void copyParameterFrom(ParameterData pDataFrom)
    {
        if (pDataFrom == null) return;
        copyParameter(pDataFrom, this);
    }
    
    /**
     * Copies the value through its string form, keeping the source type. The validation rules are
     * not copied. The Calendars and the owner component are shared by reference.
     */
    public static void copyParameter(ParameterData pDataFrom, ParameterData pDataTo)
    {
        if (pDataFrom == null) return;
        if (pDataTo == null) pDataTo = new ParameterData(pDataFrom.getName());

        pDataTo.setName(pDataFrom.getName());
        // If the source type is null, getValue returns sValue, and setValue then changes nothing
        // in the target.
        pDataTo.setValue(pDataFrom.getValue(), pDataFrom.geteDataType());
        pDataTo.seteGroup(pDataFrom.geteGroup());
        pDataTo.setStrOwnerName(pDataFrom.getStrOwnerName());
        pDataTo.setnBlock(pDataFrom.getnBlock());
        pDataTo.setnHydro(pDataFrom.getnHydro());
        pDataTo.setcDateFrom(pDataFrom.getcDateFrom());
        pDataTo.setcDateTo(pDataFrom.getcDateTo());
        pDataTo.setoOwnerComponent(pDataFrom.getoOwnerComponent());
        pDataTo.setClassName(pDataFrom.getClassName());
    }
    
    @Override
    public ParameterData clone()
    {
        // The validation rule list and the Calendars are shared with the clone, so changing them
        // through one object affects the other.
        return new ParameterData(this.Name, this.sValue, this.dValue, this.bValue, this.iValue, this.eDataType, this.eGroup, this.sValidationRule, this.nBlock, this.nHydro, this.cDateFrom, this.cDateTo, this.strOwnerName, this.oOwnerComponent, this.sOwnerClassName);
    }
    
    /**
     * Returns a new list holding the same objects whose block and hydro numbers both match. The
     * input list is not changed.
     */
    public static ArrayList<ParameterData> filterParameterData(List<ParameterData> lInputData, int nBlock, int nHydro)
    {
        ArrayList<ParameterData> lOutData = new ArrayList<>();
        
        for(ParameterData pData : lInputData)
        {
            //Add this pData into the new 'Parameter Data'
            if(pData.getnBlock() == nBlock && pData.getnHydro() == nHydro)
                lOutData.add(pData);
        }
        
        return lOutData;
    }
    
    public static void setParameterName(List<ParameterData> lData, String strNewName)
    {
        //Change the name on each DO of the block
        for (ParameterData pData : lData) 
            pData.setName(strNewName);
    }
    
    public static void setParameterClassName(List<ParameterData> lData, String strClassName)
    {
        //Change the class name on each DO of the block
        for (ParameterData pData : lData) 
            pData.setClassName(strClassName);
    }
    
    public static void setParameterStrOwner(List<ParameterData> lData, String strObjectOwner)
    {
        //Change the owner name on each DO of the block
        for (ParameterData pData : lData) 
            pData.setStrOwnerName(strObjectOwner);
    }
    
    /**
     * Multiplies each dValue in place. setdValue also sets each item's type to DoubleValue, even
     * for items that held another type.
     */
    public static void scaleDoubleParameterData(List<ParameterData> lData, double escalator)
    {
        for (ParameterData pData : lData)
        {
            double scaledValue = pData.getdValue();
            pData.setdValue(scaledValue*escalator);
        }
    }
}
