/*
 * Maps meals to rows of the meal table for the base DAO, storing the meal time id and the day of
 * week that the weekly plan queries filter on.
 */
package com.fentebex.flylady.dao.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentebex.android.dao.db.BaseDao;
import com.fentebex.flylady.model.meal.Meal;

import static com.fentebex.flylady.dao.db.MealScheme.*;

public class MealDao extends BaseDao<Meal> {
    public MealDao(SQLiteDatabase database) {
        super(database, Meal.class);
    }

    @Override
    public ContentValues encode(Meal item) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_MEALTIME, item.getMealTimeId());
        cv.put(COLUMN_DAY_OF_WEEK, item.getDayOfWeek());
        cv.put(COLUMN_TITLE, item.getTitle());
        cv.put(COLUMN_NOTES, item.getNotes());
        return cv;
    }

    @Override
    public Meal decode(Cursor cursor) {
        // Columns are read by position and match the CREATE TABLE order in MealScheme: id, title,
        // notes, meal time id, day of week; a query returning another column order would mix these
        // values up.
        long id = cursor.getLong(0);
        String title = cursor.getString(1);
        String notes = cursor.getString(2);
        long timeId = cursor.getLong(3);
        int dayOfWeek = cursor.getInt(4);
        return new Meal(id, title, notes, timeId, dayOfWeek);
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public void resetCache() {

    }
}
