package com.fentebex.android.ui.menu;

import android.graphics.drawable.Drawable;

/**
 * A toolbar entry: its title, its icon and the work it does when picked.
 */
public interface Action {
    CharSequence getTitle();

    Drawable getIcon();

    void actionPerformed();
}
