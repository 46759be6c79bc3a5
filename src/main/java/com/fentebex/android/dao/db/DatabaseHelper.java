/*
 * Builds and migrates the database by delegating to a list of schemes. On first creation each
 * scheme creates its part in list order, and on a version change each scheme receives the old and
 * new version numbers and migrates itself.
 */
package com.fentebex.android.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentebex.core.dao.Scheme;

import java.util.ArrayList;
import java.util.List;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
	private List<Scheme<SQLiteDatabase>> schemes = new ArrayList<Scheme<SQLiteDatabase>>();

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, List<Scheme<SQLiteDatabase>> schemes) {
			super(context, name, factory, version);
			this.schemes = schemes;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
			for (Scheme<SQLiteDatabase> scheme : schemes) {
					scheme.createScheme(db);
			}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			for (Scheme<SQLiteDatabase> scheme : schemes) {
					scheme.updateScheme(db, oldVersion, newVersion);
			}
	}
}
