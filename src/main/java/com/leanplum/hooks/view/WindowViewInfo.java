/*
 * Holds a view together with its Rect, window layout params and scale. The fields are final, set
 * once in the constructor and only read through the getters. Arguments are not checked, so nulls
 * are stored and returned as given.
 */
package com.leanplum.hooks.view;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

public class WindowViewInfo {
  private final Number scale;
  private final View view;
  private final Rect rect;
  private final WindowManager.LayoutParams layoutParams;

  public WindowViewInfo(Number scale, View view,
                        Rect rect,
                        WindowManager.LayoutParams layoutParams) {
    this.scale = scale;
    this.view = view;
    this.rect = rect;
    this.layoutParams = layoutParams;
  }

  public Number getScale() {
    return scale;
  }

  public View getView() {
    return view;
  }

  public Rect getRect() {
    return rect;
  }

  public WindowManager.LayoutParams getLayoutParams() {
    return layoutParams;
  }
}
