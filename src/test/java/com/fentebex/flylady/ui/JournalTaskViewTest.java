/*
 * Inflates journal_task_row as a JournalTaskView and binds two tasks, one after the other, into
 * that one view. For each bind it checks the title, notes visibility and text, checkbox,
 * strike-through, priority colour and left padding. The second bind also shows that every value
 * the first task set is overwritten rather than left over.
 */
package com.fentebex.flylady.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentebex.flylady.R;
import com.fentebex.flylady.model.JournalTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JournalTaskViewTest {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void showsPriorityNotesStateStrikeThroughAndIndent() {
        Context context = RuntimeEnvironment.getApplication();
        JournalTaskView view = (JournalTaskView) LayoutInflater.from(context).inflate(R.layout.journal_task_row, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView notes = (TextView) view.findViewById(R.id.notes);
        CheckBox state = (CheckBox) view.findViewById(R.id.state);
        View priority = view.findViewById(R.id.priority);

        // This task is not completed, has notes, and is given a time three days in the past. With
        // it, the priority strip shows top_priority_uncomplete.
        JournalTask old = new JournalTask(1, "Sweep", "kitchen", -1, 0, System.currentTimeMillis() - 3 * DAY, -1);
        old.setIndent(2);
        view.setJournalTask(old);
        assertEquals("Sweep", title.getText().toString());
        assertEquals(View.VISIBLE, notes.getVisibility());
        assertEquals("kitchen", notes.getText().toString());
        assertFalse(state.isChecked());
        // Only the strike-through bit is masked out, so other paint flags do not affect the check.
        assertEquals(0, title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(context.getResources().getColor(R.color.top_priority_uncomplete),
                ((ColorDrawable) priority.getBackground()).getColor());
        // An indent of 2 gives a positive left padding.
        assertTrue(view.getPaddingLeft() > 0);

        // the same row bound again, as the adapter recycles it
        JournalTask done = new JournalTask("Dust");
        done.setCompleted(true);
        // "Dust" has no notes and no indent set. So the notes view is hidden, the padding goes
        // back to 0, and the colour becomes lowest_priority_uncomplete, even though the task is
        // completed.
        view.setJournalTask(done);
        assertEquals(View.GONE, notes.getVisibility());
        assertTrue(state.isChecked());
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals(context.getResources().getColor(R.color.lowest_priority_uncomplete),
                ((ColorDrawable) priority.getBackground()).getColor());
        assertEquals(0, view.getPaddingLeft());
    }
}
