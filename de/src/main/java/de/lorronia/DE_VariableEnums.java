/*
 * Defines the variable names for each component type as enums that all report a fixed class name,
 * and resolves a name pair to one of those constants by reflection. getVariable walks the public
 * nested classes and skips everything that is not an enum. It compares both the class name and the
 * constant name without regard to case, and it leaves an enum after its first constant when the
 * class name differs.
 */
package de.lorronia;

public final class DE_VariableEnums 
{
    /** Variable interfaces, all the variables must implement this interface */
    public static interface DE_Variable
    {
        /** Returns the class name to which this variable belongs  */
        public String getClassName();
    }
    
    /**
     * Returns null when no pair matches; e.g. ("capacity", "LINE") yields Line.Capacity, while
     * ("Volume", "Line") yields null because Line has no Volume.
     */
    public static DE_Variable getVariable(String variableName, String className)
    {
        // getClasses lists only public member classes, so a nested enum has to stay public to be
        // found; their order does not matter because each enum reports a distinct class name.
        Class[] myEnums = DE_VariableEnums.class.getClasses();
        for(Class e: myEnums)
        {
            if(e.isEnum())
            {
                for(Object v : e.getEnumConstants())
                {
                    if(v instanceof DE_VariableEnums.DE_Variable)
                    {
                        // Every constant of one enum returns the same class name, so leaving the
                        // inner loop at the first mismatch skips the whole enum.
                        if(!((DE_Variable) v).getClassName().equalsIgnoreCase(className))
                            break;
                       
                        // An enum constant's toString is its declared name, since none of these
                        // enums override it.
                        if (v.toString().equalsIgnoreCase(variableName)) {
                            return (DE_Variable) v;
                        }
                    }
                }
            }
        }
        
        return null;    // Variable was not found in the enumerations.
    }
    
    /**
     * Generator and the four Generator enums after it share the same six constant names; only
     * their class name tells them apart in getVariable.
     */
    public enum Generator implements DE_Variable
    {
        Generation_P,
        Generation_Q,
        Capacity,
	Build_Decision,
	Build_Capacity,
        Commitment;

        @Override
	public String getClassName() {
	return "Generator";
        }
    }
    
    public enum GeneratorCHP implements DE_Variable
    {
        Generation_P,
        Generation_Q,
        Capacity,
	Build_Decision,
	Build_Capacity,
	Commitment;

        @Override
	public String getClassName() {
	return "GeneratorCHP";
        }
    }
    
    public enum GeneratorDG implements DE_Variable
    {
        Generation_P,
        Generation_Q,
        Capacity,
	Build_Decision,
	Build_Capacity,
	Commitment;

        @Override
	public String getClassName() {
	return "GeneratorDG";
        }
    }
    
    public enum GeneratorEO implements DE_Variable
    {
        Generation_P,
        Generation_Q,
        Capacity,
	Build_Decision,
	Build_Capacity,
        Commitment;

        @Override
	public String getClassName() {
	return "GeneratorEO";
        }
    }
    
    public enum GeneratorPV implements DE_Variable
    {
        Generation_P,
        Generation_Q,
        Capacity,
	Build_Decision,
	Build_Capacity,
        Commitment;

        @Override
	public String getClassName() {
	return "GeneratorPV";
        }
    }
    
    public enum Line implements DE_Variable {
        Capacity,
        Build_Decision,
        Build_Capacity,
        Flow_P,
        Flow_Q;

        @Override
	public String getClassName() {
	return "Line";
        }
    }
    
    public enum Trafo implements DE_Variable {
        Capacity,
        Build_Decision,
        Build_Capacity,
        Flow_P,
        Flow_Q;

        @Override
	public String getClassName() {
	return "Trafo";
        }
    }
    
    public enum hdb_res implements DE_Variable
    {
        Volume,
        Flow_Turbined,
        Flow_Spilled,
        Flow_Filtered,
        Flow_Inflow;

        @Override
        public String getClassName() {
        return "hdb_res";
        }
    }
}
