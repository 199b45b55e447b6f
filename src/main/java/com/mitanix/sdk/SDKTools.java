/*
 * Reads configuration files from the app's assets: getAssetConfigs returns a file's text as one
 * string, and getAssetPropConfig parses a file as Java properties into a string map. Both report
 * any failure by printing the exception and returning null.
 */
package com.mitanix.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * SDK常用工具方法<br/>
 * 读取 Assets下的配置文件
 */
public class SDKTools {
    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only strings count as empty, e.g. "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    public static String getAssetConfigs(Context context, String filePath) {
        String res = null;
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            inputReader = new InputStreamReader(context.getAssets().open(filePath));
            bufReader = new BufferedReader(inputReader);

            String line;
            StringBuilder result = new StringBuilder();
            // readLine strips line breaks and none are added back, so a file holding "a", newline,
            // "b" yields "ab".
            while ((line = bufReader.readLine()) != null)
                result.append(line);
            // Assigned only after the whole file is read, so any failure returns null rather than
            // partial text.
            res = result.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    // Closing the BufferedReader also closes the reader it wraps; the second close
                    // below has no further effect.
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputReader != null) {
                try {
                    inputReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    public static Map<String, String> getAssetPropConfig(Context context, String filePath) {
        try {
            Properties pp = new Properties();
            try (InputStream in = context.getAssets().open(filePath)) {
                // A missing file throws here and the method returns null, not an empty map.
                pp.load(in);
            }
            Map<String, String> result = new HashMap<>();
            for (Map.Entry<Object, Object> entry : pp.entrySet()) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // After trimming, two distinct keys can coincide; the one met first in the
                // unordered Properties iteration is kept.
                if (!result.containsKey(key))
                    result.put(key, value);
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
