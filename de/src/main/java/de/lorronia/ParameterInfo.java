/*
 * Holds parameter definitions that JAXB unmarshals from a data-set document of record elements,
 * and answers lookups by class name and parameter name. Each lookup first goes through
 * initClassLists. On first use for a class, that method scans the whole record list and caches the
 * class's records in mClassList, keyed by getParameterId. The record list must be filled before
 * any lookup, and neither cache is cleared when setParameterInfo replaces the list.
 */
package de.lorronia;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import de.lorronia.DE_GeneralEnums.databaseDataType;

@XmlRootElement(name = "data-set")
@XmlAccessorType(XmlAccessType.FIELD)
public class ParameterInfo {

	private final List<String> lClassName = new ArrayList<String>();
	/**
	 * Maps each class name, exactly as passed to initClassLists, to that class's records keyed by
	 * getParameterId; a later record with the same id replaces the earlier one but keeps its
	 * position.
	 */
	private final LinkedHashMap<String, LinkedHashMap<Integer,XmlParameterdataInfo>> mClassList = 
			new LinkedHashMap< String, LinkedHashMap<Integer, XmlParameterdataInfo>>();
	@XmlElement(name = "record")
    private List<XmlParameterdataInfo> ParameterInfo = null;

	
	public List<XmlParameterdataInfo> getParameterInfo() {
		
		return ParameterInfo;
	}
	
	public void setParameterInfo(List<XmlParameterdataInfo> parameterInfo){
		
		ParameterInfo = parameterInfo;
		
	}
	
	/**
	 * Names are collected only while the list is empty, so once filled it keeps its contents even
	 * if setParameterInfo replaces the records; records for Motor, Pump, Motor give [Motor, Pump].
	 */
	public List<String> getClassNameList() {
		
		if(lClassName.isEmpty()){
			
			for(XmlParameterdataInfo x: ParameterInfo){
				
				if(!lClassName.contains(x.getClassName()))
					lClassName.add(x.getClassName());
			}
		}
		
		return lClassName;
	}
	
	/**
	 * Returns null when the class has no record with this name; matching ignores case because the
	 * ids are built from lower-cased text.
	 */
	private XmlParameterdataInfo getParameterInfo(String className, String parameterName) {

		initClassLists(className);

		int id = getParameterId(className, parameterName);

		return mClassList.get(className).get(id);
	}
	/**
	 * Get default parameter value from Parameter List
	 */
	public String getDefaultParameterValue(String className, String parameterName){


		XmlParameterdataInfo x = getParameterInfo(className, parameterName); 

		// With assertions disabled an unknown parameter passes this check and the next call throws
		// NullPointerException.
		assert x != null: "Why are you trying to find a parameter not supported in this version: " +
				"Class: '"+className+"', Name: '"+parameterName+"'";

		return x.getDefaultValue();
	}

	public double getDoubleDefaultParameterValue(String className, String parameterName){

		XmlParameterdataInfo x = getParameterInfo(className, parameterName); 

		assert x != null: "Why are you trying to find a parameter not supported in this version: " +
				"Class: '"+className+"', Name: '"+parameterName+"'";

		// The stored type text must equal the constant's toString; parseDouble then throws
		// NumberFormatException on a malformed default.
		assert  x.getDatabaseType().equals(databaseDataType.DoubleValue.toString()):"This has to be a " +
				"double parameter!! Instead, it is registerd as "+x.getDatabaseType();

		return Double.parseDouble(x.getDefaultValue());
	}

	public int getIntegerDefaultParameterValue(String className, String parameterName){

		XmlParameterdataInfo x = getParameterInfo(className, parameterName); 

		assert x != null: "Why are you trying to find a parameter not supported in this version: " +
				"Class: '"+className+"', Name: '"+parameterName+"'";

		assert x.getDatabaseType().equals(databaseDataType.IntegerValue.toString()):"This has to be an " +
				"Integer parameter!! Instead, it is registerd as "+x.getDatabaseType();

		return Integer.parseInt(x.getDefaultValue());
	}

	public String getStringDefaultParameterValue(String className, String parameterName){

		XmlParameterdataInfo x = getParameterInfo(className, parameterName); 

		assert x != null: "Why are you trying to find a parameter not supported in this version: " +
				"Class: '"+className+"', Name: '"+parameterName+"'";

		assert x.getDatabaseType().equals(databaseDataType.StringValue.toString()):"This has to be a " +
				"String parameter!! Instead, it is registerd as "+x.getDatabaseType();

		return x.getDefaultValue();
	}

	public boolean getBooleanDefaultParameterValue(String className, String parameterName) {

		XmlParameterdataInfo x = getParameterInfo(className, parameterName); 

		assert x != null: "Why are you trying to find a parameter not supported in this version: " +
				"Class: '"+className+"', Name: '"+parameterName+"'";

		assert x.getDatabaseType().equals(databaseDataType.BooleanValue.toString()):"This has to be a " +
				"Boolean parameter!! Instead, it is registerd as "+x.getDatabaseType();

		// parseBoolean gives true only for "true" in any case; any other text, null included,
		// gives false.
		return Boolean.parseBoolean(x.getDefaultValue());
	}

