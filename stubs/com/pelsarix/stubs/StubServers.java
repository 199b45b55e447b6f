// Stand-in for the game's servers, one small program on 127.0.0.1: the config server (config,
// host, ope info), the order server, the data and behavior report URLs, the GS welfare server,
// the QR login upload, the union server under /union (hosts, API, the inner channel's demo
// backend) on HTTP port 18080, and the union socket on WebSocket port 18081. It prints every
// request and keeps each body for received(pathPrefix).
package com.pelsarix.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class StubServers {
    public static final int HTTP_PORT = 18080;
    public static final int WS_PORT = 18081;
    public static final String BASE = "http://127.0.0.1:" + HTTP_PORT;
    /** Game id to game secret, for the signed config, ope and order requests. */
    public static final Map<String, String> GAME_SECRETS = Map.of("1001", "best3-game-secret");
    /** Union app id to app key, for the signed union API forms and socket commands. */
    public static final Map<String, String> UNION_KEYS = Map.of("3001", "best3-union-key");
    public static final String BEHAVIOR_SECRET = "best3-behavior-secret";
    /** Key of the GS welfare sign: md5(role_id + server_id + timestamp + key). */
    public static final String GS_SIGN_KEY = "YOUR_GS_SIGN_KEY";
    /** The game servers (zones): server id to welfare quota; -1 unlimited, absent = no welfare. */
    public static final Map<String, Integer> WELFARE_QUOTA = Map.of("901", -1, "902", 100);
    public static final List<String> SERVER_IDS = Arrays.asList("1", "901", "902");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String[]> records = new ArrayList<>();
    private static final Map<String, String> passwords = new HashMap<>();
    private static final Map<String, String> userIds = new HashMap<>();
    private static final Map<String, String> channelTokens = new HashMap<>();
    private static final Map<String, String> channelOrders = new HashMap<>();
    private static final Set<String> usedQrCodes = new HashSet<>();
    private static final AtomicLong seq = new AtomicLong(1000);
    private static volatile boolean deviceLock;
    private static HttpServer http;
    private static WebSocketServer ws;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("StubServers running on " + BASE + " and ws://127.0.0.1:" + WS_PORT + "/");
    }

    /** Starts both servers with empty records, accounts and orders; a no-op when already running. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        synchronized (records) {
            records.clear();
            passwords.clear();
            userIds.clear();
            channelTokens.clear();
            channelOrders.clear();
            usedQrCodes.clear();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        http.createContext("/", StubServers::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        final CountDownLatch started = new CountDownLatch(1);
        ws = new WebSocketServer(new InetSocketAddress("127.0.0.1", WS_PORT)) {
            @Override
            public void onStart() {
                started.countDown();
            }

            @Override
            public void onOpen(WebSocket conn, ClientHandshake handshake) {
                System.out.println("StubServers WS open " + handshake.getResourceDescriptor());
            }

            @Override
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {
                System.out.println("StubServers WS close " + code + " " + reason);
            }

            @Override
            public void onMessage(WebSocket conn, String message) {
                conn.send(socket(conn.getResourceDescriptor(), message));
            }

            @Override
            public void onError(WebSocket conn, Exception ex) {
                System.out.println("StubServers WS error " + ex);
            }
        };
        ws.setReuseAddr(true);
        ws.start();
        started.await(5, TimeUnit.SECONDS);
    }

    public static synchronized void stop() throws InterruptedException {
        if (http != null) {
            http.stop(0);
            ws.stop(1000);
            http = null;
            ws = null;
        }
    }

    /** The bodies (JSON text, form text, socket messages) received on paths starting with prefix; socket paths are "ws:" + path. */
    public static List<String> received(String pathPrefix) {
        List<String> out = new ArrayList<>();
        synchronized (records) {
            for (String[] r : records) {
                if (r[0].startsWith(pathPrefix)) {
                    out.add(r[1]);
                }
            }
        }
        return out;
    }

    /** The config's channel_device_lock: 1 when on. */
    public static void setDeviceLock(boolean on) {
        deviceLock = on;
    }

    /** Pushes a kick (command 10002) with msg to every connected socket; returns how many. */
    public static int pushKick(String msg) {
        String text = json(map("code", "0", "cmd", "10002", "msg", msg));
        int n = 0;
        for (WebSocket conn : ws.getConnections()) {
            conn.send(text);
            n++;
        }
        System.out.println("StubServers WS push to " + n + ": " + text);
        return n;
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (records) {
                records.add(new String[]{path, body});
            }
            System.out.println("StubServers " + ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
            String reply;
            synchronized (records) {
                reply = path.startsWith("/union/") ? union(path.substring(6), form(body)) : game(path, body);
            }
            System.out.println("StubServers reply " + path + " " + reply);
            byte[] bytes = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** The game's own servers: JSON bodies, answers {status, message, data}. */
    private static String game(String path, String body) {
        Map<String, String> p;
        try {
            p = fields(JsonParser.parseString(body).getAsJsonObject());
        } catch (Exception e) {
            return status(1, "bad json", null);
        }
        switch (path) {
            case "/config/init": {
                if (!signed(p, GAME_SECRETS.get(p.get("appid")))) {
                    return status(1, "sign error", null);
                }
                Map<String, Object> game = map("appid", p.get("appid"), "channel_id", p.get("channel_id"),
                        "version", p.get("version"), "servers", SERVER_IDS);
                return status(0, "ok", map("gate_way_url", BASE + "/gateway", "feedback_url", BASE + "/feedback",
                        "first_open_server_time", "2024-01-01 10:00:00", "pay_notify_env", "test",
                        "login_notice_url", BASE + "/notice", "while_playing_url", BASE + "/res/playing",
                        "res_update_url", BASE + "/res/update", "generate_order_url", BASE + "/order/generate",
                        "welfare_info_url", BASE + "/welfare/info", "simulation_pay_url", BASE + "/welfare/apply",
                        "qrcode", BASE + "/qrcode", "hostUrl", BASE + "/config/host", "ope_info_url", BASE + "/config/ope",
                        "r_mz_pj", "1", "channel_device_lock", deviceLock ? 1 : 0, "config", json(game)));
            }
            case "/config/host": {
                List<Object> servers = new ArrayList<>();
                for (String id : SERVER_IDS) {
                    servers.add(map("server_id", id, "server_name", "S" + id, "host", "127.0.0.1", "is_welfare", WELFARE_QUOTA.containsKey(id)));
                }
                Map<String, Object> data = new LinkedHashMap<>(p);
                data.put("servers", servers);
                return status(0, "ok", data);
            }
            case "/config/ope":
                if (!signed(p, GAME_SECRETS.get(p.get("appid")))) {
                    return status(1, "sign error", null);
                }
                return status(0, "ok", map("appid", p.get("appid"), "channel_id", p.get("channel_id"),
                        "notice", "Welcome to server S1", "activity_url", BASE + "/activity"));
            case "/order/generate": {
                String secret = GAME_SECRETS.get(p.get("app_id"));
                if (!signed(p, secret)) {
                    return status(1, "sign error", null);
                }
                String orderId = "XL" + seq.incrementAndGet();
                Map<String, String> signedData = new TreeMap<>(Map.of("order_id", orderId, "amount", p.getOrDefault("amount", "")));
                return status(0, "ok", map("order_id", orderId, "sign", sign(signedData, secret)));
            }
            case "/data":
                return status(0, "ok", null);
            case "/behavior":
                return signed(p, BEHAVIOR_SECRET) ? status(0, "ok", null) : status(1, "sign error", null);
            case "/qrcode": {
                int status = !signed(p, GAME_SECRETS.get("1001")) || isEmpty(p.get("token")) || isEmpty(p.get("code")) ? 1
                        : usedQrCodes.add(p.get("code")) ? 0 : 2000;
                String msg = status == 0 ? "ok" : status == 2000 ? "qrcode expired" : "sign error, no token or no code";
                return json(map("status", status, "message", msg, "msg", msg, "data", new ArrayList<>()));
            }
            case "/welfare/info":
            case "/welfare/apply": {
                String gsSign = md5(p.get("role_id") + p.get("server_id") + p.get("timestamp") + GS_SIGN_KEY);
                Integer quota = WELFARE_QUOTA.get(p.get("server_id"));
                if (!gsSign.equals(p.get("sign"))) {
                    return json(map("code", 1, "message", "sign error"));
                }
                if (path.equals("/welfare/info")) {
                    return json(map("code", 0, "message", "ok", "data", map("is_welfare", quota != null,
                            "is_unlimited_quota", quota != null && quota < 0, "amount", quota == null ? 0 : Math.max(quota, 0))));
                }
                return quota == null ? json(map("code", 1, "message", "not a welfare server"))
                        : json(map("code", 0, "message", "ok"));
            }
            default:
                return null;
        }
    }

    /**
     * The union server and the inner channel's backend: form bodies, answers {code, msg, data}
     * (the host list alone is a bare object).
     */
    private static String union(String path, Map<String, String> p) {
        if (path.startsWith("/api/") && !signed(p, UNION_KEYS.get(p.get("appId")))) {
            return code(1, "sign error", null);
        }
        switch (path) {
            case "/hosts":
                return json(map("unionApiUrl", BASE + "/union", "unionApiWsUrl", "ws://127.0.0.1:" + WS_PORT + "/"));
            case "/api/user/sdkInit.do":
                return code(0, "ok", map());
            case "/api/user/getToken.do": {
                String user = channelTokens.get(p.get("token"));
                if (user == null) {
                    return code(1, "token invalid", null);
                }
                return code(0, "ok", map("userId", userIds.get(user), "channelUserId", user, "userName", user,
                        "token", UUID.randomUUID().toString(), "extension", p.getOrDefault("extension", "")));
            }
            case "/api/order/placeOrder.do":
                if (!userIds.containsValue(p.get("userId"))) {
                    return code(1, "unknown user", null);
                }
                try {
                    int money = (int) Double.parseDouble(p.get("money"));
                    return code(0, "ok", map("orderId", "SQ" + seq.incrementAndGet(), "payType", 1, "payMoney", money));
                } catch (Exception e) {
                    return code(1, "bad money", null);
                }
            case "/api/user/roleReport.do":
                return userIds.containsValue(p.get("userId")) ? code(0, "ok", map()) : code(1, "unknown user", null);
            case "/channel/register.do": {
                String user = p.get("username");
                if (isEmpty(user) || isEmpty(p.get("password")) || passwords.containsKey(user)) {
                    return code(0, "account exists or empty", null);
                }
                passwords.put(user, p.get("password"));
                userIds.put(user, String.valueOf(100001 + userIds.size()));
                return code(1, "ok", map("username", user));
            }
            case "/channel/login.do": {
                String user = p.get("username");
                if (!passwords.containsKey(user) || !passwords.get(user).equals(p.get("password"))) {
                    return code(0, "wrong account or password", null);
                }
                String token = UUID.randomUUID().toString();
                channelTokens.put(token, user);
                return code(1, "ok", map("token", token));
            }
            case "/channel/order.do": {
                if (isEmpty(p.get("gameOrderId")) || isEmpty(p.get("money"))) {
                    return code(0, "bad order", null);
                }
                String orderId = "CH" + seq.incrementAndGet();
                channelOrders.put(orderId, p.get("money"));
                return code(1, "ok", map("orderId", orderId, "gameOrderId", p.get("gameOrderId")));
            }
            case "/channel/recharge.do":
                return p.get("money") != null && p.get("money").equals(channelOrders.remove(p.get("orderId")))
                        ? code(1, "ok", map("orderId", p.get("orderId"))) : code(0, "unknown order", null);
            default:
                return null;
        }
    }

    /** The union socket: answers each command (auth is 10000) with code "0" when signed by a known user. */
    private static String socket(String resource, String message) {
        String path = resource.split("\\?")[0];
        synchronized (records) {
            records.add(new String[]{"ws:" + path, message});
        }
        System.out.println("StubServers WS " + resource + " " + message);
        String cmd = "";
        boolean known = false;
        try {
            JsonObject o = JsonParser.parseString(message).getAsJsonObject();
            cmd = o.get("cmd").getAsString();
            Map<String, String> data = fields(JsonParser.parseString(o.get("data").getAsString()).getAsJsonObject());
            data.put("sign", o.get("sign").getAsString());
            synchronized (records) {
                known = userIds.containsValue(data.get("userId")) && signed(data, UNION_KEYS.get(data.get("appId")));
            }
        } catch (Exception ignored) {
        }
        String reply = json(map("code", known ? "0" : "1", "cmd", cmd, "msg", known ? "ok" : "unknown user or sign error"));
        System.out.println("StubServers WS reply " + reply);
        return reply;
    }

    private static boolean signed(Map<String, String> p, String secret) {
        Map<String, String> rest = new TreeMap<>(p);
        String sign = rest.remove("sign");
        return secret != null && sign != null && sign.equals(sign(rest, secret));
    }

    /** md5 of the non-empty entries sorted by key as k=v&... followed by the secret. */
    private static String sign(Map<String, String> p, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!isEmpty(e.getValue())) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb + secret);
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> fields(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (!v.isJsonNull()) {
                m.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
        return m;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String json(Object o) {
        return GSON.toJson(o);
    }

    private static String status(int status, String message, Object data) {
        return json(map("status", status, "message", message, "data", data));
    }

    private static String code(int code, String msg, Object data) {
        return json(map("code", code, "msg", msg, "data", data));
    }
}
