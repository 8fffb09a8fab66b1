/*
 * Starts GCUnityPlayerActivity and checks what its start-up sets going. Attribution tracking
 * begins. The advertising id is fetched asynchronously and stored in DeviceUtilities, and the
 * limit-ad-tracking preference decides is_ad_tracking_enabled. Because the look-up finishes later,
 * the tests poll for the id before checking. A full lifecycle run must leave nothing under the
 * app's message tag.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlayerStartTest extends PlayerTestCase
{
    @Test
    public void helper_starts_attribution_and_the_advertising_id_look_up() throws Exception
    {
        start_player();

        // The AppsFlyer log line shows that tracking started for this package with the configured
        // key.
        assertTrue(logs(AppsFlyerLib.TAG).contains("startTracking: com.drarotra with key placeholder-appsflyer-key"));
        wait_for_advertising_id();
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(m_player).getId(), DeviceUtilities.get_advertiser_id());
        assertTrue(DeviceUtilities.is_ad_tracking_enabled());
    }

    @Test
    public void ad_tracking_follows_the_device_setting_once_looked_up() throws Exception
    {
        // The preference is written before the player starts, so the look-up reads a device with
        // ad tracking limited.
        RuntimeEnvironment.getApplication().getSharedPreferences(AdvertisingIdClient.PREFERENCES, Context.MODE_PRIVATE)
                .edit().putBoolean(AdvertisingIdClient.LIMIT_AD_TRACKING_KEY, true).commit();
        start_player();

        wait_for_advertising_id();
        assertFalse(DeviceUtilities.is_ad_tracking_enabled());
    }

    private static void wait_for_advertising_id() throws InterruptedException
    {
        // Polls every 10 ms for up to 5 seconds. On timeout it returns quietly, and the assertion
        // that follows reports the failure.
        long give_up = System.currentTimeMillis() + 5000;
        while (DeviceUtilities.get_advertiser_id() == null && System.currentTimeMillis() < give_up)
            Thread.sleep(10);
    }

    @Test
    public void every_lifecycle_call_reaches_the_helper_without_failing()
    {
        start_player();

        m_player_controller.newIntent(new Intent("again"))
                .pause().saveInstanceState(new Bundle()).stop().restart().start().resume()
                .configurationChange(new Configuration())
                .pause().stop().destroy();
        // An empty log means no lifecycle step wrote through Logger at the default ERROR level.
        assertTrue(logs(Logger.MESSAGE_TAG).isEmpty());
    }
}
