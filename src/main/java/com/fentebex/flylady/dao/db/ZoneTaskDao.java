/*
 * Maps zone tasks to and from rows of the zone_task table for BaseDao. encode fills every column
 * except id, and decode rebuilds a ZoneTask from a cursor by column position. The completed flag
 * is stored as an integer.
 */
package com.fentebex.flylady.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentebex.android.dao.db.BaseDao;
import com.fentebex.flylady.model.ZoneTask;

public class ZoneTaskDao extends BaseDao<ZoneTask> {


////////////////////////////////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////////////////////////////////
public ZoneTaskDao(SQLiteDatabase database) {
	super(database);
}
////////////////////////////////////////////////////////////////////////////////////////////
// BaseDao
////////////////////////////////////////////////////////////////////////////////////////////
@Override
public ContentValues encode(ZoneTask item) {
	ContentValues cv = new ContentValues();
	cv.put(ZoneTaskScheme.COLUMN_ORDER,  item.getOrder());
	// The task's value is stored in the title column.
	cv.put(ZoneTaskScheme.COLUMN_TITLE, item.getValue());
	cv.put(ZoneTaskScheme.COLUMN_AREA_ID, item.getAreaId());
	// Stored as 1 or 0, since the column is an integer.
	cv.put(ZoneTaskScheme.COLUMN_COMPLETED, item.isCompleted() ? 1 : 0);
	return cv;
}

/**
 * Reads columns by index, so they must come in the ZoneTaskScheme creation order: id, area_id,
 * title, item_order, completed.
 */
@Override
public ZoneTask decode(Cursor cursor) {
	// columns: id, area id, title, order, completed
	long id               = cursor.getLong(0);
	long areaId           = cursor.getLong(1);
	String title		 = cursor.getString(2);
	long order           = cursor.getLong(3);
	// Any positive stored value reads as true and 0 reads as false, matching the 1/0 that encode
	// writes.
	boolean completed   = cursor.getInt(4) > 0;
	ZoneTask task = new ZoneTask(id, areaId, title, completed);
	// Order is applied after construction because the ZoneTask constructor used here takes no
	// order argument.
	task.setOrder(order);
	return task;
}



@Override
public long getId(ZoneTask item) {
	return item.getId();
}

@Override
public void setId(ZoneTask item, long id) {
	item.setId(id);
}
@Override
public String getIdColumn() {
	return ZoneTaskScheme.COLUMN_ID;
}
////////////////////////////////////////////////////////////////////////////////////////////
//
////////////////////////////////////////////////////////////////////////////////////////////
@Override
public String getTable() {
	return ZoneTaskScheme.TABLE_NAME;
}
@Override
public void resetCache() {

}

}
