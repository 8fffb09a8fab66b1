// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum.editor;

import android.view.View;

import com.leanplum.internal.Logger;

import java.util.List;
import java.util.Map;

public class ViewTracker {
  public static void setReuseEnabled(boolean enabled) {
    Logger.debug("Reuse enabled: " + enabled);
  }

  public static void trackCell(View cell, int position, boolean reused, List<Map<String, Object>> cellViews) {
    Logger.debug("Tracking cell " + position + " (reused: " + reused + "): " + cellViews);
  }

  public static void trackCellState(View cell, int position, boolean reused) {
    Logger.debug("Tracking cell state " + position + " (reused: " + reused + ")");
  }
}
