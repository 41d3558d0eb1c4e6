/*
 * Asks whether removing records should also delete the files, using two radio choices and the OK
 * and Cancel buttons of a BaseButtonDialog. Cancel only closes. OK closes and sends
 * BUTTON_CLICK_OK to the handler, with a Boolean in obj that is true when files are to be deleted.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;

import java.util.List;

public class ClearRecoredDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;

    private TextView mRemoveTitle;

    private RadioGroup mRadioGroup;

    private BaseButtonDialog mReamoveBtns;

    private RadioButton mRadioButton1;

    private RadioButton mRadioButton2;

    private List<FileNode> mAllSelectedFileNode;

    private Handler mHandler;

    /**
     * The what value of the OK message.
     */
    public static final int BUTTON_CLICK_OK = 400;

    /**
     * Only the three-argument constructor sets mContext and mHandler, which initView and onClick
     * need.
     */
    public ClearRecoredDialog(Context context) {

        super(context);
    }

    public ClearRecoredDialog(Context context, int theme, Handler handler) {

        super(context, theme);

        mContext = context;

        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.remove_music_group);

        initView();

        initListener();

    }

    private void initView() {

        mRemoveTitle = (TextView) findViewById(R.id.remove_music_delete_title);

        mRadioGroup = (RadioGroup) findViewById(R.id.remove_music_rg);

        mReamoveBtns = (BaseButtonDialog) findViewById(R.id.remove_music_button);

        mRadioButton1 = (RadioButton) findViewById(R.id.remove_music_not_delete);

        mRadioButton2 = (RadioButton) findViewById(R.id.remove_music_delete);

        // setCompoundDrawables uses the drawable's own bounds, unlike the intrinsic-bounds
        // variant, so each icon is given a 60 by 60 pixel box first.
        Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.radio_buttom_select);

        drawable1.setBounds(0, 0, 60, 60);

        mRadioButton1.setCompoundDrawables(drawable1, null, null, null);

        Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.radio_buttom_select);

        drawable2.setBounds(0, 0, 60, 60);

        mRadioButton2.setCompoundDrawables(drawable2, null, null, null);

        // 设置文案
        mRemoveTitle.setText(Strings.getString(R.string.File_Operate_Delete_Recored, mContext));

        mRadioButton1.setText(Strings.getString(R.string.File_Operate_Delete_Recored_And_NotDeleteFile, mContext));

        mRadioButton2.setText(Strings.getString(R.string.File_Operate_Delete_Recored_And_DeleteFile, mContext));

    }

    private void initListener() {

        mReamoveBtns.setBtnOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Compares the tapped view's id with the button ids that BaseButtonDialog reports.
        if (v.getId() == mReamoveBtns.getBaseDialogCancelbtn()) {
            dismiss();
        } else if (v.getId() == mReamoveBtns.getBaseDialogOKbtn()) {
            dismiss();
            // Reading the group after dismiss still works, since the views keep their state.
            int selectID = mRadioGroup.getCheckedRadioButtonId();
            Message message = Message.obtain();
            message.what = BUTTON_CLICK_OK;
            // Any id other than the keep-files choice means delete; with nothing checked, the id
            // is -1 and obj becomes true.
            if (selectID == R.id.remove_music_not_delete) {
                // 不删除
                message.obj = false;
            } else {
                // 删除
                message.obj = true;
            }
            // obj holds a boxed Boolean, so the receiver must cast it back.
            mHandler.sendMessage(message);
        }
    }

}
