// Stand-in for the Leanplum SDK (its service and editor dashboard are not rebuilt here).
package com.leanplum.internal;

import java.util.LinkedHashMap;
import java.util.Map;

public class CollectionUtil {
  /**
   * Builds a map from alternating keys and values, in that order.
   */
  @SuppressWarnings("unchecked")
  public static <K, V> Map<K, V> newMap(Object... keysAndValues) {
    Map<K, V> map = new LinkedHashMap<>();
    for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
      map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
    }
    return map;
  }
}
