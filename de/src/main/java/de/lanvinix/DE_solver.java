package de.lanvinix;

import de.braretro.Constraint;
import de.lorronia.DE_GeneralEnums;
import de.lorronia.DE_ValidationException;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Interface for the generation of a Solver. A Solver (and the implementation of
 * this interface) are in charge of all the required steps to: -Convert the
 * official editable structures of the Parameters and Sets (see Parameter and
 * Set ) to a valid model for the solver. This can be a file format of the
 * respective solver, a representative structure of the Sets and Parameters, or
 * any other representation. -Convert models generated from the actual solver to
 * editable model as a set of enumerators. -Handle update of the Sets from the
 * model -Create a schema that describes the structure of the model for the
 * solver.
 */
public interface DE_solver {

    /**
     * Builds the set that lists the components of the named class.
     */
    DE_Set createClassSet(String className) throws DE_ValidationException;
     /**
     * Creates a parameter belonging to a class with the respective parameter in the solver.
     * @param className Name of the class
     * @param parameterName Name of solver parameter that belongs to the class
     * @return The created DE_Parameter
     */
    DE_Parameter createClassParameter(String className, String parameterName) throws DE_ValidationException;

    /**
     * Builds a set for the given constraint category.
     */
    DE_Set createSet(DE_GeneralEnums.ConstraintCategory category) throws DE_ValidationException;

   

    /**
     * This function should read from the Parameter cell some meta information to create the Parameter
     *
     * @param parameterName The name of the Parameter
     * @param constraints an array with all used Constraints of a
     * specific equation tab.
     * @return The created Parameter. Null if errors
     * @throws DE_ValidationException
     */
    DE_Parameter createLHSParameter(String parameterName, Constraint[] constraints)
            throws DE_ValidationException;

    /**
     *  This method should create an arbitrary parameter(for RHS, LHS)
     * @return The created Parameter. Null if errors
     * @throws DE_ValidationException
     */
    DE_Parameter createLHSParameter(DE_GeneralEnums.ConstraintCategory type)
    throws DE_ValidationException;

     /**
     *  This function should read from the Parameter cell some meta information to create the Parameter
     * @param parameterName The name of the Parameter
     * @param constraints  an array with all used Constraints of a
     *  specific equation tab. 
     * @return The created Parameter
     * @throws DE_ValidationException
     */
    DE_Parameter createRHSParameter(String parameterName, Constraint[] constraints)
    throws DE_ValidationException;

    
    /**
     *  This method should create an arbitrary parameter
     * @throws DE_ValidationException
     */
    DE_Parameter createRHSParameter(DE_GeneralEnums.ConstraintCategory type)
    throws DE_ValidationException;

    /**
     * This method will add a RHS or LHS parameter to another parameter.
     * @param target The target of the addition
     * @param source The parameter to add to the target.
     * @param constraint the constraints used in this tab to filter extra columns in the parameter.
     * @throws DE_ValidationException
     */
    void addToParameter(DE_Parameter target, DE_Parameter source, Constraint constraint)
											throws DE_ValidationException;

    /**
     * Fills setList from the model file; the sets must exist before readParameterFromModel, which
     * receives the same list.
     */
    void readSetFromModel(File inputFile, List<DE_Set> setList)
            throws IOException;

    void readParameterFromModel(File inputFile, List<DE_Set> setList,
            List<DE_Parameter> parameterList)
            throws IOException;

    /**
     * Writes the sets to the given solver file.
     */
    void writeSetToFile(File OutputFile, List<DE_Set> setList)
            throws IOException;

    /**
     * Writes the parameters to the given solver file.
     */
    void writeParameterToFile(File OutputFile, List<DE_Parameter> parameterList)
            throws IOException;

    /**
     * Gets a DE_Set with the default name location for its values. Used for excel only
     *
     * @return The DE_Set. Null if the set is unavailable
     * @throws DE_ValidationException
     */
    DE_Set createDefaultSet(String setName)
            throws DE_ValidationException;

    /**
     * Handle default Set locations from a solver that it was not included in the metadata
     * @param set to be modified and (if required) included in this object
     */
    boolean defaultSet(DE_Set set)
            throws DE_ValidationException;

    /**
     * Parameter counterpart of defaultSet: applies default locations that the metadata did not
     * supply.
     */
    boolean defaultParameter(DE_Parameter parameter)
            throws DE_ValidationException;
}
