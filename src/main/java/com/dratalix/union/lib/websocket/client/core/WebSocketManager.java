/*
 * Process-wide holder for one client. init replaces it, and getInstance returns null until the
 * first init, so init must come before any use. connect, send and disconnect pass straight through
 * to the client.
 */
package com.dratalix.union.lib.websocket.client.core;

public class WebSocketManager {

    private static WebSocketManager instance;
    private final WebSocketClient client;

    private WebSocketManager(WebSocketClient client) {
        this.client = client;
    }

    public static synchronized void init(WebSocketClient client) {
        instance = new WebSocketManager(client);
    }

    public static synchronized WebSocketManager getInstance() {
        return instance;
    }

    public void connect() {
        client.connect();
    }

    public void send(String text) {
        client.send(text);
    }

    public void disconnect(String reason) {
        client.disconnect(reason);
    }
}
