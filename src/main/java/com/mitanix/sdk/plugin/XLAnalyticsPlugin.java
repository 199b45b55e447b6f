/*
 * Routes analytics calls from the game to one IAnalytics delegate held by a lazily created
 * singleton. init() asks PluginFactory for the analytics plugin type; when that yields null, it
 * builds SimpleDefaultAnalytics on the SDK activity. Every other method checks the delegate first,
 * so calls made before init() do nothing or return a neutral value.
 */
package com.mitanix.sdk.plugin;

import com.mitanix.sdk.IAnalytics;
import com.mitanix.sdk.PluginFactory;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.impl.SimpleDefaultAnalytics;
import com.mitanix.tools.log.XlcwLog;

public class XLAnalyticsPlugin {
    private static XLAnalyticsPlugin instance = null;

    public static XLAnalyticsPlugin getInstance() {
        if ( instance == null ) {
            instance = new XLAnalyticsPlugin();
        }
        return instance;
    }

    private XLAnalyticsPlugin(){}

	private static final String TAG = "XLAnalyticsPlugin";

    /**
     * Null until init(); after init() it is never null because of the fallback.
     */
    private IAnalytics analyticsPlugin;

    /**
     * Each call replaces the delegate, so a second init() asks the factory again.
     */
    public void init(){
        analyticsPlugin = (IAnalytics) PluginFactory.getInstance().
                initPlugin(IAnalytics.PLUGIN_TYPE);
        XlcwLog.privateD(TAG, "init >> analyticsPlugin = " + analyticsPlugin);
        if( analyticsPlugin != null ){
            return;
        }
        analyticsPlugin = new SimpleDefaultAnalytics(XLSDK.getInstance().getActivity());
    }

    public void start() {
        if ( analyticsPlugin == null ){
            return;
        }
        analyticsPlugin.start();
     }		
					
    public void gameEvent(String msg){
        if ( analyticsPlugin == null ){
            return;
        }
        analyticsPlugin.gameEvent(msg);
    }
    
    public void channelGameEvent(String msg){
        if ( analyticsPlugin == null ){
            return;
        }
        analyticsPlugin.channelGameEvent(msg);
    }

    public String getSdkAppId() {
        // Before init() the string getters return an empty string, not null.
        if ( analyticsPlugin == null ){
            return "";
        }
        return analyticsPlugin.getSdkAppId();
    }

    public boolean getInitState(){
        if ( analyticsPlugin == null ){
            // Reports not initialised while no delegate exists.
            return false;
        }
        return analyticsPlugin.getInitState();
    }

    public void updateInitState(boolean state){
        if ( analyticsPlugin == null ){
            return;
        }
        analyticsPlugin.updateInitState(state);
    }

    public String getSyncSdkInfo(String key, String json) {
        if (analyticsPlugin == null){
            return "";
        }
        return analyticsPlugin.getSyncSdkInfo(key, json);
    }
}
