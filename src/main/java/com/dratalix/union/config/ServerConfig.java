/*
 * Resolves the base URL for union requests. TextUtils.isEmpty treats null and "" alike, and the
 * fallback needs AppConfig's list to hold at least one entry.
 */
package com.dratalix.union.config;

import android.text.TextUtils;

import com.dratalix.union.net.HostManager;
import com.dratalix.union.settings.AppConfig;

public class ServerConfig {
    /**
     * The API URL from the host list, else the first configured one.
     */
    public static String getHost() {
        String url = HostManager.getInstance().getApiUrl();
        return TextUtils.isEmpty(url) ? AppConfig.getApiUrls().get(0) : url;
    }
}
