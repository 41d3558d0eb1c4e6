// Stand-in for the USB storage SDK's log switch (com.jni.logmanage.LogManagerWD); the stand-in writes no log.
package com.jni.logmanage;

public class LogManagerWD {
    public static int LOG_SWITCH = 0;
}
