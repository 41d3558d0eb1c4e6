// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.header.ClassicsHeader (not served by any
// registry): a text line at the top of a SmartRefreshLayout showing the refresh state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Date;

/**
 * One TextView here; the library's header also shows an arrow and a progress icon.
 */
public class ClassicsHeader extends TextView {
    public static String REFRESH_HEADER_PULLDOWN = "Pull down to refresh";
    public static String REFRESH_HEADER_RELEASE = "Release to refresh";
    public static String REFRESH_HEADER_REFRESHING = "Refreshing";
    public static String REFRESH_HEADER_FINISH = "Refresh finished";
    public static String REFRESH_HEADER_FAILED = "Refresh failed";

    private boolean enableLastTime = true;
    private Date lastTime;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setEnableLastTime(boolean enable) {
        enableLastTime = enable;
    }

    /** Called by SmartRefreshLayout with one of the texts above; below it, the time of the last finished refresh. */
    public void showState(String text, boolean finished) {
        if (finished) {
            lastTime = new Date();
        } else if (enableLastTime && lastTime != null) {
            text = text + "\n" + DateFormat.format("MM-dd HH:mm", lastTime);
        }
        setText(text);
    }
}
