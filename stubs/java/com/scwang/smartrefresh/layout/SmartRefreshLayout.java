// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout (not served by any registry): a plain frame holding
// its content, with an optional ClassicsHeader on top and ClassicsFooter at the bottom. Dragging down (content at its
// top) past a threshold and releasing calls OnRefreshListener; dragging up (content at its end) calls
// OnLoadmoreListener. finishRefresh/finishLoadmore end them (from any thread).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private ClassicsHeader header;
    private ClassicsFooter footer;
    private boolean enableRefresh = true;
    private boolean loadmoreFinished;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private final float threshold;
    private final Handler main = new Handler(Looper.getMainLooper());

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    /**
     * The attributes are passed only to FrameLayout, so any of the library's own layout attributes
     * written on this view in XML have no effect here, whereas the real layout reads them in its
     * constructor.
     */
    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                header = (ClassicsHeader) child;
                place(child, Gravity.TOP);
            } else if (child instanceof ClassicsFooter) {
                footer = (ClassicsFooter) child;
                place(child, Gravity.BOTTOM);
            }
        }
    }

    private void place(View child, int gravity) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.gravity = gravity;
        child.setLayoutParams(lp);
        child.setVisibility(GONE);
        child.bringToFront();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setLoadmoreFinished(boolean finished) {
        loadmoreFinished = finished;
    }

    public void finishRefresh() {
        main.post(() -> {
            if (refreshing) {
                refreshing = false;
                showHeader(ClassicsHeader.REFRESH_HEADER_FINISH, true);
                main.postDelayed(this::settle, 300);
            }
        });
    }

    public void finishLoadmore() {
        main.post(() -> {
            if (loading) {
                loading = false;
                showFooter(ClassicsFooter.REFRESH_FOOTER_FINISH);
                main.postDelayed(this::settle, 300);
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (canRefresh() && dy > 0) {
                    showHeader(dy > threshold ? ClassicsHeader.REFRESH_HEADER_RELEASE : ClassicsHeader.REFRESH_HEADER_PULLDOWN, false);
                } else if (canLoadmore() && dy < 0 && loadmoreFinished) {
                    showFooter(ClassicsFooter.REFRESH_FOOTER_ALLLOADED);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (canRefresh() && dy > threshold) {
                    refreshing = true;
                    showHeader(ClassicsHeader.REFRESH_HEADER_REFRESHING, false);
                    refreshListener.onRefresh(this);
                } else if (canLoadmore() && !loadmoreFinished && -dy > threshold) {
                    loading = true;
                    showFooter(ClassicsFooter.REFRESH_FOOTER_LOADING);
                    loadmoreListener.onLoadmore(this);
                } else {
                    settle();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canRefresh() {
        return enableRefresh && refreshListener != null && !refreshing && !loading && !contentCanScroll(-1);
    }

    private boolean canLoadmore() {
        return loadmoreListener != null && !refreshing && !loading && !contentCanScroll(1);
    }

    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer && child.getVisibility() == VISIBLE && child.canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    private void settle() {
        if (!refreshing) {
            hide(header);
        }
        if (!loading) {
            hide(footer);
        }
    }

    private void showHeader(String text, boolean finished) {
        if (header != null) {
            header.showState(text, finished);
            header.setVisibility(VISIBLE);
        }
    }

    private void showFooter(String text) {
        if (footer != null) {
            footer.setText(text);
            footer.setVisibility(VISIBLE);
        }
    }

    private void hide(View view) {
        if (view != null) {
            view.setVisibility(GONE);
        }
    }
}
