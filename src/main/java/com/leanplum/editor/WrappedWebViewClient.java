/*
 * Wraps another WebViewClient, passing every callback through to it while counting page loads. URL
 * overrides it handles itself, and page starts, raise the pendingLoads counter, and each page
 * finish lowers it. The listener is called only when the count reaches zero or below, so a
 * redirect chain produces one notification instead of one per hop. The delegate still receives
 * every callback, including each page finish.
 */
package com.leanplum.editor;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.leanplum.internal.ErrorLogger;

/**
 * Wrapper for another web view client.
 *
 * Notifies the listener once all pending page loads have finished.
 */
public class WrappedWebViewClient extends WebViewClient {
  private final WebViewClient delegate;
  private final PageFinishedListener listener;

  /**
   * Pending loads are used to keep track if the web page is performing
   * a redirect, so the listener is notified only after everything has finished
   * loading.
   */
  private int pendingLoads = 0;

  /**
   * Every override calls the delegate without a null check, so it must not be null.
   */
  public WrappedWebViewClient(WebViewClient delegate, PageFinishedListener listener) {
    this.delegate = delegate;
    this.listener = listener;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
    // A URL that the delegate handles is neither counted nor loaded here.
    if (delegate.shouldOverrideUrlLoading(view, urlNewString)) {
      return true;
    }
    try {
      // Counted before loading so that the matching onPageFinished for this navigation finds the
      // counter already raised.
      pendingLoads++;
      view.loadUrl(urlNewString);
    } catch (Throwable t) {
      ErrorLogger.log(t);
    }

    // Loaded here, so the web view must not load it again.
    return true;
  }

  @Override
  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    // A page start with no counted override before it, such as the first load, lifts the count
    // from 0 to 1. After two overrides the count stays at 2.
    pendingLoads = Math.max(pendingLoads, 1);
    delegate.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    try {
      // Example: two overrides set the count to 2. The first finish drops it to 1 with no
      // notification, and the second drops it to 0 and notifies. Extra finishes push the count
      // below zero, and each of those still notifies.
      --pendingLoads;
      if (pendingLoads <= 0) {
        // A failure in the listener is only logged, so the delegate below is still notified.
        listener.onPageFinished(view, url);
      }
    } catch (Throwable t) {
      ErrorLogger.log(t);
    }
    // Runs on every finish, whether or not the listener fired, and after it.
    delegate.onPageFinished(view, url);
  }

  /**
   * This and the remaining overrides only forward to the delegate, so its behaviour is unchanged
   * apart from URL loading and page-finish counting.
   */
  @Override
  public void onLoadResource(WebView view, String url) {
    delegate.onLoadResource(view, url);
  }

  @Override
  @Deprecated
  public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    return delegate.shouldInterceptRequest(view, url);
  }

  @Override
  @Deprecated
  public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
    delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
  }

  @Override
  @Deprecated
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    delegate.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override
  public void onFormResubmission(WebView view, Message dontResend, Message resend) {
    delegate.onFormResubmission(view, dontResend, resend);
  }

  @Override
  public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    delegate.doUpdateVisitedHistory(view, url, isReload);
  }

  @Override
  public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    delegate.onReceivedSslError(view, handler, error);
  }

  @Override
  public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                        String realm) {
    delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
  }

  @Override
  public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    return delegate.shouldOverrideKeyEvent(view, event);
  }

  @Override
  @Deprecated
  public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    delegate.onUnhandledKeyEvent(view, event);
  }

  @Override
  public void onScaleChanged(WebView view, float oldScale, float newScale) {
    delegate.onScaleChanged(view, oldScale, newScale);
  }

  @Override
  public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    delegate.onReceivedLoginRequest(view, realm, account, args);
  }

  /**
   * Called from onPageFinished only when no counted loads remain.
   */
  public interface PageFinishedListener {
    void onPageFinished(final WebView view, final String url);
  }
}
