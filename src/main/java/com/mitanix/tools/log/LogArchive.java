/*
 * Buffers formatted log lines in memory and, on each onPause, moves them out under the class lock
 * and appends them to xlcw_log.txt in the app's external files directory. add and the
 * copy-and-clear in onPause share one lock, so no line is lost or written twice, and the file I/O
 * runs outside the lock.
 */
package com.mitanix.tools.log;

import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.tools.io.StreamUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Collects the log lines and appends them to a file in the app's external files dir on pause.
 */
public class LogArchive {
    private static final String FILE_NAME = "xlcw_log.txt";
    private static final String LEVELS = "VDIWEA";
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static final List<String> lines = new ArrayList<>();

    static synchronized void add(int priority, String tag, String msg) {
        // The level letter is LEVELS indexed by priority minus 2: Log.VERBOSE (2) gives 'V' and
        // Log.ERROR (6) gives 'E'. The shared FORMAT is only used inside this synchronized method.
        lines.add(FORMAT.format(new Date()) + " " + LEVELS.charAt(priority - 2) + "/" + tag + ": " + msg);
    }

    /**
     * Appends the lines collected since the last pause to the log file, then clears them.
     */
    public static void onPause() {
        List<String> pending;
        synchronized (LogArchive.class) {
            pending = new ArrayList<>(lines);
            lines.clear();
        }
        String dir = AppPackageInfo.getAppExternalFilesDirPath();
        // Lines already taken out of the buffer are dropped when no directory is available.
        if (dir == null || pending.isEmpty()) {
            return;
        }
        BufferedWriter writer = null;
        try {
            // The true flag appends to the existing file instead of replacing it.
            writer = new BufferedWriter(new FileWriter(new File(dir, FILE_NAME), true));
            for (String line : pending) {
                writer.write(line);
                writer.newLine();
            }
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeStream(writer);
        }
    }
}
