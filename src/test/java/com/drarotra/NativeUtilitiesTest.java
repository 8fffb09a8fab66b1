/*
 * Checks that send_message reaches Unity, as seen in the logged UnitySendMessage lines, and that
 * the two-argument form falls back to the callback object. Also checks that md5_hash yields
 * lowercase hex.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

public class NativeUtilitiesTest extends PlayerTestCase
{
    @Test
    public void messages_reach_the_named_or_the_default_object()
    {
        start_player();
        // Starting the player is what makes it the activity NativeUtilities hands out.
        assertSame(m_player, NativeUtilities.get_activity());

        NativeUtilities.send_message("Store", "on_purchase", "gems");
        // Without a game object, the message goes to NativeUtilitiesCallbackManager.
        NativeUtilities.send_message("on_ready", "1");
        assertEquals(Arrays.asList(unity_message("Store", "on_purchase", "gems"),
                unity_message("NativeUtilitiesCallbackManager", "on_ready", "1")), unity_messages());
    }

    @Test
    public void md5_hash_gives_two_hex_digits_a_byte()
    {
        // Each digest is 32 characters, two digits for each of 16 bytes, with leading zeros kept,
        // as the digest for "a" shows.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", NativeUtilities.md5_hash(""));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", NativeUtilities.md5_hash("a"));
        // Every UTF-8 byte is hashed, not one a character.
        assertEquals("d248453369cf82a6a64617f1357089c5", NativeUtilities.md5_hash("Größe"));
        // Only the last character differs from the line above, yet the digest changes, so the
        // trailing bytes are hashed too.
        assertEquals("991706eb2bae9a5dfdd44170f169388a", NativeUtilities.md5_hash("Größx"));
    }
}
