/*
 * Holds one row of a set: its values in insertion order plus a display label, which defaults to
 * the values joined by dots (r1 and truck give r1.truck) unless a label is passed in.
 */
package de.lanvinix.gmsi;

import de.elvotec.DE_Location;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class GMSi_SetRecord{
	private String displayName; 
    private final List<Object> lObj=new LinkedList<Object>();
    private DE_Location headerLocation;
    private DE_Location valueLocation;
    
	
    public GMSi_SetRecord( Object ... lObj ){
        this.displayName=createLabel(lObj);
        this.lObj.addAll(Arrays.asList(lObj));
    }
    
	public GMSi_SetRecord( String displayName, Object ... lObj ){
        this.displayName=displayName;
        this.lObj.addAll(Arrays.asList(lObj));
    }

	/**
	 * Each value is prefixed with a dot, and the regex "." in replaceFirst then drops the first
	 * character, which is always that leading dot. No values give an empty label, and a null value
	 * throws on toString.
	 */
	public static String createLabel( Object ...  lObj ){
        String label="";
        for(Object o:lObj)
            label+= "."+ o.toString() ;
        return label.replaceFirst(".", "");
    }
	
	public void setDisplayName( String displayName ){
		this.displayName=displayName;
	}
	
    public String toString(){
        return this.displayName;
    }


    /**
	 * @return the value
	 */
	public Object getValue() {
		assert !lObj.isEmpty() : "why you are trying to retrieve values empty";
		return lObj.get(0);
	}
	
	/**
	 * @return all the values in the row
	 */
	public Object[] getValues(){
		// toArray returns a new array, so changing it leaves the row's own list untouched.
		return this.lObj.toArray();
	}
}
