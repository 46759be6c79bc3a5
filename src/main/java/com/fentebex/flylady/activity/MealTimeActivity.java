/*
 * Shows the list of meal times and lets the user add one by typed or spoken name, open one in an
 * editor, drag rows to reorder them, and remove one together with the meals that point at it.
 * Changes go through the MealTime DAO. updateAdapter then rebuilds the list adapter from the
 * in-memory times list, and reloads that list from the DAO and sorts it by order only when asked.
 * onResume always reloads, so edits made in EditMealTimeActivity show on return. A drop reorders
 * the same times list in place, and the reordering processor's listener saves each moved item.
 */
package com.fentebex.flylady.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.EditText;

import com.commonsware.cwac.tlv.TouchListView;
import com.fentebex.android.ui.action.ActionCallback;
import com.fentebex.android.ui.action.AsyncAction;
import com.fentebex.android.ui.action.BaseAction;
import com.fentebex.android.ui.util.DialogUtil;
import com.fentebex.core.dao.Dao;
import com.fentebex.core.ordering.OrderChangeEvent;
import com.fentebex.core.ordering.OrderChangeListener;
import com.fentebex.core.ordering.OrderComparator;
import com.fentebex.core.ordering.OrderingFactory;
import com.fentebex.core.ordering.ReorderingProcessor;
import com.fentebex.flylady.R;
import com.fentebex.flylady.activity.adapter.MealTimeAdapter;
import com.fentebex.flylady.dao.db.DatabaseDaoFactory;
import com.fentebex.flylady.model.MealTime;
import com.fentebex.flylady.model.meal.Meal;
import com.fentebex.flylady.ui.LicTest;

import java.util.Collections;
import java.util.List;

public class MealTimeActivity extends BaseHintActivity {

	private View buttonAddTask;

	private Dao<MealTime> dao;

	private EditText editTaskName;

