/*
 * Reads /proc/cpuinfo line by line and returns the text after the colon of the first line that
 * starts with "Hardware" or "model name", whichever comes first.
 */
package com.mitanix.tools.info;

import com.mitanix.tools.io.StreamUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU 信息
 */
public class CpuUtil {

    /**
     * @return the "Hardware" or "model name" value of /proc/cpuinfo, "" when there is none
     */
    public static String getCpuModelName() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // Takes everything after the first colon, trimmed, so "model name : X" gives
                    // "X". The finally block still closes the reader on this early return.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeStream(reader);
        }
        // Reached when no line matches or reading fails.
        return "";
    }
}
