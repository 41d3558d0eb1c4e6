/*
 * Asks the user to confirm formatting and, on OK, formats each Integer in the caller's list one
 * after another on a background thread, reporting every step to the caller's Handler. The list and
 * the handler come only from the four-argument constructor, and the texts also need its context.
 * Messages are sent in this order: 6 on cancel, or else 4 before and 5 after each format, then 3
 * once the list is done.
 */
package com.valsadex.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.uirelated.otherabout.Language.Strings;

import java.util.List;

public class FormatUStorageDialog extends Dialog implements View.OnClickListener {

    private TextView mTitleTv;
    private TextView mDesTv;
    private BaseButtonDialog mBtns;
    private Context context;
    private Handler handler;
    private List<Integer> mStorageFormatSelect;

    public FormatUStorageDialog(Context context) {
        super(context);
    }

    public FormatUStorageDialog(Context context, int theme, Handler handler, List<Integer> mStorageFormatSelect) {
        super(context, theme);
        this.context = context;
        this.handler = handler;
        this.mStorageFormatSelect = mStorageFormatSelect;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_format_ustorage);
        initViiew();
        initClickListener();
    }

    private void initViiew() {
        mTitleTv = (TextView) this.findViewById(R.id.formaat_ustorage_title);
        mDesTv = (TextView) this.findViewById(R.id.formaat_ustorage_describe);
        mBtns = (BaseButtonDialog) this.findViewById(R.id.formaat_ustorage_button);
        mTitleTv.setText(Strings.getString(R.string.Settings_Label_Formatting, context));
        mDesTv.setText(Strings.getString(R.string.Settings_Label_Formatting_Title, context));
    }

    private void initClickListener() {
        mBtns.setBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog and sends message 6, and no format runs.
        if (v.getId() == mBtns.getBaseDialogCancelbtn()) {
            this.dismiss();
            handler.sendEmptyMessage(6);
        } else if (v.getId() == mBtns.getBaseDialogOKbtn()) {
            btnOkHandler2FormatUStorage();
        }
    }

    private void btnOkHandler2FormatUStorage() {
        // The dialog closes before the work starts. The format calls run on a new thread, which
        // reaches the caller only through handler messages.
        this.dismiss();
        new Thread() {
            public void run() {
                for (Integer integer : mStorageFormatSelect) {
                    Message msgStart = Message.obtain();
                    msgStart.what = 4;
                    // The start message carries the Integer as obj. The end message below carries
                    // the returned error code as obj and the Integer in arg1.
                    msgStart.obj = integer;
                    handler.sendMessage(msgStart);
                    int errCode = UStorageDeviceCommandAPI.getInstance().formDiskInfo(1, 1, "", integer);
                    // Waits one second after each format before reporting it, so a list of three
                    // entries takes at least three seconds.
                    SystemClock.sleep(1000);
                    Message msgEnd = Message.obtain();
                    msgEnd.what = 5;
                    msgEnd.obj = errCode;
                    msgEnd.arg1 = integer;
                    handler.sendMessage(msgEnd);
                }
                // Sent once after the loop, even when the list is empty.
                handler.sendEmptyMessage(3);
            }
        }.start();
    }
}
