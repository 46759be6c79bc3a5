/*
 * Lists one weekday's meals grouped under their meal times, as a layout that finds its ListView
 * child on the first init. Loading runs in an AsyncAction with no dialog. It reads all meal times
 * and that day's meals, groups the meals by meal time id, sorts the groups by meal time order, and
 * hands them to the callback. The callback builds a MergeAdapter with a header row for each meal
 * time, followed by a MealAdapter of its meals. That adapter is kept and set again until reload or
 * a removal forces a new load.
 */
package com.fentebex.flylady.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;
import com.fentebex.android.dao.db.DaoFactory;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.AsyncAction;
import com.fentebex.android.ui.action.BaseAction;
import com.fentebex.android.ui.util.DialogUtil;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.adapter.MealAdapter;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.MealTime;
import com.fentebex.flylady.model.meal.Meal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MealView extends LinearLayout {

	private int dayOfWeek;

	private ListView list;

	private BaseAdapter adapter;

	/**
	 * Guards the one-time setup in init. Later init calls only update dayOfWeek.
	 */
	private AtomicBoolean initialized = new AtomicBoolean(false);

	public MealView(Context context) {
		super(context);
	}

	public MealView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MealView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(int dayOfWeek, String title) {
		this.dayOfWeek = dayOfWeek;
		if (initialized.compareAndSet(false, true)) {
			list = (ListView) findViewById(android.R.id.list);
			updateAdapter(false);
		}
	}

	public void reload() {
		updateAdapter(true);
	}

	private void updateAdapter(boolean forceReload) {
		// Without forceReload, an adapter that already exists is set again instead of loading.
		if (forceReload || adapter == null) {
			new AsyncAction<List<MealHolder>>(getContext(),
					new ActionCallback<List<MealHolder>>() {
						@Override
						public void actionPerformed(final List<MealHolder> mealHolders) {
							if (mealHolders != null) {
								final MergeAdapter mergeAdapter = new MergeAdapter();
								// The field is assigned here, so a later non-forced update can
								// reuse this adapter.
								adapter = mergeAdapter;

								LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

								for (final MealHolder mealHolder : mealHolders) {
									View view = mInflater.inflate(R.layout.meal_time_row, null);
									view.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent intent = new Intent(getContext(), EditMealActivity.class);
											// A header click opens the meal editor with -1 in the
											// URI where edit and copy put a meal id, and with this
											// meal time's id as the mealtime extra.
											intent.setData(Uri.parse("http://-1/" + dayOfWeek));
											intent.putExtra("mealtime", mealHolder.mealTime.getId());
											getContext().startActivity(intent);
										}
									});
									((TextView)view.findViewById(R.id.title)).setText(mealHolder.mealTime.getValue());

									mergeAdapter.addView(view);
									mergeAdapter.addAdapter(new MealAdapter(getContext(), mealHolder.meals, new MealListenerImpl()));
								}
								list.setAdapter(adapter);
							}
						}
					}) {
				@Override
				protected List<MealHolder> getResults(Object... params) throws Exception {
					DaoFactory daoFactory = DatabaseDaoFactory.getInstance(getContext());
					List<MealTime> mealTimes = daoFactory.getDao(MealTime.class).list();
					List<Meal> meals = daoFactory.getDao(Meal.class).list("day_of_week", dayOfWeek);

					// Each list starts with its meal time, followed by the meals belonging to it
					HashMap<Long, List> cache = new HashMap<Long, List>();
					// Keyed by meal time id. For example, times A (id 1) and B (id 2), with meals
					// m1 and m3 under 2 and m2 under 1, give {1: [A, m2], 2: [B, m1, m3]}.
					for (MealTime mealTime : mealTimes) {
						cache.put(mealTime.getId(), new ArrayList(Collections.singletonList(mealTime)));
					}

					for (Meal meal : meals) {
						List listToAdd = cache.get(meal.getMealTimeId());
						listToAdd.add(meal);
					}

					ArrayList<MealHolder> result = new ArrayList<MealHolder>();
					for (Map.Entry<Long, List> entry : cache.entrySet()) {
						List items = entry.getValue();
						MealTime mealTime = (MealTime) items.get(0);
						// Removing the leading meal time leaves only the meals, so B's list
						// becomes [m1, m3].
						items.remove(0);

						MealHolder holder = new MealHolder(mealTime, items);
						result.add(holder);
					}

					// HashMap iteration order is unspecified, so the holders are sorted by
					// ascending meal time order. Math.signum reduces the difference to -1, 0 or 1.
					Collections.sort(result, new Comparator<MealHolder>() {
						@Override
						public int compare(MealHolder mealHolder, MealHolder other) {
							return (int) Math.signum(mealHolder.mealTime.getOrder()
									- other.mealTime.getOrder());
						}
					});

					return result;
				}

				@Override
				protected CharSequence getActionDescription() {
					return "";
				}
			}.setShowDialog(false).performAction();
		} else {
			list.setAdapter(adapter);
		}
	}

	class MealListenerImpl implements MealAdapter.MealListener {
		@Override
		public void copy(Meal t) {
			Intent intent = new Intent(getContext(), EditMealActivity.class);
			intent.setData(Uri.parse(String.format("http://%s/%s", t.getId(), dayOfWeek)));
			intent.putExtra("copy", Boolean.TRUE);
			getContext().startActivity(intent);
		}

		@Override
		public void edit(Meal t) {
			Intent intent = new Intent(getContext(), EditMealActivity.class);
			intent.setData(Uri.parse(String.format("http://%s/%s", t.getId(), dayOfWeek)));
			getContext().startActivity(intent);
		}

		@Override
		public void remove(final Meal t) {
			DialogUtil.showConfirmDialog(getContext(), String.format(getContext().getString(R.string.remove_item_confirmation_formatted), t.getTitle()), new BaseAction() {
				@Override
				public void performAction(Object... params) {
					// The delete runs directly in the confirm action, and a forced reload then
					// rebuilds the whole merged list.
					DatabaseDaoFactory.getInstance(getContext()).getDao(Meal.class).remove(t);
					updateAdapter(true);
				}
			}, null);
		}
	}

	/**
	 * Pairs one meal time with the current weekday's meals that belong to it.
	 */
	private class MealHolder {
		private MealTime mealTime;

		private List<Meal> meals;

		private MealHolder(MealTime mealTime, List<Meal> meals) {
			this.mealTime = mealTime;
			this.meals = meals;
		}
	}
}
