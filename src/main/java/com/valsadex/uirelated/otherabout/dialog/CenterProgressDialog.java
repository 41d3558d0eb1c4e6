/*
 * Shows a spinner layout with one line of text, fixed at construction: a caller's text, or the
 * localised loading text when none is given. It cannot be closed by touching outside.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * The app's wait spinner with a line of text ("Loading..." unless a text is given).
 */
public class CenterProgressDialog extends Dialog {

    private final String mText;

    public CenterProgressDialog(Context context) {
        this(context, null);
    }

    public CenterProgressDialog(Context context, String text) {
        super(context, R.style.wdDialog);
        // Both null and "" fall back to the localised loading text; any other text is shown
        // unchanged.
        mText = TextUtils.isEmpty(text) ? Strings.getString(R.string.App_CenterProgress_Loading, context) : text;
        // Only outside touches are blocked; the Back key can still cancel the dialog unless the
        // caller calls setCancelable(false).
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_center_progress_dialog);
        ((TextView) findViewById(R.id.ui_center_progress_text)).setText(mText);
    }
}
