package com.fentebex.flylady.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.fentebex.flylady.R;

/**
 * The app's settings, kept in the default shared preferences under the keys the code reads.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
