/*
 * Maps zone areas to rows of the zone_area table using literal column names, and attaches each
 * area's tasks when listing. list loads all areas, then all tasks through the zone task DAO, and
 * adds each task to the area whose id it carries.
 */
package com.fentebex.flylady.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentebex.android.dao.db.BaseDao;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;

import java.util.HashMap;
import java.util.List;

public class ZoneAreaDao extends BaseDao<ZoneArea> {
    private Dao<ZoneTask> zoneTaskDao;

    public ZoneAreaDao(SQLiteDatabase database, Dao<ZoneTask> zoneTaskDao) {
        super(database);
        this.zoneTaskDao = zoneTaskDao;
    }

    @Override
    public ContentValues encode(ZoneArea item) {
        ContentValues cv = new ContentValues();
        cv.put("item_order", item.getOrder());
        cv.put("title", item.getValue());
        cv.put("zone_id", item.getZoneId());
        return cv;
    }

    @Override
    public ZoneArea decode(Cursor cursor) {
        // Read by position as id, zone id, title, order, so the table's columns must come back in
        // that order.
        long id = cursor.getLong(0);
        long zoneId = cursor.getLong(1);
        String title = cursor.getString(2);
        long order = cursor.getLong(3);
        return new ZoneArea(id, zoneId, title, order);
    }

    @Override
    public long getId(ZoneArea object) {
        return object.getId();
    }

    @Override
    public void setId(ZoneArea object, long id) {
        object.setId(id);
    }

    @Override
    public String getIdColumn() {
        return "id";
    }

    @Override
    public String getTable() {
        return "zone_area";
    }

    private List<ZoneArea> list;

    @Override
    public List<ZoneArea> list() {
        // Each call queries again and overwrites this field; resetCache only sets it to null.
        list = super.list();

        List<ZoneTask> tasks = zoneTaskDao.list();
        HashMap<Long, ZoneArea> cacheMap = new HashMap<Long, ZoneArea>();
        for (ZoneArea zoneArea : list) {
            cacheMap.put(zoneArea.getId(), zoneArea);
        }

        // attach tasks to their areas and drop tasks whose area no longer exists
        for (ZoneTask task : tasks) {
            long areaId = task.getAreaId();
            ZoneArea zoneArea = cacheMap.get(areaId);
            // A task whose area id matches no loaded area is deleted through the task DAO during
            // listing, so calling list() changes stored data.
            if (zoneArea == null) {
                zoneTaskDao.remove(task);
            } else {
                zoneArea.getTasks().add(task);
            }
        }
        return list;
    }

    @Override
    public void resetCache() {
        list = null;
    }
}
