/*
 * Drives TimerActivity from the home timer button through the intents it sends to TimerService:
 * the pickers start at 15:00, Start sends the chosen minutes and seconds, the running service
 * updates the time field only while the activity is resumed, Stop sends a stop request, and a new
 * TimerActivity shows the last used values.
 */
package com.fentebex.flylady.activity;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fentebex.flylady.R;
import com.fentebex.flylady.dao.db.TestDatabase;
import com.fentebex.flylady.service.TimerService;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    @After
    public void tearDown() throws Exception {
        // The timer listener is set through a static method of TimerService, so it is cleared
        // after each test to keep this test's activity from receiving later ticks.
        TimerService.setTimerListener(null);
        TestDatabase.reset();
    }

    @Test
    public void startsTicksAndStopsTheTimerService() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.timer).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drops services recorded so far so getNextStartedService returns the intent sent by the
        // Start click.
        app.clearStartedServices();

        ActivityController<TimerActivity> controller = Robolectric.buildActivity(TimerActivity.class, open).setup();
        TimerActivity timer = controller.get();
        NumberPicker minutes = (NumberPicker) timer.findViewById(R.id.minutePicker);
        NumberPicker seconds = (NumberPicker) timer.findViewById(R.id.secPicker);
        assertEquals(15, minutes.getValue());
        assertEquals(0, seconds.getValue());

        minutes.setValue(2);
        seconds.setValue(5);
        timer.findViewById(R.id.start).performClick();
        Intent start = app.getNextStartedService();
        assertEquals(TimerService.class.getName(), start.getComponent().getClassName());
        assertEquals("operation://start", start.getDataString());
        assertEquals(2, start.getIntExtra("min", -1));
        assertEquals(5, start.getIntExtra("sec", -1));

        TextView time = (TextView) timer.findViewById(R.id.timer_field);
        // The recorded start intent is delivered to a service built by hand, since Robolectric
        // does not run started services itself.
        Robolectric.buildService(TimerService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(1, SECONDS);
        // One second after starting at 2:05 the field reads 02:04.
        assertEquals("02:04", time.getText().toString());
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(1, SECONDS);
        // While paused another second passes, yet the field still shows 02:04.
        assertEquals("02:04", time.getText().toString());

        controller.resume();
        timer.findViewById(R.id.stop).performClick();
        assertEquals("operation://stop", app.getNextStartedService().getDataString());

        // A fresh activity from the same intent shows 2 and 5 rather than the 15 and 0 defaults.
        TimerActivity next = Robolectric.buildActivity(TimerActivity.class, open).setup().get();
        assertEquals(2, ((NumberPicker) next.findViewById(R.id.minutePicker)).getValue());
        assertEquals(5, ((NumberPicker) next.findViewById(R.id.secPicker)).getValue());
    }
}
