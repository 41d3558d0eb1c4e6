package com.valsadex.uirelated.otherabout.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * Asks before leaving the app on Back. OK closes every screen of the app (their onDestroy stops
 * the device search and the servers) and then ends the process.
 */
public class AppExitDialog extends CenterDialog {

    /**
     * Milliseconds between finishing the screens and killing the process, so their onDestroy can
     * run first.
     */
    private static final long KILL_DELAY = 500;

    public AppExitDialog(Context context, int themeResId) {
        super(context, themeResId);
        setShowInfo(Strings.getString(R.string.ui_exit_app_prompt, context));
    }

    @Override
    public void btnOkHandle() {
        dismiss();
        // finishAffinity needs an Activity. With any other context no screen is closed, but the
        // process still ends.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finishAffinity();
        }
        // Posted on the main looper, so the kill runs only after this click handler and the finish
        // calls have returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, KILL_DELAY);
    }

    @Override
    public void btnCancelHandle() {
        dismiss();
    }
}
