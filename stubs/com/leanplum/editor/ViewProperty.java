// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum.editor;

import android.view.View;

import java.lang.reflect.Method;

/**
 * A property of a view that the editor reads and sets.
 */
public abstract class ViewProperty {
  protected final String name;
  protected final Class<?> type;
  protected final Method getter;
  protected final Method setter;

  public ViewProperty(String name, Class<?> type, Method getter, Method setter) {
    this.name = name;
    this.type = type;
    this.getter = getter;
    this.setter = setter;
  }

  public abstract Object getValue(Object view);

  public abstract void setValue(Object view, Object value);

  public abstract boolean isApplicable(View view, Object value);
}
