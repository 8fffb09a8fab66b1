/*
 * Creates one GCActivityObjectHelper in onCreate and calls the matching helper method after the
 * superclass call in each lifecycle override; onSaveInstanceState is the exception, calling the
 * helper first. Permission results are logged and reported to Unity as granted or denied messages
 * that carry the request code. For coarse location, a denial that Android still allows to be asked
 * again opens DialogPermissionRationaleActivity instead of sending a message.
 */
package com.drarotra;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.savegame.SavesRestoring;
import com.unity3d.player.UnityPlayerActivity;

/*
   Unity player activity that forwards lifecycle events to GCActivityObjectHelper.
 */
public class GCUnityPlayerActivity extends UnityPlayerActivity
{
    /**
     * Set once in onCreate; the overrides below use it without a null check, so they rely on that
     * creation having succeeded.
     */
    private GCActivityObjectHelper m_activity_helper;

    @Override

    protected void onCreate(Bundle savedInstanceState)
    {
        // SavesRestoring.DoSmth runs before UnityPlayerActivity.onCreate.
        SavesRestoring.DoSmth(this);
        super.onCreate(savedInstanceState);
        // A failure here is logged and swallowed, leaving m_activity_helper null while the
        // activity keeps running.
        try
        {
            m_activity_helper = new GCActivityObjectHelper(this);
            m_activity_helper.onCreate(savedInstanceState);
        }
        catch (Exception ex)
        {
            Logger.log(Logger.LOG_LEVEL.ERROR, "Failed to create proxyHelper: " + ex.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        m_activity_helper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        m_activity_helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        m_activity_helper.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        m_activity_helper.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        m_activity_helper.onDestroy();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        m_activity_helper.onRestart();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        m_activity_helper.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        m_activity_helper.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        m_activity_helper.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Here the helper writes into the bundle before the superclass saves it, the reverse of
        // the order used by the other overrides.
        m_activity_helper.onSaveInstanceState(savedInstanceState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        m_activity_helper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        m_activity_helper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int request_code,
                                           String permissions[], int[] grant_results)
    {
        // TextUtils.join accepts Object[] or Iterable but not int[], so the results are boxed into
        // Integer[] for logging.
        Integer[] grant_results_integers = new Integer[grant_results.length];
        for (int i = 0; i < grant_results.length; i++)
            grant_results_integers[i] = grant_results[i];

        Logger.log(Logger.LOG_LEVEL.DEBUG, String.format("GCUnityPlayerActivity: onRequestPermissionsResult: request_code: %s, permissions: %s, grant_results: %s",
                request_code, TextUtils.join(",", permissions), TextUtils.join(",", grant_results_integers)));

        // Only the first grant result is read, and an empty array, as delivered for a cancelled
        // request, counts as denied. For coarse location, if shouldShowRequestPermissionRationale
        // is true after a denial, the rationale activity starts and Unity gets no message; the
        // denied message is sent only when no rationale is to be shown.
        switch (request_code)
        {
            // Request code whose denial may be followed by a rationale prompt for coarse location.
            case AndroidDangerousPermissions.ACCESS_COARSE_LOCATION:
                if (grant_results.length > 0 && grant_results[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // This means we granted access
                    Logger.log(Logger.LOG_LEVEL.DEBUG, "GCUnityPlayerActivity: onRequestPermissionsResult: Granted " + AndroidDangerousPermissions.get_permission(request_code));
                    // The request code travels as a decimal string, so code 3 is sent as "3".
                    NativeUtilities.send_message("onRequestPermissionsResultGranted", String.valueOf(request_code));
                }
                else
                {
                    // This means we denied access
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_COARSE_LOCATION"))
                    {
                        // User denied the ACCESS_COARSE_LOCATION permission, but it may still be requested again
                        show_rationale_dialog_activity(request_code);
                    }
                    else
                    {
                        Logger.log(Logger.LOG_LEVEL.DEBUG, "GCUnityPlayerActivity: onRequestPermissionsResult: Denied " + AndroidDangerousPermissions.get_permission(request_code));
                        NativeUtilities.send_message("onRequestPermissionsResultDenied", String.valueOf(request_code));
                    }
                }
                break;
            // Every other request code gets a plain granted or denied result with no rationale
            // step.
            default:
                // If the request is cancelled, the result arrays are empty.
                if (grant_results.length > 0 &&
                        grant_results[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.log(Logger.LOG_LEVEL.DEBUG, "GCUnityPlayerActivity: onRequestPermissionsResult: Granted " + AndroidDangerousPermissions.get_permission(request_code));
                    NativeUtilities.send_message("onRequestPermissionsResultGranted", String.valueOf(request_code));
                }
                else
                {
                    Logger.log(Logger.LOG_LEVEL.DEBUG, "GCUnityPlayerActivity: onRequestPermissionsResult: Denied " + AndroidDangerousPermissions.get_permission(request_code));
                    NativeUtilities.send_message("onRequestPermissionsResultDenied", String.valueOf(request_code));
                }
                break;
        }
    }

    /**
     * Passes the request code under the extra "com.drarotra.permission_code". This activity is
     * not finished and stays underneath the dialog.
     */
    private void show_rationale_dialog_activity(int permission_code)
    {
        // Start activity in order to show a prompt about the permission we were trying to use.
        Intent rationale_activity_intent = new Intent(this, DialogPermissionRationaleActivity.class);
        rationale_activity_intent.putExtra(DialogPermissionRationaleActivity.PERMISSION_CODE_KEY, permission_code);
        startActivity(rationale_activity_intent);
    }
}
