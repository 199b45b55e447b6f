/*
 * Singleton that gathers device and game identity and attaches it to every analytics event. init
 * must run first: it stores the game fields, loads or creates the persisted uuid and starts the
 * asynchronous OAID lookup. start measures the screen and sends the first event. Every event then
 * goes through post, which merges the caller's JSON with getBaseJsonObject and sends it from a new
 * thread. Missing permissions, services or hardware read as "" or "none" rather than failing.
 */
package com.mitanix.analytics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mitanix.oaidversion.OaidCallback;
import com.mitanix.oaidversion.OaidHelper;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * Keeps the device identity and posts analytics JSON to the data URL.
 */
public class XlcwAnalytics {
    private static final String TAG = "XlcwAnalytics";
    private static final String SP_NAME = "xlcw_analytics";
    private static final String KEY_UUID = "device_uuid";

    private static final XlcwAnalytics instance = new XlcwAnalytics();

    private Application application;
    private String dataUrl;
    private String gameId;
    private String area;
    private String channel;
    private String cchId;
    private String versionName;
    /**
     * When false, getImei returns "" without touching the telephony service.
     */
    private boolean isImei;
    /**
     * Empty until init runs; after that it holds the value persisted in SharedPreferences, so it
     * survives restarts until app data is cleared.
     */
    private String uuid = "";
    /**
     * Written by the OAID callback, possibly on another thread, and read by post's callers;
     * volatile makes the write visible to them. It stays "" until a non-empty OAID arrives.
     */
    private volatile String oaid = "";
    private String openId = "";
    /**
     * Both sizes stay zero until initDeviceInfo runs, and start calls it before its first post.
     */
    private int screenWidth;
    private int screenHeight;

    public static XlcwAnalytics getInstance() {
        return instance;
    }

    public void init(Application app, String dataUrl, String gameId, String area, String channel,
                     String cchId, String versionName, boolean isImei) {
        this.application = app;
        this.dataUrl = dataUrl;
        this.gameId = gameId;
        this.area = area;
        this.channel = channel;
        this.cchId = cchId;
        this.versionName = versionName;
        this.isImei = isImei;
        SharedPreferences sp = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        uuid = sp.getString(KEY_UUID, "");
        // On the first run, or after the prefs were cleared, a random UUID is created and saved
        // asynchronously with apply.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        XlcwLog.protectedD(TAG, "init >> dataUrl:" + dataUrl + " uuid:" + uuid);
        OaidHelper.init(app);
        // The lookup is asynchronous, so events posted before the callback carry an empty oaid.
        OaidHelper.getOaid(app, new OaidCallback() {
            @Override
            public void callOaid(OaidBean oaidBean) {
                XlcwLog.protectedD(TAG, "callOaid >> " + oaidBean);
                // The fallback may send an empty bean before the real one: keep a found OAID.
                if (!TextUtils.isEmpty(oaidBean.getOAID())) {
                    oaid = oaidBean.getOAID();
                }
            }
        });
    }

    public String getUUID() {
        return uuid;
    }

    public String getOS() {
        return "android";
    }

    @SuppressWarnings("deprecation")
    public String getImei() {
        // Three gates each answer "": the init flag is off, init has not run, or READ_PHONE_STATE
        // is not granted.
        if (!isImei || application == null || application.checkCallingOrSelfPermission(
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            XlcwLog.protectedW(TAG, "getImei >> " + e);
            return "";
        }
    }

    public String getAndroidId() {
        if (application == null) {
            return "";
        }
        String id = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public String getOaid() {
        return oaid;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getLocalMacAddress() {
        try {
            // Only the wlan0 interface is read; if it is absent or has no readable address, the
            // result is "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // Bytes are joined with colons, in lower case with two digits each; for example,
                // {0x02, 0x00, 0x5e} gives "02:00:5e".
                sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public String getNetworkInfo() {
        if (application == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only three values come back: a connected network that is neither Wi-Fi nor mobile, such
        // as Ethernet, also reads as "none".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "none";
    }

    public void setOpenId(String id) {
        openId = id;
    }

    /**
     * Writes into the caller's object and returns it, so any caller keys with the same names are
     * overwritten. A JSONException stops the remaining puts, but the object is still returned.
     */
    public JSONObject getBaseJsonObject(JSONObject json) {
        try {
            json.put("game_id", gameId);
            json.put("area", area);
            json.put("channel", channel);
            json.put("cch_id", cchId);
            json.put("version_name", versionName);
            json.put("uuid", getUUID());
            json.put("os", getOS());
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("imei", getImei());
            json.put("android_id", getAndroidId());
            json.put("oaid", getOaid());
            json.put("device_model", getDeviceModel());
            json.put("mac", getLocalMacAddress());
            json.put("network", getNetworkInfo());
            json.put("open_id", openId);
            json.put("screen_width", screenWidth);
            json.put("screen_height", screenHeight);
            // Seconds by integer division; for example, 12345678 ms gives 12345.
            json.put("time", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void initDeviceInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, system bars included, rather than the size
        // of the app window.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        XlcwLog.protectedD(TAG, "initDeviceInfo >> " + screenWidth + "x" + screenHeight);
    }

    public void start(Activity activity) {
        initDeviceInfo(activity);
        post("start", "{}");
    }

    public void gameEvent(String json) {
        post("game_event", json);
    }

    public void reportDeviceInfo(String json) {
        post("device_info", json);
    }

    /**
     * Adds the type and the base fields to json and posts it to the data URL on its own thread.
     */
    void post(String type, String json) {
        final String body;
        try {
            // Invalid JSON is logged and dropped, so nothing is sent; a type key set by the caller
            // is replaced.
            JSONObject jo = new JSONObject(json);
            jo.put("type", type);
            body = getBaseJsonObject(jo).toString();
        } catch (JSONException e) {
            XlcwLog.protectedE(TAG, "post >> bad json:" + json);
            return;
        }
        // Each event gets a fresh thread, so posts are not ordered against each other, and the
        // server's answer is only logged.
        new Thread() {
            @Override
            public void run() {
                String result = HttpUtil.HttpPostByJson(dataUrl, body);
                XlcwLog.privateD(TAG, "post >> " + body + " result:" + result);
            }
        }.start();
    }
}
