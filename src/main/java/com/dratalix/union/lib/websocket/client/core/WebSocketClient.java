/*
 * Keeps one WebSocket link alive. connect clears closedByUser, and open builds a Connection whose
 * URL carries the params as query parameters. Once the link opens, opened schedules beat on the
 * shared timer at every ping interval, and beat closes a link that is silent or cannot flush its
 * writes. Every close reaches closed, which cancels the heartbeat. Unless reconnecting is off or
 * the user closed the link, closed then asks the retry policy for a delay and schedules open
 * again. State shared by the caller, read thread and timer is guarded by the client's monitor.
 */
package com.dratalix.union.lib.websocket.client.core;

import android.net.Uri;

import com.dratalix.union.lib.websocket.client.retry.RetryDelayPolicy;
import com.dratalix.union.util.DebugLog;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A WebSocket connection over Java-WebSocket that pings, drops a silent link and reconnects.
 * Listener calls come from the socket's read thread or the timer thread.
 */
public class WebSocketClient {

    /**
     * One daemon thread serves every client's heartbeats and reconnects. It never keeps the
     * process alive, but a slow task delays all the others.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "websocket-timer");
        thread.setDaemon(true);
        return thread;
    });

    private final WebSocketBuilder builder;
    private Connection connection;
    private ScheduledFuture<?> heartbeat;
    /**
     * Set by disconnect and read on socket threads without the lock, hence volatile. It stops both
     * a pending reconnect and an open that completes after disconnect.
     */
    private volatile boolean closedByUser;
    /**
     * Counts reconnects since the last successful open. opened resets it to 0, so the first retry
     * after a drop asks the policy for attempt 1.
     */
    private long attempts;

    private WebSocketClient(WebSocketBuilder builder) {
        this.builder = builder;
    }

    public synchronized void connect() {
        // Clearing the flag first lets a client that was disconnected earlier connect again.
        closedByUser = false;
        open();
    }

    public void send(String text) {
        // Reports false only when the library says the link is not open. This method keeps no copy
        // of the text to send later.
        boolean success = true;
        try {
            connection.send(text);
        } catch (WebsocketNotConnectedException e) {
            success = false;
        }
        builder.listener.onSendResult(text, success);
    }

    public synchronized void disconnect(String reason) {
        closedByUser = true;
        // Setting the flag before close makes the resulting onClose skip the reconnect.
        connection.close(CloseFrame.NORMAL, reason);
    }

    private synchronized void open() {
        // Does nothing after disconnect, or while the current connection is still connecting or
        // open, so a retry that fires late cannot start a second socket.
        if (closedByUser || (connection != null && !connection.isClosed())) {
            return;
        }
        Uri.Builder uri = Uri.parse(builder.url).buildUpon();
        for (Map.Entry<String, String> param : builder.params.entrySet()) {
            uri.appendQueryParameter(param.getKey(), param.getValue());
        }
        DebugLog.info("websocket connect " + uri);
        // connect returns at once, and the handshake runs on the library's own thread.
        connection = new Connection(URI.create(uri.build().toString()));
        connection.connect();
    }

    private synchronized void opened(final Connection conn) {
        attempts = 0;
        // The first beat comes one interval after opening. For example, a 30000 ms interval gives
        // beats at 30 s, 60 s and so on. The reference binds this particular connection.
        heartbeat = TIMER.scheduleAtFixedRate(conn::beat, builder.pingInterval, builder.pingInterval,
                TimeUnit.MILLISECONDS);
    }

    private void closed(int code, String reason) {
        long delay;
        long times;
        synchronized (this) {
            // cancel(false) lets a beat that is already running finish instead of interrupting it.
            if (heartbeat != null) {
                heartbeat.cancel(false);
                heartbeat = null;
            }
            DebugLog.info("websocket closed " + code + " " + reason);
            if (!builder.autoReconnect || closedByUser) {
                return;
            }
            // Counted under the lock. For example, three drops with no successful open in between
            // pass times 1, 2 and 3 to the policy.
            times = ++attempts;
            delay = builder.retryPolicy.getRetryDelay(times);
        }
        // Reported before the retry is scheduled. When the delay ends, open rechecks closedByUser
        // and whether a link already exists.
        builder.listener.onReconnect(times, delay);
        TIMER.schedule(this::open, delay, TimeUnit.MILLISECONDS);
    }

