/*
 * Checks the form of a link string without touching the network.
 */
package com.mitanix.tools.data;

/**
 * 校验工具类
 */
public class CheckUtils {

    /**
     * @return true for an http or https URL
     */
    public static boolean checkLink(String url) {
        return url != null && url.matches("(?i)https?://\\S+");
    }
}
