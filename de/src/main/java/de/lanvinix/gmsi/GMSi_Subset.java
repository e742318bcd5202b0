/*
 * Restricts a set to values already held by one parent set: each add first asks the parent whether
 * it contains the value and throws DE_ValidationException if not. The subset reports itself as
 * non-fundamental, so its size limit is the parent's size. Clones keep the same parent but start
 * with no rows.
 */
package de.lanvinix.gmsi;

import de.lorronia.DE_ValidationException;
import de.lanvinix.DE_Set;

import java.util.LinkedList;
import java.util.List;

public class GMSi_Subset extends GMSi_Set {

    public GMSi_Subset( String setName, GMSi_Set parent ) {
    	super(setName, parent);
    	
    }

    /**
     * GMSi_Set code calls the varargs isValidRecord, not the one-argument version below, so
     * super.add still checks the validation rule and throws on a value this subset already holds.
     */
    public boolean add(Object o ) throws DE_ValidationException{
       if(getParent().contains(o))
    	   return super.add( o );
       throw new DE_ValidationException("SET identifier '" + o.toString() + "' was not found parent SET '" + getParent().getDisplayName()+"'");
    }

    public boolean add(String label, Object o ) throws DE_ValidationException{
		if (getParent().contains(o))
			return super.add(label, new Object[] { o });
		throw new DE_ValidationException("SET identifier '" + o.toString() + "' was not found parent SET '" + getParent().getDisplayName()+"'");
    }
    
    public boolean isValidRecord(Object o){
        return getParent().contains(o);
    }

	public int copyInto( DE_Set destSet ) throws DE_ValidationException{
	    assert destSet.getDimension()==this.getDimension() : "This will crash other SET functions since these sets have different dimensions. Source set '"+ this.getName() + "' has '" + this.getDimension() + "' and destination SET '" + destSet.getName() + "' has '" + destSet.getDimension() + "' parents";
		int cont=0;
    	for(GMSi_SetRecord rec: this.lRecords){
    		if(destSet instanceof GMSi_Set){
    			// A GMSi_Set destination gets each row's label and full values; other sets receive
    			// only the row's first value. Only adds that return true are counted.
    			if(((GMSi_Set) destSet).add(rec.toString(), rec.getValues()))
    				cont++;
    			continue;
    		}
	        if(destSet.add(rec.getValue()))
	                cont++;
    	}
    	return cont;
	}

    /** @see GMSi_Set#values() */
    public List<Object> values(){
    	assert this.getDimension()==1 : "Why this subset is not 1-dimensional SET '" + getName() + "'??";
        List<Object> lRet= new LinkedList<Object>();
        for(GMSi_SetRecord rec:this.lRecords)
            lRet.add(rec.getValue());
        return lRet;
    }

    public GMSi_Set getParent(){
        // The constructor passes exactly one parent, so index 0 is that parent.
        return this.getParents().get(0);
    }
    
	public boolean isFundamental() {
		return false;
	}


	/* (non-Javadoc)
	 * @see de.lanvinix.DE_Set#getMaximumSize()
	 */
	@Override
	public int getMaximumSize() {
		return getParent().size();
	}

	/* (non-Javadoc)
	 * @see de.lanvinix.DE_Set#clone()
	 */
	@Override
	public GMSi_Subset clone() {
    	// Only the parent and the settings are carried over, not the rows, so copyInto is needed
    	// to fill the clone.
    	GMSi_Subset cloneSet = new GMSi_Subset(this.getName(), this.getParent());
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

}
