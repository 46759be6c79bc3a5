package com.fentebex.android.ui;

/**
 * Gives the shared UI classes the application's resource ids of header, footer, toolbar and panel
 * background.
 */
public interface ConfigurationProvider {
    int getHeaderId();

    int getFooterId();

    int getToolbarId();

    int getPanelBackground();
}
