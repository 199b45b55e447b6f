/*
 * Sends a JSON body by POST with HttpURLConnection and reads the whole reply as UTF-8 text,
 * blocking the caller. Every failure is logged and turned into an empty string, including bad
 * URLs, timeouts and error statuses that make getInputStream throw.
 */
package com.mitanix.util;

import com.mitanix.tools.io.StreamUtils;
import com.mitanix.tools.log.XlcwLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 网络请求工具类
 */
public class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * Blocking POST of a JSON body.
     *
     * @return the response body, "" on any failure
     */
    public static String HttpPostByJson(String url, String json) {
        // Android rejects network calls on the main thread, so call this from a worker thread, as
        // BehaviorControl does.
        XlcwLog.privateD(TAG, "HttpPostByJson >> url:" + url + " json:" + json);
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Connecting and each read wait at most 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            // The request body stream is closed before the reply is read.
            out.close();
            in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            String result = body.toString("UTF-8");
            XlcwLog.privateD(TAG, "HttpPostByJson >> result:" + result);
            return result;
        } catch (Exception e) {
            XlcwLog.privateE(TAG, "HttpPostByJson >> url:" + url + " e:" + e);
            return "";
        } finally {
            // Runs on success and failure alike, closing the reply stream and disconnecting.
            StreamUtils.closeStream(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
