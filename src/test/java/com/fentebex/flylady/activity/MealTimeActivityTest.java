/*
 * Robolectric tests for the meal-time list, reached from the meal plan's toolbar. They check
 * adding by name, a blank add that opens the editor, renaming, removal that asks a second time
 * when meals use the meal time, and drag reordering that a trial check can block. Navigation and
 * dialog helpers come from MealActivityTest. `open` keeps both the meal-plan and meal-time
 * controllers, so a test can pause and resume either screen to make it show stored changes.
 */
package com.fentebex.flylady.activity;

import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.MealTime;
import com.fentebex.flylady.model.meal.Meal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static com.fentebex.flylady.activity.MealActivityTest.idle;
import static com.fentebex.flylady.activity.MealActivityTest.ok;
import static com.fentebex.flylady.activity.MealActivityTest.page;
import static com.fentebex.flylady.activity.MealActivityTest.row;
import static com.fentebex.flylady.activity.MealActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MealTimeActivityTest {

    private final Dao<Meal> meals = DatabaseDaoFactory.getInstance(RuntimeEnvironment.getApplication()).getDao(Meal.class);
    private final List<MealTime> times = DatabaseDaoFactory.getInstance(RuntimeEnvironment.getApplication()).getDao(MealTime.class).list();

    private ActivityController<MealActivity> mealPlan;
    private ActivityController<MealTimeActivity> controller;
    private MealTimeActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    /**
     * Goes home to meal plan to meal time, then keeps the activity and its list for `names`,
     * `menu` and `drag`.
     */
    private void open() {
        mealPlan = MealActivityTest.mealPlanFromHome();
        MealActivityTest.toolbar(mealPlan.get(), R.string.meal_time);
        controller = Robolectric.buildActivity(MealTimeActivity.class, shadowOf(mealPlan.get()).getNextStartedActivity()).setup();
        idle();
        activity = controller.get();
        list = (ListView) activity.findViewById(android.R.id.list);
    }

    /**
     * Joins the row titles with commas, for example "Breakfast,Lunch,Dinner,Tea", so one assertion
     * checks both content and order.
     */
    private String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(i > 0 ? "," : "").append(row(list, i));
        }
        return names.toString();
    }

    /**
     * Clicks a row, then picks from its dialog; the tests use item 0 for edit and 1 for remove.
     */
    private void menu(int position, int item) {
        list.getAdapter().getView(position, null, list).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    @Test
    public void addsByNameAndBlankOpensTheEditor() {
        open();
        assertEquals("Breakfast,Lunch,Dinner,Tea", names());
        ((EditText) activity.findViewById(R.id.edit_task_name)).setText("Brunch");
        activity.findViewById(R.id.button_add_task).performClick();
        assertEquals("Breakfast,Lunch,Dinner,Tea,Brunch", names());

        // With the name field now empty, the add button opens the editor instead of saving
        // directly.
        activity.findViewById(R.id.button_add_task).performClick();
        EditMealTimeActivity edit = started(activity, EditMealTimeActivity.class);
        ((TextView) edit.findViewById(R.id.title)).setText("Supper");
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        // The test relies on pause and resume to make the list show what the editor saved.
        controller.pause().resume();
        assertEquals("Breakfast,Lunch,Dinner,Tea,Brunch,Supper", names());
    }

    @Test
    public void editRenamesTheMealTime() {
        open();
        menu(0, 0);
        EditMealTimeActivity edit = started(activity, EditMealTimeActivity.class);
        assertEquals("Breakfast", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        ((TextView) edit.findViewById(R.id.title)).setText("Early");
        edit.findViewById(R.id.save).performClick();
        controller.pause().resume();
        assertEquals("Early,Lunch,Dinner,Tea", names());
    }

    @Test
    public void removeAsksAgainWithTheMealCountThenRemovesBoth() {
        // Two meals use Lunch (index 1) and one uses Breakfast, so removing Lunch must report a
        // count of 2 and keep Eggs.
        meals.save(new Meal("Soup", "", times.get(1).getId(), 1));
        meals.save(new Meal("Salad", "", times.get(1).getId(), 3));
        meals.save(new Meal("Eggs", "", times.get(0).getId(), 3));
        open();
        // Removes Lunch; the first `ok` confirms and leads to a second dialog that states the meal
        // count.
        menu(1, 1);
        ok();
        assertEquals("2 meals go with this meal time and will be removed too. Continue?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ok();
        assertEquals("Breakfast,Dinner,Tea", names());
        assertEquals("Eggs", meals.list().get(0).getTitle());
        assertEquals(1, meals.list().size());

        // Position 2 is now Tea, which no meal uses, so one confirmation removes it.
        menu(2, 1);
        ok();
        assertEquals("Breakfast,Dinner", names());
    }

    private void drag() {
        // Starts the drag at the centre of the first row's drag icon, mapped into list coordinates
        // by adding the row's top to the icon's offset. It ends at the vertical middle of the
        // third row.
        View first = list.getChildAt(0);
        View icon = first.findViewById(R.id.drag_icon);
        float x = icon.getLeft() + icon.getWidth() / 2f;
        float y = first.getTop() + icon.getTop() + icon.getHeight() / 2f;
        float to = list.getChildAt(2).getTop() + list.getChildAt(2).getHeight() / 2f;
        JournalActivityTest.gesture(list, x, y, x, to);
    }

    @Test
    public void dragReordersBehindTheTrialCheckAndMealPagesFollow() {
        open();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putLong("first.start.time", System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000).commit();
        drag();
        assertEquals("Breakfast,Lunch,Dinner,Tea", names());

        // With the key removed the drag is allowed: Breakfast moves from position 0 to position 2.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("first.start.time").commit();
        drag();
        assertEquals("Lunch,Dinner,Breakfast,Tea", names());
        // The order is still the same after a reload, which shows that it was stored.
        controller.pause().resume();
        assertEquals("Lunch,Dinner,Breakfast,Tea", names());

        // The meal plan is resumed so its day page rebuilds; the headers must follow the new
        // meal-time order.
        mealPlan.pause().resume();
        idle();
        ListView day = page(mealPlan.get());
        assertEquals("Lunch,Dinner,Breakfast,Tea", row(day, 0) + "," + row(day, 1) + "," + row(day, 2) + "," + row(day, 3));
    }
}
