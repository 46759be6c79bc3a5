/*
 * Defines the mealtime table of titled, ordered meal slots and creates it on a fresh install or
 * when upgrading from version 1.
 */
package com.fentebex.flylady.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.fentebex.core.dao.Scheme;

public class MealTimeScheme implements Scheme<SQLiteDatabase> {

    public static final String TABLE_NAME = "mealtime";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_ORDER = "item_order";

    @Override
    public void createScheme(SQLiteDatabase provider) {
        String sql = String.format("CREATE TABLE %s (" +
                "%s integer primary key autoincrement not null, " +
                "%s text, " +
                " %s integer " +
                " );",
                TABLE_NAME,
                COLUMN_ID,
                COLUMN_TITLE,
                COLUMN_ORDER
        );
        provider.execSQL(sql);
    }

    @Override
    public void updateScheme(SQLiteDatabase provider, int oldVersion, int newVersion) {
        // Only an old version of 1 lacks this table; case 1 falls through to the empty default.
        switch (oldVersion) {
            case 1: createScheme(provider);
            default: break;
        }
    }

}
