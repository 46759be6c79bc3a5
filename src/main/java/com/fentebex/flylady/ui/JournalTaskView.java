package com.fentebex.flylady.ui;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentebex.flylady.R;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.model.Priority;

/**
 * Root view of the journal_task_row layout. Shows one task: title, notes (hidden when empty),
 * done state, priority colour, strike-through when completed and the indent as a left inset.
 */
public class JournalTaskView extends LinearLayout {

    /**
     * Left inset added per indent level, in dp.
     */
    private static final int INDENT_STEP_DP = 20;

    public JournalTaskView(Context context) {
        super(context);
    }

    public JournalTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets every part of the row, so a recycled row keeps nothing of the previous task. The
     * priority view's visibility is left as it is (routine rows hide it).
     */
    public void setJournalTask(JournalTask task) {
        TextView title = (TextView) findViewById(R.id.title);
        TextView notes = (TextView) findViewById(R.id.notes);
        title.setText(task.getTitle());
        if (TextUtils.isEmpty(task.getDetails())) {
            notes.setVisibility(GONE);
        } else {
            notes.setText(task.getDetails());
            notes.setVisibility(VISIBLE);
        }
        setStrikeThrough(title, task.isCompleted());
        setStrikeThrough(notes, task.isCompleted());

        ((CheckBox) findViewById(R.id.state)).setChecked(task.isCompleted());
        findViewById(R.id.priority).setBackgroundColor(getResources().getColor(getPriorityColor(task.getPriority())));

        int inset = Math.round(task.getIndent() * INDENT_STEP_DP * getResources().getDisplayMetrics().density);
        setPadding(inset, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    private static void setStrikeThrough(TextView view, boolean on) {
        if (on) {
            view.setPaintFlags(view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            view.setPaintFlags(view.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    private static int getPriorityColor(Priority priority) {
        switch (priority) {
            case TOP: return R.color.top_priority_uncomplete;
            case HIGH: return R.color.high_priority_uncomplete;
            case MEDIUM: return R.color.normal_priority_uncomplete;
            case LOW: return R.color.low_priority_uncomplete;
            default: return R.color.lowest_priority_uncomplete;
        }
    }
}
