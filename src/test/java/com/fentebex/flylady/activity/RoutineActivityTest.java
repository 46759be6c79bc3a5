/*
 * Robolectric tests for the routine screen, which has one pager page per routine type. They check
 * that the home routine menu picks the starting page, and cover adding, completion toggling, the
 * row menu, dragging, the reorder toggle, the bulk tasks menu, loading defaults and sharing.
 * Routines are saved through the DAO before `open`, which walks from home through the type menu to
 * the started RoutineActivity. `titles` reads what a page shows, and `stored` reads the database
 * in order for one type, so tests can compare the screen against storage. There is no `@Before`,
 * so the inline AsyncTask executor is installed inside `open`; `tearDown` resets the database.
 */
package com.fentebex.flylady.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentebex.core.dao.Dao;
import com.fentebex.core.ordering.OrderComparator;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.adapter.RoutinePeriodAdapter;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.Routine;
import com.viewpagerindicator.TitlePageIndicator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoutineActivityTest {

    private final Dao<Routine> dao = DatabaseDaoFactory.getInstance(RuntimeEnvironment.getApplication()).getDao(Routine.class);

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    private Routine routine(String title, Routine.Type type) {
        // Saved before the screen opens so that loading finds it. The saved routine is returned so
        // tests can use its id.
        Routine routine = new Routine(title);
        routine.setType(type);
        dao.save(routine);
        return routine;
    }

    /** Home's routine button, the menu entry, then the started RoutineActivity. */
    private RoutineActivity open(int entry) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.routine).performClick();
        // From here AsyncTask work runs inline, so the routine screen's loading finishes within
        // setup and the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Picks the entry in the home routine menu. Entry `n` opens page `n`: 0 Morning, 1
        // Afternoon, 2 Evening, 3 Week, 4 Month.
        pick(entry);
        Intent intent = shadowOf(home).getNextStartedActivity();
        RoutineActivity activity = Robolectric.buildActivity(RoutineActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RoutineView page(RoutineActivity activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Fetches the view the adapter holds for any position, not only the shown one, so tests
        // can read neighbouring pages.
        return ((RoutinePeriodAdapter) pager.getAdapter()).getViewByPosition(position);
    }

    private static List<String> titles(RoutineView page) {
        ListAdapter adapter = ((ListView) page.findViewById(android.R.id.list)).getAdapter();
        List<String> titles = new ArrayList<String>();
        // A page whose list has no adapter yet yields an empty list instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            titles.add(((Routine) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    private static void toolbar(RoutineActivity activity, int title) {
        activity.actionHolder.get(activity.getString(title)).actionPerformed();
        idle();
    }

    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        idle();
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static View row(RoutineView page, int position) {
        return ((ListView) page.findViewById(android.R.id.list)).getChildAt(position);
    }

    private List<String> stored(Routine.Type type) {
        List<Routine> saved = dao.list();
        // Sorted with OrderComparator so the stored order can be compared directly with the order
        // on screen.
        Collections.sort(saved, new OrderComparator());
        List<String> titles = new ArrayList<String>();
        for (Routine routine : saved) {
            if (routine.getType() == type) {
                titles.add(routine.getTitle());
            }
        }
        return titles;
    }

    @Test
    public void homeMenuOpensTheChosenTypeAndChangingPageReloadsIt() {
        routine("Tidy", Routine.Type.AFTERNOON);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.routine).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The home menu lists five types, with Afternoon at index 1.
        assertEquals(5, menu.getListView().getCount());
        assertEquals("Afternoon", menu.getListView().getItemAtPosition(1));

        RoutineActivity activity = open(1);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("Tidy"), titles(page(activity, 1)));
        List<String> pageTitles = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pageTitles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("Morning", "Afternoon", "Evening", "Week", "Month"), pageTitles);

        // Dishes is saved after the screen opened, so it shows up on page 2 only if changing the
        // page reloads it.
        routine("Dishes", Routine.Type.EVENING);
        ((TitlePageIndicator) activity.findViewById(R.id.titlePageIndicator)).setCurrentItem(2);
        idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("Dishes"), titles(page(activity, 2)));
    }

    @Test
    public void addingByTextSavesOnThePageAndBlankOpensTheEditor() {
        routine("Dress", Routine.Type.WEEKLY);
        RoutineActivity activity = open(3);
        ((EditText) activity.findViewById(R.id.edit_task_name)).setText("  Vacuum ");
        activity.findViewById(R.id.button_add_task).performClick();
        idle();
        assertEquals(Arrays.asList("Dress", "Vacuum"), titles(page(activity, 3)));
        assertEquals(Arrays.asList("Dress", "Vacuum"), stored(Routine.Type.WEEKLY));

        activity.findViewById(R.id.button_add_task).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskEditActivity.class.getName(), editor.getComponent().getClassName());
        // A blank add opens the editor with id -1 and the current page's type in the query.
        assertEquals("routine://-1?type=WEEKLY", editor.getDataString());
    }

    @Test
    public void togglingStampsTheCompletedDate() {
        Routine routine = routine("Dress", Routine.Type.MORNING);
        RoutineActivity activity = open(0);
        row(page(activity, 0), 0).findViewById(R.id.state).performClick();
        Routine saved = dao.find(routine.getId());
        assertTrue(saved.isCompleted());
        // A completed date above zero shows that the toggle stamped a time.
        assertTrue(saved.getCompletedDate() > 0);
    }

    @Test
    public void rowMenuEditsRemovesAndMoves() {
        Routine dress = routine("Dress", Routine.Type.MORNING);
        routine("Bed", Routine.Type.MORNING);
        RoutineActivity activity = open(0);
        RoutineView page = page(activity, 0);

        // Row menu items: 0 edit, which opens the editor with the routine's id; 1 remove, which
        // asks for confirmation; 2 move, which then lists the target types.
        row(page, 0).performClick();
        pick(0);
        assertEquals("routine://" + dress.getId(), shadowOf(activity).getNextStartedActivity().getDataString());

        row(page, 1).performClick();
        pick(1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Dress"), titles(page));
        assertEquals(Arrays.asList("Dress"), stored(Routine.Type.MORNING));

        row(page, 0).performClick();
        pick(2);
        // Moves Dress to type 1 (Afternoon): it leaves the Morning page and appears on page 1.
        pick(1);
        assertEquals(Arrays.asList(), titles(page));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        assertEquals(Arrays.asList("Dress"), titles(page(activity, 1)));
    }

    @Test
    public void draggingTheGrabberSavesTheNewOrder() {
        routine("A", Routine.Type.MORNING);
        routine("B", Routine.Type.MORNING);
        routine("C", Routine.Type.MORNING);
        RoutineActivity activity = open(0);
        ListView list = (ListView) page(activity, 0).findViewById(android.R.id.list);
        View grabber = list.getChildAt(0).findViewById(R.id.drag_icon);
        Rect rect = new Rect();
        grabber.getDrawingRect(rect);
        // Maps the grabber's bounds into the list's coordinates so the gesture starts at its
        // centre. The target is one pixel below the third row's top, so A ends last: B, C, A.
        list.offsetDescendantRectToMyCoords(grabber, rect);
        float y = list.getChildAt(2).getTop() + 1;
        JournalActivityTest.gesture(list, rect.centerX(), rect.centerY(), rect.centerX(), y);

        assertEquals(Arrays.asList("B", "C", "A"), titles(page(activity, 0)));
        assertEquals(Arrays.asList("B", "C", "A"), stored(Routine.Type.MORNING));
    }

    @Test
    public void reorderToggleHidesAndShowsTheGrabbers() {
        routine("A", Routine.Type.MORNING);
        RoutineActivity activity = open(0);
        assertEquals(View.VISIBLE, row(page(activity, 0), 0).findViewById(R.id.drag_icon).getVisibility());
        // Each pick of the reorder item flips the grabbers between GONE and VISIBLE.
        toolbar(activity, R.string.toolbar_reorder);
        assertEquals(View.GONE, row(page(activity, 0), 0).findViewById(R.id.drag_icon).getVisibility());
        toolbar(activity, R.string.toolbar_reorder);
        assertEquals(View.VISIBLE, row(page(activity, 0), 0).findViewById(R.id.drag_icon).getVisibility());
    }

    /**
     * Opens the tasks menu, picks an entry and confirms it.
     */
    private static void bulk(RoutineActivity activity, int entry) {
        toolbar(activity, R.string.toolbar_tasks_title);
        pick(entry);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void tasksMenuActsOnTheCurrentPageAndCleanOnAll() {
        routine("A", Routine.Type.MORNING);
        routine("B", Routine.Type.MORNING);
        routine("C", Routine.Type.AFTERNOON);
        routine("D", Routine.Type.EVENING);
        RoutineActivity activity = open(0);

        bulk(activity, 0);
        for (Routine routine : dao.list()) {
            assertEquals(routine.getType() == Routine.Type.MORNING, routine.isCompleted());
        }
        bulk(activity, 2);
        assertEquals(Arrays.asList(), titles(page(activity, 0)));
        assertEquals(Arrays.asList("C"), stored(Routine.Type.AFTERNOON));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        bulk(activity, 3);
        assertEquals(Arrays.asList(), stored(Routine.Type.AFTERNOON));
        assertEquals(Arrays.asList("D"), stored(Routine.Type.EVENING));

        bulk(activity, 4);
        assertEquals(0, dao.list().size());
        assertEquals(Arrays.asList(), titles(page(activity, 2)));
    }

    private static void loadDefaults(RoutineActivity activity, int language, int button) {
        // Confirms the defaults prompt, then expects a language list of six entries. The final
        // button decides the old routines' fate: positive replaces them and negative keeps them.
        toolbar(activity, R.string.toolbar_defaults);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(6, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
        pick(language);
        press(button);
    }

    @Test
    public void defaultsReplaceOrKeepTheOldRoutines() {
        routine("Old", Routine.Type.MORNING);
        RoutineActivity activity = open(0);
        loadDefaults(activity, 0, DialogInterface.BUTTON_POSITIVE);
        // 15 defaults for language 0, with "Old" gone because positive replaced it.
        assertEquals(15, dao.list().size());
        assertEquals("Get dressed and put on shoes", titles(page(activity, 0)).get(0));

        loadDefaults(activity, 1, DialogInterface.BUTTON_NEGATIVE);
        // 30 is the previous 15, kept by the negative button, plus 15 more for language 1.
        assertEquals(30, dao.list().size());
    }

    @Test
    public void firstOpenWithoutRoutinesOffersTheDefaults() {
        // With no routines stored, opening the screen offers the defaults at once. Confirming,
        // picking language 0 and choosing replace fills the Morning page.
        RoutineActivity activity = open(0);
        assertEquals(activity.getString(R.string.confirm_load_of_default_routines_first),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        pick(0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Get dressed and put on shoes", "Make the bed", "Empty the dishwasher"),
                titles(page(activity, 0)));
    }

    /**
     * Share entry 0 sends every type and entry 1 sends only the current page. The text is read
     * from the SEND intent wrapped in the chooser.
     */
    private static String share(RoutineActivity activity, int entry) {
        toolbar(activity, R.string.toolbar_share);
        pick(entry);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareSendsAllTypesOrTheCurrentOne() {
        routine("Dress", Routine.Type.MORNING);
        routine("Bed", Routine.Type.MORNING);
        routine("Vacuum", Routine.Type.WEEKLY);
        RoutineActivity activity = open(3);
        // The screen opened on the Week page, so entry 1 yields only that section. Entry 0 lists
        // every type heading, empty ones included, separated by blank lines, with each routine
        // indented as "  - ".
        assertEquals("Week:\n  - Vacuum", share(activity, 1));
        assertEquals("Morning:\n  - Dress\n  - Bed\n\nAfternoon:\n\nEvening:\n\nWeek:\n  - Vacuum\n\nMonth:",
                share(activity, 0));
    }
}
