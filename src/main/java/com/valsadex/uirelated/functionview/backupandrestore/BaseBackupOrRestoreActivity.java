/*
 * Shows a progress screen for a backup or restore run over up to five categories, indexed 0 video,
 * 1 audio, 2 files, 3 album and 4 contacts, and turns delegate callbacks into screen state. The
 * engine's begin, progress, finish and capacity callbacks are wrapped in Messages and posted to
 * mHandler, so the view changes run on the thread that created the activity. Subclasses choose the
 * rows through showOrHideTypeRl, which fills a pending list. Each finish callback removes its
 * category from that list, and an empty list triggers the finish labels, the run notification and
 * the error dialog. Low capacity, card removal and device loss either lead to reflashCancelPage or
 * close the screen.
 */
package com.valsadex.uirelated.functionview.backupandrestore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.renvenix.utils.Constants;
import com.valsadex.logicrelated.conversionutil.DataContants;
import com.valsadex.logicrelated.function.backupandrestore.BackupOrRestoreProcess;
import com.valsadex.logicrelated.function.backupandrestore.IBackupOrRestoreDelegate;
import com.valsadex.logicrelated.function.backupandrestore.backup.AutoBackupInstance;
import com.valsadex.logicrelated.function.phonebackup.datahandler.PhoneBackupDataInstance;
import com.valsadex.logicrelated.system.fileacceptandoperation.bean.FileNode;
import com.valsadex.logicrelated.system.fileacceptandoperation.webdavcmd.localpermission.SystemUtil;
import com.valsadex.logicrelated.system.transfer.transferinfobean.CopyTaskInfoBean;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.DeleteBackupDataDialog;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;
import com.valsadex.uirelated.otherabout.view.CirclePercentBar;

import java.util.LinkedList;

/**
 * Subclasses supply initChildData, bottomBtnHandler and backBtnHandler, and set mIsBackup,
 * mIsSendNotice and the visible rows. This base class owns the views, the handler, the dialogs and
 * the broadcast receiver.
 */
public abstract class BaseBackupOrRestoreActivity extends AppCompatActivity implements View.OnClickListener, IBackupOrRestoreDelegate {

    /**
     * The what codes 10 to 13 carry delegate events that this class posts to itself. They must
     * stay distinct from 2200, the code whose obj carries a dialog tag.
     */
    private static final int REFLASH_BACKUP_OR_RESTORE_PROGRESS = 10;
    private static final int REFLASH_BACKUP_OR_RESTORE_STATUS = 11;
    private static final int BACKUP_OR_RESTORE_CAPACITY_NOT_ENOUGH = 12;
    private static final int REFLASH_BACKUP_OR_RESTORE_STATUS_BEGFIN = 13;

    protected TextView mTitle;
    protected ImageView mBack;

    /**
     * Category index from the latest begin callback. reflashBackupOrRestoreStatus compares it with
     * the album type 3 before forcing the top percent to 100.
     */
    protected int mCurrentType;

    protected TextView mBottomBtn;

    protected LinearLayout mPointLl;
    protected TextView mPointTab;

    protected TextView mTotalProcess;
    protected TextView mTotalStatus;
    protected TextView mProgressWarning;

    protected ImageView mVideoIcon;
    protected CirclePercentBar mVideoProcess;
    protected ImageView mVideoStatusIcon;
    protected TextView mVideoName;
    protected TextView mVideoStatus;
    protected RelativeLayout mVideoRl;
    /**
     * Video item count kept from the latest progress update (its total), shown in the finished
     * text once the row completes.
     */
    protected int mVideoNum;

    protected ImageView mAudioIcon;
    protected CirclePercentBar mAudioProcess;
    protected ImageView mAudioStatusIcon;
    protected TextView mAudioName;
    protected TextView mAudioStatus;
    protected RelativeLayout mAudioRl;
    protected int mAudioNum;

    protected ImageView mDocIcon;
    protected CirclePercentBar mDocProcess;
    protected ImageView mDocStatusIcon;
    protected TextView mDocName;
    protected TextView mDocStatus;
    protected RelativeLayout mDocRl;
    protected int mDocNum;

    protected ImageView mPhotoIcon;
    protected CirclePercentBar mPhotoProcess;
    protected ImageView mPhotoStatusIcon;
    protected TextView mPhotoName;
    protected TextView mPhotoStatus;
    protected RelativeLayout mPhotoRl;
    /**
     * Album count. In backup it is the size of the shared backed-up data list plus one; in restore
     * it is the total from the progress update.
     */
    protected int mAlbumNum;

    protected ImageView mContactsIcon;
    protected CirclePercentBar mContactsProcess;
    protected ImageView mContactsStatusIcon;
    protected TextView mContactsName;
    protected TextView mContactsStatus;
    protected RelativeLayout mContactsRl;
    /**
     * Contacts keep the done count (getBackupSize) rather than the total, unlike the video, audio
     * and files rows.
     */
    protected int mContactsNum;

    /**
     * Number of rows shown by the last showOrHideTypeRl call. Unlike mSeleectTypes, it does not
     * shrink as categories finish, so subclasses can still read the original count.
     */
    protected int mSeleectNum;
    /**
     * Pending category indexes in display order. A finish callback removes its own index, and an
     * empty list means the whole run is done.
     */
    private LinkedList<Integer> mSeleectTypes = new LinkedList<>();

