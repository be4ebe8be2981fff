/*
 * Static entry points that Unity calls to drive one shared NotificationScheduler. Each method
 * posts its work to the Unity activity's UI thread with runOnUiThread. _init must come first: it
 * stores the activity that the other methods post to and creates the scheduler. Runnables posted
 * this way run in order, so calls made after _init find the scheduler already set.
 */
package com.tb.notification;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class NotificationUnityPlugin extends UnityPlayerActivity {
    final static String version = "1.1";

    /**
     * Built with new rather than started as an activity, so its onCreate never runs and init takes
     * its context from Unity's current activity.
     */
    static NotificationScheduler schedulerInstance;
    /**
     * Null until _init, so calling any other method first throws a NullPointerException on the
     * caller's thread.
     */
    static Activity unityActivity;

    public static void _init() {
        unityActivity = UnityPlayer.currentActivity;
    	unityActivity.runOnUiThread(new Runnable() {
            public void run() {
            	schedulerInstance = new NotificationScheduler();
            	schedulerInstance.init();
            }
        });
    }
    
    /**
     * Changes the texts used by the overloads that take no status, title or content.
     */
    public static void _setDefaultStrings(final String status, final String title, final String content) {
    	unityActivity.runOnUiThread(new Runnable() {
            public void run() {
            	schedulerInstance.setDefaultStrings(status, title, content);
            }
        });
    }

	public static void _scheduleRepeatingNotification(final int num, final long millisToFire, final long millisToRepeat) {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
            	schedulerInstance.createRepeatingNotification(num, millisToFire, millisToRepeat);
            }
        });
	}

    public static void _scheduleRepeatingNotification(final int num, final long millisToFire, final long millisToRepeat, final String status, final String title, final String content) {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
            	schedulerInstance.createRepeatingNotification(num, millisToFire, millisToRepeat, status, title, content);
            }
        });
    }

	public static void _scheduleNotification(final int num, final long millisToFire) {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
            	schedulerInstance.createNotification(num, millisToFire);
            }
        });	}

	public static void _scheduleNotification(final int num, final long millisToFire, final String status, final String title, final String content) {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
            	schedulerInstance.createNotification(num, millisToFire, status, title, content);
            }
        });
	}

    /**
     * Cancels the pending alarm for this number only; a notification already shown stays.
     */
    public static void _clear(final int notificationNum) {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
            	schedulerInstance.clear(notificationNum);
            }
        });
    }

    public static void _clearAll(final int notificationCount, final boolean clearExistingNotifications) {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
            	schedulerInstance.clearAll(notificationCount, clearExistingNotifications);
            }
        });
    }
    
    /**
     * Uses the scheduler's default count of three, so numbers 0 to 2.
     */
    public static void _clearAll(final boolean clearExistingNotifications) {
        unityActivity.runOnUiThread(new Runnable() {
            public void run() {
            	schedulerInstance.clearAll(clearExistingNotifications);
            }
        });
    }
}
