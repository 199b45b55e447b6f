/*
 * Lazily created singleton that asks PluginFactory for the share plugin, type 3, and keeps the
 * result.
 */
package com.mitanix.sdk.plugin;

import com.mitanix.sdk.PluginFactory;
import com.mitanix.tools.log.XlcwLog;

public class XLSharePlugin {
    private static XLSharePlugin instance = null;

    public static XLSharePlugin getInstance() {
        if ( instance == null ) {
            instance = new XLSharePlugin();
        }
        return instance;
    }

    private XLSharePlugin(){}

    private Object sharePlugin;

    private static final String TAG = "XLSharePlugin";

    /**
     * Takes plugin 3 from PluginFactory; null when none is configured.
     */
    public void init(){
        // Each call replaces the held plugin with a fresh instance; before
        // PluginFactory.loadPluginInfo has run, the result is null.
        sharePlugin = PluginFactory.getInstance().initPlugin(3);
        XlcwLog.privateD(TAG, "init >> sharePlugin = " + sharePlugin);
    }
}