    /**
     * True picks backup wording and the per-category notifications; false picks restore wording.
     * Subclasses decide the value.
     */
    protected boolean mIsBackup = true;
    /**
     * Set only by reflashCancelPage and never cleared. After that, progress updates are dropped,
     * so a late engine callback cannot redraw a cancelled row.
     */
    private boolean mIsCancel = false;

    /**
     * One-shot latch, so the low-capacity dialog and its notification appear at most once per
     * activity. Card removal also clears it.
     */
    private boolean mIsShowSPaceNotice = true;
    /**
     * Gates the per-category notifications sent as backup categories finish. The run-end
     * notification in sendNotification does not read it.
     */
    protected boolean mIsSendNotice = true;

    /**
     * Failed copy tasks per category, stored by notesErrorTask. Each is null until that category's
     * finish callback arrives, and contacts have no list here.
     */
    private LinkedList<CopyTaskInfoBean> mPhototErrorTasks;
    private LinkedList<CopyTaskInfoBean> mVideotErrorTasks;
    private LinkedList<CopyTaskInfoBean> mAudiotErrorTasks;
    private LinkedList<CopyTaskInfoBean> mDoctErrorTasks;

    /**
     * Created lazily and reused, so repeated low-capacity events show one dialog instance.
     */
    private GeneralDialog mSpaceDailog;
    private DeleteBackupDataDialog mDeleteBackupDataDialog;
    private SpUtils mSpUtils;

