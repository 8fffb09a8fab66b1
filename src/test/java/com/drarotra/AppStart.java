package com.drarotra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: under Robolectric, launches the app from its launcher activity, follows the hand-over
 * to GCUnityPlayerActivity and prints the app's log, the messages to Unity included. It is no test
 * of the plain test run: run it with mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
    @Test
    public void start() throws Exception
    {
        ShadowLog.stream = System.out;
        Logger.set_log_level(Logger.LOG_LEVEL.VERBOSE.getValue());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.drarotra");
        GCStartupActivity startup = Robolectric.buildActivity(GCStartupActivity.class, launch).setup().get();
        Intent hand_over = shadowOf(startup).getNextStartedActivity();
        GCUnityPlayerActivity player = Robolectric.buildActivity(GCUnityPlayerActivity.class, hand_over).setup().get();

        System.out.println("Started " + player.getClass().getName() + "; vendor id " + DeviceUtilities.get_vendor_id()
                + ", network " + DeviceUtilities.get_current_network_type());
    }
}
