/*
 * Builds the solver's named sets and parameters (GMSi_Set, GMSi_Parameter) from the components,
 * constraints and simulation data of the editor's active schematic, and exchanges them with text
 * data files. Sets are created by class name, constraint category or a fixed simulation name, and
 * multidimensional sets and parameters then look up those sets by name, so the sets have to exist
 * before the parameters that use them are filled. Model files are scanned back into empty set and
 * parameter declarations. writeSetToFile recreates the data file and writeParameterToFile appends
 * to it, so sets are written first. A static mapping object, loaded once from XML, translates
 * names between solver and editor. Most consistency checks throw AssertionError only when
 * assertions are enabled; otherwise the code skips the item or returns null or false.
 */
package de.lanvinix.gmsi;

import de.braretro.Busbar;
import de.braretro.Constraint;
import de.braretro.DeepEdit;
import de.braretro.Generator;
import de.braretro.Schematic;
import de.braretro.Simulation;
import de.braretro.comp;
import de.braretro.hdb_link;
import de.braretro.hdb_res;
import de.braretro.hdb_unit;
import de.braretro.ndb_1pol;
import de.braretro.ndb_branch;
import de.lorronia.DE_GeneralEnums;
import de.lorronia.DE_ValidationException;
import de.lorronia.DE_VariableEnums;
import de.lorronia.ParameterData;
import de.lanvinix.DE_Parameter;
import de.lanvinix.DE_Set;
import de.lanvinix.DE_solver;
import de.lanvinix.DE_solverMappingInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

/**
 * Each public entry point reads the live editor state through DeepEdit, so results reflect the
 * active schematic and simulation at the moment of the call.
 */
public class GMSi_solver implements DE_solver 
{	
	/**
	 * Shared by every instance and filled lazily by initMappingFile. Once a load succeeds, later
	 * calls that pass a different mapping file still get this first mapping, because loading only
	 * happens while the field is null.
	 */
	private static DE_solverMappingInfo DE_GamsMappingXML;
	private static final boolean USE_NEW_GAMS_FORMAT = false;

    /**
     * Evaluated once when the class is initialised; every "!assertionsOff &&" guard below is
     * skipped unless assertions are enabled for this class.
     */
    private final static boolean assertionsOff = !GMSi_solver.class.desiredAssertionStatus();   // Enable assertions to print out the debug messages with "-ea" runtime option.

	/**
	 * Three names, compared case-insensitively, are resolved by Java class on the active
	 * schematic, with "Line" meaning ndb_branch. Any other name is looked up by its string through
	 * DeepEdit. The returned set keeps the name exactly as passed, so "line" and "Line" give sets
	 * with different names but the same members.
	 */
	@Override
	public DE_Set createClassSet(String sClassName) throws DE_ValidationException 
	{
		Collection<comp> lComp;
		
		// Generator, Line and hdb_unit components are taken from the active schematic by class
		if ("Generator".equalsIgnoreCase(sClassName)) {
			lComp = DeepEdit.getActiveSchematic().getComponents(Generator.class);
		}
		else if ("Line".equalsIgnoreCase(sClassName)) {
			lComp = DeepEdit.getActiveSchematic().getComponents(de.braretro.ndb_branch.class);
		}
		else if ("hdb_unit".equalsIgnoreCase(sClassName)) {
			lComp = DeepEdit.getActiveSchematic().getComponents(hdb_unit.class);
		}
		else {
			// Name-based lookup covers all other component classes, including "Constraint", which
			// several methods here rely on.
			lComp = DeepEdit.getComponents(sClassName);
		}
		
		// Only guarded when assertions are on; the loop below iterates the collection directly.
		if (!assertionsOff && lComp == null) {
			throw new AssertionError("what is wrong with this class name??" + sClassName);
		}
		
		DE_Set classSET = new GMSi_Set(sClassName);
		
		// Copy components to set
		for (comp c : lComp) {
			classSET.add(c);
		}
		
		return classSET;
	}

	@Override
	public DE_Parameter createClassParameter(String parameterName, String sClassName) throws DE_ValidationException
	{		
		GMSi_Parameter parameter = new GMSi_Parameter(sClassName + "::" + parameterName);
		
		// Add each parameter name SET
		for(String setName : GMSi_Parameter.getSetsFromParameterName(parameterName))		{
			// Create default set for this parameter 
			DE_Set set = createDefaultSet(setName);
			
			// Add SET
			parameter.addSet(set);
		}
		
		// Copy parameter value
		classParameter(parameter);
		
		// classParameter expects sets called "parameterNames" and one named like this parameter,
		// so parameterName must name those sets for values to be filled.
		return parameter;
	}
	
	/**
	 * Scans every "Constraint" component and keeps those of the given category. The cast below
	 * requires that all components returned under that name are Constraint instances. The set is
	 * named after the enum constant, e.g. "PET_rea".
	 */
	@Override
	public DE_Set createSet(DE_GeneralEnums.ConstraintCategory category) throws DE_ValidationException 
	{
		// Get SET components
		Collection<comp> constraints = DeepEdit.getComponents("Constraint");
		
		// Get SET name (Constraint category)
		DE_Set constraintSet = new GMSi_Set(category.name());
		
		// Set constraints to SET
		for (comp c : constraints) {
			// Enum constants are singletons, so identity comparison is exact here.
			if (((Constraint) c).getCategory() == category) {
				constraintSet.add(c);
	        }			
		}
			
		return constraintSet;
	}

	/**
	 * Builds a two-dimensional parameter over all constraints and over the components of every
	 * class used by the categories of the given constraints. Values are set only for the given
	 * constraints: one entry per coefficient, keyed by constraint and coefficient component. A
	 * constraint with coefficient ids 3 and 7 therefore adds two entries.
	 */
	@Override
	public DE_Parameter createLHSParameter(String name, Constraint[] c) throws DE_ValidationException 
	{
		// Create Constraint set
		// ---------------------
		DE_Set set_constraint = createClassSet("Constraint");
		
		// Create Component set
		// --------------------
		DE_Set set_comp = createCompSETFromConstraintList(c);

		// Create LHS parameter
		DE_Parameter parameter = new GMSi_Parameter(name, set_constraint, set_comp);
		for(Constraint c1 : c)	{
			for(int id : c1.getAllCoefficientIDs()) {
				// The key is packed constraint first, then component, matching the order of
				// set_constraint and set_comp passed to the constructor.
				Object[] o = new Object[2]; 
				o[0] = c1;
				o[1] = c1.getCoefficientComp(id);
				parameter.setValue(c1.getCoefficientValue(id), o);
			}
		}
		
		return parameter;
	}

	/**
	 * Like the array version, but the constraint set holds only this category and the name is
	 * "<CATEGORY>::lhs(Constraint,comp)". The component set is the union of the class sets listed
	 * for the category.
	 */
	@Override
	public DE_Parameter createLHSParameter(DE_GeneralEnums.ConstraintCategory category) throws DE_ValidationException 
	{
		// Get Constraint SET
		// ------------------
		DE_Set set_constraint = createSet(category);
		
		// Get Component SET
		// -----------------
		DE_Set set_comp = new GMSi_Set("comp");
		// copyInto merges each class set into set_comp, so a class listed twice for the category
		// only repeats the merge.
		for(String className : Constraint.getCategoryClassNameList(category))
		{
			// Create set with components
			DE_Set set_class = createClassSet(className);
		
			// Merge to general component set
			set_class.copyInto(set_comp);
		}

		// Create LHS parameter
		// --------------------
		// Parameter name = Category name
		DE_Parameter parameter = new GMSi_Parameter(category.name()+"::"+"lhs(Constraint,comp)", set_constraint, set_comp);
		// getConstraintList rescans all constraints, so its members match set_constraint built
		// just above.
		for(Constraint c : getConstraintList(category))	{
			for(int id : c.getAllCoefficientIDs()) {
				Object[] o = new Object[2]; 
				o[0] = c;
				o[1] = c.getCoefficientComp(id);
				parameter.setValue(c.getCoefficientValue(id), o);
			}
		}
		
		return parameter;	
	}

	/**
	 * Returns the cached mapping, loading it on the first call. If loading fails the result is
	 * null, and the next call tries again because the field stays null.
	 */
	public static DE_solverMappingInfo getSolverConfig(File mappingFile)
	{
		// Load mapping file only once
		if(DE_GamsMappingXML == null) {
			initMappingFile(mappingFile);
		}
		
		return DE_GamsMappingXML;
	}

	/**
	 * Fills an existing parameter with every coefficient of the category's constraints. The key
	 * passes the component before the constraint, the reverse of the Object[] key used by
	 * createLHSParameter.
	 */
	public void constraintLHSParameter(DE_GeneralEnums.ConstraintCategory category, DE_Parameter parameter) throws DE_ValidationException 
	{	
		for(Constraint c : getConstraintList(category))	{
			for(int id : c.getAllCoefficientIDs()) {
				comp compCoeff = c.getCoefficientComp(id);
				double dValue = c.getCoefficientValue(id);
				
				parameter.setValue(dValue, compCoeff, c);
			}
		}
	}
	
	/**
	 * One value per constraint of the category: its right-hand side, keyed by the constraint
	 * alone.
	 */
	public void constraintRHSParameter(DE_GeneralEnums.ConstraintCategory category, DE_Parameter parameter) throws DE_ValidationException 
	{	
		for(Constraint c : getConstraintList(category))	{
			parameter.setValue(c.getRHS(), c);
		}
	}
	
