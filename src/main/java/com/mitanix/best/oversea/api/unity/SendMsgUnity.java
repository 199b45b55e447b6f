/*
 * Holds a reflected UnitySendMessage method with its target class and GameObject name; ToJson
 * builds the callback text and CallUnity delivers it.
 */
package com.mitanix.best.oversea.api.unity;

import com.mitanix.tools.log.XlcwLog;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Sends SDK callbacks to the Unity GameObject through UnitySendMessage, found by reflection.
 */
public class SendMsgUnity {
    private static final String TAG = "SendMsgUnity";
    /**
     * The Unity method on the GameObject that receives every callback JSON.
     */
    private static final String UNITY_CALLBACK = "SdkCallback";

    /**
     * Shared instance for the replies sent without a bridge at hand.
     */
    public static SendMsgUnity mInstance;

    private final Class<?> unityPlayer;
    private final String gameObject;
    private final Method sendMessage;

    /**
     * Nothing is checked here; a wrong method or GameObject name shows up only as logged errors in
     * CallUnity.
     */
    public SendMsgUnity(Class<?> unityPlayer, String gameObject, Method sendMessage) {
        this.unityPlayer = unityPlayer;
        this.gameObject = gameObject;
        this.sendMessage = sendMessage;
    }

    /**
     * Same as the three-argument form with no data: the result holds only method and code.
     */
    public String ToJson(String method, int code) {
        return ToJson(method, code, null);
    }

    /**
     * {"method": method, "code": code, "data": data}; data is left out when null.
     */
    public String ToJson(String method, int code, String data) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", method);
            jo.put("code", code);
            // putOpt skips a null value, so the data key is left out instead of holding a JSON
            // null.
            jo.putOpt("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public void CallUnity(String json) {
        XlcwLog.privateD(TAG, "CallUnity >> gameObject:" + gameObject + " json:" + json);
        try {
            // The arguments are the GameObject, the fixed SdkCallback method and the JSON. Any
            // reflection failure is logged and swallowed, so callers never learn that a message
            // was lost.
            sendMessage.invoke(unityPlayer, gameObject, UNITY_CALLBACK, json);
        } catch (Exception e) {
            XlcwLog.protectedE(TAG, "CallUnity >> e:" + e);
        }
    }
}
