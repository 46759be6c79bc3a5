/*
 * Tests the zones screen reached from the home zones button: loading default zones, the numbered
 * list with per-area task counts, the zone and area menus, and the toolbar's task, share and
 * defaults actions. The static helpers here are shared with ZoneTasksActivityTest. AsyncTasks run
 * inline and the helpers that click idle the main looper, so each assertion sees the list after
 * its reload. Dialogs are read as the latest one shown, so each click must come right after the
 * action that raised it.
 */
package com.fentebex.flylady.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fentebex.android.dao.db.DaoFactory;
import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.model.Zone;
import com.fentebex.flylady.model.ZoneArea;
import com.fentebex.flylady.model.ZoneTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZoneActivityTest {
    private DaoFactory factory;
    private Zone kitchen;
    private ZoneArea sink;
    private ActivityController<ZoneActivity> controller;

    @Before
    public void setUp() {
        factory = DatabaseDaoFactory.getInstance(RuntimeEnvironment.getApplication());
        // AsyncTask background work runs on the calling thread, so a reload needs only idle() on
        // the main looper to finish.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        TestDatabase.reset();
    }

    /** Kitchen (2) with Sink (Scrub, Rinse done) and Bathroom (1) with Tub (Wipe). */
    private void seed() {
        // The second argument is the number shown before the name; Bathroom has 1, so it lists
        // first though it is saved second.
        kitchen = new Zone("Kitchen", 2);
        Zone bathroom = new Zone("Bathroom", 1);
        factory.getDao(Zone.class).save(kitchen, bathroom);
        // Areas are built after the zones are saved since they take the zones' ids, and tasks
        // likewise after the areas.
        sink = new ZoneArea("Sink", kitchen.getId());
        ZoneArea tub = new ZoneArea("Tub", bathroom.getId());
        factory.getDao(ZoneArea.class).save(sink, tub);
        ZoneTask rinse = new ZoneTask("Rinse", sink.getId());
        // Rinse is done, so Sink shows one open task of two: (1/2).
        rinse.setCompleted(true);
        factory.getDao(ZoneTask.class).save(new ZoneTask("Scrub", sink.getId()), rinse, new ZoneTask("Wipe", tub.getId()));
    }

    /** Home's zones button, as the user presses it. */
    static ActivityController<ZoneActivity> openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.zones).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The zones screen is built from the intent home recorded, then idled so its first load is
        // done.
        ActivityController<ZoneActivity> controller = Robolectric.buildActivity(ZoneActivity.class, intent).setup();
        idle();
        return controller;
    }

    private ZoneActivity open() {
        controller = openFromHome();
        return controller.get();
    }

    /** Back on the list from another screen. */
    private void resume() {
        // A pause and resume stands in for coming back from another activity; the tests read other
        // screens' saves in the list only after this.
        controller.pause().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(int item) {
        // Clicks the item in the latest dialog, then idles so what the click posted has run.
        shadowOf(dialog()).clickOnItem(item);
        idle();
    }

    static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void toolbar(BaseHintActivity activity, int title) {
        // Looks the action up by its translated title in actionHolder and runs it directly,
        // without the toolbar's views.
        activity.actionHolder.get(activity.getString(title)).actionPerformed();
        idle();
    }

    /** The texts of the list: zone headers and area rows in turn. */
    static List<String> rows(ZoneActivity activity) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < activity.list.getAdapter().getCount(); i++) {
            // Each adapter position is one zone block, a ViewGroup holding the header then its
            // area rows; getView with a null convertView builds it fresh.
            ViewGroup block = (ViewGroup) activity.list.getAdapter().getView(i, null, activity.list);
            for (int j = 0; j < block.getChildCount(); j++) {
                rows.add(((TextView) block.getChildAt(j).findViewById(R.id.title)).getText().toString());
            }
        }
        return rows;
    }

    /** Row j (0 the zone header) of the zone at position i. */
    static View row(ZoneActivity activity, int i, int j) {
        // Built fresh as in rows, so a click on it reaches the listener the adapter attaches
        // during this call.
        return ((ViewGroup) activity.list.getAdapter().getView(i, null, activity.list)).getChildAt(j);
    }

    static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with both class names when the last started activity is not of the expected type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void noZonesOffersTheDefaultsInFiveLanguages() {
        ZoneActivity activity = open();
        // With no zones the screen first asks to load the defaults.
        assertEquals(activity.getString(R.string.confirm_load_of_default_zones_first),
                shadowOf(dialog()).getMessage().toString());
        confirm();
        CharSequence[] languages = shadowOf(dialog()).getItems();
        assertEquals(5, languages.length);
        // Item 0 is loaded; rows read as "n. zone" headers and "- area (open/total)" lines, and
        // "2. Kitchen" at index 3 shows the first zone has two areas.
        assertEquals("German", languages[1].toString());
        pick(0);

        List<String> rows = rows(activity);
        assertEquals("1. Entrance and dining room", rows.get(0));
        assertEquals("- Entrance (2/2)", rows.get(1));
        assertEquals("2. Kitchen", rows.get(3));
    }

    @Test
    public void listShowsZonesByNumberWithOpenAndTotalTasks() {
        seed();
        ZoneActivity activity = open();
        // Bathroom comes before Kitchen by number. Tub's Wipe is open (1/1); Sink has Scrub open
        // and Rinse done (1/2).
        assertEquals("[1. Bathroom, - Tub (1/1), 2. Kitchen, - Sink (1/2)]", rows(activity).toString());
    }

    @Test
    public void zoneRowEditsAddsAnAreaAndRemovesTheZoneWithItsAreas() {
        seed();
        ZoneActivity activity = open();

        // Position 1 is Kitchen, child 0 its header; header menu item 0 edits the zone, item 1
        // adds an area, item 2 removes the zone.
        row(activity, 1, 0).performClick();
        pick(0);
        ZoneEditActivity edit = follow(activity, ZoneEditActivity.class);
        // The editor shows Kitchen's number 2; the padded title is saved trimmed as "Galley", as
        // the later list shows.
        assertEquals("2", ((TextView) edit.findViewById(R.id.code)).getText().toString());
        ((EditText) edit.findViewById(R.id.title)).setText(" Galley ");
        ((EditText) edit.findViewById(R.id.code)).setText("7");
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());

        row(activity, 1, 0).performClick();
        pick(1);
        ZoneAreaEditActivity addArea = follow(activity, ZoneAreaEditActivity.class);
        assertEquals("zone://" + kitchen.getId(), addArea.getIntent().getDataString());
        ((EditText) addArea.findViewById(R.id.title)).setText("Oven");
        addArea.findViewById(R.id.save).performClick();

        resume();
        // Galley stays after Bathroom under its new number 7, and the new Oven area has no tasks:
        // (0/0).
        assertEquals("[1. Bathroom, - Tub (1/1), 7. Galley, - Sink (1/2), - Oven (0/0)]",
                rows(activity).toString());

        row(activity, 1, 0).performClick();
        pick(2);
        confirm();
        assertEquals("[1. Bathroom, - Tub (1/1)]", rows(activity).toString());
        // Removing the zone also deletes its areas, checked on Sink in the DAO.
        assertNull(factory.getDao(ZoneArea.class).find(sink.getId()));
    }

    @Test
    public void addZoneGetsTheNextNumber() {
        seed();
        ZoneActivity activity = open();
        toolbar(activity, R.string.menu_add);
        ZoneEditActivity edit = follow(activity, ZoneEditActivity.class);
        // With zones numbered 1 and 2 the new zone is offered 3.
        assertEquals("3", ((TextView) edit.findViewById(R.id.code)).getText().toString());
        ((EditText) edit.findViewById(R.id.title)).setText("Bedroom");
        edit.findViewById(R.id.save).performClick();

        resume();
        assertEquals("3. Bedroom", rows(activity).get(4));
    }

    @Test
    public void tasksMenuChangesEveryZoneTaskAfterConfirmation() {
        seed();
        ZoneActivity activity = open();
        toolbar(activity, R.string.toolbar_tasks_title);
        pick(2);
        // Declining the confirmation leaves every count unchanged.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("[1. Bathroom, - Tub (1/1), 2. Kitchen, - Sink (1/2)]", rows(activity).toString());

        String[] expected = {"- Tub (1/1), 2. Kitchen, - Sink (1/1)", "- Tub (0/1), 2. Kitchen, - Sink (0/1)",
                "- Tub (1/1), 2. Kitchen, - Sink (1/1)", "- Tub (0/0), 2. Kitchen, - Sink (0/0)"};
        // By the expected counts, item 2 drops done tasks (Sink 1/2 to 1/1), item 0 marks all done
        // (0/1), item 1 reopens all (1/1) and item 3 removes all (0/0), in both zones.
        int[] actions = {2, 0, 1, 3};
        for (int i = 0; i < actions.length; i++) {
            toolbar(activity, R.string.toolbar_tasks_title);
            pick(actions[i]);
            confirm();
            assertEquals("[1. Bathroom, " + expected[i] + "]", rows(activity).toString());
        }
    }

    @Test
    public void shareSendsTheZonesAsPlainText() {
        seed();
        ZoneActivity activity = open();
        toolbar(activity, R.string.toolbar_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text nests zones, areas with their task count in parentheses, and task titles, at
        // two, five and seven spaces of indent.
        assertTrue(text, text.startsWith("  - 1. Bathroom\n     - Tub(1)\n"));
        assertTrue(text, text.contains("  - 2. Kitchen\n     - Sink(2)\n       - Scrub\n       - Rinse\n"));
    }

    @Test
    public void loadDefaultsReplacesTheZones() {
        seed();
        ZoneActivity activity = open();
        toolbar(activity, R.string.toolbar_defaults);
        assertEquals(activity.getString(R.string.confirm_load_of_default_zones),
                shadowOf(dialog()).getMessage().toString());
        confirm();
        // The confirmation leads to the language list; item 1 is German.
        pick(1);
        assertEquals(5, activity.list.getAdapter().getCount());
        // Five zone blocks, the first a German default, so the seeded zones are gone.
        assertEquals("1. Eingang und Esszimmer", rows(activity).get(0));
    }

    @Test
    public void areaRowOpensItsTasksAndLongPressEditsMovesAndRemoves() {
        seed();
        ZoneActivity activity = open();

        // Kitchen's area row opens that area's tasks, titled with the area's name.
        row(activity, 1, 1).performClick();
        ZoneTasksActivity tasks = follow(activity, ZoneTasksActivity.class);
        assertEquals("Sink", tasks.getTitle().toString());

        row(activity, 1, 1).performLongClick();
        pick(0);
        ZoneAreaEditActivity edit = follow(activity, ZoneAreaEditActivity.class);
        assertEquals("Sink", ((TextView) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.title)).setText("Basin");
        edit.findViewById(R.id.save).performClick();
        resume();

        row(activity, 1, 1).performLongClick();
        // Long-press item 1 moves the area: in the next dialog item 0 picks Bathroom, leaving
        // Kitchen with no area rows.
        pick(1);
        pick(0);
        assertEquals("[1. Bathroom, - Basin (1/2), - Tub (1/1), 2. Kitchen]", rows(activity).toString());

        row(activity, 0, 1).performLongClick();
        // Item 2 of the long-press menu removes the area after confirmation.
        pick(2);
        confirm();
        assertEquals("[1. Bathroom, - Tub (1/1), 2. Kitchen]", rows(activity).toString());
    }
}
