/*
 * Defines the journal_task table: its column names, which JournalTaskDao shares through a static
 * import, and the CREATE TABLE statement run when the schemes are created. There are no upgrade
 * steps, so a version change leaves this table as it is.
 */
package com.fentebex.flylady.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.fentebex.core.dao.Scheme;

public class JournalTaskScheme implements Scheme<SQLiteDatabase>{
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_INDENT = "indent";
    public static final String COLUMN_ORDER = "item_order";
    public static final String COLUMN_DUE = "due";
    public static final String COLUMN_FLAGS = "flags";
    public static final String COLUMN_COMPLETED = "completed";
    public static final String COLUMN_CREATED = "created";
    public static final String COLUMN_NOTIFICATION = "notification";

    public static final String TABLE_NAME = "journal_task";

    @Override
    public void createScheme(SQLiteDatabase provider) {
        // Placeholders are filled in the order of the arguments below, so the column list and the
        // type list must stay aligned; item_order defaults to -1 and id is an autoincrement
        // primary key.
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
                COLUMN_CREATED,
                COLUMN_NOTIFICATION
        );
        provider.execSQL(sql);
    }

    @Override
    public void updateScheme(SQLiteDatabase provider, int oldVersion, int newVersion) {

    }
}
