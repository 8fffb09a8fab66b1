// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum.internal;

import android.util.Log;

public class Logger {
  public static final String TAG = "Leanplum";

  public static void debug(String message) {
    Log.d(TAG, message);
  }

  public static void e(String message) {
    Log.e(TAG, message);
  }
}
