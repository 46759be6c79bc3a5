package com.fentebex.flylady.dao.db;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

/**
 * DatabaseDaoFactory keeps its instance in a static field, which outlives a Robolectric test and
 * its database: tests call reset after each test so the next one opens its own database.
 */
public class TestDatabase {
    public static void reset() throws Exception {
        Field instance = DatabaseDaoFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object factory = instance.get(null);
        if (factory != null) {
            Field database = DatabaseDaoFactory.class.getDeclaredField("database");
            database.setAccessible(true);
            ((SQLiteDatabase) database.get(factory)).close();
            instance.set(null, null);
        }
    }
}
