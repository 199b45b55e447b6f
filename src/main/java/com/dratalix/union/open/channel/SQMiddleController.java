/*
 * Receives what a channel SDK reports and turns it into union SDK results. Plain result codes go
 * straight to SdkContext.dispatchResult. Login and account switch first send the channel token to
 * the server through ChannelApi.getToken. On success they store the parsed LoginResult in
 * SdkContext and dispatch a success code carrying the server's token. Both flows share verify and
 * differ only in their codes and success text; a failed request or an unreadable answer becomes
 * the flow's failure code.
 */
package com.dratalix.union.open.channel;

import com.dratalix.union.channel.ApiClient;
import com.dratalix.union.channel.ChannelApi;
import com.dratalix.union.channel.SdkError;
import com.dratalix.union.channel.bean.TokenParams;
import com.dratalix.union.core.SdkContext;
import com.dratalix.union.open.bean.ParamTokenVerify;
import com.dratalix.union.pay.model.LoginResult;

import org.json.JSONObject;

/**
 * Where a channel SDK reports: result codes, and channel tokens to verify with the server.
 */
public class SQMiddleController {
    /**
     * Built eagerly when the class loads, so getInstance never returns null.
     */
    private static final SQMiddleController instance = new SQMiddleController();

    public static SQMiddleController getInstance() {
        return instance;
    }

    public void onResult(int code, String msg) {
        onResult(code, msg, null);
    }

    /**
     * data is handed to SdkContext together with the code; the two-argument form passes null.
     */
    public void onResult(int code, String msg, Object data) {
        SdkContext.getInstance().dispatchResult(code, msg, data);
    }

    /**
     * Login: 4 with the server's token, or 5.
     */
    public void doChannelSDKTokenVerify(ParamTokenVerify param) {
        verify(param, 4, 5, "登录成功");
    }

    /**
     * Account switch: 17, or 44.
     */
    public void onChannelSDKSwitchAccount(ParamTokenVerify param) {
        verify(param, 17, 44, "切换账号成功");
    }

    /**
     * okCode, failCode and okMsg are final so the anonymous callback can still read them when the
     * server answers, after verify has returned.
     */
    private void verify(ParamTokenVerify param, final int okCode, final int failCode, final String okMsg) {
        ChannelApi.getToken(new TokenParams(param.getToken(), null), new ApiClient.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                LoginResult result = new LoginResult();
                try {
                    // A parse failure ends the flow with failCode before anything is stored, so
                    // the previous login result stays in SdkContext.
                    result.parseFromJson(data);
                } catch (Exception e) {
                    onResult(failCode, "登录失败:" + e.getMessage());
                    return;
                }
                // Stored before dispatching, so code reacting to okCode already sees the new
                // login; SQUnionSdk.pay, for one, reads getLoginResult.
                SdkContext.getInstance().setLoginResult(result);
                onResult(okCode, okMsg, result.getToken());
            }

            @Override
            public void onFail(SdkError error) {
                onResult(failCode, error.describe());
            }
        });
    }
}
