/*
 * Renders Routine items in the same journal_task_row layout used for journal tasks, with the
 * priority view hidden. Tapping the state view reports a toggle. Tapping the row builds a menu
 * through a BaseShowMenuAction subclass whose getActions offers edit, remove and move. Move opens
 * a single-choice dialog of five routine periods, and choosing one sets the routine's type and
 * reports taskMoved to the TaskListener.
 */
package com.fentebex.flylady.activity.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fentebex.android.ui.action.Action;
import com.fentebex.android.ui.action.BaseAction;
import com.fentebex.android.ui.action.BaseShowMenuAction;
import com.fentebex.flylady.R;
import com.fentebex.flylady.model.Routine;
import com.fentebex.flylady.model.TaskListener;
import com.fentebex.flylady.ui.JournalTaskView;

import java.util.List;

public class RoutineAdapter extends ArrayAdapter<Routine> {

	private TaskListener<Routine> listener;
	/**
	 * Public and read on each getView, so a change made by a caller shows only once the list
	 * rebinds its rows, for example after notifyDataSetChanged.
	 */
	public boolean reordering;

	public RoutineAdapter(Context context, List<Routine> routines, TaskListener<Routine> l, boolean reordering) {
		super(context, R.id.title, routines);
		this.listener = l;
		this.reordering = reordering;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.journal_task_row, null);
		}

		final Routine routine = getItem(position);

		// The cast holds because the row is either inflated above from journal_task_row or
		// recycled from this adapter.
		JournalTaskView view = (JournalTaskView) convertView;

		// The priority view is hidden on every bind, before the routine's data is set into the
		// view.
		view.findViewById(R.id.priority).setVisibility(View.GONE);
		view.setJournalTask(routine);

		view.findViewById(R.id.drag_icon).setVisibility(reordering ? View.VISIBLE : View.GONE);

		// setup state click
		view.findViewById(R.id.state).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.taskToggled(routine);
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The anonymous subclass supplies its entries through getActions, and
				// performAction is invoked on it right away, so the actions are built fresh on
				// each tap.
				new BaseShowMenuAction(getContext()) {
					
					@Override
					protected Action[] getActions() {
						return new Action[] {
								//edit action
								new BaseAction(getContext().getString(R.string.menu_edit), getContext().getResources().getDrawable(R.drawable.edit)) {
									@Override
									public void performAction(Object... params) {
										listener.taskEdit(routine);
									}
								},
								// remove
								new BaseAction(getContext().getString(R.string.menu_remove), getContext().getResources().getDrawable(R.drawable.remove)) {
									@Override
									public void performAction(Object... params) {
										listener.taskRemoved(routine);
									}
								},
								// move
								new BaseAction(getContext().getString(R.string.menu_move), getContext().getResources().getDrawable(R.drawable.move)) {
									@Override
									public void performAction(Object... params) {
										// The labels are listed in the order the dialog's indices
										// use. The checked item comes from
										// Routine.Type.find(routine.getType()), and a picked index
										// goes back through Routine.Type.get(which), so this list
										// has to stay in the order those methods map.
										final CharSequence[] items = { 
												getContext().getString(R.string.routine_day),
												getContext().getString(R.string.routine_afternoon),
												getContext().getString(R.string.routine_night),
												getContext().getString(R.string.routine_week),
												getContext().getString(R.string.routine_month) };

										AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
										
										builder.setSingleChoiceItems(items, Routine.Type.find(routine.getType()), new  DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The routine itself is changed before taskMoved is
												// called, so the listener receives it already
												// carrying the new type. The dialog closes on the
												// first pick, with no confirm step.
												routine.setType(Routine.Type.get(which));
												listener.taskMoved(routine);
												
												dialog.dismiss();
											}
										});
										AlertDialog alert = builder.create();
									    alert.show();
									}
								}
								
						};
					}
				}.performAction();
			}
		});

		return view;
	}
}