	/**
	 * Meal times in display order. A refreshing updateAdapter fills this list, and drops reorder
	 * it in place, so a drop or a non-refreshing update needs it loaded first.
	 */
	private List<MealTime> times;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journal);

		setupComponents();
		// The DAO is used only from listeners and updateAdapter, which first runs from onResume,
		// so creating it after setupComponents is early enough.
		dao = DatabaseDaoFactory.getInstance(this).getDao(MealTime.class);
	}

	private void updateAdapter(boolean refresh) {
		// Remembers the first visible row and its pixel offset so the scroll position survives the
		// new adapter. With no child rows the offset stays 0.
		int index = list.getFirstVisiblePosition();
		int top = 0;
		View v = list.getChildAt(0);
		if (v != null) {
			top = v.getTop();
		}

		if (refresh) {
			// The DAO keeps its list until resetCache, so added or removed meal times show only
			// after it.
			dao.resetCache();
			times = dao.list();
			Collections.sort(times, new OrderComparator());
		}

		list.setAdapter(new MealTimeAdapter(this, times, new Listener(), isReorderingAllowed()));
		list.setSelectionFromTop(index, top);

		View footer = findViewById(R.id.toolbar);
		if (footer != null) {
			footer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setupComponents() {
		super.setupComponents();

		editTaskName = (EditText) findViewById(R.id.edit_task_name);

		buttonAddTask = findViewById(R.id.button_add_task);
		buttonAddTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addMealTime();
			}
		});

		View buttonVoiceInput = findViewById(R.id.button_voice_input);
		boolean voiceInputSupported = isVoiceInputSupported();
		buttonVoiceInput.setVisibility(voiceInputSupported ? View.VISIBLE : View.GONE);
		if (voiceInputSupported) {
			buttonVoiceInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext());
					// The preference holds the maximum number of recognition results as text, with
					// 3 as the default. A value that is not an integer makes parseInt throw.
					String recognition = prefs.getString("number_voice_recognition", "3");
					int recognitionNumber = Integer.parseInt(recognition);

					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
							.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, recognitionNumber);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "");
					// Recognition results come back under VOICE_RECOGNITION_REQUEST_CODE.
					startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
				}
			});
		}

		if (list instanceof TouchListView) {
			TouchListView touchListView = (TouchListView) list;
			touchListView.setGrabberId(R.id.drag_icon);
			touchListView.setDropListener(new TouchListView.DropListener() {
				// The initializer block registers the save listener once, when this drop listener
				// is created, so each order change the processor reports is written through the
				// DAO.
				final OrderingFactory<MealTime> factory = OrderingFactory.getInstance();
				final ReorderingProcessor<MealTime> reorderingProcessor = factory
						.getReorderingProcessor();

				{
					reorderingProcessor.addOrderChangeListener(
							new OrderChangeListener<MealTime>() {
								@Override
								public void orderChanged(OrderChangeEvent<MealTime> event) {
									MealTime item = event.getItem();
									dao.save(item);
								}
							}
					);
				}

				@Override
				public void drop(int from, int to) {
					// Equal positions mean the row went back where it was, so nothing is
					// reordered. Otherwise the move runs only when the LicTest check passes, and
					// the list is redrawn from the in-memory times without a DAO reload.
					if (from != to && LicTest.testAndShowDialog(MealTimeActivity.this)) {
						reorderingProcessor.reorder(times, from, to);
						updateAdapter(false);
					}
				}
			});
		}
	}

	/**
	 * A non-blank name is saved at once and the list is reloaded. An empty or whitespace-only name
	 * instead opens the editor with -1 in place of an id.
	 */
	private void addMealTime() {
		String taskName = editTaskName.getText().toString().trim();
		if (taskName.length() > 0) {
			dao.save(new MealTime(taskName));
			editTaskName.setText("");
			updateAdapter(true);
		} else {
			editMealTime(-1);
		}
	}

	private void editMealTime(long id) {
		Intent intent = new Intent(MealTimeActivity.this,
				EditMealTimeActivity.class);
		intent.setData(Uri.parse("mealtime://" + id));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateAdapter(true);
	}

	@Override
	public HelpAction getHelpAction() {
		return new HelpAction(getString(R.string.meal_times_help));
	}

	@Override
	public CharSequence getHeaderTitle() {
		return getString(R.string.meal_time);
	}

	@Override
	protected boolean isReorderingSupported() {
		return true;
	}

	class Listener implements MealTimeAdapter.MealListener {
		@Override
		public void edit(MealTime meal) {
			editMealTime(meal.getId());
		}

		@Override
		public void remove(final MealTime mealTime) {
			DialogUtil.showConfirmDialog(MealTimeActivity.this, String.format(getString(
					R.string.remove_item_confirmation_formatted), mealTime.getValue()),
					new BaseAction() {
						@Override
						public void performAction(Object... params) {
							final Dao<Meal> mealDao = DatabaseDaoFactory.getInstance(
									MealTimeActivity.this).getDao(Meal.class);
							// The meals that reference this meal time are read here, before the
							// async action, so their count can go into the second confirmation.
							final List<Meal> mealsToRemove = mealDao.list("meal_time_id", mealTime
									.getId());
							final AsyncAction<Boolean> asyncAction = new AsyncAction<Boolean>(
									MealTimeActivity.this, new ActionCallback<Boolean>() {
								@Override
								public void actionPerformed(Boolean aBoolean) {
									// The list is reloaded only for a non-null result, and
									// getResults itself only ever returns true.
									if (aBoolean != null) {
										updateAdapter(true);
									}
								}
							}) {
								@Override
								protected Boolean getResults(Object... params) throws Exception {
									// The meal time is removed before its meals.
									dao.remove(mealTime);
									mealDao.remove(mealsToRemove);
									return true;
								}

								@Override
								protected CharSequence getActionDescription() {
									return getString(R.string.processing);
								}
							};

							// If meals are linked, the user confirms a second time and sees how
							// many will go, for example 3. With none, the removal starts straight
							// after the first confirmation.
							if (mealsToRemove.size() > 0) {
								DialogUtil.showConfirmDialog(MealTimeActivity.this,
										String.format(
												getString(R.string.confirm_deletion_of_meal_time),
												mealsToRemove.size()), new BaseAction() {
									@Override
									public void performAction(Object... params) {
										asyncAction.performAction();
									}
								}, null);
							} else {
								asyncAction.performAction();
							}
						}
					}, null);
		}
	}
}
