/*
 * Stores the meal slots of a day, such as breakfast, and builds the weekly meal plan from them.
 * list loads all meal times once, seeds four defaults when the table is empty, sorts them by order
 * and caches them by id. find and listMealPlan read through that cache, and resetCache clears it
 * so the next call reloads. listMealPlan pairs each day of the week with every meal time and asks
 * MealDao for the meals matching both.
 */
package com.fentebex.flylady.dao.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentebex.android.dao.db.BaseDao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.model.MealTime;
import com.fentebex.flylady.model.meal.Meal;
import com.fentebex.flylady.model.meal.MealDay;
import com.fentebex.flylady.model.meal.MealTimeForDay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.fentebex.flylady.dao.db.MealTimeScheme.*;

public class MealTimeDao extends BaseDao<MealTime> {

    private Context context;
    private MealDao mealDao;

    public MealTimeDao(SQLiteDatabase database, Context context, MealDao mealDao) {
        super(database, MealTime.class);
        this.context = context;
        this.mealDao = mealDao;
    }

    @Override
    public ContentValues encode(MealTime item) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TITLE, item.getValue());
        cv.put(COLUMN_ORDER, item.getOrder());
        return cv;
    }

    @Override
    public MealTime decode(Cursor cursor) {
        // Read by position in MealTimeScheme's column order: id, title, item order.
        long id = cursor.getLong(0);
        String title = cursor.getString(1);
        long order = cursor.getLong(2);
        return new MealTime(id, title, order);
    }

    /**
     * Id-to-meal-time lookup rebuilt by list(); it and the list field are set and cleared together
     * under this object's lock.
     */
    private Map<Long, MealTime> cache = new ConcurrentHashMap<Long, MealTime>();

    @Override
    public synchronized MealTime find(long id) {
        // the cache is filled on the first list() call
        if (cache == null || list == null) {
            // If either field is null the cache is stale, so it is reloaded first; an id not in
            // the table then yields null.
            list();
        }
        return cache.get(id);
    }

    private List<MealTime> list;

    @Override
    public synchronized List<MealTime> list() {
        if (list==null || cache==null) {
            list = super.list();
            // An empty table gets four default meal times with ids of -1 and orders 1000, 2000,
            // 3000 and 4000, and is then read again so the list holds the stored rows with their
            // ids.
            if (list.size() == 0) {
                save(
                        new MealTime[] {
                                new MealTime(-1, context.getString(R.string.meal_breakfast), 1000),
                                new MealTime(-1, context.getString(R.string.meal_lunch), 2000),
                                new MealTime(-1, context.getString(R.string.meal_dinner), 3000),
                                new MealTime(-1, context.getString(R.string.meal_tea), 4000)
                        }
                );
                list = super.list();
            }
            cache = new ConcurrentHashMap<Long, MealTime>();
            for (MealTime mealTime : list) {
                cache.put(mealTime.getId(), mealTime);
            }
            // Sorted ascending by order, so the defaults come out breakfast, lunch, dinner, tea.
            Collections.sort(list, new Comparator<MealTime>() {
                @Override
                public int compare(MealTime lhs, MealTime rhs) {
                    return new Long(lhs.getOrder()).compareTo(rhs.getOrder());
                }
            });
        }

        return list;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public String getOrderByClause() {
        return COLUMN_ORDER;
    }

    @Override
    public synchronized void resetCache() {
        cache = null;
        list = null;
    }

    /**
     * Index 0 is Sunday through 6 for Saturday; listMealPlan uses this index as the stored day of
     * week.
     */
    public List<String> getDayNames() {
        return Arrays.asList(
                context.getString(R.string.days_of_week_sunday),
                context.getString(R.string.days_of_week_monday),
                context.getString(R.string.days_of_week_tuesday),
                context.getString(R.string.days_of_week_wednesday),
                context.getString(R.string.days_of_week_thursday),
                context.getString(R.string.days_of_week_friday),
                context.getString(R.string.days_of_week_saturday)
        );
    }

    public List<MealDay> listMealPlan() {
        List<String> daysOfWeek = getDayNames();
        List<MealDay> result = new ArrayList<MealDay>(daysOfWeek.size());
        // pos is the day index matched against the meal's day_of_week column; for Tuesday it is 2.
        int pos = 0;
        List<MealTime> mealTimes = list();
        for (String day : daysOfWeek) {
            MealDay mealDay = new MealDay(day);
            result.add(mealDay);
            for (MealTime mealTime : mealTimes) {
                MealTimeForDay mealTimeForDay = new MealTimeForDay(mealTime.getValue());
                mealDay.addMealTime(mealTimeForDay);
                // One query runs per day and meal time, so with the four default meal times this
                // is 7 × 4 = 28 queries.
                List<Meal> meals = mealDao.list(
                        new String[]{
                                MealScheme.COLUMN_DAY_OF_WEEK,
                                MealScheme.COLUMN_MEALTIME
                        },
                        new Object[]{pos, mealTime.getId()}
                );
                mealTimeForDay.setMeals(meals);
            }
            pos++;
        }
        return result;
    }

}
