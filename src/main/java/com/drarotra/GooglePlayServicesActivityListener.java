package com.drarotra;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Looks up the Google advertising id off the main thread, since Play services may block. The id
 * is null until the look-up has finished, and stays null when it failed; ad tracking counts as
 * allowed until then.
 */
public class GooglePlayServicesActivityListener
{
    private static volatile String s_google_advertising_id = null;
    private static volatile boolean s_is_limit_ad_tracking_enabled = false;

    public static void onCreate(Activity activity)
    {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    s_is_limit_ad_tracking_enabled = info.isLimitAdTrackingEnabled();
                    s_google_advertising_id = info.getId();
                }
                catch (Exception ex)
                {
                    Logger.log(Logger.LOG_LEVEL.ERROR, "GooglePlayServicesActivityListener: Could not get the advertising id: " + ex.getMessage());
                }
            }
        }).start();
    }

    public static String get_google_advertising_id()
    {
        return s_google_advertising_id;
    }

    public static boolean is_ad_tracking_enabled()
    {
        return !s_is_limit_ad_tracking_enabled;
    }
}
