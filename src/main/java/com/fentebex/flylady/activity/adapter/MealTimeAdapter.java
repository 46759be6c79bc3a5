/*
 * Lists MealTime entries as single-title rows built from meal_time_item, reusing recycled rows. A
 * reorder flag fixed at construction shows or hides each row's drag handle. A tap opens an
 * edit/remove menu that hands the entry to this class's own MealListener, a separate nested
 * interface from the one in MealAdapter.
 */
package com.fentebex.flylady.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fentebex.android.ui.action.BaseAction;
import com.fentebex.android.ui.action.BaseShowMenuAction;
import com.fentebex.flylady.R;
import com.fentebex.flylady.model.MealTime;

import java.util.List;

public class MealTimeAdapter extends ArrayAdapter<MealTime> {

	private MealListener listener;
	private boolean reorder;

	public MealTimeAdapter(Context context, List<MealTime> objects, MealListener listener, boolean reorder) {
		super(context, android.R.id.text1, objects);
		this.listener = listener;
		this.reorder = reorder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.meal_time_item, null);
		}

		// The visibility is set on every bind, as a recycled row keeps whatever visibility it had.
		convertView.findViewById(R.id.drag_icon).setVisibility(reorder ? View.VISIBLE : View.GONE);

		TextView titleView = (TextView) convertView.findViewById(R.id.title);

		final MealTime mealTime = getItem(position);

		titleView.setText(mealTime.getValue());

		// The handler is replaced on each bind so that it captures the MealTime now at this
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseShowMenuAction.show(getContext(),
						// edit
						new BaseAction(getContext().getString(R.string.menu_edit), getContext().getResources().getDrawable(R.drawable.edit)) {
							@Override
							public void performAction(Object... params) {
								listener.edit(mealTime);
							}
						},
						// remove
						new BaseAction(getContext().getString(R.string.menu_remove), getContext().getResources().getDrawable(R.drawable.remove)) {
							@Override
							public void performAction(Object... params) {
								listener.remove(mealTime);
							}
						});
			}
		});

		return convertView;
	}

	/**
	 * This interface has two callbacks, unlike MealAdapter.MealListener, which also offers copy.
	 */
	public interface MealListener {
		void edit(MealTime toEdit);
		void remove(MealTime toRemove);
	}
}
