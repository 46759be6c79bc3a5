/*
 * Supplies the fixed resource ids for the header, footer and toolbar views, and the striped
 * drawable for panel backgrounds, to the shared UI code.
 */
package com.fentebex.flylady;

import android.app.Application;

import com.fentebex.android.ui.ConfigurationProvider;

public class FlyLadyApplication extends Application implements
        ConfigurationProvider {

    @Override
    public int getHeaderId() {
        return R.id.header;
    }

    @Override
    public int getFooterId() {
        return R.id.footer;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public int getPanelBackground() {
        return R.drawable.bg_striped;
    }

}
