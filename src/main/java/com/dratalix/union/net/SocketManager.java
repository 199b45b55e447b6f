/*
 * Keeps one authenticated WebSocket session for the current role and routes server commands.
 * connect builds a client once, and each new connection sends command 10000 with the role. Until
 * the server answers with code 0 and cmd 10000, other commands wait in sendQueue, and
 * onAuthSuccess flushes them. Server messages go through handleMessage. A cmd 10002 message is
 * shown as a dialog while the app is in the foreground; otherwise it waits in uiQueue, which is
 * replayed on connect and on each pong. disconnect resets the client, both queues, the
 * authenticated flag and the session token so that the next connect starts over.
 */
package com.dratalix.union.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dratalix.union.config.ParamKeys;
import com.dratalix.union.config.RequestParams;
import com.dratalix.union.core.SdkContext;
import com.dratalix.union.core.SdkManager;
import com.dratalix.union.lib.websocket.client.core.DraftFactory;
import com.dratalix.union.lib.websocket.client.core.WebSocketClient;
import com.dratalix.union.lib.websocket.client.core.WebSocketListener;
import com.dratalix.union.lib.websocket.client.core.WebSocketManager;
import com.dratalix.union.lib.websocket.client.retry.RetryDelayPolicy;
import com.dratalix.union.open.AppForegroundManager;
import com.dratalix.union.open.bean.RoleInfo;
import com.dratalix.union.open.channel.SQMiddleController;
import com.dratalix.union.util.AppUtils;
import com.dratalix.union.util.CryptoUtils;
import com.dratalix.union.util.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    private static SocketManager instance = new SocketManager();
    /**
     * Only onAuthSuccess sets this; close and disconnect clear it. enqueueOrSend uses it to decide
     * whether a message goes straight out or waits.
     */
    private boolean authenticated = false;
    /**
     * A non-null value means connect has already built a client and won't build another;
     * disconnect sets it back to null.
     */
    private WebSocketClient wsClient;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The last role passed to connect or sendCommand, reused to resend authentication whenever the
     * connection opens.
     */
    public RoleInfo roleInfo;


    /**
     * Starts empty; connect adds appId before passing the map to the client builder as connection
     * params.
     */
    private static final HashMap<String, String> commonParams = new HashMap<String, String>() {{

    }};


    /**
     * Posts to a Handler on the main looper, so the runnable always runs on the UI thread, and
     * only after the current main-thread work returns.
     */
    public static synchronized void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 重连时候登录缓存队列
     */
    private BlockingDeque<String> sendQueue = new LinkedBlockingDeque<>(100);
    /**
     * ui线程的缓存队列
     */
    private BlockingDeque<String> uiQueue = new LinkedBlockingDeque<>(100);

    private SocketManager() {

    }

    /**
     * Copies each entry as a string field; a JSONException stops the copy, and the fields put so
     * far are returned.
     */
    private JSONObject toJsonObject(Map<String, String> originParams) {
        JSONObject json = new JSONObject();
        Set<Map.Entry<String, String>> entrys = originParams.entrySet();
        try {
            for (Map.Entry<String, String> entry : entrys) {
                json.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 未认证时缓存到队列，认证成功后再发送
     */
    private synchronized void enqueueOrSend(boolean force, String msg) {
        // With no client built yet, the message is dropped, not queued.
        if (wsClient == null) {
            return;
        }
        if (authenticated) {
            WebSocketManager.getInstance().send(msg);//直接发送，不缓存

        } else {
            // force lets a message go out even before authentication.
            if (force) {
                WebSocketManager.getInstance().send(msg);
            } else {
                Log.i("SQUnionSDK-socket", "写入队列保存：" + msg);
                // The queue holds at most 100 entries; offer returns false and the message is lost
                // once it is full.
                sendQueue.offer(msg);
                // From the second waiting message on, each enqueue calls connect and sends a fresh
                // authentication with roleInfo. That call re-enters this method, which works
                // because the monitor is reentrant.
                if (sendQueue.size() > 1) {
                    WebSocketManager.getInstance().connect();
                    sendCommand("10000", roleInfo);
                }

            }
        }
    }


    /**
     * 应用在前台时处理ui队列中的消息
     */
    private void flushUiQueue() {
        // Messages are replayed only while the app is in the foreground; otherwise they stay
        // queued for the next connect or pong. dispatchMessage checks the foreground state again
        // on the main thread and may queue a message again.
        DebugLog.info("重连后检查是否在前台，检查ui队列");
        boolean isForeground = AppForegroundManager.getInstance().isAppForeground();
        if (uiQueue != null && uiQueue.size() > 0 && isForeground) {
            try {
                String msg = null;
                while ((msg = uiQueue.poll()) != null) {
                    DebugLog.info("找到ui队列  准备处理:" + msg);
                    dispatchMessage(msg);
                }
            } catch (Exception e) {
                Log.i("SQUnionSDK-socket", "处理ui队列异常:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送队列中缓存的消息
     */
    private void flushSendQueue() {
        // Drains in FIFO order. An exception stops the drain, and the rest stay queued.
        if (sendQueue == null) {
            return;
        }
        try {
            String msg = null;
            while ((msg = sendQueue.poll()) != null) {
                WebSocketManager.getInstance().send(msg);
            }
        } catch (Exception e) {
            Log.i("SQUnionSDK-socket", "处理队列异常:" + e.getMessage());
            e.printStackTrace();
        }
    }


    public static SocketManager getInstance() {
        return instance;
    }

    public void restartConnection() {
        // This only tears down an authenticated session and then blocks the calling thread for one
        // second. Opening a new connection is left to a later connect call.
        if (authenticated) {
            //先关闭上一个链接
            disconnect();
            try {
                //下一个新的链接在1秒之后
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    public void handleMessage(String message) {
        try {
            JSONObject json = new JSONObject(message);
            // Only replies with code "0" and a cmd field are acted on. Error codes, unknown
            // commands and unparsable text are ignored apart from a stack trace.
            if (json.has("code") && json.getString("code").equals("0")) {
                if (!json.has("cmd")) {
                    return;
                }
                String cmd = json.getString("cmd");
                switch (cmd) {
                    // Authentication reply: flushes the waiting messages and marks the session
                    // authenticated.
                    case "10000":
                        onAuthSuccess();
                        break;
                    case "10001":
                        //角色上报成功
                        onRoleReported();
                        break;
                    // Kick notice: the whole message text goes to the UI path.
                    case "10002":
                        //协议踢人成功

                        dispatchMessage(message);
                        break;
                    default:
                        break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs a login result in SdkContext, because userId is read from it. Role params, common
     * params and userId form the data. The signature is computed over the query string with the
     * sign key appended.
     */
    public void sendCommand(String type, RoleInfo role) {
        this.roleInfo = role;
        Map<String, String> originParams = RequestParams.buildRoleParams(role);

        RequestParams.addCommonParams(false, originParams);

        originParams.put("userId", SdkContext.getInstance().getLoginResult().getUserId());
        String query = HttpClient.buildQuery(originParams);
        query = query + RequestParams.getSignKey();
        DebugLog.info("上报：" + query);
        //签名串
        String sign = CryptoUtils.sign(query);

        JSONObject msg = new JSONObject();
        try {

            msg.put(ParamKeys.KEY_CMD, type);
            // The verify value hashes appId, the current time in milliseconds and the device id,
            // so it differs on every call.
            String verifySource = RequestParams.getAppId() + System.currentTimeMillis()
                    + AppUtils.getDeviceId(SdkContext.getInstance().getActivity());
            msg.put(ParamKeys.KEY_VERIFY, CryptoUtils.hash(verifySource));
            msg.put(ParamKeys.KEY_DATA, toJsonObject(originParams).toString());
            msg.put(ParamKeys.KEY_SIGN, sign);
            enqueueOrSend(type == "10000", msg.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread. In the foreground it shows the message's msg text in a dialog whose
     * confirm reports result 8 and logs out. In the background it stores the raw text in uiQueue
     * (capacity 100) for flushUiQueue.
     */
    public void dispatchMessage(final String message) {
        SocketManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                //对于revoke 协议  只处理在前台情况下
                boolean isForeground = AppForegroundManager.getInstance().isAppForeground();
                DebugLog.debug("应用是否在前台:" + isForeground);
                if (isForeground) {

                    try {
                        JSONObject msg = new JSONObject(message);
                        DialogUtils
                                .showDialog(SdkContext.getInstance().getActivity(),
                                        msg.getString("msg"),
                                        "知道了").setOnConfirmClickListener(new DialogUtils.ConfirmClickListener() {
                            @Override
                            public void onConfirm() {
                                SQMiddleController.getInstance().onResult(8, "注销成功");
                                //注销注销注销
                                SdkManager.getInstance().logout();
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    DebugLog.info("应用不在前台，保存进队列里面：" + message);
                    uiQueue.offer(message);
                }

            }
        });


    }

    public void connect(String wsUrl, RoleInfo role) {
        this.roleInfo = role;
        // Role data type 2 with an authenticated session forces a teardown and a one-second wait
        // on the calling thread, after which a new client is built below. In every other case an
        // existing client is kept and only roleInfo changes.
        if (role.getDataType() == 2) {
            if (authenticated) {
                disconnect();
                try {
                    //下一个新的链接在1秒之后
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // The client is built and started only once per session; any further connect calls reuse
        // it until disconnect clears it.
        if (wsClient == null) {
            Log.i("SQUnionSDK-socket", "ws:   " + wsUrl + "  mRole :" + role.getRoleId());
            commonParams.put("appId", RequestParams.getAppId());
            wsClient = new WebSocketClient.WebSocketBuilder().setAutoReconnect(true).setUrl(wsUrl)
                    .setParams(commonParams).setDraft(DraftFactory.create()).setConnectTimeout(10 * 1000).setReadTimeout(10 * 1000)
                    .setWriteTimeout(10 * 1000).setPingInterval(10 * 1000).setRetryPolicy(new RetryDelayPolicy() {
                        @Override
                        public long getRetryDelay(long attempts) {
                            // Attempts 0 and 1 retry at once, attempts 2 to 4 wait 5 s, and
                            // attempt 5 onward waits 10 s. For example, attempts = 3 returns 5000
                            // ms.
                            if (attempts < 2) {
                                return 0L;
                            }
                            if (attempts < 5) {
                                return 5000;
                            }
                            return 10000;
                        }
                    }).setListener(new WebSocketListener() {
                        @Override
                        public void onPong() {
                            Log.i("SQUnionSDK-socket", "onWebsocketPong");
                            // Pongs follow the 10-second pings, so queued UI messages get a
                            // regular chance to show once the app is back in the foreground.
                            flushUiQueue();//心跳的时候刷新一次用户动作
                        }

                        @Override
                        public void onClose(int code, String reason) {
                            Log.i("SQUnionSDK-socket", "close  code =" + code + "    ,reason="
                                    + reason + "     是否有网：" + HttpClient.isNetworkAvailable());

                            // Any close drops authentication, so later messages queue and the next
                            // onConnected authenticates again.
                            authenticated = false;
                        }

                        @Override
                        public void onConnected() {
                            Log.i("SQUnionSDK-socket", "connect success");
                            // Automatic reconnects also arrive here, so authentication is resent
                            // with the last known role.
                            if (!authenticated) {
                                Log.i("SQUnionSDK-socket", "发送新角色认证 ：" + roleInfo.getRoleId());
                                sendCommand("10000", roleInfo);

                            }
                            flushUiQueue();
                        }

                        @Override
                        public void onDisconnect(Throwable ex) {
                            Log.i("SQUnionSDK-socket", "disconnect :"
                                    + ex.getMessage());
                        }

                        @Override
                        public void onMessage(String message) {
                            Log.i("SQUnionSDK-socket", "onMessage :" + message);
                            handleMessage(message);
                        }

                        @Override
                        public void onReconnect(long times, long delay) {
                            Log.i("SQUnionSDK-socket", "[reconnect] "
                                    + times + " times retry after " + delay + "ms");
                        }

                        @Override
                        public void onSendResult(String text, boolean success) {
                            Log.i("SQUnionSDK-socket", "[send] text = " + text
                                    + " , success = " + success);
                        }
                    }).build();
            // Registers the client with WebSocketManager, whose shared instance handles every send
            // and connect made by this class.
            WebSocketManager.init(wsClient);
            //立即连接
            WebSocketManager.getInstance().connect();
        }
    }

    public void disconnect() {
        // Waiting messages in both queues are discarded, and wsClient is nulled so the next
        // connect builds a new client.
        if (wsClient != null) {
            WebSocketManager.getInstance().disconnect("close");
        }
        if (sendQueue != null) {
            sendQueue.clear();
        }
        if (uiQueue != null) {
            uiQueue.clear();
        }
        authenticated = false;
        wsClient = null;
        ParamKeys.sessionToken = "";
    }

    /**
     * Shares the lock with enqueueOrSend, so no message can be queued between the flush and
     * setting the flag and then be left behind.
     */
    public synchronized void onAuthSuccess() {
        flushSendQueue();

        Log.i("SQUnionSDK-socket", "receive message =   认证成功");
        authenticated = true;


    }

    public void onRoleReported() {
        DebugLog.info("角色上报成功");

    }
}
