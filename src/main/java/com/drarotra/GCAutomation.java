/*
 * Turns automation logging on or off depending on whether a file exists at a fixed path, and
 * writes tagged messages through Logger.log_raw. is_enabled checks for the file once and caches
 * the answer in static fields, which log consults on every call.
 */
package com.drarotra;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

// Class for GCAutomation logs and events

public class GCAutomation
{
    private static final String GC_AUTOMATION_TAG = "GCAutomation";
    private static String EXPECTED_FILE_PATH = "/sdcard/GCAutomation";
    private static boolean s_is_automation_enabled = false;
    private static boolean s_have_checked_for_file = false;

    public static boolean is_enabled()
    {
        // Once checked, the result is kept for the life of the process, so creating or deleting
        // the file later has no effect.
        if (!s_have_checked_for_file)
        {
            File automation_file = new File(EXPECTED_FILE_PATH);
            Logger.log(Logger.LOG_LEVEL.DEBUG, "GCAutomation: Checking for Automation file at location " + EXPECTED_FILE_PATH);
            if (automation_file.exists())
            {
                s_is_automation_enabled = true;
                Logger.log_raw("Automation file was FOUND!", GC_AUTOMATION_TAG);
            }
            else
                Logger.log_raw("Automation file was NOT found!", GC_AUTOMATION_TAG);
            s_have_checked_for_file = true;
        }
        return s_is_automation_enabled;
    }

    public static void log(String automation_tagged_message)
    {
        log(automation_tagged_message, null);
    }
    public static void log(String automation_tagged_message, Map<String, ?> additional_data)
    {
        // Logs the message with the GCAutomation tag
        if (is_enabled())
        {
            // Example: log("AdSystem", {"Action":"show"}) writes AdSystem={"Action":"show"}; with
            // null data only the bare message is written.
            if (additional_data != null)
				automation_tagged_message += "=" + new JSONObject(additional_data).toString();

            Logger.log_raw(automation_tagged_message, GC_AUTOMATION_TAG);
        }
    }
}
