package de.lanvinix.gmsi;

import de.braretro.comp;
import de.lorronia.DE_ValidationException;
import de.lorronia.ValidationRule;
import de.lanvinix.DE_Set;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/** 
 * This class represents a GAMS Set. SETs can be fundamental or not. 
 * Fundamental SETs are 1-dimensional. Non-fundamental are multidimensional. Elements found in fundamental SETs
 * can be used to define elements in Multidimensional SETs. <br>
 * E.g. <ul>
 * <li> r1 and r2 values found in fundamental SET REGION1 can be used to define REGION_TRANSPORT </li>
 * <li> transport values found in fundamental SET TRANSPORT_TYPE can be used to define REGION_TRANSPORT</li>
 * <li> REGION_TRANSPORT will contain r1.transport and r2.transport values. </li>
 * </ul> 
 */
public class GMSi_Set extends DE_Set {
    /**
     * Rows in insertion order; an index passed to remove, setLabel or setValueAt is a position in
     * this list.
     */
    protected List<GMSi_SetRecord> lRecords;
    private List<GMSi_Set> parents;
    /**
     * A duplicate row is rejected by isValidRecord throwing, not by this flag.
     */
    private static final boolean DUPLICATES_OK=false;
    public static final String LIST_SEPARATOR=",";
    public static final String DATA_BLOCK_SEPARATOR="/";
    public static final String MULTIDIM_SET_SEPARATOR=".";
    public static final String EMPTY_FUNDAMENTAL_VALUE="undef";
    
        
    
    /**
     * Creates a Genric SET that should be later defined as fundamental or nonfundamental
     * @param setName
     */
    public GMSi_Set( String setName ){
    	// Dimension 0 means fundamental; the record checks treat an empty parent list as the
    	// fundamental case.
    	super(setName, 0);
        this.lRecords= new LinkedList<GMSi_SetRecord>();
        parents=new LinkedList<GMSi_Set>();
    }
    
    
    /** Creates a multi-dimensional set*/
    public GMSi_Set( String setName, List<GMSi_Set> parents ) {
    	super(setName, parents.size());
    	this.lRecords= new LinkedList<GMSi_SetRecord>();
        this.parents=new LinkedList<GMSi_Set>();
        // The parents are copied into a fresh list, so later changes to the caller's list do not
        // affect this SET.
        this.addParents(parents.toArray(new GMSi_Set[parents.size()]));
    }

    /** Creates a multi-dimensional set*/
    public GMSi_Set( String setName, GMSi_Set... parents ) {
    	super(setName, parents.length);
    	this.lRecords= new LinkedList<GMSi_SetRecord>();
        this.parents=new LinkedList<GMSi_Set>();
        this.addParents(parents);
    }

    /**
     * Appends the consecutive numeric values 1..totalObjects to the SET
     * @param totalObjects
     */
    public void setConsecutiveNumericValues(int totalObjects){
    	// Numbers start at 1, not 0: totalObjects=3 appends 1, 2 and 3. These rows bypass
    	// isValidRecord, so no rule or duplicate check runs.
    	for(int ii=0; ii<totalObjects; ii++){
    		this.lRecords.add(new GMSi_SetRecord(ii+1));
    	}
    }
    
    /**
     * Adds a single value to the SET
     * @param object
     * @return
     */
    public boolean add(Object object) throws DE_ValidationException {
    	// isValidRecord throws on a rule violation or duplicate rather than returning false, so
    	// callers must handle the exception.
    	if (isValidRecord(object))
    		return lRecords.add(new GMSi_SetRecord(object));
    	return false;
    }
    
    /**
     * Adds a multi-dimensional row of objects to the SET. 
     * Each object should be previously defined in its own fundamental (1-dim) set.
     * @param oElement
     * @return
     */
    public boolean add(Object... oElement) throws DE_ValidationException {
    	if (isValidRecord(oElement)) 
    		return this.lRecords.add(new GMSi_SetRecord(oElement));
    	return false;
    }
    
