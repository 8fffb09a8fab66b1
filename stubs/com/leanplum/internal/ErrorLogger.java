// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum.internal;

import android.util.Log;

public class ErrorLogger {
  public static void log(Throwable t) {
    Log.e(Logger.TAG, "Error", t);
  }

  public static void logError(Throwable t) {
    Log.e(Logger.TAG, "Internal error", t);
  }
}
