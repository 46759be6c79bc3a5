package com.fentebex.android.ui.action;

/**
 * Receives the result of an action.
 */
public interface ActionCallback<T> {
	void actionPerformed(T result);
}