	/**
	 * The constraint set covers all constraints, while values are set only for the constraints in
	 * the array; the others stay without an entry.
	 */
	@Override
	public DE_Parameter createRHSParameter(String name, Constraint[] c) throws DE_ValidationException
	{
		// Create Constraint set
		// ---------------------
		DE_Set set_constraint = createClassSet("Constraint");
		
		// Create RHS parameter
		// --------------------
		DE_Parameter parameter = new GMSi_Parameter(name, set_constraint);
		for(Constraint c1 : c)	{
			double dValue = c1.getRHS();
			parameter.setValue(dValue, c1);	
		}
		
		return parameter;		
	}

	/**
	 * This builds the parameter over every constraint but only sets values for the given category,
	 * and names it after the category with an rhs suffix.
	 */
	@Override
	public DE_Parameter createRHSParameter(DE_GeneralEnums.ConstraintCategory category) throws DE_ValidationException 
	{

		// Get Constraint SET
		// ------------------
		DE_Set set_constraint = createClassSet("Constraint");
		
		// Create RHS parameter
		// --------------------
		// Parameter name = Category name
		DE_Parameter parameter = new GMSi_Parameter(category.name()+"::"+"rhs(Constraint)", set_constraint);
		// Only constraints of the requested category receive a value, although set_constraint
		// holds all constraints.
		for(Constraint c : getConstraintList(category))	{
			double dValue = c.getRHS();
			parameter.setValue(dValue, c);	
		}

		return parameter;	
	}
	
	/**
	 * Adds a single constraint to an existing pair of parameters: each coefficient goes into
	 * parameterLHS keyed by component then constraint, and the right-hand side goes into
	 * parameterRHS keyed by the constraint.
	 */
	@Override
	public void addToParameter(DE_Parameter parameterLHS, DE_Parameter parameterRHS, Constraint c) throws DE_ValidationException
	{
		// Unload lhs parameter
		for(int id : c.getAllCoefficientIDs()) {
			comp compCoeff = c.getCoefficientComp(id);
			double dValue = c.getCoefficientValue(id);
			
			parameterLHS.setValue(dValue, compCoeff, c);
		}
		
		// Unload rhs parameter
		parameterRHS.setValue(c.getRHS(), c);
	}

	/**
	 * For every component of the class, starts from the default ParameterData for the name and
	 * lets the component overwrite it. The value is stored keyed by component and data name. The
	 * result is the AND of all success flags; because &= does not short-circuit, later components
	 * are still processed after a failure. A class without components returns true.
	 */
	public boolean addToParameter(String parameterDataName, String className, DE_Parameter parameter) throws DE_ValidationException
	{
		boolean bSuccess = true;
		
		// Get component list
		// ------------------
		for(comp c : DeepEdit.getComponents(className)) {
			// Get default parameter data for the given name
			ParameterData pData = c.getDefaultParameterInfo(parameterDataName);
			// Get parameter data from component
			bSuccess &= c.getParameterInfo(parameterDataName, pData);
			// Copy value to parameter data
			bSuccess &= parameter.setValue(pData.getdValue(), c, parameterDataName);
		}
		
		// True only if every getParameterInfo and setValue call reported success.
		return bSuccess;
	}
	
	/**
	 * Linear scan of all constraint components on each call, in the order DeepEdit returns them.
	 * Callers that call it repeatedly rescan each time.
	 */
	private List<Constraint> getConstraintList(DE_GeneralEnums.ConstraintCategory category)
	{
		Collection<comp> constraints = DeepEdit.getComponents("Constraint");
		List<Constraint> lReturn = new ArrayList<Constraint>();
		
		for (comp c : constraints) {
			Constraint tempConstraint = (Constraint) c;
			if (tempConstraint.getCategory() == category) {
				lReturn.add(tempConstraint);
	        }			
		}

		return lReturn;
	}

	/**
	 * Collects the class names used by the constraints' categories without duplicates, keeping
	 * first-seen order. For example, categories listing A,B and B,C give A,B,C. It then merges
	 * each class set into one "comp" set.
	 */
	private DE_Set createCompSETFromConstraintList(Constraint[] c) throws DE_ValidationException
	{
		DE_Set set_comp = new GMSi_Set("comp");
		
		// Collect the class names of all constraint categories, without repetition
		List<String> lClass = new LinkedList<String>();
		for(Constraint c1 : c) {
			for(String className : Constraint.getCategoryClassNameList(c1.getCategory())) {
				// contains on a LinkedList is a linear search, which keeps the order of first
				// appearance.
				if(!lClass.contains(className)) {
					lClass.add(className);
				}
			}
		}
		
		// Merge each class set into the general component set
		for(String className : lClass) {
			DE_Set set_class = createClassSet(className);
			set_class.copyInto(set_comp);
		}
		
		return set_comp;
	}

	/**
	 * Scans the model file for the first line starting with "PARAMETER". Each following non-blank
	 * line that does not start with "/" becomes a new GMSi_Parameter, whose name is the text up to
	 * the first space and whose description is the rest. A blank line ends the section, and
	 * scanning then goes on, so another "PARAMETER" line starts a new section. Only declarations
	 * are read; no values are loaded. A null file or a null list returns without reading.
	 */
	@Override
	public void readParameterFromModel(File modelFile, List<DE_Set> setList, List<DE_Parameter> parameterList) throws FileNotFoundException, IOException
	{
		// Validate if there is a file to read
		if(modelFile == null) {
			return;
		}
		
		// Validate if there are any param object to collect parameter name
		if(parameterList == null) {
			return;
		}
		
		// Construct a map with SETS
		// -------------------------
		Map<String, DE_Set> mSet = new HashMap<String, DE_Set>(setList.size());
		// Each set is keyed by its solver name. A repeated solver name is reported only with
		// assertions on; otherwise the later set replaces the earlier one in the map.
		for(DE_Set set : setList)	{
			String sSolverName = set.getSolverName();			

			// Store SET in map
			DE_Set set0 = mSet.put(sSolverName, set);
			if (!assertionsOff && set0 != null) {
				throw new AssertionError("Why this SET solver's name '"+ sSolverName +"' is not unique? Did you forget to clear set before re-reading?"); 
			}
		}
		
		// Search for PARAMETER SECTION
		// ----------------------------		
		int nLine = 1;
		
		// The Scanner throws FileNotFoundException for a missing file. The delimiter below splits
		// the input on the platform's line separator.
		Scanner scanner = new Scanner(modelFile);
		scanner.useDelimiter(System.getProperty("line.separator"));
	    boolean bDataExpected = false;
	    
    	while ( scanner.hasNext() ){
        	String sLine = scanner.next().trim();
	    	    
	        // Look for PARAMETER section
    	    // --------------------------
    	    if (sLine.startsWith("PARAMETER")) {    	    
	        	
	        	// Parse Parameter list
	        	// --------------------
	        	while ( scanner.hasNext() ){
		        	sLine = scanner.next().trim();
		        	nLine ++; 
		        	
	        		// Skip parameter data
	    	        if(sLine.startsWith("/") || bDataExpected) {
	    	        	// Lines starting with "/" are value lines rather than declarations, so
	    	        	// they are skipped.
	    	        	continue;
	    	        }
	        		
	        		// End of parameter section?
	        		// -------------------------
	        		if(sLine.isEmpty()) {
	    	        	// The break leaves only the inner loop; the outer loop keeps reading the
	    	        	// rest of the file.
	    	        	break;			// End of parameter section
	        		}
	        		
	        		
	        		// Read PARAMETER name 
	        		// -------------------
					String sParameterName = sLine;
					String sParameterDescription = null;
					// Splits at the first space: "p(a,b) some text" gives name "p(a,b)" and
					// description "some text". A line without a space is all name and no
					// description.
					int n = sLine.indexOf(" ");
					if(n != -1) {
						sParameterName = sLine.substring(0, n);
						sParameterDescription = sLine.substring(n).trim();
					}
					
					// Create PARAMETER 
					 DE_Parameter parameter = new GMSi_Parameter(sParameterName); 
					
					// Save data description
					if(sParameterDescription != null){
						parameter.setDescription(sParameterDescription);
					}
					
					// Save PARAMETER
					parameterList.add(parameter);
				}
    	    }

	        nLine ++; 
    	}
    	scanner.close();
	}
	
