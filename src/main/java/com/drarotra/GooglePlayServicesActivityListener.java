package com.drarotra;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Looks up the Google advertising id off the main thread, since Play services may block. The id
 * is null until the look-up has finished, and stays null when it failed.
 */
public class GooglePlayServicesActivityListener
{
    private static volatile String s_google_advertising_id = null;

    public static void onCreate(Activity activity)
    {
        final Context context = activity.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    s_google_advertising_id = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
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
}
