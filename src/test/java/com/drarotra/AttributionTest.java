/*
 * Checks GCAppsFlyer's gating and the events it sends. An event tracked before start_player is
 * dropped with an error log. After it, each call reaches AppsFlyerLib with its event name and
 * value map, and an empty event name is refused.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerLib;

import java.util.Arrays;

import org.junit.Test;

public class AttributionTest extends PlayerTestCase
{
    @Test
    public void events_are_dropped_before_start_and_sent_after()
    {
        GCAppsFlyer.track_event("too_early");
        start_player();
        GCAppsFlyer.track_event("tutorial_done");
        // A custom value goes under af_quantity; purchase and level use AppsFlyer's af_purchase
        // and af_level_achieved events.
        GCAppsFlyer.track_event_with_value("coins", 5);
        GCAppsFlyer.track_purchase(1.5f);
        GCAppsFlyer.track_player_level(3);
        // An empty name only logs an error and never reaches AppsFlyerLib.
        GCAppsFlyer.track_event("");

        assertEquals(Arrays.asList(
                "startTracking: com.drarotra with key placeholder-appsflyer-key",
                "trackEvent: tutorial_done null",
                "trackEvent: coins {af_quantity=5}",
                "trackEvent: af_purchase {af_revenue=1.5}",
                "trackEvent: af_level_achieved {af_level=3}"), logs(AppsFlyerLib.TAG));
        assertEquals(Arrays.asList(
                "ERROR: GCAppsFlyer: System not initialized before attempting to track an event; dropping event. Is your activity set up correctly?",
                "ERROR: GCAppsFlyer: Could not track event; event_name was null or empty!"), logs(Logger.MESSAGE_TAG));
    }
}
