package com.fentebex.core.dao;

import java.util.Collection;
import java.util.List;

/**
 * @param <Type> type of stored object.
 */
public interface Dao<Type> {
    /**
     * Saves object in storage.
     * @param obj Object to save.
     * @return Row id in table.
     */
    long save(Type obj);

    /**
     * Saves objects in storage.
     * @param col Collection of object to save.
     * @return Table row ids.
     */
    long[] save(Type... col);
    /**
     * Saves object in storage. Can request id with hasId.
     * @param obj Object to save.
     * @param hasId If true event not force until row id requested.
     * @return Row id in table.
     */
    long save(Type obj, boolean hasId);
    
    /**
     * Searches object in storage.
     * @param id Id of object to search.
     * @return Found object.
     */
    Type find(long id);
    
    /**
     * Listing of all objects in storage.
     * @return List of objects or empty list.
     */
    List<Type> list();

    /**
     * Removes object from storage.
     * @param id Id of object to remove.
     * @return Row id of removed record.
     */
    long remove(long id);
    /**
     * Removes object from storage.
     * @param obj Object to remove.
     * @return Row id of removed record
     */
    long remove(Type obj);
    /**
     * Removes all objects from storage.
     */
    void removeAll();
    /**
     * Removes objects from storage.
     * @param col Collection of objects to remove.
     * @return Table row ids.
     */
	long[] remove(Collection<Type> col);
    /**
     * Removes objects from storage.
     * @param col Array of objects to remove.
     * @return Table row ids.
     */
	long[] remove(Type... col);

    /**
     * Finds all objects which meets specified criterion.
     * @param colName Column property name of object.
     * @param value Value by which filter the objects.
     * @return List of objects which meets criterion or empty list.
     */
    List<Type> list(String colName, Object value);

    /**
     * Finds all objects which meets specified criterion.
     * @param colName Column property names of object.
     * @param value Value by which filter the objects.
     * @return List of objects which meets criterion or empty list.
     */
    List<Type> list(String[] colName, Object[] value);

    /**
     * Clears whatever state an implementation keeps between calls. The other methods of this
     * interface define no caching rule of their own, so what is dropped depends on the
     * implementation.
     */
    void resetCache();
}
