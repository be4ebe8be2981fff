package com.tb.googleanalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

/** Reads the hits that the Google Analytics replacement in stubs/ writes to the log. */
@RunWith(RobolectricTestRunner.class)
public class GAUnityTest {
    /**
     * The screen field that an app view of the GAUnity activity carries.
     */
    private static final String ACTIVITY_VIEW = "&cd=" + GAUnity.class.getName();

    /** Unity starts its activity, and its script calls init. */
    @Before
    public void startUnity() {
        Robolectric.buildActivity(GAUnity.class).setup();
        GAUnity.init("UA-1");
    }

    /**
     * Messages of the hits logged so far in this test, oldest first.
     */
    private static List<String> hits() {
        List<String> hits = new ArrayList<String>();
        for (LogItem item : ShadowLog.getLogsForTag("GoogleAnalytics")) {
            hits.add(item.msg);
        }
        return hits;
    }

    private static String lastHit() {
        List<String> hits = hits();
        // Throws when nothing has been logged, which fails the test.
        return hits.get(hits.size() - 1);
    }

    @Test
    public void initTracksTheUnityActivityAndSendsToTheTrackingId() {
        // After setup and init, exactly one hit is expected: the app view of the activity.
        assertEquals(1, hits().size());
        assertTrue(lastHit().contains(ACTIVITY_VIEW));
        assertTrue(lastHit().contains("&t=appview"));

        GAUnity.init("UA-2");
        GAUnity.sendEvent("c", "a", "l", 1);
        // A second init is expected to send later hits to the new tracking id.
        assertTrue(lastHit().contains("&tid=UA-2"));
    }

    @Test
    public void setScreenSendsAnAppViewOfThatScreen() {
        GAUnity.setScreen("Menu");
        List<String> hits = hits();
        // setScreen is expected to add two hits: one more app view of the activity, then the app
        // view of the named screen.
        assertEquals(3, hits.size());
        assertTrue(hits.get(1).contains(ACTIVITY_VIEW));
        assertEquals("hit {&cd=Menu, &t=appview, &tid=UA-1}", hits.get(2));
    }

    @Test
    public void sendEventCarriesItsValuesAndTheCurrentScreen() {
        GAUnity.setScreen("Shop");
        GAUnity.sendEvent("ui", "tap", "buy", 3);
        assertEquals("hit {&cd=Shop, &ea=tap, &ec=ui, &el=buy, &ev=3, &t=event, &tid=UA-1}", lastHit());
    }

    @Test
    public void sendEventWithScreenSetsTheScreenOnThatHitOnly() {
        GAUnity.setScreen("Shop");
        GAUnity.sendEventWithScreen("Popup", "ui", "tap", "close", 1);
        // The hit's own &cd overrides the tracker's "Shop", since send lays the hit's parameters
        // over the tracker's fields.
        assertEquals("hit {&cd=Popup, &ea=tap, &ec=ui, &el=close, &ev=1, &t=event, &tid=UA-1}", lastHit());

        GAUnity.sendEvent("ui", "tap", "buy", 2);
        // The tracker's screen is left untouched, so the next plain event is back on "Shop".
        assertTrue(lastHit().contains("&cd=Shop"));
    }

    @Test
    public void sessionMarksGoWithTheNextHitOfTheTracker() {
        GAUnity.startSession();
        GAUnity.sendEvent("c", "a", "l", 1);
        // The start mark is expected on the first hit after startSession, here the event.
        assertTrue(lastHit().contains("&sc=start") && lastHit().contains("&tid=UA-1"));

        GAUnity.endSession();
        GAUnity.setScreen("Menu");
        // The end mark rides on the next hit, the Menu app view.
        assertTrue(lastHit().contains("&sc=end") && lastHit().contains("&cd=Menu"));
    }
}