    /**
     * Adds a multi-dimensional row of objects with a specific label. This label would be the one
     * shown in the SET itself. The combination of the new label and each object should
     * be previously defined as an object inside each fundamental SET.
     * @see #add(Object...)
     * @param sLabel
     * @param oElement
     * @return
     */
    public boolean add(String sLabel, Object... oElement) throws DE_ValidationException {
    	// The label is stored as given; lookups by label compare it ignoring case.
    	if (sLabel == null || oElement == null) 
    		return false;
    	if (isValidRecord(oElement))
    		return this.lRecords.add(new GMSi_SetRecord(sLabel, oElement));
    	return false;
    }
    
    /** Adds a set of values to the existent ones */
    public boolean addAll(List list) throws DE_ValidationException {
        boolean isOK= true;
        // Uses &= rather than && so every element is still attempted after one fails; the result
        // is false if any add returned false.
        for(Object o:list)
            isOK&=this.add(o);
        return isOK;
    }
    
    /** Adds SETs to the instance that will be used as parent sets */
    public boolean addParents( GMSi_Set... lSets ) {
    	// The order of lSets fixes the column order: element i of each row is checked against
    	// parent i.
    	assert lSets.length == getDimension() : "Why you are not adding all parent SETS at once to multi-dimensional SET '" + getName() + "'";
    	boolean isAdded = true;
        for(GMSi_Set set : lSets) {
        	// Registering as listener makes removals from a parent cascade into this SET through
        	// itemRemoved.
        	set.addSetChangeListener(this);
        	// Only fundamental SETs are allowed as parents of multi-dimensional SETs
        	assert set.isFundamental() : "Why are adding non-fundamental set ' " + set.getName() + "' with dimension [" + getDimension() + "] when only Fundamental SETs can be parents to multidim SETs??";
        	isAdded &= parents.add(set);
        }
        return isAdded;
    }

    /**
     * Adds an object to the SET. Useful when SETs have a single value
     * @param o
     * @return
     * @throws DE_ValidationException
     */
	@Override
	public boolean setValue(Object o) throws DE_ValidationException {
		return add(o);
	}

	/**
	 * Adds Object values at the specified index 
	 * @return the set of objects that were replaced at the specified position
	 */
	public Object[] setValueAt(int index, Object[] oElement) throws DE_ValidationException{
		if(isValidRecord(oElement)){
			// List.set throws IndexOutOfBoundsException for an index outside 0..size-1; it does
			// not append.
			GMSi_SetRecord rec=this.lRecords.set(index, new GMSi_SetRecord(oElement));
			if (rec!=null)
				return rec.getValues();
		}
		return null;
	}

	/** Adds a set of objects to the SET */
	public boolean setValues(List objectList) throws DE_ValidationException {
		boolean bIsAdded = true;
		for(Object o:objectList)
			bIsAdded &= this.add(o);
		return bIsAdded;
	}

    
    /**
     * Removes a value from the SET
     * @param oElement
     * @return
     */
    public boolean remove(Object oElement) {
    	int index=this.indexOfRecord(new Object[] { oElement});
    	if(index!=-1)
    		return this.remove(index);
    	return false;
    }

    
    /**
     * Removes a value by index from the SET
     * @param index
     * @return
     */
    
    public boolean remove( int index ) {
    	// The assertion only runs with -ea; without it LinkedList.remove throws for an
    	// out-of-range index.
    	assert index<this.lRecords.size() : "Why are you trying to remove an index '" + index + "' outside of the bounds of SET '" + getName() + "'?? Size=" + size();
    	GMSi_SetRecord rec=this.lRecords.remove(index);
    	if(rec!=null){
            // Only fundamental SETs notify listeners, so removing a multidim row never cascades
            // further.
            if(isFundamental())
                itemRemoved(rec.getValue(), this);
            return true;
        }
        return false;
    }

    
    /**
     * Remove values from the SET based in the object row
     * @param oElements
     * @return
     */
    public boolean remove(Object... oElements) {
    	int index=this.indexOfRecord(oElements);
    	if(index!=-1)
    		return this.remove(index);
    	return false;
    }
    
