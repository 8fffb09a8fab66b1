// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum;

import android.util.Log;

public class Leanplum {
  public static final String TAG = "Leanplum";

  public static void track(String event) {
    Log.i(TAG, "track: " + event);
  }
}
