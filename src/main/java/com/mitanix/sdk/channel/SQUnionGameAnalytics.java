/*
 * Analytics adapter that reports the inherited isInitState flag and an empty SDK app id, and
 * forwards each game event action unchanged to the SQUnionGameSdk singleton.
 */
package com.mitanix.sdk.channel;

import android.app.Activity;

import com.mitanix.sdk.IAnalytics;

public class SQUnionGameAnalytics extends IAnalytics{

    static final String Report_Billing_Info = "Report_Billing_Info";

    public SQUnionGameAnalytics(Activity activity) {
        super(activity);
    }

    @Override
    public boolean getInitState() {
        return isInitState;
    }

    @Override
    public String getSdkAppId() {
        return "";
    }

    @Override
    public void gameEvent(String action) {
        SQUnionGameSdk.getInstance().gameEvent(action);
    }
}
