/*
 * Defines the meal table, which links each meal to a meal time by id and to a day by number, and
 * creates it both on a fresh install and on upgrade.
 */
package com.fentebex.flylady.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.fentebex.core.dao.Scheme;

public class MealScheme implements Scheme<SQLiteDatabase> {

    public static final String TABLE_NAME = "meal";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_MEALTIME = "meal_time_id";
    public static final String COLUMN_DAY_OF_WEEK = "day_of_week";

    @Override
    public void createScheme(SQLiteDatabase provider) {
        String sql = String.format("CREATE TABLE %s (" +
                "%s integer primary key autoincrement not null, " +
                "%s text, " +
                " %s text, " +
                " %s integer, " +
                "%s integer " +
                " );",
                TABLE_NAME,
                COLUMN_ID,
                COLUMN_TITLE,
                COLUMN_NOTES,
                COLUMN_MEALTIME,
                COLUMN_DAY_OF_WEEK
        );
        provider.execSQL(sql);
    }

    @Override
    public void updateScheme(SQLiteDatabase provider, int oldVersion, int newVersion) {
        // Version 1 databases have no meal table, so upgrading from 1 creates it; any other old
        // version needs nothing, and case 1 falls through to the empty default.
        switch (oldVersion) {
            case 1:
                createScheme(provider);
            default:
                break;
        }
    }
}
