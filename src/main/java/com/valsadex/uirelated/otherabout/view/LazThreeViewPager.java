package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The transfer screen's pager: it keeps all three of its pages (transferring, uploaded,
 * downloaded) alive, so a page keeps its list while another is shown.
 */
public class LazThreeViewPager extends ViewPager {

    public LazThreeViewPager(Context context) {
        this(context, null);
    }

    public LazThreeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeping two pages on each side of the current one means all three pages stay alive from
        // whichever page is shown.
        setOffscreenPageLimit(2);
    }
}
