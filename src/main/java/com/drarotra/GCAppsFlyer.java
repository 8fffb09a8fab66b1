/*
 * Wraps the AppsFlyer SDK: onCreate reads the development key from a string resource and starts
 * tracking. The public track_* methods build an AppsFlyer parameter map and all funnel into one
 * private track_event that performs the checks. The static s_initialized flag means onCreate must
 * succeed before any event is sent; otherwise each event is logged and dropped.
 */
package com.drarotra;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

// Helper class for communicating with AppsFlyer.
// Initialize with onCreate.
public class GCAppsFlyer {
    private static boolean s_initialized = false;

    public static void onCreate(Bundle savedInstanceState) {
        Activity activity = NativeUtilities.get_activity();
        // getIdentifier returns 0 when no string resource of that name exists, and that case
        // becomes a null key, so the empty check below covers both a missing and an empty
        // resource.
        int appsflyer_resource_id = activity.getResources().getIdentifier("AppsFlyerDevelopmentKey", "string", activity.getPackageName());
        String appsflyer_key = appsflyer_resource_id != 0 ? activity.getString(appsflyer_resource_id) : null;

        if (TextUtils.isEmpty(appsflyer_key)) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "Initializing GCAppsFlyer failed!  AppsFlyerDevelopmentKey could not be read.");
            return;
        }

        AppsFlyerLib.getInstance().startTracking(NativeUtilities.get_activity().getApplication(), appsflyer_key);
        s_initialized = true;
    }

    private static void track_event(String event_name, Map<String, Object> parameters) {
        if (!s_initialized) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAppsFlyer: System not initialized before attempting to track an event; dropping event. Is your activity set up correctly?");
            return;
        }

        if (TextUtils.isEmpty(event_name)) {
            Logger.log(Logger.LOG_LEVEL.ERROR, "GCAppsFlyer: Could not track event; event_name was null or empty!");
            return;
        }

        Logger.log(Logger.LOG_LEVEL.VERBOSE, String.format("GCAppsFlyer: Tracking event: event_name: %s, parameters: %s", event_name, parameters));
        AppsFlyerLib.getInstance().trackEvent(NativeUtilities.get_activity().getApplicationContext(), event_name, parameters);
    }

    public static void track_event(String event_name) {
        track_event(event_name, null);
    }

    public static void track_event_with_value(String event_name, int value) {
        Map<String, Object> parameters = new HashMap<>();
        // AppsFlyer's predefined quantity parameter key.
        parameters.put("af_quantity", value);
        track_event(event_name, parameters);
    }

    /**
     * Example: track_purchase(4.99f) sends event "af_purchase" with parameters {"af_revenue":
     * 4.99}, passing the revenue as a float.
     */
    public static void track_purchase(float revenue_amount) {
        Map<String, Object> parameters = new HashMap<>();
        // AppsFlyer's predefined revenue parameter key and purchase event.
        parameters.put("af_revenue", revenue_amount);
        track_event("af_purchase", parameters);
    }

    public static void track_player_level(int level) {
        Map<String, Object> parameters = new HashMap<>();
        // AppsFlyer's predefined level parameter key and level-achieved event.
        parameters.put("af_level", level);
        track_event("af_level_achieved", parameters);
    }
}