    /**
     * Returns the row in the SET that matches the passed values
     * @param oElements
     * @return
     */
    private GMSi_SetRecord getRecord(Object[] oElements){
    	int index= indexOfRecord(oElements);
    	if(index!=-1)
    		return this.lRecords.get(index);
    	return null;
    }

    /** Clears all values from this SET */
    public void clear(){
        int rows=this.lRecords.size();
        // Removes back to front so each remove(i) hits a valid index, and listeners are notified
        // for every element.
        for(int i=rows-1; i>=0; i--)
            this.remove(i);
    }
    
    /** Removes every row that contains a null value */
    public void refresh(){
        // Iterates a copy so rows can be removed from lRecords without
        // ConcurrentModificationException.
        List<GMSi_SetRecord> lRec=new LinkedList<GMSi_SetRecord>(lRecords);
        for( GMSi_SetRecord rec: lRec){
            for(Object  o: rec.getValues())
                if(o==null){
                    this.lRecords.remove(rec);
                    break;
                }
        }
    }
    
    public void removeParents(){
        // Parents define the meaning of each column; dropping them while rows exist leaves rows
        // that no longer validate.
        assert this.isEmpty() : "Never clear parents of non-empty SETs!! " + getName() + " contain " + size() + " elements";
        if(parents!=null)
            parents.clear();
    }
    

    /**
     * @return the parent SETs of this SET
     */
    public List<GMSi_Set> getParents() {
    	return parents;
	}


    /**
     * @return the parent SET with the given name (or solver name), or null if none matches
     */
    public GMSi_Set getParent( String parentName, boolean useDeepEditName ){
    	if(parentName==null || parents==null)
    		return null;
        for(GMSi_Set set: parents){
            if (useDeepEditName && set.getName().equalsIgnoreCase(parentName))
                return set;
            if (!useDeepEditName && set.getSolverName().equalsIgnoreCase(parentName))
                return set;
        }
        return null;
    }
    
	/**
	 * Replaces a value, keeping a label created from the new value
	 * @param oldObject
	 * @param newObject
	 * @return
	 */
    public boolean replaceValue(Object oldObject, Object newObject ){
    	return replaceValue(oldObject, newObject, null);
    }
    

	/**
	 * Replaces an value and an label respectively
	 * @param oldObject
	 * @param newObject
	 * @param sNewLable
	 * @return
	 */
    public boolean replaceValue(Object oldObject, Object newObject, String sNewLable ){
    	// Only fundamental SETs are replaced; a multidim SET always returns false. Listeners are
    	// not notified of the old value.
    	if(getDimension()!=0)
    		return false;
    	int index = indexOfRecord(new Object[] {oldObject});
        if(index!=-1){
        	if (sNewLable==null)
        		return this.lRecords.set(index, new GMSi_SetRecord(newObject))!=null;
        	return this.lRecords.set(index, new GMSi_SetRecord(sNewLable, new Object[]{newObject}))!=null;
        }
        return false;
    }

    /** Changes Displayed label for the specified object row */
    public void setLabel(String sNewLabel, Object ... oElements){
    	int index=indexOfRecord(oElements);
    	assert index>=0 : "Why are you changing the label to a list of objects that doesn't belong to this SET";
        if(index>=0)
        	setLabel(index, sNewLabel);
    }

    /** Changes Displayed label for the specified index */
    public void setLabel(int index, String sNewLabel){
    	// LinkedList.get throws for a bad index, so the null check never stands in for a bounds
    	// check.
    	GMSi_SetRecord rec=this.lRecords.get(index);
        if(rec!=null)
        	rec.setDisplayName(sNewLabel);
    }

    /** @return 1-dimensional values */
    public List<Object> values(){
    	// Returns only the first element of each row.
    	assert this.getDimension()<=1 : "Why are you using a specific 1-dimensional function when SET '" + getName() + "' is a multidim set??";
        List<Object> lRet= new LinkedList<Object>();
        for(GMSi_SetRecord rec:lRecords)
            lRet.add(rec.getValue());
        return lRet;
    }
    
