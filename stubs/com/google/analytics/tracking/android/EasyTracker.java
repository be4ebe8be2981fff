// Stand-in for the Google Analytics v3 SDK's activity tracking: each activity started sends an
// app view, named after the activity's class, from the default tracker.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static EasyTracker instance;

    private final Tracker tracker;

    private EasyTracker(Context context) {
        tracker = GoogleAnalytics.getInstance(context).getDefaultTracker();
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker(context);
        }
        return instance;
    }

    public void activityStart(Activity activity) {
        tracker.send(MapBuilder.createAppView().set("&cd", activity.getClass().getName()).build());
    }
}
