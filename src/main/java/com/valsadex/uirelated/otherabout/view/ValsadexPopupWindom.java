package com.valsadex.uirelated.otherabout.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow that drops down under its anchor. A MATCH_PARENT height is taken as "from the
 * anchor's bottom to the bottom of the screen", so the popup never covers the anchor itself.
 */
public class ValsadexPopupWindom extends PopupWindow {

    public ValsadexPopupWindom(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Only a MATCH_PARENT height is reworked. setHeight replaces it, so later shows keep the
        // height worked out here.
        if (getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect visible = new Rect();
            anchor.getWindowVisibleDisplayFrame(visible);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The height runs from the anchor's bottom to the bottom of the visible frame. With a
            // frame bottom of 1800, an anchor top of 300 and an anchor height of 100, it is 1400.
            int height = visible.bottom - (location[1] + anchor.getHeight());
            // An anchor at or below the visible bottom leaves the MATCH_PARENT height in place.
            if (height > 0) {
                setHeight(height);
            }
        }
        super.showAsDropDown(anchor);
    }
}
