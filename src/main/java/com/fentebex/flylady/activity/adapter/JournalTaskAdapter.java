/*
 * Binds JournalTask items into journal_task_row views for a list, reusing the recycled row when
 * one is given. Each row is a JournalTaskView filled from its task. Tapping the state view reports
 * a toggle to the TaskListener, and tapping the row opens a menu whose edit and remove entries
 * call taskEdit and taskRemoved. The reordering flag, fixed at construction, decides whether the
 * drag handle shows.
 */
package com.fentebex.flylady.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fentebex.android.ui.action.BaseAction;
import com.fentebex.android.ui.action.BaseShowMenuAction;
import com.fentebex.flylady.R;
import com.fentebex.flylady.model.JournalTask;
import com.fentebex.flylady.model.TaskListener;
import com.fentebex.flylady.ui.JournalTaskView;

import java.util.List;

public class JournalTaskAdapter extends ArrayAdapter<JournalTask> {

	private TaskListener<JournalTask> listener;
	private boolean reordering;

	public JournalTaskAdapter(Context context, List<JournalTask> journalTasks, TaskListener<JournalTask> l,
			boolean reordering) {
		// getView below inflates its own layout, so the resource passed to the superclass is not
		// what these rows are built from.
		super(context, R.id.title, journalTasks);
		this.listener = l;
		this.reordering = reordering;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, so every per-item value and listener below is set again,
		// since the row may last have shown another task.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.journal_task_row, null);
		}

		final JournalTask jt = getItem(position);
		// The cast holds because the row is either inflated here from journal_task_row or recycled
		// from this adapter, and that layout's root is a JournalTaskView.
		JournalTaskView view = (JournalTaskView) convertView;
		view.setJournalTask(jt);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		View stateView = view.findViewById(R.id.state);
		// The handler captures the final jt of this call, so rebinding a recycled row replaces it
		// with one that points at the task now shown.
		stateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.taskToggled(jt);
			}
		});

		// The drag handle's visibility is set on every bind, because a recycled row keeps whatever
		// visibility it had.
		convertView.findViewById(R.id.drag_icon).setVisibility(reordering ? View.VISIBLE : View.GONE);

		// This listener replaces the one set just above. A tap opens a two-entry menu through
		// BaseShowMenuAction.show, and the chosen entry's performAction hands the task to the
		// listener.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseShowMenuAction.show(getContext(),
						// edit action
						new BaseAction(getContext().getString(R.string.menu_edit), getContext().getResources().getDrawable(R.drawable.edit)) {
							@Override
							public void performAction(Object... params) {
								listener.taskEdit(jt);
							}
						},
						// remove
						new BaseAction(getContext().getString(R.string.menu_remove), getContext().getResources().getDrawable(R.drawable.remove)) {
							@Override
							public void performAction(Object... params) {
								listener.taskRemoved(jt);
							}
						});
			}
		});
		return view;
	}
}
