// Stand-in for the OpenUDID library: one random id a device, made on first use and kept in the
// app's shared preferences.
package net.openudid.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID {
    private static final String PREFERENCES = "openudid_prefs";
    private static final String KEY = "openudid";

    private static String s_open_udid;

    public static void sync_context(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        s_open_udid = preferences.getString(KEY, null);
        if (s_open_udid == null) {
            s_open_udid = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY, s_open_udid).apply();
        }
    }

    public static String get_open_udid_in_context() {
        return s_open_udid;
    }
}
