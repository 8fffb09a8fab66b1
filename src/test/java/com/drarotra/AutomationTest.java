/*
 * Tests GCAutomation's switch on a file. With a directory created at EXPECTED_FILE_PATH, it logs
 * that the file was found, then passes on log lines and ad info as an "AdSystem=" JSON line.
 * Without it, only the not-found line appears. Each test points the path into a temporary folder.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AutomationTest extends PlayerTestCase
{
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void with_its_file_automation_logs_messages_and_ad_info()
    {
        File file = new File(m_folder.getRoot(), "GCAutomation");
        assertTrue(file.mkdir());
        use_automation_file(file);

        assertTrue(GCAutomation.is_enabled());
        GCAutomation.log("Level=3");
        GCAdCommon.automation_log_ad_info("AppLovin", "main", "Loaded", "Interstitial");

        // The found or not-found line is the first GCAutomation log entry, ahead of any line
        // logged through it.
        assertEquals("Automation file was FOUND!", logs("GCAutomation").get(0));
        assertEquals("Level=3", logs("GCAutomation").get(1));
        String ad_info = logs("GCAutomation").get(2);
        assertTrue(ad_info, ad_info.startsWith("AdSystem={"));
        // The JSON key order is not fixed, so each pair is looked for on its own.
        for (String pair : new String[] {"\"Provider\":\"AppLovin\"", "\"Placement\":\"main\"", "\"Action\":\"Loaded\"", "\"AdType\":\"Interstitial\""})
            assertTrue(ad_info, ad_info.contains(pair));
    }

    @Test
    public void without_its_file_automation_logs_nothing()
    {
        use_automation_file(new File(m_folder.getRoot(), "missing"));

        assertFalse(GCAutomation.is_enabled());
        GCAutomation.log("Level=3");
        GCAdCommon.automation_log_ad_info("AppLovin", "main", "Loaded", "Interstitial");
        assertEquals(Collections.singletonList("Automation file was NOT found!"), logs("GCAutomation"));
    }

    private static void use_automation_file(File file)
    {
        try
        {
            // Any exception from set_static becomes an AssertionError, so a bad field name fails
            // the test.
            set_static(GCAutomation.class, "EXPECTED_FILE_PATH", file.getAbsolutePath());
        }
        catch (Exception ex)
        {
            throw new AssertionError(ex);
        }
    }
}
