/*
 * Resolves a view path once and keeps only weak references to what it finds, so the views can
 * still be garbage collected. The constructor runs ViewFinder.findView on the top-level view and
 * stores the result in one slot chosen by its type: ViewPager, AbsListView, or an instance of the
 * target class. Any other result leaves all three slots empty. Primary and secondary views are not
 * found here; callers attach them later through the setters.
 */
package com.leanplum.editor;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.leanplum.internal.WebViewClientAccess;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Holds weak references to the view found at a path and to related views.
 */
public class WeakViewHolder {
  private WeakReference<AbsListView> listView;

  private WeakReference<Object> objectRef;

  private WeakReference<ViewPager> viewPager;

  private WeakReference<View> secondaryView;

  private WeakReference<View> primaryView;

  /**
   * Resolved once for the whole class; if it is null, the third branch in the constructor never
   * matches.
   */
  private final static Class<?> targetClass = WebViewClientAccess.getTargetViewClass();

  public WeakViewHolder(ViewGroup toplevelView, List<Map<String, Object>> viewPath) {
    Object viewSearchResult = ViewFinder.findView(toplevelView, viewPath);

    if (viewSearchResult instanceof ViewPager) {
      viewPager = new WeakReference<>((ViewPager) viewSearchResult);
    } else if (viewSearchResult instanceof AbsListView) {
      listView = new WeakReference<>((AbsListView)viewSearchResult);
    } else if (targetClass != null && targetClass.isInstance(viewSearchResult)) {
      // Matches when the found object's class is targetClass itself or a subclass of it.
      objectRef = new WeakReference<>(viewSearchResult);
    }
  }

  public AbsListView getListView() {
    // Returns null both when the constructor stored nothing here and when the list view has been
    // collected.
    return listView == null ? null : listView.get();
  }

  public Object getObjectRef() {
    return objectRef == null ? null : objectRef.get();
  }

  public ViewPager getViewPager() {
    return viewPager == null ? null : viewPager.get();
  }

  public View getSecondaryView() {
    return secondaryView == null ? null : secondaryView.get();
  }

  public void setSecondaryView(View secondaryView) {
    this.secondaryView = new WeakReference<>(secondaryView);
  }

  public View getPrimaryView() {
    return primaryView == null ? null : primaryView.get();
  }

  public void setPrimaryView(View primaryView) {
    // Calling this again replaces the earlier reference.
    this.primaryView = new WeakReference<>(primaryView);
  }
}
