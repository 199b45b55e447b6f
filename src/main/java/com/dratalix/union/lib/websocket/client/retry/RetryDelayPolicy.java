/*
 * WebSocketClient calls it once per unwanted close while holding the client's lock.
 */
package com.dratalix.union.lib.websocket.client.retry;

/**
 * Delay in milliseconds before the given reconnect attempt (1 for the first retry).
 */
public interface RetryDelayPolicy {

    long getRetryDelay(long attempts);
}
