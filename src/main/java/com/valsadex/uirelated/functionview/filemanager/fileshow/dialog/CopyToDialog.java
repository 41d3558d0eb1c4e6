/*
 * Reuses the remove-dialog layout to ask whether selected items go to the phone or to the device.
 * OK closes and sends BUTTON_CLICK_OK to the handler, with an Integer action code in obj. Cancel
 * only closes.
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

public class CopyToDialog extends Dialog implements android.view.View.OnClickListener {

    private Context mContext;

    private TextView mRemoveTitle;

    private RadioGroup mRadioGroup;

    private BaseButtonDialog mReamoveBtns;

    private RadioButton mRadioButton1;

    private RadioButton mRadioButton2;

    private List<FileNode> mAllSelectedFileNode;

    private Handler mHandler;

    /**
     * The what value of the OK message, distinct from the 400 used by ClearRecoredDialog.
     */
    public static final int BUTTON_CLICK_OK = 450;

    /**
     * Action codes, 1 for download to the phone and 2 for copy to the device, boxed into the
     * message obj.
     */
    public static final int BUTTON_ACTION_DOWNLOAD = 0x001;

    public static final int BUTTON_ACTION_COPY = 0x002;

    /**
     * Only the three-argument constructor sets mContext and mHandler, which initView and onClick
     * need.
     */
    public CopyToDialog(Context context) {

        super(context);
    }

    public CopyToDialog(Context context, int theme, Handler handler) {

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

        // Bounds are set because setCompoundDrawables draws each icon at its given 60 by 60 box,
        // with 100 pixels of padding before the text.
        Drawable drawable1 = mContext.getResources().getDrawable(R.drawable.radio_buttom_select);

        drawable1.setBounds(0, 0, 60, 60);

        mRadioButton1.setCompoundDrawables(drawable1, null, null, null);

        mRadioButton1.setCompoundDrawablePadding(100);

        Drawable drawable2 = mContext.getResources().getDrawable(R.drawable.radio_buttom_select);

        drawable2.setBounds(0, 0, 60, 60);

        mRadioButton2.setCompoundDrawables(drawable2, null, null, null);

        mRadioButton2.setCompoundDrawablePadding(100);

        // 设置文案
        mRemoveTitle.setText(Strings.getString(R.string.Transfer_Copy_To, mContext));

        mRadioButton1.setText(Strings.getString(R.string.Transfer_Copy_To_Phone, mContext));

        mRadioButton2.setText(Strings.getString(R.string.Transfer_Copy_To_Device, mContext));

    }

    private void initListener() {

        mReamoveBtns.setBtnOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mReamoveBtns.getBaseDialogCancelbtn()) {
            dismiss();
        } else if (v.getId() == mReamoveBtns.getBaseDialogOKbtn()) {
            dismiss();
            // The first radio button, whose id the layout names for not deleting, here means
            // download to the phone.
            int selectID = mRadioGroup.getCheckedRadioButtonId();
            Message message = Message.obtain();
            message.what = BUTTON_CLICK_OK;
            // Anything other than the first button, including -1 when nothing is checked, sends
            // the copy-to-device code.
            if (selectID == R.id.remove_music_not_delete) {
                // 下载到本地
                message.obj = BUTTON_ACTION_DOWNLOAD;
            } else {
                // 复制到设备
                message.obj = BUTTON_ACTION_COPY;
            }
            // obj holds a boxed Integer that the receiver compares against the two action codes.
            mHandler.sendMessage(message);
        }
    }

}
