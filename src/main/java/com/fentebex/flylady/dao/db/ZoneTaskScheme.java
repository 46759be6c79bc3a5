/*
 * Describes the zone_task table, which holds the tasks of each area. It defines a constant for
 * each column name, and createScheme formats and runs the CREATE TABLE statement on the given
 * database.
 */
package com.fentebex.flylady.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.fentebex.core.dao.Scheme;

public class ZoneTaskScheme implements Scheme<SQLiteDatabase> {
////////////////////////////////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////////////////////////////////
public static final String TABLE_NAME  			= "zone_task";
public static final String COLUMN_ID   			= "id";
public static final String COLUMN_TITLE 	= "title";
/**
 * Stored as item_order, because a bare column named order would clash with the SQL keyword.
 */
public static final String COLUMN_ORDER 			= "item_order";
/**
 * An integer column that ZoneTaskDao fills with 1 or 0.
 */
public static final String COLUMN_COMPLETED 		= "completed";
public static final String COLUMN_AREA_ID = "area_id";
////////////////////////////////////////////////////////////////////////////////////////////
// Scheme
////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void createScheme(SQLiteDatabase provider) {
	
	String format =  "CREATE TABLE %s (" +
		"%s integer primary key autoincrement not null, " +
		"%s integer,  " + // area id
		"%s text,  " + // TITLE
		"%s integer,  " + // ORDER
		"%s integer " + // COMPLETED
		" );";
	// Argument order must match the placeholders, giving columns id, area_id, title, item_order,
	// completed, the positions ZoneTaskDao.decode reads.
	String statement = String.format(format, TABLE_NAME, COLUMN_ID, COLUMN_AREA_ID, COLUMN_TITLE, COLUMN_ORDER, COLUMN_COMPLETED);
	provider.execSQL(statement);
}
@Override
public void updateScheme(SQLiteDatabase provider, int oldVersion, int newVersion) {

}


}
