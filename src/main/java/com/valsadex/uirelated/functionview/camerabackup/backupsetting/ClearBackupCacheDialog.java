/*
 * Bottom-anchored, full-width confirmation dialog for clearing backup records. On confirm, it
 * reads the saved default backup path at click time, asks the backup database manager to delete
 * the phone backup records for that path, shows a success toast, requests an album refresh through
 * the main frame, and closes. Cancel just closes. Only the themed constructor sets mContext and
 * mSpUtils, which initData and onClick both use, so the dialog has to be created through that
 * constructor.
 */
package com.valsadex.uirelated.functionview.camerabackup.backupsetting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.logicrelated.database.DataBaseManager;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;
import com.valsadex.uirelated.otherabout.mainframe.MainFrameHandleInstance;

public class ClearBackupCacheDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mShowContent;
    private TextView mClearAction;
    private TextView mCancel;
    private SpUtils mSpUtils;

    public ClearBackupCacheDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Keeps the context for string lookups and toasts, and builds the preference reader used when
     * the user confirms.
     */
    public ClearBackupCacheDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        mSpUtils = new SpUtils(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clear_backup_cache);
        // Window settings must come after setContentView, so the window is sized to the inflated
        // layout: full screen width, content height, pinned to the bottom.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initView();
        initData();
        initListener();
    }

    private void initView() {
        mShowContent = findViewById(R.id.clear_backup_cache_content);
        mClearAction = findViewById(R.id.clear_backup_cache_title);
        mCancel = findViewById(R.id.clear_backup_cache_cancel);
    }

    private void initData() {
        mClearAction.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Record, mContext));
        mShowContent.setText(Strings.getString(R.string.Settings_Label_Backup_Delete_Record_Completion, mContext));
        mCancel.setText(Strings.getString(R.string.App_Button_Cancel, mContext));
    }

    private void initListener() {
        mClearAction.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The view with the title ID is the clear button.
            case R.id.clear_backup_cache_title:
                LogWD.writeMsg(this, 512, "清除备份记录：");
                // Read at click time, so it uses whatever default path is saved at that moment
                // rather than the path when the dialog was created.
                String defaultPath = mSpUtils.getString(Constant.DEFAULT_BACKUP_PATH, "");
                DataBaseManager.getInstance().getmBackupDataBaseManager().deletePhoneBackupInfoRecordFromPath(defaultPath);
                // The toast always reports success; the delete call's outcome is not checked.
                UtilTools.showResultToast(mContext, true);
                // Sent before dismiss so that album views reload after the records are removed.
                MainFrameHandleInstance.getInstance().sendAlbumReflashBoradcastNotify();
                dismiss();
                break;
            case R.id.clear_backup_cache_cancel:
                dismiss();
                break;
        }
    }
}
