/*
 * Shows a progress dialog that cannot be cancelled while it copies or moves selected FileNodes to
 * a destination, with progress for the current file and for the whole job. initData turns the
 * nodes into CopyTaskInfoBean tasks with TransferConversionUtil, adds them to a
 * TransferFileParseHandler that has this dialog as its delegate, and starts it. Each
 * ITransferTaskDelegate callback becomes a Message on mHandler, which updates the views. When
 * every task has ended, the dialog either shows a disk-space warning or closes, shows the result,
 * and notifies the ITransferFinishDeletegate. Every dismissal opens the copy-file screen unless
 * the space warning was flagged.
 */
package com.valsadex.uirelated.functionview.filemanager.fileshow.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.conversionutil.TransferConversionUtil;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.function.copypaste.CopyPasteInstance;
import com.valsadex.logicrelated.system.transfer.ITransferTaskDelegate;
import com.valsadex.logicrelated.system.transfer.TransferFileParseHandler;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

public class DeviceCopyAndCutDialog extends Dialog implements ITransferTaskDelegate, View.OnClickListener {

    private Context mContext ;
    private String mDesPath ;
    private List<FileNode> mCopyFileNode ;
    private ITransferFinishDeletegate iTransferFinishDeletegate ;
    /**
     * Set when a task fails with the error code checked in finishSngleCopyTaskCommandHandle. It
     * makes completion show the space dialog instead of finishing, and stops dismiss from opening
     * the copy-file screen.
     */
    private boolean mIsShowSPaceNotice = false ;
    private GeneralDialog mSpaceDialog ;
    private boolean mTransferIsCut ;
    /**
     * Number of tasks built in initData; used as the denominator for the overall percentage.
     */
    private int mTaskCount ;

    private TextView mDialogTitle ;
    private TextView mCopyCount ;
    private TextView mCopyFrom ;
    private TextView mCopyFromPth ;
    private TextView mCopyDest ;
    private TextView mCopyDestPath ;
    private TextView mCurrentCopyFileName ;
    private TextView mCurrentCopyFileProcessText ;
    private ProgressBar mCurrentCopyFileProcess ;
    private TextView mCurrentCopyTotal ;
    private TextView mCurrentCopyTotalProcessText ;
    private ProgressBar mCurrentCopyTotalProcess ;
    private ImageView mDismiss ;

    /**
     * What codes for mHandler: 0 updates a task's progress and the totals, and 1 refreshes the
     * summary.
     */
    protected static final int REFLASH_PAGE_TO_TASKLIST = 0;
    protected static final int REFLASH_PAGE_TO_PROCESS = 1;

