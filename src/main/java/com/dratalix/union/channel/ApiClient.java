/*
 * Runs one union API call. request adds the common fields and the sign to the caller's map and
 * starts a new thread. That thread posts the map through HttpClient and parses the JSON answer.
 * deliver then hands the outcome to the callback on the main looper. When deliver runs, exactly
 * one of data or error has been chosen, and that picks onSuccess or onFail.
 */
package com.dratalix.union.channel;

import android.os.Handler;
import android.os.Looper;

import com.dratalix.union.config.RequestParams;
import com.dratalix.union.net.HttpClient;
import com.dratalix.union.util.DebugLog;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a signed form to the union server off the main thread; the answer {code, msg, data}
 * reaches the callback on the main thread.
 */
public class ApiClient {
    /**
     * Bound to the main looper, so a post from the worker thread runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFail(SdkError error);
    }

    public static void request(String path, String host, final Map<String, String> params, final Callback callback) {
        final String url = host + path;
        // Fills the caller's map in place before the thread starts, so the sign covers exactly the
        // fields that get posted.
        RequestParams.addCommonParams(true, params);
        new Thread() {
            @Override
            public void run() {
                JSONObject data = null;
                SdkError error = null;
                try {
                    String body = HttpClient.request(url, params);
                    DebugLog.log("url:" + url + " result:" + body);
                    JSONObject json = new JSONObject(body);
                    // Only code 0 counts as success. data can still be null when the answer has no
                    // "data" object, and onSuccess then receives null.
                    if (json.getInt("code") == 0) {
                        data = json.optJSONObject("data");
                    } else {
                        // Any other code, for example 1001, becomes the error together with the
                        // server's msg.
                        error = new SdkError(json.getInt("code"), json.optString("msg"));
                    }
                } catch (HttpClient.StatusException e) {
                    // This catch has to come before the IOException catch because StatusException
                    // is its subclass. It keeps the HTTP status alongside -4.
                    error = new SdkError(e.status, -4, null);
                } catch (IOException e) {
                    error = new SdkError(-4, null);
                } catch (JSONException e) {
                    // -5 covers a body that isn't JSON and an answer whose "code" is missing or
                    // not an int.
                    error = new SdkError(-5, null);
                }
                deliver(callback, data, error);
            }
        }.start();
    }

    private static void deliver(final Callback callback, final JSONObject data, final SdkError error) {
        // With no callback the request still runs, and only the answer is dropped.
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (error == null) {
                callback.onSuccess(data);
            } else {
                callback.onFail(error);
            }
        });
    }
}
