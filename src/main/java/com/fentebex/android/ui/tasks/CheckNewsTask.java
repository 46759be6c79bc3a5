/*
 * Shows the text fetched by CheckTask in a dialog unless it equals the text saved in the default
 * shared preferences, so each new answer appears once.
 */
package com.fentebex.android.ui.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Asks getUrl() for the news and shows a text once in a dialog.
 */
public abstract class CheckNewsTask extends CheckTask {
    private static final String SHOWN_NEWS_KEY = "check.news.shown";

    public CheckNewsTask(Context context) {
        super(context);
    }

    @Override
    protected void onPostExecute(String answer) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Null means the fetch failed or was empty.
        if (answer == null || answer.equals(preferences.getString(SHOWN_NEWS_KEY, null))) {
            return;
        }
        try {
            new AlertDialog.Builder(context)
                    .setTitle(getAppLabel())
                    .setMessage(answer)
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
            // Runs only after show() returns, so a dialog that throws leaves the text unsaved and
            // it is offered again next time.
            preferences.edit().putString(SHOWN_NEWS_KEY, answer).commit();
        } catch (Exception e) {
            // a screen already gone shows nothing
        }
    }
}