	/**
	 * Reads the set section of a model file into setList, which is expected to be empty. Every
	 * non-blank declaration line starts a new set; a line starting with "/" opens its element
	 * list, and addToSet appends the elements to the last set in the list until a closing "/" is
	 * found. Reading stops at the first PARAMETER, SCALAR or TABLE line. Multidimensional names
	 * are resolved against sets already read, so parent sets must be declared earlier in the file.
	 */
	@Override
	public void readSetFromModel(File modelFile, List<DE_Set> setList) throws IOException
	{
		// Validate if there is a file to read
		if(modelFile == null) {
			return;
		}
		
		// Validate if there is a list to collect the sets
		if(setList == null) {
			return;
		}
		

		// Search for SCHEME SET SECTION
		// ----------------------------		
		if ( !assertionsOff && !setList.isEmpty()){
			throw new AssertionError("It is suspecious that you are passing a non-empty list to read a model. Elements in list: "+ setList.size()); 
		}
		int nLine = 0;
		
		Scanner scanner = new Scanner(modelFile);
		scanner.useDelimiter(System.getProperty("line.separator"));
	    boolean bDataExpected = false;
	    
    	while ( scanner.hasNext() ){
        	String sLine = scanner.next().trim();
	    	    
	        // Look for SET NAME: first valid line
    	    // -----------------------------------
			if (sLine.startsWith("SET")){
				// Skip SET name line
				nLine ++;
				
				// The section header line (for example "SETS") carries no set, so it is skipped.
				continue;
			}
    	    
    	    // Search until one of the following OBJECT definition
    	    // ---------------------------------------------------
			if (    sLine.startsWith("PARAMETER")
				|| sLine.startsWith("SCALAR")
				|| sLine.startsWith("TABLE"))
			{
    	    	// Anything after the first parameter, scalar or table keyword is left to
    	    	// readParameterFromModel.
    	    	break;										// End of SET section
    	    }
			
			// Parse dim > 0
			// -------------
			if(bDataExpected) {
				// Continuation of an open element list; addToSet returns false once the closing
				// "/" has been read.
				bDataExpected = addToSet(sLine, setList, nLine);
	        }
			// Look for LIST DATA section
			// --------------------------
			else if(sLine.startsWith("/")) {
				// Only the opening slash is removed, so "/ a, b /" is parsed as " a, b /" and the
				// closing slash is detected in addToSet.
				sLine = sLine.replaceFirst("/", "");
				
				bDataExpected = addToSet(sLine, setList, nLine);
			}
		    	
    	    else if(!sLine.isEmpty()) {
        		
        		// Read SETS name 
        		// --------------
				String sName = sLine;
				String sDescription = null;
				// Same split as for parameters: the name runs up to the first space and the rest
				// is the description.
				int n = sLine.indexOf(" ");
				if(n != -1) {
					sName = sLine.substring(0, n);
					sDescription = sLine.substring(n).trim();
				}
				
				// Parse SCHEME set name format
				String[] sParents = GMSi_Parameter.getSetsFromParameterName(sName);
				
				GMSi_Set new_set;
				// A non-null array means the name lists parent sets, making this a
				// multidimensional set.
				if(sParents != null) {
					List<GMSi_Set> lParents = new LinkedList<GMSi_Set>();

					for(String setName : sParents) {
						// Create SCHEME name
						GMSi_Set subset = (GMSi_Set) GMSi_Set.findSetNameInList(setName, setList, false);
						if ( !assertionsOff && subset == null){
							throw new AssertionError("Why this parent SET '" + setName + "' from multidim SET '" + sName + "' is not recognized?"); 
						}
						
						if(subset != null)	{
							lParents.add(subset);
						}
					}
					
					// Create MULTIDIM SET
					new_set = new GMSi_Set(sName, lParents);
				}
				else {
					// Create SIMPLE SET
					new_set = new GMSi_Set(sName);
				}
				
				// Save data description
				new_set.setDescription(sDescription);
				
				// Save SET
				setList.add((DE_Set)new_set);
				
	        }
		
	        nLine ++; 
		}
    	scanner.close();
	}
	
	/**
	 * Splits the line at commas, removes the first "/" from each item, trims it and adds it to the
	 * most recently declared set. It returns false when an item contained "/", which marks the end
	 * of the list, and ignores the items after it. For example, " a, b/" adds a and b and returns
	 * false, while " a, b," adds a and b and returns true, because Java's split drops trailing
	 * empty strings.
	 */
	private boolean addToSet(String sLine, List<DE_Set> setList, int nLine)
	{
		String[] setObjectList = sLine.split(",");
		String setObjectName ="";

		boolean bDataExpected = true;
		
		for(int contObj = 0; contObj < setObjectList.length; contObj++) {
			setObjectName = setObjectList[contObj].replaceFirst("/", "");
					
			if ( !assertionsOff && setList.isEmpty()) {
				throw new AssertionError("Are you sure this is a valid file? line "+ nLine);
			}
			try{
				// Elements always go to the last set in the list, which is the set declared most
				// recently.
				setList.get(setList.size()-1).add(setObjectName.trim());
			}catch(DE_ValidationException e){
				// With assertions on, a rejected element aborts the read; otherwise the stack
				// trace is printed and parsing continues with the next item.
				if( !assertionsOff) {
					throw new AssertionError("What is wrong with model file?? "+e.getLocalizedMessage()); 
				}
				e.printStackTrace(System.err);				
			}
			
			// Stop if it finds '/' at the end of data list. That would indicate End of SET Data section.
			if(setObjectList[contObj].contains("/")) {
				bDataExpected = false;
				break;
			}
		}
		
		return bDataExpected;
	}
	

	/**
	 * Resolves a set name in a fixed order: a class name known to DeepEdit, then a constraint
	 * category name matched case-insensitively, then a fixed simulation name, then the custom
	 * "Generator_PET" set. An unknown name returns null. Any exception in these steps, including a
	 * numeric value that does not parse, throws AssertionError with assertions on and otherwise
	 * prints the trace and returns null.
	 */
	@Override
	public DE_Set createDefaultSet(String Name) 
	{
        try {   
        	List<String> lStrings;
        	
        	// Check if BASIC or Class SET name
        	// --------------------------------
			if(DeepEdit.getDeepEditClasses().contains(Name)) {
	            // create standard class set
				return createClassSet(Name);
            }
			
			// Check if CONSTRAINT category SET name
			// -------------------------------------
			for(DE_GeneralEnums.ConstraintCategory cc : DE_GeneralEnums.ConstraintCategory.values()) {
				// Category names are matched without regard to case, so "pet_rea" selects PET_rea.
				if(cc.name().equalsIgnoreCase(Name)) {
					return createSet(cc);					
				}
			}
			
			// Check simulation case parameters
			// --------------------------------
			Simulation sim = DeepEdit.getActiveSimulation();
			DeepEdit.getActiveSchematic(); 
			        	
	        // The simulation value is parsed as a double and truncated: "3.0" or "3.7" both pass 3
	        // to setConsecutiveNumericValues. A missing value returns null instead of an empty
	        // set.
	        if ("numloss".equalsIgnoreCase(Name)) {    	
	        	String sValue = sim.getParamaterValue("numloss");
	        	if (sValue != null) {
	                // copy value
	                GMSi_Set DEset = new GMSi_Set("numloss");
	                DEset.setConsecutiveNumericValues((int) Double.parseDouble(sValue));
	                return DEset;
	            }
				return null;
	        }
	        
	        if ("totalhydro".equalsIgnoreCase(Name)) {    	
	        	String sValue = sim.getParamaterValue("totalhydro");
	        	if (sValue != null) {
	                // copy value
	                GMSi_Set DEset = new GMSi_Set("totalhydro");
	                DEset.setConsecutiveNumericValues((int) Double.parseDouble(sValue));
	            	return DEset;
	            }
				return null;
	        }
	
	        // These name-list sets take the simulation's names in the order the simulation returns
	        // them.
	        if ("periods".equalsIgnoreCase(Name)) {
	        	lStrings = sim.getPeriodNames();
	            // copy names
	            GMSi_Set DEset = new GMSi_Set("periods");
	            DEset.addAll(lStrings);
	            return DEset;
	        }
	
	        if ("ldcs".equalsIgnoreCase(Name)) {
	            lStrings = sim.getLDCNames();
	            // copy names
	            GMSi_Set DEset = new GMSi_Set("ldcs");
	            DEset.addAll(lStrings);
	            return DEset;
	        }
	
	        if ("blocks".equalsIgnoreCase(Name)) {
	        	lStrings = sim.getBlockNames();
	            // copy names
	            GMSi_Set DEset = new GMSi_Set("blocks");
	            DEset.addAll(lStrings);
	            return DEset;
	        }
	        
	        // A one-element set holding the simulation's "Name" value; null when that value is
	        // absent.
	        if ("Name".equalsIgnoreCase(Name)) {
	        	String sValue = sim.getParamaterValue("Name");
	        	if (sValue != null) {
	                // copy value
	                GMSi_Set DEset = new GMSi_Set("Name");
	                DEset.add(sValue);
	            	return DEset;
	            }
				return null;
	        }
	
	        // Every entry of DeepEdit's ctrla list becomes an element.
	        if ("ctrla".equalsIgnoreCase(Name)) {
	        	List<String> lCtrla = DeepEdit.getCtrlaList();
	        	
	        	// copy values
                GMSi_Set DEset = new GMSi_Set("ctrla");	                
                for (String s : lCtrla) {
					DEset.add(s);
				}
                return DEset;
	        }
	        
	        // Custom Sets 
	        // ------------
        	if ("Generator_PET".equalsIgnoreCase(Name)) {
	            // Set to map Generator PET objects.
                // Necessary because PET has Generator and Hydro.
                GMSi_Set DEset = new GMSi_Set("Generator_PET");
				// Union of the generator set and the hydro unit set, copied in that order into one
				// set named "Generator_PET".
				GMSi_Set genSet = (GMSi_Set) createClassSet("Generator");
            	GMSi_Set hdbSet = (GMSi_Set) createClassSet("hdb_units");
            	
            	// Append Hydro Units
                genSet.copyInto(DEset);
                hdbSet.copyInto(DEset);
                
                return DEset;
            }
	        
	        // Not implemented SET
	        // -------------------
	        return null;
        }
        catch (Exception e){
        	if( !assertionsOff) {
            	throw new AssertionError("What happened when creating set '"+Name+"'?? "+e.getMessage()); 
            }
			e.printStackTrace(System.err);
        	return null;
        }
	}

