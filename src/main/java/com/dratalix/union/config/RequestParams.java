/*
 * Builds the fields of union requests. buildRoleParams turns a role into a sorted map.
 * addCommonParams adds the shared fields and, when asked, a sign computed over the map as it
 * stands at that moment. The app id and sign key are read from AppConfig on each call.
 */
package com.dratalix.union.config;

import com.dratalix.union.core.SdkContext;
import com.dratalix.union.net.HttpClient;
import com.dratalix.union.open.bean.RoleInfo;
import com.dratalix.union.settings.AppConfig;
import com.dratalix.union.util.AppUtils;
import com.dratalix.union.util.CryptoUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Parameters every union request carries, and its sign.
 */
public class RequestParams {

    public static Map<String, String> buildRoleParams(RoleInfo role) {
        // The TreeMap keeps the keys sorted. The server id and name go out as zoneId and zoneName.
        Map<String, String> map = new TreeMap<>();
        map.put("roleId", role.getRoleId());
        map.put("roleName", role.getRoleName());
        map.put("roleLevel", role.getRoleLevel());
        map.put("zoneId", role.getServerId());
        map.put("zoneName", role.getServerName());
        return map;
    }

    /**
     * Adds appId, channel, deviceId and time; with sign, also the sign over all of them.
     */
    public static void addCommonParams(boolean sign, Map<String, String> map) {
        map.put("appId", getAppId());
        map.put("channel", AppUtils.getChannel());
        map.put("deviceId", AppUtils.getDeviceId(SdkContext.getInstance().getContext()));
        // Epoch milliseconds, added before the sign so the timestamp is covered by it.
        map.put("time", String.valueOf(System.currentTimeMillis()));
        if (sign) {
            // The signed text is buildQuery over every non-empty entry, including the four just
            // added, with the key appended directly after it, for example "a=1&b=2" followed by
            // the key. The sign entry is put in last, so it is not part of that text.
            map.put("sign", CryptoUtils.sign(HttpClient.buildQuery(map) + getSignKey()));
        }
    }

    public static String getSignKey() {
        return AppConfig.getValue("SQ_APP_KEY");
    }

    public static String getAppId() {
        return AppConfig.getValue("SQ_APP_ID");
    }
}
