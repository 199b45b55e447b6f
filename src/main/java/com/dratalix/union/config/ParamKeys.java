/*
 * Constant field names for command messages, plus one mutable static token that any class in the
 * process can read or replace.
 */
package com.dratalix.union.config;

/**
 * Keys of the socket's command messages.
 */
public class ParamKeys {
    public static final String KEY_CMD = "cmd";
    public static final String KEY_VERIFY = "verify";
    public static final String KEY_DATA = "data";
    public static final String KEY_SIGN = "sign";

    /**
     * The socket session's token; cleared when the socket closes.
     */
    public static String sessionToken = "";
}
