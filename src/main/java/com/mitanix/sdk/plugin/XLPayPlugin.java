/*
 * Routes payment calls to one IPay delegate held by a lazily created singleton. init() takes the
 * pay plugin from PluginFactory or, when none is returned, a SimpleDefaultPay on the SDK activity.
 * The other methods forward only once a delegate exists and otherwise return at once.
 */
package com.mitanix.sdk.plugin;

import com.mitanix.sdk.IPay;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.PluginFactory;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.impl.SimpleDefaultPay;
import com.mitanix.tools.log.XlcwLog;
import com.mitanix.util.PayJsonData;

import java.util.ArrayList;

public class XLPayPlugin {
    private static XLPayPlugin instance = null;

    public static XLPayPlugin getInstance() {
        if ( instance == null ) {
            instance = new XLPayPlugin();
        }
        return instance;
    }

    private XLPayPlugin(){}

    /**
     * Null until init(); each init() call replaces it.
     */
    private IPay payPlugin;

    private static final String TAG = "XLPayPlugin";

    public void init(){
        payPlugin = (IPay) PluginFactory.getInstance().initPlugin(IPay.PLUGIN_TYPE);
        XlcwLog.privateD(TAG, "init >> payPlugin = " + payPlugin);
        if( payPlugin != null ){
            return;
        }
        payPlugin = new SimpleDefaultPay(XLSDK.getInstance().getActivity());
    }


    public void pay(PayParams payParams) {
        if ( payPlugin == null ){
            return;
        }
        payPlugin.pay(payParams);
    }

    public void queryProducts(ArrayList<String> productIdList) {
        if ( payPlugin == null ){
            return;
        }
        payPlugin.queryProducts(productIdList);
    }

    public int getCurrencyConversionMultiple() {
        if ( payPlugin == null ){
            // Before init() the conversion multiple is 100 instead of asking a plugin.
            return 100;
        }
        return payPlugin.getCurrencyConversionMultiple();
    }

    public String getOrderSignJson(PayJsonData payJsonData){
        if ( payPlugin == null ){
            // Before init() the caller gets null, so it must check the result before use.
            return null;
        }
        return payPlugin.getOrderSignJson(payJsonData);
    }

    public void callOrderInfo(String message){
        if ( payPlugin == null ){
            return;
        }
        payPlugin.callOrderInfo(message);
    }


}
