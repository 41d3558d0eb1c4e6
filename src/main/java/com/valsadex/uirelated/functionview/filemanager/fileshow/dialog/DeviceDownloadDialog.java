/*
 * Shows a modal dialog that downloads a list of file nodes into the app's transfer download folder
 * and reports progress, then success or failure. onCreate binds the views, sets the texts and
 * starts a background thread that turns the nodes into copy tasks and hands them to a
 * TransferFileParseHandler, with this dialog as its delegate. The delegate callbacks post messages
 * to mHandler, and its dispatchMessage redraws the counter, the bar and the final state. One
 * button is Cancel while copying runs and Finish once all tasks report done, and onClick tells the
 * two apart by its current text.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DeviceDownloadDialog extends Dialog implements ITransferTaskDelegate, View.OnClickListener {


    /**
     * Nodes to download; its size is the denominator of the progress counter and the file count
     * shown on success.
     */
    private List<FileNode> mCopyFileNode;
    private LinearLayout mDownloadErrorLl;
    private TextView mCurrentCopyTotal;
    private TextView mCurrentCopyTotalProcessText;
    private ProgressBar mCurrentCopyTotalProcess;
    private LinearLayout mDownloadingLl;
    private TextView mDownloadSuccessfulText;
    private TextView mDownloadErrorText;
    private TextView mFileName;
    private TextView mDialogTitle;
    private TextView mCancel;


    private Context mContext;

    /**
     * Message codes for mHandler: a per-task update, the start-of-transfer refresh, and the
     * all-done signal.
     */
    protected final static int REFLASH_PAGE_TO_TASKLIST = 0;
    protected final static int REFLASH_PAGE_TO_PROCESS = 1;
    protected final static int DOWNLOAD_FINISH = 2;
    private TransferFileParseHandler mTransferFileParseHandler;
    /**
     * Each nonzero task status is appended here, so any entry at all makes downloadFinish show the
     * failure layout.
     */
    private List<Integer> mErrorList=new ArrayList<Integer>();
    /**
     * Created without a Looper argument, so it runs on the thread that builds the dialog;
     * callbacks from the transfer side post here rather than touching views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_PAGE_TO_TASKLIST:

                    // Both finished-task and progress callbacks arrive here; the counter and bar
                    // are recomputed from the handler's finished lists each time.
                    reflashPage2AddTask(msg.arg1,(CopyTaskInfoBean)msg.obj);
                    break;
                case REFLASH_PAGE_TO_PROCESS:
                    reflashPage2Process();
                    break;
                case DOWNLOAD_FINISH:
                    downloadFinish();
                    break;
            }
        }
    };

    /*打开
     *mContext 上下文
     * files 要下载的数据
     */
    public DeviceDownloadDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * The list is kept by reference and read later by the worker thread and by the UI updates.
     */
    public DeviceDownloadDialog(@NonNull Context context, List<FileNode> files) {
        super(context, R.style.wdDialog);
        this.mContext = context;
        this.mCopyFileNode = files;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_download);
        // Back and outside taps cannot close the dialog, so it only closes through the Finish
        // button.
        setCancelable(false);
        // initView must run before initData, because initData writes the title and starts the
        // thread whose callbacks update these views.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mDialogTitle = (TextView) findViewById(R.id.dialog_download_title);
        mFileName = (TextView) findViewById(R.id.dialog_download_filename);
        mCurrentCopyTotal = (TextView) findViewById(R.id.dialog_download_total);
        mCurrentCopyTotalProcessText = (TextView) findViewById(R.id.dialog_dialog_total_process_text);
        mCurrentCopyTotalProcess = (ProgressBar) findViewById(R.id.dialog_download_total_process);

        mDownloadingLl = (LinearLayout) findViewById(R.id.dialog_download_ll);
        mDownloadErrorLl = (LinearLayout) findViewById(R.id.dialog_error_ll);
        mDownloadErrorText = (TextView) findViewById(R.id.dialog_error_text);
        mDownloadSuccessfulText = (TextView) findViewById(R.id.dialog_successful_text);
        mCancel = (TextView) findViewById(R.id.dialog_download_cancel);
    }

    private void initData() {
        mDialogTitle.setText(Strings.getString(R.string.View_Backup_Data_Btn_Download,mContext));
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel,mContext));
        startDownloadAction();
    }

    /*
    开始下载线程
     */
    private void startDownloadAction() {
        // Task conversion and transfer start run off the UI thread; only the final refresh is
        // posted back through mHandler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String downloadPath = AppPathInfo.getTransferDownloadPath();
                LinkedList<CopyTaskInfoBean> copyTaskInfoBeen = TransferConversionUtil.fileNode2TaskInfo(mCopyFileNode, downloadPath, true);
                // The dialog passes itself as delegate, so per-task and all-done callbacks come
                // back to the methods below.
                mTransferFileParseHandler = new TransferFileParseHandler(5, DeviceDownloadDialog.this);
                mTransferFileParseHandler.addNewTansferTaskHandler(copyTaskInfoBeen);
                mTransferFileParseHandler.startTransferTaskHandler();
                // Posted only after startTransferTaskHandler returns, so reflashPage2Process can
                // read the handler's task list.
                mHandler.sendEmptyMessage(DeviceDownloadDialog.REFLASH_PAGE_TO_PROCESS);
            }
        };
        thread.start();
    }

    private void initListener() {
        mCancel.setOnClickListener(this);
    }


    @Override
    public void finishAllCopyTaskCommandHandle() {
        //全部完成
        mHandler.sendEmptyMessage(DeviceDownloadDialog.DOWNLOAD_FINISH);
    }

    /*
    回调  更新单个task
     */
    @Override
    public void finishSngleCopyTaskCommandHandle(int status, CopyTaskInfoBean copyTaskInfoBean) {
        //个别完成 检测状态

        if (status != 0) {
            // Status 0 counts as success; any other value is recorded as an error.
            mErrorList.add(status);
        }
        Message msg = Message.obtain();
        msg.what = DeviceDownloadDialog.REFLASH_PAGE_TO_TASKLIST;
        msg.arg1 = 0;
        msg.obj = copyTaskInfoBean;
        mHandler.sendMessage(msg);
    }

    /*
     更新progress
     */
    @Override
    public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
        // Uses the same message code as a finished task, so a progress tick also refreshes the
        // file name and counter.
        Message msg = Message.obtain();
        msg.what = DeviceDownloadDialog.REFLASH_PAGE_TO_TASKLIST;
        msg.arg1 = progress;
        msg.obj = copyTaskInfoBean;
        mHandler.sendMessage(msg);
    }


    /*
    初始化页面到process
     */
    private void reflashPage2Process() {

        LinkedList<CopyTaskInfoBean> copyTasks = mTransferFileParseHandler.getmCopyTasks();

        // With no tasks to copy, the bar is set straight to 100% instead of switching the title to
        // the downloading text.
        if (copyTasks.size() > 0) {
            mDialogTitle.setText(Strings.getString(R.string.View_Backup_Data_Btn_Downloading, mContext));
        } else {
            mCurrentCopyTotalProcessText.setText("100%");
            mCurrentCopyTotalProcess.setProgress(100);
        }
    }

    private void downloadFinish() {

        // Picks failure if even one task returned a nonzero status; otherwise the text reports the
        // node count and the download path.
        if (mErrorList.size() > 0) {
            mDownloadErrorLl.setVisibility(View.VISIBLE);
            mDialogTitle.setText(Strings.getString(R.string.File_Manager_Download_Fail,mContext));
        } else {
            mDownloadSuccessfulText.setVisibility(View.VISIBLE);
            mDialogTitle.setText(Strings.getString(R.string.View_Backup_Data_Btn_Download_Succesful,mContext));
            String downloadPath = AppPathInfo.getTransferDownloadPath();
            mDownloadSuccessfulText.setText(mCopyFileNode.size() + Strings.getString(R.string.View_Backup_Data_Btn_Download_Path,mContext) + downloadPath);
        }
        // The downloading area is hidden in both outcomes, and relabelling the button to Finish
        // switches onClick to the dismiss branch.
        mDownloadingLl.setVisibility(View.GONE);
        mCancel.setText(Strings.getString(R.string.App_Lable_Finish, mContext));
    }

    /*
    更新进度
     */
    private void reflashPage2AddTask(int progress, CopyTaskInfoBean copyTaskInfoBean) {
        LinkedList<CopyTaskInfoBean> copySuccessfulTasks = mTransferFileParseHandler.getmCopySuccessfulTasks();

        LinkedList<CopyTaskInfoBean> copyErrorTasks = mTransferFileParseHandler.getmCopyErrorTasks();

        mFileName.setText(copyTaskInfoBean.getFileName());

        // Finished means succeeded plus failed. For 4 of 8 files, if getRoundDecimal returns 0.5
        // the label shows "50.0%" and the bar gets 50; the int cast truncates any fractional
        // percent.
        int finishSize = copySuccessfulTasks.size() + copyErrorTasks.size();
        double roundDecimal = UtilTools.getRoundDecimal(finishSize, mCopyFileNode.size(), 2) * 100;
        mCurrentCopyTotal.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_To_Total_Process, mContext) + finishSize + "/" + mCopyFileNode.size());
        mCurrentCopyTotalProcessText.setText(roundDecimal + "%");
        mCurrentCopyTotalProcess.setProgress((int) roundDecimal);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_download_cancel:
                // The button's displayed text is the only state used to decide between closing and
                // cancelling.
                String tvString = mCancel.getText().toString();
                String finish = Strings.getString(R.string.App_Lable_Finish, mContext);
                String cancel = Strings.getString(R.string.App_Button_Cancel, mContext);
                if (tvString.equals(finish)) {
                    dismiss();
                } else {
                    //正在下载状态 需要取消下载
                    if (mTransferFileParseHandler != null) {
                        mTransferFileParseHandler.cancelAllTansferTaskHandler();
                    }
                }
                break;
        }
    }
}