    /**
     * A Handler made with no looper argument binds to the thread building the activity. Posting to
     * it moves engine callbacks onto that thread. Because dispatchMessage itself is overridden,
     * only the what codes below are acted on; Runnables posted with post() are not run.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_BACKUP_OR_RESTORE_PROGRESS:
                    // obj is the snapshot built by updataBackupOrRestoreProcess for one progress
                    // report.
                    reflashBackupOrRestoreProgress((BackupOrRestoreProcess)msg.obj);
                    break;
                case REFLASH_BACKUP_OR_RESTORE_STATUS:
                    // obj is the boxed category index from typeBackupOrRestoreFinish; the cast
                    // unboxes it.
                    reflashBackupOrRestoreStatus((int)msg.obj);
                    break;
                case BACKUP_OR_RESTORE_CAPACITY_NOT_ENOUGH:
                    showCapacityNotEnoughDialog();
                    break;
                case REFLASH_BACKUP_OR_RESTORE_STATUS_BEGFIN:
                    reflashBackupOrRestoreStatusBegin((int)msg.obj);
                    break;
                // Code 2200 carries an int tag. Tag 0 is the one set on the low-capacity dialog,
                // tag 1 the one set on the error-details dialog, and both dialogs are built with
                // mHandler. Other tags do nothing.
                case 2200:
                    int tag = (int) msg.obj;
                    if (tag == 0) {   //取消/完成
                        AutoBackupInstance.getInstance().cancelBackup();
                        // Tag 0 stops the engine first, then marks every row finished and blocks
                        // further progress redraws.
                        reflashCancelPage();
                    } else if (tag == 1) {
                        // Tag 1 opens the transfer error screen; the failed lists were already
                        // copied to DataContants by showErrorTask.
                        MainFrameHandleInstance.getInstance().showTransferErrorShowActivity(BaseBackupOrRestoreActivity.this);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views, and initView must run before
        // initData writes to them. initData calls initChildData last, so subclasses see ready
        // views and mSpUtils.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_or_restore_progress);
        MainFrameHandleInstance.getInstance().initCenterProgressDialog(this);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        // Search is closed while this screen is open and reopened in onDestroy, so the two calls
        // stay paired.
        MainFrameHandleInstance.getInstance().vsCloseSearch();
        // Registered last. onDestroy unregisters this same receiver, so removing either call
        // breaks the pairing.
        registerBoadcastReceiverHandle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counterpart of vsCloseSearch in onCreate.
        MainFrameHandleInstance.getInstance().vsOpenSearch();
        //注销广播接收器
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to the same handler as the top-bar back image.
        // Returning true skips the default finish, so the screen closes only if the subclass
        // finishes it.
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                backBtnHandler();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Binds each row's type icon, circle percent bar, spinner/finished icon, name and status text,
     * plus the top bar and bottom button. Nothing is shown or hidden here.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);

        mPointLl = (LinearLayout) findViewById(R.id.progress_topbar_point);
        mPointTab = (TextView) findViewById(R.id.progress_topbar_point_tab);

        mTotalProcess = (TextView) findViewById(R.id.progress_top_total_progress);
        mTotalStatus = (TextView) findViewById(R.id.progress_top_total_status);
        mProgressWarning = (TextView) findViewById(R.id.progress_top_warning);

        mVideoIcon = (ImageView) findViewById(R.id.progress_video_icon);
        mVideoProcess = (CirclePercentBar) findViewById(R.id.progress_video_detail);
        mVideoStatusIcon = (ImageView) findViewById(R.id.progress_video_status_icon);
        mVideoName = (TextView) findViewById(R.id.progress_video_name);
        mVideoStatus = (TextView) findViewById(R.id.progress_video_status);
        mVideoRl = (RelativeLayout) findViewById(R.id.progress_video);

        mAudioIcon = (ImageView) findViewById(R.id.progress_audio_icon);
        mAudioProcess = (CirclePercentBar) findViewById(R.id.progress_audio_icon_detail);
        mAudioStatusIcon = (ImageView) findViewById(R.id.progress_audio_status_icon);
        mAudioName = (TextView) findViewById(R.id.progress_audio_name);
        mAudioStatus = (TextView) findViewById(R.id.progress_audio_status);
        mAudioRl = (RelativeLayout) findViewById(R.id.progress_audio);

        mDocIcon = (ImageView) findViewById(R.id.progress_doc_icon);
        mDocProcess = (CirclePercentBar) findViewById(R.id.progress_doc_detail);
        mDocStatusIcon = (ImageView) findViewById(R.id.progress_doc_status_icon);
        mDocName = (TextView) findViewById(R.id.progress_doc_name);
        mDocStatus = (TextView) findViewById(R.id.progress_doc_status);
        mDocRl = (RelativeLayout) findViewById(R.id.progress_doc);

        mPhotoIcon = (ImageView) findViewById(R.id.progress_album_icon);
        mPhotoProcess = (CirclePercentBar) findViewById(R.id.progress_album_detail);
        mPhotoStatusIcon = (ImageView) findViewById(R.id.progress_album_status_icon);
        mPhotoName = (TextView) findViewById(R.id.progress_album_name);
        mPhotoStatus = (TextView) findViewById(R.id.progress_album_status);
        mPhotoRl = (RelativeLayout) findViewById(R.id.progress_album);

        mContactsIcon = (ImageView) findViewById(R.id.progress_contacts_icon);
        mContactsProcess = (CirclePercentBar) findViewById(R.id.progress_contacts_process);
        mContactsStatusIcon = (ImageView) findViewById(R.id.progress_contacts_status_icon);
        mContactsName = (TextView) findViewById(R.id.progress_contacts_name);
        mContactsStatus = (TextView) findViewById(R.id.progress_contacts_status);
        mContactsRl = (RelativeLayout) findViewById(R.id.progress_cantacts);

        mBottomBtn = (TextView) findViewById(R.id.progress_bottom_btn);
    }

    /**
     * Fills the default labels. Every row starts as the wait text plus its label plus "...", the
     * top status reads wait, and the bottom button reads cancel until a run finishes or is
     * cancelled.
     */
    private void initData() {
        mSpUtils = new SpUtils(this);

        mBack.setImageResource(R.drawable.ic_app_back);
        mBack.setVisibility(View.VISIBLE);

        mBottomBtn.setText(Strings.getString(R.string.App_Button_Cancel, this));

        mPhotoName.setText(Strings.getString(R.string.App_Homepage_Label_Album, this));
        mVideoName.setText(Strings.getString(R.string.Add_Actionbar_Label_Video, this));
        mAudioName.setText(Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
        mDocName.setText(Strings.getString(R.string.Add_Actionbar_Label_Files, this));
        mContactsName.setText(Strings.getString(R.string.App_Contacts_Lable, this));
        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this));
        mProgressWarning.setText(Strings.getString(R.string.Backup_Or_Restore_Warning, this));
        mVideoStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "...");
        mAudioStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "...");
        mDocStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "...");
        mPhotoStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "...");
        mContactsStatus.setText(Strings.getString(R.string.Backup_Step_Wait, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "...");

        initChildData();
    }

    /**
     * Called at the end of initData, after views and mSpUtils exist. This is where subclasses call
     * showOrHideTypeRl and start their run.
     */
    public abstract void initChildData();

    /**
     * 显示需要备份或同步的文件类别，并获取备份状态，存储
     * @param statusArray
     */
    protected void showOrHideTypeRl(String statusArray, boolean isAnimation) {
        // Clearing first lets a second call replace the pending list. Each character switches one
        // row by position: 0 video, 1 audio, 2 files, 3 album, 4 contacts. "0" hides the row; any
        // other character shows it, optionally starts its spinner and appends the index. For
        // "10110", rows 0, 2 and 3 show, the list becomes [0, 2, 3] and mSeleectNum is 3.
        // Characters past index 4 are ignored, and rows beyond a shorter string keep their
        // visibility.
        mSeleectTypes.clear();
        char[] chars = statusArray.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i) {
                case 0:
                    if ("0".equals(String.valueOf(chars[i]))) {
                        mVideoRl.setVisibility(View.GONE);
                    } else {
                        mVideoRl.setVisibility(View.VISIBLE);
                        if (isAnimation) startAnimation(mVideoStatusIcon);
                        mSeleectTypes.addLast(0);
                    }
                    break;
                case 1:
                    if ("0".equals(String.valueOf(chars[i]))) {
                        mAudioRl.setVisibility(View.GONE);
                    } else {
                        mAudioRl.setVisibility(View.VISIBLE);
                        if (isAnimation) startAnimation(mAudioStatusIcon);
                        mSeleectTypes.addLast(1);
                    }
                    break;
                case 2:
                    if ("0".equals(String.valueOf(chars[i]))) {
                        mDocRl.setVisibility(View.GONE);
                    } else {
                        mDocRl.setVisibility(View.VISIBLE);
                        if (isAnimation) startAnimation(mDocStatusIcon);
                        mSeleectTypes.addLast(2);
                    }
                    break;
                case 3:
                    if ("0".equals(String.valueOf(chars[i]))) {
                        mPhotoRl.setVisibility(View.GONE);
                    } else {
                        mPhotoRl.setVisibility(View.VISIBLE);
                        if (isAnimation) startAnimation(mPhotoStatusIcon);
                        mSeleectTypes.addLast(3);
                    }
                    break;
                case 4:
                    if ("0".equals(String.valueOf(chars[i]))) {
                        mContactsRl.setVisibility(View.GONE);
                    } else {
                        mContactsRl.setVisibility(View.VISIBLE);
                        if (isAnimation) startAnimation(mContactsStatusIcon);
                        mSeleectTypes.addLast(4);
                    }
                    break;
            }
        }
        // An all-"0" string gives 0 and an empty pending list.
        mSeleectNum = mSeleectTypes.size();
    }

    /**
     * Both clicks go to onClick, which dispatches by view id.
     */
    private void initListener() {
        mBack.setOnClickListener(this);
        mBottomBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.progress_bottom_btn:
                bottomBtnHandler();
                break;
            case R.id.app_topbar_left_image:
                backBtnHandler();
                break;
        }
    }

    /**
     * Bottom button action. Its label reads cancel while running and the finish label after
     * completion or cancel.
     */
    public abstract void bottomBtnHandler();

    /**
     * Shared by the top-bar back image and the hardware back key.
     */
    public abstract void backBtnHandler();


    @Override
    public void typeBackupOrRestoreBegin(int backupType) {
        LogWD.writeMsg(this, 512, "typeBackupOrRestoreFinish  backupType: " + backupType);
        Message msg = Message.obtain();
        msg.obj = backupType;
        msg.what = REFLASH_BACKUP_OR_RESTORE_STATUS_BEGFIN;
        mHandler.sendMessage(msg);
    }

    @Override
    public void typeBackupOrRestoreFinish(int backupType, LinkedList<CopyTaskInfoBean> errorTasks) {
        LogWD.writeMsg(this, 512, "typeBackupOrRestoreFinish  backupType: " + backupType);
        // The error list is stored before the message is sent. By the time the last category's
        // message reaches showErrorTask, every category's failures are recorded.
        notesErrorTask(backupType, errorTasks);
        Message msg = Message.obtain();
        msg.obj = backupType;
        msg.what = REFLASH_BACKUP_OR_RESTORE_STATUS;
        mHandler.sendMessage(msg);
    }

    @Override
    public void disketteCapacity() {
        LogWD.writeMsg(this, 512, "容量不足");
        mHandler.sendEmptyMessage(BACKUP_OR_RESTORE_CAPACITY_NOT_ENOUGH);
    }

    @Override
    public void updataBackupOrRestoreProcess(int backupSize, int totalSize, int allBackupProcess, int singleFileFrocess, FileNode fileNode, int backupType) {
        // A fresh snapshot per call. A queued message keeps its own values even if the engine
        // reports again before the handler runs.
        BackupOrRestoreProcess backupOrRestoreProcess = new BackupOrRestoreProcess();
        backupOrRestoreProcess.setBackupSize(backupSize);
        backupOrRestoreProcess.setTotalSize(totalSize);
        backupOrRestoreProcess.setAllBackupProcess(allBackupProcess);
        backupOrRestoreProcess.setSingleFileFrocess(singleFileFrocess);
        backupOrRestoreProcess.setFileNode(fileNode);
        backupOrRestoreProcess.setBackupType(backupType);
        LogWD.writeMsg(this, 16384, "updataBackupOrRestoreProcess  allBackupProcess: " + allBackupProcess + "  singleFileFrocess: " + singleFileFrocess);
        Message msg = Message.obtain();
        msg.obj = backupOrRestoreProcess;
        msg.what = REFLASH_BACKUP_OR_RESTORE_PROGRESS;
        mHandler.sendMessage(msg);
    }

    /**
     * Ignored once mIsCancel is set. For the reporting category, it stops the spinner, shows the
     * bar at the overall percent, stores the count for the finished text, and writes step, label
     * and a done/total pair. For backupSize 3, totalSize 10 and allBackupProcess 30 on type 0, the
     * video row ends in " 3/10", mVideoNum becomes 10 and the top reads "30". Type values outside
     * 0 to 4 only update the top percent.
     */
    private void reflashBackupOrRestoreProgress(BackupOrRestoreProcess backupOrRestoreProcess) {
        if (!mIsCancel) {
            int restoreType = backupOrRestoreProcess.getBackupType();
            if (restoreType == 0) {
                clearAnimation(mVideoStatusIcon);
                mVideoStatusIcon.setVisibility(View.GONE);
                mVideoProcess.setVisibility(View.VISIBLE);
                mVideoProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
                mVideoNum = backupOrRestoreProcess.getTotalSize();
                // Backup and restore differ only in the step and count strings; the numbers and
                // views are the same.
                if (mIsBackup) {
                    mVideoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this)
                            + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "," + Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if (!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                    }
                } else {
                    mVideoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this)
                            + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if (!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                    }
                }
            } else if (restoreType == 1) {
                clearAnimation(mAudioStatusIcon);
                mAudioStatusIcon.setVisibility(View.GONE);
                mAudioProcess.setVisibility(View.VISIBLE);
                mAudioProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
                mAudioNum = backupOrRestoreProcess.getTotalSize();
                if (mIsBackup) {
                    mAudioStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this)
                            + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "," + Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if (!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                    }
                } else {
                    mAudioStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this)
                            + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if (!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                    }
                }
            } else if (restoreType == 3) {
                clearAnimation(mPhotoStatusIcon);
                mPhotoStatusIcon.setVisibility(View.GONE);
                mPhotoProcess.setVisibility(View.VISIBLE);
                mPhotoProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
                if (mIsBackup) {
                    // The backup album count comes from the shared backed-up data list plus one,
                    // not from this snapshot's total.
                    mAlbumNum = PhoneBackupDataInstance.getInstance().getmHasBackupData().size() + 1;
                    mPhotoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this)
                            + Strings.getString(R.string.App_Homepage_Label_Album, this) + "," + Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if (!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                    }
                } else {
                    mAlbumNum = backupOrRestoreProcess.getTotalSize();
                    mPhotoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this)
                            + Strings.getString(R.string.App_Homepage_Label_Album, this) + "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if (!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                    }
                }
            } else if (restoreType == 2) {
                clearAnimation(mDocStatusIcon);
                mDocStatusIcon.setVisibility(View.GONE);
                mDocProcess.setVisibility(View.VISIBLE);
                mDocProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
                mDocNum = backupOrRestoreProcess.getTotalSize();
                if (mIsBackup) {
                    mDocStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this)
                            + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "," + Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if (!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                    }
                } else {
                    mDocStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this)
                            + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if (!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                    }
                }
            } else if (restoreType == 4) {
                clearAnimation(mContactsStatusIcon);
                mContactsStatusIcon.setVisibility(View.GONE);
                mContactsProcess.setVisibility(View.VISIBLE);
                mContactsProcess.setProcess(backupOrRestoreProcess.getAllBackupProcess());
                // Contacts store the done count, so the finished text shows how many were
                // processed.
                mContactsNum = backupOrRestoreProcess.getBackupSize();
                if (mIsBackup) {
                    mContactsStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this)
                            + Strings.getString(R.string.App_Contacts_Lable, this) + "," + Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if (!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                    }
                } else {
                    mContactsStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this)
                            + Strings.getString(R.string.App_Contacts_Lable, this) + "," + Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + " " + backupOrRestoreProcess.getBackupSize() + "/" + backupOrRestoreProcess.getTotalSize());
                    if (!mIsCancel) {
                        mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                    }
                }
            }

            // The top percent shows the overall value of whichever category reported last, as an
            // integer string.
            mTotalProcess.setText(backupOrRestoreProcess.getAllBackupProcess() + "");
        }
    }

    /**
     * Removes the finished category from the pending list. When the list becomes empty, it shows
     * the finish labels, sends the run notification and may show the error dialog, then marks this
     * category's row finished. For pending [0, 3], finishing 0 leaves [3] and only the video row
     * changes; finishing 3 then empties the list and runs the completion steps.
     */
    private void reflashBackupOrRestoreStatus(final int type) {
        LogWD.writeMsg(this, 16384, "reflashBackupOrRestoreStatus: " + type);

        // Removal goes through indexOf because LinkedList.remove with an int removes by position.
        // Passing the type straight to remove would drop whatever element sits at that position.
        if (mSeleectTypes.contains(type) && mSeleectTypes.size() > 0) {
            int indexOf = mSeleectTypes.indexOf(type);
            mSeleectTypes.remove(indexOf);
        }

        // Completion is decided by the pending list rather than by type, so categories may finish
        // in any order.
        if (mSeleectTypes.size() == 0) {
            String test;
            if (mIsBackup) {
                test = Strings.getString(R.string.App_Lable_Finish, this);
            } else {
                test = Strings.getString(R.string.App_Lable_Finish2, this);
            }
            mTotalProcess.setText("100");
            mBottomBtn.setText(test);
            mTotalStatus.setText(test);
            sendNotification();
            showErrorTask();
        }

        // Each branch swaps the row back to a static finished icon, hides the bar, and writes
        // finished text with the stored count. In backup mode, it also notifies per category when
        // mIsSendNotice is true.
        if (type == 0) {
            mVideoStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mVideoStatusIcon);
            mVideoStatusIcon.setImageResource(R.drawable.ic_finish);
            mVideoProcess.setVisibility(View.GONE);
            mVideoProcess.setProcess(100f);
            mTotalProcess.setText("100");

            if (mIsBackup) {
                mVideoStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "   " + mVideoNum);
                if (mIsSendNotice) {
                    UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "   " + mVideoNum);
                }
            } else {
                mVideoStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this) + "   " + mVideoNum);
            }
        } else if (type == 1) {
            mAudioStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mAudioStatusIcon);
            mAudioStatusIcon.setImageResource(R.drawable.ic_finish);
            mAudioProcess.setVisibility(View.GONE);
            mAudioProcess.setProcess(100f);
            mTotalProcess.setText("100");

            if (mIsBackup) {
                mAudioStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "   " + mAudioNum);
                if (mIsSendNotice) {
                    UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "   " + mAudioNum);
                }
            } else {
                mAudioStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this) + "   " + mAudioNum);
            }
        } else if (type == 3) {
            mPhotoStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mPhotoStatusIcon);
            mPhotoStatusIcon.setImageResource(R.drawable.ic_finish);
            mPhotoProcess.setVisibility(View.GONE);
            mPhotoProcess.setProcess(100f);
            // The album row forces the top percent to 100 only when album was the category last
            // begun; the other rows set it unconditionally.
            if (mCurrentType == type) {
                mTotalProcess.setText("100");
            }
            if (mIsBackup) {
                mPhotoStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "   " + mAlbumNum);
                if (mIsSendNotice) {
                    UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "   " + mAlbumNum);
                }
                // Album backup completion calls sendAlbumReflashBoradcastNotify, as
                // reflashCancelPage does when the album row is visible.
                MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
            } else {
                mPhotoStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Homepage_Label_Album, this) + "   " + mAlbumNum);
            }
        } else if (type == 2) {
            mDocStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mDocStatusIcon);
            mDocStatusIcon.setImageResource(R.drawable.ic_finish);
            mDocProcess.setVisibility(View.GONE);
            mDocProcess.setProcess(100f);
            mTotalProcess.setText("100");
            if (mIsBackup) {
                mDocStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "   " + mDocNum);
                if (mIsSendNotice) {
                    UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "   " + mDocNum);
                }
            } else {
                mDocStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this) + "   " + mDocNum);
            }
        } else if (type == 4) {
            mContactsStatusIcon.setVisibility(View.VISIBLE);
            clearAnimation(mContactsStatusIcon);
            mContactsStatusIcon.setImageResource(R.drawable.ic_finish);
            mContactsProcess.setVisibility(View.GONE);
            mContactsProcess.setProcess(100f);
            mTotalProcess.setText("100");
            if (mIsBackup) {
                mContactsStatus.setText(Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "   " + mContactsNum);
                if (mIsSendNotice) {
                    UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "   " + mContactsNum);
                }
            } else {
                mContactsStatus.setText(Strings.getString(R.string.Recover_Finish_HasErr_Count_Message, this) + Strings.getString(R.string.App_Contacts_Lable, this) + "   " + mContactsNum);
            }
        } else {
            mTotalProcess.setText("100");

            String test;
            if (mIsBackup) {
                test = Strings.getString(R.string.App_Lable_Finish, this);
            } else {
                test = Strings.getString(R.string.App_Lable_Finish2, this);
            }
            mBottomBtn.setText(test);
            mTotalStatus.setText(test);
            sendNotification();
            showErrorTask();
        }
    }

    /**
     * Marks the start of one category. It resets the top percent to "0", records mCurrentType,
     * stops the waiting spinner and shows that row's bar with a step label. There is no mIsCancel
     * guard on the row itself, but the inner checks keep the top status from overwriting the
     * cancel text if a begin arrives after cancelling.
     */
    private void reflashBackupOrRestoreStatusBegin(int type) {
        LogWD.writeMsg(this, 16384, "reflashBackupOrRestoreStatus: " + type);
        mTotalProcess.setText("0");
        mCurrentType = type;
        if (type == 0) {
            clearAnimation(mVideoStatusIcon);
            mVideoStatusIcon.setVisibility(View.GONE);
            mVideoProcess.setVisibility(View.VISIBLE);
            mVideoProcess.setProcess(0f);
            if (mIsBackup) {
                mVideoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                if (!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                }
            } else {
                mVideoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                if (!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Video, this));
                }
            }
        } else if (type == 1) {
            clearAnimation(mAudioStatusIcon);
            mAudioStatusIcon.setVisibility(View.GONE);
            mAudioProcess.setVisibility(View.VISIBLE);
            mAudioProcess.setProcess(0f);

            if (mIsBackup) {
                mAudioStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                if (!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                }
            } else {
                mAudioStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                if (!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Audio, this));
                }
            }
        } else if (type == 3) {
            clearAnimation(mPhotoStatusIcon);
            mPhotoStatusIcon.setVisibility(View.GONE);
            mPhotoProcess.setVisibility(View.VISIBLE);
            mPhotoProcess.setProcess(0f);
            if (mIsBackup) {
                mPhotoStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                if (!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                }
            } else {
                mPhotoStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                if (!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Homepage_Label_Album, this));
                }
            }
        } else if (type == 2) {
            clearAnimation(mDocStatusIcon);
            mDocStatusIcon.setVisibility(View.GONE);
            mDocProcess.setVisibility(View.VISIBLE);
            if (mIsBackup) {
                mDocStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                if (!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                }
            } else {
                mDocStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                if (!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.Add_Actionbar_Label_Files, this));
                }
            }
        } else if (type == 4) {
            clearAnimation(mContactsStatusIcon);
            mContactsStatusIcon.setVisibility(View.GONE);
            mContactsProcess.setVisibility(View.VISIBLE);
            mContactsProcess.setProcess(0f);
            if (mIsBackup) {
                mContactsStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                if (!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Backup_Step_Transfer, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                }
            } else {
                mContactsStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                if (!mIsCancel) {
                    mTotalStatus.setText(Strings.getString(R.string.Recover_Step_Photo_Save, this) + Strings.getString(R.string.App_Contacts_Lable, this));
                }
            }
        }
    }

    /**
     * Run-end notification and optional cleanup prompt, in backup mode only. When the DELETE_LOCAL
     * preference is true, a DeleteBackupDataDialog is built once, kept in a field and shown only
     * if not already visible, so repeated completions do not stack dialogs.
     */
    private void sendNotification() {
        if (mIsBackup) {
            UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this) + Strings.getString(R.string.App_Lable_Finish, this));
            // The preference is read at completion time, defaulting to false, so a change made
            // during the run takes effect.
            boolean deleteLocal = mSpUtils.getBoolean(Constant.DELETE_LOCAL, false);
            if (deleteLocal) {
                if (mDeleteBackupDataDialog == null) {
                    mDeleteBackupDataDialog = new DeleteBackupDataDialog(this, R.style.wdDialog, true);
                    mDeleteBackupDataDialog.setCanceledOnTouchOutside(false);
                }
                if (!mDeleteBackupDataDialog.isShowing()) {
                    mDeleteBackupDataDialog.setmPhoneBackupInfos(null);
                    mDeleteBackupDataDialog.show();
                }
            }
        }
    }

    /**
     * Cancel path, used by the low-capacity dialog reply and by card removal, and open to
     * subclasses. It sets mIsCancel so later queued progress updates are dropped, then marks all
     * five rows finished with one label. Rows hidden by showOrHideTypeRl are updated too but stay
     * hidden.
     */
    protected void reflashCancelPage() {
        String test;
        if (mIsBackup) {
            test = Strings.getString(R.string.App_Lable_Finish, this);
        } else {
            test = Strings.getString(R.string.App_Lable_Finish2, this);
        }
        mIsCancel = true;
        mBottomBtn.setText(Strings.getString(R.string.App_Lable_Finish, this));
        mTotalProcess.setText("100");
        mTotalStatus.setText(test);

        mVideoStatusIcon.setVisibility(View.VISIBLE);
        clearAnimation(mVideoStatusIcon);
        mVideoStatusIcon.setImageResource(R.drawable.ic_finish);
        mVideoProcess.setVisibility(View.GONE);
        mVideoStatus.setText(test);

        mAudioStatusIcon.setVisibility(View.VISIBLE);
        clearAnimation(mAudioStatusIcon);
        mAudioStatusIcon.setImageResource(R.drawable.ic_finish);
        mAudioProcess.setVisibility(View.GONE);
        mAudioStatus.setText(test);

        mPhotoStatusIcon.setVisibility(View.VISIBLE);
        clearAnimation(mPhotoStatusIcon);
        mPhotoStatusIcon.setImageResource(R.drawable.ic_finish);
        mPhotoProcess.setVisibility(View.GONE);
        mPhotoStatus.setText(test);
        // The album refresh notify is sent only when the album row was part of the run.
        if (mPhotoRl.getVisibility() == View.VISIBLE) {
            MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
        }

        mDocStatusIcon.setVisibility(View.VISIBLE);
        clearAnimation(mDocStatusIcon);
        mDocStatusIcon.setImageResource(R.drawable.ic_finish);
        mDocProcess.setVisibility(View.GONE);
        mDocStatus.setText(test);

        mContactsStatusIcon.setVisibility(View.VISIBLE);
        clearAnimation(mContactsStatusIcon);
        mContactsStatusIcon.setImageResource(R.drawable.ic_finish);
        mContactsProcess.setVisibility(View.GONE);
        mContactsStatus.setText(test);
    }

    /**
     * Runs at the end of a run. If any of the four error lists holds a task, all four, including
     * null or empty ones, are copied to static fields on DataContants. A dialog tagged 1 is then
     * shown, which the tag 1 branch of mHandler handles. With no failures, nothing appears.
     */
    private void showErrorTask() {
        if ((mPhototErrorTasks != null && mPhototErrorTasks.size() > 0)
                || (mVideotErrorTasks != null && mVideotErrorTasks.size() > 0)
                || (mAudiotErrorTasks != null && mAudiotErrorTasks.size() > 0)
                || (mDoctErrorTasks != null && mDoctErrorTasks.size() > 0)) {
            DataContants.mPhototErrorTasks = mPhototErrorTasks;
            DataContants.mVideotErrorTasks = mVideotErrorTasks;
            DataContants.mAudiotErrorTasks = mAudiotErrorTasks;
            DataContants.mDoctErrorTasks = mDoctErrorTasks;
            // A new dialog per call, unlike the capacity dialog, which is kept in a field.
            GeneralDialog generalDialog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.Transfer_Error_Detail_Notice);
            generalDialog.setTag(1);
            generalDialog.setCanceledOnTouchOutside(false);
            generalDialog.show();
        }
    }

    /**
     * Maps a category index to its error list; 4 and unknown indexes are dropped. A later finish
     * for the same category replaces the earlier list.
     */
    private void notesErrorTask(int type, LinkedList<CopyTaskInfoBean> errorTasks) {
        if (type == 0) {
            mVideotErrorTasks = errorTasks;
        } else if (type == 3) {
            mPhototErrorTasks = errorTasks;
        } else if (type == 1) {
            mAudiotErrorTasks = errorTasks;
        } else if (type == 2) {
            mDoctErrorTasks = errorTasks;
        }
    }

    /**
     * Spinner for rows waiting to start. It makes one full turn about the icon's centre every 5000
     * ms at constant speed, repeating until clearAnimation is called by the begin, progress,
     * finish or cancel paths.
     */
    public void startAnimation(ImageView view) {
        //旋转度数，中心
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        //设置动画执行的时间
        animation.setDuration(5000);
        //创建匀速插值器
        LinearInterpolator lin = new LinearInterpolator();
        //设置动画显示的速度
        animation.setInterpolator(lin);
        //无限循环
        animation.setRepeatCount(Animation.INFINITE);
        //开始动画
        view.startAnimation(animation);
    }

    /**
     * Every path that changes a row's icon calls this first, so an infinite rotation does not keep
     * spinning the finished icon.
     */
    public void clearAnimation(ImageView view) {
        //清除动画
        view.clearAnimation();
    }

    /**
     * isDestroyed needs API 17, hence the annotation. The latch is cleared on first entry, so the
     * body runs at most once per activity. The destroyed and finishing checks avoid showing a
     * dialog on a window that is going away.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void showCapacityNotEnoughDialog() {
        synchronized (this) {
            if (mIsShowSPaceNotice && !isDestroyed() && !isFinishing()) {
                mIsShowSPaceNotice = false;
                if (mSpaceDailog == null) {
                    mSpaceDailog = new GeneralDialog(this, R.style.wdDialog, mHandler, R.string.Transfer_File_Disk_Space_Not_Enough);
                    // Tag 0 makes a 2200 reply cancel the run and draw the cancel page.
                    mSpaceDailog.setTag(0);
                    mSpaceDailog.setCanceledOnTouchOutside(false);
                }
                if (!mSpaceDailog.isShowing() && !isDestroyed() && !isFinishing()) {
                    mSpaceDailog.show();
                }
                // Sent on the first entry even when the dialog was already showing, so a user away
                // from the screen still learns of the shortage.
                UtilTools.sendNotification(this, BaseBackupOrRestoreActivity.class, Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, this), Strings.getString(R.string.Transfer_File_Disk_Space_Not_Enough, this));
            }
        }
    }

    /**
     * Listens for two app-defined action strings, which must keep matching the broadcaster's
     * values. Registered in onCreate and unregistered in onDestroy.
     */
    public void registerBoadcastReceiverHandle(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("CARD_PULLOUT_NOTIFY");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver,intentFilter);
    }
    /**
     * Assigned in registerBoadcastReceiverHandle; onDestroy passes it to unregisterReceiver.
     */
    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;
    /**
     * Device loss ends the screen. Card removal cancels the run only when the default backup path
     * lives on the removed card.
     */
    private class OfflineRegisterReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String actionCode = intent.getAction();
            LogWD.writeMsg(this, 8, "HomePageRegisterReceiver onReceive() action = " + actionCode);
            switch (actionCode){

                // Device offline cancels the run, notifies and closes the screen. No cancel page
                // is drawn, since the activity is finishing.
                case "DEVICE_OFFLINE_NOTIFY":
                    AutoBackupInstance.getInstance().cancelBackup();

                    UtilTools.sendNotification(BaseBackupOrRestoreActivity.this
                            , BaseBackupOrRestoreActivity.class
                            , Strings.getString(R.string.Backup_Setting_Lable_AutoBackup, BaseBackupOrRestoreActivity.this)
                            , Strings.getString(R.string.App_AutoBackup_Device_Offline, BaseBackupOrRestoreActivity.this));

                    BaseBackupOrRestoreActivity.this.finish();

                    break;

                case "CARD_PULLOUT_NOTIFY":
                    //默认备份路径所在的卡已拔出时停止备份/恢复
                    String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                    // && binds tighter than ||, so this reads (path on card0 and card0 offline) or
                    // (path on card1 and card1 offline). With path "/card1/backup", card0 offline
                    // and card1 online, nothing happens. An empty default path matches neither
                    // card.
                    if (defaultPath.contains("/card0") && !Constants.CARD0_IS_ONLINE
                            || defaultPath.contains("/card1") && !Constants.CARD1_IS_ONLINE){
                        LogWD.writeMsg(this, 8, "当前备份0/1盘  0/1盘拔出");
                        AutoBackupInstance.getInstance().cancelBackup();

                        reflashCancelPage();
                        //不再弹出"容量不足"提示
                        mIsShowSPaceNotice = false;
                        // The cancel page is already shown, so an open low-capacity dialog is
                        // closed, and the cleared latch keeps a new one from appearing.
                        if (mSpaceDailog != null && mSpaceDailog.isShowing()){
                            mSpaceDailog.dismiss();
                        }
                    }
                    break;
            }
        }
    }

}