    private class Connection extends org.java_websocket.client.WebSocketClient {

        /**
         * Time of the last open, message or pong. It is written on the read thread and read on the
         * timer thread, hence volatile.
         */
        private volatile long lastHeard;
        /**
         * The last beat at which nothing was waiting to be written. Only beat and onOpen change
         * it.
         */
        private long idleSince;

        Connection(URI uri) {
            super(uri, builder.draft, null, builder.connectTimeout);
            // 0 turns off the library's own lost-connection check, leaving detection to beat.
            setConnectionLostTimeout(0);
        }

        /** Runs every ping interval: drops the link when nothing came back or the writes are stuck. */
        void beat() {
            long now = System.currentTimeMillis();
            // For example, with a 30000 ms ping interval and a 10000 ms read timeout, a link that
            // has heard nothing for more than 40000 ms is closed.
            if (now - lastHeard > builder.pingInterval + builder.readTimeout) {
                // Ends the link without a closing handshake. onClose follows and, through closed,
                // may reconnect.
                closeConnection(CloseFrame.ABNORMAL_CLOSE, "read timeout");
                return;
            }
            // While the send buffer is empty, the idle mark keeps moving forward. Once data stays
            // buffered, writeTimeout counts from the last beat that found the buffer empty, so the
            // check only happens once per ping interval.
            if (!hasBufferedData()) {
                idleSince = now;
            } else if (now - idleSince > builder.writeTimeout) {
                closeConnection(CloseFrame.ABNORMAL_CLOSE, "write timeout");
                return;
            }
            sendPing();
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            // disconnect may have run during the handshake. Closing here makes onClose see
            // closedByUser and stay down.
            if (closedByUser) {
                close();
                return;
            }
            // Both timers start at the open, so the first beat does not compare against times from
            // an earlier link.
            lastHeard = System.currentTimeMillis();
            idleSince = lastHeard;
            opened(this);
            builder.listener.onConnected();
        }

        @Override
        public void onMessage(String message) {
            lastHeard = System.currentTimeMillis();
            builder.listener.onMessage(message);
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata f) {
            lastHeard = System.currentTimeMillis();
            builder.listener.onPong();
        }

        /**
         * Only reports the error. Whether to reconnect is decided in onClose.
         */
        @Override
        public void onError(Exception ex) {
            builder.listener.onDisconnect(ex);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // The listener hears about the close before closed decides on a retry.
            builder.listener.onClose(code, reason);
            closed(code, reason);
        }
    }

    /**
     * url, params, draft, listener and, with autoReconnect, retryPolicy are used without null
     * checks, so set them all before build. Pass an empty map when there are no params.
     */
    public static class WebSocketBuilder {

        private String url;
        private Map<String, String> params;
        private Draft draft;
        private int connectTimeout;
        private long readTimeout;
        private long writeTimeout;
        private long pingInterval;
        private boolean autoReconnect;
        private RetryDelayPolicy retryPolicy;
        private WebSocketListener listener;

        public WebSocketBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Sent as query parameters of the URL. */
        public WebSocketBuilder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public WebSocketBuilder setDraft(Draft draft) {
            this.draft = draft;
            return this;
        }

        public WebSocketBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        /** How long past a ping interval the link may stay silent before it counts as lost. */
        public WebSocketBuilder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /** How long unsent data may wait before the link counts as lost. */
        public WebSocketBuilder setWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * Also the period of beat and part of the read-timeout limit, in milliseconds.
         */
        public WebSocketBuilder setPingInterval(long pingInterval) {
            this.pingInterval = pingInterval;
            return this;
        }

        public WebSocketBuilder setAutoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        public WebSocketBuilder setRetryPolicy(RetryDelayPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public WebSocketBuilder setListener(WebSocketListener listener) {
            this.listener = listener;
            return this;
        }

        public WebSocketClient build() {
            return new WebSocketClient(this);
        }
    }
}
