package com.valsadex.uirelated.otherabout.logmanage;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging of the app's own code, filtered by the level bits of LogManagerWD.LOG_SWITCH.
 */
public class LogWD {

    private static final String TAG = "UStorage";

    /**
     * @param obj   the writer, named in the log line
     * @param level one bit of LogManagerWD.LOG_SWITCH
     */
    public static void writeMsg(Object obj, int level, String text) {
        if (!LogManagerWD.isOn(level)) {
            return;
        }
        String name = obj == null ? "" : obj.getClass().getName();
        // Keeps the simple name: "a.b.Foo" gives "Foo", an inner class stays "Outer$Inner", and a
        // null obj gives an empty name.
        name = name.substring(name.lastIndexOf('.') + 1);
        String line = "[" + name + "] " + text;
        Log.i(TAG, line);
        // The file gets the same line as logcat.
        LogManagerWD.writeFile(TAG, line);
    }

    /**
     * Logs an exception with its stack when any level is on.
     */
    public static void writeMsg(Throwable e) {
        // The level bits are ignored here: any set bit logs exceptions, and a null exception logs
        // nothing.
        if (LogManagerWD.LOG_SWITCH == 0 || e == null) {
            return;
        }
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        Log.e(TAG, stack.toString());
        LogManagerWD.writeFile(TAG, stack.toString());
    }
}
