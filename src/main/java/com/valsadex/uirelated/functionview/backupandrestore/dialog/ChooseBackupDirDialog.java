/*
 * Lets the user pick one storage card as the backup destination and saves that card's default path
 * to shared preferences. Tapping a row marks only that card as selected in the caller's list and
 * redraws the adapter. OK reads the first selected card, stores its path under
 * Constant.DEFAULT_BACKUP_PATH, sends CHPOOSE_BACKUP_DIR_FINISH to the caller's handler and
 * dismisses. Cancel dismisses without saving or notifying.
 */
package com.valsadex.uirelated.functionview.backupandrestore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.boxcube.universalstorage.R;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.BackupPathSelectAdapter;
import com.valsadex.uirelated.functionview.camerabackup.backupsetting.StorageCardInfoBean;
import com.valsadex.uirelated.otherabout.Language.Strings;
import com.valsadex.uirelated.otherabout.dialog.BaseButtonDialog;
import com.valsadex.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.uirelated.otherabout.logmanage.LogWD;

import java.util.List;

public class ChooseBackupDirDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView mListView;
    private Context mContext;
    private BaseButtonDialog mBtnOkOrCancel;
    private BackupPathSelectAdapter mBackupPathSelectAdapter;
    /**
     * Holds the caller's list object itself, so selection flags set in this dialog remain on the
     * caller's beans after it closes.
     */
    private List<StorageCardInfoBean>mCardList;
    private Handler parentHandler;


    private TextView mInstructionsTextView;//选择说明

    /**
     * Message code the caller's handler receives once the chosen path has been written to
     * preferences.
     */
    public final static int CHPOOSE_BACKUP_DIR_FINISH = 61;

    public ChooseBackupDirDialog(Context context, List<StorageCardInfoBean> allPhotoAlbum, Handler mchooseBackupDirDialogHandler) {

        super(context, R.style.wdDialog);
        mContext = context;
        mCardList = allPhotoAlbum;
        parentHandler = mchooseBackupDirDialogHandler;
        // size() is called on the list here, so the caller must pass a non-null list.
        LogWD.writeMsg(this, 8, "allPhotoAlbum.size:  " + allPhotoAlbum.size());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_backup_dir_choose);

        initView();
        initData();
        initListener();

    }

    private void initView() {

        mListView = findViewById(R.id.select_backup_path);
        mBtnOkOrCancel = findViewById(R.id.dialog_choose_backup_dir_button);
        mInstructionsTextView = findViewById(R.id.choose_camera_instructions_tv);

    }

    private void initData() {

        mInstructionsTextView.setText(Strings.getString(R.string.App_Choose_Other_BackupDir, mContext)); //选择备份到

        mBackupPathSelectAdapter = new BackupPathSelectAdapter(mContext, mCardList);
        mListView.setAdapter(mBackupPathSelectAdapter);

    }

    private void initListener() {

        mBtnOkOrCancel.setBtnOnClickListener(this);
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View view) {

        //选择备份路径对话框，确定取消按钮的监听事件
        if (view.getId() == mBtnOkOrCancel.getBaseDialogCancelbtn()) {
            dismiss();

        } else if (view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {

            String backupDir = getSelectBackupDir();
            SpUtils spUtils = new SpUtils(mContext);
            // The preference is written before the parent is notified, so a handler that reads
            // DEFAULT_BACKUP_PATH on that message sees the new value.
            spUtils.putString(Constant.DEFAULT_BACKUP_PATH, backupDir);
            parentHandler.sendEmptyMessage(CHPOOSE_BACKUP_DIR_FINISH);
            dismiss();

        }

    }

    /**
     * 获取备份路径
     */
    private String getSelectBackupDir() {

        String backDir = "";

        // The first selected card wins; when no card has been tapped the loop finds nothing and
        // the initial value is what gets saved.
        for (int i = 0; i < mCardList.size(); i++) {
            StorageCardInfoBean storageCardInfoBean = mCardList.get(i);
            if (storageCardInfoBean.isSelect()) {
                backDir = storageCardInfoBean.getDefaultPath();
                break;
            }
        }
        return backDir;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

        // Clears every other flag so at most one card is selected; tapping the third of three
        // rows, for example, leaves only index 2 true.
        for (int i = 0; i < mCardList.size(); i++) {
            if (i == position) {
                mCardList.get(i).setSelect(true);
            } else {
                mCardList.get(i).setSelect(false);
            }
        }

        // Redraws the rows so they reflect the flags just changed.
        mBackupPathSelectAdapter.notifyDataSetChanged();
    }
}
