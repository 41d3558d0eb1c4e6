/*
 * Shows a confirmation dialog whose title and body come from string ids. The five-argument
 * constructor is the only one that sets the context, handler and ids that onCreate and onClick
 * read. OK closes the dialog and sends BUTTON_CLICK_OK with the OK id as obj; Cancel just closes
 * it.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

public class GeneralContentDialog extends Dialog implements View.OnClickListener {

    public static final int BUTTON_CLICK_OK = 210;
    public static final int BUTTON_CLICK_CANCEL = 211;
    private TextView mDialogTitle;
    private TextView mDialogContent;
    private BaseButtonDialog mBtnOkOrCancel;
    private Context mContext;
    private Handler mHandler;
    private int mTitleId;
    private int mContentId;
    /**
     * Returned as the message obj on OK, so one handler can tell which confirmation was accepted.
     */
    private int mOkId;

    public GeneralContentDialog(@NonNull Context context) {
        super(context);
    }

    public GeneralContentDialog(Context context, Handler mHandler, int mTitleId, int mContentId, int mOkId) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.mHandler = mHandler;
        this.mTitleId = mTitleId;
        this.mContentId = mContentId;
        this.mOkId = mOkId;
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
        mDialogContent = (TextView) findViewById(R.id.dialog_universal_content);
        // Forced visible here. GeneralDialog uses the same layout but never touches this content
        // view.
        mDialogContent.setVisibility(View.VISIBLE);
        mDialogContent.setText(Strings.getString(mContentId, mContext));
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
    }

    private void initListener() {
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Cancel sends no message, so the handler only hears about OK.
        if (view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            this.dismiss();
        } else if (view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            this.dismiss();
            Message msg = Message.obtain();
            msg.obj = mOkId;
            msg.what = BUTTON_CLICK_OK;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Null until onCreate has run, since the views are looked up there.
     */
    public TextView getmDialogTitle() {
        return mDialogTitle;
    }

    public TextView getmDialogContent() {
        return mDialogContent;
    }
}
