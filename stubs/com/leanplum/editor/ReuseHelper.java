// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum.editor;

import com.leanplum.internal.Logger;

public class ReuseHelper {
  public static void markReused() {
    Logger.debug("Marked reused");
  }
}