	/**
	 * Builds named multidimensional sets and subsets from parent sets that must already be in
	 * `sets`. Each branch returns null when a required parent is missing, and an unknown name
	 * returns null. The initial and end period and LDC subsets are created empty here, with only
	 * their parent set attached.
	 */
	public DE_Set createDefaultMultidimSet(String Name, List<DE_Set> sets) throws DE_ValidationException 
	{
        Schematic actSch = DeepEdit.getActiveSchematic(); 
        
        if("Generator::con2".equalsIgnoreCase(Name)) {
        	// Get sets
			GMSi_Set setGenerator = (GMSi_Set) DE_Set.findSetNameInList("Generator", sets, true);
			GMSi_Set setBusbar = (GMSi_Set) DE_Set.findSetNameInList("Busbar", sets, true);
			if (setGenerator == null || setBusbar == null) {
				return null;
			}
			
			List<GMSi_Set> lParent = new ArrayList<GMSi_Set>();
			lParent.add(setGenerator);
			lParent.add(setBusbar);
			
			// Create set
            GMSi_Set setCon2 = new GMSi_Set(Name, lParent);
    
            // Adds one (generator, busbar) tuple per generator whose con2 reference resolves to a
            // Busbar.
            for(comp c : setGenerator.getComponents()) {
                Busbar oCon2 = (Busbar) DeepEdit.getComponent(c.getcon2(), "Busbar");
                if(oCon2 == null) {
					// Fix posible missing connection
					c.InformAllComponents();
					// The lookup is retried once after InformAllComponents. If it still fails, the
					// component is left out of the set.
					oCon2 = (Busbar) DeepEdit.getComponent(c.getcon2(), "Busbar");
				}
                
                if(oCon2 != null){
                    Object[] lo = {c, oCon2}; 
					setCon2.add(lo);
                }
                else if(c instanceof ndb_1pol) {
                	// Only an unconnected ndb_1pol is reported, and only with assertions on; any
                	// other unresolved component is skipped silently.
                	if ( !assertionsOff) {
                    	throw new AssertionError("Why Generator "+c.getName()+" is not connected to any busbar?? Always validate schematic first!!"); 
                    }
                }
            }

            return setCon2;
        }
        
        if("Schematic::slackbusbar".equalsIgnoreCase(Name)) {
        	GMSi_Set setBusbar = (GMSi_Set) DE_Set.findSetNameInList("Busbar", sets, true);
        	if (setBusbar == null) {
				return null;
			}

        	// Create set
            GMSi_Subset setSlackBus = new GMSi_Subset(Name, setBusbar);
            
            // update slack bus
            Busbar slackBus = actSch.getSlackBurbar();
            
            // With no slack busbar in the schematic, the subset stays empty but is still returned.
            if(slackBus != null) {
            	setSlackBus.add(slackBus);
            }
            
            return setSlackBus;
        }
        
        // The subset is tied to the "periods" set and starts with no members.
        if("Simulation::initialperiod".equalsIgnoreCase(Name)) {
        	GMSi_Set setPeriod = (GMSi_Set) DE_Set.findSetNameInList("periods", sets, true);
        	if (setPeriod == null) {
				return null;
			}

        	// Create set
            GMSi_Subset setInitPeriod = new GMSi_Subset(Name, setPeriod);
            
            return setInitPeriod;
        }
        
        if("Simulation::initialldc".equalsIgnoreCase(Name)) {
        	GMSi_Set setLDCs = (GMSi_Set) DE_Set.findSetNameInList("ldcs", sets, true);
        	if (setLDCs == null) {
				return null;
			}

        	// Create set
            GMSi_Subset setInitLDC = new GMSi_Subset(Name, setLDCs);
            
            return setInitLDC;
        }

        if("Simulation::endperiod".equalsIgnoreCase(Name)) {
        	GMSi_Set setPeriod = (GMSi_Set) DE_Set.findSetNameInList("periods", sets, true);
        	if (setPeriod == null) {
				return null;
			}

        	// Create set
            GMSi_Subset setEndPeriod = new GMSi_Subset(Name, setPeriod);
            
            return setEndPeriod;
        }
        
        if("Simulation::endldc".equalsIgnoreCase(Name)) {
        	GMSi_Set setLDCs = (GMSi_Set) DE_Set.findSetNameInList("ldcs", sets, true);
        	if (setLDCs == null) {
				return null;
			}

        	// Create set
            GMSi_Subset setEndLDC = new GMSi_Subset(Name, setLDCs);
            
            return setEndLDC;
        }
        
        if("Simulation::initialhydroldc".equalsIgnoreCase(Name)) {
        	GMSi_Set setLDCs = (GMSi_Set) DE_Set.findSetNameInList("ldcs", sets, true);
        	if (setLDCs == null) {
				return null;
			}

        	// Create set
            GMSi_Subset setInitHydro = new GMSi_Subset(Name, setLDCs);
            
            return setInitHydro;
        }

        // Pairs every PET_rea constraint with each of its coefficient components. Each coefficient
        // must be a Generator, because the cast throws ClassCastException otherwise.
        if("PET_rea::Generator".equalsIgnoreCase(Name)) {
        	// Get sets
        	GMSi_Set setPET_rea = (GMSi_Set) DE_Set.findSetNameInList("PET_rea", sets, true);
			GMSi_Set setGenerator = (GMSi_Set) DE_Set.findSetNameInList("Generator", sets, true);
			if (setPET_rea == null || setGenerator == null) {
				return null;
			}
			
			// Create set
			GMSi_Set PET_reaGen = new GMSi_Set(Name, setPET_rea, setGenerator);
        	
        	// Add components
        	for(comp c : setPET_rea.getComponents()) {
        		// PET_rea <= constraint
        		Constraint PET_reaConstraint = (Constraint)c;    		
    			for(int id : PET_reaConstraint.getAllCoefficientIDs()) {
    				// Gen <= generator
    				Generator gen = (Generator)PET_reaConstraint.getCoefficientComp(id);
    				PET_reaGen.add(PET_reaConstraint, gen);
    			}
        	}
        	
        	return PET_reaGen;
        }
        
        // Same pairing as PET_rea::Generator, for PET_rpa constraints.
        if("PET_rpa::Generator".equalsIgnoreCase(Name)) {
        	// Get sets
        	GMSi_Set setPET_rpa = (GMSi_Set) DE_Set.findSetNameInList("PET_rpa", sets, true);
			GMSi_Set setGenerator = (GMSi_Set) DE_Set.findSetNameInList("Generator", sets, true);
			if (setPET_rpa == null || setGenerator == null) {
				return null;
			}
			
			// Create set
			GMSi_Set PET_rpaGen = new GMSi_Set(Name, setPET_rpa, setGenerator);
        	
        	// Add components
        	for(comp c : setPET_rpa.getComponents()) {
        		// PET_rpa <= constraint
        		Constraint PET_rpaConstraint = (Constraint)c;    		
    			for(int id : PET_rpaConstraint.getAllCoefficientIDs()) {
    				// Gen <= generator
    				Generator gen = (Generator)PET_rpaConstraint.getCoefficientComp(id);
    				PET_rpaGen.add(PET_rpaConstraint, gen);
    			}
        	}
        	
        	return PET_rpaGen;
        }
        
        // Same pairing as PET_rea::Generator, for PET_rpot constraints.
        if("PET_rpot::Generator".equalsIgnoreCase(Name)) {
        	// Get sets
        	GMSi_Set setPET_rpot = (GMSi_Set) DE_Set.findSetNameInList("PET_rpot", sets, true);
			GMSi_Set setGenerator = (GMSi_Set) DE_Set.findSetNameInList("Generator", sets, true);
			if (setPET_rpot == null || setGenerator == null) {
				return null;
			}
			
			// Create set
			GMSi_Set PET_rpotGen = new GMSi_Set(Name, setPET_rpot, setGenerator);
        	
        	// Add components
        	for(comp c : setPET_rpot.getComponents()) {
        		// PET_rpot <= constraint
        		Constraint PET_rpotConstraint = (Constraint)c;    		
    			for(int id : PET_rpotConstraint.getAllCoefficientIDs()) {
    				// Gen <= generator
    				Generator gen = (Generator)PET_rpotConstraint.getCoefficientComp(id);
    				PET_rpotGen.add(PET_rpotConstraint, gen);
    			}
        	}
        	
        	return PET_rpotGen;
        }
        
        // Set over Generator × Generator. Each PET_rco constraint contributes one tuple made of
        // its coefficient components in id order, so a constraint on g1 and g2 adds (g1, g2). With
        // assertions on, each constraint must have exactly two coefficients, each equal to 1.0 and
        // belonging to a Generator.
        if("PET_rco::Generator".equalsIgnoreCase(Name)) {
        	// Get sets
			GMSi_Set setGenerator = (GMSi_Set) DE_Set.findSetNameInList("Generator", sets, true);
			if (setGenerator == null) {
				return null;
			}
			
			// Create set
			GMSi_Set PET_rco = new GMSi_Set(Name, setGenerator, setGenerator);
        	
        	// Add components
			for(Constraint pet_rco : getConstraintList(DE_GeneralEnums.ConstraintCategory.PET_rco)) {
				// Get coefficients
				int[] ids = pet_rco.getAllCoefficientIDs();   							//gen_ptr_1 & gen_ptr_2
				// The array is sized to the actual number of coefficients.
				comp[] genRco = new comp[ids.length];
				
	    		if ( !assertionsOff && ids.length != 2){
	    			throw new AssertionError("pet_rco Constraint should have only 2 coefficients. Why the Constraint builder allowed "+ids.length+" coefficients??"); 
	    		}
				
				int cont = 0;
				for(int id : ids) {
					genRco[cont] = pet_rco.getCoefficientComp(id);
    				// Safe thing to do is to validate the component class here to use casting later with no problems to get component ID
    				if ( !assertionsOff && !(genRco[cont] instanceof  Generator)){
    					throw new AssertionError("Why this is not a generator? Coefficients in pet_rco Constraint should only belong to Generators. This object's class is "+genRco[cont].getClassName()); 
    				}
    				if ( !assertionsOff &&  pet_rco.getCoefficientValue(id) != 1.0){
    					throw new AssertionError("Why this coefficient is different from 1.0?"); 
    				}
    				cont++;
				}
				
				// Add to set
				PET_rco.add((Object[])genRco);
			}
        	            
        	return PET_rco;
        }
        
        // Four-dimensional set (PET_rtx constraint, line, sender busbar, receiver busbar), with
        // one tuple per coefficient of every PET_rtx constraint.
        if("PET_LRtx::Line_PET".equalsIgnoreCase(Name)) {
        	// Get sets
			GMSi_Set setLine = (GMSi_Set) DE_Set.findSetNameInList("Line", sets, true);
			GMSi_Set setBusbar = (GMSi_Set) DE_Set.findSetNameInList("Busbar", sets, true);
			GMSi_Set setPET_rtx = (GMSi_Set) DE_Set.findSetNameInList("PET_rtx", sets, true);
			if (setLine == null || setBusbar == null || setPET_rtx == null) {
				return null;
			}
			
			// Create set
			GMSi_Set PET_LRtx_LinePET = new GMSi_Set(Name, setPET_rtx, setLine, setBusbar, setBusbar);
        	
        	// Add components
        	for(comp c : setPET_rtx.getComponents()) {
        		// PET_rtx <= pet_rtx Constraint
    			// Validate Constraint
        		if ( !assertionsOff && !(c instanceof Constraint)){
                	throw new AssertionError("How a non-constraint object "+c.getName()+"["+c.getClassName()+"] got into set "+setPET_rtx.getName()); 
                }

				// Get pet_rtx
        		Constraint pet_rtx = (Constraint)c;    		
    			for(int id : pet_rtx.getAllCoefficientIDs()) {
    				// "ce" = line
    				comp oc = pet_rtx.getCoefficientComp(id);
    				if ( !assertionsOff && !(oc instanceof ndb_branch)){
                		throw new AssertionError("How could a comp different from ndb_branch ended up in Line's set?? Component: '"+c.getName()+" ;Class: "+c.getClassName()+"'"); 
                	}
            	        			
        			// Validate that branch is connected to two BUSBARS
        			ndb_branch cLine = (de.braretro.ndb_branch) oc; 
        			comp cBusbar1 = cLine.getSenderComponent();
        			comp cBusbar2 = cLine.getReceiverComponent();
        			if(cBusbar1 == null || cBusbar2 == null) {
        				// Unlike most checks in this class, this one throws whether or not
        				// assertions are enabled.
        				throw new DE_ValidationException("Invalid schematic! Branch '"+cLine.getName()+"' is not properly connected to busbars. Always check for valid schematic before creating case");  
        			}
        			
        			// Validate pet_rtx coefficient
        			if ( !assertionsOff && pet_rtx.getCoefficientValue(id) != 1.0){
            			throw new AssertionError("Why this coefficient is different from 1.0?"); 
            		}
    			
    				// Add into LINEPET set
	                PET_LRtx_LinePET.add(pet_rtx, cLine, cBusbar1, cBusbar2);
    			}
        	}
        	
        	return PET_LRtx_LinePET;
        }
		
		return null;
    }
      
