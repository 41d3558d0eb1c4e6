package com.valsadex.uirelated.maincontrolpage.homepage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home page's disk usage ring: the shared percent ring, used percent as progress.
 */
public class CircleProgressBar extends com.valsadex.uirelated.otherabout.view.CircleProgressBar {

    /**
     * These are only constructors: drawing and progress handling come from the shared ring class
     * of the same name.
     */
    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
