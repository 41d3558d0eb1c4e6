package com.valsadex.uirelated.otherabout.view.sector;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of the sector menu: an icon with padding (dp) around it, and a title shown under it.
 */
public class ButtonData {

    final Drawable icon;
    final int iconPaddingPx;
    String text = "";

    private ButtonData(Drawable icon, int iconPaddingPx) {
        this.icon = icon;
        this.iconPaddingPx = iconPaddingPx;
    }

    public static ButtonData buildIconButton(Context context, int iconResId, float iconPaddingDp) {
        Drawable icon = context.getResources().getDrawable(iconResId);
        // Density turns dp into pixels and the cast truncates, so 5dp at density 2.75 gives 13px,
        // not 14.
        int padding = (int) (iconPaddingDp * context.getResources().getDisplayMetrics().density);
        return new ButtonData(icon, padding);
    }

    public void setText(String text) {
        // Null becomes "", so the title view always gets a string.
        this.text = text == null ? "" : text;
    }
}
