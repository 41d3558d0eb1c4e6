/*
 * Builds the bar by inflating its layout into itself, keeps the two buttons, and fills them with
 * the localised OK and Cancel texts. One listener serves both buttons, so the caller must compare
 * the clicked view's id with the two getters to tell them apart. Texts can be replaced later
 * through setButtonText.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * The Cancel / OK bar at the bottom of the app's dialogs. A dialog sets one click listener and
 * tells the buttons apart by comparing the clicked view's id with getBaseDialogOKbtn() and
 * getBaseDialogCancelbtn().
 */
public class BaseButtonDialog extends LinearLayout {

    private TextView mOkBtn;
    private TextView mCancelBtn;

    public BaseButtonDialog(Context context) {
        this(context, null);
    }

    public BaseButtonDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Attaches the inflated buttons as children of this layout; the findViewById calls below
        // only find them because this step runs first.
        LayoutInflater.from(context).inflate(R.layout.ui_base_button_bar, this, true);
        mOkBtn = (TextView) findViewById(R.id.ui_base_button_ok);
        mCancelBtn = (TextView) findViewById(R.id.ui_base_button_cancel);
        // Skipped in the layout editor, where the Strings lookup through the application is not
        // run, so the layout's own texts show there.
        if (!isInEditMode()) {
            setButtonText(Strings.getString(R.string.App_Button_OK, context),
                    Strings.getString(R.string.App_Button_Cancel, context));
        }
    }

    /**
     * Replaces any listener set before on either button; passing null stops both from reacting.
     */
    public void setBtnOnClickListener(View.OnClickListener listener) {
        mOkBtn.setOnClickListener(listener);
        mCancelBtn.setOnClickListener(listener);
    }

    /**
     * Reads the id from the inflated view each time, so it matches whatever id the layout gives
     * the OK button.
     */
    public int getBaseDialogOKbtn() {
        return mOkBtn.getId();
    }

    public int getBaseDialogCancelbtn() {
        return mCancelBtn.getId();
    }

    public void setButtonText(String okText, String cancelText) {
        mOkBtn.setText(okText);
        mCancelBtn.setText(cancelText);
    }
}
