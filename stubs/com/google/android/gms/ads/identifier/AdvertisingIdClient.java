// Stand-in for Google Play services' advertising-id client, which a device provides: the
// advertising id is a random id made once and kept in the app's shared preferences, beside the
// device's "limit ad tracking" setting (false unless set there).
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    public static final String PREFERENCES = "advertising_id_prefs";
    private static final String KEY = "advertising_id";
    public static final String LIMIT_AD_TRACKING_KEY = "limit_ad_tracking";

    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY, id).commit();
        }
        return new Info(id, preferences.getBoolean(LIMIT_AD_TRACKING_KEY, false));
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