	/**
	 * Fills the given set with the default set of the same name. Returns false when no default
	 * exists for the name, or when copyInto copied no elements.
	 */
	@Override
	public boolean defaultSet(DE_Set set) throws DE_ValidationException 
	{
		// Get SET name
		String setName = set.getName();
		
		// Default set
		DE_Set setAux = createDefaultSet(setName);
		
		// No default set for this name
		if(setAux == null) {
			return false;
		}
		
		// Copy to set
		return setAux.copyInto(set) > 0;
	}

	/**
	 * Fills a parameter with default values chosen by its name. First, the values mapped to
	 * component data by getComponentParameter are copied. Then class, constraint-category and the
	 * named cases below are tried. A non-numeric mapped value returns false, as does a missing
	 * PET_rea or FCF set. Every other path returns true, including names that no branch matches.
	 */
	@Override
	public boolean defaultParameter(DE_Parameter de_parameter) throws DE_ValidationException 
	{
		// Cast parameter type
		GMSi_Parameter parameter = (GMSi_Parameter) de_parameter;
		
		// Get parameter name
		String parameterName = parameter.getName(); 

		// Get sets and components
		Schematic actSch = DeepEdit.getActiveSchematic(); 
		DeepEdit.getActiveSimulation();
		
		// PARAMETERS
		// ----------
		List<ParameterData> lData = new ArrayList<ParameterData>();
		
		// Set component parameter
		if(parameter.getComponentParameter(lData)) {
			// Each mapped value is keyed by its owning component. Values set before a parse
			// failure stay in the parameter.
			for(ParameterData pData : lData) {
				try {
					double dValue = Double.parseDouble(pData.getValue());
					parameter.setValue(dValue, pData.getoOwnerComponent());
				}catch (NumberFormatException e) {
					if( !assertionsOff) {
						throw new AssertionError("Why parameter '"+parameterName+"' was mapped from GAMS but still not a double value?"+pData.getValue()+". Details: "+e); 
					}
					return false;
				}
			}
		}

		// ------
		// SETS
		// ------
		
		// Class Parameters
		// ----------------
		if(DeepEdit.getDeepEditClasses().contains(parameterName)) {
			// classParameter needs a set named like the parameter, which holds the class's
			// components here.
			classParameter(parameter);
		}
		
		// Constraint Categories
		// ---------------------
		for(DE_GeneralEnums.ConstraintCategory cc : DE_GeneralEnums.ConstraintCategory.values()) {
			// "<CAT>" and "<CAT>::lhs" select the LHS fill and "<CAT>::rhs" the RHS fill, all
			// compared case-insensitively. For example, "PET_rea::rhs" copies each PET_rea
			// constraint's right-hand side.
			if(cc.name().equalsIgnoreCase(parameterName) || (cc.name()+"::"+"lhs").equalsIgnoreCase(parameterName)){
				constraintLHSParameter(cc, parameter);
			}
			else if((cc.name()+"::"+"rhs").equalsIgnoreCase(parameterName)) {
				constraintRHSParameter(cc, parameter);
			}
		}
        			
		// PET Variables
		// -------------		
		if("Generator_PET".equalsIgnoreCase(parameterName)) {
			// Get SETS
			GMSi_Set paramSet = (GMSi_Set)parameter.getSet("parameterNames");
			// Needs a "parameterNames" set and a "Generator" set. Every generator is crossed with
			// every listed name, and a value is stored under the key (component, name element)
			// only when the component supports that name.
			GMSi_Set generatorSet = (GMSi_Set)parameter.getSet("Generator");
			
			for(comp c : generatorSet.getComponents()) {
				for(Object o : paramSet.values()){
	                // Get PARAMETER name
	                String sParameterName = DE_Parameter.getParameterNameFromValue(o.toString());
	                if(sParameterName != null && c.isSupportedParameter(sParameterName)) {
	                	String sValue = c.getParamaterValue(sParameterName);  
	                		
	                	try {
		                	double dValue = Double.parseDouble(sValue);
		                	parameter.setValue(dValue, c, o);
	                	}catch (NumberFormatException e) {
	                		// With assertions off, a value that does not parse is skipped and the
	                		// loop continues.
	                		if ( !assertionsOff){
	                    		throw new AssertionError("Why "+c.getName() +"'s parameter '"+o.toString()+"' couldn't be mapped to double??"); 
	                    	}
						}
	                }
	            }
			}
		}
		else if("Line_PET".equalsIgnoreCase(parameterName)){
			// Get PARAMETER SET
			GMSi_Set paramSet = (GMSi_Set)parameter.getSet("parameterNames");

			// Add line parameter
			// ------------------
			GMSi_Set lineSet = (GMSi_Set)parameter.getSet("Line");
			// Each line is keyed together with its sender and receiver busbars plus the
			// parameter-name element. "r1_pu" and "xx1_pu" are computed from the series impedance
			// when the component does not support them directly.
			for(comp c : lineSet.getComponents()) {
				if ( !assertionsOff && !(c instanceof ndb_branch)){
	        		throw new AssertionError("How could a comp different from ndb_branch ended up in Line's set?? Component: '"+c.getName()+" ;Class: "+c.getClassName()+"'"); 
	        	}
				ndb_branch cLine = (de.braretro.ndb_branch) c;
				comp cBusbar1 = cLine.getSenderComponent();
				comp cBusbar2 = cLine.getReceiverComponent();
				
				// Validate that branch is connected to two BUSBARS
				if ( !assertionsOff && (cBusbar1 == null || cBusbar2 == null)){
            		throw new AssertionError("Invalid schematic! This branch is not properly connected to busbars. Always check valid before creating solver's case"); 
            	}
				
				// Add parameter
				for(Object o : paramSet.values()){
	                // Get PARAMETER name
	                String sParameterName = DE_Parameter.getParameterNameFromValue(o.toString());
	                if(sParameterName != null) {
	                	try{
		                	if(c.isSupportedParameter(sParameterName)) {
		                		String sValue = c.getParamaterValue(sParameterName);  
		                        double dValue = Double.parseDouble(sValue);
		                		parameter.setValue(dValue, cLine, cBusbar1, cBusbar2, o);
		                	}
		                	else if("r1_pu".equalsIgnoreCase(sParameterName)) {
		                		// Resistance and reactance are taken on the schematic's sref base.
		                		parameter.setValue(cLine.getSeriesResistance(actSch.getsref()), cLine, cBusbar1, cBusbar2, o);
		                	}
		                	else if("xx1_pu".equalsIgnoreCase(sParameterName)) {
		                		parameter.setValue(cLine.getSeriesReactance(actSch.getsref()), cLine, cBusbar1, cBusbar2, o);
		                	}
	                	}catch (NumberFormatException e) {
	                		if ( !assertionsOff){
	                    		throw new AssertionError("Why "+c.getName() +"'s parameter '"+o.toString()+"' couldn't be mapped to double??"); 
	                    	}
						}
	                }
				}
			}
		}
		// Single line parameter: Line_PET::<parameter name>
		else if(parameterName.startsWith("Line_PET::")) {
			// Get SETS
			// --------
			GMSi_Set lineSet = (GMSi_Set)parameter.getSet("Line");
			// Fills a single named line parameter: the name comes from the parameter's own name,
			// and the key is the (line, sender, receiver) triple without a name element.
			for(comp c : lineSet.getComponents()) {
				if ( !assertionsOff && !(c instanceof ndb_branch)){
	        		throw new AssertionError("How could a comp different from ndb_branch ended up in Line's set?? Component: '"+c.getName()+" ;Class: "+c.getClassName()+"'"); 
	        	}
				ndb_branch cLine = (de.braretro.ndb_branch) c;
				comp cBusbar1 = ((ndb_branch)c).getSenderComponent();
				comp cBusbar2 = ((ndb_branch)c).getReceiverComponent();
				
				// Validate that branch is connected to two BUSBARS
				if ( !assertionsOff && (cBusbar1 == null || cBusbar2 == null)){
            		throw new AssertionError("Invalid schematic! This branch is not properly connected to busbars. Always check valid before creating solver's case"); 
            	}
				
				// Validate PARAMETER name
				String sParameterName = DE_Parameter.getParameterNameFromValue(parameterName);
                if(sParameterName != null) {
                	if(c.isSupportedParameter(sParameterName)) {
                		String sValue = c.getParamaterValue(sParameterName);  
                		
                		try {
                			double dValue = Double.parseDouble(sValue);
                			// The key here is the component and its two busbars; unlike the
                			// Line_PET branch, no parameter-name element is added.
                			parameter.setValue(dValue, c, cBusbar1, cBusbar2);
                    	}catch (NumberFormatException e) {
                    		if ( !assertionsOff){
                        		throw new AssertionError("Why "+c.getName() +"'s parameter '"+sParameterName+"' couldn't be mapped to double??"); 
                        	}
    					}
                	}
                	else if("r1_pu".equalsIgnoreCase(sParameterName)) {
                		parameter.setValue(cLine.getSeriesResistance(actSch.getsref()), cLine, cBusbar1, cBusbar2);
                	}
                	else if("xx1_pu".equalsIgnoreCase(sParameterName)) {
                		parameter.setValue(cLine.getSeriesReactance(actSch.getsref()), cLine, cBusbar1, cBusbar2);
                	}
                }
			}
		}
		
		else if("Agreement_PET".equalsIgnoreCase(parameterName)) {
        	
		}
		
		else if("PET_irie::idrie".equalsIgnoreCase(parameterName)) {
			// For every PET_irie coefficient on an hdb_res, the value is keyed by (constraint,
			// reservoir, flow label). The label depends on which of the four hdb_res flow
			// variables the coefficient uses. Coefficients on other component types are not
			// stored.
			for(Constraint c : getConstraintList(DE_GeneralEnums.ConstraintCategory.PET_irie)) {		
				for(int id : c.getAllCoefficientIDs()) {
					comp tempComp = c.getCoefficientComp(id);
					double dValue = c.getCoefficientValue(id);
					
					// Get constant 
					DE_VariableEnums.DE_Variable var = c.getCoefficientVariable(id);
					// Stays empty for any variable other than the four handled below; this is
					// reported only with assertions on.
					String irie_constant = "";
					if(var.equals(DE_VariableEnums.hdb_res.Flow_Filtered)) {
						irie_constant = "Qver";
					}
					else if(var.equals(DE_VariableEnums.hdb_res.Flow_Inflow)) {
						irie_constant = "Qafl";
					}
					else if(var.equals(DE_VariableEnums.hdb_res.Flow_Spilled)) {
						irie_constant = "Qfil";					
					}
					else if(var.equals(DE_VariableEnums.hdb_res.Flow_Turbined)) {
						irie_constant = "Qgen";
					}
					
					if( !assertionsOff && irie_constant.isEmpty()){
						throw new AssertionError("Did you change PET_irie variable definition? What variable is this then?"+var.toString()); 
					}
					
					if(tempComp instanceof hdb_res) {
						// Copy value
						parameter.setValue(dValue, c, tempComp, irie_constant);
					}
				}
			}
		}
		
		else if("System::sref".equalsIgnoreCase(parameterName)) {
        	// System parameters
			double dSref = actSch.getsref();
			// Scalar parameter: the value is set without any key.
			parameter.setValue(dSref);
        }
		
		else if("Busbar::beta".equalsIgnoreCase(parameterName)) {
			// Get BUSBAR SET
			GMSi_Set busbarSet = (GMSi_Set)parameter.getSet("Busbar");
			
			// Add values
			for(comp c : busbarSet.getComponents()) {
				// A beta of 0 falls back to the schematic's use price, so with beta 0 and a use
				// price of 500 the busbar gets 500.
				double dValue = ((Busbar)c).getbeta();
				if(dValue == 0) {
					dValue = actSch.getUseprice();
				}
				parameter.setValue(dValue, c);
			}
		}
        
        else if("System::maxuse".equalsIgnoreCase(parameterName)) {
        	// System parameters
			double dMaxUse = actSch.getMaxuse();
        	parameter.setValue(dMaxUse);
        }

		else if("System::co2price".equalsIgnoreCase(parameterName)) {
			// System parameter
			double dCo2price = actSch.getCo2price();
			
			// Add co2 price to all periods
			GMSi_Set periodsSet = (GMSi_Set)parameter.getSet("periods");
    		if( !assertionsOff && periodsSet == null){
            	throw new AssertionError("Why this parameter doesn't have 'periods' SET??"); 
            }

			// The same CO2 price is repeated for every element of the parameter's "periods" set.
			for(Object o : periodsSet.values())	{
				// Add value
				parameter.setValue(dCo2price, o);
			}
        }
		
        else if("System::intrate".equalsIgnoreCase(parameterName)) {
        	// System parameters
			double dIntRate = actSch.getintrate();
        	parameter.setValue(dIntRate);
        }
        
        else if("System::reservevioprice".equalsIgnoreCase(parameterName)) {
        	// System parameters
			double dReservevioprice = actSch.getReservevioprice();
        	parameter.setValue(dReservevioprice);
        }

        else if("System::minreserve".equalsIgnoreCase(parameterName)) {
        	// System parameters
			double dMinreserve = actSch.getMinreserve();
        	parameter.setValue(dMinreserve);
        }
		
        else if("System::flow2volume".equalsIgnoreCase(parameterName)) {
			double dFlow2volume = actSch.getFlow2volume();
			parameter.setValue(dFlow2volume);
		}

        else if("PET_rea::price".equalsIgnoreCase(parameterName)) {
			// Get SET
			GMSi_Set pet_reaSet = (GMSi_Set)parameter.getSet("PET_rea");
			// Without a "PET_rea" set there is nothing to fill, and the method reports failure.
			if(pet_reaSet == null) {
        		return false;
        	}

        	for(comp c : pet_reaSet.getComponents()) {
				double dPrice = ((Constraint) c).getPenaltyPrice();
        		parameter.setValue(dPrice, c);
        	}
		}

        else if("FCF::rhs".equalsIgnoreCase(parameterName)) {
			// Get SET
			GMSi_Set fcfSet = (GMSi_Set)parameter.getSet("FCF");
			// Each FCF constraint's right-hand side is keyed by the constraint.
			if(fcfSet == null) {
        		return false;
        	}

        	for(comp c : fcfSet.getComponents()) {
				double dRHS = ((Constraint) c).getRHS();
        		parameter.setValue(dRHS, c);
        	}
		}

		else if("hdb_res::link_turb".equalsIgnoreCase(parameterName)) {
			// All three link parameters share setHdb_link, which chooses the link type from the
			// parameter name.
			setHdb_link(actSch, parameter);
		}

		else if("hdb_res::link_filt".equalsIgnoreCase(parameterName)) {
			setHdb_link(actSch, parameter);
		}

		else if("hdb_res::link_spill".equalsIgnoreCase(parameterName)) {
			setHdb_link(actSch, parameter);
		}
		
		else if("PET_MPExcG".equalsIgnoreCase(parameterName)) {
			// The "G" variants keep only Generator coefficients of the category and the "T"
			// variants only branch coefficients, so PET_pex, PET_pco and PET_pre each feed one G
			// and one T parameter.
			PETgen_constraintLHSParameter(DE_GeneralEnums.ConstraintCategory.PET_pex, parameter);
		}
		
		else if("PET_MPConjG".equalsIgnoreCase(parameterName)) {
			PETgen_constraintLHSParameter(DE_GeneralEnums.ConstraintCategory.PET_pco, parameter);
		}
		
		else if("PET_MPPrecG".equalsIgnoreCase(parameterName)) {
			PETgen_constraintLHSParameter(DE_GeneralEnums.ConstraintCategory.PET_pre, parameter);
		}
		
		else if("PET_MPExcT".equalsIgnoreCase(parameterName)) {
			PETline_constraintLHSParameter(DE_GeneralEnums.ConstraintCategory.PET_pex, parameter);
		}
		
		else if("PET_MPPrecT".equalsIgnoreCase(parameterName)) {
			PETline_constraintLHSParameter(DE_GeneralEnums.ConstraintCategory.PET_pre, parameter);
		}

		else if("PET_MPConjT".equalsIgnoreCase(parameterName)) {
			PETline_constraintLHSParameter(DE_GeneralEnums.ConstraintCategory.PET_pco, parameter);
		}
		
		else if("PET_MPCamET".equalsIgnoreCase(parameterName)) {
			// PET_pce and PET_pcn only have the branch (T) form.
			PETline_constraintLHSParameter(DE_GeneralEnums.ConstraintCategory.PET_pce, parameter);
		}
		
		else if("PET_MPCamNT".equalsIgnoreCase(parameterName)) {
			PETline_constraintLHSParameter(DE_GeneralEnums.ConstraintCategory.PET_pcn, parameter);
		}
		
		// Success
		return true;
	}
	
