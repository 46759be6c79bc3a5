/*
 * Robolectric tests for the weekly meal plan opened from home. They check seven day pages that
 * open on today, meal-time header rows followed by that time's meals, the header and row menus,
 * and the toolbar's add, share, save, load and clean actions. The static helpers are also used by
 * MealTimeActivityTest. They handle navigation from home, reading the current page's list,
 * rendering and clicking rows, running a toolbar action by title, confirming the latest dialog and
 * building the next started activity. Helpers that act idle the main looper afterwards, so posted
 * work has finished before assertions run.
 */
package com.fentebex.flylady.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentebex.core.dao.Dao;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.adapter.MealPagerAdapter;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.MealTime;
import com.fentebex.flylady.model.meal.Meal;
import com.fentebex.flylady.util.AppStorageProvider;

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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MealActivityTest {

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the page index 0..6, with page
     * 0 titled "Sunday". For example, Wednesday is 4, which gives page 3.
     */
    static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

    private final Dao<Meal> meals = DatabaseDaoFactory.getInstance(RuntimeEnvironment.getApplication()).getDao(Meal.class);
    /**
     * Loaded once per test instance, before any test edits meal times. On the pages, index 0
     * groups under Breakfast, 1 under Lunch, 2 under Dinner and 3 under Tea.
     */
    private final List<MealTime> times = DatabaseDaoFactory.getInstance(RuntimeEnvironment.getApplication()).getDao(MealTime.class).list();

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        // Clears the meals and any meal-time edits so the next test sees the stored defaults
        // again.
        TestDatabase.reset();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the controller rather than the activity so callers can drive its lifecycle later;
     * MealTimeActivityTest pauses and resumes it.
     */
    static ActivityController<MealActivity> mealPlanFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.meal).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<MealActivity> controller = Robolectric.buildActivity(MealActivity.class, intent).setup();
        // Idling after setup lets page loading queued during startup finish before `page` reads
        // the pager.
        idle();
        return controller;
    }

    static MealActivity openFromHome() {
        return mealPlanFromHome().get();
    }

    static ListView page(MealActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Takes the view the adapter holds for the pager's current item, so this reads whichever
        // day is shown.
        MealView view = ((MealPagerAdapter) pager.getAdapter()).getViewByPosition(pager.getCurrentItem());
        return (ListView) view.findViewById(android.R.id.list);
    }

    static String row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row, so the text reflects the
        // adapter's data at the time of the call.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    static void click(ListView list, int position) {
        // The click lands on a freshly built row, so it reaches only a handler the adapter put on
        // the row itself, not a ListView item listener.
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }

    static void toolbar(MealActivity activity, int title) {
        // Skips the menu UI: it looks up the action under its localized title in `actionHolder`
        // and runs it directly.
        activity.actionHolder.get(activity.getString(title)).actionPerformed();
        idle();
    }

    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static <T> T started(Activity activity, Class<T> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Checking the class first turns a wrong screen into a clear assertion failure instead of
        // a cast error on the unchecked raw build below.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) type, intent).setup().get();
    }

    @Test
    public void weekPagesOpenOnTodayWithMealTimeHeadersFollowedByTheirMeals() {
        // Soup is for today at Lunch. Cake goes on the next day, where `(TODAY + 1) % 7` wraps
        // Saturday (6) to Sunday (0), so it must not appear on today's page.
        meals.save(new Meal("Soup", "hot", times.get(1).getId(), TODAY));
        meals.save(new Meal("Cake", "", times.get(1).getId(), (TODAY + 1) % 7));
        MealActivity activity = openFromHome();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals("Sunday", pager.getAdapter().getPageTitle(0));
        assertEquals(TODAY, pager.getCurrentItem());
        ListView list = page(activity);
        // Five rows are the four headers plus Soup, which follows its Lunch header.
        assertEquals(5, list.getAdapter().getCount());
        String[] rows = {"Breakfast", "Lunch", "Soup", "Dinner", "Tea"};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], row(list, i));
        }
    }

    @Test
    public void headerOpensNewMealOfThatDayAndMealTimeWhichSavesFromTheSpinners() {
        MealActivity activity = openFromHome();
        // Row 1 is the Lunch header, so the editor opens preset to Lunch and today.
        click(page(activity), 1);

        EditMealActivity edit = started(activity, EditMealActivity.class);
        Spinner mealTime = (Spinner) edit.findViewById(R.id.meal_time);
        Spinner day = (Spinner) edit.findViewById(R.id.day_of_week);
        assertEquals("Lunch", ((TextView) mealTime.getSelectedView()).getText().toString());
        assertEquals(TODAY, day.getSelectedItemPosition());
        ((EditText) edit.findViewById(R.id.title)).setText("Pasta");
        ((EditText) edit.findViewById(R.id.notes)).setText("with cheese");
        // Changing both spinners before saving checks that the stored meal takes its time and day
        // from the spinners, not from the header that opened the editor.
        mealTime.setSelection(2);
        day.setSelection(6);
        edit.findViewById(R.id.save).performClick();

        Meal meal = meals.list().get(0);
        // Joining the four fields with "|" lets one assertion check the title, notes, day and
        // meal-time id together.
        assertEquals("Pasta|with cheese|6|" + times.get(2).getId(),
                meal.getTitle() + "|" + meal.getNotes() + "|" + meal.getDayOfWeek() + "|" + meal.getMealTimeId());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void mealRowOffersEditCopyAndRemove() {
        Meal soup = new Meal("Soup", "hot", times.get(0).getId(), TODAY);
        meals.save(soup);
        MealActivity activity = openFromHome();

        // Row 1 is Soup under the Breakfast header. The row dialog's items are 0 edit, 1 copy and
        // 2 remove.
        click(page(activity), 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        EditMealActivity edit = started(activity, EditMealActivity.class);
        assertEquals("Edit dish", edit.getHeaderTitle());
        assertEquals("Soup", ((TextView) edit.findViewById(R.id.title)).getText().toString());

        click(page(activity), 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        EditMealActivity copy = started(activity, EditMealActivity.class);
        assertEquals("New dish", copy.getHeaderTitle());
        copy.findViewById(R.id.save).performClick();
        List<Meal> all = meals.list();
        assertEquals(2, all.size());
        assertEquals("Soup|hot", all.get(1).getTitle() + "|" + all.get(1).getNotes());
        // The copy is saved as a new meal with its own id, not written over the original.
        assertNotEquals(soup.getId(), all.get(1).getId());

        click(page(activity), 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Remove waits for confirmation, so both meals are still stored until `ok` is pressed.
        assertEquals(2, meals.list().size());
        ok();
        assertEquals(1, meals.list().size());
        // Five rows remain, the four headers plus the one Soup left.
        assertEquals(5, page(activity).getAdapter().getCount());
    }

    @Test
    public void addOpensNewMealOnTheShownPagesDay() {
        MealActivity activity = openFromHome();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem((TODAY + 2) % 7);
        idle();
        toolbar(activity, R.string.menu_add);

        EditMealActivity edit = started(activity, EditMealActivity.class);
        assertEquals((TODAY + 2) % 7, ((Spinner) edit.findViewById(R.id.day_of_week)).getSelectedItemPosition());
    }

    @Test
    public void shareSendsTheWeekAsText() {
        // Day 0 is Sunday, so the shared text must list Soup under the first day and still run
        // through Saturday.
        meals.save(new Meal("Soup", "hot", times.get(1).getId(), 0));
        MealActivity activity = openFromHome();
        toolbar(activity, R.string.toolbar_share);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Sunday") && text.contains("Soup") && text.contains("Saturday"));
    }

    @Test
    public void saveWritesTheMenuFileAndLoadReadsItBack() throws Exception {
        meals.save(new Meal("Soup", "hot", times.get(1).getId(), TODAY));
        MealActivity activity = openFromHome();
        // Save asks for a name in a dialog and writes the menu to a file of that name in the
        // "meal" storage folder.
        toolbar(activity, R.string.save);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ask.findViewById(R.id.title)).setText("week1");
        ok();
        assertEquals("Menu saved: week1", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStorageProvider.getInstance().getStorageFile("meal", "week1").isFile());

        // Emptying the table before loading proves that the Soup shown afterwards came from the
        // file.
        meals.removeAll();
        toolbar(activity, R.string.load);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ok();
        assertEquals("Menu loaded: week1", ShadowToast.getTextOfLatestToast());
        assertEquals("Soup", meals.list().get(0).getTitle());
        // Row 2 is Soup because rows 0 and 1 are the Breakfast and Lunch headers.
        assertEquals("Soup", row(page(activity), 2));
    }

    @Test
    public void cleanRemovesEveryMealAfterConfirmation() {
        meals.save(new Meal("Soup", "hot", times.get(1).getId(), TODAY));
        meals.save(new Meal("Cake", "", times.get(3).getId(), 2));
        MealActivity activity = openFromHome();
        toolbar(activity, R.string.meal_clean);
        // Clean waits for confirmation, so both meals are still stored here.
        assertEquals(2, meals.list().size());
        ok();

        assertEquals(0, meals.list().size());
        // Only the four meal-time headers remain on today's page.
        assertEquals(4, page(activity).getAdapter().getCount());
    }
}
