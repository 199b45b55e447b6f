/*
 * The callback set the client reports to: connection state, incoming text and pongs, send
 * outcomes, and each scheduled reconnect with its attempt number and its delay in milliseconds.
 */
package com.dratalix.union.lib.websocket.client.core;

/**
 * Events of a {@link WebSocketClient}, called on the socket's own threads (not the main thread).
 */
public interface WebSocketListener {

    void onConnected();

    void onMessage(String message);

    void onPong();

    void onSendResult(String text, boolean success);

    void onDisconnect(Throwable ex);

    void onClose(int code, String reason);

    void onReconnect(long times, long delay);
}
