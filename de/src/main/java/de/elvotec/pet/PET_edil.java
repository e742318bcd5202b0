package de.elvotec.pet;

import de.braretro.DeepEdit;
import de.braretro.Schematic;
import de.braretro.comp;
import de.lorronia.ParameterData;
import de.elvotec.DE_Location;
import de.elvotec.Edil;

import java.io.IOException;

/**
 * PET editor link: only parameter updates on the schematic are handled; every other operation
 * throws UnsupportedOperationException.
 */
public class PET_edil implements Edil{


    public int setEnv(String outputFolder) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean addToSource(comp object) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean removeFromSource(comp object) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean replaceInSource(comp old, comp newObject) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean updateSource(comp object) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean updateSource(comp object, ParameterData newData) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean addToSchematic(comp object) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean removeFromSchematic(comp object) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean replaceInSchematic(comp old, comp newObject) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean updateSchematic(comp object) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Sets a parameter of the component using a new value. The component has to exist,
     * otherwise this will not work. The parameter needs to be
     * accepted by the component's isSupportedParameter method to
     * be edited.
     *
     * @param object   object where parameter is being modified
     * @param newData  new parameter data
     * @return true if replacement is successful, false if not
     */
    public boolean updateSchematic(comp object, ParameterData newData) {
        // Requires an active schematic; a null result throws NullPointerException here.
        Schematic sch = DeepEdit.getActiveSchematic();
        comp c;
        // A component not held by the active schematic is looked up again by name and class name,
        // so a copy can still update the live component.
        if (sch.getComponents().contains(object)) {
            c = object;
        }else{
            c = DeepEdit.getComponent(object.getName(),object.getClassName());
        }

        // Returns false when no matching component exists or the parameter name is not accepted,
        // leaving the component unchanged.
        if ((c != null) && c.isSupportedParameter(newData.getName())){
            return c.setParameterInfo(newData.getName(),newData);
        }
        return false;
    }

    @Override
    public void loadCaseFromSource(DE_Location location) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void writeCaseToSource(DE_Location location) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
