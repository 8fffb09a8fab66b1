/*
 * Tests small Leanplum editor helpers against real Robolectric views: an adapter wrapper, reading
 * and writing view bounds, a click tracker, a holder that finds views by index path, and a URL
 * property that loads pages through a wrapping WebViewClient. Tracked events are read back as
 * ShadowLog lines under Leanplum.TAG that start with "track: ". The shared calls list records, in
 * order, what the test's own adapter, listeners and clients saw, so each test checks the sequence
 * of callbacks as well as the results. A fresh plain Activity is built before each test.
 */
package com.leanplum.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.leanplum.Leanplum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EditorPiecesTest {
  private Activity activity;
  /**
   * JUnit creates a new instance for each test, so this list starts empty every time.
   */
  private final List<String> calls = new ArrayList<>();

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  /**
   * Keeps only the tracking lines, skipping anything else Leanplum logged under its tag.
   */
  private List<String> tracked() {
    List<String> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Leanplum.TAG)) {
      if (item.msg.startsWith("track: ")) {
        events.add(item.msg);
      }
    }
    return events;
  }

  /**
   * An adapter with exactly three rows that records each create and bind, so a test can see which
   * calls the wrapper passed on.
   */
  private class TextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      calls.add("create " + viewType);
      return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      calls.add("bind " + position);
      ((TextView) holder.itemView).setText("Row " + position);
    }

    @Override
    public int getItemCount() {
      return 3;
    }
  }

  @Test
  public void reuseAwareAdapterHandsOnToTheWrappedAdapterEvenWhenTrackingFails() {
    ReuseAwareAdapter adapter = new ReuseAwareAdapter(activity, new TextAdapter());
    assertEquals(3, adapter.getItemCount());
    // View type 4 has to reach the wrapped adapter unchanged.
    RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 4);
    // While beforePageLoad is in effect, the bind has to finish within a second and still reach
    // the wrapped adapter.
    ThreadUtil.beforePageLoad();
    long start = System.currentTimeMillis();
    adapter.onBindViewHolder(holder, 1);
    ThreadUtil.afterPageLoad();
    assertTrue(System.currentTimeMillis() - start < 1000);
    assertEquals("Row 1", ((TextView) holder.itemView).getText().toString());

    // A wrapper with a null activity still passes the bind on.
    new ReuseAwareAdapter(null, new TextAdapter()).onBindViewHolder(holder, 2);
    assertEquals("Row 2", ((TextView) holder.itemView).getText().toString());
    // Each call reached the wrapped adapter exactly once, in order.
    assertEquals(Arrays.asList("create 4", "bind 1", "bind 2"), calls);
  }

  @Test
  public void viewBoundsReadLocalBoundsAndSetBounds() {
    View view = new View(activity);
    // layout(10, 20, 110, 70) gives x 10, y 20, width 110 - 10 = 100 and height 70 - 20 = 50.
    view.layout(10, 20, 110, 70);
    Map<String, Number> bounds = ViewBounds.getLocalBounds(view);
    // The keys come back in the fixed order x, y, width, height.
    assertEquals(Arrays.asList("x", "y", "width", "height"), new ArrayList<>(bounds.keySet()));
    assertEquals(Arrays.<Number>asList(10, 20, 100, 50), new ArrayList<>(bounds.values()));

    // Layout params have to exist first, because the width and height are written into them.
    view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
    Map<String, Number> newBounds = new HashMap<>();
    // The double 5.7 becomes an x of 5, so fractions are cut to whole pixels, while integers pass
    // through unchanged.
    newBounds.put("x", 5.7);
    newBounds.put("y", 6);
    newBounds.put("width", 30);
    newBounds.put("height", 40);
    ViewBounds.setBounds(view, newBounds);
    assertEquals(5f, view.getX(), 0f);
    assertEquals(6f, view.getY(), 0f);
    assertEquals(30, view.getLayoutParams().width);
    assertEquals(40, view.getLayoutParams().height);
  }

  @Test
  public void viewClickTrackerTracksThenCallsTheOriginalListenerUntilDetached() {
    View button = new View(activity);
    // The original listener records what had been tracked when it ran, which shows the tracking
    // happens before it.
    button.setOnClickListener(v -> calls.add("original after " + tracked()));

    ViewClickTracker tracker = new ViewClickTracker("Shop opened", button);
    System.gc();
    button.performClick();
    assertEquals(Collections.singletonList("original after [track: Shop opened]"), calls);

    // After detaching, a click reaches only the original listener and tracks no further event.
    tracker.detachListener();
    button.performClick();
    assertEquals(1, tracked().size());
    assertEquals(2, calls.size());
  }

  @Test
  public void weakViewHolderHoldsPagerListAndRecyclerViewsFoundAtAPath() {
    FrameLayout top = new FrameLayout(activity);
    FrameLayout box = new FrameLayout(activity);
    ViewPager pager = new ViewPager(activity);
    ListView list = new ListView(activity);
    RecyclerView recycler = new RecyclerView(activity);
    top.addView(box);
    box.addView(pager);
    box.addView(list);
    box.addView(recycler);
    box.addView(new RecyclerView(activity) {});
    box.addView(new View(activity));

    // Each step of the path is a child index: (0, 0) is top's first child, box, and then box's
    // first child, the pager.
    assertSame(pager, new WeakViewHolder(top, path(0, 0)).getViewPager());
    assertSame(list, new WeakViewHolder(top, path(0, 1)).getListView());
    WeakViewHolder recyclerHolder = new WeakViewHolder(top, path(0, 2));
    // getObjectRef gives the RecyclerView found, while the pager and list getters return null for
    // a view of another kind.
    assertSame(recycler, recyclerHolder.getObjectRef());
    assertNull(recyclerHolder.getViewPager());
    assertNull(recyclerHolder.getListView());
    // An anonymous RecyclerView subclass is still held, but the plain View at index 4 is not.
    assertNotNull(new WeakViewHolder(top, path(0, 3)).getObjectRef());
    assertNull(new WeakViewHolder(top, path(0, 4)).getObjectRef());

    // Index 5 is past box's last child, so nothing is held and every getter returns null.
    WeakViewHolder nothing = new WeakViewHolder(top, path(0, 5));
    assertNull(nothing.getViewPager());
    assertNull(nothing.getListView());
    assertNull(nothing.getObjectRef());
  }

  /**
   * Builds a path with one single-entry map per level, keyed by ViewFinder.INDEX_KEY.
   */
  private static List<Map<String, Object>> path(int... indexes) {
    List<Map<String, Object>> path = new ArrayList<>();
    for (int index : indexes) {
      path.add(Collections.<String, Object>singletonMap(ViewFinder.INDEX_KEY, index));
    }
    return path;
  }

  private class RecordingClient extends WebViewClient {
    @Override
    public void onPageFinished(WebView view, String url) {
      calls.add("finished " + url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // The client claims market: links, which the redirect test relies on.
      return url.startsWith("market:");
    }
  }

  @Test
  public void webViewUrlPropertyLoadsThroughAWrapperAndPutsTheClientBack() throws Exception {
    WebView webView = new WebView(activity);
    WebViewClient original = new RecordingClient();
    webView.setWebViewClient(original);

    // Setting the URL installs a WrappedWebViewClient and loads the page through it.
    new WebViewUrlProperty().setValue(webView, "https://example.com/offer");
    assertEquals("https://example.com/offer", shadowOf(webView).getLastLoadedUrl());
    WebViewClient wrapper = webView.getWebViewClient();
    assertTrue(wrapper instanceof WrappedWebViewClient);

    // Finishing the page puts the original client back and passes the callback on to it.
    wrapper.onPageFinished(webView, "https://example.com/offer");
    assertSame(original, webView.getWebViewClient());

    WebViewClient plain = new WebViewClient();
    webView.setWebViewClient(plain);
    // A plain client is wrapped and restored the same way.
    new WebViewUrlProperty().setValue(webView, "https://example.com/news");
    assertTrue(webView.getWebViewClient() instanceof WrappedWebViewClient);
    webView.getWebViewClient().onPageFinished(webView, "https://example.com/news");
    assertSame(plain, webView.getWebViewClient());
    shadowOf(Looper.getMainLooper()).idle();
    long start = System.currentTimeMillis();
    // The sleep is expected to return within a second once the page load has finished.
    ThreadUtil.sleep(5000);
    assertTrue(System.currentTimeMillis() - start < 1000);
    // getValue reads back the last URL loaded into the view.
    assertEquals("https://example.com/news", new WebViewUrlProperty().getValue(webView));
    // Only the RecordingClient saw a finish; the plain client records nothing.
    assertEquals(Collections.singletonList("finished https://example.com/offer"), calls);
  }

  @Test
  public void wrappedWebViewClientNotifiesOnlyWhenPendingLoadsReachZeroAfterARedirect() {
    WebView webView = new WebView(activity);
    WrappedWebViewClient client = new WrappedWebViewClient(new RecordingClient(),
        (view, url) -> calls.add("notified " + url));

    // The wrapper takes over the redirect to b.example, returns true and loads the page itself.
    client.onPageStarted(webView, "https://a.example/", null);
    assertTrue(client.shouldOverrideUrlLoading(webView, "https://b.example/"));
    client.onPageStarted(webView, "https://b.example/", null);
    // The wrapped client claims the market: link, so it is not loaded and the last loaded URL
    // stays b.example.
    assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=b"));
    // Finishing a leaves b pending, so nothing is notified. Finishing b brings the count to zero,
    // which notifies with b's URL before passing the finish on to the wrapped client.
    client.onPageFinished(webView, "https://a.example/");
    client.onPageFinished(webView, "https://b.example/");

    assertEquals("https://b.example/", shadowOf(webView).getLastLoadedUrl());
    assertEquals(Arrays.asList("finished https://a.example/", "notified https://b.example/", "finished https://b.example/"), calls);
  }
}
