/*
 * Saves the meal menu with MenuExporter to the "week" file under "meal" and loads it back. With
 * clearFirst false the loaded meals are added to the current ones, and with true they replace
 * them. A second test checks where meals go when their meal time has been removed.
 */
package com.fentebex.flylady.util;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.MealTime;
import com.fentebex.flylady.model.meal.Meal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuExporterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Dao<Meal> meals = DatabaseDaoFactory.getInstance(context).getDao(Meal.class);
    private final Dao<MealTime> mealTimes = DatabaseDaoFactory.getInstance(context).getDao(MealTime.class);
    /**
     * Read when the test instance is built, from the database before any test data is added. The
     * tests use indexes 0, 1 and 3 of this list.
     */
    private final List<MealTime> times = mealTimes.list();

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask background work straight on the calling thread. The main-looper idle in
        // save and load then delivers the rest.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    private void save() {
        new MenuExporter.SaveAction(context, result -> { }, "week").performAction();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load(boolean clearFirst) throws Exception {
        new MenuExporter.LoadAction(context, result -> { },
                AppStorageProvider.getInstance().getStorageFile("meal", "week"), clearFirst).performAction();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Leaves out the id, so a loaded copy matches the saved meal even with its new id.
     */
    private static String describe(Meal meal) {
        return meal.getTitle() + "|" + meal.getNotes() + "|" + meal.getMealTimeId() + "|" + meal.getDayOfWeek();
    }

    @Test
    public void savedMenuLoadsBackWithNewIdsAddedOrInsteadOfTheCurrentMeals() throws Exception {
        Meal soup = new Meal("Soup", "hot", times.get(1).getId(), 3);
        meals.save(soup);
        save();

        // Loading without clearing keeps soup and adds a copy second, with a different id.
        load(false);
        List<Meal> kept = meals.list();
        assertEquals(2, kept.size());
        assertEquals(describe(soup), describe(kept.get(1)));
        assertNotEquals(soup.getId(), kept.get(1).getId());

        // Clearing first removes both earlier meals, leaving only the freshly loaded copy.
        load(true);
        List<Meal> replaced = meals.list();
        assertEquals(1, replaced.size());
        assertEquals(describe(soup), describe(replaced.get(0)));
    }

    @Test
    public void mealsOfAMealTimeNoLongerThereGoToTheLastOne() throws Exception {
        meals.save(new Meal("Eggs", "", times.get(0).getId(), 1));
        meals.save(new Meal("Soup", "", times.get(1).getId(), 1));
        save();
        // The meal time Eggs used is removed and the DAO's cache is reset, all before the load.
        mealTimes.remove(times.get(0));
        mealTimes.resetCache();

        load(true);
        List<Meal> loaded = meals.list();
        // Eggs, saved under index 0, comes back under the meal time at index 3 of the list read
        // before the removal. Soup keeps its own meal time.
        assertEquals("Eggs|" + times.get(3).getId(), loaded.get(0).getTitle() + "|" + loaded.get(0).getMealTimeId());
        assertEquals("Soup|" + times.get(1).getId(), loaded.get(1).getTitle() + "|" + loaded.get(1).getMealTimeId());
    }
}
