/*
 * Contract for a named, iconed operation run with varargs parameters.
 */
package com.fentebex.android.ui.action;

import android.graphics.drawable.Drawable;

public interface Action<Type> {
	CharSequence getName();

	int getIcon();

	Drawable getDrawable();

	void performAction(Type... params);
}
