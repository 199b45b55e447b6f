/*
 * A small HTTP helper. request sends a map as a URL-encoded UTF-8 form and returns the whole
 * response as a string, turning a status other than 200 into StatusException. buildQuery makes the
 * unencoded, sorted text that signs are computed over. isNetworkAvailable asks ConnectivityManager
 * through SdkContext's context. The two handle values differently: request sends null and empty
 * values as empty fields, while buildQuery leaves them out.
 */
package com.dratalix.union.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dratalix.union.core.SdkContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Blocking form POSTs; call them off the main thread.
 */
public class HttpClient {

    /**
     * Thrown when the server answers with a status other than 200.
     */
    public static class StatusException extends IOException {
        /**
         * The HTTP status code, for example 404 or 500.
         */
        public final int status;

        StatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }

    public static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        // Entries go out in the map's own iteration order. A TreeMap gives sorted keys.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // A null value is sent as an empty field, for example "extension=", rather than
            // dropped.
            String v = e.getValue() == null ? "" : e.getValue();
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(v, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // 10 s to connect and 10 s per read, so a dead server fails with an IOException
            // instead of blocking the thread forever.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream finishes the body before the response code is read.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conn.getResponseCode();
            // Only 200 counts as success, so a 201 or 204 also throws, and no body is read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new StatusException(status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                // Reads 4096-byte chunks until the end of the stream, so the whole body is held in
                // memory.
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            // Runs on every path, including the status throw.
            conn.disconnect();
        }
    }

    /**
     * The text a sign is made over: the non-empty entries sorted by key, as "k1=v1&k2=v2".
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copies into a TreeMap, so the input's order does not matter and the input map is left
        // unchanged.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            // For example, {b=2, a=1, c=""} gives "a=1&b=2". Nothing is URL-encoded here.
            if (e.getValue() == null || e.getValue().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) SdkContext.getInstance().getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active. A network that is still
        // connecting counts as unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
