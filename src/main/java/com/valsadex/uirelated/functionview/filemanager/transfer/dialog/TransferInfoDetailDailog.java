/*
 * A dialog that shows one transfer task's name, size, source folder and destination folder, with a
 * restart button only for status 4. onCreate sets the layout, binds the views, fills them from the
 * task and then registers the click listener, in that order because each step uses fields set by
 * the one before. Clicking the restart button just dismisses the dialog.
 */
package com.valsadex.uirelated.functionview.filemanager.transfer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;

/**
 * 类功能描述：   传输任务条目的详细信息
 */
public class TransferInfoDetailDailog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private CopyTaskInfoBean mCopyTaskInfoBean;
    private TextView mTransferRestart;
    private TextView mTransferTitle;
    private TextView mTransferSize;
    private TextView mTransferFrom;
    private TextView mTransferTo;
    private Handler mHandler;

    /**
     * Only the three-argument constructor sets the task that initData reads in onCreate; this one
     * leaves the task, context and handler null.
     */
    public TransferInfoDetailDailog(@NonNull Context context) {
        super(context);
    }

    public TransferInfoDetailDailog(@NonNull Context context, Handler handler, CopyTaskInfoBean copyTaskInfoBean) {
        // Applies the wdDialog style and stores the handler and task for use once onCreate runs.
        super(context, R.style.wdDialog);
        mContext = context;
        mHandler = handler;
        mCopyTaskInfoBean = copyTaskInfoBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, because findViewById searches this layout.
        setContentView(R.layout.dialog_transfer_into_detail);
        initView();
        initData();
        initListener();
    }


    private void initView() {
        mTransferTitle = (TextView) findViewById(R.id.transfer_info_title);
        mTransferSize = (TextView) findViewById(R.id.transfer_info_size);
        mTransferFrom = (TextView) findViewById(R.id.transfer_info_from);
        mTransferTo = (TextView) findViewById(R.id.transfer_info_to);
        mTransferRestart = (TextView) findViewById(R.id.transfer_restart_btn);
    }


    private void initData() {
        FileNode fileNode = mCopyTaskInfoBean.getFileNode();
        String fileName = mCopyTaskInfoBean.getFileName();
        mTransferTitle.setText(fileName);
        boolean folder = mCopyTaskInfoBean.isFolder();
        // Folders skip the size line, which leaves the layout's own text in that view.
        if (!folder) {
            String fileSize = fileNode.getmFileSize();
            mTransferSize.setText("文件大小： " + fileSize);
        }
        String fileFolder = mCopyTaskInfoBean.getFileFolder();
        // Each path line is a localized label from Strings.getString followed by the folder path.
        mTransferFrom.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_From, mContext) + fileFolder);
        String saveFolder = mCopyTaskInfoBean.getSaveFolder();
        mTransferTo.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_To, mContext) + saveFolder);

        // Any status but 4 hides the restart button, so onClick only sees it for status 4 tasks.
        if (mCopyTaskInfoBean.getStatus() != 4) {
            mTransferRestart.setVisibility(View.GONE);
        }

    }

    private void initListener() {
        mTransferRestart.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.transfer_restart_btn:
                // Clicking restart only closes the dialog.
                this.dismiss();

                break;
        }
    }
}
