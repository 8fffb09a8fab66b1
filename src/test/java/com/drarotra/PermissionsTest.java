/*
 * Drives the DeviceUtilities permission checks and
 * GCUnityPlayerActivity.onRequestPermissionsResult against Robolectric's shadow package manager,
 * then reads the outcomes as UnitySendMessage lines sent to the native callback object. Results
 * are keyed by the request codes of AndroidDangerousPermissions, so a permission's code travels
 * from the request, through the result callback, into the message. A denied coarse location with a
 * rationale due opens DialogPermissionRationaleActivity instead of reporting; that screen then
 * either asks again on the player or reports the denial. The player is started before every test.
 */
package com.drarotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class PermissionsTest extends PlayerTestCase
{
    /**
     * The rationale tests pair this permission with request code 7.
     */
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    @Before
    public void start()
    {
        start_player();
    }

    @Test
    public void a_permission_already_granted_is_reported_at_once()
    {
        shadowOf(m_player.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(DeviceUtilities.is_permission_granted(Manifest.permission.CAMERA));

        DeviceUtilities.check_and_request_permission(Manifest.permission.CAMERA);
        // A camera permission that is already granted is reported under request code 2, and no
        // system request is made.
        assert_sent("onRequestPermissionsResultGranted", "2");
        assertNull(shadowOf(m_player).getLastRequestedPermission());
    }

    @Test
    public void a_requested_permission_is_reported_granted_or_denied_by_request_code()
    {
        assertFalse(DeviceUtilities.is_permission_granted(Manifest.permission.READ_PHONE_STATE));
        DeviceUtilities.check_and_request_permission(Manifest.permission.READ_PHONE_STATE);
        ShadowActivity.PermissionsRequest request = shadowOf(m_player).getLastRequestedPermission();
        // READ_PHONE_STATE maps to request code 9, the same code the result callback is later
        // matched by.
        assertEquals(9, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // A grant and then a denial on the same code are both reported, so a second result for a
        // code is not dropped.
        m_player.onRequestPermissionsResult(9, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assert_sent("onRequestPermissionsResultGranted", "9");
        m_player.onRequestPermissionsResult(9, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assert_sent("onRequestPermissionsResultDenied", "9");
    }

    @Test
    public void coarse_location_denied_shows_the_rationale_only_when_one_is_due()
    {
        // A granted coarse location is reported like any other permission, with no rationale
        // screen.
        m_player.onRequestPermissionsResult(7, new String[] {COARSE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assert_sent("onRequestPermissionsResultGranted", "7");

        // Cancelled: no results, and no rationale due.
        m_player.onRequestPermissionsResult(7, new String[] {COARSE}, new int[0]);
        assert_sent("onRequestPermissionsResultDenied", "7");
        // An empty result array counts as denied, and no rationale screen starts.
        assertNull(shadowOf(m_player).getNextStartedActivity());

        // With a rationale due, a denial starts the rationale screen with the request code as an
        // extra and sends nothing to Unity, so the game hears only the outcome the screen reports
        // later.
        shadowOf(m_player.getPackageManager()).setShouldShowRequestPermissionRationale(COARSE, true);
        int messages_before = unity_messages().size();
        m_player.onRequestPermissionsResult(7, new String[] {COARSE}, new int[] {PackageManager.PERMISSION_DENIED});
        Intent rationale = shadowOf(m_player).getNextStartedActivity();
        assertEquals(DialogPermissionRationaleActivity.class.getName(), rationale.getComponent().getClassName());
        assertEquals(7, rationale.getIntExtra(DialogPermissionRationaleActivity.PERMISSION_CODE_KEY, -1));
        assertEquals(messages_before, unity_messages().size());
    }

    private DialogPermissionRationaleActivity show_rationale()
    {
        // Builds the rationale screen as the player starts it, with request code 7 as the extra;
        // setup() takes it through create, start and resume.
        Intent intent = new Intent(m_player, DialogPermissionRationaleActivity.class).putExtra(DialogPermissionRationaleActivity.PERMISSION_CODE_KEY, 7);
        return Robolectric.buildActivity(DialogPermissionRationaleActivity.class, intent).setup().get();
    }

    @Test
    public void rationale_screen_try_again_requests_again_on_the_player()
    {
        DialogPermissionRationaleActivity rationale = show_rationale();
        assertEquals(m_player.getString(R.string.activity_dialog_permission_rationale_title), rationale.getTitle().toString());
        assertEquals(m_player.getString(R.string.activity_dialog_permission_rationale_message_access_coarse_location),
                ((TextView) rationale.findViewById(R.id.text_permission_rationale_message)).getText().toString());

        // Back is ignored, so the user has to choose one of the two buttons.
        rationale.onBackPressed();
        assertFalse(rationale.isFinishing());

        // Try again asks again on the player activity, not on the dialog, for the same permission
        // and code, and then the dialog finishes.
        rationale.findViewById(R.id.button_try_again).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(m_player).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertArrayEquals(new String[] {COARSE}, request.requestedPermissions);
        assertTrue(rationale.isFinishing());
    }

    @Test
    public void rationale_screen_no_thanks_reports_denied()
    {
        DialogPermissionRationaleActivity rationale = show_rationale();
        // No thanks reports the denial under the request code from the intent and closes the
        // screen.
        rationale.findViewById(R.id.button_no_thanks).performClick();
        assert_sent("onRequestPermissionsResultDenied", "7");
        assertTrue(rationale.isFinishing());
    }

    @Test
    public void permission_names_and_request_codes_map_both_ways()
    {
        // Every code from READ_CALENDAR to WRITE_EXTERNAL_STORAGE has to round-trip through its
        // permission name, so the range has no unmapped code.
        for (int code = AndroidDangerousPermissions.READ_CALENDAR; code <= AndroidDangerousPermissions.WRITE_EXTERNAL_STORAGE; code++)
            assertEquals(code, AndroidDangerousPermissions.get_request_code(AndroidDangerousPermissions.get_permission(code)));
        assertEquals(COARSE, AndroidDangerousPermissions.get_permission(AndroidDangerousPermissions.ACCESS_COARSE_LOCATION));
        // Code 13 maps to a permission outside the android.permission prefix.
        assertEquals("com.android.voicemail.permission.ADD_VOICEMAIL", AndroidDangerousPermissions.get_permission(13));
        // A name that is not in the table gives the UNKNOWN_PERMISSION code, and code 24 gives the
        // string "UNKNOWN_PERMISSION".
        assertEquals(AndroidDangerousPermissions.UNKNOWN_PERMISSION, AndroidDangerousPermissions.get_request_code("android.permission.INTERNET"));
        assertEquals("UNKNOWN_PERMISSION", AndroidDangerousPermissions.get_permission(24));
    }
}
