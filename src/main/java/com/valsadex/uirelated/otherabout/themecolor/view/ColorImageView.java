/*
 * Keeps an ImageView's look in step with its state: on every drawable-state change a pressed view
 * gets a translucent black tint over its image, an unpressed one loses it, and a disabled view is
 * drawn faded.
 */
package com.valsadex.uirelated.otherabout.themecolor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button of the players: darkened while pressed, faded while disabled.
 */
public class ColorImageView extends ImageView {

    private static final int PRESSED_TINT = Color.argb(0x55, 0, 0, 0);

    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            // SRC_ATOP tints only the image's opaque pixels, so transparent corners stay clear.
            setColorFilter(PRESSED_TINT, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
        // Alpha 100 of 255 when disabled; setting it on every change restores full opacity once
        // re-enabled.
        setImageAlpha(isEnabled() ? 255 : 100);
    }
}
