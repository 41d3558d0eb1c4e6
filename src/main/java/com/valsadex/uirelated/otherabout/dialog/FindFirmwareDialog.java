/*
 * Shows a new-firmware notice with an upgrade and an ignore button. Ignore only closes it; upgrade
 * closes it and opens FirmwareOperationDialog with the same context.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * Firmware 提示
 *
 */

public class FindFirmwareDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private BaseButtonDialog mBtnOkOrCancel;
    private TextView mFirmwareTitle, mFirmwareContent, mFirmwarePrompt;
    /**
     * The context is kept for string lookups and for building the follow-up dialog.
     */
    public FindFirmwareDialog(@NonNull Context context) {
        super(context);
        mContext = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_find_firmware);
        // Removes the default window background so only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        mBtnOkOrCancel = (BaseButtonDialog) findViewById(R.id.dialog_universal_button);
        mFirmwareTitle = (TextView) findViewById(R.id.find_firmware_title_text);
        mFirmwareContent = (TextView) findViewById(R.id.find_firmware_content_text);
        mFirmwarePrompt = (TextView) findViewById(R.id.find_firmware_prompt_text);
    }

    private void initData(){
        // The first text goes to the OK button and the second to the cancel button, matching the
        // id checks in onClick.
        mBtnOkOrCancel.setButtonText(Strings.getString(R.string.New_Firmware_Upgrade, mContext), Strings.getString(R.string.New_Firmware_Ignore, mContext));
        mFirmwareTitle.setText(Strings.getString(R.string.New_Firmware_Found, mContext));
        // The content template is filled with two fixed version strings, in the order shown.
        mFirmwareContent.setText(String.format(Strings.getString(R.string.New_Firmware_Found_Content, mContext), "2.0.136", "2.0.134"));
        mFirmwarePrompt.setText(Strings.getString(R.string.New_Firmware_Found_Prompt, mContext));
    }

    private void initListener(){
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Button ids come from the shared button view, so clicks are matched by comparing ids
        // rather than by fixed resource names.
        if(view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()){
            this.dismiss();
        }else if(view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()){
            this.dismiss();
            // Built after dismissing so the two dialogs are not shown at once.
            FirmwareOperationDialog firmwareOperationDialog = new FirmwareOperationDialog(mContext);
            firmwareOperationDialog.show();
        }
    }
}