	/** @return multi-dimensional 2-dimensional values */
    public List<Object[]> allValues(){
        List<Object[]> lRet= new LinkedList<Object[]>();
        for(GMSi_SetRecord rec:lRecords)
            lRet.add(rec.getValues());
        return lRet;
    }
    
    /**
     * @return 1-dimensional SET labels
     */
    public Collection<Object> keySet(){
        List<Object> lRet= new LinkedList<Object>();
        // Returns each row's display label, which can differ from createLabel of its values after
        // setLabel or add(label,...).
        for(GMSi_SetRecord rec:lRecords)
            lRet.add(rec.toString());
        return lRet;
    }

    /** @return SET fundamental values */
    public Iterator iterator() {
        return this.values().iterator();
    }
    
    /** @return number of values in this SET, independent of the dimensionality */
    public int size() {
        return lRecords.size();
    }

    /** @return if the SET has values */
    public boolean isEmpty() {
        return lRecords.isEmpty();
    }
    
    /** @return if this SET contains the specified fundamental (1-dim) element*/
    public boolean contains(Object o) {
    	return indexOfRecord(new Object[] { o}) != -1;
    }


    /** @return the comp values of this fundamental SET */
    public List<comp> getComponents(){
    	List<comp> lRet=new LinkedList<comp>();
        assert getDimension()==0 : "This is a 1-dimensional exclusive function!";
        for(GMSi_SetRecord rec: lRecords){
            Object o= rec.getValue();
            if( o instanceof comp)
                lRet.add( (comp) o) ;
        }
        return lRet;
    }

    /** @return the index for an record, whether is it a long list of fundamental elements */
    public int indexOf(Object o) {
    	if(o instanceof Object[])
    		return indexOfRecord((Object[]) o);
        return indexOfRecord(new Object[]{o});
    }
    
    /**
     * A row matches on any of three tests: case-insensitive label equal to the dot-joined
     * elements, equal value arrays, or equal array hash codes. The first match wins. A custom
     * label makes the first test compare against that label.
     */
    private int indexOfRecord(Object[] oElements){
    	int cont=0;
        for(GMSi_SetRecord record: lRecords){
            if(record.toString().equalsIgnoreCase(createLabel(oElements))){
                return cont;
            }
            if(Arrays.equals(record.getValues(), oElements)){
                return cont;
            }
            // Equal hashes alone count as a match, so two different rows with colliding hashes are
            // treated as the same.
            if(Arrays.hashCode(record.getValues())==Arrays.hashCode(oElements)){
                return cont;
            }
            cont++;
        }
    	return -1;
    }
    
    
    /** Returns a fundamental value by index */ 
    public Object get(int index) {
        if(index>=0 && index<this.lRecords.size())
            return this.lRecords.get(index).getValue();
        else
            return null;
    }

    
    /** Returns an object (1-dim SET) by passing the label displayed in the SET itself */ 
    public Object get(String sLabel) {
    	if(sLabel==null)
            return null;
        for(GMSi_SetRecord rec: lRecords){
            if(rec.toString().equalsIgnoreCase(sLabel))
                return rec.getValue();
        }
        return null;
    }


	public Object [] getAll(int index) {
		return lRecords.get(index).getValues();
	}
	
	/**
	 * @return display name for the SET in the specified position
	 */
	public String getDisplayName(int index) {
		GMSi_SetRecord rec=lRecords.get(index); 
		if(rec!=null)
			return rec.toString();
		return null;
	}
    

	
	/**
	 * @return display name for the specified fundamental value
	 */
	public String getDisplayName(Object o) {
		assert this.getDimension()==0 : "This function is not meant to be used with non-fundamental SETs";
		GMSi_SetRecord rec=getRecord(new Object[]{o}); 
		if(rec!=null)
			return rec.toString();
		return null;
	}

	
	/**
	 * @return display name for the specified object row
	 */
	public String getDisplayName(Object[] oElements) {
		GMSi_SetRecord rec=getRecord(oElements);
		if(rec!=null)
			return rec.toString();
		return null;
	}

	
	
	public Object[] getAll(String sLabel) {
		if(sLabel==null)
            return null;
        for(GMSi_SetRecord rec: this.lRecords){
        	if(sLabel.equalsIgnoreCase(rec.toString())){
                return rec.getValues();
            }
        }
        return null;
	}



