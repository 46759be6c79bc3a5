/*
 * Describes the zone table: a constant for each column name, and a createScheme that formats and
 * runs a CREATE TABLE statement with id, title and number columns.
 */
package com.fentebex.flylady.dao.db;

import android.database.sqlite.SQLiteDatabase;

import com.fentebex.core.dao.Scheme;

public class ZoneScheme implements Scheme<SQLiteDatabase> {
////////////////////////////////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////////////////////////////////
public static final String TABLE_NAME  		= "zone";
public static final String COLUMN_ID   		= "id";
public static final String COLUMN_TITLE 		= "title";
public static final String COLUMN_NUMBER 		= "number";
////////////////////////////////////////////////////////////////////////////////////////////
// Scheme
////////////////////////////////////////////////////////////////////////////////////////////
@Override
public void createScheme(SQLiteDatabase provider) {
	
	String format =  "CREATE TABLE %s (" +
		"%s integer primary key autoincrement not null, " +
		"%s text,  " + // TITLE
		"%s integer " + // NUMBER
		" );";
	// The argument order id, title, number fixes the column positions that ZoneDao.decode reads as
	// indexes 0, 1 and 2.
	String statement = String.format(format, TABLE_NAME, COLUMN_ID, COLUMN_TITLE, COLUMN_NUMBER);
	provider.execSQL(statement);
}
@Override
public void updateScheme(SQLiteDatabase provider, int oldVersion, int newVersion) {

}


}