    public DeviceCopyAndCutDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * destIsLocal is passed both to the task conversion and to the copy-file screen opened on
     * dismiss.
     */
    public DeviceCopyAndCutDialog(@NonNull Context context, @StyleRes int themeResId , boolean transferIsCut , String desPath , List<FileNode> copyFileNode , boolean destIsLocal) {
        super(context, themeResId);
        mContext = context ;
        mTransferIsCut = transferIsCut ;
        mDesPath = desPath ;
        mCopyFileNode = copyFileNode ;
        mDestIsLocal = destIsLocal ;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_copy);
        // The back button cannot close the dialog, so it closes only through the close icon, the
        // finish path or message 2200.
        setCancelable(false);
        initView() ;
        initData() ;
        initListener() ;
        // Search is turned off while copying; finishHandler turns it back on only when a finish
        // delegate has been set.
        MainFrameHandleInstance.getInstance().vsCloseSearch();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (!mIsShowSPaceNotice){
            MainFrameHandleInstance.getInstance().showShowCopyFileActivity(mContext , mDesPath , mDestIsLocal);
        }
    }

    private void initView(){
        mDialogTitle = (TextView) findViewById(R.id.dialog_copy_title);
        mCopyCount = (TextView) findViewById(R.id.dialog_copy_count);
        mCopyFrom = (TextView) findViewById(R.id.dialog_copy_src_title);
        mCopyFromPth = (TextView) findViewById(R.id.dialog_copy_src);
        mCopyDest = (TextView) findViewById(R.id.dialog_copy_des_title);
        mCopyDestPath = (TextView) findViewById(R.id.dialog_copy_des);
        mCurrentCopyFileName = (TextView) findViewById(R.id.dialog_copy_file_name);
        mCurrentCopyFileProcessText = (TextView) findViewById(R.id.dialog_copy_file_process_text);
        mCurrentCopyFileProcess = (ProgressBar) findViewById(R.id.dialog_copy_file_process);
        mCurrentCopyTotal = (TextView) findViewById(R.id.dialog_copy_total);
        mCurrentCopyTotalProcessText = (TextView) findViewById(R.id.dialog_copy_total_process_text);
        mCurrentCopyTotalProcess = (ProgressBar) findViewById(R.id.dialog_copy_total_process);
        mDismiss = (ImageView) findViewById(R.id.dialog_copy_dismiss);
    }

    private void initData(){
        mDialogTitle.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_Copy,mContext));
        // Only the first node is checked; if it is local, the title becomes the upload label.
        if (mCopyFileNode != null){
            if (mCopyFileNode.size() > 0){
                boolean local = mCopyFileNode.get(0).isLocal();
                if (local){
                    mDialogTitle.setText(Strings.getString(R.string.Transfer_Lable_Add_Uploading,mContext));
                }
            }
        }
        mCopyFrom.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_From,mContext));
        mCopyDest.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_To,mContext));
        LinkedList<CopyTaskInfoBean> copyTaskInfoBeen = TransferConversionUtil.fileNode2TaskInfo(mCopyFileNode, mDesPath, mDestIsLocal);
        mTaskCount = copyTaskInfoBeen.size();
        LogWD.writeMsg(this, 256, "拷贝总数量：" + copyTaskInfoBeen.size());
        // Created here, after the views exist, because its callbacks update those views through
        // mHandler.
        mTransferFileParseHandler = new TransferFileParseHandler(5 , this);
        mTransferFileParseHandler.addNewTansferTaskHandler(copyTaskInfoBeen);
        mTransferFileParseHandler.startTransferTaskHandler();

        // The first refresh shows the count and the destination, or full bars if the handler has
        // no tasks.
        mHandler.sendEmptyMessage(REFLASH_PAGE_TO_PROCESS);
    }

    private void initListener(){
        mDismiss.setOnClickListener(this);
    }

    private boolean mDestIsLocal;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_copy_dismiss:
                // Pending tasks are cancelled before dismissing, and dismiss still opens the
                // copy-file screen.
                if (mTransferFileParseHandler != null){
                    mTransferFileParseHandler.cancelAllTansferTaskHandler();
                }
                dismiss();
                break;
        }
    }

    public TransferFileParseHandler mTransferFileParseHandler;

    @Override
    public void finishAllCopyTaskCommandHandle() {
        // Only the summary is refreshed here; completion is detected from the task counts in
        // reflashPage2AddTask.
        mHandler.sendEmptyMessage(REFLASH_PAGE_TO_PROCESS);
    }

    @Override
    public void finishSngleCopyTaskCommandHandle(int result, CopyTaskInfoBean copyTaskInfoBean) {
        // records a finished upload or download for the transfer list, as CopyPasteInstance does for its own tasks
        CopyPasteInstance.getInstance().finishSngleCopyTaskCommandHandle(result, copyTaskInfoBean);
        // 任务失败且错误码为 0x3c 时提示空间不足
        if (result == 1 && copyTaskInfoBean.getErrorCode() == 0x3c){
            mIsShowSPaceNotice = true ;
        }
        Message msg = Message.obtain();
        msg.what = REFLASH_PAGE_TO_TASKLIST ;
        msg.arg1 = 0 ;
        msg.obj = copyTaskInfoBean ;
        mHandler.sendMessage(msg);
    }

    @Override
    public void updataTransferProgress(int progress, CopyTaskInfoBean copyTaskInfoBean) {
        // Posted to mHandler so the views are updated on the handler's thread.
        Message msg = Message.obtain() ;
        msg.what = REFLASH_PAGE_TO_TASKLIST ;
        msg.arg1 = progress ;
        msg.obj = copyTaskInfoBean ;// 需要知道那个任务更新也
        mHandler.sendMessage(msg) ;
    }

    // mode: 0: 表示加入任务列表 1: 表示显示进度界面
    private Handler mHandler = new Handler(){
        // 2200 ends the dialog as a failure; mHandler is also given to the space dialog.
        public void dispatchMessage(Message msg) {
            switch(msg.what){
                case REFLASH_PAGE_TO_TASKLIST:
                    reflashPage2AddTask(msg.arg1, (CopyTaskInfoBean) msg.obj);
                    break;
                case 2200:
                    finishHandler(false);
                    break;
                case REFLASH_PAGE_TO_PROCESS:
                    reflashPage2Process() ;
                    break;
            }
        }
    };

    private void reflashPage2Process(){
        // The count text uses the number of selected nodes, which can differ from mTaskCount.
        LinkedList<CopyTaskInfoBean> copyTasks = mTransferFileParseHandler.getmCopyTasks();
        if (copyTasks.size() > 0){
            mCopyCount.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_Total,mContext) + mCopyFileNode.size() + " " + Strings.getString(R.string.Transfer_HasAdd_Transfer_Nape,mContext));
            mCopyDestPath.setText(mDesPath);
        }else {
            mCurrentCopyFileProcessText.setText("100%");
            mCurrentCopyFileProcess.setProgress(100);
            mCurrentCopyTotalProcessText.setText("100%");
            mCurrentCopyTotalProcess.setProgress(100);
        }
    }

    private void reflashPage2AddTask(int progress , CopyTaskInfoBean copyTaskInfoBean){
        LinkedList<CopyTaskInfoBean> successfulTasks = mTransferFileParseHandler.getmCopySuccessfulTasks();
        LogWD.writeMsg(this, 256, "拷贝成功数量：" + successfulTasks.size());
        LinkedList<CopyTaskInfoBean> errorTasks = mTransferFileParseHandler.getmCopyErrorTasks();
        LogWD.writeMsg(this, 256, "拷贝失败数量：" + errorTasks.size());
        // The source folder and file name come from the task that sent this update.
        mCopyFromPth.setText(copyTaskInfoBean.getFileFolder());
        mCurrentCopyFileName.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_Current_Process,mContext) + copyTaskInfoBean.getFileName());
        mCurrentCopyFileProcessText.setText(progress + "%");
        mCurrentCopyFileProcess.setProgress(progress);

        // Failed tasks count as finished, so the bar reaches 100% even when some copies fail. For
        // example, 3 done of 4 tasks gives 75.
        int finishSize = successfulTasks.size() + errorTasks.size();
        // The total is the number of tasks made from the chosen nodes, and the percentage is
        // rounded down, so the bar moves in whole percent and reaches 100 only when all have ended.
        double roundDecimal = Math.floor(finishSize * 100.0 / mTaskCount);
        // Capped so the bar never goes past 100.
        if (roundDecimal >= 100){
            roundDecimal = 100 ;
        }
        // Shows finished over total, for example "3/4".
        mCurrentCopyTotal.setText(Strings.getString(R.string.Transfer_HasAdd_Transfer_To_Total_Process,mContext) + finishSize + "/" + mTaskCount);
        // The rounded value is shown with one decimal, for example 75 becomes "75.0%", and the bar
        // takes its int part.
        showScaleValue(roundDecimal);
        mCurrentCopyTotalProcess.setProgress(( int ) roundDecimal);
        // Once all tasks have ended, both bars and texts are forced to 100, replacing the 0 sent
        // for the finished task.
        if (roundDecimal == 100){
            mCurrentCopyFileProcessText.setText("100%");
            mCurrentCopyFileProcess.setProgress(100);
            mCurrentCopyTotalProcessText.setText("100%");
            mCurrentCopyTotalProcess.setProgress(100);

            // isShowing makes the finish step run only once, because later messages arrive after
            // the dialog is dismissed.
            if (isShowing()){
                if (mIsShowSPaceNotice) {
                    showCapacityNotEnoughDialog();
                } else {
                    finishHandler(true);
                }
            }
        }
    }

    private void finishHandler(boolean isSuccessful){
        // dismiss runs first, so the copy-file screen opens unless the space flag is set; the
        // delegate is called last.
        dismiss();
        UtilTools.showResultToast(mContext,isSuccessful) ;

        if (iTransferFinishDeletegate != null){
            MainFrameHandleInstance.getInstance().vsOpenSearch();
            iTransferFinishDeletegate.trasferFinish();
        }
    }

    private void showScaleValue(double roundDecimal){
        try {
            // The "##0.0" pattern always gives one decimal. If formatting throws, the raw double
            // is shown instead.
            java.text.DecimalFormat fnum = new java.text.DecimalFormat("##0.0");
            String scaleFactorValue = fnum.format(roundDecimal);
            mCurrentCopyTotalProcessText.setText(scaleFactorValue + "%");
        }catch (Exception e){
            e.printStackTrace();
            mCurrentCopyTotalProcessText.setText(roundDecimal + "%");
        }
    }

    /**
     * 显示空间不足提示对话框
     */
    protected void showCapacityNotEnoughDialog() {
        // The space dialog is built once, reused, and shown only when it is not already visible.
        synchronized (this) {
            if (mSpaceDialog == null) {
                mSpaceDialog = new GeneralDialog(mContext, R.style.wdDialog, mHandler, R.string.Transfer_File_Disk_Space_Not_Enough);
                mSpaceDialog.setCanceledOnTouchOutside(false);
            }
            if (!mSpaceDialog.isShowing()) {
                mSpaceDialog.show();
            }
        }
    }

    /**
     * Despite its name, this sets the finish delegate, which must be in place before the transfer
     * ends for search to reopen and the delegate to be called.
     */
    public void setTransferFileParseHandler(ITransferFinishDeletegate iTransferFinishDeletegate) {
        this.iTransferFinishDeletegate = iTransferFinishDeletegate ;
    }

    /**
     * Called once from finishHandler after the dialog has closed and the result toast has been
     * shown.
     */
    public interface ITransferFinishDeletegate{
        void trasferFinish() ;
    }
}
