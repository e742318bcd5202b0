package de.elvotec;

/**
 * Interface to standardize the name and location of the item to read/write information
 */

public interface DE_Location {

    /**
     * Set the source path to read/write a given information (InputStream, Hashtable, etc)
     * @param sFile - String path
     */
    public abstract void setSourcePath(String sFile);

    /**
     * Return the source path to read/write a given information (InputStream, Hashtable, etc)
     * @return Source - String 
     */
    public abstract String getSourcePath();


    
}
