/*
 * Holds a display name plus either an icon resource id or a drawable and returns them from the
 * Action getters; whichever was not given stays 0 or null.
 */
package com.fentebex.android.ui.action;

import android.graphics.drawable.Drawable;

public abstract class BaseAction<T> implements Action<T> {
	private String name;
	private int icon;
	private Drawable drawable;

	public BaseAction() {
	}

	public BaseAction(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}

	public BaseAction(String name, Drawable drawable) {
		this.name = name;
		this.drawable = drawable;
	}

	@Override
	public CharSequence getName() {
		return name;
	}

	@Override
	public Drawable getDrawable() {
		return drawable;
	}

	@Override
	public int getIcon() {
		return icon;
	}
}
