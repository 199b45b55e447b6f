/*
 * Builds the parameter maps for four server calls (SDK init, token exchange, order placement and
 * role reporting) and hands each to ApiClient.request together with its endpoint path and the host
 * from ServerConfig. Every map is a TreeMap, so parameters reach ApiClient in ascending key order.
 * The methods share no state.
 */
package com.dratalix.union.channel;

import android.text.TextUtils;

import com.dratalix.union.core.SdkContext;
import com.dratalix.union.config.ServerConfig;
import com.dratalix.union.channel.bean.OrderParams;
import com.dratalix.union.channel.bean.TokenParams;
import com.dratalix.union.open.bean.RoleInfo;

import java.util.Map;
import java.util.TreeMap;

public class ChannelApi {
    public static void sdkInit(ApiClient.Callback callback) {
        // No parameters are added, so the init call sends only the path and host.
        Map<String, String> map = new TreeMap<>();
        ApiClient.request("/api/user/sdkInit.do?", ServerConfig.getHost(), map, callback);
    }

    public static void getToken(TokenParams params, ApiClient.Callback callback) {
        Map<String, String> map = new TreeMap<>();
        map.put("token", params.getToken());
        // TextUtils.isEmpty is true for null as well as "", so the extension key is left out
        // entirely in both cases rather than sent blank.
        if (!TextUtils.isEmpty(params.getExtension())) {
            map.put("extension", params.getExtension());
        }
        ApiClient.request("/api/user/getToken.do?", ServerConfig.getHost(), map, callback);
    }

    public static void placeOrder(OrderParams params, ApiClient.Callback callback) {
        Map<String, String> map = new TreeMap<>();
        // Every order field is put without a check, unlike getToken's optional extension.
        map.put("userId", params.getUserId());
        map.put("cpOrderId", params.getCpOrderId());
        map.put("roleId", params.getRoleId());
        map.put("roleName", params.getRoleName());
        map.put("roleLevel", params.getRoleLevel());
        map.put("zoneId", params.getZoneId());
        map.put("zoneName", params.getZoneName());
        map.put("money", params.getMoney());
        map.put("productId", params.getProductId());
        map.put("productName", params.getProductName());
        map.put("productDesc", params.getProductDesc());
        map.put("extension", params.getExtension());
        ApiClient.request("/api/order/placeOrder.do?", ServerConfig.getHost(), map, callback);
    }

    public static void roleReport(RoleInfo info, ApiClient.Callback callback) {
        // opType: 1 for role creation or entering the game, 2 for level up, 3 for exit; other types are not reported
        Map<String, String> map = new TreeMap<>();
        // Data types 1 and 2 both become opType 1. Any type outside 1 to 4 returns here, before
        // any entries are added or a request is made.
        if (info.getDataType() == 1 || info.getDataType() == 2) {
            map.put("opType", "1");
        } else if (info.getDataType() == 3) {
            map.put("opType", "2");
        } else if (info.getDataType() == 4) {
            map.put("opType", "3");
        } else {
            return;
        }
        // The user ids come from the login result held by SdkContext, so this needs a completed
        // login before it is called.
        map.put("userId", SdkContext.getInstance().getLoginResult().getUserId());
        map.put("channelUserId", SdkContext.getInstance().getLoginResult().getChannelUserId());
        map.put("roleId", info.getRoleId());
        map.put("roleName", info.getRoleName());
        map.put("roleLevel", info.getRoleLevel());
        map.put("zoneId", info.getServerId());
        map.put("zoneName", info.getServerName());
        ApiClient.request("/api/user/roleReport.do?", ServerConfig.getHost(), map, null);
    }

}
