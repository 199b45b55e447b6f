/*
 * The base class each channel SDK extends. The game calls its abstract methods for init, login,
 * switching and logout, pay, role data, exit and activity events. Only getCurGameActivity is
 * implemented here.
 */
package com.dratalix.union.open.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.dratalix.union.core.SdkContext;
import com.dratalix.union.open.bean.PayInfo;
import com.dratalix.union.open.bean.RoleInfo;

/**
 * A channel's SDK. Results go out through SQMiddleController or SdkContext.
 */
public abstract class AbsChannelSdk {

    public Activity getCurGameActivity() {
        // Returns whatever activity SdkContext holds now. It is null before setActivity runs and
        // follows any later setActivity call.
        return SdkContext.getInstance().getActivity();
    }

    public abstract void initSDK();

    public abstract void login();

    public abstract void loginCustom(String s);

    public abstract void switchLogin();

    public abstract void logout();

    public abstract void exit();

    public abstract void onBackPressed();

    public abstract void pay(PayInfo payInfo, RoleInfo roleInfo);

    public abstract void submitExtraData(RoleInfo data);

    public abstract void callFunction(Activity context, int event, Object args);

    public abstract boolean showAccountCenter();

    public abstract boolean isSupport(int type);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Configuration configuration);
}
