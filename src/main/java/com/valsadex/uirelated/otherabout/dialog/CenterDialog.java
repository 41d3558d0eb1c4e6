/*
 * Stores the message until onCreate inflates the layout, then shows it and routes both button
 * clicks through onClick. onClick tells OK from Cancel by view id and calls btnOkHandle or
 * btnCancelHandle. setShowInfo works before or after creation, since the text is kept in a field
 * and also pushed to the view once it exists.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;

/**
 * A message with Cancel / OK. Subclasses set the message with setShowInfo and act in
 * btnOkHandle / btnCancelHandle; the base class does not close itself.
 */
public class CenterDialog extends Dialog implements View.OnClickListener {

    protected Context mContext;
    private TextView mInfoText;
    private BaseButtonDialog mButtons;
    /**
     * Starts empty so onCreate never sets null text when no message was given.
     */
    private String mShowInfo = "";

    public CenterDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_center_dialog);
        mInfoText = (TextView) findViewById(R.id.ui_center_dialog_text);
        mInfoText.setText(mShowInfo);
        mButtons = (BaseButtonDialog) findViewById(R.id.ui_center_dialog_buttons);
        // The dialog itself receives both clicks; onClick below then decides which handler runs.
        mButtons.setBtnOnClickListener(this);
    }

    /**
     * Before onCreate, mInfoText is still null, so only the field is set and onCreate applies it;
     * afterwards the view is updated at once.
     */
    public void setShowInfo(String info) {
        mShowInfo = info;
        if (mInfoText != null) {
            mInfoText.setText(info);
        }
    }

    public void dialogShow() {
        show();
    }

    public void dialogDismiss() {
        dismiss();
    }

    /**
     * Left empty here, so OK does nothing and the dialog stays open unless a subclass dismisses
     * it.
     */
    public void btnOkHandle() {
    }

    public void btnCancelHandle() {
    }

    @Override
    public void onClick(View v) {
        // Ids are compared rather than views, so a click from any other view with neither id runs
        // no handler.
        if (v.getId() == mButtons.getBaseDialogOKbtn()) {
            btnOkHandle();
        } else if (v.getId() == mButtons.getBaseDialogCancelbtn()) {
            btnCancelHandle();
        }
    }
}
