/*
 * Thin IPay adapter with no state beyond what IPay keeps. Its public constructor taking an
 * Activity is the form PluginFactory.initPlugin requires of a plugin class.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;

import com.mitanix.sdk.IPay;
import com.mitanix.sdk.PayParams;

/**
 * Forwards pay and order info calls to the SQUnionGameSdk singleton, using the activity held by
 * IPay.
 */
public class SQUnionGamePay extends IPay {
    public SQUnionGamePay(Activity activity) {
        super(activity);
    }

    @Override
    public void pay(PayParams payParams) {
        SQUnionGameSdk.getInstance().pay(activity, payParams);
    }

    @Override
    public void callOrderInfo(String orderInfoJson) {
        SQUnionGameSdk.getInstance().callOrderInfo(activity, orderInfoJson);
    }
}
