package com.tb.googleanalytics;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Static bridge for Unity: every method works on the current Unity activity, and init must run
 * before the others, since they use the tracker it creates.
 */
public class GAUnity extends UnityPlayerActivity {
	
	private static GoogleAnalytics mGaInstance;
    private static Tracker mGaTracker;
    static Tracker tracker;
    
    
    public static void startSession() {
        // startSession and endSession act on the tracker init creates, which sends the hits below.
        tracker = mGaTracker;
        // "&sc" is set on the tracker and goes with its next hit only: each send below clears it.
        tracker.set("&sc", "start");
        System.out.println("[GAU] " + "Starting GA session for Unity.");

    }

    /**
     * Needs startSession first; tracker is null until then.
     */
    public static void endSession() {
        tracker.set("&sc", "end");
        System.out.println("[GAU] " + "Stoping GA session for Unity.");
    }
    
    public static void init(String trackingID) {
        mGaInstance = GoogleAnalytics.getInstance(UnityPlayer.currentActivity);
        mGaTracker = mGaInstance.getTracker(trackingID);
        // Starts EasyTracker activity tracking for the current Unity activity.
        EasyTracker.getInstance(UnityPlayer.currentActivity.getApplicationContext()).activityStart(UnityPlayer.currentActivity);
        System.out.println("[GAU] " + "Initalazing GA for Unity.");
    }
    
    public static void setScreen(String screenName) {
    	EasyTracker.getInstance(UnityPlayer.currentActivity.getApplicationContext()).activityStart(UnityPlayer.currentActivity);
        // "&cd" stays set on the tracker, so later sendEvent calls carry this screen name too.
        mGaTracker.set("&cd", screenName);
        
        mGaTracker.send(MapBuilder.createAppView().build());
        mGaTracker.set("&sc", null);
    	System.out.println("[GAU] " + "Send screen " + screenName);

    }
    
    public static void sendEvent(String category, String action, String label, long value) {
        mGaTracker.send(MapBuilder.createEvent(category, action, label, value).build());
        mGaTracker.set("&sc", null);
    	System.out.println("[GAU] " + "Send event category : " + category + ", action : " + action + ", label : " + label + ", value : " + value);

    }
    
    public static void sendEventWithScreen(String screenName, String category, String action, String label, long value) {
        // The screen name is set on this one hit only and leaves the tracker's "&cd" as it was.
        mGaTracker.send(MapBuilder.createEvent(category, action, label, value).set("&cd",screenName).build());
        mGaTracker.set("&sc", null);
    	System.out.println("[GAU] " + "Send event category : " + category + ", action : " + action + ", label : " + label + ", value : " + value + ", with screen = " + screenName );

    }

}
