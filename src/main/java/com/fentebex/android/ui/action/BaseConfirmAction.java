package com.fentebex.android.ui.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks the message in a dialog and runs the wrapped action only when the user agrees. It is listed
 * under the wrapped action's name.
 */
public class BaseConfirmAction extends BaseAction<Object> {
	private Context context;
	private String message;
	private Action action;

	public BaseConfirmAction(Context context, String message, Action action) {
		this.context = context;
		this.message = message;
		this.action = action;
	}

	@Override
	public CharSequence getName() {
		return action.getName();
	}

	@Override
	public void performAction(final Object... params) {
		new AlertDialog.Builder(context)
				.setMessage(message)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						action.performAction(params);
					}
				})
				.setNegativeButton(android.R.string.no, null)
				.create().show();
	}
}
