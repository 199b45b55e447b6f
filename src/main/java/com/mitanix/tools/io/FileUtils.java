/*
 * Copies one stream into another in 8 KB chunks until end of stream, then flushes; neither stream
 * is closed here.
 */
package com.mitanix.tools.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * Copies everything from in to out; the caller closes both.
     */
    public static void copyFileByStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        out.flush();
    }
}
