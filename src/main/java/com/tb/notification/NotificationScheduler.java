/*
 * Schedules alarms that later broadcast to NotificationReceiver, which shows the notification.
 * init must run first: it picks the context and fetches the alarm and notification services that
 * every other method uses. Each notification number maps to one broadcast PendingIntent with
 * request code number plus 4000. That intent carries the status, title and content, either passed
 * in or taken from the defaults, and clearing rebuilds the same PendingIntent to cancel its alarm.
 */
package com.tb.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.R;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class NotificationScheduler extends Activity {

    private String packageToLaunch;
    private Activity mainActivity;

    private NotificationManager nm;
    private AlarmManager am;
    private final int BASE_ID = 4000;

    private String defaultStatus = "status";
    private String defaultTitle = "title";
    private String defaultContent = "content";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        init();
        // When started as an activity, schedules notification 0 with the default strings to fire
        // right away.
        createNotification(0, Calendar.getInstance().getTimeInMillis());

        System.out.println("RAWR RAWR");
    }

    public void init() {
        try {
            // Uses Unity's activity when there is one, otherwise this activity, also if the check
            // throws.
            if(UnityPlayer.currentActivity != null) {
                mainActivity = UnityPlayer.currentActivity;
            } else { mainActivity = this; }
        } catch (Exception e) { mainActivity = this; }

        packageToLaunch = mainActivity.getApplicationContext().getPackageName();

        am = (AlarmManager) mainActivity.getSystemService(ALARM_SERVICE);
        nm = (NotificationManager) mainActivity.getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Affects only PendingIntents built after this call.
     */
    public void setDefaultStrings(String status, String title, String content) {
        defaultStatus = status;
        defaultTitle = title;
        defaultContent = content;
    }

    public void clear(int notificationNum) {
        // The alarm is matched by request code and intent, not extras, so the default strings used
        // here need not match the scheduled ones.
        am.cancel(createStandardIntent(notificationNum));
    }

    public void clearAll(boolean clearExistingNotifications) {
        // Cancels numbers 0, 1 and 2; alarms scheduled with higher numbers stay.
        clearAll(3, clearExistingNotifications);
    }

    public void clearAll(int notificationCount, boolean clearExistingNotifications) {
        if(clearExistingNotifications) {
            // Removes notifications already shown; the loop below only stops pending alarms.
            nm.cancelAll();
        }

        for(int i = 0; i < notificationCount; i++) {
            am.cancel(createStandardIntent(i));
        }
    }

    public void createRepeatingNotification(int num, long millisToFire, long millisToRepeat) {
        PendingIntent receiver = createStandardIntent(num);
        // RTC_WAKEUP takes wall-clock milliseconds since the epoch and wakes the device;
        // millisToRepeat is the interval between firings.
        am.setRepeating(AlarmManager.RTC_WAKEUP, millisToFire, millisToRepeat, receiver);
    }

    public void createRepeatingNotification(int num, long millisToFire, long millisToRepeat, String status, String title, String content) {
        PendingIntent receiver = createIntent(num, title, status, content);
        am.setRepeating(AlarmManager.RTC_WAKEUP, millisToFire, millisToRepeat, receiver);
    }

    public void createNotification(int num, long millisToFire) {
        PendingIntent receiver = createStandardIntent(num);

        am.set(AlarmManager.RTC_WAKEUP, millisToFire, receiver);
    }

    public void createNotification(int num, long millisToFire, String status, String title, String content) {
        PendingIntent receiver = createIntent(num, title, status, content);

        am.set(AlarmManager.RTC_WAKEUP, millisToFire, receiver);
    }

    PendingIntent createIntent(int num, String title, String status, String content) {
        Intent intent = new Intent(mainActivity, NotificationReceiver.class);

        intent.putExtra("alarm_status", status);
        intent.putExtra("alarm_title", title);
        intent.putExtra("alarm_content", content);
        intent.putExtra("alarm_launch", packageToLaunch);
        intent.putExtra("alarm_id", num);

        // FLAG_UPDATE_CURRENT makes an existing PendingIntent with this code take the new extras,
        // so num 3 maps to code 4003 with the latest texts, and rescheduling it replaces its
        // earlier alarm.
        return PendingIntent.getBroadcast(mainActivity, num + BASE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    PendingIntent createStandardIntent(int num) {
        return createIntent(num, defaultTitle, defaultStatus, defaultContent);
    }

}
