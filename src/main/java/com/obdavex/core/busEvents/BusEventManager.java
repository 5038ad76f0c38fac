/*
 * Keeps one process-wide list of listeners held only through weak references, so registering does
 * not keep a listener alive. Adding and removing first prune entries whose listener was garbage
 * collected, and dispatch calls eventFinished on each listener still reachable.
 */
package com.obdavex.core.busEvents;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusEventManager {

  private static CopyOnWriteArrayList<WeakReference<BusEventCallBacks>> callbacks =
      new CopyOnWriteArrayList<>();

  public static void addCallback(BusEventCallBacks callback) {
    cleanUpGCedReferences();
    callbacks.add(new WeakReference<>(callback));
  }

  private static boolean cleanUpGCedReferences() {
    boolean anyGCed = false;
    // Walking from the end keeps the remaining indexes valid while entries are removed.
    for (int i = callbacks.size() - 1; i >= 0; --i) {
      if (callbacks.get(i).get() == null) {
        anyGCed = true;
        callbacks.remove(i);
      }
    }
    return anyGCed;
  }

  public static void removeCallback(BusEventCallBacks callback) {
    cleanUpGCedReferences();
    for (int i = callbacks.size() - 1; i >= 0; --i) {
      if (callback.equals(callbacks.get(i).get())) {
        callbacks.remove(i);
      }
    }
  }

  public static void sendEventFinishedCalls(int eventValue, long transactionId, boolean result,
      Object object) {
    // The copy-on-write list gives this loop a snapshot, so listeners added or removed during
    // dispatch do not disturb it.
    for (WeakReference<BusEventCallBacks> callback : callbacks) {
      BusEventCallBacks currentListener = callback.get();
      if (currentListener != null) {
        currentListener.eventFinished(eventValue, transactionId, result, object);
      }
    }
  }
}
