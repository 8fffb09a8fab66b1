/*
 * Wraps another RecyclerView adapter: view holder creation and item count pass straight through,
 * and each bind is surrounded by cell tracking. Before the wrapped bind runs, reuse tracking is
 * switched on, the cell is marked reused, and its view data is extracted using the activity class
 * name and then tracked. After the bind, the cell state is recorded and reuse tracking is switched
 * off. Tracking errors are caught and logged, so they do not stop the wrapped bind.
 */
package com.leanplum.editor;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.leanplum.internal.ErrorLogger;
import com.leanplum.internal.Logger;

import java.util.List;
import java.util.Map;

public class ReuseAwareAdapter extends RecyclerView.Adapter {
  private final Activity activity;
  private final RecyclerView.Adapter wrappedAdapter;

  public ReuseAwareAdapter(Activity activity, Object wrappedAdapter) {
    this.activity = activity;
    // The cast throws ClassCastException if the object is not a RecyclerView.Adapter.
    this.wrappedAdapter = (RecyclerView.Adapter)wrappedAdapter;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    Logger.debug("Creating view holder for viewType: " + viewType);
    return wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    try {
      ViewTracker.setReuseEnabled(true);
      if (viewHolder != null) {
        Logger.debug("Cell being reused.");
        ReuseHelper.markReused();
        List<Map<String, Object>> cellViewJson =
            CellExtractor.extract(activity.getClass().getName(), viewHolder.itemView);
        // When extraction yields null, the cell is not tracked, but binding still goes ahead.
        if (cellViewJson != null) {
          ViewTracker.trackCell(
              viewHolder.itemView, position, true, cellViewJson);
        }
      }
    } catch (Throwable t) {
      ErrorLogger.logError(t);
    }
    // This call is outside both try blocks, so exceptions from the wrapped adapter reach the
    // caller instead of being logged.
    wrappedAdapter.onBindViewHolder(viewHolder, position);
    try {
      if (viewHolder != null) {
        ViewTracker.trackCellState(viewHolder.itemView, position, false);
      }
      ViewTracker.setReuseEnabled(false);
    } catch (Throwable t) {
      ErrorLogger.logError(t);
    }
  }

  @Override
  public int getItemCount() {
    return wrappedAdapter.getItemCount();
  }
}
