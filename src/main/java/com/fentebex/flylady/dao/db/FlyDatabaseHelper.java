/*
 * Binds the shared database helper to the app's database file and to schema version 2, and passes
 * along the table schemes it is given.
 */
package com.fentebex.flylady.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fentebex.android.dao.db.DatabaseHelper;
import com.fentebex.core.dao.Scheme;

import java.util.List;

public class FlyDatabaseHelper extends DatabaseHelper {

    public static final String DB_NAME = "fly.sqlite3";
    public static final int DB_VERSION = 2;

    public FlyDatabaseHelper(Context context, List<Scheme<SQLiteDatabase>> schemes) {
        super(context, DB_NAME, null, DB_VERSION, schemes);
    }
}
