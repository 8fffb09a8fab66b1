// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum.editor;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

public class ViewFinder {
  public static final String INDEX_KEY = "index";

  /**
   * Follows the path from the top view, one child index a step; null where a step does not exist.
   */
  public static Object findView(ViewGroup toplevelView, List<Map<String, Object>> viewPath) {
    View view = toplevelView;
    for (Map<String, Object> step : viewPath) {
      int index = ((Number) step.get(INDEX_KEY)).intValue();
      if (!(view instanceof ViewGroup) || index < 0 || index >= ((ViewGroup) view).getChildCount()) {
        return null;
      }
      view = ((ViewGroup) view).getChildAt(index);
    }
    return view;
  }
}
