package com.leanplum.editor;

import android.view.View;
import android.view.ViewGroup;

import com.leanplum.internal.CollectionUtil;

import java.util.Map;

/**
 * Helper class to determine screen and local view bounds.
 */
public class ViewBounds {
  /**
   * Get view bounds in absolute coordinates.
   * @return a map with keys x, y, width, height
   */
  public static Map<String, Number> getScreenBounds(View view) {
    // getLocationOnScreen fills the array with x at index 0 and y at index 1.
    int offset[] = new int[] {0, 0};
    view.getLocationOnScreen(offset);
    return CollectionUtil.newMap("x", offset[0],
        "y", offset[1],
        "width", view.getWidth(),
        "height", view.getHeight()
    );
  }

  /**
   * Get view bounds in local coordinates.
   * If @view has a parent, its left and top will be relative to the parent.
   *
   * @return a map with keys x, y, width, height
   */
  public static Map<String, Number> getLocalBounds(View view) {
    // Left and top are relative to the parent, so these differ from screen bounds for nested
    // views.
    return CollectionUtil.newMap("x", view.getLeft(),
        "y", view.getTop(),
        "width", view.getWidth(),
        "height", view.getHeight()
    );
  }

  /**
   * Apply bounds to view.
   * @param bounds Expected to contain keys x, y, width, height.
   */
  static public void setBounds(View view, Map<String, Number> bounds) {
    // Values are truncated by intValue. A missing key throws NullPointerException.
    view.setX(bounds.get("x").intValue());
    view.setY(bounds.get("y").intValue());

    // getLayoutParams returns null for a view that has no layout params.
    ViewGroup.LayoutParams params = view.getLayoutParams();
    params.width = bounds.get("width").intValue();
    params.height = bounds.get("height").intValue();

    // Changes to params take effect only after a new layout pass.
    view.requestLayout();
  }
}
