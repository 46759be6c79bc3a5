package com.fentebex.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;

public abstract class BaseActivity extends Activity {

    /**
     * True when some installed activity answers the speech recognition intent.
     */
    public static boolean isVoiceInputSupported(Context context) {
        return !context.getPackageManager().queryIntentActivities(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
    }
}
