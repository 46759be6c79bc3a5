/*
 * Describes the zone_area table, which holds the areas of each zone. The class provides
 * column-name constants and a createScheme that builds a CREATE TABLE statement with String.format
 * and runs it on the given SQLite database.
 */
package com.fentebex.flylady.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.fentebex.core.dao.Scheme;

public class ZoneAreaScheme implements Scheme<SQLiteDatabase> {
////////////////////////////////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////////////////////////////////
public static final String TABLE_NAME  	= "zone_area";
public static final String COLUMN_ID   	= "id";
public static final String COLUMN_TITLE = "title";
public static final String COLUMN_ZONE_ID = "zone_id";
/**
 * Stored as item_order, because a bare column named order would clash with the SQL keyword.
 */
public static final String COLUMN_ORDER = "item_order";
////////////////////////////////////////////////////////////////////////////////////////////
// Scheme
////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void createScheme(SQLiteDatabase provider) {
	
	String format =  "CREATE TABLE %s (" +
		"%s integer primary key autoincrement not null, " +
		"%s integer, " + // zone id, table ZONE
		" %s text, " + // title
		" %s integer " + // order in list
		 " );";
	// Arguments must follow the placeholder order, so the table columns are id, zone_id, title,
	// item_order, with zone_id second rather than title.
	String statement = String.format(format, TABLE_NAME, COLUMN_ID, COLUMN_ZONE_ID, COLUMN_TITLE, COLUMN_ORDER);
	provider.execSQL(statement);
}
@Override
public void updateScheme(SQLiteDatabase provider, int oldVersion, int newVersion) {

}


}
