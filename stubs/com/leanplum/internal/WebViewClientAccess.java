// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum.internal;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebViewClientAccess {
  /**
   * The click listener that the view holds now, read from its private listener info; null when it
   * has none.
   */
  public static View.OnClickListener getOnClickListener(View view) {
    try {
      Method getListenerInfo = View.class.getDeclaredMethod("getListenerInfo");
      getListenerInfo.setAccessible(true);
      Object listenerInfo = getListenerInfo.invoke(view);
      Field onClickListener = listenerInfo.getClass().getDeclaredField("mOnClickListener");
      onClickListener.setAccessible(true);
      return (View.OnClickListener) onClickListener.get(listenerInfo);
    } catch (Exception e) {
      ErrorLogger.log(e);
      return null;
    }
  }

  public static WebViewClient getWebViewClient(WebView webView) {
    return webView.getWebViewClient();
  }

  /**
   * The support library's RecyclerView, or null where the app does not have it.
   */
  public static Class<?> getTargetViewClass() {
    try {
      return Class.forName("android.support.v7.widget.RecyclerView");
    } catch (ClassNotFoundException e) {
      return null;
    }
  }
}
