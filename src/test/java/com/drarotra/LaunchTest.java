/*
 * Tests GCStartupActivity's hand-over. Launched normally, it starts GCUnityPlayerActivity with the
 * launch intent's extras and FLAG_ACTIVITY_NO_ANIMATION, then finishes. Launched from the launcher
 * while its task is not root, it only finishes. An intent not from the launcher hands over even
 * when the activity is not task root.
 */
package com.drarotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends PlayerTestCase
{
    private static Intent launcher_intent()
    {
        // Robolectric's package manager builds the launcher intent for the app's package.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.drarotra");
    }

    @Test
    public void launch_hands_over_to_the_player_with_extras_and_no_animation()
    {
        GCStartupActivity startup = Robolectric.buildActivity(GCStartupActivity.class, launcher_intent().putExtra("deep_link", "level_3")).setup().get();

        Intent hand_over = shadowOf(startup).getNextStartedActivity();
        assertEquals(GCUnityPlayerActivity.class.getName(), hand_over.getComponent().getClassName());
        assertEquals("level_3", hand_over.getStringExtra("deep_link"));
        assertTrue((hand_over.getFlags() & Intent.FLAG_ACTIVITY_NO_ANIMATION) != 0);
        assertTrue(startup.isFinishing());
    }

    @Test
    public void relaunch_from_the_launcher_while_the_task_runs_only_finishes()
    {
        ActivityController<GCStartupActivity> relaunch = Robolectric.buildActivity(GCStartupActivity.class, launcher_intent());
        // Set before create(), since by the time create() returns the activity has already handed
        // over or finished.
        shadowOf(relaunch.get()).setIsTaskRoot(false);
        relaunch.create();
        assertNull(shadowOf(relaunch.get()).getNextStartedActivity());
        // Only finishing, with nothing started, leaves the running task as it was.
        assertTrue(relaunch.get().isFinishing());

        // Started otherwise than from the launcher, it still hands over.
        ActivityController<GCStartupActivity> other = Robolectric.buildActivity(GCStartupActivity.class, new Intent());
        shadowOf(other.get()).setIsTaskRoot(false);
        other.create();
        assertEquals(GCUnityPlayerActivity.class.getName(), shadowOf(other.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
