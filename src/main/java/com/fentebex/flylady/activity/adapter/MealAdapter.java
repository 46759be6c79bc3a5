/*
 * Shows Meal items as rows with a title and optional notes, reusing recycled meal_row views.
 * Tapping a row opens a menu of edit, copy and remove. Each entry passes the row's meal to the
 * MealListener given at construction, and the adapter changes no data itself.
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
import com.fentebex.flylady.model.meal.Meal;

import java.util.List;

public class MealAdapter extends ArrayAdapter<Meal> {

	private MealListener listener;
	
	public MealAdapter(Context context, List<Meal> objects, MealListener l) {
		super(context, android.R.id.text1, objects);
		listener = l;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old text and listener, so both are overwritten below for the
		// meal at this position.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.meal_row, null);
		}
		TextView titleView = (TextView) convertView.findViewById(R.id.title);
		TextView notesView = (TextView) convertView.findViewById(R.id.notes);
		
		final Meal meal = getItem(position);
		titleView.setText(meal.getTitle());
		// Notes must be non-null, since length() is called on them. An empty string hides the
		// notes view so the row shows only the title. Visibility is set on every bind because a
		// recycled row may have hidden it for an earlier meal.
		String notes = meal.getNotes();
		notesView.setVisibility(notes.length() == 0 ? View.GONE : View.VISIBLE);
		notesView.setText(notes);
		
		// The click handler is replaced on each bind so it captures the meal now at this position
		// rather than one shown earlier in the recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				BaseShowMenuAction.show(getContext(), 
						// edit
						new BaseAction(getContext().getString(R.string.menu_edit), getContext().getResources().getDrawable(R.drawable.edit)) {
							@Override
							public void performAction(Object... params) {
								listener.edit(meal);
							}
						}, 
						// copy
						new BaseAction(getContext().getString(R.string.menu_copy), getContext().getResources().getDrawable(R.drawable.popup_copy)) {
							@Override
							public void performAction(Object... params) {
								listener.copy(meal);
							}
						},
						// remove
						new BaseAction(getContext().getString(R.string.menu_remove), getContext().getResources().getDrawable(R.drawable.remove)) {
							@Override
							public void performAction(Object... params) {
								listener.remove(meal);
							}
						});
			}
		});
		
		return convertView;
	}
	
	/**
	 * Callbacks for the menu entries. The adapter calls one of them per chosen entry and leaves
	 * storage and list updates to the implementer.
	 */
	public interface MealListener {
		void edit(Meal meal);
		void remove(Meal meal);
		void copy(Meal meal);
	}
}
