/*
 * Plays a Unity game's part inside Robolectric: it starts the plugin activity, makes the analytics
 * and notification calls a script would make, then prints the logged hits, the alarms set and the
 * notifications shown. Times are offsets from one clock reading, and alarms are fired one by one
 * only up to two minutes past it.
 */
package com.tb.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.tb.googleanalytics.GAUnity;
import com.tb.notification.NotificationUnityPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * The start: plays Unity's part on Robolectric. It starts the Unity activity, calls what Unity's
 * scripts call, lets the alarms due in the next two minutes fire, and prints what came out. Not a
 * test: run it with mvn -q test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() {
        Activity unity = Robolectric.buildActivity(NotificationUnityPlugin.class).setup().get();
        // Base for every trigger time below and for the seconds printed.
        long now = System.currentTimeMillis();

        GAUnity.init("UA-00000000-1");
        GAUnity.startSession();
        GAUnity.setScreen("Main Menu");
        GAUnity.sendEvent("Shop", "Buy", "Sword", 250);
        GAUnity.sendEventWithScreen("Level 1", "Game", "Start", "Easy", 1);
        GAUnity.endSession();

        NotificationUnityPlugin._init();
        NotificationUnityPlugin._setDefaultStrings("Energy", "Your energy is full", "Come back and play");
        // The two-argument form takes the texts set just above, so _setDefaultStrings must come
        // first.
        NotificationUnityPlugin._scheduleNotification(0, now + 60_000);
        NotificationUnityPlugin._scheduleNotification(1, now + 90_000, "Gift", "A gift waits", "Open it");
        NotificationUnityPlugin._scheduleNotification(3, now + 100_000, "Sale", "Sale today", "Swords half off");
        NotificationUnityPlugin._scheduleRepeatingNotification(2, now + 30_000, 3_600_000, "Bonus", "Daily bonus", "Collect it");
        // Cancels id 3's alarm, so only ids 0, 1 and 2 are listed and fired.
        NotificationUnityPlugin._clear(3);

        System.out.println("GA hits sent:");
        for (ShadowLog.LogItem hit : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            System.out.println("  " + hit.msg);
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) unity.getSystemService(Context.ALARM_SERVICE));
        System.out.println("Alarms set:");
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The plugin tests expect request code 4000 plus the id: id 2 prints 4002, fires in 30
            // s and repeats every 3600 s, while one-shot alarms show 0 s.
            System.out.println("  request code " + shadowOf(alarm.operation).getRequestCode() + ", fires in "
                    + (alarm.triggerAtTime - now) / 1000 + " s, repeats every " + alarm.interval / 1000 + " s");
        }

        ShadowNotificationManager shown = shadowOf((NotificationManager) unity.getSystemService(Context.NOTIFICATION_SERVICE));
        System.out.println("Notifications shown:");
        ScheduledAlarm due;
        // Ends at the first pending alarm due more than 120 s after now, or when none is left; ids
        // 2, 0 and 1 fall at 30, 60 and 90 s, all inside.
        while ((due = alarms.peekNextScheduledAlarm()) != null && due.triggerAtTime <= now + 120_000) {
            SystemClock.setCurrentTimeMillis(due.triggerAtTime);
            alarms.fireAlarm(due);
            // Runs the tasks the firing queued on the main looper, such as delivering the
            // broadcast, before notifications are read.
            shadowOf(Looper.getMainLooper()).idle();
            // The plugin tests expect only the latest notification to stay shown, so each pass
            // prints one line.
            for (Notification notification : shown.getAllNotifications()) {
                System.out.println("  at " + (due.triggerAtTime - now) / 1000 + " s: "
                        + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
                        + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
    }
}
