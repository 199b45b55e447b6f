/*
 * Singleton that talks to the config server on background threads. initAllConfigUrl fetches the
 * game config, whose data object then feeds the URL getters and the later initHost and
 * initConfigOpeUrl requests. Each request body is either the signed game identity or the caller's
 * JSON, and a reply counts only when its status field is 0. Results reach XLSDK.onResult through a
 * main-looper Handler, so receivers see them on the UI thread. initHost and initConfigOpeUrl read
 * their URLs from configData, so they belong after a successful initAllConfigUrl; before it,
 * optString gives them an empty URL.
 */
package com.mitanix.sdk.data;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.best.ParamsConfig;
import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.HttpUtil;
import com.mitanix.util.Md5Encrypt;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the game's config from the config server and keeps it for the getters. The results go
 * to XLSDK.onResult on the main thread, where the channel reports its init too, so the init
 * success of both is seen in order.
 */
public class InitAllConfigInfo {
    private static final String TAG = "InitAllConfigInfo";
    private static InitAllConfigInfo instance;

    public static InitAllConfigInfo getInstance() {
        if (instance == null) {
            instance = new InitAllConfigInfo();
        }
        return instance;
    }

    /**
     * Bound to the main looper regardless of which thread first calls getInstance.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because request threads replace it while the getters read it from other threads. It
     * starts as an empty object, so every getter returns an empty string or 0 before the config
     * arrives.
     */
    private volatile JSONObject configData = new JSONObject();
    /**
     * Only set on the main thread, after configData has already been replaced, so a true value
     * means the getters already see the fetched config.
     */
    private boolean initConfigState = false;

    private InitAllConfigInfo() {}

    /**
     * The game identity signed with the game secret.
     */
    private String signedIdentity() {
        // The signature is computed over the six identity fields before sign is added, so sign
        // does not cover itself. A HashMap does not fix the field order of the JSON body.
        Map<String, String> params = new HashMap<>();
        params.put(ParamsConfig.APPID, XLSDK.getInstance().getGameId());
        params.put(ParamsConfig.CHANNELID, XLSDK.getInstance().getCurrChannel());
        params.put(ParamsConfig.CCHID, XLSDK.getInstance().getCCHID());
        params.put(ParamsConfig.SDKTYPE, XLSDK.getInstance().getSDKType());
        params.put(ParamsConfig.OS, XlcwAnalytics.getInstance().getOS());
        params.put(ParamsConfig.VERSION, AppPackageInfo.getVersionName());
        params.put("sign", Md5Encrypt.createSign(params, XLSDK.getInstance().getGameSecret()));
        return new JSONObject(params).toString();
    }

    /**
     * Posts the body and returns the answer when its status is 0, else null.
     */
    private JSONObject post(String url, String body) {
        String result = HttpUtil.HttpPostByJson(url, body);
        XlcwLog.protectedD(TAG, "post >> url:" + url + " result:" + result);
        try {
            // A reply that does not parse as a JSON object throws here and is logged, giving null
            // just like a non-zero status.
            JSONObject jo = new JSONObject(result);
            // A missing status defaults to 1, so only an explicit 0 passes; for example, status 0
            // succeeds, while status 2 or no status fails.
            if (jo.optInt(ParamsConfig.STATUS, 1) == 0) {
                return jo;
            }
        } catch (Exception e) {
            XlcwLog.protectedE(TAG, "post >> e:" + e);
        }
        return null;
    }