	/** 
	 * Copies all the existent values to destSet
	 * @return number of copied values
	 */
    public int copyInto(DE_Set destSet) throws DE_ValidationException {
        assert destSet.getDimension()==this.getDimension() : "This will crash other SET functions since these sets have different dimensions. Source set '"+ this.getName() + "' has '" + this.getDimension() + "' and destination SET '" + destSet.getName() + "' has '" + destSet.getDimension() + "' parents";
    	int cont=0;
    	for(GMSi_SetRecord rec: lRecords){
	        if(destSet instanceof GMSi_Set){
	            // A GMSi_Set destination keeps the source labels; any other DE_Set only gets the
	            // first value of each row.
	            if(((GMSi_Set) destSet).add(rec.toString(), rec.getValues()))
	                cont++;
	            continue;
	        }
	        if(destSet.add(rec.getValue()))
	                cont++;
    	}
    	return cont;
	}

    
    /** @return if this SET contains the specified object row */ 
    public boolean contains( Object[] oElement ){
    	return indexOfRecord(oElement) != -1;
    }

    
    /**
     * Uses a Java regular expression to match
     * @param validation_rule
     * @return
     */
	public static boolean checkValidationRule( Object o, String validation_rule ) {
		if (validation_rule==null)
			return true;
		return ValidationRule.isValid(o.toString(), validation_rule);
	}

	/**
	 * Asks for a String object dot-separated with an specific format. The format reflects the order in which the elements
	 * were added when this instance was created. Object names will reflect the name of the parent SET
	 * */
	public boolean isValidRecord(String sLabel) throws DE_ValidationException {
		// A "r1.truck" label splits to ["r1","truck"], which are looked up in parents 0 and 1 by
		// their displayed labels.
		String[] splitLabel = sLabel.split("\\.");
		if (splitLabel.length!=parents.size())
			return false;
		boolean bIsValid=true;
		for(int i=0;i<splitLabel.length;i++) {
			Object o=parents.get(i).get(splitLabel[i]);
			bIsValid &= o!=null;
			// A missing element throws, so the false path of bIsValid is never reached.
			if (o==null)
				throw new DE_ValidationException ("sub-SET value " + splitLabel[i] + "' not found in parent SET '" + parents.get(i).getName() +"'");
			if (!checkValidationRule(o.toString(), getValidation_rule()))
				throw new DE_ValidationException (splitLabel[i], getValidation_rule(), "SET value validation rule violation", getFirstValueLocation());
		}
		return bIsValid;
	}

