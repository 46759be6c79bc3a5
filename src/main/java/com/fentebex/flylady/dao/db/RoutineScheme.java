/*
 * Defines the routine table and creates it on a fresh install. It has the same id, title, notes,
 * indent, order, due, flags and completed columns as journal_task, plus a completion date and a
 * type code. There are no upgrade steps.
 */
package com.fentebex.flylady.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.fentebex.core.dao.Scheme;

public class RoutineScheme implements Scheme<SQLiteDatabase>{
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_INDENT = "indent";
    public static final String COLUMN_ORDER = "item_order";
    public static final String COLUMN_DUE = "due";
    public static final String COLUMN_FLAGS = "flags";
    public static final String COLUMN_COMPLETED = "completed";
    public static final String COLUMN_COMPLETED_DATE = "completed_date";
    public static final String COLUMN_TYPE = "type";

    public static final String TABLE_NAME = "routine";

    @Override
    public void createScheme(SQLiteDatabase provider) {
        // Arguments fill the placeholders in order, so the type list and the column list must stay
        // aligned; item_order defaults to -1, and type, the last column, is a plain integer code.
        String sql =  String.format("CREATE TABLE %s (" +
                "%s integer primary key autoincrement not null, " +
                "%s text, " +
                " %s text, " +
                " %s integer, " +
                "%s integer default -1, " +
                "%s integer, " +
                "%s integer, " +
                "%s integer, " +
                "%s integer, " +
                "%s integer " +
                " );",
                TABLE_NAME,
                COLUMN_ID,
                COLUMN_TITLE,
                COLUMN_NOTES,
                COLUMN_INDENT,
                COLUMN_ORDER,
                COLUMN_DUE,
                COLUMN_FLAGS,
                COLUMN_COMPLETED,
                COLUMN_COMPLETED_DATE,
                COLUMN_TYPE
        );
        provider.execSQL(sql);
    }

    @Override
    public void updateScheme(SQLiteDatabase provider, int oldVersion, int newVersion) {

    }
}
