package com.leanplum.editor;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.leanplum.internal.ErrorLogger;
import com.leanplum.internal.WebViewClientAccess;

/**
 * Special property for WebView url.
 */
class WebViewUrlProperty extends ViewProperty {

  public WebViewUrlProperty() {
    super("url", null, null, null);
  }

  @Override
  public Object getValue(Object view) {
    return ((WebView) view).getUrl();
  }

  @Override
  public void setValue(Object view, Object value) {
    final WebView webView = (WebView) view;
    final WebViewClient originalClient = WebViewClientAccess.getWebViewClient(webView);
    // Wraps only a non-null client that is not already a WrappedWebViewClient; otherwise the URL
    // loads with the current client unchanged.
    if (originalClient != null && !(originalClient instanceof WrappedWebViewClient)) {
      // Paired with afterPageLoad, which runs only from the wrapper's page-finished callback.
      ThreadUtil.beforePageLoad();
      // Wrap the client so that the original one is restored once the page has finished loading.
      WrappedWebViewClient newClient =
          new WrappedWebViewClient(originalClient, new WrappedWebViewClient.PageFinishedListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
              try {
                // Completion work is posted to the main looper instead of running inside the
                // client callback.
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                  @Override
                  public void run() {
                    try {
                      ThreadUtil.afterPageLoad();
                      ThreadUtil.notifyPageLoaded();
                    } catch (Throwable t) {
                      ErrorLogger.logError(t);
                    }
                  }

                });
                // The original client is restored, so later loads bypass the wrapper. The wrapper
                // forwards this page-finished to it.
                webView.setWebViewClient(originalClient);
              } catch (Throwable t) {
                ErrorLogger.logError(t);
              }
            }
          });
      webView.setWebViewClient(newClient);
    }
    webView.loadUrl((String) value);
  }

  @Override
  public boolean isApplicable(View view, Object value) {
    return true;
  }

}
