/*
 * Builds one process-wide registry of DAOs over a single writable SQLite database and gives
 * transaction control over that same database. The constructor opens the database through
 * FlyDatabaseHelper with the table schemes from DatabaseSchemeFactory, then creates each DAO on
 * the shared connection and stores it in a map keyed by class. Callers look a DAO up by model
 * class with getDao, or by DAO class with getDaoBean. Transactions run as beginTransaction
 * followed by either commitTransaction or rollbackTransaction.
 */
package com.fentebex.flylady.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fentebex.android.dao.db.DaoFactory;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.model.MealTime;
import com.fentebex.flylady.model.Routine;
import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;
import com.fentebex.flylady.model.meal.Meal;

import java.util.HashMap;
import java.util.Map;

public class DatabaseDaoFactory implements DaoFactory {

    private SQLiteDatabase database;
    private static volatile DaoFactory instance;
    private static final Object lock = new Object();

    /**
     * Double-checked locking on the volatile field means only the first call's context builds the
     * factory; contexts passed to later calls are ignored.
     */
    public static DaoFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DatabaseDaoFactory(context);
                }
            }
        }
        return instance;
    }

    private DatabaseDaoFactory(Context context) {
        // Every DAO built below shares this one connection, so the transaction methods cover work
        // done through any of them.
        FlyDatabaseHelper helper = new FlyDatabaseHelper(context, DatabaseSchemeFactory.getInstance().getSchemes());
        database = helper.getWritableDatabase();
        registerDao(JournalTask.class, new JournalTaskDao(database));
        registerDao(Routine.class, new RoutineDao(database));

        // zones
        // Zone DAOs are built bottom-up because each takes the one below it: zone needs area, area
        // needs task.
        ZoneTaskDao zoneTaskDao = new ZoneTaskDao(database);
        ZoneAreaDao zoneAreaDao = new ZoneAreaDao(database, zoneTaskDao);
        ZoneDao zoneDao = new ZoneDao(database, zoneAreaDao);

        registerDao(Zone.class, zoneDao);
        registerDao(ZoneArea.class, zoneAreaDao);

        // meal
        MealDao mealDao = new MealDao(database);
        registerDao(Meal.class, mealDao);

        // MealTimeDao gets the context for its default titles and the meal DAO for building the
        // weekly plan.
        MealTimeDao mealTimeDao = new MealTimeDao(database, context, mealDao);
        registerDao(MealTime.class, mealTimeDao);
        registerDao(MealTimeDao.class, mealTimeDao);
        registerDao(ZoneTask.class, zoneTaskDao);
    }

    /**
     * Each DAO is stored twice, under the given model class and under its own runtime class, so
     * both getDao(Zone.class) and getDaoBean(ZoneDao.class) find it; registering the same key
     * again overwrites the entry.
     */
    private void registerDao(Class clazz, Dao dao) {
        register.put(clazz, dao);
        register.put(dao.getClass(), dao);
    }

    /**
     * Filled only in the constructor; a class that was never registered yields null from both
     * lookups.
     */
    private Map<Class, Dao> register = new HashMap<Class, Dao>();

    @Override
    public <T> Dao<T> getDao(Class<T> clazz) {
        return register.get(clazz);
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void commitTransaction() {
        // Marking success before endTransaction makes the work commit, while endTransaction alone,
        // as in rollbackTransaction, rolls it back.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    @Override
    public void rollbackTransaction() {
        database.endTransaction();
    }

    @Override
    public <T> T getDaoBean(Class<T> clazz) {
        // Unchecked cast: the caller must pass a key whose stored DAO really is of type T, such as
        // MealTimeDao.class, or the cast fails where the result is used.
        return (T) register.get(clazz);
    }
}
