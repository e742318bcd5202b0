package de.elvotec;

import de.braretro.comp;
import de.lorronia.ParameterData;

import java.io.IOException;

/**
 * Core Interface for Input/Output manager classes, a.k.a bridges between the GUI and external applications (Excel, Access, Qt, etc) ...<br/>
 * No definitions have been made for working with GUSs specific objects, but a set of basic operations are available.
 * <p>The operations are general enough that it can be implemented on different kind of classes:
 * <ul>
 *  <li>For GUS objects</li>
 *  <li>For EXCEL files</li>
 *  <li>For comparing objects (i.e. backlash necessities)</li>
 *  <li>For querying objects to obtain a set of values based on a Driver set. </li>
 * </ul>
 * <b>Data exchange:</b> DeepEdit interactions with Excel files use
 * <code>{@link de.lorronia.ParameterData}</code> instead of Hashtable or Lists ...
 * </p>
 * <p>
 * <b>Location classes:</b> In order to pass to a high-level bridge class (<code>EdilBridgeObjects</code> as an example) all available information, the following objects can be passed by (when calling the load in, log oput, write, updat, etc methods):<br/>
 *  - <code>{@link de.elvotec.DE_LocationExcel}</code> : To locate a set of information within an Excel file (sheet and range). Excel files can have a table of data with multiple rows  or multiple columns, and the order of this information is important to know (its name, its description, its value, etc) ...<br/>
 *  - <code>{@link de.elvotec.DE_LocationObject}</code> : To locate a set of information within a GUS object target ...<br/>
 * </p>
 */

public interface Edil {

    /**
     * Set the environment to work to define a default set of rules
     * @param env - String code for environment
     * @return A flag indicating if the environment was changed appropriately or not
     */
    int setEnv(String env);

    /**
     * Request the Bridge to add a given component in the schematic objects
     * @param cSrc - {@link comp}
     * @return true if operation was OK
     */
    boolean addToSchematic(comp cSrc);

    /**
     * Request the Bridge to add a given component to the data source object
     * @param cSrc - {@link comp}
     * @return true if operation was OK
     */
    boolean addToSource(comp cSrc);

    /**
     * Request the Bridge to remove a given component to the schematic objects
     * @param cSrc - {@link comp}
     * @return true if operation was OK
     */
    boolean removeFromSchematic(comp cSrc);

    /**
     * Request the Bridge to remove a given component to the data source object
     * @param cSrc - {@link comp}
     * @return true if operation was OK
     */

    boolean removeFromSource(comp cSrc);

    /**
     * Request the Bridge to replace a given component in the schematic objects
     * @param cOld - {@link comp} - replace this object
     * @param cNew - {@link comp} - by this one
     * @return true if operation was OK
     */
    boolean replaceInSchematic(comp cOld, comp cNew);

    /**
     * Request the Bridge to replace a given component in the data source object
     * @param cOld - {@link comp} - replace this object
     * @param cNew - {@link comp} - by this one (must match org.getName())
     * @return true if operation was OK
     */
    boolean replaceInSource(comp cOld, comp cNew);

    /**
     * Request the Bridge to update the content of a given component in the schematic object pointed
     * @param cSrc - {@link comp}
     * @return true if operation was OK
     */
    boolean updateSchematic(comp cSrc);

    /**
     * Request the Bridge to update the content of a given component in the source pointed
     * @param cSrc - {@link comp}
     * @return true if operation was OK
     */
    boolean updateSource(comp cSrc);

    /**
     * Request the Bridge to update the content of a given component in the schematic objects passed
     * @param cSrc - {@link comp} - object to update info
     * @param src - {@link ParameterData} - object with the information to change and its new values
     * @return true if operation was OK
     */
    boolean updateSchematic(comp cSrc, ParameterData src);

    /**
     * Request the Bridge to update the content of a given object in the source objects passed
     * @param cSrc - {@link comp} - object to update info
     * @param src - {@link ParameterData} - object with the information to change and its new values
     * @return true if operation was OK
     */
    boolean updateSource(comp cSrc, ParameterData src);

    /**
     * Request Bridge to load a case given an object (modify data of Case object, nothing more)
     * @param loc to get the info
     * @throws java.io.IOException in case something goes wrong
     */
    void loadCaseFromSource(DE_Location loc) throws IOException;

    /**
     * Request Bridge to write a case into the source file given (modify an existent file, nothing more)
     * @param loc to write the info
     * @throws java.io.IOException in case something goes wrong
     */
    void writeCaseToSource(DE_Location loc) throws IOException;


}
