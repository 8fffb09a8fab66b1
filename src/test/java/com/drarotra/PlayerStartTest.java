package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.junit.Test;

public class PlayerStartTest extends PlayerTestCase
{
    @Test
    public void helper_starts_attribution_and_the_advertising_id_look_up() throws Exception
    {
        start_player();

        assertTrue(logs(AppsFlyerLib.TAG).contains("startTracking: com.drarotra with key placeholder-appsflyer-key"));
        long give_up = System.currentTimeMillis() + 5000;
        while (DeviceUtilities.get_advertiser_id() == null && System.currentTimeMillis() < give_up)
            Thread.sleep(10);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(m_player).getId(), DeviceUtilities.get_advertiser_id());
    }

    @Test
    public void every_lifecycle_call_reaches_the_helper_without_failing()
    {
        start_player();

        m_player_controller.newIntent(new Intent("again"))
                .pause().saveInstanceState(new Bundle()).stop().restart().start().resume()
                .configurationChange(new Configuration())
                .pause().stop().destroy();
        assertTrue(logs(Logger.MESSAGE_TAG).isEmpty());
    }
}
