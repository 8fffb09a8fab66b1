/*
 * Checks the Logger level filter and message splitting by reading what reached Robolectric's
 * ShadowLog under Logger.MESSAGE_TAG and other tags. The shared base class resets the level to
 * ERROR before each test, so the first switch logged is from ERROR.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LoggerTest extends PlayerTestCase
{
    @Test
    public void only_messages_at_or_above_the_level_pass()
    {
        Logger.set_log_level(Logger.LOG_LEVEL.WARNING.getValue());
        // Level 7 is expected to be ignored: the captured log shows no switch for it, and the
        // WARNING filter still applies to the lines that follow.
        Logger.set_log_level(7);
        Logger.log(Logger.LOG_LEVEL.DEBUG, "hidden");
        Logger.log_msg(Logger.LOG_LEVEL.WARNING.getValue(), "shown");
        Logger.log(Logger.LOG_LEVEL.ERROR, "failed");
        // NONE, and a raw level of -1, log nothing even though the level is WARNING.
        Logger.log(Logger.LOG_LEVEL.NONE, "never");
        Logger.log_msg(-1, "never");
        // A raw line with its own tag lands under "Other", not under MESSAGE_TAG.
        Logger.log_raw("raw", "Other");
        // Once the level is NONE, even an ERROR message is dropped.
        Logger.set_log_level(Logger.LOG_LEVEL.NONE.getValue());
        Logger.log(Logger.LOG_LEVEL.ERROR, "silenced");

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(Logger.MESSAGE_TAG);
        assertEquals(Arrays.asList("Replacing Native Logger level:ERROR with WARNING", "WARNING: shown", "ERROR: failed",
                "Replacing Native Logger level:WARNING with NONE"), logs(Logger.MESSAGE_TAG));
        assertEquals(Log.WARN, items.get(1).type);
        assertEquals(Log.ERROR, items.get(2).type);
        assertEquals(Collections.singletonList("raw"), logs("Other"));
    }

    @Test
    public void long_messages_go_out_in_numbered_4000_character_parts()
    {
        // The 8002-character message, 4000 + 4000 + 2, goes out in three parts, each prefixed with
        // its number out of the total, while an exactly 4000-character message goes out whole with
        // no prefix.
        String a = String.join("", Collections.nCopies(4000, "a"));
        String b = String.join("", Collections.nCopies(4000, "b"));
        Logger.log_raw(a + b + "cc");
        Logger.log_raw(a);

        assertEquals(Arrays.asList("[Message 1/3]: " + a, "[Message 2/3]: " + b, "[Message 3/3]: cc", a), logs(Logger.MESSAGE_TAG));
    }
}
