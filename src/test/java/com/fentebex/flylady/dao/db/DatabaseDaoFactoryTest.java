/*
 * Runs DatabaseDaoFactory against a Robolectric SQLite database. It checks that every model and
 * DAO class gets a DAO backed by a table, and that saves, finds, filtered lists and removes
 * round-trip. It also checks that orphaned zone areas and tasks are cleaned up, that meal times
 * are seeded with a seven-day plan, and that a version-1 database file gains the meal tables. Each
 * test obtains the static factory through getInstance, and tearDown resets it so the next test
 * opens its own database.
 */
package com.fentebex.flylady.dao.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentebex.android.dao.db.DaoFactory;
import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.model.MealTime;
import com.fentebex.flylady.model.Routine;
import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;
import com.fentebex.flylady.model.meal.Meal;
import com.fentebex.flylady.model.meal.MealDay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDaoFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    @Test
    public void createsTheTablesAndHandsOutEveryDao() {
        DaoFactory factory = DatabaseDaoFactory.getInstance(context);
        // Both model classes and DAO classes are accepted as keys for getDao.
        Class<?>[] models = {JournalTask.class, Routine.class, Zone.class, ZoneArea.class, ZoneTask.class,
                Meal.class, MealTime.class, MealTimeDao.class, RoutineDao.class};
        for (Class<?> model : models) {
            // list() queries the table, so it fails where a table is missing
            assertNotNull(factory.getDao(model).list());
        }
    }

    @Test
    public void savesFindsListsAndRemoves() {
        DaoFactory factory = DatabaseDaoFactory.getInstance(context);
        Dao<JournalTask> journal = factory.getDao(JournalTask.class);
        JournalTask task = new JournalTask("Call", "the plumber");
        // Notification, indent and order hold non-default values, so the find below shows that
        // each column is written and read back.
        task.setNotification(1234L);
        task.setIndent(2);
        journal.save(task);

        JournalTask found = journal.find(task.getId());
        assertEquals("the plumber", found.getDetails());
        assertEquals(2, found.getIndent());
        assertEquals(1234L, found.getNotification());
        assertEquals(task.getOrder(), found.getOrder());

        found.setCompleted(true);
        journal.save(found);
        // The second save of the same object is visible through list with its completed flag set.
        assertTrue(journal.list().get(0).isCompleted());
        journal.remove(found);
        assertNull(journal.find(task.getId()));

        Dao<Routine> routines = factory.getDao(Routine.class);
        Routine dishes = new Routine("Dishes");
        dishes.setType(Routine.Type.EVENING);
        Routine morningDishes = new Routine("Dishes");
        // save accepts several entities at once. Two routines are titled "Dishes", but only the
        // first is an evening routine.
        routines.save(dishes, morningDishes, new Routine("Bed"));
        // The column-name and value arrays are parallel, and a row must match every pair. The type
        // column is compared against the type's code, so only the evening "Dishes" routine is
        // returned.
        List<Routine> listed = routines.list(new String[]{"type", "title"},
                new Object[]{Routine.Type.EVENING.getCode(), "Dishes"});
        assertEquals(1, listed.size());
        assertEquals(dishes.getId(), listed.get(0).getId());
    }

    @Test
    public void listingRemovesAreasAndTasksLeftWithoutParent() {
        DaoFactory factory = DatabaseDaoFactory.getInstance(context);
        Dao<Zone> zones = factory.getDao(Zone.class);
        Dao<ZoneArea> areas = factory.getDao(ZoneArea.class);
        Dao<ZoneTask> tasks = factory.getDao(ZoneTask.class);
        Zone kitchen = new Zone("Kitchen", 2);
        Zone bathroom = new Zone("Bathroom", 1);
        zones.save(kitchen, bathroom);
        ZoneArea sink = new ZoneArea("Sink", kitchen.getId());
        ZoneArea tub = new ZoneArea("Tub", bathroom.getId());
        areas.save(sink, tub);
        // Areas refer to their zone's id and tasks to their area's id, so parents are saved first
        // to have ids.
        tasks.save(new ZoneTask("Scrub", sink.getId()), new ZoneTask("Rinse", tub.getId()));

        List<Zone> listed = zones.list();
        // Bathroom comes first although it was saved second. Listed zones arrive with their areas
        // and the areas' tasks already filled in.
        assertEquals("Bathroom", listed.get(0).getTitle());
        assertEquals("Scrub", listed.get(1).getAreas().get(0).getTasks().get(0).getValue());

        // Removing a zone deletes its areas at once, but their tasks stay until areas are listed.
        // Listing areas then drops the "Scrub" task, whose area is gone.
        zones.remove(kitchen);
        assertEquals(1, zones.list().size());
        assertNull(areas.find(sink.getId()));
        assertEquals(2, tasks.list().size());
        areas.list();
        assertEquals(1, tasks.list().size());
        assertEquals("Rinse", tasks.list().get(0).getValue());
    }

    @Test
    public void mealTimesAreSeededOnceAndThePlanHasSevenDays() {
        DaoFactory factory = DatabaseDaoFactory.getInstance(context);
        // getDaoBean returns the DAO under its own type. The four meal times are seeded in this
        // order, and listing again after resetCache still gives four, so seeding does not repeat.
        MealTimeDao mealTimes = factory.getDaoBean(MealTimeDao.class);
        List<MealTime> times = mealTimes.list();
        assertEquals("[Breakfast, Lunch, Dinner, Tea]", times.toString());
        mealTimes.resetCache();
        assertEquals(4, mealTimes.list().size());

        Dao<Meal> meals = factory.getDao(Meal.class);
        // The last two Meal arguments are the meal time id and the day index: Soup is lunch on day
        // 3 and Toast is breakfast on day 0.
        meals.save(new Meal("Soup", "", times.get(1).getId(), 3));
        meals.save(new Meal("Toast", "", times.get(0).getId(), 0));

        List<MealDay> plan = mealTimes.listMealPlan();
        // The plan always has seven days. Index 3 is Wednesday, so a meal's day index equals its
        // position in the plan. Each day lists every meal time in order, with an empty meal list
        // where nothing is planned.
        assertEquals(7, plan.size());
        MealDay wednesday = plan.get(3);
        assertEquals("Wednesday", wednesday.getName());
        assertEquals("Lunch", wednesday.getMealTimes().get(1).getName());
        assertEquals("Soup", wednesday.getMealTimes().get(1).getMeals().get(0).getTitle());
        assertTrue(wednesday.getMealTimes().get(0).getMeals().isEmpty());
        assertEquals("Toast", plan.get(0).getMealTimes().get(0).getMeals().get(0).getTitle());
    }

    @Test
    public void versionOneDatabaseGetsTheMealTables() {
        // Opens the same database file at version 1 and creates only the journal, routine and zone
        // tables. The factory then finds an older version and has to upgrade it.
        SQLiteOpenHelper versionOne = new SQLiteOpenHelper(context, FlyDatabaseHelper.DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                new JournalTaskScheme().createScheme(db);
                new RoutineScheme().createScheme(db);
                new ZoneScheme().createScheme(db);
                new ZoneAreaScheme().createScheme(db);
                new ZoneTaskScheme().createScheme(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        SQLiteDatabase db = versionOne.getWritableDatabase();
        // Writes a zone through ZoneDao directly, so the check below shows that existing rows
        // survive the upgrade.
        new ZoneDao(db, null).save(new Zone("Kitchen", 2));
        // Closing the file lets the factory open it on its own.
        versionOne.close();

        DaoFactory factory = DatabaseDaoFactory.getInstance(context);
        assertEquals("Kitchen", factory.getDao(Zone.class).list().get(0).getTitle());
        // After the upgrade, the meal times are seeded and the meal table exists but is empty.
        assertEquals(4, factory.getDao(MealTime.class).list().size());
        assertTrue(factory.getDao(Meal.class).list().isEmpty());
    }
}
