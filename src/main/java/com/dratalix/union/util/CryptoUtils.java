/*
 * Both public methods share digest, which hashes the text's UTF-8 bytes and hex-encodes the
 * result.
 */
package com.dratalix.union.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptoUtils {

    /**
     * MD5 of the text, lower-case hex: the sign of a request.
     */
    public static String sign(String text) {
        return digest("MD5", text);
    }

    /**
     * SHA-1 of the text, lower-case hex.
     */
    public static String hash(String text) {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) {
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking maps a signed byte to 0..255 and %02x pads it, so each byte gives
                // exactly two digits (0x0a gives "0a"); MD5 therefore yields 32 characters and
                // SHA-1 yields 40.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide both algorithms, so this unchecked wrap spares
            // callers a checked exception.
            throw new IllegalStateException(e);
        }
    }
}
