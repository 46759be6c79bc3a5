/*
 * Checks that clicking a routine row opens a menu whose item 2 leads to a type picker. The picker
 * pre-checks the routine's current type, and choosing another entry reports the move through the
 * TaskListener with the new type already set. The assertions fix EVENING at list position 2 and
 * MONTHLY at position 4.
 */
package com.fentebex.flylady.activity.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.FrameLayout;

import com.fentebex.flylady.model.Routine;
import com.fentebex.flylady.model.TaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoutineAdapterTest {

    @Test
    public void moveOffersTheCurrentTypeAndSetsThePickedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Routine routine = new Routine("Dishes");
        routine.setType(Routine.Type.EVENING);
        // Collects the routine's type each time taskMoved fires, so the final assertion shows both
        // that the listener ran exactly once and that the type had changed before the call.
        final List<Routine.Type> moved = new ArrayList<Routine.Type>();
        RoutineAdapter adapter = new RoutineAdapter(activity, new ArrayList<Routine>(Arrays.asList(routine)),
                new TaskListener<Routine>() {
                    public void taskToggled(Routine t) {}
                    public void taskEdit(Routine t) {}
                    public void taskRemoved(Routine t) {}
                    public void taskChanged(Routine t) {}
                    public void taskMoved(Routine t) {
                        moved.add(t.getType());
                    }
                }, false);

        // A null convertView makes the adapter build a fresh row, and clicking it opens the row's
        // option dialog.
        adapter.getView(0, null, new FrameLayout(activity)).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Choosing item 2 of the first dialog opens the type picker, which becomes the latest
        // dialog.
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Runs the work queued by showing the picker before its checked position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, choice.getListView().getCheckedItemPosition());

        // Item 4 is MONTHLY, as the assertion below shows.
        shadowOf(choice).clickOnItem(4);
        assertEquals(Arrays.asList(Routine.Type.MONTHLY), moved);
    }
}
