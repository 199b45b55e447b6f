/*
 * Provides MD5 hashing and the parameter signature built from it: createSign flattens a map into
 * sorted key=value text, appends the secret and hashes the result with md5.
 */
package com.mitanix.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * MD5 与签名
 */
public class Md5Encrypt {

    /**
     * @return the lower-case hex MD5 of s (UTF-8)
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps negative bytes from sign-extending, so byte -1 prints as
                // "ff" and every byte gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * md5 of the non-empty entries sorted by key, joined as "k1=v1&k2=v2", followed directly by
     * the secret.
     */
    public static String createSign(Map<String, ?> map, String secret) {
        StringBuilder data = new StringBuilder();
        // The TreeMap copy orders entries by key and leaves the caller's map untouched: {b=2, a=1,
        // c=""} with secret "s" hashes "a=1&b=2s".
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(map).entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue().toString();
            if (value.isEmpty()) {
                continue;
            }
            if (data.length() > 0) {
                data.append('&');
            }
            data.append(entry.getKey()).append('=').append(value);
        }
        return md5(data.append(secret).toString());
    }
}
