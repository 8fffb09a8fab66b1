package com.leanplum.editor;

import android.view.View;

import com.leanplum.Leanplum;
import com.leanplum.internal.ErrorLogger;
import com.leanplum.internal.Logger;
import com.leanplum.internal.WebViewClientAccess;

import java.lang.ref.WeakReference;

/**
 * Attaches an onClickListener to a tracking view.
 *
 * The new listener tracks the event and then calls the view's
 * original listener.
 */
public class ViewClickTracker {
  private final String eventName;
  private WeakReference<View> viewRef;
  private View.OnClickListener originalListener;

  public  ViewClickTracker(final String eventName, View view) {
    this.eventName = eventName;

    viewRef = new WeakReference<>(view);
    attachClickListener();
  }

  private void trackEvent() {
    Logger.e("Tracking Editor Event: " + eventName);
    Leanplum.track(eventName);
  }

  private void attachClickListener() {
    try {
      final View view = getView();
      if (view != null) {
        // Captured before replacement, because setOnClickListener overwrites the current listener.
        originalListener = WebViewClientAccess.getOnClickListener(view);

        view.setOnClickListener(new View.OnClickListener() {
          // The view's listener holds this tracker strongly for as long as it stays attached.
          final ViewClickTracker tracker = ViewClickTracker.this;

          @Override
          public void onClick(View v) {
            try {
              // The event is tracked before the original listener runs. A throw from either is
              // logged, not rethrown.
              tracker.trackEvent();

              // Notify the original listener
              if (originalListener != null) {
                // Receives the captured view rather than v.
                originalListener.onClick(view);
              }

            } catch (Throwable t) {
              ErrorLogger.log(t);
            }
          }
        });
      }
    } catch (Throwable t) {
      // Errors are only logged.
      ErrorLogger.log(t);
    }
  }

  public void detachListener() {
    View view = getView();
    if (view != null) {
      // Restores the original listener, or null if there was none.
      view.setOnClickListener(originalListener);
    }

    this.viewRef = null;
  }

  public String getEventName() {
    return eventName;
  }

  public View getView() {
    return viewRef.get();
  }
}
