/*
 * Facade the game calls. Each method either forwards to the channel adapter that SdkContext
 * currently holds or goes to the server through ChannelApi first. init stores the activity and
 * listener, then registers a HostManager listener; when that listener fires, the server init runs
 * and, on success, InnerChannelSdk starts the channel. Failures come back as codes through
 * SdkContext.dispatchResult rather than as exceptions. pay and submitRoleInfo depend on the
 * LoginResult that a verified login left in SdkContext, so they behave differently before login.
 */
package com.dratalix.union.open.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dratalix.union.channel.ApiClient;
import com.dratalix.union.channel.ChannelApi;
import com.dratalix.union.channel.InnerChannelSdk;
import com.dratalix.union.channel.SdkError;
import com.dratalix.union.channel.bean.OrderParams;
import com.dratalix.union.config.RequestParams;
import com.dratalix.union.core.SdkContext;
import com.dratalix.union.core.SdkManager;
import com.dratalix.union.net.HostManager;
import com.dratalix.union.net.SocketManager;
import com.dratalix.union.open.bean.PayInfo;
import com.dratalix.union.open.bean.RoleInfo;
import com.dratalix.union.open.channel.AbsChannelSdk;
import com.dratalix.union.pay.model.LoginResult;
import com.dratalix.union.pay.model.PayOrder;
import com.dratalix.union.util.DebugLog;

import org.json.JSONObject;

/**
 * The game's entry to the union SDK. Calls go to the channel SDK that init registered.
 */
public class SQUnionSdk {
    private static final SQUnionSdk instance = new SQUnionSdk();

    public static SQUnionSdk getInstance() {
        return instance;
    }

    /**
     * Looked up on every call, so a channel registered after init is seen; it is null until one is
     * set, which the null-checked callers below allow for.
     */
    private static AbsChannelSdk channel() {
        return SdkContext.getInstance().getChannelSdk();
    }

    private static void result(int code, String msg) {
        SdkContext.getInstance().dispatchResult(code, msg, null);
    }

    /**
     * Host list first, then the server's init, then the channel's init.
     */
    public void init(Activity activity, SQUnionSDKListener listener) {
        // The activity and listener are stored first, so a failure in the chain below already has
        // a listener to reach.
        SdkContext.getInstance().setActivity(activity);
        SdkContext.getInstance().addListener(listener);
        // This only registers the chain: the server init and the channel init run when HostManager
        // calls the listener, not during init itself. A failed server init is dispatched as code 2
        // and the channel is never started.
        HostManager.getInstance().setListener(url -> ChannelApi.sdkInit(new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                InnerChannelSdk.getInstance().initSDK();
            }

            @Override
            public void onFail(SdkError error) {
                result(2, error.describe());
            }
        }));
    }

    public String getAppId() {
        return RequestParams.getAppId();
    }

    public void login(Activity activity) {
        channel().login();
    }

    public void logout(Activity activity) {
        // The channel logs out first, then SdkManager.logout runs on the union side.
        channel().logout();
        SdkManager.getInstance().logout();
    }

    public void exit(Activity activity) {
        channel().exit();
    }

    public void onBackPressed() {
        channel().onBackPressed();
    }

    public boolean isFunctionSupported(int type) {
        // The null check lets the game ask before a channel is registered; the answer is then
        // false.
        return channel() != null && channel().isSupport(type);
    }

    public void callFunction(Activity activity, int type) {
        channel().callFunction(activity, type, null);
    }

    /**
     * Places the order for the logged-in user, then pays it through the channel.
     */
    public void pay(Activity activity, final PayInfo payInfo, final RoleInfo roleInfo) {
        LoginResult user = SdkContext.getInstance().getLoginResult();
        // Without a verified login no order is placed, and code 11 is dispatched at once.
        if (user == null) {
            result(11, "未登录");
            return;
        }
        // The order is placed for the logged-in user's id; every failure in this flow, whether
        // from the request or from the parse, is dispatched as code 11.
        ChannelApi.placeOrder(new OrderParams(user.getUserId(), payInfo, roleInfo), new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                PayOrder order = new PayOrder();
                try {
                    order.parseFromJson(data);
                } catch (Exception e) {
                    result(11, "下单失败:" + e.getMessage());
                    return;
                }
                // The server's order id is written into the caller's PayInfo before the channel
                // pays, so the channel receives that id with the payment.
                payInfo.setOrderID(order.getOrderId());
                channel().pay(payInfo, roleInfo);
            }

            @Override
            public void onFail(SdkError error) {
                result(11, error.describe());
            }
        });
    }

    /**
     * type: 1 create, 2 enter the game, 3 level up, 4 exit, other values the game's own.
     */
    public void submitRoleInfo(RoleInfo roleInfo, int type) {
        // This changes the caller's RoleInfo; the channel is always told, even before login.
        roleInfo.setDataType(type);
        channel().submitExtraData(roleInfo);
        // The server report and the socket need a verified login; without one, only the channel
        // hears of the role.
        if (SdkContext.getInstance().getLoginResult() != null) {
            ChannelApi.roleReport(roleInfo, null);
            // Only type 2, entering the game, opens the socket, using HostManager's getWsUrl and
            // this role.
            if (type == 2) {
                SocketManager.getInstance().connect(HostManager.getInstance().getWsUrl(), roleInfo);
            }
        }
    }

    public void onCreate(Activity activity) {
        // Replaces the activity stored by init with this one.
        SdkContext.getInstance().setActivity(activity);
    }

    // The channel has no hooks for these lifecycle events.
    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Closing here pairs with the connect made in submitRoleInfo for type 2.
        DebugLog.info("onDestroy: closing the socket");
        SocketManager.getInstance().disconnect();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // These forwarders drop the event while no channel is registered.
        if (channel() != null) channel().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (channel() != null) channel().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration config) {
        if (channel() != null) channel().onConfigurationChanged(config);
    }

    public void removeSDKListener(SQUnionSDKListener listener) {
        SdkContext.getInstance().removeListener(listener);
    }
}
