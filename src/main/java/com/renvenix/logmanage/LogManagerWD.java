package com.renvenix.logmanage;

/**
 * Log switch of the storage library: a bit mask of the levels LogWD writes (0 = silent).
 */
public class LogManagerWD {
    /**
     * Each bit switches on one level; writeMsg drops any message whose level bit is clear here.
     */
    public static int LOG_SWITCH = 0;
}
