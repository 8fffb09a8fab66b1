/*
 * Shared base for the player tests. A @Before step clears the plug-ins' static fields by
 * reflection, start_player builds the activity through its whole start-up, and the helpers read
 * Robolectric's captured log to see both the app's own lines and the UnitySendMessage calls. JUnit
 * runs this @Before before a subclass's own @Before, so a subclass can call start_player there and
 * still see reset statics.
 */
package com.drarotra;

import static org.junit.Assert.assertTrue;

import com.drarotra.localnotifications.LocalNotificationsPlugin;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts each test with the plug-ins' static caches as a new process has them (they outlive a test
 * in one Robolectric sandbox), and starts the player as the launcher hands over to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayerTestCase
{
    /**
     * Kept so that tests can drive later lifecycle steps; each start_player call replaces it.
     */
    protected ActivityController<GCUnityPlayerActivity> m_player_controller;
    protected GCUnityPlayerActivity m_player;

    @Before
    public void reset_static_caches() throws Exception
    {
        // Each name has to match the declared field exactly, or getDeclaredField throws and every
        // test errors before it runs.
        set_static(NativeUtilities.class, "s_activity", null);
        set_static(GCAppsFlyer.class, "s_initialized", false);
        set_static(GCAutomation.class, "s_have_checked_for_file", false);
        set_static(GCAutomation.class, "s_is_automation_enabled", false);
        set_static(DeviceUtilities.class, "s_open_udid_init", false);
        set_static(GooglePlayServicesActivityListener.class, "s_google_advertising_id", null);
        set_static(GooglePlayServicesActivityListener.class, "s_is_limit_ad_tracking_enabled", false);
        set_static(AndroidBroadcastHandler.class, "s_instance", null);
        // The Logger tests depend on this starting level, which shows up as the level being
        // replaced.
        set_static(Logger.class, "s_log_level", Logger.LOG_LEVEL.ERROR);
        // All four notification plug-in statics are cleared, so nothing bound to an earlier test's
        // activity carries over.
        for (String field : new String[] {"s_instance", "s_activity", "s_alarm_manager", "s_context"})
            set_static(LocalNotificationsPlugin.class, field, null);
    }

    protected void start_player()
    {
        // setup() runs create, start, postCreate, resume and visible, so a test sees the player
        // fully started.
        m_player_controller = Robolectric.buildActivity(GCUnityPlayerActivity.class).setup();
        m_player = m_player_controller.get();
    }

    protected static void set_static(Class<?> owner, String name, Object value) throws Exception
    {
        Field field = owner.getDeclaredField(name);
        // setAccessible allows writing private fields, and the null target works because the
        // fields are static.
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The messages that reached Unity, as the engine stand-in logs them. */
    protected static List<String> unity_messages()
    {
        return logs(UnityPlayer.TAG);
    }

    protected static String unity_message(String game_object, String method, String message)
    {
        // This must match the line format that UnityPlayer logs exactly, or assert_sent never
        // finds a message.
        return "UnitySendMessage: " + game_object + "." + method + "(" + message + ")";
    }

    protected static void assert_sent(String method, String message)
    {
        assert_sent(NativeUtilities.NATIVE_UTILITIES_CALLBACK_OBJECT, method, message);
    }

    protected static void assert_sent(String game_object, String method, String message)
    {
        String expected = unity_message(game_object, method, message);
        // Only checks membership, so earlier or repeated messages don't affect the result; the
        // failure text lists everything that was sent.
        assertTrue(expected + " not in " + unity_messages(), unity_messages().contains(expected));
    }

    /** The app's own log lines under a tag. */
    protected static List<String> logs(String tag)
    {
        List<String> lines = new ArrayList<>();
        // Keeps only the message text and drops the level, so callers that check levels read
        // ShadowLog directly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            lines.add(item.msg);
        return lines;
    }
}
