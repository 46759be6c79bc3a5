/*
 * Reads the answer as a version number and compares it with the installed package's versionCode.
 * Ignore stores that exact number in the default shared preferences, so only that version stays
 * silent and any higher one is offered again. Later does nothing, so the same dialog comes back on
 * the next check.
 */
package com.fentebex.android.ui.tasks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fentebex.android.R;
import com.fentebex.android.intent.Intents;

/**
 * Asks getUrl() for the newest version number. When it is above the installed versionCode and was
 * not ignored before, a dialog offers install (the store page), later and ignore.
 */
public abstract class CheckVersionTask extends CheckTask {
    private static final String IGNORED_VERSION_KEY = "check.version.ignored";

    public CheckVersionTask(Context context) {
        super(context);
    }

    @Override
    protected void onPostExecute(String answer) {
        if (answer == null) {
            return;
        }
        try {
            // A non-numeric answer throws NumberFormatException, which the catch below swallows.
            final int newest = Integer.parseInt(answer);
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // E.g. installed 12 and answer 14: shown unless 14 was ignored; after ignoring 14, an
            // answer of 15 shows again.
            if (newest <= installed || newest == preferences.getInt(IGNORED_VERSION_KEY, 0)) {
                return;
            }
            new AlertDialog.Builder(context)
                    .setTitle(getAppLabel())
                    .setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the store page of this app's own package.
                            context.startActivity(Intents.openPlayMarket(context.getPackageName()));
                        }
                    })
                    .setNeutralButton(R.string.later, null)
                    .setNegativeButton(R.string.ignore, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener uses the final newest and preferences captured above.
                            preferences.edit().putInt(IGNORED_VERSION_KEY, newest).commit();
                        }
                    })
                    .create().show();
        } catch (Exception e) {
            // a wrong answer or a screen already gone shows nothing
        }
    }
}
