/*
 * Builds the actions that open the routine screens, one for each routine type: morning, afternoon,
 * evening, weekly and monthly. Each action carries a label and icon from the context's resources.
 * When performed, it starts RoutineActivity with the type's code as the type extra.
 */
package com.fentebex.flylady.activity;

import android.content.Context;
import android.content.Intent;

import com.fentebex.android.ui.action.Action;
import com.fentebex.android.ui.action.BaseAction;
import com.fentebex.flylady.R;
import com.fentebex.flylady.model.Routine;

public class RoutineActions {

	private Context context;

	public RoutineActions(Context context) {
		this.context = context;
	}

	/**
	 * Returns a new instance on each call, so nothing is cached or shared.
	 */
	public static RoutineActions getInstance(Context context) {
		return new RoutineActions(context);
	}

	public Action[] getActions() {
		// The array order, morning to monthly, is the order returned to callers. The monthly
		// action uses the same icon as the weekly one.
		BaseAction actions[] = {
				new BaseAction(context.getString(R.string.routine_day), context.getResources().getDrawable(R.drawable.routine_morning)) {
					@Override
					public void performAction(Object... params) {
						startRoutineActivity(Routine.Type.MORNING);
					}
				},
				new BaseAction(context.getString(R.string.routine_afternoon), context.getResources().getDrawable(R.drawable.routine_afternoon)) {
					@Override
					public void performAction(Object... params) {
						startRoutineActivity(Routine.Type.AFTERNOON);
					}
				},
				new BaseAction(context.getString(R.string.routine_night), context.getResources().getDrawable(R.drawable.routine_evening)) {
					@Override
					public void performAction(Object... params) {
						startRoutineActivity(Routine.Type.EVENING);
					}
				},
				new BaseAction(context.getString(R.string.routine_week), context.getResources().getDrawable(R.drawable.routine_week)) {
					@Override
					public void performAction(Object... params) {
						startRoutineActivity(Routine.Type.WEEKLY);
					}
				},
				new BaseAction(context.getString(R.string.routine_month), context.getResources().getDrawable(R.drawable.routine_week)) {
					@Override
					public void performAction(Object... params) {
						startRoutineActivity(Routine.Type.MONTHLY);
					}
				}
		};

		return actions;
	}

	private void startRoutineActivity(Routine.Type type) {
		final Intent intent = new Intent(context, RoutineActivity.class);
		// Only the type's code goes into the intent, under the key type.
		intent.putExtra("type", type.getCode());
		context.startActivity(intent);
	}
}
