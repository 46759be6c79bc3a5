/*
 * Reads and writes zone rows through BaseDao, which uses this class's encode, decode, table and id
 * hooks. list() also loads every area from the area DAO and adds each one to the zone whose id
 * matches its zone id. An area whose zone id matches no loaded zone is deleted through the area
 * DAO. The zones are then sorted by number and kept in the list field. resetCache clears that
 * field and the area DAO's cache together, so the next list() reloads both.
 */
package com.fentebex.flylady.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentebex.android.dao.db.BaseDao;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZoneDao extends BaseDao<Zone> {
/**
 * Supplies the areas merged in list() and receives the removals of areas without a zone.
 */
private Dao<ZoneArea> areaDao;
/**
 * Holds the last result of list(); resetCache sets it back to null.
 */
private List<Zone> list;
////////////////////////////////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////////////////////////////////
public ZoneDao(SQLiteDatabase database, Dao<ZoneArea> areaDao) {
	super(database);
	this.areaDao = areaDao;
}
////////////////////////////////////////////////////////////////////////////////////////////
// BaseDao
////////////////////////////////////////////////////////////////////////////////////////////
@Override
public ContentValues encode(Zone item) {
	ContentValues cv = new ContentValues();
	// Only number and title are written; no id goes into these values.
	cv.put(ZoneScheme.COLUMN_NUMBER, item.getNumber());
	cv.put(ZoneScheme.COLUMN_TITLE, item.getTitle());
	return cv;
}

/**
 * Reads columns by index, so the cursor must return id, title, number in that order, which is the
 * column order ZoneScheme creates.
 */
@Override
public Zone decode(Cursor cursor) {
	// columns: id, title, number
	long id             = cursor.getLong(0);
	String title  		= cursor.getString(1);
	int number          = cursor.getInt(2);
	
	Zone zone = new Zone(id, title, number);
	return zone;
}

@Override
public String getOrderByClause() {
	// Rows come back ordered by number from the query, and list() sorts again after adding the
	// areas.
	return ZoneScheme.COLUMN_NUMBER;
}

@Override
public long getId(Zone item) {
	return item.getId();
}

@Override
public void setId(Zone item, long id) {
	item.setId(id);
}
@Override
public String getIdColumn() {
	return ZoneScheme.COLUMN_ID;
}
////////////////////////////////////////////////////////////////////////////////////////////
//
////////////////////////////////////////////////////////////////////////////////////////////
@Override
public String getTable() {
	return ZoneScheme.TABLE_NAME;
}

@Override
public List<Zone> list() {
	list = super.list();
	
	List<ZoneArea> areas = areaDao.list();
	
	// Keyed by zone id, so each area finds its zone with one hash lookup instead of a scan of the
	// list.
	Map<Long, Zone> cacheMap = new HashMap<Long, Zone>();
	
	for (Zone zone : list) {
		cacheMap.put(zone.getId(), zone);
	}
	
	// attach areas to their zones, drop areas whose zone no longer exists
	for (ZoneArea area : areas) {
		long zoneId = area.getZoneId();
		Zone zone = cacheMap.get(zoneId);
		if (zone == null) {
			areaDao.remove(area);
		}
		else {
			// Areas are appended in the order areaDao.list() returns them.
			zone.getAreas().add(area);
		}
	}
	
	Collections.sort(list, new Comparator<Zone>() {
		@Override
		public int compare(Zone lhs, Zone rhs) {
			// Ascending by number; for example, numbers 3 and 1 compare as positive, so 1 comes
			// first, and Collections.sort keeps equal numbers in their existing order.
			return new Integer(lhs.getNumber()).compareTo(rhs.getNumber());
		}
	});
	
	return list;
}

@Override
public void resetCache() {
	list = null;
	areaDao.resetCache();
}
}
