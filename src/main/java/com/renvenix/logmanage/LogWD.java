package com.renvenix.logmanage;

import android.util.Log;

public class LogWD {

    /**
     * Writes msg under the caller's class name when its level bit is on in LogManagerWD.LOG_SWITCH.
     */
    public static void writeMsg(Object obj, int level, String msg) {
        if ((LogManagerWD.LOG_SWITCH & level) == 0) {
            return;
        }
        // A null obj logs under the tag LogWD.
        String tag = obj == null ? "LogWD" : obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the full class name is used for them.
        if (tag.isEmpty()) {
            tag = obj.getClass().getName();
        }
        Log.i(tag, msg);
    }
}
