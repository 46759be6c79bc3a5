/*
 * Shows the actions from getActions as a list dialog labelled with their names, and runs the
 * chosen action with no parameters after closing the dialog. Any exception while building or
 * showing the dialog is swallowed. The static show method wraps a fixed set of actions in an
 * anonymous subclass and displays them at once.
 */
package com.fentebex.android.ui.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

public abstract class BaseShowMenuAction implements Action {
	protected String name;
	protected Context context;

	protected BaseShowMenuAction(Context context) {
			this.context = context;
	}

	@Override
	public CharSequence getName() {
			return name;
	}

	@Override
	public int getIcon() {
			return -1;
	}

	@Override
	public void performAction(Object... params) {
			try {
					final Action[] actions = getActions();

					final CharSequence[] menuItems = new CharSequence[actions.length];
					for (int i = 0; i < menuItems.length; ++i) {
							menuItems[i] = actions[i].getName();
					}

					final AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setItems(menuItems, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.cancel();
									// The clicked index matches the position in actions because
									// menuItems was filled in the same order.
									actions[i].performAction();
							}
					});
					AlertDialog alert = builder.create();
					alert.show();
			} catch (Exception ignored) {}
	}

	@Override
	public Drawable getDrawable() {
			return null;
	}

	protected abstract Action[] getActions();

	public static void show(Context context, final Action... actions) {
			new BaseShowMenuAction(context) {
					@Override
					protected Action[] getActions() {
							return actions;
					}
			}.performAction();
	}
}
