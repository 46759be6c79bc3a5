/*
 * Robolectric tests run TimerService from start and stop intents and move time forward with the
 * paused main looper. The static listener set in setUp records each tick as a "min:sec" string.
 * The tests then check what was posted to the shadowed NotificationManager and whether the service
 * stopped itself. tearDown puts back a null listener, so ticks from a service in one test are not
 * recorded into another test's list.
 */
package com.fentebex.flylady.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {

    /**
     * JUnit makes a new instance for each test, so this list always starts empty.
     */
    private final List<String> ticks = new ArrayList<String>();
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        TimerService.setTimerListener(new TimerService.TimerListener() {
            @Override
            public void tick(int min, int sec) {
                ticks.add(min + ":" + sec);
            }
        });
    }

    @After
    public void tearDown() {
        TimerService.setTimerListener(null);
    }

    private static Intent intent(String operation, int min, int sec) {
        return new Intent(RuntimeEnvironment.getApplication(), TimerService.class)
                .setData(Uri.parse("operation://" + operation)).putExtra("min", min).putExtra("sec", sec);
    }

    @Test
    public void countsDownEverySecondAndNotifiesAtZero() {
        // startCommand already reports the starting time: before any looper time passes, ticks
        // holds "0:2".
        TimerService service = Robolectric.buildService(TimerService.class, intent("start", 0, 2))
                .create().startCommand(0, 1).get();
        // idleFor runs the tasks that fall due within the next second, which adds exactly one
        // tick. At "0:1" nothing has been posted yet and the service is still running.
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        assertEquals(Arrays.asList("0:2", "0:1"), ticks);
        assertEquals(0, notifications.size());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The second second reaches "0:0". At that point a notification titled "Time is up" is
        // posted and the service calls stopSelf.
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        assertEquals(Arrays.asList("0:2", "0:1", "0:0"), ticks);
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals("Time is up", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopEndsTheCountdown() {
        TimerService service = Robolectric.buildService(TimerService.class, intent("start", 1, 0))
                .create().startCommand(0, 1).get();
        shadowOf(getMainLooper()).idleFor(1, SECONDS);
        // Starting from 1:0, one second gives "0:59", so the seconds wrap into the minutes.
        assertEquals(Arrays.asList("1:0", "0:59"), ticks);

        // The stop intent is sent with startId 2 to the same instance. After another 120 seconds,
        // ticks still holds only its two entries, so no countdown task is left pending.
        service.onStartCommand(intent("stop", 0, 0), 0, 2);
        shadowOf(getMainLooper()).idleFor(120, SECONDS);
        assertEquals(2, ticks.size());
        assertEquals(0, notifications.size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
