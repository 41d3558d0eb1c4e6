/*
 * Asks the user to confirm replaying with a subtitle encoding that has just been saved. Cancel
 * only closes the dialog. OK sends message 19, carrying the chosen encoding index, to the player's
 * Handler and then closes. Views are found, filled and wired in onCreate.
 */
package com.valsadex.uirelated.filenodeopen.videoplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;

public class SaveSubtitleEncodedReplayDialog extends Dialog implements View.OnClickListener {

    private BaseButtonDialog mBtnOkOrCancel;
    private TextView mTitle;
    private Context mContext;
    private Handler mVideoPlayerHandler;
    private TextView mReplayPointTitle;
    private int selectIndex;
    /**
     * Leaves the context and Handler unset, so the OK button needs the Handler from the
     * four-argument constructor.
     */
    public SaveSubtitleEncodedReplayDialog(@NonNull Context context) {
        super(context);
    }

    public SaveSubtitleEncodedReplayDialog(@NonNull Context context, @StyleRes int themeResId, Handler mVideoPlayerHandler,int selectIndex) {
        super(context, themeResId);
        this.mContext = context;
        this.mVideoPlayerHandler = mVideoPlayerHandler;
        this.selectIndex = selectIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        // initView must run first, since initData and initListener use the views it finds.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.dialog_universal_title);
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.VideoPlayer_Subtitleencode_Saved_Text, mContext));
    }

    private void initListener() {
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Button ids come from BaseButtonDialog, so clicks are matched by id rather than by view
        // reference.
        if (v.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            dismiss();
        } else if (v.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            Message msg =  Message.obtain();
            msg.what = 19;
            // selectIndex is boxed to an Integer so it can travel in obj.
            msg.obj = selectIndex;
            mVideoPlayerHandler.sendMessage(msg);
            dismiss();
        }
    }
}
