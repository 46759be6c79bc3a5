package com.fentebex.core.dao;

/**
 * Creates and migrates the storage structure of one entity.
 * @param <T> type of the storage provider, e.g. a database.
 */
public interface Scheme<T> {
    /**
     * Creates the structure in new storage.
     * @param provider Storage to create in.
     */
    void createScheme(T provider);

    /**
     * Brings the structure from the old storage version to the new one.
     * @param provider Storage to update.
     * @param oldVersion Version the storage has.
     * @param newVersion Version the storage gets.
     */
    void updateScheme(T provider, int oldVersion, int newVersion);
}
