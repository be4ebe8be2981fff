/*
 * Shows a notification when an alarm broadcast arrives. onReceive reads the texts, id and package
 * name that the scheduler put in the intent extras, removes every notification this app shows, and
 * posts one that opens that package's launcher activity. The notification id and the content
 * PendingIntent's request code are both the alarm id plus 4000.
 */
package com.tb.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationReceiver";
    /**
     * Same offset that NotificationScheduler adds to alarm numbers, so alarm 2 shows as
     * notification 4002.
     */
    private static final int BASE_ID = 4000;
	NotificationManager nm;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any failure, such as absent extras or a package with no launch intent, is only logged,
        // and no notification appears.
        try {
            Bundle bundle = intent.getExtras();

            String statusMessage = bundle.getString("alarm_status");
            String title = bundle.getString("alarm_title");
            String content = bundle.getString("alarm_content");
            String packageName = bundle.getString("alarm_launch");
            int id = bundle.getInt("alarm_id");

            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Runs before the new notification is built, so old notifications are gone even if a
            // later step throws.
            nm.cancelAll();

            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            PendingIntent contentIntent = PendingIntent.getActivity(context, id + BASE_ID, launchIntent, 0);

        
            Resources res = context.getResources();
            // Both icons are looked up by name among the drawables of the package being launched.
            Bitmap large_icon = BitmapFactory.decodeResource(res, res.getIdentifier("ic_notif_large", "drawable", packageName));
            Uri Uri_Notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            
            // Auto-cancel removes the notification when tapped; the vibration waits 500 ms,
            // vibrates 200, pauses 200, then vibrates 500.
            Notification notif = new NotificationCompat.Builder(context)
            		.setAutoCancel(true)
                    .setTicker(statusMessage)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(contentIntent)
                    .setVibrate(new long[] {500, 200, 200, 500})
                    .setSmallIcon(res.getIdentifier("ic_notif", "drawable", packageName))
                    .setLargeIcon(large_icon)
                    .setSound(Uri_Notification, AudioManager.STREAM_NOTIFICATION)
                    .build();
            
            
            nm.notify(id + BASE_ID, notif);
        } catch (Exception e) {
            Log.e(TAG + " Error: ", "Try-Catch: " + e.getMessage());
        }
    }
}
