/*
 * Callback contract the game implements: SQUnionSdk.init registers it with SdkContext and
 * removeSDKListener takes it out, while onOtherResult carries any code together with its data.
 */
package com.dratalix.union.open.game;

/**
 * Results of the union SDK, delivered on the main thread.
 */
public interface SQUnionSDKListener {
    void onInitSuccess();

    void onInitFailed(String msg);

    void onLoginSuccess(String token);

    void onLoginFailed(String msg);

    void onSwitchAccount(String msg);

    void onLogout();

    void onLogoutFailed(String msg);

    void onPaySuccess(String msg);

    void onPayFailed(String msg);

    void onPayCancel();

    void onExitSuccess();

    void onExitFailed();

    void onOtherResult(int code, String msg, Object data);
}
