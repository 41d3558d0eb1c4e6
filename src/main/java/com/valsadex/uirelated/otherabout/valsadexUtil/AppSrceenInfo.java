package com.valsadex.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen facts for layouts.
 */
public class AppSrceenInfo {

    private static AppSrceenInfo mInstance;

    public static synchronized AppSrceenInfo getInstance() {
        if (mInstance == null) {
            mInstance = new AppSrceenInfo();
        }
        return mInstance;
    }

    /** A phone rather than a tablet: the screen's short side is under 600dp. */
    public boolean isPhoneVersion() {
        // Reads the system configuration rather than the context's, so the answer is about the
        // device itself.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
    }

    public int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
