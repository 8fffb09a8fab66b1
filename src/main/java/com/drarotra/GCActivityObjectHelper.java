package com.drarotra;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Receives every lifecycle call of GCUnityPlayerActivity. onCreate starts attribution and the
 * advertising-id look-up; no plug-in here has work for the other calls, so they do nothing.
 */
public class GCActivityObjectHelper
{
    private Activity m_activity;

    public GCActivityObjectHelper(Activity activity)
    {
        m_activity = activity;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        GCAppsFlyer.onCreate(savedInstanceState);
        GooglePlayServicesActivityListener.onCreate(m_activity);
    }

    public void onNewIntent(Intent intent)
    {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public void onStart()
    {
    }

    public void onStop()
    {
    }

    public void onDestroy()
    {
    }

    public void onRestart()
    {
    }

    public void onPause()
    {
    }

    public void onResume()
    {
    }

    public void onBackPressed()
    {
    }

    public void onSaveInstanceState(Bundle savedInstanceState)
    {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
    }

    public void onConfigurationChanged(Configuration newConfig)
    {
    }
}
