/*
 * Binds ZoneTask items to zone_task_row views with a completion checkbox, the task text and a drag
 * handle that shows only while reordering. Completed tasks are drawn struck through in the
 * completed colour, and open ones are drawn without the strike in the normal colour. Tapping the
 * checkbox reports a toggle, and tapping the row opens an edit/remove menu, both through the
 * TaskListener.
 */
package com.fentebex.flylady.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentebex.android.ui.action.BaseAction;
import com.fentebex.android.ui.action.BaseShowMenuAction;
import com.fentebex.flylady.R;
import com.fentebex.flylady.model.TaskListener;
import com.fentebex.flylady.model.ZoneTask;

import java.util.List;

public class ZoneTaskAdapter extends ArrayAdapter<ZoneTask> {

	private TaskListener<ZoneTask> listener;
	private boolean reordering;

	public ZoneTaskAdapter(Context context, List<ZoneTask> objects, TaskListener<ZoneTask> l, boolean reordering) {
		super(context, R.id.title, objects);
		this.listener = l;
		this.reordering = reordering;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.zone_task_row, null);
		}

		View view = convertView;

		final ZoneTask zoneTask = getItem(position);
		TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText(zoneTask.getValue());

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// setup state click
		((CheckBox) view.findViewById(R.id.state)).setChecked(zoneTask.isCompleted());
		// The checkbox is first set from the model. A click toggles it on screen and reports the
		// task, and the next bind resets it from isCompleted.
		view.findViewById(R.id.state).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.taskToggled(zoneTask);
			}
		});

		// The drag handle's visibility is set on every bind, since a recycled row keeps its old
		// visibility.
		convertView.findViewById(R.id.drag_icon).setVisibility(reordering ? View.VISIBLE : View.GONE);

		// Both branches set flags and colour on every bind, because a recycled row keeps the paint
		// flags and colour from the task it showed before.
		if (!zoneTask.isCompleted()) {
			int flags = textView.getPaintFlags();
			// Because the check shows the bit is set, subtracting clears only that bit and leaves
			// others, such as anti-alias, unchanged.
			if ((flags & Paint.STRIKE_THRU_TEXT_FLAG) > 0) {
				textView.setPaintFlags(flags - Paint.STRIKE_THRU_TEXT_FLAG);
			}
			textView.setTextColor(getContext().getResources().getColor(R.color.foreground_task_normal));
		} else {
			int flags = textView.getPaintFlags();
			// OR sets the strike bit whether or not it was already set, so repeated binds leave
			// the flags stable.
			textView.setPaintFlags(flags | Paint.STRIKE_THRU_TEXT_FLAG);
			textView.setTextColor(getContext().getResources().getColor(R.color.foreground_task_completed));
		}
		
		// This replaces the earlier click listener. A tap opens the edit/remove menu for the task
		// captured in this bind.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseShowMenuAction.show(getContext(), 
						// edit action
						new BaseAction(getContext().getString(R.string.menu_edit), getContext().getResources().getDrawable(R.drawable.edit)) {
							@Override
							public void performAction(Object... params) {
								listener.taskEdit(zoneTask);
							}
						},
						// remove
						new BaseAction(getContext().getString(R.string.menu_remove), getContext().getResources().getDrawable(R.drawable.remove)) {
							@Override
							public void performAction(Object... params) {
								listener.taskRemoved(zoneTask);
							}
						});
			}
		});
		return view;
	}
}
