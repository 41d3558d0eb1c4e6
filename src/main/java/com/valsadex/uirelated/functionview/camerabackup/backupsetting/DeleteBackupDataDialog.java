/*
 * Confirmation dialog with two modes, fixed by isLocal at construction. In local mode a single
 * confirm runs on a worker thread. It deletes backed-up source files on the phone, using either
 * the list given through setmPhoneBackupInfos or, when none is set, the recent backup records for
 * the current device serial, and removes the database row for each file that was deleted. In the
 * other mode the first OK only swaps the texts and styles of the two buttons. The recoloured
 * cancel button then confirms: it clears the records for the saved default path and passes the
 * work to DeleteBackpupDataHandler, which reports back through deleteBackupDataFinish. Every
 * finishing path posts DELETE_BACKUP_FOLDER_FINISH, and the handler then hides the progress
 * dialog, shows a toast, dismisses and requests an album refresh.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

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
import com.renvenix.UStorageDeviceCommandAPI;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.WDApplication;
import com.valsadex.uirelated.functionview.camerabackup.backupshow.bean.PhoneBackupInfo;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.function.FunctionSwitch;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.DeleteBackpupDataHandler;
import com.valsadex.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

import java.util.List;

public class DeleteBackupDataDialog extends Dialog implements View.OnClickListener, DeleteBackpupDataHandler.IDeleteBackupDataDelegate {
    private static final int DELETE_BACKUP_FOLDER_FINISH = 0;
    private Context mContext;

    private TextView mShowContent;
    private TextView mDeleteAction;
    private TextView mCancel;

    private boolean mIsLocal;
    /**
     * Counts presses on the delete_backup_data_ok view and drives the two-step flow in onClick and
     * okClickHandler; it is 0 until the first press.
     */
    private int CLICK_NUMBER = 0;
    /**
     * When null, a local delete covers every recent record for the device; otherwise only these
     * entries are deleted.
     */
    private List<PhoneBackupInfo> mPhoneBackupInfos;

    private SpUtils mSpUtils;
    /**
     * Receives finish messages from worker threads and from deleteBackupDataFinish. Every sender
     * in this class puts a Boolean in msg.obj, which is unboxed below.
     */
    private Handler mHandler = new Handler() {
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case DELETE_BACKUP_FOLDER_FINISH:
                    MainFrameHandleInstance.getInstance().showCenterProgressDialog(false);
                    boolean isSuccessful = (boolean) msg.obj;
                    UtilTools.showResultToast(mContext, isSuccessful);
                    dismiss();

                    MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
                    break;
            }
        }
    };

    public DeleteBackupDataDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only this constructor sets mContext, mIsLocal and mSpUtils, all of which the dialog's other
     * methods use.
     */
    public DeleteBackupDataDialog(@NonNull Context context, @StyleRes int themeResId, boolean isLocal) {
        super(context, themeResId);
        mContext = context;
        mIsLocal = isLocal;
        mSpUtils = new SpUtils(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_delete_backup_data);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mShowContent = findViewById(R.id.delete_backup_data_content);
        mDeleteAction = findViewById(R.id.delete_backup_data_ok);
        mCancel = findViewById(R.id.delete_backup_data_cancel);
    }

    private void initData() {
        // The local mode shows a Delete button with a direct warning; the other mode shows OK with
        // a first-step warning that okClickHandler later replaces.
        if (mIsLocal) {
            mDeleteAction.setText(Strings.getString(R.string.App_Button_Delete, mContext));
            mShowContent.setText(Strings.getString(R.string.MainPage_Delete_System_Btn_Message, mContext));
        } else {
            mDeleteAction.setText(Strings.getString(R.string.App_Button_OK, mContext));
            mShowContent.setText(Strings.getString(R.string.Delete_BackupData_Tip_Once_Message, mContext));
        }
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
    }

    private void initListener() {
        mDeleteAction.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_backup_data_ok:
                // Trace for non-local mode: the first press sees 0 and calls okClickHandler, which
                // swaps the buttons, and the count becomes 1. This view now reads Cancel, so
                // pressing it again dismisses. In local mode the first press starts the delete and
                // any later press only dismisses.
                if (CLICK_NUMBER == 0) {
                    if (mIsLocal) {
                        deleteLocalBackupFile();
                    } else {
                        okClickHandler();
                    }
                } else {
                    dismiss();
                }
                // Incremented after the action, so okClickHandler sees 0 on the first press and
                // the cancel branch sees a value above 0 afterwards.
                CLICK_NUMBER++;
                break;
            case R.id.delete_backup_data_cancel:
                // After the swap, the cancel view is labelled OK and styled red. Pressing it calls
                // okClickHandler with a count above 0, which runs deleteBackupData. Before the
                // first OK press, or in local mode, it only dismisses.
                if (CLICK_NUMBER > 0 && !mIsLocal) {
                    okClickHandler();
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * 删除本地备份的可用的文件
     */
    private void deleteLocalBackupFile() {
        // Shown here and hidden only by the handler's finish message.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        if (mPhoneBackupInfos == null) {
            acceptEnableDeleteFile();
        } else {
            deleteBackupDataBegin();
        }
    }

    /**
     * 删除可用的备份文件
     */
    private void acceptEnableDeleteFile() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String deviceSN = null;
                    // Device type 2 asks the device command API for its serial; any other type
                    // uses the serial stored in FunctionSwitch.
                    if (FunctionSwitch.CURRENT_DEVICE_TYPE == 2) {
                        deviceSN = UStorageDeviceCommandAPI.getInstance().getDeviceSN();
                    } else {
                        deviceSN = FunctionSwitch.CURRENT_DEVICE_SN;
                    }
                    List<PhoneBackupInfo> phoneBackupInfos = DataBaseManager.getInstance().getmBackupDataBaseManager().acceptRecentBeanFromSn(deviceSN);
                    boolean deleteFile;
                    LogWD.writeMsg(this, 32, "acceptBackupDataFromSn() = " + (phoneBackupInfos == null ? null : phoneBackupInfos.size()));
                    if (null != phoneBackupInfos && phoneBackupInfos.size() > 0) {
                        for (PhoneBackupInfo phoneBackupInfo : phoneBackupInfos) {
                            String sourcePath = phoneBackupInfo.getSourcePath();
                            LogWD.writeMsg(this, 32, "deleteEnableData() sourcePath: " + sourcePath);
                            deleteFile = FileUtil.deleteFile(sourcePath);
                            // The database row and media store entry are removed only when the
                            // file delete succeeded, so records for files that could not be
                            // deleted remain.
                            if (deleteFile) {
                                boolean deleteBackupDataDevsnAndPath = DataBaseManager.getInstance().getmBackupDataBaseManager().deleteBackupDataDevsnAndPath(phoneBackupInfo.getSn(), sourcePath);
                                OperateLocalMedia.getInstance().updateDeleteMediaSqlite(WDApplication.getInstance().getApplicationContext(), sourcePath);
                                LogWD.writeMsg(this, 32, "deleteEnableData() deleteBackupDataDevsnAndPath: " + deleteBackupDataDevsnAndPath);
                            }
                            LogWD.writeMsg(this, 32, "deleteEnableData() deleteFile: " + deleteFile);
                        }
                    }

                    // Reports true regardless of how many individual deletes failed.
                    Message msg = Message.obtain();
                    msg.what = DELETE_BACKUP_FOLDER_FINISH;
                    msg.obj = true;
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogWD.writeMsg(e);
                }
            }
        };
        thread.start();
    }

    /*删除本地备份的列表选中的文件*/
    private void deleteBackupDataBegin() {
        // Works on the caller-supplied mPhoneBackupInfos list off the main thread, then posts the
        // same finish message as acceptEnableDeleteFile.
        Thread thread = new Thread() {
            @Override
            public void run() {
                boolean deleteFile;
                if (mPhoneBackupInfos != null && mPhoneBackupInfos.size() > 0) {
                    for (PhoneBackupInfo phoneBackupInfo : mPhoneBackupInfos) {
                        String sourcePath = phoneBackupInfo.getSourcePath();
                        LogWD.writeMsg(this, 32, "deleteEnableData() sourcePath: " + sourcePath);
                        deleteFile = FileUtil.deleteFile(sourcePath);
                        if (deleteFile) {
                            boolean deleteBackupDataDevsnAndPath = DataBaseManager.getInstance().getmBackupDataBaseManager().deleteBackupDataDevsnAndPath(phoneBackupInfo.getSn(), sourcePath);
                            LogWD.writeMsg(this, 32, "deleteEnableData() deleteBackupDataDevsnAndPath: " + deleteBackupDataDevsnAndPath);
                        }
                        LogWD.writeMsg(this, 32, "deleteEnableData() deleteFile: " + deleteFile);
                    }
                }

                Message msg = Message.obtain();
                msg.what = DELETE_BACKUP_FOLDER_FINISH;
                msg.obj = true;
                mHandler.sendMessage(msg);
            }
        };
        thread.start();
    }


    private void okClickHandler() {
        String tip1 = mShowContent.getText().toString();
        String tipText1 = Strings.getString(R.string.Delete_BackupData_Tip_Once_Message, mContext);
        String tipText2 = Strings.getString(R.string.Delete_BackupData_Tip_Enter_Message, mContext);

        // The first call, with count 0, only switches texts and colours so that the buttons trade
        // roles. The second call, reached from the relabelled cancel button, performs the delete.
        if (CLICK_NUMBER == 0) {
            mShowContent.setText(tipText2);
            mCancel.setText(Strings.getString(R.string.App_Button_OK, mContext));
            mCancel.setBackground(mContext.getResources().getDrawable(R.drawable.shape_red_corner5));
            mCancel.setTextColor(mContext.getResources().getColor(R.color.appwhite));
            mDeleteAction.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
            mDeleteAction.setBackground(mContext.getResources().getDrawable(R.drawable.shape_theme_stroke));
            mDeleteAction.setTextColor(mContext.getResources().getColor(R.color.apptakeaction));
        } else {
            deleteBackupData();
        }


    }

    private void deleteBackupData() {
        LogWD.writeMsg(this, 512, "清除备份记录：");
        // Shown on the calling thread before the worker starts; deleteBackupDataFinish later leads
        // the handler to hide it.
        MainFrameHandleInstance.getInstance().showCenterProgressDialog(true);
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Uses the default path saved at the moment of confirmation.
                String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                DataBaseManager.getInstance().getmBackupDataBaseManager().deletePhoneBackupInfoRecordFromPath(defaultPath);

                DeleteBackpupDataHandler deleteBackpupDataHandler = new DeleteBackpupDataHandler();
                // Passes this dialog as the delegate, so the outcome comes back through
                // deleteBackupDataFinish.
                deleteBackpupDataHandler.deleteBackupDataBegin(mContext, DeleteBackupDataDialog.this);
            }
        };
        thread.start();
    }

    @Override
    public void deleteBackupDataFinish(boolean isSuccessful) {
        Message msg = Message.obtain();
        msg.what = DELETE_BACKUP_FOLDER_FINISH;
        msg.obj = isSuccessful;
        mHandler.sendMessage(msg);
    }

    public List<PhoneBackupInfo> getmPhoneBackupInfos() {
        return mPhoneBackupInfos;
    }

    /**
     * Only used in local mode, and only if set before the first delete press;
     * deleteLocalBackupFile checks it at that moment.
     */
    public void setmPhoneBackupInfos(List<PhoneBackupInfo> mPhoneBackupInfos) {
        this.mPhoneBackupInfos = mPhoneBackupInfos;
    }
}
