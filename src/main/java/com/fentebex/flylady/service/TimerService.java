package com.fentebex.flylady.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fentebex.flylady.R;
import com.fentebex.flylady.broadcast.AlarmHelper;

/**
 * Countdown timer. The data URI's host selects the operation: operation://start with the "min"
 * and "sec" extras starts (or restarts) the countdown, operation://stop stops it. Each second the
 * remaining time goes to the listener; at zero the timer notification is shown and the service
 * stops itself.
 */
public class TimerService extends Service {

    public interface TimerListener {
        void tick(int min, int sec);
    }

    private static final long SECOND = 1000;

    private static TimerListener listener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            countDown();
        }
    };

    /**
     * The listener is static, so a screen gets the ticks of the running timer; null stops reporting.
     */
    public static void setTimerListener(TimerListener l) {
        listener = l;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            handler.removeCallbacks(tick);
            if ("start".equals(data.getHost())) {
                remaining = intent.getIntExtra("min", 0) * 60 + intent.getIntExtra("sec", 0);
                countDown();
            } else if ("stop".equals(data.getHost())) {
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    private void countDown() {
        TimerListener l = listener;
        if (l != null) {
            l.tick(Math.max(remaining, 0) / 60, Math.max(remaining, 0) % 60);
        }
        if (remaining > 0) {
            handler.postDelayed(tick, SECOND);
        } else {
            AlarmHelper.showTimerNotification(this, getString(R.string.time_is_up));
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
