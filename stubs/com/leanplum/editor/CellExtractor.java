// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum.editor;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CellExtractor {
  /**
   * One map per view of the cell, the cell first: the view's class and its local bounds.
   */
  public static List<Map<String, Object>> extract(String activityName, View cell) {
    List<Map<String, Object>> views = new ArrayList<>();
    add(cell, views);
    return views;
  }

  private static void add(View view, List<Map<String, Object>> views) {
    Map<String, Object> viewJson = new HashMap<>();
    viewJson.put("class", view.getClass().getName());
    viewJson.put("bounds", ViewBounds.getLocalBounds(view));
    views.add(viewJson);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        add(group.getChildAt(i), views);
      }
    }
  }
}
