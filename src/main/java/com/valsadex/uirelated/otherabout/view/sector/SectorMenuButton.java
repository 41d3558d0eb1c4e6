/*
 * Expanding adds a dim FrameLayout over the activity's android.R.id.content view, and collapsing
 * removes it. Whether mOverlay is null is the only expanded/collapsed state. expand places each
 * entry after the first on an arc around this button's centre, in the content view's coordinates,
 * and adds a rotated copy of this button's image over it. Every way out (the dim area, the copy, a
 * fanned item or this button) ends in collapse.
 */
package com.valsadex.uirelated.otherabout.view.sector;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "+" button of the home page's bottom bar. Button 0 of the data is the button itself; a tap
 * fans the other buttons out on a half circle above it, over a dimmed screen. Tapping a fanned
 * button reports its index in the data list and folds the menu; tapping anywhere else folds it.
 */
public class SectorMenuButton extends ImageView implements View.OnClickListener {

    /**
     * ARGB: alpha 0x99 (153 of 255, about 60%) over black.
     */
    private static final int DIM_COLOR = 0x99000000;

    private final List<ButtonData> mButtonDatas = new ArrayList<>();
    /**
     * One checker serves this button and every fanned item, so a tap on either is dropped whenever
     * isQuick answers true.
     */
    private final QuickClickChecker mQuickClickChecker = new QuickClickChecker(300);
    private ButtonEventListener mListener;
    private FrameLayout mOverlay;

    public SectorMenuButton(Context context) {
        this(context, null);
    }

    public SectorMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
        setOnClickListener(this);
    }

    /**
     * Copies the list. An overlay already shown isn't rebuilt, and an empty list keeps the current
     * image and padding.
     */
    public void setButtonDatas(List<ButtonData> buttonDatas) {
        mButtonDatas.clear();
        mButtonDatas.addAll(buttonDatas);
        if (!mButtonDatas.isEmpty()) {
            ButtonData main = mButtonDatas.get(0);
            setImageDrawable(main.icon);
            setPadding(main.iconPaddingPx, main.iconPaddingPx, main.iconPaddingPx, main.iconPaddingPx);
        }
    }

    public void setButtonEventListener(ButtonEventListener listener) {
        mListener = listener;
    }

    private boolean isExpanded() {
        return mOverlay != null;
    }

    @Override
    public void onClick(View v) {
        if (mQuickClickChecker.isQuick()) {
            return;
        }
        if (isExpanded()) {
            collapse();
        } else {
            expand();
        }
    }

    private void expand() {
        ViewGroup root = (ViewGroup) getRootView().findViewById(android.R.id.content);
        // Without the content view, or with fewer than two entries, nothing is added and mOverlay
        // stays null, so the menu stays collapsed.
        if (root == null || mButtonDatas.size() < 2) {
            return;
        }
        int[] rootPos = new int[2];
        int[] pos = new int[2];
        root.getLocationInWindow(rootPos);
        getLocationInWindow(pos);
        // Centre of this button relative to the content view: with the button at window (500,
        // 1700), the content view at (0, 75) and a 100 px button, cx = 550 and cy = 1675.
        float cx = pos[0] - rootPos[0] + getWidth() / 2f;
        float cy = pos[1] - rootPos[1] + getHeight() / 2f;

        mOverlay = new FrameLayout(getContext());
        mOverlay.setBackgroundColor(DIM_COLOR);
        mOverlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });

        float density = getResources().getDisplayMetrics().density;
        int itemSize = (int) (72 * density);
        // The radius is capped at 130 dp and at half the content width minus half an item; at
        // density 3 and width 1080 that is min(432, 390) = 390 px.
        float radius = Math.min(root.getWidth() / 2f - itemSize / 2f, 130 * density);
        int count = mButtonDatas.size() - 1;
        for (int i = 1; i <= count; i++) {
            // spread from the left (180 degrees) to the right (0 degrees) over the button
            double angle = Math.PI - Math.PI * (i - 0.5) / count;
            // Half-step margins keep the items off the horizontal: with three items the angles are
            // 150, 90 and 30 degrees. Sine is subtracted because screen y grows downward, which
            // puts the arc above the centre.
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy - radius * Math.sin(angle));
            View item = buildItem(mButtonDatas.get(i), i);
            mOverlay.addView(item, new FrameLayout.LayoutParams(itemSize, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.setX(x - itemSize / 2f);
            item.setY(y - itemSize / 2f);
        }

        ImageView close = new ImageView(getContext());
        close.setImageDrawable(getDrawable());
        close.setScaleType(ScaleType.CENTER_INSIDE);
        close.setRotation(45);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapse();
            }
        });
        mOverlay.addView(close, new FrameLayout.LayoutParams(getWidth(), getHeight()));
        close.setX(cx - getWidth() / 2f);
        close.setY(cy - getHeight() / 2f);

        // Added after all children are placed. It matches the content view's size, so its click
        // listener catches taps anywhere outside the items.
        root.addView(mOverlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mListener != null) {
            mListener.onExpand();
        }
    }

    private View buildItem(ButtonData data, final int index) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(data.icon);
        icon.setPadding(data.iconPaddingPx, data.iconPaddingPx, data.iconPaddingPx, data.iconPaddingPx);
        int iconSize = (int) (48 * getResources().getDisplayMetrics().density);
        item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        TextView title = new TextView(getContext());
        title.setText(data.text);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        item.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // collapse runs first, so the listener gets onCollapse before onButtonClicked,
                // which receives the item's index in the data list (1 or more).
                if (mQuickClickChecker.isQuick()) {
                    return;
                }
                collapse();
                if (mListener != null) {
                    mListener.onButtonClicked(index);
                }
            }
        });
        return item;
    }

    private void collapse() {
        // A second call finds mOverlay null and does nothing, so onCollapse fires once per expand.
        if (mOverlay == null) {
            return;
        }
        ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
        mOverlay = null;
        if (mListener != null) {
            mListener.onCollapse();
        }
    }
}
