// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.footer.ClassicsFooter (not served by any
// registry): a text line at the bottom of a SmartRefreshLayout showing the load-more state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A single TextView here; the library's ClassicsFooter is a RelativeLayout with arrow and progress
 * views.
 */
public class ClassicsFooter extends TextView {
    public static String REFRESH_FOOTER_LOADING = "Loading";
    public static String REFRESH_FOOTER_FINISH = "Loaded";
    public static String REFRESH_FOOTER_ALLLOADED = "No more data";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }
}