	/**
	 * Requires a "parameterNames" set and a set named exactly like the parameter, which holds the
	 * components. For every listed name (outer loop) and every component (inner loop), a supported
	 * numeric value is stored under the key (component, name element). Values that do not parse
	 * are skipped when assertions are off.
	 */
	public void classParameter(GMSi_Parameter parameter) throws DE_ValidationException
	{
		GMSi_Set paramSet = (GMSi_Set)parameter.getSet("parameterNames");
		GMSi_Set classSet = (GMSi_Set)parameter.getSet(parameter.getName());
		if( !assertionsOff && classSet == null){
        	throw new AssertionError("This is not a valid Class Parameter! '"+paramSet.getName()+"'"); 
        }
		if ( !assertionsOff && paramSet == null){
			throw new AssertionError("Class Parameters should have 1 SET called 'parameterNames'"); 
		}
		
		// With assertions off, a parameter without a matching class set gets no values.
		if(classSet == null) {
			return;
		}

		// Process PARAMETER
		// -----------------
		for(Object o : paramSet.values()){
			for(comp c : classSet.getComponents()) {
				// Get PARAMETER name
				String sParameterName = DE_Parameter.getParameterNameFromValue(o.toString());
				if(sParameterName != null && c.isSupportedParameter(sParameterName)) {
					String sValue = c.getParamaterValue(sParameterName);  
					
					// Map component parameter
					try {
						// Component values come back as strings and must parse as doubles to be
						// stored.
						double dValue = Double.parseDouble(sValue);
						parameter.setValue(dValue, c, o);
					}catch (NumberFormatException e) {
						if( !assertionsOff) {
							throw new AssertionError("Why '"+c.getClassName()+"' class parameter '"+sParameterName+"' was mapped from GAMS but still not a double value?"+sValue+". Details: "+e); 
						}
					}
				}
			}
		}
	}
	
