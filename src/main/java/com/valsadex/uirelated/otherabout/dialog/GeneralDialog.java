/*
 * Shows a title-only dialog from the shared universal layout, with either an OK/Cancel pair or a
 * single acknowledge button, and reports to an optional Handler. Every dismissal sends
 * DIALOG_DISMISS through the overridden dismiss. OK and Cancel then send their own message
 * carrying the value from setTag. showOkTv swaps the button pair for the single button.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class GeneralDialog extends Dialog implements View.OnClickListener {

    public static final int BUTTON_CLICK_OK = 2200;
    public static final int BUTTON_CLICK_CANCEL = 2201;
    public static final int DIALOG_DISMISS = 2202;
    private TextView mDialogTitle;
    private BaseButtonDialog mBtnOkOrCancel;
    private Context mContext;
    private Handler mHandler;
    private int mTitleId;
    /**
     * Sent as obj with the OK and Cancel messages, and stays -1 unless setTag is called first.
     */
    private int tag = -1;
    private LinearLayout mOkLl;
    private TextView mOkTv;

    public GeneralDialog(@NonNull Context context) {
        super(context);
    }

    public GeneralDialog(Context context, int themeResId, Handler mHandler, int mTitleId) {
        super(context, themeResId);
        this.mContext = context;
        this.mHandler = mHandler;
        this.mTitleId = mTitleId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        initView();
        initListener();
    }

    private void initView() {
        mDialogTitle = (TextView) findViewById(R.id.dialog_universal_title);
        mDialogTitle.setText(Strings.getString(mTitleId, mContext));
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);

        mOkLl = (LinearLayout) findViewById(R.id.dialog_ok_ll);
        mOkTv = (TextView) findViewById(R.id.dialog_ok);
        mOkTv.setText(Strings.getString(R.string.App_Button_Know, mContext));
    }

    private void initListener() {
        mBtnOkOrCancel.setBtnOnClickListener(this);
        mOkTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            // dismiss runs first, so DIALOG_DISMISS is queued on the handler ahead of the click
            // message.
            this.dismiss();
            // Each use of the handler is null-checked because the one-argument constructor leaves
            // it unset.
            if (null != mHandler) {
                Message msg = Message.obtain();
                msg.what = BUTTON_CLICK_CANCEL;
                msg.obj = tag;
                mHandler.sendMessage(msg);
            }
        } else if (view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            this.dismiss();
            if (null != mHandler) {
                Message msg = Message.obtain();
                msg.what = BUTTON_CLICK_OK;
                msg.obj = tag;
                mHandler.sendMessage(msg);
            }
        }else if (view.getId() == R.id.dialog_ok) {
            this.dismiss();
        }
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (null != mHandler) {
            Message msg = Message.obtain();
            msg.what = DIALOG_DISMISS;
            mHandler.sendMessage(msg);
        }
    }

    public void showOkTv(){
        // The views exist only after onCreate, so calling this before the dialog is shown changes
        // nothing.
        if(mBtnOkOrCancel != null){
            mBtnOkOrCancel.setVisibility(View.GONE);
        }
        if(mOkLl != null){
            mOkLl.setVisibility(View.VISIBLE);
        }
    }
}
