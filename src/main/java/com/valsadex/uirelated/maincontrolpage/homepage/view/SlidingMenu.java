package com.valsadex.uirelated.maincontrolpage.homepage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A side menu that slides in from the left. Its one child is a horizontal LinearLayout holding the
 * menu first and the page second: the page is as wide as this view, the menu a bit narrower, and
 * the view starts scrolled to the page. A drag that ends more than half way opens the menu.
 */
public class SlidingMenu extends HorizontalScrollView {

    /**
     * This is how much of the page stays visible when the menu is open. At density 3, 80 dp is 240
     * px.
     */
    private static final float MENU_RIGHT_MARGIN_DP = 80;

    private int mMenuWidth;
    private boolean mIsOpen;
    private boolean mMeasured;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (getChildCount() > 0 && width > 0) {
            ViewGroup wrapper = (ViewGroup) getChildAt(0);
            if (wrapper.getChildCount() >= 2) {
                // Example: a view 1080 px wide at density 3 gives a menu of 1080 - 240 = 840 px.
                // The menu width never goes below 0 on narrow views.
                mMenuWidth = Math.max(0, width - (int) (MENU_RIGHT_MARGIN_DP * getResources().getDisplayMetrics().density));
                // The widths are written before super.onMeasure runs, so this same pass already
                // measures the children with them.
                wrapper.getChildAt(0).getLayoutParams().width = mMenuWidth;
                wrapper.getChildAt(1).getLayoutParams().width = width;
                mMeasured = true;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The view only snaps on a layout change, so later layouts keep the open or closed state
        // instead of jumping during a drag.
        if (changed && mMeasured) {
            scrollTo(mIsOpen ? 0 : mMenuWidth, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // Releasing with less than half the menu hidden opens it. With an 840 px menu, any
            // scrollX below 420 opens it.
            if (getScrollX() < mMenuWidth / 2) {
                openMenu();
            } else {
                closeMenu();
            }
            // The release is consumed here, so the scroll view's own fling never starts and the
            // menu only rests fully open or fully closed.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu() {
        mIsOpen = true;
        smoothScrollTo(0, 0);
    }

    public void closeMenu() {
        mIsOpen = false;
        smoothScrollTo(mMenuWidth, 0);
    }

    public boolean getIsOpen() {
        return mIsOpen;
    }
}
