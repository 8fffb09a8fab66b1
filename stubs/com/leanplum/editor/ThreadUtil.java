// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum.editor;

/**
 * Counts page loads under way, so that sleep waits for them to end.
 */
public class ThreadUtil {
  private static final Object lock = new Object();
  private static int pendingPageLoads = 0;

  public static void beforePageLoad() {
    synchronized (lock) {
      pendingPageLoads++;
    }
  }

  public static void afterPageLoad() {
    synchronized (lock) {
      pendingPageLoads--;
    }
  }

  public static void notifyPageLoaded() {
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  /**
   * Waits at most ms while a page load has not ended.
   */
  public static void sleep(long ms) throws InterruptedException {
    long end = System.currentTimeMillis() + ms;
    synchronized (lock) {
      long left = ms;
      while (pendingPageLoads > 0 && left > 0) {
        lock.wait(left);
        left = end - System.currentTimeMillis();
      }
    }
  }
}
