package de.braretro.vsi;

/**
 * A single dataset entry: the identifiers of the entry and the values stored under them.
 */
class DatasetEntry
{
    private final String[] identifier;
    private final Object[] value;
    
    public DatasetEntry(String[] header, Object value)
    {
        for(String s: header)
        {
            assert s!= null : "Why did a null got here? Paths should always be complete!";
        }
        assert value != null : "Dataset are not meant to store nulls. This could create nullpointer exceptions in many places";
        identifier = header;
        // A single value is wrapped in a one-element array so that getValues has the same shape
        // for both constructors.
        this.value = new Object[]{value};
    }
    
    public DatasetEntry(String[] identifiers, Object[] values)
    {
        assert identifiers!=null : "Never use null headers!";
        assert values!=null : "Never use null headers!";
        for(String s: identifiers)
        {
            assert s!= null : "Why did a null got here? Paths should always be complete!";
        }
        // Both arrays are kept by reference. The null checks only run when assertions are enabled.
        identifier=identifiers;
        value=values;
    }
    
    /** Returns the internal array containing the identifiers. Do not modify its contents */
     public String[] getIdentifiers()
     {
         return identifier;
     }
     
    public Object[] getValues()
    {
        return value;
    }
}
