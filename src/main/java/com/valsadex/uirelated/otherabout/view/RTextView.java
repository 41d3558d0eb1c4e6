/*
 * Replaces the view's background with a GradientDrawable of the same colour whose corner radius
 * tracks the height, giving rounded ends.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView on a rounded (pill-shaped) background of the layout's background colour.
 */
public class RTextView extends TextView {

    private static final int DEFAULT_COLOR = 0xFF4CCA9D;

    private final GradientDrawable mBackground = new GradientDrawable();

    public RTextView(Context context) {
        this(context, null);
    }

    public RTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a plain colour background is kept; any other background, or none, becomes
        // DEFAULT_COLOR.
        int color = getBackground() instanceof ColorDrawable ? ((ColorDrawable) getBackground()).getColor() : DEFAULT_COLOR;
        mBackground.setColor(color);
        setBackground(mBackground);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the height makes each end a semicircle: a height of 40 gives a radius of 20.
        mBackground.setCornerRadius(h / 2f);
    }
}
