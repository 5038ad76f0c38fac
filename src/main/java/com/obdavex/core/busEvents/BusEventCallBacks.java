/*
 * Listener contract; BusEventManager delivers eventFinished calls to each registered
 * implementation.
 */
package com.obdavex.core.busEvents;

public interface BusEventCallBacks {

    void eventFinished(int value, long transactionId, boolean result, Object data);

    void eventStarted(int value, Object data);
}
