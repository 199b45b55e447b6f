/*
 * A process-wide singleton that holds the application context, the current activity, the channel
 * SDK and the login result for other classes to read. Results reach the game through
 * dispatchResult, which posts to the main looper and there walks the listener list. dispatch calls
 * one listener method per code, and unknown codes fall through to onOtherResult. init must run
 * before anything reads the context.
 */
package com.dratalix.union.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dratalix.union.open.channel.AbsChannelSdk;
import com.dratalix.union.open.game.SQUnionSDKListener;
import com.dratalix.union.pay.model.LoginResult;
import com.dratalix.union.util.DebugLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the state of the union SDK and hands its result codes to the game's listeners.
 */
public class SdkContext {
    private static final SdkContext instance = new SdkContext();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so the main-thread loop can iterate while another thread adds or removes
     * listeners.
     */
    private final List<SQUnionSDKListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private Activity activity;
    private AbsChannelSdk channelSdk;
    private LoginResult loginResult;

    public static SdkContext getInstance() {
        return instance;
    }

    public void init(Application app) {
        // Keeps the application context so it outlives any one activity. This must run before
        // ResourceIds or HttpClient.isNetworkAvailable use the context.
        context = app.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addListener(SQUnionSDKListener listener) {
        // contains uses equals, so a listener added twice still gets each result only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SQUnionSDKListener listener) {
        listeners.remove(listener);
    }

    public void setChannelSdk(AbsChannelSdk channelSdk) {
        this.channelSdk = channelSdk;
    }

    public AbsChannelSdk getChannelSdk() {
        return channelSdk;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public LoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * Hands a result code to every listener on the main thread. Code 4 carries the token as data.
     */
    public void dispatchResult(final int code, final String msg, final Object data) {
        DebugLog.info("dispatchResult code:" + code + " msg:" + msg);
        // The listeners registered when the post runs, not when dispatchResult is called, are the
        // ones that receive the result.
        mainHandler.post(() -> {
            for (SQUnionSDKListener l : listeners) {
                dispatch(l, code, msg, data);
            }
        });
    }

    private static void dispatch(SQUnionSDKListener l, int code, String msg, Object data) {
        switch (code) {
            case 1: l.onInitSuccess(); break;
            case 2: l.onInitFailed(msg); break;
            case 4: l.onLoginSuccess((String) data); break;
            // Both 5 and 44 reach onLoginFailed with the message.
            case 5: case 44: l.onLoginFailed(msg); break;
            case 8: l.onLogout(); break;
            case 10: l.onPaySuccess(msg); break;
            case 11: l.onPayFailed(msg); break;
            case 17: l.onSwitchAccount(msg); break;
            case 33: l.onPayCancel(); break;
            case 41: l.onExitFailed(); break;
            case 42: l.onExitSuccess(); break;
            // Any other code, for example 3, goes to onOtherResult with the code, message and data
            // unchanged.
            default: l.onOtherResult(code, msg, data); break;
        }
    }
}
