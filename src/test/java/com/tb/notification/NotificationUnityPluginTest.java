/*
 * Tests the notification plugin end to end under Robolectric. Each test starts the plugin activity
 * and calls _init, schedules through the plugin's static calls, then reads the alarms back from
 * the shadow alarm manager and fires them so the receiver posts to the shadow notification
 * manager. The assertions pin the plugin's rules: one alarm per id, request and notification ids
 * of 4000 plus the id, default texts when none are given, and what each clear call cancels.
 */
package com.tb.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationUnityPluginTest {
    /**
     * A fixed absolute trigger time in milliseconds; tests schedule at offsets from it so that
     * alarms can be told apart by time.
     */
    private static final long AT = 1_900_000_000_000L;

    /**
     * Shadows of the activity's alarm and notification managers, taken in startUnity and read by
     * every test.
     */
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager shown;

    /** Unity starts its activity, and its script calls _init. */
    @Before
    public void startUnity() {
        Activity unity = Robolectric.buildActivity(NotificationUnityPlugin.class).setup().get();
        NotificationUnityPlugin._init();
        alarms = shadowOf((AlarmManager) unity.getSystemService(Context.ALARM_SERVICE));
        shown = shadowOf((NotificationManager) unity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Fails the test unless exactly one alarm is pending, so it also checks that rescheduling an
     * id replaced the earlier alarm.
     */
    private ScheduledAlarm onlyAlarm() {
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.getScheduledAlarms().get(0);
    }

    private Notification fire(ScheduledAlarm alarm) {
        // Sends the alarm's pending intent; the broadcast reaches the receiver only when the main
        // looper is idled next.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one notification must be up after each firing, which also checks that an earlier
        // one is gone or was replaced.
        assertEquals(1, shown.getAllNotifications().size());
        return shown.getAllNotifications().get(0);
    }

    private List<Integer> requestCodes() {
        List<Integer> codes = new ArrayList<Integer>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Codes come in the order the shadow lists its alarms.
            codes.add(shadowOf(alarm.operation).getRequestCode());
        }
        return codes;
    }

    @Test
    public void scheduledNotificationFiresAndShowsItsTexts() {
        // The same id is scheduled twice: the later call must replace this alarm, leaving only the
        // one at AT.
        NotificationUnityPlugin._scheduleNotification(3, AT - 1000, "old", "old", "old");
        NotificationUnityPlugin._scheduleNotification(3, AT, "Ticker", "Title", "Text");

        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AT, alarm.triggerAtTime);
        // This is 4000 plus id 3; the notification is then posted under the same number.
        assertEquals(4003, shadowOf(alarm.operation).getRequestCode());

        Notification notification = fire(alarm);
        assertEquals(notification, shown.getNotification(4003));
        assertEquals("Ticker", notification.tickerText.toString());
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Text", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_notif, notification.getSmallIcon().getResId());
        assertNotNull(notification.getLargeIcon());
        assertArrayEquals(new long[] {500, 200, 200, 500}, notification.vibrate);
        assertNotNull(notification.sound);

        // Tapping the notification is expected to open NotificationScheduler as a launcher
        // activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(NotificationScheduler.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void notificationWithoutItsOwnTextsUsesTheDefaults() {
        // The arguments are ticker, title and text, in that order, as the assertions below show.
        NotificationUnityPlugin._setDefaultStrings("Come back", "Energy full", "Play now");
        NotificationUnityPlugin._scheduleNotification(0, AT);

        Notification notification = fire(onlyAlarm());
        assertEquals("Come back", notification.tickerText.toString());
        assertEquals("Energy full", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Play now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void repeatingNotificationsRepeatWithDefaultOrOwnTexts() {
        NotificationUnityPlugin._setDefaultStrings("s", "Daily", "c");
        NotificationUnityPlugin._scheduleRepeatingNotification(1, AT, 60_000);
        ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(AT, alarm.triggerAtTime);
        assertEquals(60_000, alarm.interval);
        assertEquals("Daily", fire(alarm).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Rescheduling id 1 with its own texts replaces both the time and the interval of the
        // earlier repeating alarm.
        NotificationUnityPlugin._scheduleRepeatingNotification(1, AT + 5, 120_000, "s", "Weekly", "c");
        alarm = onlyAlarm();
        assertEquals(AT + 5, alarm.triggerAtTime);
        assertEquals(120_000, alarm.interval);
        assertEquals("Weekly", fire(alarm).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void clearsCancelOnlyTheirIdsAndTrueRemovesShownNotifications() {
        for (int num : new int[] {0, 1, 2, 5}) {
            // Ids 0, 1, 2 and 5 are set at AT plus the id, with request codes 4000, 4001, 4002 and
            // 4005.
            NotificationUnityPlugin._scheduleNotification(num, AT + num, "s", "t" + num, "c");
        }
        NotificationUnityPlugin._clear(1);
        assertEquals(List.of(4000, 4002, 4005), requestCodes());

        fire(alarms.getScheduledAlarms().get(0));
        // Without a count, this cancels ids 0 and 2 but not 5, and false leaves the shown
        // notification of id 0 up.
        NotificationUnityPlugin._clearAll(false);
        assertEquals(List.of(4005), requestCodes());
        assertEquals(1, shown.getAllNotifications().size());

        // A count of 5 covers ids 0 to 4, so 4005 stays; true removes the shown notification.
        NotificationUnityPlugin._clearAll(5, true);
        assertEquals(List.of(4005), requestCodes());
        assertEquals(0, shown.getAllNotifications().size());

        // A count of 6 reaches id 5 and clears the last alarm.
        NotificationUnityPlugin._clearAll(6, false);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void receiverShowsOnlyTheLatestAndDropsBroadcastsWithoutExtras() {
        NotificationUnityPlugin._scheduleNotification(0, AT, "s", "first", "c");
        NotificationUnityPlugin._scheduleNotification(1, AT, "s", "second", "c");
        // Copied so the indices stay fixed whatever firing does to the shadow's list.
        List<ScheduledAlarm> both = new ArrayList<ScheduledAlarm>(alarms.getScheduledAlarms());
        fire(both.get(0));
        Notification latest = fire(both.get(1));
        // The first notification is gone; only id 1's, under 4001, remains.
        assertEquals(latest, shown.getNotification(4001));

        // A broadcast to the receiver with no extras must show nothing and log one error under the
        // tag "NotificationReceiver Error: ".
        UnityPlayer.currentActivity.sendBroadcast(new Intent(UnityPlayer.currentActivity, NotificationReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(latest), shown.getAllNotifications());
        assertEquals(1, ShadowLog.getLogsForTag("NotificationReceiver Error: ").size());
    }

    @Test
    public void schedulerStartedAsAnActivityShowsNotificationZeroAtOnce() {
        // Cleared so the scheduler must work with no Unity activity recorded.
        UnityPlayer.currentActivity = null;
        long before = System.currentTimeMillis();
        Activity scheduler = Robolectric.buildActivity(NotificationScheduler.class).setup().get();
        assertNotNull(shadowOf(scheduler).getContentView());

        ScheduledAlarm alarm = onlyAlarm();
        // The alarm is set for the moment of creation, between the two clock readings, and posts
        // id 0 with the texts "title" and "content".
        assertTrue(alarm.triggerAtTime >= before && alarm.triggerAtTime <= System.currentTimeMillis());
        Notification notification = fire(alarm);
        assertEquals(notification, shown.getNotification(4000));
        assertEquals("title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("content", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
