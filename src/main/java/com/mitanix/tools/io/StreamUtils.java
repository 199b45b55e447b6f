/*
 * Null-tolerant close that the other helpers call in their finally blocks, so a failed close never
 * replaces the method's own result or exception.
 */
package com.mitanix.tools.io;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流工具类
 */
public class StreamUtils {

    /**
     * Closes the stream, if any, ignoring errors.
     */
    public static void closeStream(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
