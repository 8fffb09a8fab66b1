/*
 * Launcher entry activity that forwards to GCUnityPlayerActivity and then finishes itself. When a
 * LAUNCHER/MAIN intent starts it in a task where it is not the root, it finishes without starting
 * anything, leaving the existing task as it was.
 */
package com.drarotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GCStartupActivity extends Activity
{
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        Logger.log_raw("GCStartupActivity: onCreate");

        // Any failure to load AsyncTask is logged and does not stop startup.
        try { Class.forName("android.os.AsyncTask"); } catch (Throwable e) { Logger.log_raw("GCStartupActivity: onCreate: Exception while trying to load android.os.AsyncTask: " + e.getMessage()); }

        super.onCreate(savedInstanceState);

        Intent final_intent = new Intent(this, GCUnityPlayerActivity.class);

        if (!isTaskRoot())
        {
            Logger.log_raw("GCStartupActivity: onCreate: This activity is not root of task!");

            // Make sure this is really being launched as the MAIN activity.
            Intent intent_that_started_this_activity = getIntent();
            String action = intent_that_started_this_activity.getAction();

            if (intent_that_started_this_activity.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                action != null &&
                action.equals(Intent.ACTION_MAIN))
            {
                Logger.log_raw("GCStartupActivity: onCreate: Intent has android.intent.category.LAUNCHER and android.intent.action.MAIN - finishing now...");
                finish();
                return;
            }
        }

        final_intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Forward any extras that were originally in our initial intent:
        Bundle extras = getIntent().getExtras();
        if (extras != null)
            final_intent.putExtras(extras);

        // Calling finish() right after starting the player keeps this activity off the back stack,
        // so Back from the player does not return here.
        startActivity(final_intent);

        finish();
    }
}