    /* (non-Javadoc)
	 * @see de.lanvinix.DE_Set#getMaximumSize()
	 */
	@Override
	public int getMaximumSize() {
		// A multidim SET may hold every combination of its parents' values: 3 regions by 2 types
		// gives 6.
		if(isFundamental())
			return size();
		int size=1;
		for (DE_Set set:getParents())
			size*=set.size();
		return size;
	}

	
    /**
     * Because these functions throw DE_ValidationException this specific function will throw an assertion
     * when invalid records are entered at all.
     * @param oElement
     * @return
     * @throws DE_ValidationException
     */
	public boolean isValidRecord(Object... oElement) throws DE_ValidationException {
		assert oElement!=null : "How this null got this far??? " + this.getName(); 
		// The constructors always create parents, so this branch is only reached if parents is
		// later set to null.
		if(parents==null){
        	assert oElement.length==1 : "Why are you including '" + oElement.length + "' elements to fundamental SET " + this.getName() + "??";
        	if (!checkValidationRule(oElement[0].toString(), getValidation_rule()))
				throw new DE_ValidationException (oElement[0].toString(), getValidation_rule(), "SET value validation rule violation", getFirstValueLocation());
			return oElement.length == 1;
        }
		if(parents.isEmpty()){
        	assert oElement.length==1 : "Why are you including '" + oElement.length + "' elements to fundamental SET " + this.getName() + "??";
        	assert oElement[0]!=null : "How this null got this far in set '" + this.getName() + "'??"; 
        	if (!checkValidationRule(oElement[0].toString(), getValidation_rule()))
				throw new DE_ValidationException (oElement[0].toString(), getValidation_rule(), "SET value validation rule violation", getFirstValueLocation());
        	return oElement.length==1;
        }
        // With assertions off, a row of the wrong width is rejected quietly rather than by an
        // exception.
        if(oElement.length!=parents.size()){
            assert false : "Why the number of elements doesn't match the number of parents SET? Parent Sets= " + parents.size() + "; Elements: " + oElement.length;
            return false;
        }
        for(int i=0;i<oElement.length;i++){
            if(parents.get(i)!=null){
                if(!parents.get(i).contains(oElement[i]))
                	throw new DE_ValidationException("SET identifier '" + oElement[i] + "' was not found parent SET '" + parents.get(i).getName()+"' (Index: '" + i+"'");
            }
            else
                assert false : "How a null parent SET got to position '" + i + "'??";
        	if (!checkValidationRule(oElement[i].toString(), getValidation_rule()))
				throw new DE_ValidationException (oElement[i].toString(), getValidation_rule(), "SET value validation rule violation", getFirstValueLocation());
        }
        // Duplicates are detected with indexOfRecord, so a label or hash-code match also counts as
        // already defined.
        if(contains(oElement))
        	throw new DE_ValidationException("Element '" + this.getDisplayName(oElement) + "' is already defined in SET '" + getDisplayName() + "'" );	
        return true;
    }


    /** @return one String per record of this SET, either its label or its values dot-separated (.) */
    public String[] setToStringLine( boolean useDisplayNames, boolean includeHeaders, boolean includeValues){
        String[] sRet= new String[this.size()];
        int cont=0;
        if(useDisplayNames){
            for(Object o:keySet()){
                sRet[cont]=o.toString();
                cont++;
            }
        }
        else{
            for(Object[] oElements:allValues()){
                sRet[cont]="";
                for( Object o:oElements ){
                    sRet[cont]+="."+o.toString();
                }
                // replaceFirst takes a regex; "." matches any character, which here is always the
                // leading separator.
                sRet[cont]=sRet[cont].replaceFirst(".", "");
                cont++;    
                }
        }
        return sRet;
    }

    public static String createLabel( Object... oElements ){
        return GMSi_SetRecord.createLabel(oElements);
    }

    
    /**
     * @see java.lang.Object#clone()
     */
   
    public GMSi_Set clone() {
    	// Rows are not copied; the clone gets the same parent instances and registers as their
    	// listener.
    	GMSi_Set cloneSet = new GMSi_Set(this.getName(), this.parents);
    	cloneSet.setDataSource(getDataSource());
    	cloneSet.setDescription(getDescription());
    	cloneSet.setFirstValueLocation(getFirstValueLocation());
    	cloneSet.setHeaderLocation(getHeaderLocation());
    	cloneSet.setSolverName(getSolverName());
    	cloneSet.setDisplayName(getDisplayName());
    	cloneSet.setDefault_value(getDefault_value());
    	cloneSet.setInitialize(isInitialize());
    	cloneSet.setMandatory(isMandatory());
    	cloneSet.setValidation_rule(getValidation_rule());
    	return cloneSet;
    }
    
    /**
     * This method satisfies the SetChangeListener interface requirements, which is implemented when this SET
     * represents a non-fundamental set. By default, these sets use the same instance of all fundamental parents
     * that can be used in multiple non-fundamental sets.
     */
	@Override
	public void itemRemoved(Object o, DE_Set set) {
		if(isFundamental())
			return;
		// The parent's position gives the column to check: removing "r1" from parent 0 drops every
		// row whose element 0 is r1.
		int index = parents.indexOf(set);
		if (index==-1) // the changed SET is not a parent of this one
			return;
		for(Object[] oElement : allValues())
			if(oElement[index].equals(o))
				remove(oElement);
		// Reached only for non-fundamental SETs.
		assert !isFundamental() : "Why this event was triggered in fundamental set '" + getName() + "'??";
	}
	
    


    }
