/*
 * Builds OK and Cancel alert dialogs that call Actions with no parameters. The shorter overload
 * passes a null title to the full one.
 */
package com.fentebex.android.ui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fentebex.android.ui.action.Action;

/**
 * Common dialogs.
 */
public class DialogUtil {

	/**
	 * Asks with OK and Cancel. OK runs okAction; Cancel runs cancelAction unless it is null.
	 */
	public static void showConfirmDialog(Context context, CharSequence message, Action okAction, Action cancelAction) {
			showConfirmDialog(context, null, message, okAction, cancelAction);
	}

	/**
	 * Like showConfirmDialog(context, message, okAction, cancelAction) with a title.
	 */
	public static void showConfirmDialog(Context context, CharSequence title, CharSequence message,
	                                     final Action okAction, final Action cancelAction) {
			new AlertDialog.Builder(context)
							.setTitle(title)
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
											// okAction must not be null: unlike cancelAction it is
											// not checked, and a null one throws when OK is
											// tapped.
											okAction.performAction();
									}
							})
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
											// With no cancelAction, Cancel only closes the dialog.
											if (cancelAction != null) {
													cancelAction.performAction();
											}
									}
							})
							.create()
							.show();
	}
}
