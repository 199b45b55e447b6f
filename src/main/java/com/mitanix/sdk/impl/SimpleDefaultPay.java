/*
 * Placeholder payment that only reports that pay was called; the PayParams are ignored and no
 * purchase takes place.
 */
package com.mitanix.sdk.impl;

import android.app.Activity;
import android.widget.Toast;

import com.mitanix.sdk.IPay;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.XLSDK;

/**
 * Fallback IPay that XLPayPlugin installs when PluginFactory supplies no pay plugin. Each call
 * only shows a long Toast confirming that the call arrived.
 */
public class SimpleDefaultPay extends IPay {

    private void tip(String msg) {
        // The Toast uses XLSDK's current activity, not the one passed to the constructor.
        Toast.makeText(XLSDK.getInstance().getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    public SimpleDefaultPay(Activity activity) {
        super(activity);
    }

    @Override
    public void pay(PayParams payParams) {
        tip("调用[支付]接口成功!");
    }
}