    private void report(final int code, final String msg, final Bundle bundle) {
        // Posting, rather than calling directly, moves the callback from the request thread onto
        // the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                XLSDK.getInstance().onResult(code, msg, bundle);
            }
        });
    }

    public void initAllConfigUrl() {
        // Each call starts its own thread; when fetches overlap, the last one to finish sets
        // configData.
        new Thread() {
            @Override
            public void run() {
                final JSONObject jo = post(XLSDK.getInstance().getConfigUrl(), signedIdentity());
                if (jo == null) {
                    // On failure, configData and initConfigState keep their values, so a retry
                    // that fails after an earlier success still serves the old config.
                    report(XLCode.CODE_INIT_FAIL, "初始化配置失败", new Bundle());
                    return;
                }
                JSONObject data = jo.optJSONObject(ParamsConfig.DATA);
                // Replaced on the worker thread before the success is posted, so by the time
                // onResult runs the getters already return the new values.
                configData = data != null ? data : new JSONObject();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initConfigState = true;
                        // Uses the two-argument onResult, whereas report always passes a Bundle.
                        XLSDK.getInstance().onResult(XLCode.CODE_INIT_SUCCESS, jo.optString(ParamsConfig.MESSAGE));
                    }
                });
            }
        }.start();
    }

    /**
     * Posts the game's JSON to the config's hostUrl: code 2 with the host data, or 3.
     */
    public void initHost(final String json) {
        new Thread() {
            @Override
            public void run() {
                // The game's JSON is posted exactly as given, without the signed identity.
                JSONObject jo = post(configData.optString(ParamsConfig.HOSTURL), json);
                if (jo == null) {
                    report(XLCode.CODE_INIT_HOST_FAIL, "初始化域名失败", new Bundle());
                    return;
                }
                Bundle bundle = new Bundle();
                // optString renders a nested JSON object as its text, so the game receives the
                // data as raw JSON.
                bundle.putString("initHostData", jo.optString(ParamsConfig.DATA));
                report(XLCode.CODE_INIT_HOST_SUCCESS, jo.optString(ParamsConfig.MESSAGE), bundle);
            }
        }.start();
    }

    /**
     * Posts the signed identity to ope_info_url: code 42 with the data, "" on failure.
     */
    public void initConfigOpeUrl() {
        new Thread() {
            @Override
            public void run() {
                JSONObject jo = post(configData.optString(ParamsConfig.OPE_INFO_URL), signedIdentity());
                // Failure has no code of its own, so the receiver must treat an empty message as
                // failure; a success whose data is empty looks the same.
                report(XLCode.CODE_CONFIG_OPE_INFO, jo == null ? "" : jo.optString(ParamsConfig.DATA), new Bundle());
            }
        }.start();
    }

    /**
     * Becomes true only after a successful initAllConfigUrl and is never reset to false.
     */
    public boolean isInitConfigState() {
        return initConfigState;
    }

    /**
     * Each getter reads configData at call time, giving an empty string when the key is absent or
     * the config has not loaded yet.
     */
    public String getGateWayUrl() {
        return configData.optString(ParamsConfig.GATE_WAY_URL);
    }

    public String getCustomerServiceUrl() {
        return configData.optString(ParamsConfig.FEEDBACK_URL);
    }

    public String getFirstOpenServerTime() {
        return configData.optString(ParamsConfig.FIRST_OPEN_SERVER_TIME);
    }

    public String getPayNotifyEnv() {
        return configData.optString(ParamsConfig.PAY_NOTIFY_ENV);
    }

    public String getLoginNoticeUrl() {
        return configData.optString(ParamsConfig.LOGIN_NOTICE_URL);
    }

    public String getWhilePlayingUrl() {
        return configData.optString(ParamsConfig.WHILE_PLAYING_URL);
    }

    public String getResUpdateUrl() {
        return configData.optString(ParamsConfig.RES_UPDATE_URL);
    }

    public String getGenerateOrderUrl() {
        return configData.optString(ParamsConfig.GENERATE_ORDER_URL);
    }

    public String getWelfareInfoUrl() {
        return configData.optString(ParamsConfig.WELFARE_INFO_URL);
    }

    public String getSimulationPayUrl() {
        return configData.optString(ParamsConfig.SIMULATION_PAY_URL);
    }

    public String getQrcodeUploadUrl() {
        return configData.optString(ParamsConfig.QRCODE_URL);
    }

    public String getLuaEncryptionSwitch() {
        return configData.optString(ParamsConfig.LUA_ENCRYPTION_SWITCH_KEY);
    }

    public String getInitConfigData() {
        return configData.optString(ParamsConfig.CONFIG);
    }

    /**
     * channel_device_lock of the config: 1 = on.
     */
    public int getChannelDeviceLock() {
        // optInt gives 0 when the key is missing or not numeric, so the value stays 0 until a
        // config carrying it has loaded.
        return configData.optInt(ParamsConfig.CHANNEL_DEVICE_LOCK);
    }
}
