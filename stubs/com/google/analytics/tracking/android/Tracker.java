// Stand-in for the Google Analytics v3 SDK's tracker: the fields set on it go with every hit it
// sends, under the hit's own. No server is reached: a sent hit is written to the log, tag
// "GoogleAnalytics".
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private static final String TAG = "GoogleAnalytics";

    private final Map<String, String> fields = new TreeMap<String, String>();

    Tracker(String trackingId) {
        if (trackingId != null) {
            fields.put("&tid", trackingId);
        }
    }

    /** A null value removes the field. */
    public synchronized void set(String key, String value) {
        if (value == null) {
            fields.remove(key);
        } else {
            fields.put(key, value);
        }
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(fields);
        hit.putAll(params);
        Log.i(TAG, "hit " + hit);
    }
}
