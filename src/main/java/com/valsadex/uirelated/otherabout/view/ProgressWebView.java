/*
 * Adds a horizontal ProgressBar as a child of the WebView at its top-left with full width, and
 * drives it from the chrome client's progress callback.
 */
package com.valsadex.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top that follows the page's load progress and
 * disappears when the page is complete.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar mProgressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // This is 3 dp in pixels; a density of 2 gives 6 px.
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(mProgressBar, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
        // A later setWebChromeClient call replaces this client, and the bar then stops following
        // the page.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100, and any lower value shows it again,
                // such as the start of the next load.
                mProgressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
