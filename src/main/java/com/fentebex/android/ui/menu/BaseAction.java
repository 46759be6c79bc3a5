package com.fentebex.android.ui.menu;

import android.graphics.drawable.Drawable;

/**
 * Keeps the title and the icon of a toolbar action; subclasses give the work.
 */
public abstract class BaseAction implements Action {
    private String title;
    private Drawable icon;

    public BaseAction(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