	/**
	 * Get default parameter info. This info contains name, databaseDataType
	 * @param className: Classname of parameter to get
	 * @param parameterName: Parameter name to get
	 * @return ParameterData with default data (name, default value, type and validation rules if any).
	 */
	public ParameterData getDefaultParameterInfo(String className, String parameterName){

		String sValue = getDefaultParameterValue(className, parameterName);
		databaseDataType eType = getParameterDataType(className, parameterName);

		ParameterData pData = new ParameterData(parameterName);
		pData.setValue(sValue,eType);
		String sRules = getValidationRule(className, parameterName);
		// Rules are split on ';', the separator ValidationRule treats as AND, so "x>0;x<10"
		// becomes two rules; with a null rule setValidationRule is never called.
		if(sRules!=null){
			String[] lRules = getValidationRule(className, parameterName).split(";");
			pData.setValidationRule(lRules);
		}

		return pData;
	}
	/**
	 * Get default parameter type of parameter from Parameter List
	 */
	public databaseDataType getParameterDataType(String className, String parameterName){


		XmlParameterdataInfo x = getParameterInfo(className, parameterName); 
		assert x != null: "Why are you trying to find a parameter not supported in this version: " +
				"Class: '"+className+"', Name: '"+parameterName+"'";
		// Reached only with assertions disabled, so an unknown parameter falls back to
		// StringValue.
		if(x==null) return databaseDataType.StringValue;

		try {

			// valueOf needs the exact constant name; when it fails the stack trace is printed and
			// null is returned.
			databaseDataType eType = databaseDataType.valueOf(x.getDatabaseType());
			return eType;
		} catch (IllegalArgumentException e) {
			assert false: "Why this database type couldn't be parsed? Value in xml: "+ (x.getDatabaseType());

			e.printStackTrace(System.err);
		} 

		return null;

	}

	/**
	 * Get validation rule for value from parameter list
	 * @return Validation rule previously defined.
	 */
	public String getValidationRule(String className, String parameterName){

		XmlParameterdataInfo x = getParameterInfo(className, parameterName); 

		assert x != null: "Why are you trying to find a parameter not supported in this version: " +
				"Class: '"+className+"', Name: '"+parameterName+"'";

		return x.getValidation_rule();
	}

	public boolean isShowInGUI(String className, String parameterName){

		XmlParameterdataInfo x = getParameterInfo(className, parameterName); 

		// There is no null check, so an unknown parameter throws NullPointerException here.
		return x.isShowInGUI();
	}
	public boolean isParameterSupported(String className, String parameterName){

		// Also fills the class cache as a side effect.
		return (getParameterInfo(className, parameterName)!=null);
	}


	private int getParameterId(String className, String parameterName){

		// ("Motor", "Speed") gives "motor_speed".hashCode(), so lookups ignore the case of both
		// names.
		return (className.toLowerCase()+"_"+parameterName.toLowerCase()).hashCode();
	}
	public List<String> getParameterNameList(String className){

		return getParameterList(className, 0);
	}

	/**
	 * For a given return type, return a list of the that type for the given className
	 * @param className name of the class to get the parameter list
	 * @param nValue define the return type:
	 * <br> 0:	name of the parameter
	 * <br> 1:	validation rule for the parameter
	 * <br> 2:	default value for the parameter
	 * <br> 3:	description of the parameter
	 * @return list of the given return type.
	 */
	private List<String> getParameterList(String className, int nValue){

		initClassLists(className);

		ArrayList<String> lReturn = new ArrayList<String>();

		// Values come out in the order the class's records appear in the source list.
		for(XmlParameterdataInfo x: mClassList.get(className).values()){

			String sValue = "";
			// An nValue outside 0 to 3 adds an empty string for each record.
			switch(nValue){

			case 0: sValue = x.getParameterName();
			break;
			case 1: sValue = x.getValidation_rule();
			break;
			case 2: sValue = x.getDefaultValue();
			break;
			case 3:	sValue = x.getDescription();
			break;

			}


			lReturn.add(sValue);
		}

		return lReturn;
	}

	private void initClassLists(String className){

		boolean bIsCalculate = false;
		// An empty cached map is rebuilt too, so a class with no records is rescanned on every
		// call.
		if(mClassList.get(className)!= null && mClassList.get(className).isEmpty())
			bIsCalculate = true;
		if(mClassList.get(className) == null)
			bIsCalculate = true;

		if(bIsCalculate){
			LinkedHashMap<Integer,XmlParameterdataInfo> myList = new LinkedHashMap<Integer, XmlParameterdataInfo>();
			for(XmlParameterdataInfo x:ParameterInfo){

				// The class match ignores case, but the cache key is className as passed, so
				// "Motor" and "motor" get separate entries holding the same records.
				if(x.getClassName().equalsIgnoreCase(className)) {
					int id = getParameterId(className, x.getParameterName());
					myList.put(id, x);
				}
			}
			mClassList.put(className, myList);
		}			

	}

}