	// I am still not validating that the data belongs to specific Components or Constraint. Review this afterwards.
	private void PETgen_constraintLHSParameter(DE_GeneralEnums.ConstraintCategory cc, GMSi_Parameter parameter) throws DE_ValidationException
	{	

        // Only Generator coefficients are stored, keyed by (generator, constraint). Branch
        // coefficients are left to PETline_constraintLHSParameter, and any other component type is
        // reported when assertions are on.
        for(Constraint c : getConstraintList(cc))	{
			for(int id : c.getAllCoefficientIDs()) {
				comp tempComp = c.getCoefficientComp(id);
				double dValue = c.getCoefficientValue(id);
				
        		// Validate component
				// - 1 - Validate component association but not constraint
				if(tempComp instanceof Generator) {
					// Copy value
					parameter.setValue(dValue, tempComp, c);
				}
				// Wrong
				else if( !assertionsOff && !(tempComp instanceof ndb_branch)){
            		throw new AssertionError("How this component '"+tempComp.getClassName()+"' got into constraint type '"+cc.name()+"'"); 
            	}
        	}
        }
	}
	
	// I am still not validating that the data belongs to specific Components or Constraint. Review this afterwards.
	private void PETline_constraintLHSParameter(DE_GeneralEnums.ConstraintCategory cc, GMSi_Parameter parameter) throws DE_ValidationException
	{	

        // Branch coefficients are stored under the key (branch, sender busbar, receiver busbar,
        // constraint). Generator coefficients are ignored here because
        // PETgen_constraintLHSParameter handles them.
        for(Constraint c : getConstraintList(cc))	{
			for(int id : c.getAllCoefficientIDs()) {
				comp tempComp = c.getCoefficientComp(id);
				double dValue = c.getCoefficientValue(id);
				
        		// Validate component
				if(tempComp instanceof ndb_branch) {
					comp cBusbar1 = ((ndb_branch)tempComp).getSenderComponent();
					comp cBusbar2 = ((ndb_branch)tempComp).getReceiverComponent();
					
					// Validate that branch is connected to two BUSBARS
					if ( !assertionsOff && (cBusbar1 == null || cBusbar2 == null)){
						throw new AssertionError("Invalid schematic! This branch is not properly connected to busbars. Always check valid before creating solver's case"); 
					}
					
					// Copy value
					parameter.setValue(dValue, tempComp, cBusbar1, cBusbar2, c);
				}
        		// - 1 - Validate component association but not constraint
				else if( !assertionsOff && !(tempComp instanceof Generator)){
            		throw new AssertionError("How this component '"+tempComp.getClassName()+"' got into constraint type '"+cc.name()+"'"); 
            	}
        	}
        }
	}
	
	/**
	 * For each hydro unit, walks its upstream links. When both ends of a link resolve and the
	 * link's input type text matches the kind chosen by the parameter name, 1.0 is stored under
	 * the key (unit, upstream unit). "Filtering from " matches link_filt, "Spilled from " matches
	 * link_spill and "Turbined from " matches link_turb. Links whose ends do not resolve print a
	 * warning to standard output and are skipped.
	 */
	private static void setHdb_link(Schematic actSch, GMSi_Parameter parameter) throws DE_ValidationException 
	{
		String parameterName = parameter.getName();
		
		// Get hdb_unit components
		Collection<comp> lRes = actSch.getComponents(hdb_unit.class);
		
		for(comp hydroUnit : lRes) {
			for(hdb_link riverUpLink : ((hdb_unit)hydroUnit).getRiverUpLinks()) {
				
				// Get all incoming channels
					if(riverUpLink.InformEndComponents()) {
					hdb_unit riverUpUnit = riverUpLink.getUnitIN(); 
					// Matching is a substring test on the input type, combined with the parameter
					// name, so a turbined link is ignored while the filtering or spill parameter
					// is being filled.
					if(riverUpLink.getTipoInput().contains("Filtering from ") && "hdb_res::link_filt".equalsIgnoreCase(parameterName)) {
						// Copy value
						parameter.setValue(1.0, hydroUnit, riverUpUnit);
					}
					else if(riverUpLink.getTipoInput().contains("Spilled from ") && "hdb_res::link_spill".equalsIgnoreCase(parameterName)) {
						// Copy value
						parameter.setValue(1.0, hydroUnit, riverUpUnit);
					}
					else if(riverUpLink.getTipoInput().contains("Turbined from ") && "hdb_res::link_turb".equalsIgnoreCase(parameterName)) {
						// Copy value
						parameter.setValue(1.0, hydroUnit, riverUpUnit);
					}
					else if(riverUpLink.getTipoInput().contains("Affluent")){
						//No nothing
					}
				}
				else {
					// The warning goes to standard output, and the parameter simply has no entry
					// for this link.
					System.out.println("Warning: Hydro component " + riverUpLink.getName() + " is not correctly connected and wasn't added to Parameter " + parameter.getName());
				}
			}
		}
	}

