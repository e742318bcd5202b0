/*
 * Pairs a double value with an ordered list of objects, from which it derives an ID and a
 * comma-joined name.
 */
package de.lanvinix.gmsi;

import de.braretro.comp;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

class ParameterRecord
{

    private List<Object> lObj = new LinkedList<Object>();
    private double dValue;


    /**
     * Keeps the given list itself, while the varargs constructor copies the arguments into its own
     * list.
     */
    public ParameterRecord(double dValue, List<Object> lObj)
    {
        this.dValue = dValue;
        this.lObj = lObj;
    }

    public ParameterRecord(double dValue, Object ... lObj)
    {
        this.dValue = dValue;
        this.lObj.addAll(Arrays.asList(lObj));
    }

    /**
     * Hashes the elements in list order, so records with equal objects in the same order get the
     * same ID.
     */
    public int getID()
    {
        return Arrays.hashCode(lObj.toArray());
    }

    public double getValue()
    {
        return dValue;
    }

    public Object[] getRecord()
    {
        return lObj.toArray();
    }

    @Override
    public String toString()
    {
        String sName = "";
        for(Object o: lObj)
        {
            if(o instanceof comp) sName += ","+ ((comp) o).getName();
        }
        // Drops the leading comma; only comp elements add names, and with none the result is
        // empty.
        return sName.replaceFirst(",","");
    }

}
