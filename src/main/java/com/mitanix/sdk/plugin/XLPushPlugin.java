/*
 * Holds one IPush delegate in a lazily created singleton and needs two steps. init() picks the
 * delegate, then init(Application, channelTag) forwards to it and does nothing if the first step
 * has not run.
 */
package com.mitanix.sdk.plugin;

import android.app.Application;

import com.mitanix.sdk.IPush;
import com.mitanix.sdk.PluginFactory;
import com.mitanix.sdk.impl.SimpleDefaultPush;
import com.mitanix.tools.log.XlcwLog;

public class XLPushPlugin {
    private static XLPushPlugin instance = null;

    public static XLPushPlugin getInstance() {
        if ( instance == null ) {
            instance = new XLPushPlugin();
        }
        return instance;
    }

    private XLPushPlugin(){}

    private IPush pushPlugin;

    private static final String TAG = "XLPushPlugin";

    public void init(){
        // The plugin type is the literal 5; the fallback SimpleDefaultPush takes no activity.
        pushPlugin = (IPush) PluginFactory.getInstance().
                initPlugin(5);
        XlcwLog.privateD(TAG, "init >> pushPlugin = " + pushPlugin);
        if ( pushPlugin != null) {
            return;
        }
        pushPlugin = new SimpleDefaultPush();
    }

    public void init(Application application, String channelTag){
        if (pushPlugin == null ) {
            return ;
        }
        pushPlugin.init(application,channelTag);
    }

}
