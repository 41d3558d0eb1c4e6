/*
 * Lets callers set whole-number progress through setProcess, so the value is clamped to 0-100,
 * cancels any animation and shows at once.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The percent ring driven by whole-number progress (0-100).
 */
public class CircleProgressBar extends CirclePercentBar {

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        setProcess(progress);
    }
}
