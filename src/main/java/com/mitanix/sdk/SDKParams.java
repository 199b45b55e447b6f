/*
 * Read-only view of a string-to-string parameter map, where a null map becomes an empty one.
 */
package com.mitanix.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK parameters read from developer_config.properties.
 */
public class SDKParams {
    private final Map<String, String> params;

    public SDKParams(Map<String, String> params) {
        this.params = params != null ? params : new HashMap<String, String>();
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public String getString(String key) {
        return params.get(key);
    }

    /**
     * Only the text true, in any letter case, gives true; a missing key gives false.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(params.get(key));
    }
}
