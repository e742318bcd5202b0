package de.lanvinix.gmsi;

import de.braretro.DeepEdit;
import de.braretro.comp;
import de.lorronia.DE_GeneralEnums;
import de.lorronia.DE_ValidationException;
import de.lorronia.ParameterData;
import de.elvotec.DE_Location;
import de.elvotec.DE_LocationExcel;
import de.lanvinix.DE_Parameter;
import de.lanvinix.DE_Set;
import de.lanvinix.SetChangeListener;
import de.beldelix.StringUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GMSi_Parameter extends DE_Parameter implements SetChangeListener{

    private DE_Set columnSet;//Used to know which set would be the column Set
    
    /**
     * String char used to separate multiple items in the multiple Parameter 
     * definition. 
     */
    public static final String MULTI_PARAMETER_SEPARATOR = ".";

    /**
     * Index that represents exactly the SCALAR object index. Useful object to get
     * the scalar index without creating any invalid or misleading
     * reference
     */
    private static final Object[] SCALAR_INDEX = new Object[]{};
    
    public GMSi_Parameter(String Name){
        super(Name);
    }
    
    public GMSi_Parameter(String Name, List<DE_Set> sets){
        super(Name);
        for (DE_Set set : sets) {
            addSet(set);
        }
    }
    
    public GMSi_Parameter(String Name, DE_Set... sets){
        super(Name);
        for (DE_Set set : sets) {
            addSet(set);
        }
    }
    
    @Override
    public boolean addSet(DE_Set set){
        // Sets define the key layout; adding one after records exist would leave old keys shorter
        // than setList. Only dimension-0 sets are accepted, and the assert fires first when
        // assertions are enabled.
        assert mRecord.isEmpty() :  "Never redimen a Parameter with new SETs. Reset this parameter!";
        assert set.getDimension() == 0 : "Only fundamental SETS are supported by GAMS as references for PARAMETERS";
        if (set.getDimension() > 0){
            return false;
        }
        // Registering as a listener lets itemRemoved purge records that reference an item deleted
        // from this set.
        set.addSetChangeListener(this);
        return setList.add(set);
    }

    public boolean addAllSet(Collection<DE_Set> lSet ) {
    	assert mRecord.isEmpty() :  "Never redimen a Parameter with new SETs. Reset (call clear()) this parameter!";
    	for (DE_Set set : lSet) {
            assert set.getDimension() == 0 : "Only fundamental SETS are supported by GAMS as references for PARAMETERS";
            set.addSetChangeListener(this);
		}
        // Unlike addSet, sets with dimension above zero are still added here when assertions are
        // disabled.
        return setList.addAll(lSet);
    }

    @Override
    public boolean addParameter(DE_Parameter parameter) throws DE_ValidationException{
        // Every record of the given parameter is written into this one through setValue, so each
        // one is validated against the current sets; an invalid record throws
        // DE_ValidationException.
        for (Object o : parameter.entrySet()) {
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            setValue((Double) entry.getValue(), ((List<?>) entry.getKey()).toArray());
        }
        return true;
    }
    
    @Override
    public List<DE_Set> getAllSet() {
        return setList;
    }

    public DE_Set getSet(String setName) {
    	for (DE_Set set : setList) {
			if ( set.getName().equalsIgnoreCase(setName) ) {
				return set;
			}
		}
    	return null;
    }
    
    public DE_Set getColumnSet() {
        // Cached after the first successful lookup, so later changes to the locations do not
        // change the result.
        if ( columnSet ==  null ) {
            int index = getColumnSetIndex();
            if ( index != -1 ) {
                columnSet =  setList.get(index);
            }
        }
        return columnSet;
    }
    
    public int getColumnSetIndex(){
        if ( setList.isEmpty() ){
            return -1;
        }
        // A parameter mapped through both a value location and a set location never reports a
        // column set, even if one was set explicitly.
        DE_Location valLoc = super.getValLocation();
        DE_Location loc = super.getSetLocation();
        if ( valLoc != null && loc != null ){
            //Never trust other stuff if 2 mapping locations were defined
            return -1;
        }
        
        if ( loc != null && loc instanceof DE_LocationExcel){
            DE_LocationExcel locExcel = (DE_LocationExcel) loc;
            for (int i = 0; i < locExcel.getNumRanges(); i++) {
                // The first Excel range whose missing-data orientation is "horizontal" picks the
                // column set by its position: range i maps to setList entry i, and the cached
                // columnSet is overwritten.
                if ( locExcel.getMissingDataOrientation(i) != null && locExcel.getMissingDataOrientation(i).equalsIgnoreCase("horizontal")){
                    assert(i < setList.size()):"Why mapping file is returning fewer set positions '" + (i + 1) + "' than the actual number of SETs '" + setList.size() + "' defined for this PARAMETER??"; 
                    columnSet = setList.get(i);
                    return i;
                }            
            } 
        }
        
        // Falls back to a column set chosen earlier through setColumnSet or a previous call.
        if (columnSet != null){
            return setList.indexOf(columnSet); 
        }
        
        return -1;
    }
    
    /**
     * This call will fail if the SET is not previously defined in the set list
     * for this Parameter. Any missing SET should be defined by using addSet
     * @param set Reference to a DE_Set available in this Parameter's list
     * @return True if SET defined was in the parameter list
     */
    @Override
    @Deprecated
    public boolean setColumnSet(DE_Set set ) {
        assert set != null: "Never use null as column Set!!"; 
        assert setList.contains(set) : "Why you are defining a column SET when it's not even defined in SET list for this Parameter. Always add all SETs first using addSet(DE_Set) before defining which one is the column SET";
        columnSet = set;
        return true;
    }
    
    @Override
    public boolean setValue(double dValue, Object... oElements) throws DE_ValidationException {
        assert oElements != null: "Set list should always be initialized. Did you add/modified Parameter constructor?";
        assert  oElements.length != 0 || (oElements.length == 0 && setList.isEmpty()) : "Why are you trying as a SCALAR when this one has SETs defined?";
        if ( !isValidEntry(dValue) ) {
            throw new DE_ValidationException(String.valueOf(dValue), getValidation_rule(), "Invalid entry for '" + Arrays.toString(oElements) + "' parameter '" + getName() + "'", getSetLocation());
        }
        if ( isValidRecord(oElements) ){
            if ( oElements.length == 0 ){//SCALAR VALUE!
                // An empty key list is the scalar slot, so getValue() with no arguments reads back
                // exactly this entry; the unmodifiable wrapper keeps the stored key from being
                // changed after insertion, which would corrupt its hash position in mRecord.
                mRecord.put(Collections.unmodifiableList(Arrays.asList(SCALAR_INDEX)), dValue);
            } else {
                // Keys are compared element by element, so lookups in getValue, remove and indexOf
                // must build the same List form from an array in the same set order.
                mRecord.put(Collections.unmodifiableList(Arrays.asList(oElements)), dValue);
            }
            return true;
        }
        return false;
    }
    
    public Object[] getElements(String ...sElementLabel) throws DE_ValidationException {
        assert sElementLabel != null: "Set list should always be initialized. Did you add/modified Parameter constructor?";
        assert  sElementLabel.length != 0 || (sElementLabel.length == 0 && setList.isEmpty()) : "Why are you trying as a SCALAR when this one has SETs defined?";
        assert (sElementLabel.length == setList.size()) : "Why are you trying to introduce " + sElementLabel.length + " elements when there are " + setList.size() + " sets in parameter " + getName();
        Object[] o = new Object[sElementLabel.length];
        for (int i = 0; i < sElementLabel.length; i++) {
            // Each label is resolved against the set at the same position, so labels must follow
            // setList order; for example two sets need two labels, first-set label first.
            o[i] = ((GMSi_Set)setList.get(i)).get(sElementLabel[i]);
            if ( o[i] == null ) {
                throw new DE_ValidationException(sElementLabel[i], null, "Value '" + sElementLabel[i] + "' doesn't exist in '" + getName() + "'s set '" + setList.get(i).getName() + "'", getSetLocation());
            }
        }
        return o;
    }
    
    public boolean isValidRecord(Object ...oElements) throws DE_ValidationException {
        // A wrong element count returns false instead of throwing, while every per-element problem
        // throws; callers such as setValue treat false as "not stored".
        if ( oElements.length != setList.size() ){
            assert false : "Why you are trying to introduce a record with '" + oElements.length + "' elements if there are '" + setList.size() + "' SETs for Parameter " + getDisplayName();
            return false;
        }
        for (int i = 0; i < oElements.length; i++) {
        	DE_Set set = setList.get(i); 
            // Membership is checked before the null and empty checks, so a null element that the
            // set does not contain is reported as "not found" rather than as a null identifier.
            if ( !set.contains(oElements[i]) ) {
                throw new DE_ValidationException("SET identifier '" + oElements[i] +"' was not found in parameter's associated SET '" + set.getName() + "' (Set '" + i + "' of Parameter '" + getName() + "')");
            }
            if ( oElements[i] == null ) {
                throw new DE_ValidationException("Invalid SET identifier '" + i + "' (for set '" + set.getName() + "'). Set identifiers for parameter '" + getName() + "' should never be 'null'");
            }
            if ( oElements[i].toString().isEmpty() )  {
                throw new DE_ValidationException("Invalid SET identifier '" + i + "' (for set '" + set.getName() + "'). Set identifiers for parameter '" + getName() + " 'should never be 'empty strings'" );
            }
        }
        return true;
    }
    
    public boolean remove(Object ...oElements){
        return mRecord.remove(Collections.unmodifiableList(Arrays.asList(oElements))) != null;
    }
    
    /**
     * The position counts entries in mRecord's iteration order, so it is only meaningful while no
     * records are added or removed.
     */
    public int indexOf(Object ...oSet){
    	int cont = 0;
    	for (List<Object> o : mRecord.keySet()) {
    		if ( Arrays.equals(o.toArray(), oSet)  ) {
    			return cont;
    		}
    		cont++;
    	}
    	return -1;
    }
    
    /**
     * Remove all records defined for this parameter. There's no way to undo
     */
    @Override
    public void clear(){
        mRecord.clear();
    }
    
    public boolean removeAllSets(){
    	// Records hold elements of the current sets by position; clearing the sets while records
    	// exist would leave keys that match no set.
    	assert isEmpty() : "Why are you removing SETs if this is not an empty Parameter??? This will create missing references!";
        setList.clear();
        return setList.isEmpty();
    }

    public void refresh(){
        // Any record containing a null element is dropped whole; the break stops scanning that key
        // once it has been removed.
        for (Iterator<List<Object>> iterator = mRecord.keySet().iterator(); iterator.hasNext();) {
            List<Object> oElements = iterator.next();
            for (Object o : oElements) {
                if ( o == null ){
                    iterator.remove();
                    break;
                }
            }
        }
    }
    
    public String[] parameterToStringLine(boolean includeHeaders, boolean includeValues ) {
    	Map<String, Double[]> mLineT = new LinkedHashMap<String, Double[]>();
        for (Map.Entry<List<Object>, Double> e : mRecord.entrySet()) {
            double dValue = e.getValue();
            Object[] oRecordID = e.getKey().toArray();
            // The scalar record becomes a line with an empty label followed by its value.
            if ( oRecordID.length == 0 ) {//SCALAR!
                mLineT.put("", new Double[]{dValue});
                continue;
            }
            assert (oRecordID.length == setList.size()) : "This element";
            String sRecordID = "";
            boolean isFirst = true;
            // Labels join display names with the separator in set order; for example elements a
            // and b of two sets give "a.b".
            for (int i = 0; i < oRecordID.length; i++) {
                if (!isFirst)  {
                    sRecordID += MULTI_PARAMETER_SEPARATOR;
                }
                sRecordID += ((GMSi_Set) setList.get(i)).getDisplayName(oRecordID[i]);
                isFirst = false;
            }
            // Two records with the same joined label collapse into one line, the later value
            // replacing the earlier one.
            mLineT.put(sRecordID, new Double[]{dValue});
			
		}
    	
        int cont = 0;
    	String[] sRet = new String[mLineT.size()];
        for (Iterator<String> iterator = mLineT.keySet().iterator(); iterator.hasNext();) {
			String s = iterator.next();
			// Each value is formatted to width 30 with 10 decimals and followed by 30 padding
			// characters; a null value leaves only the padding.
			for (Double d : mLineT.get(s)) {
                    if ( d != null ) {
                        s += StringUtil.numformat(d, 30,10);
                    }
                    s += StringUtil.printf("", 30);
			}
			sRet[cont] = s;
			cont++;
		} 
        return sRet; 
    }

    public double getValue(){
        assert isScalar() : "Why are you using a SCALAR specific function when set list is not empty??";
        // Returns 0.0 for a parameter with sets or a scalar never assigned, so a missing value and
        // a stored zero look the same.
        if ( isScalar() ){
            Double dValue = mRecord.get(Collections.unmodifiableList(Arrays.asList(SCALAR_INDEX)));
            if ( dValue != null ){
                return dValue;
            }
        }
        return 0.0;
    }
    
    @Override
    public double getValue(Object[] oElements) {
        assert oElements.length == setList.size() : "Why you are trying to introduce a record with " + oElements.length + " elements if there are " + setList.size() + " SETs";
        // Missing records read as 0, the same as an explicit zero.
        Double d = mRecord.get(Collections.unmodifiableList(Arrays.asList(oElements)));
        if ( d != null ) {
            return d;
        }
        return 0;
    }   
    
    /**
     * Get an array of elements of this DE_Parameter. Previous call to isValidRecord
     * is recommended to avoid errors.
     * @param oElements Object to retrieve the associated display name. It should be
     * one of the set elements of sets asociated to this parameter
     * @return An String[] with the length of the number of sets associated to this
     * parameter
     */
    public String[] getDisplayNames( Object[] oElements ){
        String[] lRet = new String[oElements.length];
        try {
            // When the element count does not match, isValidRecord returns false and the array
            // comes back filled with nulls.
            if ( isValidRecord(oElements) ){
                lRet = new String[oElements.length];
                for (int i = 0; i < oElements.length; i++) {
                        lRet[i] = ((GMSi_Set) setList.get(i)).getDisplayName(oElements[i]);
                }
            }
            return lRet;
        } catch (DE_ValidationException e) {
            assert false : "Why are you looking for an invalid element list? " + e.getLocalizedMessage();
            e.printStackTrace(System.err);
            // The elements are returned as their string forms, null elements staying null.
            for (int i = 0; i < oElements.length; i++) {
                lRet[i] = oElements[i] == null ? null : oElements[i].toString();
            }
            return lRet;
        }
    }
    
    /**
     * Check if this parameter has a column set.
     * @return True if a column set is defined
     */
    public boolean isTable(){
        return getColumnSet() != null; 
    }
    
    /**
     * See if this parameter has sets or not. Taking on account that a scalar
     * parmaeter is actually a parameter with no sets attached to it
     * @return True if there's no sets attached to this paramenter
     */
    public boolean isScalar(){
        if ( setList == null ){
            return true;
        }
        return setList.isEmpty();
    }
    
    public static String[] getSetsFromParameterName( String sParameterName ){
        if ( sParameterName == null ){
            return null;
        }
        // Only the last parenthesised group is read; for "p(i, j)" the result is {"i","j"}.
        // Without both brackets in the right order the result is null.
        if ( sParameterName.contains("(") && sParameterName.contains(")") ){
            int iniSet = sParameterName.lastIndexOf("(");
            int endSet = sParameterName.lastIndexOf(")");
            if ( iniSet != -1 && endSet != -1 && endSet + 1 > iniSet ){
                String sSetTxt = sParameterName.substring(iniSet + 1, endSet);
                String[] sSetNames = sSetTxt.split(",");
                for (int i = 0; i < sSetNames.length; i++) {
                    sSetNames[i] = sSetNames[i].trim();//Cleanup to avoid missing reference trim issues
                }
                return sSetNames;
            }
        }
        return null;
    }

    /**
     * Check if this parameter's name refers to a 
     * de.braretro.comp parameter
     * @return True if the name refers to an existing de.braretro class
     */
    public boolean isComponentParameter(){
        return isComponentParameter(getName(), true);
    }

    /**
     * Check if this parameter's name refers to a 
     * de.braretro.comp parameter
     * @param parameterName Parameter's name to check
     * @param useInheritance Indicate if inheritance should be included
     * @return True if the name refers to a component parameter
     */
    public static boolean isComponentParameter(String parameterName, boolean useInheritance){
    	// Names follow "ClassName::param"; any other number of "::" parts is not a component
    	// parameter.
    	if (parameterName.contains("::")){
            String[] sParamSplit = parameterName.split("::");
            if (sParamSplit.length == 2){
                String sClassName = sParamSplit[0];
                String sDEparamName = sParamSplit[1];
                // With inheritance on, the mere existence of the class under de.braretro is enough;
                // the parameter name is not checked.
                if ( useInheritance ) {
	                try {
						Class.forName("de.braretro." + sClassName);
						return true;
					} catch (ClassNotFoundException e) {
						//Unable to return a class
						return false;
					}
                }else{
    	            return DeepEdit.isSupportedParameter(sClassName, sDEparamName);
                } 
            }
        }
        
        return false;
    }
    
    /**
     * Adds to the provided Collection all possible instances of this parameter in
     * the current running schematic. Adds at most one ParameterData for
     * every comp in the running schematic which returns truth for a call to
     * <code>isSupportedParameter(String)
     * </code>

     * @param lData Collection with the ParameterData's instances. Leave this
     * one as null if you want a new Collection to be created
     * @return False if the name is not a valid component parameter or any
     * supporting component failed to provide its parameter info.
     */
    public boolean getComponentParameter(Collection<ParameterData> lData){
    	String parameterName = getName();
        if (parameterName.contains("::")){
            String[] sParamSplit = parameterName.split("::");
            if (sParamSplit.length == 2){
                String sClassName = sParamSplit[0];
                String sParameterName = sParamSplit[1]; 
                // A collection created here is local to the call, so a caller passing null only
                // gets the boolean back.
                if (lData == null) { //Create a collection if none was provided
                	lData = new LinkedList<ParameterData>();
                }
                try {
                	boolean isAdded = true;
                	Class<? extends comp> clazz = Class.forName("de.braretro." + sClassName).asSubclass(comp.class);
                    for (comp c : DeepEdit.getActiveSchematic().getComponents(clazz)) {
                        if ( c.isSupportedParameter(sParameterName) ) {
                        	ParameterData pData = new ParameterData(sParameterName);
                        	// One component failing to provide its info aborts with false, leaving
                        	// entries already added in lData.
                        	if ( c.getParameterInfo(sParameterName, pData)) {   
                        		pData.setoOwnerComponent(c);
                        		isAdded &= lData.add(pData);
                        	} else {
                        		return false;
                        	}
                        }
                    }
					return isAdded;
				} catch (ClassNotFoundException e) {
					//Unable to return a class
					return false;
				}
            }
        } 
        return false;
    }

    /**
     * Retruns a default instance of ParameterData for the DeepEdit component
     * asociated to this parameter. Warning: this will return the default and
     * unique parameter data for the component being represented for example
     * NsRegion refers to the default  settings fo the DeepEdit component NsRegion.class  
     * note that this could be shared for all instances of NsRegion so this will not 
     * refer to a unique value 
     * To get possible unique values for this instance use getComponentParameter(Collection)
     * @param parameterName Name of the parameter using the pattern
     * DeCoreClassName::DeEditParamName 
     * @return A ParameterData instance if this parameter name is valid, null otherwise
     * @see getComponentParameter(Collection) 
     */
    public static ParameterData getDefaultParameterData( String parameterName ){
        // Unlike the other helpers, a null name is not checked and throws NullPointerException.
        String[] sParamSplit = parameterName.split("::");
            if (sParamSplit.length == 2){
                String sClassName = sParamSplit[0];
                String sDEparamName = sParamSplit[1];
    		return DeepEdit.getDefaultParameterInfo(sClassName, sDEparamName);
    	}
    	return null;
    }
    
        
    public Collection<ParameterData> getParameterList(){
        String parameterName = getName();
    	Collection<ParameterData> lData = new LinkedList<ParameterData>();
        if (parameterName.contains("::")){
            String[] sParamSplit = parameterName.split("::");
            if (sParamSplit.length == 2){
                String sClassName = sParamSplit[0];
                String sParameterName = sParamSplit[1]; 
                ParameterData pdataDefault = DeepEdit.getDefaultParameterInfo(sClassName, sParameterName);
                if ( pdataDefault != null ) { 
                    for (Map.Entry<List<Object>, Double> oEntry : mRecord.entrySet()) {
                        Object[] oElement = oEntry.getKey().toArray();
                        double dValue = oEntry.getValue();
                        // Only single-element records whose element is a comp become
                        // ParameterData; other records are skipped.
                        if ( oElement.length == 1 && oElement[0] instanceof comp){
                            comp c = (comp) oElement[0];
                            // Each entry is a clone of the default, so changing one entry does not
                            // alter the shared default data.
                            ParameterData pdata = pdataDefault.clone();//keep default values such as description, units and datatype
                            pdata.setValue(String.valueOf(dValue));
                            pdata.setoOwnerComponent(c);//keep connection reference to the original component
                            lData.add(pdata);
                        }
                        if ( oElement.length == 2){//TODO: pending implementation of arcs
                        }
                    }
                } else {
                    //Maybe refering to System parameter
                    if ( "System".equalsIgnoreCase(sClassName) ){
                        String sValue = DeepEdit.getActiveSchematic().getSystemParameterValue(sParameterName);
                        pdataDefault = new ParameterData(sParameterName);
                        pdataDefault.setValue(sValue, DE_GeneralEnums.databaseDataType.StringValue);
                        pdataDefault.setStrOwnerName("System");
                        lData.add(pdataDefault);
                    }
                }
            }
        }
        return lData;
    }
    
    @Override
    public int size() {
        return mRecord.size();
    }

    @Override
    public boolean isEmpty() {
        return mRecord.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        // The map keys are Lists, so an array key is looked up in its List form.
        assert key instanceof Object[]: "Only arrays of objects are valid Paramenter's key";
        return mRecord.containsKey(key instanceof Object[] ? Arrays.asList((Object[]) key) : key);
    }

    @Override
    public boolean containsValue(Object value) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Object get(Object key) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Object put(Object key, Object value) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public Object remove(Object key) {
        // A single element, chosen over remove(Object...), is the key of a one-set record.
        return mRecord.remove(Arrays.asList(key));
    }

    @Override
    public void putAll(Map m) {
        // Entries are copied in without validation, so keys may not match the sets.
        mRecord.putAll(m);
    }

    @Override
    public Set keySet() {
        return mRecord.keySet();
    }

    @Override
    public Collection values() {
        return mRecord.values();
    }

    @Override
    public Set entrySet() {
        return mRecord.entrySet();
    }

    @Override
    public void itemRemoved(Object o, DE_Set set) {
    	// Notifications from sets not attached to this parameter are ignored.
    	int index = setList.indexOf(set);
    	if (index == -1){
    		return;
    	}
        
    	for (Iterator<List<Object>> iterator = mRecord.keySet().iterator(); iterator.hasNext();) {
    		List<Object> oElement = iterator.next();
    		// Records whose element at this set's position equals the removed item are dropped,
    		// keeping every stored key made of items that still exist in its sets. The equals call
    		// on the stored element assumes no null elements remain; refresh() removes such keys.
    		if ( oElement.get(index).equals(o) ) {
    			iterator.remove();
    		}
		} 
    }

}
