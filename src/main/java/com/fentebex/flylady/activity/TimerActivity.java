/*
 * Lets the user pick minutes and seconds for a countdown that TimerService runs, and shows its
 * ticks. Start values come from the saved instance state when it holds a non-zero time, otherwise
 * from default shared preferences with 15:00 as the fallback. Start saves the picker values to
 * preferences and sends the service a start intent carrying them; stop sends a stop intent.
 * Between onResume and onPause a static listener is registered on TimerService so ticks reach the
 * time label.
 */
package com.fentebex.flylady.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentebex.flylady.R;
import com.fentebex.flylady.service.TimerService;

import net.simonvt.numberpicker.NumberPicker;

public class TimerActivity extends BaseHintActivity {

    /**
     * Two-digit zero-padded fields, so 5 minutes 7 seconds shows as "05:07".
     */
    private static final String TIME_FORMAT = "%02d:%02d";
    /**
     * The same two keys are used both in shared preferences and in the instance-state bundle.
     */
    private static final String PREFERENCE_MINUTES = "timer_minutes";
    private static final String PREFERENCE_SECONDS = "timer_seconds";
    private static final int DEFAULT_SECONDS = 0;
    private static final int DEFAULT_MINUTES = 15;


    private TextView timeView;
    private NumberPicker minutePicker;
    private NumberPicker secondPicker;
    private Button timerButton;

    private SharedPreferences preferences;

    /**
     * Filled in onCreate before setupComponents, which seeds the pickers from them.
     */
    private int min = 0;
    private int sec = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // A restored 0:00 is ignored and leaves both fields at their initial zeros.
        if (savedInstanceState != null) {
            int min  = savedInstanceState.getInt(PREFERENCE_MINUTES);
            int sec  = savedInstanceState.getInt(PREFERENCE_SECONDS);
            if (min != 0 || sec != 0) {
                this.min = min;
                this.sec = sec;
            }
        } else {
            // Outside a restore, the last started time is offered again; the first launch gets
            // 15:00.
            this.min = preferences.getInt(PREFERENCE_MINUTES, DEFAULT_MINUTES);
            this.sec = preferences.getInt(PREFERENCE_SECONDS, DEFAULT_SECONDS);
        }
        setupComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // tick is forwarded through runOnUiThread so the label is only changed on the main thread,
        // whichever thread calls tick.
        TimerService.setTimerListener(new TimerService.TimerListener() {
            @Override
            public void tick(final int min, final int sec) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        timeView.setText(String.format(TIME_FORMAT, min, sec));
                    }
                });
            }
        });
    }

    @Override
    protected void setupComponents() {
        super.setupComponents();
        timeView = (TextView) findViewById(R.id.timer_field);
        minutePicker = (NumberPicker) findViewById(R.id.minutePicker);
        // Minutes range from 0 to 10000; seconds are limited to 0 to 59.
        minutePicker.setMaxValue(10000);
        minutePicker.setMinValue(0);
        minutePicker.setValue(min);

        secondPicker = (NumberPicker) findViewById(R.id.secPicker);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setValue(sec);

        timerButton = (Button) findViewById(R.id.start);
        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                min = minutePicker.getValueChangeAware();
                sec = secondPicker.getValueChangeAware();
                // commit writes the preferences synchronously, so the values are stored before the
                // service is started with them.
                preferences.edit().putInt(PREFERENCE_MINUTES, min).putInt(PREFERENCE_SECONDS, sec).commit();
                startTimer();
                hideSoftInput();
            }
        });
        findViewById(R.id.stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    cancelTimer();
            }
        });
    }

    private void startTimer() {
        Intent timer = new Intent(this, TimerService.class);
        // The service receives only this data URI plus the "min" and "sec" extras; stopping
        // differs only in the URI.
        timer.setData(Uri.parse("operation://start"));
        timer.putExtra("min", min);
        timer.putExtra("sec", sec);
        startService(timer);
    }

    private void cancelTimer() {
        Intent intent = new Intent(this, TimerService.class);
        intent.setData(Uri.parse("operation://stop"));
        startService(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Picker values are saved even if the timer was never started, so a rotation keeps what
        // the user dialed in.
        outState.putInt(PREFERENCE_MINUTES, minutePicker.getValueChangeAware());
        outState.putInt(PREFERENCE_SECONDS, secondPicker.getValueChangeAware());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops ticks from updating this activity's views while it is not in
        // front.
        TimerService.setTimerListener(null);
    }

    @Override
    public CharSequence getHeaderTitle() {
        return getString(R.string.header_timer);
    }

    @Override
    public Drawable getHeaderIcon() {
        return getResources().getDrawable(R.drawable.toolbar_help);
    }

    @Override
    public HelpAction getHelpAction() {
       return  new HelpAction(getString(R.string.hint_timer));
    }
}
