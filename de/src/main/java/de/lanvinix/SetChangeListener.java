package de.lanvinix;

/**
 * Notified when an item is removed from a set.
 */
public interface SetChangeListener {

    public void itemRemoved(Object item, DE_Set relatedSet);

}
