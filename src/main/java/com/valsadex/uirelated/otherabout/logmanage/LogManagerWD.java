package com.valsadex.uirelated.otherabout.logmanage;

import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log switch of the app's own code. Each bit of LOG_SWITCH turns on one level of LogWD
 * (0 = off, 0x00FFFFFF = all); messages that pass are also appended to app.log in the log folder.
 */
public class LogManagerWD {

    public static int LOG_SWITCH = 0;

    private static final String LOG_FILE = "app.log";

    static boolean isOn(int level) {
        // Any shared bit passes, so a level made of several bits logs when one of them is on.
        return (LOG_SWITCH & level) != 0;
    }

    /**
     * Synchronized so lines from different threads are not mixed inside the file.
     */
    static synchronized void writeFile(String tag, String text) {
        File dir = new File(AppPathInfo.getLogPath());
        // If the folder cannot be made, the line is dropped without an error.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and never trimmed, so it grows for as long as logging
        // is on.
        try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true)) {
            writer.write(time + " " + tag + ": " + text + "\n");
        } catch (IOException e) {
            // The log folder is not writable; the message still went to logcat.
        }
    }
}
