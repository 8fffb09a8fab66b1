/*
 * Tests AndroidBroadcastHandler. A registered receiver forwards the JSON of a broadcast intent to
 * the named Unity object and method. A single-use receiver stops after its first delivery. A
 * registration with an empty action or object, or a null method, is refused with an error log and
 * delivers nothing.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;

public class BroadcastTest extends PlayerTestCase
{
    @Before
    public void start()
    {
        start_player();
    }

    /**
     * Idles the main looper so the broadcast is delivered before the next step runs.
     */
    private static void broadcast(String action, String json)
    {
        AndroidBroadcastHandler.instance().broadcast_intent(action, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcast_data_reaches_the_named_object_and_single_use_ends_after_one()
    {
        // true marks ONCE as single use, so of its two broadcasts only the first arrives, while
        // ALWAYS delivers both.
        AndroidBroadcastHandler.instance().add_intent_receiver("com.drarotra.ONCE", "Inbox", "on_once", true);
        AndroidBroadcastHandler.instance().add_intent_receiver("com.drarotra.ALWAYS", "Inbox", "on_always", false);
        broadcast("com.drarotra.ONCE", "{\"n\":1}");
        broadcast("com.drarotra.ONCE", "{\"n\":2}");
        broadcast("com.drarotra.ALWAYS", "{\"n\":3}");
        broadcast("com.drarotra.ALWAYS", "{\"n\":4}");

        assertEquals(Arrays.asList(unity_message("Inbox", "on_once", "{\"n\":1}"),
                unity_message("Inbox", "on_always", "{\"n\":3}"),
                unity_message("Inbox", "on_always", "{\"n\":4}")), unity_messages());
    }

    @Test
    public void a_receiver_with_an_empty_argument_is_refused()
    {
        // Each bad registration logs its own error and registers nothing, so the broadcast to
        // com.drarotra.A reaches no one.
        AndroidBroadcastHandler.instance().add_intent_receiver("", "Inbox", "on_data", false);
        AndroidBroadcastHandler.instance().add_intent_receiver("com.drarotra.A", "", "on_data", false);
        AndroidBroadcastHandler.instance().add_intent_receiver("com.drarotra.A", "Inbox", null, false);
        broadcast("com.drarotra.A", "{}");

        assertEquals(Collections.emptyList(), unity_messages());
        assertEquals(Arrays.asList("ERROR: AndroidBroadcastHandler: add_intent_receiver: Intent action is missing.",
                "ERROR: AndroidBroadcastHandler: add_intent_receiver: Response target game object is missing.",
                "ERROR: AndroidBroadcastHandler: add_intent_receiver: Response target method is missing."), logs(Logger.MESSAGE_TAG));
    }
}