	// Map name between solver and deepedit
	// -------------------------------------
		
	public static String getDE_GAMSMappingValue(String gmsSetParameterName, boolean useSolverName, int parameterType, File mappingFile) {
		// Validate
		if(DE_GamsMappingXML == null) {
			// Loads the mapping on first use; returns null when the file is null, missing or
			// unparseable.
			if(!initMappingFile(mappingFile)) {
				return null;
			}
		}
			
		// The lookup itself is delegated to the mapping object, using the flag and type given by
		// the caller.
		return DE_GamsMappingXML.getMappingInfoValue(gmsSetParameterName, useSolverName, parameterType);
	}
	
	public static String getDeepEditSETName(String gmsSetParameterName, File mappingFile) {
		// Validate
		if(DE_GamsMappingXML == null) {
			// Same lazy load as above; returns null while no mapping can be loaded.
			if(!initMappingFile(mappingFile)) {
				return null;
			}
		}
			
		return DE_GamsMappingXML.getDeepEditName(gmsSetParameterName);
	}
	
	public static String getSolverSETName(String DE_ParameterName, File mappingFile) {
		// Validate
		if(DE_GamsMappingXML == null) {
			// Same lazy load as above; returns null while no mapping can be loaded.
			if(!initMappingFile(mappingFile)) {
				return null;
			}
		}
			
		return DE_GamsMappingXML.getSolverName(DE_ParameterName);
	}
	
	/**
	 * Returns true only after a successful unmarshal, which also replaces the shared mapping. A
	 * null file, a missing file, or a JAXB or stream error leaves the field unchanged, prints a
	 * message and returns false.
	 */
	private static boolean initMappingFile(File mappingFile) {
		// Validate if file exists
		if(mappingFile != null) {
	        if(mappingFile.exists()) {
	        	try {
		            JAXBContext jaxbContext = JAXBContext.newInstance(DE_solverMappingInfo.class);
		            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
		            
		            // Do not resolve external entities
		            XMLInputFactory xif = XMLInputFactory.newFactory();
		            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		            // The file is read through the configured stream reader instead of being
		            // unmarshalled directly, so the factory property set above governs parsing.
		            XMLStreamReader xsr = xif.createXMLStreamReader(new StreamSource(mappingFile));
		            DE_GamsMappingXML = (DE_solverMappingInfo) jaxbUnmarshaller.unmarshal(xsr);

					return true;
	        	}
				catch (JAXBException | XMLStreamException ex) {
					// Print error
					System.out.println("Error parsing parameter config file: "+ex.getMessage());
					// The stack trace goes to standard error, and the method falls through to
					// return false.
					ex.printStackTrace(System.err);
				}
	        }
	        else {
			    System.out.println("Error reading GAMS-DE mapping file. File not found: " + mappingFile.getAbsolutePath());
	        }
		}

	    return false;
	}
	
	// Validator	
	public static boolean isDeepEditSETName(String gmsSetParameterName, File mappingFile) {
		// Also false when the mapping cannot be loaded, since the lookup then returns null.
		return getDeepEditSETName(gmsSetParameterName, mappingFile) != null;
	}
	
	public static String getValidation_Rule(String gmsSetParameterName, File mappingFile) {
		// Validate
		if(DE_GamsMappingXML == null) {
			if(!initMappingFile(mappingFile)) {
				return null;
			}
		}
			
		// Delegates to the mapping after the same lazy load; null when no mapping is available.
		return DE_GamsMappingXML.getValidation_Rule(gmsSetParameterName);
	}
	
	/**
	 * Recreates the data file and writes a "SETS" block. Each set is written as a header line with
	 * its solver name (or its name when there is none) and its description, then " /", one element
	 * per line, and a closing " /". An empty set with a nonzero dimension is left out, and an
	 * empty zero-dimension set gets the placeholder " undef". For elements a and b the body is "
	 * a," followed by " b".
	 */
	@Override
	public void writeSetToFile(File dataFile, List<DE_Set> setList) throws IOException
	{
		// Delete previous file version
		if(dataFile.exists()) {
			dataFile.delete();
		}

		// Open the file for writing
		PrintStream ps = new PrintStream(dataFile);

		// Write SET section KEY WORD
		ps.println("SETS");

		// Write SET VALUES
		for(DE_Set set : setList) {
			// Cast
			GMSi_Set setGms = (GMSi_Set) set;
			
			// Empty multidimensional sets are not written to the solver's case
			if(setGms.isEmpty()) {
				if(setGms.getDimension() != 0) {
					continue;
				}
			}
		
			if(setGms.getSolverName() != null) {
				ps.println(setGms.getSolverName() + " " + setGms.getDescription());
			}
			else {
				ps.println(setGms.getName() + " " + setGms.getDescription());
			}
			
			ps.println(" /");
			
			// Index of the final element, whose line gets no trailing comma; lines are matched to
			// set.size() one per element.
			int lastValue = set.size() - 1;
			int cont = 0;
			if (!setGms.isEmpty()) {
				// Write SET value
				for(String s : setGms.setToStringLine(true, false, false))	{
					if(cont != lastValue)
						ps.println(" " + s + ",");
					else
						ps.println(" " + s);
					
					// Increment
					cont++;
				}
			}
			else {
				// An empty zero-dimension set is still declared, with the placeholder value
				// between the slashes.
				ps.println(" undef");
			}
			
			ps.println(" /");
		}
		
		ps.close();
	}
	
	/**
	 * Appends to the data file. Non-empty parameters are grouped into scalars, tables and the
	 * rest, and written in that order: scalars under "SCALARS", each on one line as "name
	 * description/value/;", then ordinary parameters under "PARAMETERS", with "/" and "/;" on
	 * their own lines, then tables in the same layout but with no keyword. Because of the append,
	 * writeSetToFile has to run first for the sets to lead the file.
	 */
	@Override
	public void writeParameterToFile(File dataFile, List<DE_Parameter> parameterList) throws IOException
	{
		// Group parameters by type
		// ------------------------
		LinkedList<GMSi_Parameter> lScalars = new LinkedList<GMSi_Parameter>();
		LinkedList<GMSi_Parameter> lParameters = new LinkedList<GMSi_Parameter>();
		LinkedList<GMSi_Parameter> lTables = new LinkedList<GMSi_Parameter>();
		for(DE_Parameter parameter : parameterList){
			// Cast parameter
			GMSi_Parameter gmsParameter = ((GMSi_Parameter)parameter);
			
			// Ignore empty data
			if(gmsParameter.isEmpty()) {
				// Parameters without any value are not written at all, so they also leave no
				// declaration.
				continue;
			}
			
			// Check parameters type flags
			if(gmsParameter.isScalar()) {
				// isScalar is tested before isTable, so a parameter flagged as both is written as
				// a scalar.
				lScalars.add(gmsParameter);
			}
			else if(gmsParameter.isTable()) {
				lTables.add(gmsParameter);
			}
			else {
				lParameters.add(gmsParameter);
			}
		}
		
		// Open the file for writing at the end
		PrintStream ps = new PrintStream(new FileOutputStream(dataFile, true));
		
		// Write Scalars
		// -------------
		if(!lScalars.isEmpty()) {
			// SCALAR section KEY WORD
			// -----------------------
			ps.println("SCALARS");
		}
		
		// Write PARAMETER VALUES
		for(GMSi_Parameter scalar : lScalars)
		{
			String sParameterName =scalar.getSolverName();

			// Write Parameter name
			ps.print(sParameterName + " ");
	
			// Write comment
			if(scalar.getDescription() != null) {
				ps.print(scalar.getDescription());
			}
			
			// Get scalar value
			ps.print("/");
			// The scalar's value strings are printed back to back between the slashes, with no
			// separator added.
			for(String s : scalar.parameterToStringLine(true, true)){
				ps.print(s);
			}
			ps.println("/;");
		}

		// Write Parameters
		// ----------------
		if(!lParameters.isEmpty()) {
			// PARAMETER section KEY WORD
			// --------------------------
			ps.println("PARAMETERS");
		}
				
		// Write PARAMETER VALUES
		for(GMSi_Parameter param : lParameters)
		{
			String sParameterName = param.getSolverName();

			// Write Parameter name
			ps.print(sParameterName + " ");
	
			// Write comment
			if(param.getDescription() != null) {
				// println ends the header line, so the opening "/" printed next starts its own
				// line; without a description, the name and "/" share a line.
				ps.println(param.getDescription());
			}
			
			// Start parameter value
			ps.println("/");
			for(String s : param.parameterToStringLine(true, true))
			{
				ps.println(s);
			}
			ps.println("/;");
		}
		
		// Write Tables
		// ------------
		if(!lTables.isEmpty()) {
			// No TABLE key word is written
		}
		
		// Write Table
		for(GMSi_Parameter table : lTables)
		{
			// Tables use the same name, description and "/" ... "/;" layout as ordinary
			// parameters.
			String sParameterName = table.getSolverName();

			// Write Parameter name
			ps.print(sParameterName + " ");
	
			// Write comment
			if(table.getDescription() != null) {
				ps.println(table.getDescription());
			}
			
			// Start parameter value
			ps.println("/");
			for(String s : table.parameterToStringLine(true, true))
			{
				ps.println(s);
			}
			ps.println("/;");
		}
		
		// Closing the stream flushes the appended text to the file.
		ps.close();
	}
}
